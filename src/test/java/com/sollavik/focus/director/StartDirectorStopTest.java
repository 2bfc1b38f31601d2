/*
 * Runs the Director core as a separate JVM and checks how that process ends. core writes the IPC
 * port, the log directory and the kill switch into Director.properties through Config in this JVM,
 * and only then launches the child. The child gets the same classpath and working directory, so it
 * reads exactly that file. The static port written by core is the one the test then looks up or
 * rebinds. One test saves two values in quick succession and stops the process, to show that the
 * pending write still lands. The other sets the kill switch and expects a clean exit and a log
 * line.
 */
package com.sollavik.focus.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.config.PropertiesReader;
import com.sollavik.focus.common.rmi.ConfigService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Director core started as its own program: the end of the process and the settings file. */
class StartDirectorStopTest {

	@TempDir
	static File dir;

	/**
	 * Each call to core overwrites this. A test must use it only after its own call to core.
	 */
	static int port;

	/** Starts the core on a settings file with the given kill switch. */
	static Process core(String killSwitch) throws Exception {
		// This JVM uses the same vm.name and working directory as the child, so Config here writes
		// the Director.properties the child will read.
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		new File(dir, "Director.properties").createNewFile();
		new File(dir, "RMIAccess.properties").createNewFile();
		// The free port is released before the child starts, so that the child can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Config config = Config.getInstance();
		config.setSettings(new String[] { ConfigSettings.ipcPort.name, ConfigSettings.logDirectory.name, ConfigSettings.killSwitch.name },
				new String[] { Integer.toString(port), dir.getPath(), killSwitch });
		// save followed by flush puts all three settings on disk before the child starts. Without
		// it, the child could start from an empty file.
		config.save();
		config.flush();
		// Launches the java executable of the running JDK with this test's classpath and
		// StartDirector as the main class. inheritIO sends the child's output into the test
		// output.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		return new ProcessBuilder(java, "-Dworking.directory.path=" + dir, "-cp", System.getProperty("java.class.path"),
				StartDirector.class.getName()).inheritIO().start();
	}

	@Test
	void settingSavedJustBeforeTheStopIsInTheFile() throws Exception {
		Process core = core("false");
		try {
			ConfigService config = null;
			// The lookup is retried up to 100 times, 200 ms apart, for about 20 seconds while the
			// child starts and binds. If every try fails, config stays null and the first call on
			// it throws.
			for (int i = 0; config == null && i < 100; i++) {
				try {
					config = (ConfigService) Naming.lookup("rmi://127.0.0.1:" + port + "/FocusDirectorConfigService");
				} catch (Exception notYet) {
					Thread.sleep(200);
				}
			}
			// "1" is written now; "2", saved within the writer's delay of that, waits for it
			config.set("StopTestKey", "1");
			config.save();
			config.flush();
			Thread.sleep(500);
			config.set("StopTestKey", "2");
			config.save();
			// destroy asks for termination, not the forcible kind used in the finally block. That
			// lets the child finish its pending write before it exits, which the value "2" in the
			// file then shows.
			core.destroy();
			assertTrue(core.waitFor(30, TimeUnit.SECONDS));
			assertEquals("2", new PropertiesReader(new File(dir, "Director.properties")).readAll().get("StopTestKey"));
		} finally {
			// This ends the child even when a lookup or an assertion fails. It has no effect on a
			// process that has already exited.
			core.destroyForcibly();
		}
	}

	@Test
	void killSwitchAtStartEndsTheCore() throws Exception {
		Process core = core("true");
		try {
			// Nothing in the test stops the core here. It must exit on its own within 40 seconds,
			// with status 0.
			assertTrue(core.waitFor(40, TimeUnit.SECONDS));
			assertEquals(0, core.exitValue());
			// Binding the same port succeeds only once the exited core no longer holds it;
			// otherwise this throws.
			new ServerSocket(port).close();
			String logs = "";
			// The log files are those named "Director_…" in the directory that was set as
			// logDirectory. Their contents are joined and then searched for the shutdown message.
			for (File log : dir.listFiles((d, n) -> n.startsWith("Director_")))
				logs += new String(Files.readAllBytes(log.toPath()));
			assertTrue(logs.contains("forcibly disabled"));
		} finally {
			core.destroyForcibly();
		}
	}
}
