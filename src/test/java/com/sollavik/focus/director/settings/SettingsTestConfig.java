/*
 * Prepares an empty core-VM Director configuration in a given directory and returns
 * DirectorSettings loaded from it.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.io.File;

/** A Director configuration of a core VM in a scratch directory, and settings loaded from it. */
final class SettingsTestConfig {

	/**
	 * Order matters: the files and system properties must exist before Config is first used, and
	 * printJobDir must be set before load() so the loaded settings carry it.
	 */
	static DirectorSettings load(File dir) throws Exception {
		new File(dir, "Director.properties").createNewFile();
		new File(dir, "RMIAccess.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());
		DirectorSettings settings = new DirectorSettings();
		settings.load();
		return settings;
	}
}
