/*
 * Tests the NtpPacket byte format and the PONTest properties file. One test sends an SNTP request
 * to a loopback responder thread and reads the reply back. The others construct PONTest, change
 * its settings, save, and construct again to see what the next start reads. working.directory.path
 * decides where jPONTest.properties lives. It is set per test and cleared in finally.
 */
package com.sollavik.focus.tools.PONTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.tools.common.ServerSettings;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The static PONTest.proxySettings is shared by all tests, so each test sets it itself before
 * checking.
 */
class PONTestTest {

	/** One SNTP request to a responder on 127.0.0.1, as the NTP dialog sends it. */
	@Test
	void ntpPacketRoundTripsThroughLocalResponder() throws Exception {
		double serverTime = 3900000000.25; // 2023-08-03, with a quarter second
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket client = new DatagramSocket()) {
			Thread responder = new Thread(() -> {
				try {
					// 48 bytes is the size of an NTP packet without extensions. The reply starts
					// as a copy of the request.
					DatagramPacket p = new DatagramPacket(new byte[48], 48);
					server.receive(p);
					NtpPacket request = new NtpPacket(p.getData());
					NtpPacket reply = new NtpPacket(p.getData());
					// Mode 3 is an NTP client request, and 4 is the server reply to it.
					reply.mode = (byte) (request.mode == 3 ? 4 : 0);
					reply.transmitTimestamp = serverTime;
					byte[] out = reply.toByteArray();
					server.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
				} catch (Exception e) {
					// the client times out
				}
			});
			responder.start();
			// A default packet serializes to exactly 48 bytes.
			byte[] buf = new NtpPacket().toByteArray();
			assertEquals(48, buf.length);
			DatagramPacket p = new DatagramPacket(buf, buf.length, InetAddress.getLoopbackAddress(), server.getLocalPort());
			// A 5 second timeout makes a missing reply fail the test instead of hanging it.
			client.setSoTimeout(5000);
			client.send(p);
			// The reply is received into the same packet and buffer, replacing the request bytes.
			client.receive(p);
			NtpPacket msg = new NtpPacket(p.getData());
			assertEquals(4, msg.mode);
			// Compared within 1e-6 seconds, because the timestamp is carried as a fixed-point
			// fraction.
			assertEquals(serverTime, msg.transmitTimestamp, 1e-6);
			assertTrue(NtpPacket.timestampToString(msg.transmitTimestamp).contains("2023"));
		}
	}

	/** The proxy settings applied in the dialog are written on close and read at the next start. */
	@Test
	void proxySettingsRoundTripThroughPropertiesFile(@TempDir Path dir) {
		// Points the properties file at the temp directory. It is cleared in finally so later
		// tests do not inherit it.
		System.setProperty("working.directory.path", dir.toString());
		try {
			PONTest first = new PONTest();
			// Static proxy settings are what saveConfig writes.
			PONTest.proxySettings = new ServerSettings(true, "127.0.0.1", 3128, "proxyuser", "secret", "");
			first.enableTestEmail = true;
			first.saveConfig();
			assertTrue(new File(dir.toFile(), "jPONTest.properties").isFile());

			// Reset before the second constructor, so the values asserted can only come from the
			// saved file.
			PONTest.proxySettings = new ServerSettings();
			PONTest second = new PONTest();
			assertTrue(PONTest.proxySettings.isActive());
			assertEquals("127.0.0.1", PONTest.proxySettings.getHost());
			assertEquals(3128, PONTest.proxySettings.getPort());
			assertEquals("proxyuser", PONTest.proxySettings.getUsername());
			assertEquals("secret", PONTest.proxySettings.getPassword());
			assertTrue(second.enableTestEmail);
		} finally {
			System.clearProperty("working.directory.path");
		}
	}

	/** Without a readable file the defaults apply. */
	@Test
	void missingPropertiesFileGivesDefaultProxySettings(@TempDir Path dir) {
		System.setProperty("working.directory.path", dir.toString());
		try {
			// Non-default values first, so the asserts show the constructor replaced them with the
			// defaults: host proxy, port 80.
			PONTest.proxySettings = new ServerSettings(true, "x", 1, "u", "p", "");
			new PONTest();
			assertFalse(PONTest.proxySettings.isActive());
			assertEquals("proxy", PONTest.proxySettings.getHost());
			assertEquals(80, PONTest.proxySettings.getPort());
		} finally {
			System.clearProperty("working.directory.path");
		}
	}

	/** A cleared test files flag is written on close and read back at the next start. */
	@Test
	void clearedTestFilesFlagSurvivesRestart(@TempDir Path dir) {
		System.setProperty("working.directory.path", dir.toString());
		try {
			PONTest first = new PONTest();
			first.enableTestFiles = false;
			first.saveConfig();
			// A new instance reads the saved file in its constructor, so the cleared flag stays
			// false.
			assertFalse(new PONTest().enableTestFiles);
		} finally {
			System.clearProperty("working.directory.path");
		}
	}
}
