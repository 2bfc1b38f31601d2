/*
 * Starts the Director core inside the test JVM, then reaches each of its four RMI services by name
 * on the registry at the IPC port and calls each one once. The port is chosen before the core
 * starts and stored in Config, so the core binds its registry there. The config service's set and
 * save calls then change the real Director.properties in the temporary directory. The test polls
 * that file, because the value may reach the disk only after flush returns.
 */
package com.sollavik.focus.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.config.PropertiesReader;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.rmi.ConfigService;
import com.sollavik.focus.common.rmi.LogService;
import com.sollavik.focus.director.rmi.Collector;
import com.sollavik.focus.director.rmi.PrintingSystem;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Director's core binds its four RMI services on the IPC port; a client calls each of them once. */
class StartDirectorRmiTest {

	@TempDir
	static File dir;

	@Test
	void eachBoundServiceAnswersOnTheIpcPort() throws Exception {
		// Both properties files exist, empty, in the temporary working directory before the core
		// reads its settings from there.
		new File(dir, "Director.properties").createNewFile();
		new File(dir, "RMIAccess.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		int port;
		// Port 0 lets the system pick a free port. The socket is closed straight away so that the
		// core can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// This must come before StartDirector.getInstance, because the core binds its services on
		// the ipcPort setting it finds in Config.
		Config.getInstance().setSetting(ConfigSettings.ipcPort.name, Integer.toString(port));

		StartDirector.getInstance();
		// Each service is looked up by its bound name under this registry URL.
		String url = "rmi://127.0.0.1:" + port + "/";

		ConfigService config = (ConfigService) Naming.lookup(url + "FocusDirectorConfigService");
		assertTrue(config.isInterfaceUp());
		config.set("RmiTestKey", "set over RMI");
		assertEquals("set over RMI", config.get("RmiTestKey"));

		Collector collector = (Collector) Naming.lookup(url + "FocusCollector");
		assertTrue(collector.isInterfaceUp());
		// the licence stand-in refuses every serial number, so the collector does not run
		assertFalse(collector.startRunning() && collector.isRunning());

		PrintingSystem printing = (PrintingSystem) Naming.lookup(url + "FocusPrintingSystem");
		assertNotNull(printing.getJobList());

		LogService log = (LogService) Naming.lookup(url + "FocusDirectorLogService");
		log.log(Level.SEVERE, "logged through RMI");

		// The value goes over RMI through the remote save, and the local flush follows it.
		config.save();
		Config.getInstance().flush();
		File file = new File(dir, "Director.properties");
		// The file is read up to 75 times, 200 ms apart, for at most about 15 seconds. The
		// assertion after the loop then reports whatever value was found.
		for (int i = 0; i < 75 && !"set over RMI".equals(new PropertiesReader(file).readAll().get("RmiTestKey")); i++)
			Thread.sleep(200);
		assertEquals("set over RMI", new PropertiesReader(file).readAll().get("RmiTestKey"));
	}
}
