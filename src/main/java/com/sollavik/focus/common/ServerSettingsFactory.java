/*
 * Builds a new DirectorSettings on every call. Nothing is cached, so each caller gets its own
 * instance.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.director.settings.DirectorSettings;

/**
 * Hands out the settings object of this program: the Director's settings, the only ServerSettings
 * in the tree.
 */
public class ServerSettingsFactory {

	public static ServerSettings getServerSettings() {
		return new DirectorSettings();
	}
}
