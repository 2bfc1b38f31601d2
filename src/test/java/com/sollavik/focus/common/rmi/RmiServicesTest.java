/*
 * Binds ConfigServiceImpl and LogServiceImpl in an RMI registry inside this JVM, on a free port
 * recorded as the IPC port. It then works through the GUI-side delegates, which must find the
 * registry from that setting. A value written through RemoteConfigDelegate must appear in the
 * local Config, and a log call through RemoteLogDelegate must complete without error.
 */
package com.sollavik.focus.common.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.config.RemoteConfigDelegate;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.log.RemoteLogDelegate;
import com.sollavik.focus.common.util.NamedItem;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A GUI VM reaches the core's config and log services on the IPC port, as StartDirector binds them. */
class RmiServicesTest {

	@TempDir
	static File dir;

	@Test
	void guiReadsAndWritesTheCoreSettingsThroughRmi() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorGUI");
		System.setProperty("working.directory.path", dir.getPath());
		int port;
		// Port 0 gets a free port from the system; the socket is closed at once so the registry
		// can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Set before the delegates are created, since they reach the registry through the IPC
		// port.
		Config.getInstance().setSetting(ConfigSettings.ipcPort.name, Integer.toString(port));
		// in this GUI VM the logger would send the log service's own record back to it
		Logger.setLevel(Level.OFF);

		Registry registry = LocateRegistry.createRegistry(port);
		registry.rebind("FocusDirectorConfigService", new ConfigServiceImpl());
		registry.rebind("FocusDirectorLogService", new LogServiceImpl());

		RemoteConfigDelegate client = RemoteConfigDelegate.getInstance();
		assertEquals(port, client.getInt(ConfigSettings.ipcPort));
		client.storeString(new NamedItem("RmiTestKey", null), "written remotely");
		assertEquals("written remotely", Config.getInstance().getSetting("RmiTestKey"));
		RemoteLogDelegate.getInstance().log(Level.INFO, "logged through RMI");
	}
}
