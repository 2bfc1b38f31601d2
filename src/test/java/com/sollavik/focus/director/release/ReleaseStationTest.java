/*
 * Starts a ReleaseManager that connects out to a loopback server socket standing as its keypad. A
 * daemon thread decodes the screen frames it sends into the volatile screen field. type() sends
 * keys with pauses between them, and awaitScreen() polls until the expected text appears. Jobs are
 * queued through PJAFileWriterLocator with data files in the temp job directory. One test
 * registers a raw-socket printer so that the released job data can be collected and compared.
 */
package com.sollavik.focus.director.release;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.Printer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A release station on a TCP keypad: the test plays the keypad on 127.0.0.1, reading the screens
 * (0x0B + 32 characters) and typing keys as ASCII, one key at a time.
 */
class ReleaseStationTest {

	/**
	 * Always 32 characters: the two 16-character lines of the keypad display, joined.
	 */
	static final String IDLE = " Print  Release     Press OK    ";

	@TempDir
	static File dir;

	private ReleaseManager station;
	private Socket keypad;
	/**
	 * Written by the reader thread and polled by the test thread, so it is volatile. It only
	 * changes when a full 32-character frame has arrived.
	 */
	private volatile String screen = "";

	@BeforeEach
	void connectKeypad() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		new File(dir, "RMIAccess.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		// getDataFile() resolves inside printJobDir, so queued job files land in the temp
		// directory.
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());
		Config.getService().setString(ConfigSettings.printLogUrl, "http://127.0.0.1:9/PrintLog");
		// Backlog 1 is enough because only the station connects. The accepted socket stays open
		// after the listening socket closes.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			station = new ReleaseManager("127.0.0.1:" + server.getLocalPort());
			keypad = server.accept();
		}
		InputStream in = keypad.getInputStream();
		Thread reader = new Thread(() -> {
			StringBuilder frame = new StringBuilder();
			try {
				// A 0x0B byte starts a new frame. The screen is published on the 32nd character.
				// Extra characters before the next 0x0B make the length pass 32 and are ignored.
				for (int b; (b = in.read()) != -1;) {
					if (b == 0x0B)
						frame.setLength(0);
					else if (frame.append((char) b).length() == 32)
						screen = frame.toString();
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Every test starts from the idle screen, allowing the station up to 10 seconds to draw
		// it.
		awaitScreen(IDLE, 10);
	}

	@AfterEach
	void stop() throws Exception {
		station.shutdown();
		keypad.close();
	}

	private void type(String keys) throws Exception {
		OutputStream out = keypad.getOutputStream();
		for (char key : keys.toCharArray()) {
			out.write(key);
			out.flush();
			// One key per write, 200 ms apart, so each key is handled before the next arrives.
			Thread.sleep(200);
		}
	}

	private void awaitScreen(String expected, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// Polls every 50 ms until the screen matches or the deadline passes. The assert then
		// reports the last frame seen.
		while (!screen.equals(expected) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals(expected, screen);
	}

	/**
	 * The data file is written before addJob, and its contents are the document name. deliverToID
	 * is the code typed at the keypad. GENERAL_DELIVERY together with the status decides whether
	 * the job is offered for release.
	 */
	private static DocumentInfo queuedJob(int jobId, String code, short pages, Short status) throws Exception {
		DocumentInfo job = new DocumentInfo();
		job.jobId = jobId;
		job.documentName = "job" + jobId;
		job.sollavikID = "valet printer";
		Files.write(job.getDataFile().toPath(), job.documentName.getBytes());
		job.deliverToID = code;
		job.privacyPrintingMode = Destination.PRIVACY_LEVEL.GENERAL_DELIVERY;
		job.pages = pages;
		job.status = status;
		PJAFileWriterLocator.getInstance().addJob(job, false, false);
		return job;
	}

	@Test
	void releaseByIdCodeShowsTheUsersJobsAndPrintsThem() throws Exception {
		// a raw-socket printer stand-in
		List<String> printed = new CopyOnWriteArrayList<>();
		// Each accepted connection's whole input is stored as one string. The accept loop ends
		// when the listening socket closes at the end of the try block.
		try (ServerSocket printer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					while (true)
						try (Socket s = printer.accept()) {
							printed.add(new String(s.getInputStream().readAllBytes()));
						}
				} catch (Exception e) {
				}
			}).start();
			Printer valetPrinter = DestinationFactory.createPrinter("raw://127.0.0.1:" + printer.getLocalPort());
			valetPrinter.device = "raw://127.0.0.1:" + printer.getLocalPort();
			valetPrinter.sollavikName = "valet printer";
			// Registered under the same name that queuedJob puts in sollavikID, so released jobs
			// go to this socket.
			DestinationList.getInstance().replaceDestination(valetPrinter.sollavikName, valetPrinter);
			queuedJob(101, "1234", (short) 2, DocumentHelper.STATUS_HELD);
			queuedJob(102, "1234", (short) 3, DocumentHelper.STATUS_HELD);
			DocumentInfo other = queuedJob(103, "9999", (short) 1, DocumentHelper.STATUS_HELD);
			type("\r1234\r");
			// Jobs 101 and 102 share code 1234, giving 2 jobs and 2 + 3 = 5 pages. Job 103 has
			// another code and is not counted.
			awaitScreen(" OK to Confirm  2 jobs 5 pgs    ", 20);
			type("\r");
			awaitScreen("    Printing    2 jobs 5 pgs    ", 5);
			awaitScreen("    Printed     2 jobs 5 pgs    ", 30);
			// Sorted because the two print connections may arrive in either order.
			assertEquals(List.of("job101", "job102"), printed.stream().sorted().toList());
			// Releasing one code leaves the other code's held job untouched.
			assertEquals(DocumentHelper.STATUS_HELD.shortValue(), other.status);
		}
	}

	@Test
	void onlyDownloadingJobsShowTheDownloadingScreen() throws Exception {
		queuedJob(201, "5678", (short) 1, DocumentHelper.STATUS_DOWNLOADING);
		type("\r5678\r");
		// The only job under 5678 is still downloading, so no job is ready. The station shows this
		// screen instead of the confirm screen.
		awaitScreen("0 Jobs-CurrentlyDownloading Jobs", 20);
	}

	@Test
	void wrongCodeShowsErrorThenTimesOutToIdle() throws Exception {
		// OK from idle prompts for a code. Digits echo on the second line. OK with an unknown code
		// shows the error, and the idle screen returns on its own within 35 seconds.
		type("\r");
		awaitScreen(" Enter  ID Code  then  Press OK ", 5);
		type("12");
		awaitScreen(" Enter  ID Code 12              ", 5);
		type("\r");
		awaitScreen(" Invalid  Entry     Press OK    ", 5);
		awaitScreen(IDLE, 35);
	}
}
