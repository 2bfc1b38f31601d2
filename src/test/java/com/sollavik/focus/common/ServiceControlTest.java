package com.sollavik.focus.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ServiceControl as the core launches it: stop the core of its working directory, apply the upgrade file, start the core again. */
class ServiceControlTest {

	@TempDir
	File dir;

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	/** The upgrade file, an empty configuration and a StartDirector.sh that leaves a "started" file. */
	private File upgradeAndStartScript() throws Exception {
		File upgrade = new File(dir, "upgrade.jar");
		Files.write(upgrade.toPath(), "new".getBytes());
		new File(dir, "Director.properties").createNewFile();
		File script = new File(dir, "StartDirector.sh");
		Files.write(script.toPath(), "#!/bin/sh\ntouch \"$(dirname \"$0\")/started\"\n".getBytes());
		script.setExecutable(true);
		return upgrade;
	}

	/** Runs ServiceControl with these arguments on the working directory until it ends. */
	private void runServiceControl(String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-Dworking.directory.path=" + dir);
		String classPath = System.getProperty("java.class.path");
		// a launcher may load the tests through a class loader of its own
		if (getClass().getClassLoader() instanceof URLClassLoader)
			for (URL url : ((URLClassLoader) getClass().getClassLoader()).getURLs())
				classPath += File.pathSeparator + new File(url.toURI());
		command.addAll(Arrays.asList("-cp", classPath, ServiceControl.class.getName()));
		command.addAll(Arrays.asList(args));
		Process control = new ProcessBuilder(command).inheritIO().start();
		assertTrue(control.waitFor(60, TimeUnit.SECONDS));
	}

	@Test
	void stopsTheCoreAppliesTheUpgradeAndStartsTheCore() throws Exception {
		Files.write(new File(dir, "director.jar").toPath(), "old".getBytes());
		File upgrade = upgradeAndStartScript();
		// stands for the running core: a process of the core's class on this working directory
		Process core = new ProcessBuilder("sh", "-c", "while :; do sleep 1; done", "com.sollavik.focus.director.StartDirector",
				"-Dworking.directory.path=" + dir).start();
		try {
			runServiceControl("DELAY=100", "shutdownFirst=true", "upgradeFile=" + upgrade);

			assertTrue(core.waitFor(5, TimeUnit.SECONDS));
			assertEquals("new", read("director.jar"));
			assertEquals("old", read("director.old"));
			assertFalse(upgrade.exists());
			assertTrue(new File(dir, "started").exists());
		} finally {
			core.destroyForcibly();
		}
	}

	@Test
	void startsTheCoreWhenTheJarCannotBeMoved() throws Exception {
		// no director.jar to move aside, as in a data directory whose core runs from DIRECTOR_CP
		File upgrade = upgradeAndStartScript();
		runServiceControl("shutdownFirst=true", "upgradeFile=" + upgrade);

		File started = new File(dir, "started");
		for (int i = 0; i < 50 && !started.exists(); i++)
			Thread.sleep(100);
		assertTrue(started.exists());
	}
}
