/*
 * Base for RMI clients. The constructor calls the subclass's initRemoteObject at once and ignores
 * its boolean result, so the lookup runs before any subclass field initializers. getPort supplies
 * the registry port, and handleRemoteException logs failed calls at FINE.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Base of the clients of the core's RMI services on this machine. Construction looks the
 * service up; the registry listens on the IPCPort of the configuration file.
 */
public abstract class LocalListener {

	protected LocalListener() throws IOException, NotBoundException {
		initRemoteObject();
	}

	/**
	 * Looks the remote object up and keeps it.
	 */
	protected abstract boolean initRemoteObject() throws IOException, NotBoundException;

	/**
	 * The IPCPort read from the configuration file itself, since a GUI cannot ask the core's
	 * config service before it is connected.
	 */
	protected int getPort() {
		try {
			// Any failure falls back to the default, whether the setting is missing or its text is
			// not a number. For example, " 4321 " is trimmed and parsed to 4321.
			String port = Config.getInstance().getSetting(ConfigSettings.ipcPort.name);
			if (port != null)
				return Integer.parseInt(port.trim());
		} catch (Throwable t) {
		}
		return ((Integer) ConfigSettings.ipcPort.defaultValue).intValue();
	}

	/**
	 * Logs the failed call; the next getInstance of the client probes and looks the service up
	 * again.
	 */
	protected void handleRemoteException(RemoteException re) {
		Logger.log(Level.FINE, getClass().getName() + ": remote call failed: " + re.getMessage());
	}
}
