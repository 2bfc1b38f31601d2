/*
 * Loads the Director settings once, then checks each Advanced tab in turn. Each test copies the
 * loaded settings, changes fields, loads the copy into the tab singleton, and collects into a
 * second fresh copy. The values read back can only have come from the tab's controls. The tests
 * then change a control and expect validateSettings to throw HeadlessException, because a
 * rejection opens a message dialog. The tabs are singletons, so each test loads its own values
 * before checking.
 */
package com.sollavik.focus.director.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.director.SettingsHolder;

import java.awt.HeadlessException;
import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Advanced sub-tabs show settings and put them back unchanged, and refuse bad input with a
 * message (shown as a dialog, which a headless run cannot open).
 */
class AdvancedTabsTest {

	@TempDir
	static File dir;

	/**
	 * Shared by all tests and never changed. Each test works on copies from SettingsHolder.copyOf.
	 */
	static DirectorSettings loaded;

	@BeforeAll
	static void load() throws Exception {
		loaded = SettingsTestConfig.load(dir);
	}

	@Test
	void listenerTabRoundTripAndPortRules() {
		DirectorSettings ds = SettingsHolder.copyOf(loaded);
		ds.defaultIPPPortEnabled = true;
		ds.defaultIPPPort = 8631;
		ds.additional1PortEnabled = true;
		ds.additional1Port = 9631;
		ds.additional2PortEnabled = false;
		ds.lpdPortEnabled = true;
		ds.pollingRate = 7;
		ds.enableXMPPListener = true;
		ds.xmppServerName = "xmpp.example";
		ds.xmppServerPort = 5223;
		ListenerCommunicationTab tab = ListenerCommunicationTab.getInstance();
		tab.loadSettings(ds);
		// Collecting into a fresh copy of the loaded settings, not into ds, shows the values come
		// from the tab.
		DirectorSettings back = SettingsHolder.copyOf(loaded);
		tab.collectSettings(back);
		assertEquals(8631, back.defaultIPPPort);
		assertEquals(9631, back.additional1Port);
		assertTrue(back.lpdPortEnabled && back.enableXMPPListener && back.additional1PortEnabled);
		assertEquals(7, back.pollingRate);
		assertEquals("xmpp.example", back.xmppServerName);
		assertEquals(5223, back.xmppServerPort);
		// Compared with the loaded settings, whose listener values differ from those just set.
		assertTrue(tab.isRestartRequired(loaded));
		assertTrue(tab.validateSettings());

		// 8631 is already the default IPP port, so the same port appears twice.
		tab.additional1PortField.setText("8631");
		assertThrows(HeadlessException.class, tab::validateSettings, "port used twice");
		tab.additional1PortField.setText("");
		assertThrows(HeadlessException.class, tab::validateSettings, "no port");
	}

	@Test
	void processingTabRoundTripAndSpoolDirectoryRule() {
		DirectorSettings ds = SettingsHolder.copyOf(loaded);
		ds.spoolLocally = true;
		ds.printJobDir = dir.getPath();
		ds.historyValue = 12;
		ds.enableFailedJobRetry = true;
		ds.failedJobRetryLimit = 4;
		PrintProcessingTab tab = PrintProcessingTab.getInstance();
		tab.loadSettings(ds);
		DirectorSettings back = SettingsHolder.copyOf(loaded);
		tab.collectSettings(back);
		assertEquals(dir.getPath(), back.printJobDir);
		assertEquals(12, back.historyValue);
		assertEquals(4, back.failedJobRetryLimit);
		assertTrue(back.enableFailedJobRetry);
		assertTrue(tab.validateSettings());

		tab.directoryTextField.setText(" ");
		assertThrows(HeadlessException.class, tab::validateSettings);
	}

	@Test
	void loggingTabRoundTripAndSizeRule() {
		DirectorSettings ds = SettingsHolder.copyOf(loaded);
		ds.logLevel = "FINER";
		ds.logDir = dir.getPath();
		// 256 KB and 3 MB, given in bytes.
		ds.logFileSize = 256 * 1024;
		ds.logTotalSize = 3 * 1024 * 1024;
		DirectorLogTab tab = DirectorLogTab.getInstance();
		tab.loadSettings(ds);
		DirectorSettings back = SettingsHolder.copyOf(loaded);
		tab.collectSettings(back);
		assertEquals("FINER", back.logLevel);
		assertEquals(256 * 1024, back.logFileSize);
		assertEquals(3 * 1024 * 1024, back.logTotalSize);
		assertTrue(tab.validateSettings());

		// A large total entry must still be collected as a positive size.
		tab.totalSizeField.setText("4096");
		tab.collectSettings(back);
		assertTrue(back.logTotalSize > 0, "4096 MB of logs");

		// A 4096 file size against a total of 1 means the total cannot hold even one file.
		tab.fileSizeField.setText("4096");
		tab.totalSizeField.setText("1");
		assertThrows(HeadlessException.class, tab::validateSettings, "all logs smaller than one");
	}

	@Test
	void sslTabRoundTripAndKeystoreRule() {
		DirectorSettings ds = SettingsHolder.copyOf(loaded);
		ds.enableSSLLocalListener1 = false;
		ds.enableSSLLocalListener2 = false;
		ds.enableSSLLocalListener3 = false;
		ds.enableSSLLocalPort = false;
		// A keystore path to a file that does not exist. This passes validation while every SSL
		// listener is off.
		ds.keyStoreFile = new File(dir, "none.jks").getPath();
		ds.keyName = "director";
		DirectorSSLTab tab = DirectorSSLTab.getInstance();
		tab.loadSettings(ds);
		DirectorSettings back = SettingsHolder.copyOf(loaded);
		tab.collectSettings(back);
		assertEquals(ds.keyStoreFile, back.keyStoreFile);
		assertEquals("director", back.keyName);
		assertTrue(tab.validateSettings());

		// Turning on the SSL local port needs a restart, and it makes the missing keystore a
		// validation error.
		tab.localPortSSLCheckBox.setSelected(true);
		assertTrue(tab.isRestartRequired(ds));
		assertThrows(HeadlessException.class, tab::validateSettings, "SSL without a keystore");
	}

	@Test
	void qosTabRoundTrip() {
		DirectorSettings ds = SettingsHolder.copyOf(loaded);
		ds.enableQoSFeature = true;
		ds.qosUpdateInterval = 15;
		ds.enablePrinterStatusReporting = true;
		ds.qosURL = "http://127.0.0.1:8085/ponmon-server/rest/v1/bulkupdate";
		QoSTab tab = QoSTab.getInstance();
		tab.loadSettings(ds);
		DirectorSettings back = SettingsHolder.copyOf(loaded);
		tab.collectSettings(back);
		assertTrue(back.enableQoSFeature && back.enablePrinterStatusReporting);
		assertEquals(15, back.qosUpdateInterval);
		assertEquals(ds.qosURL, back.qosURL);
		assertTrue(tab.validateSettings());
	}
}
