/*
 * Runs one CollectorThread for the whole class against a local HTTP hub, and checks the exact
 * sequence of FAPI calls the hub records as well as what ends up in the Director's job list.
 * Before each test the thread must be idle in its wait: asleep() checks both its sleeping flag and
 * its stack. The hub's call log is then cleared, so each test sees only the calls it caused. Tests
 * that must not disturb the running collector create their own Hub, which the collector never
 * polls. They drive a single download through GetJobDataCallable, call getRemoteFiles through
 * reflection, or run an XmppConnectTask on the test thread. nextJobId is static and shared: it
 * supplies job ids, hub printer names and the count that RegisterClient reports.
 */
package com.sollavik.focus.director;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.RemoteListenerSettingsList;
import com.sollavik.focus.common.XmppClient;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.notification.NotificationConnection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The collector against a print hub played here. A hub holds jobs for one printer and answers the
 * FAPI calls the collector makes (CheckJobs, GetJobs, GetJobData, DeleteJob, RegisterClient) from
 * what each request asks. The collector's startRunning() is licence-gated and refuses here (no
 * valid serial number), so its thread is started directly, once for the class: a collector whose
 * loop ends hands over to the whole Director.
 */
class CollectorTest {

	@TempDir
	static File dir;
	/**
	 * Hub.add increments this under the hub's lock. A hub's printer name uses its value at
	 * construction, and RegisterClient compares its value before and after waiting.
	 */
	static int nextJobId = 6101;
	static Hub hub;
	static CollectorThread collector;

	// a setting saved by the last case is written before the temporary directory goes
	@AfterAll
	static void flushSettings() {
		// Writes settings still held in memory, for example the kill switch reset, while the
		// temporary directory still exists.
		Config.getInstance().flush();
	}

	@BeforeAll
	static void director() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		// These settings are written before the thread starts, so its first scan already uses
		// them.
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());
		Config.getService().setString(ConfigSettings.printLogUrl, "http://127.0.0.1:9/PrintLog");
		Config.getService().setString(ConfigSettings.printingType, "Manual");
		Config.getService().setInt(ConfigSettings.pollingRate, 60);
		hub = new Hub();
		// The class hub becomes the only saved remote listener, so it is the only hub the running
		// collector polls.
		new RemoteListenerSettingsList(List.of(hub.listener())).save(true);
		collector = new CollectorThread();
		collector.start();
		// The first scan, which the thread starts on its own, must finish before any test adds
		// jobs.
		await(CollectorTest::asleep);
	}

	@BeforeEach
	void clearCalls() throws Exception {
		// A previous test can leave work going, such as printing a released job, so this waits for
		// idle again before clearing the log.
		await(CollectorTest::asleep);
		hub.calls.clear();
	}

	static void await(BooleanSupplier condition) throws Exception {
		// Checks the condition before the first sleep, then every 50 ms, and fails with "timed
		// out" after 20 s.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	/** The collector waits in its loop between scans. */
	static boolean asleep() {
		StackTraceElement[] stack = collector.getStackTrace();
		// The flag alone is not enough: the stack must be exactly two frames with wait on top, so
		// a scan still in progress, or a wait inside some deeper call, does not count as idle.
		return collector.getIsSleeping() && stack.length == 2 && stack[0].getMethodName().equals("wait");
	}

	/** Wakes the collector as the RMI checkForNewJobs does, and waits for its scan to end. */
	static void scan() {
		collector.triggerRescan(20000, true);
	}

	static DocumentInfo local(int jobId) {
		// Returns null when the Director has not stored the job, which the lost-data case relies
		// on.
		return PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobId));
	}

	@Test
	void pollListsDownloadsQueuesAndDeletesTheHubsJob() throws Exception {
		byte[] data = "%!PS\nfrom the hub\n".getBytes(StandardCharsets.UTF_8);
		int id = hub.add("report.ps", "ann", data, "");

		scan();

		// The exact order: CheckJobs reports the count, GetJobs lists the job, then its data is
		// fetched and it is deleted from the hub.
		assertEquals(List.of("CheckJobs", "GetJobs", "GetJobData " + id, "DeleteJob " + id), hub.calls);
		DocumentInfo job = local(id);
		// After the download the job is queued as new and has not been printed.
		assertEquals(DocumentInfo.STATUS_NEW.shortValue(), job.status);
		assertArrayEquals(data, Files.readAllBytes(job.getDataFile().toPath()));
	}

	@Test
	void longPollAnswerMakesTheSleepingCollectorFetchAtOnce() throws Exception {
		// The 30000 timeout arrives in the RegisterClient form, and the hub waits that many
		// milliseconds unless add() wakes it.
		NotificationConnection connection = new NotificationConnection("director", hub.listener(), hub.printer, 30000, collector);
		connection.start();
		try {
			// The job is added only once the connection is waiting in the hub, so add()'s
			// notifyAll wakes that request and it answers num_jobs = 1.
			await(() -> hub.calls.contains("RegisterClient"));
			int id = hub.add("late.ps", "ann", "late".getBytes(StandardCharsets.UTF_8), "");
			await(() -> hub.calls.contains("DeleteJob " + id));
			// and the connection waits on the hub again
			await(() -> hub.calls.stream().filter(call -> call.equals("RegisterClient")).count() == 2);

			// the hub has said that jobs wait, so GetJobs goes without a CheckJobs first
			hub.calls.removeIf(call -> call.equals("RegisterClient"));
			assertEquals(List.of("GetJobs", "GetJobData " + id, "DeleteJob " + id), hub.calls);
		} finally {
			connection.stop();
		}
	}

	@Test
	void releaseCommandFromTheHubPrintsTheHeldJobsOfItsReleaseCode() throws Exception {
		byte[] data = "%!PS\nheld for ann\n".getBytes(StandardCharsets.UTF_8);
		int id = hub.add("held.ps", "ann", data, "");
		int command = hub.add("PDE Command: Release", "ann", new byte[0], "");

		scan();
		// scan() returns when the scan ends, but printing the released job can finish later, so
		// the status is polled.
		await(() -> local(id).status == DocumentInfo.STATUS_PRINTED);

		// the file printer's output: the job's data file name + ".OUT" in the printer's folder
		assertArrayEquals(data, Files.readAllBytes(new File(new File(dir, hub.printer), local(id).getDataFileName() + ".OUT").toPath()));
		// The command job is deleted from the hub without its data ever being fetched.
		assertEquals(List.of("CheckJobs", "GetJobs", "GetJobData " + id, "DeleteJob " + id, "DeleteJob " + command), hub.calls);
	}

	@Test
	void killSignalFromTheHubSetsTheKillSwitchAndStopsTheCollector() throws Exception {
		// a hub of its own, which the running collector does not poll
		Hub killing = new Hub();
		// The hub appends the extension string as it is inside the job's JobInfo element, so the
		// kill signal arrives as an extra element of the listing.
		int id = killing.add("any.ps", "ann", "x".getBytes(StandardCharsets.UTF_8), "<pon-ext-killsignal>true</pon-ext-killsignal>");
		// This thread is never started; the private getRemoteFiles runs on the test thread against
		// the separate hub.
		CollectorThread killed = new CollectorThread();
		Method getRemoteFiles = CollectorThread.class.getDeclaredMethod("getRemoteFiles", RemoteListenerSettings.class);
		getRemoteFiles.setAccessible(true);
		try {
			assertTrue((Boolean) getRemoteFiles.invoke(killed, killing.listener()));

			assertTrue(Config.getService().getBoolean(ConfigSettings.killSwitch));
			assertTrue(killed.windingDown);
			// After the signal, nothing more is asked of the hub: no data fetch and no delete, so
			// the job stays listed.
			assertEquals(List.of("GetJobs"), killing.calls);
			assertTrue(killing.jobs.containsKey(id));
		} finally {
			// The kill switch lives in the Config shared with the running collector and later
			// tests, so it is reset in any case.
			Config.getService().setBoolean(ConfigSettings.killSwitch, false);
			killing.server.stop(0);
		}
	}

	/** Downloads the hub's job as getRemoteFiles() has GetJobDataCallable do it. */
	static TaskState download(Hub from, int id) {
		DocumentInfo job = new DocumentInfo();
		job.jobId = id;
		job.sollavikID = from.printer;
		// The listed size is in kilobytes as the hub writes it, for example 40000 bytes gives
		// "39.0625"; the expected size uses that same value.
		job.fileSize = Double.parseDouble(from.jobs.get(id)[3]);
		GetJobDataCallable download = new GetJobDataCallable(job, from.listener());
		// Resuming lets a transfer that was cut off continue from the point it reached, instead of
		// starting over.
		download.setResumeAllowed(true);
		download.setExpectedSize(job.fileSize);
		return (TaskState) download.call();
	}

	@Test
	void brokenTransferResumesAndMissingDataFailsTheDownload() throws Exception {
		Hub breaking = new Hub();
		try {
			byte[] data = new byte[40000];
			// Each byte depends on its position, so data placed at the wrong offset on resume
			// would fail the comparison.
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) (i * 7);
			}
			int id = breaking.add("big.ps", "ann", data, "");
			// The first GetJobData answer stops after 15000 bytes; the cut then resets to -1, so
			// the next request gets the rest from its resumePoint.
			breaking.cutFirstTransferAt = 15000;

			assertTrue(download(breaking, id).matches(TaskState.DONE));
			assertEquals(List.of("GetJobData " + id, "GetJobData " + id + " from 15000", "DeleteJob " + id), breaking.calls);
			assertArrayEquals(data, Files.readAllBytes(local(id).getDataFile().toPath()));

			// the hub lists a job whose data it has lost: each of three tries gets its error reply
			breaking.calls.clear();
			int lost = breaking.add("lost.ps", "ann", data, "");
			// The job stays listed, but GetJobData now falls through to the FCS9990 error reply
			// because the hub has no data for it.
			breaking.data.remove(lost);

			assertTrue(download(breaking, lost).matches(TaskState.FAILED));
			assertEquals(List.of("GetJobData " + lost, "GetJobData " + lost, "GetJobData " + lost), breaking.calls);
			assertNull(local(lost));
			// With no successful download there is no DeleteJob, so the hub still holds the job.
			assertTrue(breaking.jobs.containsKey(lost));
		} finally {
			breaking.server.stop(0);
		}
	}

	@Test
	void jobDataLongerThanItsListedSizeFailsTheDownload() throws Exception {
		Hub padding = new Hub();
		try {
			int id = padding.add("padded.ps", "ann", new byte[1024], "");
			// The listing says 1024/1024.0 = 1.0 KB, while 1500 bytes are served.
			padding.data.put(id, new byte[1500]);

			assertTrue(download(padding, id).matches(TaskState.FAILED));
			assertTrue(padding.jobs.containsKey(id));
		} finally {
			padding.server.stop(0);
		}
	}

	@Test
	void uriJobIsReadFromAFileInsideThePrintJobDirectoryOnly() throws Exception {
		Hub uris = new Hub();
		// Created in the default temporary directory, outside the configured print job directory.
		File outside = Files.createTempFile("outside", ".ps").toFile();
		outside.deleteOnExit();
		try {
			byte[] data = "%!PS\nby file uri\n".getBytes(StandardCharsets.UTF_8);
			File inside = new File(dir, "inside.ps");
			Files.write(inside.toPath(), data);
			Files.write(outside.toPath(), data);
			// The hub's job data is the file URI text itself, so the listed size is that text's
			// length divided by 1024.
			int ok = uris.add("inside.ps", "ann", inside.toURI().toString().getBytes(StandardCharsets.UTF_8), "");
			int other = uris.add("outside.ps", "ann", outside.toURI().toString().getBytes(StandardCharsets.UTF_8), "");

			assertTrue(downloadUri(uris, ok).matches(TaskState.DONE));
			// the fetched data is spooled gzipped
			try (InputStream in = local(ok).getDataStream()) {
				assertArrayEquals(data, in.readAllBytes());
			}
			assertTrue(downloadUri(uris, other).matches(TaskState.FAILED));
			// A job record is still stored for the refused URI, and it is left rejection-pending.
			assertEquals(DocumentInfo.STATUS_REJECT_PENDING.shortValue(), local(other).status);
		} finally {
			uris.server.stop(0);
		}
	}

	@Test
	void xmppListenerWhoseLoginTheServerRefusesIsNotConnected() throws Exception {
		XmppClient client = new XmppClient("127.0.0.1", 9, "4201", "not its password", collector);
		// the server's answer to the login: not authorized, and no account creation offered
		XMPPConnection refusing = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 9)) {
			@Override
			public boolean isConnected() {
				return true;
			}

			@Override
			public void login(String user, String password, String resource) throws XMPPException {
				throw new XMPPException("not-authorized");
			}

			@Override
			public AccountManager getAccountManager() {
				return new AccountManager(this) {
					@Override
					public boolean supportsAccountCreation() {
						return false;
					}
				};
			}
		};
		// The private connection field is replaced before the task runs, so the task works on the
		// refusing connection.
		Field connection = XmppClient.class.getDeclaredField("connection");
		connection.setAccessible(true);
		connection.set(client, refusing);
		XmppConnectTask task = new XmppConnectTask(collector, client);
		// run() executes on the test thread and has returned by the time of the checks that
		// follow.
		task.run();
		assertTrue(task.isFinished());
		assertFalse(task.isConnected());
	}

	/** Downloads a hub job whose data is a document-uri. */
	static TaskState downloadUri(Hub from, int id) {
		DocumentInfo job = new DocumentInfo();
		job.jobId = id;
		job.sollavikID = from.printer;
		job.isURI = true;
		job.fileSize = Double.parseDouble(from.jobs.get(id)[3]);
		GetJobDataCallable download = new GetJobDataCallable(job, from.listener());
		download.setExpectedSize(job.fileSize);
		return (TaskState) download.call();
	}

	/**
	 * The print hub: jobs for one file printer, listed, served and deleted as the FAPI requests
	 * ask. A RegisterClient request is held until a job is added or its timeout passes.
	 */
	static class Hub {
		/**
		 * Derived from nextJobId when the hub is built; the hub's file printer and its printAlias
		 * in GetJobs both use this name.
		 */
		final String printer = "hubprinter" + nextJobId;
		final HttpServer server;
		/**
		 * Job id → {name, recipient, extension, size in KB}. Insertion order is kept, so GetJobs
		 * lists the oldest job first.
		 */
		final Map<Integer, String[]> jobs = new LinkedHashMap<>();
		/**
		 * Kept apart from jobs so a test can drop or replace a job's data while it stays listed.
		 */
		final Map<Integer, byte[]> data = new HashMap<>();
		/**
		 * Handler threads append to this while the test thread reads and clears it.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();
		int cutFirstTransferAt = -1;

		Hub() throws Exception {
			// The file printer writes its output into dir/<printer>, where the release test looks
			// for it.
			File out = new File(dir, printer);
			out.mkdir();
			Printer destination = DestinationFactory.createPrinter("file://" + out.getPath());
			destination.device = "file://" + out.getPath();
			destination.networkAuth = "NONE";
			destination.sollavikName = printer;
			DestinationList.getInstance().replaceDestination(printer, destination);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// A cached pool lets other requests be answered while a RegisterClient request sits in
			// wait().
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", exchange -> {
				try {
					answer(exchange);
				} catch (Exception e) {
					// Any failure, including a missing timeout or jobID value, becomes a 500 with
					// no body.
					exchange.sendResponseHeaders(500, -1);
				}
				exchange.close();
			});
			server.start();
		}

		RemoteListenerSettings listener() {
			RemoteListenerSettings listener = new RemoteListenerSettings();
			listener.enabled = true;
			listener.hostPort = server.getAddress().getPort();
			listener.useSSL = false;
			listener.checkJobsEnabled = true;
			// CheckJobs requests go to the same port as every other call.
			listener.checkJobsPort = listener.hostPort;
			listener.clientNotificationEnabled = false;
			return listener;
		}

		synchronized int add(String name, String recipient, byte[] bytes, String extension) {
			int id = nextJobId++;
			// Adding 18 bytes, for example, stores a size of "0.017578125".
			jobs.put(id, new String[] {name, recipient, extension, String.valueOf(bytes.length / 1024.0)});
			data.put(id, bytes);
			// Wakes any RegisterClient request waiting in answer().
			notifyAll();
			return id;
		}

		void answer(HttpExchange exchange) throws Exception {
			Map<String, String> form = new HashMap<>();
			// Pairs are split on "&" and then at the first "="; values are not URL-decoded, and a
			// key without "=" gets "".
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			String function = form.get("fcsAPIfunc");
			// With no jobID, data.containsKey and jobs.remove both miss on null, so GetJobData and
			// DeleteJob fall through to the error reply.
			Integer jobId = form.containsKey("jobID") ? Integer.valueOf(form.get("jobID")) : null;
			// A resumed fetch is logged as, for example, "GetJobData 6105 from 15000".
			calls.add(function + (jobId == null ? "" : " " + jobId)
					+ (form.containsKey("resumePoint") ? " from " + form.get("resumePoint") : ""));
			// the printers asked about, as "/name;/name;"
			boolean forMe = form.containsKey("printerURI") && List.of(form.get("printerURI").split(";")).contains("/" + printer);
			byte[] reply;
			// Reply building runs under the hub's lock, like add(); wait() inside releases it, so
			// add() can run meanwhile.
			synchronized (this) {
				if ("CheckJobs".equals(function)) {
					// Every held job is counted, but only when the request names this hub's
					// printer.
					reply = ("?return_code=0?num_jobs=" + (forMe ? jobs.size() : 0)).getBytes(StandardCharsets.UTF_8);
				} else if ("RegisterClient".equals(function)) {
					int before = nextJobId;
					// ids handed out by any hub during the wait are counted, because nextJobId is
					// static.
					wait(Long.parseLong(form.get("timeout")));
					reply = ("?return_code=0?num_jobs=" + (nextJobId - before)).getBytes(StandardCharsets.UTF_8);
				} else if ("GetJobs".equals(function)) {
					StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<GetJobs SWVer=\"2.2AA\" returnCode=\"0\">");
					List<Integer> listed = forMe ? new ArrayList<>(jobs.keySet()) : List.of();
					xml.append("<numJobs>").append(listed.size()).append("</numJobs>");
					for (int id : listed) {
						String[] job = jobs.get(id);
						xml.append("<JobInfo><jobID>").append(id).append("</jobID><printAlias>").append(printer)
								.append("</printAlias><jobName>").append(job[0]).append("</jobName><jobRecipient>").append(job[1])
								.append("</jobRecipient><jobSize>").append(job[3]).append("</jobSize>").append(job[2]).append("</JobInfo>");
					}
					reply = xml.append("</GetJobs>").toString().getBytes(StandardCharsets.UTF_8);
				} else if ("GetJobData".equals(function) && data.containsKey(jobId)) {
					byte[] bytes = data.get(jobId);
					int from = form.containsKey("resumePoint") ? Integer.parseInt(form.get("resumePoint")) : 0;
					int to = bytes.length;
					// The cut applies once: a first request from 0 gets bytes 0–14999, and the
					// request with resumePoint 15000 then gets 15000–39999.
					if (cutFirstTransferAt >= 0) {
						to = cutFirstTransferAt;
						cutFirstTransferAt = -1;
					}
					// A length of 0 sends the body chunked. The early return skips the
					// fixed-length send below, and the context handler closes the exchange.
					exchange.sendResponseHeaders(200, 0);
					exchange.getResponseBody().write(bytes, from, to - from);
					return;
				} else if ("DeleteJob".equals(function) && jobs.remove(jobId) != null) {
					reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<DeleteJob returnCode=\"0\"/>".getBytes(StandardCharsets.UTF_8);
				} else {
					// The error reply is named after the function that was asked for, with return
					// code FCS9990.
					reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<" + function + " returnCode=\"FCS9990\" errorText=\"no such job\"/>")
							.getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		}
	}
}
