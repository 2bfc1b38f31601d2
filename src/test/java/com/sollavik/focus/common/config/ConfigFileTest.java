/*
 * Tests of the Director's settings file through the config service. A saved setting is polled back
 * with PropertiesReader, its key name must not appear in the raw file, a corrupt file is read from
 * its .bak, the core logger filters by the saved level, and a line ending split across the
 * reader's buffer is read back intact.
 */
package com.sollavik.focus.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings saved through the core's config service, as the Director keeps them in Director.properties. */
class ConfigFileTest {

	/**
	 * Static, so both tests share one directory, and each creates Director.properties and sets the
	 * same properties in it.
	 */
	@TempDir
	static File dir;

	/**
	 * Re-reads the file every 200 ms for up to 15 seconds and returns as soon as the key holds the
	 * value; otherwise it returns the last map read, so the caller's assertion shows what was
	 * found.
	 */
	private static Map<String, String> readBack(File file, String key, String value) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		Map<String, String> map = null;
		while (System.currentTimeMillis() < end) {
			map = new PropertiesReader(file).readAll();
			if (value.equals(map.get(key)))
				return map;
			Thread.sleep(200);
		}
		return map;
	}

	@Test
	void savedSettingIsReadBackAndCorruptFileFallsBackToBackup() throws Exception {
		File file = new File(dir, "Director.properties");
		file.createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());

		ConfigSettings settings = Config.getService();
		settings.setString(ConfigSettings.logDirectory, dir.getPath());
		settings.setString(ConfigSettings.logLevel, "FINE");
		Config.getInstance().flush();
		assertEquals("FINE", readBack(file, "LogLevel", "FINE").get("LogLevel"));
		// The key name must not occur in the raw bytes, which the message calls stored encrypted.
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("LogLevel"), "stored encrypted");

		settings.setInt(ConfigSettings.localPort, 8282);
		Config.getInstance().flush();
		assertEquals("8282", readBack(file, "LocalPort", "8282").get("LocalPort"));

		// A write interrupted after its backup was made leaves a corrupt file beside the .bak.
		Files.copy(file.toPath(), new File(dir, "Director.properties.bak").toPath());
		Files.write(file.toPath(), "not a settings file".getBytes());
		Map<String, String> recovered = new PropertiesReader(file).readAll();
		assertEquals("FINE", recovered.get("LogLevel"));
		assertEquals("8282", recovered.get("LocalPort"));

		// The logger of a core VM writes at and above the configured level (FINE) only.
		Logger.log(Level.FINER, "finer message");
		Logger.log(Level.INFO, "info message");
		Logger.flush();
		File[] logs = dir.listFiles((d, n) -> n.startsWith("Director") && n.endsWith(".log"));
		// Exactly one Director*.log file may exist in dir.
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log.contains("info message"));
		assertFalse(log.contains("finer message"));
	}

	@Test
	void settingLineEndingAtTheReadBufferEdgeIsReadBack() throws Exception {
		// JUnit does not promise a test order, so this test sets up the same environment itself.
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		File file = new File(dir, "Long.properties");
		// "LongValue=" and 245 characters fill the reader's 256-byte buffer up to the CR, so the
		// LF comes alone in the next read.
		String value = "x".repeat(245);
		FileConfigWriter writer = new FileConfigWriter(file);
		writer.doWrite(Collections.singletonMap("LongValue", value));
		writer.shutdown();
		// The full 245 characters must come back, with no stray CR or LF from the split line
		// ending.
		assertEquals(value, new PropertiesReader(file).readAll().get("LongValue"));
	}
}
