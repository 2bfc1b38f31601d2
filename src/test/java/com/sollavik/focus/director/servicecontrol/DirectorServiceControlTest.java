/*
 * Runs as the GUI VM with the IPC port set to a free port where nothing listens, then asks
 * AppContext whether an upgrade is available. The failed connection leads to an error dialog. In a
 * headless run that surfaces as HeadlessException. The message resource is checked separately for
 * its connection wording.
 */
package com.sollavik.focus.director.servicecontrol;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.awt.HeadlessException;
import java.io.File;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The control window's status update (the upgrade check of its info label) once its Director is
 * gone: it ends in the GUI's error dialog for a lost connection, which a headless run cannot open.
 */
class DirectorServiceControlTest {

	@TempDir
	static File dir;

	@Test
	void statusUpdateWithoutTheDirectorEndsInTheConnectionMessage() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		new File(dir, "RMIAccess.properties").createNewFile();
		System.setProperty("vm.name", "DirectorGUI");
		System.setProperty("working.directory.path", dir.getPath());
		int port;
		// The port is found free and then closed, so calls to it find no Director.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// no Director listens on this IPC port
		Config.getInstance().setSetting(ConfigSettings.ipcPort.name, Integer.toString(port));

		// The exception shows the call reached the error dialog rather than returning a value.
		assertThrows(HeadlessException.class, () -> AppContext.getInstance().isUpgradeAvailable());
		assertTrue(AppContext.getString("CouldNotStartUI").contains("establishing connection"));
	}
}
