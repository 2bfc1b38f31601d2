/*
 * Lazily created singleton. applySettings delegates to a freshly built DirectorSettings and
 * swallows any Throwable after logging it at FINE, so callers never see a failure.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.settings.DirectorSettings;

/**
 * Puts newly saved configuration settings into effect in this program and in the running Director
 * (the settings dialog calls it after OK and after Cancel).
 */
public class SettingsService {

	private static SettingsService instance = null;

	protected SettingsService() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance. The protected
	 * constructor leaves room for subclasses.
	 */
	public static synchronized SettingsService getInstance() {
		if (instance == null) {
			instance = new SettingsService();
		}
		return instance;
	}

	/**
	 * Applies the saved settings: HTTP settings are reloaded, the running Director is told to
	 * refresh its settings and the ZeroConf listener starts.
	 */
	public void applySettings() {
		try {
			new DirectorSettings().applySettings();
		} catch (Throwable t) {
			Logger.log(Level.FINE, "While applying settings, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
		}
	}
}
