/*
 * Exported on construction through FocusRMIService, it forwards each remote call to the Config
 * singleton, which it looks up afresh on every call. RMI may run calls from several GUIs on
 * separate threads, so those calls can reach Config concurrently.
 */
package com.sollavik.focus.common.rmi;

import com.sollavik.focus.common.config.Config;

import java.rmi.RemoteException;

/**
 * Serves the core's Config. A save goes through the core's config service, so the core's own
 * observers hear of changes made by a GUI.
 */
public class ConfigServiceImpl extends FocusRMIService implements ConfigService {

	private static final long serialVersionUID = 1L;

	public ConfigServiceImpl() throws RemoteException {
		super();
	}

	public String get(String key) {
		return Config.getInstance().getSetting(key);
	}

	public void set(String key, String value) {
		Config.getInstance().setSetting(key, value);
	}

	public void setArray(String[] keys, String[] values) {
		// Both arrays go to Config unchanged; this class checks neither for null nor for matching
		// lengths.
		Config.getInstance().setSettings(keys, values);
	}

	public void remove(String key) {
		Config.getInstance().removeSetting(key);
	}

	public void save() {
		Config.getService().save();
	}

	public void flush() {
		Config.getInstance().flush();
	}

	public void shutdown() {
		Config.getInstance().shutdown();
	}

	public boolean isReadOnly() {
		return Config.getInstance().isReadOnly();
	}
}
