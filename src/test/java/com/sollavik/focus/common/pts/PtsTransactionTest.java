/*
 * Starts the PTS server from stubs/pts/PtsServer.java as a separate Java process, takes its base
 * URL from the first line it prints, and points every PTS URL setting at it. The Director's PTS
 * transactions and tasks then run against it. A daemon thread copies each later output line, one
 * per request received, into requests. A case notes the list size before acting, and request()
 * searches only from there. Config is one shared service, so a setting written by one case, such
 * as the serial number or administrator login, stays set for later cases.
 */
package com.sollavik.focus.common.pts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ValidationCache;
import com.sollavik.focus.common.commands.FAPIAuthToken;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.NamedItem;
import com.sollavik.focus.director.StartDirector;
import com.sollavik.focus.exceptions.PTSException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Director's PTS transactions against the stand-in in stubs/pts, its URLs set to this machine. */
class PtsTransactionTest {

	/**
	 * The member name and password the server process gets on its command line; the bind, ping and
	 * authorisation cases pass or fail by whether they send this pair.
	 */
	static final String USER = "admin@example.org", PASSWORD = "secret";

	/**
	 * Static, so JUnit makes one directory for the whole class; it is the Director's working
	 * directory and holds its properties file.
	 */
	@TempDir
	static File dir;

	static Process pts;

	/** The requests the stand-in printed, in order: function name and form. */
	static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void startStandIn() throws Exception {
		// The empty properties file and both system properties are in place before the first
		// Config call below.
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		// relative, as LogDirectory is taken against the working directory by the logger and the report
		Config.getService().setString(ConfigSettings.logDirectory, "target/" + dir.getName());
		// Uses the java launcher of the running JVM, which can run a single source file directly,
		// so the server needs no separate build step.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// Standard error is merged into standard output so the one reader drains both and the
		// process cannot stall on a full error pipe.
		pts = new ProcessBuilder(java, "stubs/pts/PtsServer.java", "0", USER, PASSWORD).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(pts.getInputStream()));
		// The first line must be the banner; the assertion message shows whatever came instead, or
		// null if the process ended before printing.
		String banner = out.readLine();
		assertTrue(banner != null && banner.startsWith("PTS stand-in on "), String.valueOf(banner));
		// Everything after the banner prefix is the base URL that each PTS URL setting is built
		// from below.
		String base = banner.substring("PTS stand-in on ".length());
		// Collects each further output line until the stream ends. An exception, such as the pipe
		// closing when the process is destroyed, ends the thread quietly. Being a daemon, the
		// thread cannot keep the test JVM alive.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;)
					requests.add(line);
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Each URL setting becomes the base URL, a slash and the setting's own name, so each
		// transaction goes to its own path on the server.
		for (NamedItem url : new NamedItem[] { ConfigSettings.pdsConfigUrl, ConfigSettings.imprintUrl, ConfigSettings.bindPrinterUrl,
				ConfigSettings.authorizeUrl, ConfigSettings.authenticateTokenUrl, ConfigSettings.printLogUrl, ConfigSettings.serverReportUrl })
			Config.getService().setString(url, base + "/" + url.name);
	}

	@AfterAll
	static void stopStandIn() {
		pts.destroy();
	}

	/** The first request for the function that the stand-in got after the given count of requests. */
	static String request(int from, String function) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, because the reader thread may add the
		// line after the transaction has already returned.
		for (int wait = 0; wait < 200; wait++) {
			// Iterating a synchronizedList view needs the list's own lock; without it a concurrent
			// add by the reader could throw ConcurrentModificationException.
			synchronized (requests) {
				// Only lines from index from onward are searched, so requests from earlier cases
				// cannot match. The space after the function name stops a name matching a longer
				// name that begins with it.
				for (String line : requests.subList(from, requests.size()))
					if (line.startsWith(function + " "))
						return line;
			}
			Thread.sleep(50);
		}
		// fail always throws; returning its generic result only gives the method a String
		// expression.
		return fail("the stand-in got no " + function + " request");
	}

	/**
	 * A serial number is set so the licence check has one to send. After the refusal the Director
	 * must have sent PDSConfig with hardwareUid, reset the serial number to NONE and made no
	 * licensing requests.
	 */
	@Test
	void licenceCheckIsRefusedAndTheLicenceTokenCleared() throws Exception {
		Config.getService().setString(ConfigSettings.directorSerialNumber, "300012345678");
		int from = requests.size();
		StartDirector.checkSoftwareLicense();
		assertTrue(request(from, "PDSConfig").contains("hardwareUid="));
		assertEquals("NONE", Config.getService().getString(ConfigSettings.directorSerialNumber));
		assertEquals(0, LicensingTransaction.requestCount);
	}

	/**
	 * With clientSwUid set to NULL, getCallerMethodName must report true. After doTransaction2
	 * posts the software version and key and stores the UID from the reply, it must report false.
	 */
	@Test
	void imprintPostsTheSoftwareAndStoresTheUidOfTheReply() throws Exception {
		Config.getService().setString(ConfigSettings.clientSwUid, "NULL");
		assertTrue(ImprintTransaction.getCallerMethodName());
		int from = requests.size();
		new ImprintTransaction().doTransaction2();
		String form = request(from, "PTSImprint");
		assertTrue(form.contains("client_sw_ver=") && form.contains("client_sn_key="), form);
		assertFalse(ImprintTransaction.getCallerMethodName(), "no imprint is pending once the UID is stored");
	}

	@Test
	void printLogPostsTheJobAndTakesThePtidOfTheReply() throws Exception {
		DocumentInfo job = new DocumentInfo();
		job.jobId = 42;
		job.PTID = "PT-42";
		job.sollavikID = "300000000009";
		// The trailing space matters: the form check below expects job_name=report.pdf followed
		// directly by a comma, so the space must not reach the form.
		job.documentName = "report.pdf ";
		job.pages = 3;
		PrintLogTransaction printLog = new PrintLogTransaction(job, "Created:1;Launched:2;Retry:0");
		int from = requests.size();
		printLog.doTransaction2();
		String form = request(from, "PTSPrintLog");
		assertTrue(form.contains("job_id=42") && form.contains("job_name=report.pdf,") && form.contains("job_pg_count=3")
				&& form.contains("ipp_url="), form);
		assertEquals("PT-42", printLog.getPtid());
	}

	/**
	 * A bind with the right credentials must store printer number 300000000001 and put that
	 * printer into the config's printer map. The same bind with a wrong password must raise
	 * PTSException carrying the server's error text word for word.
	 */
	@Test
	void printerBindStoresTheNumberAndAWrongPasswordIsRefused() throws Exception {
		ServerConfigTransaction bind = bind(PASSWORD);
		bind.doTransaction2();
		assertEquals("300000000001", bind.getPrinterNumber());
		assertNotNull(new PrinterMap(true).getPrinter("300000000001"), "the bound printer is stored in the config");
		PTSException refused = assertThrows(PTSException.class, () -> bind("wrong").doTransaction2());
		assertEquals("PTS ERROR: Invalid member name or password.", refused.getMessage());
	}

	/**
	 * Builds a fresh ADD bind for alias Laser1 with crypto policy Never, so the refused bind
	 * shares no state with the accepted one and differs only in the password.
	 */
	static ServerConfigTransaction bind(String password) {
		ServerConfigTransaction bind = new ServerConfigTransaction();
		bind.setPrinterAlias("Laser1");
		bind.setHandler(new AdminCredentials(USER, password));
		bind.setCryptoPolicy("Never");
		bind.setPrinterFunction("ADD");
		return bind;
	}

	/**
	 * The administrator settings are written before the ping, which must then leave a stored token
	 * seed. A FAPI token hashed from that seed must authenticate for the serial number, and the
	 * same token with a 0 in front must not.
	 */
	@Test
	void serverPingStoresATokenSeedThatAuthenticatesFapiTokens() throws Exception {
		Config.getService().setString(ConfigSettings.administratorId, USER);
		Config.getService().setString(ConfigSettings.administratorPassword, PASSWORD);
		new PingPtsTask(null).run();
		PtsAuthTokenSeed seed = new PtsAuthTokenSeed();
		assertFalse(seed.isEmpty());
		String token = new FAPIAuthToken("300012345678", "", seed.getSeed()).getHash();
		assertTrue(AuthenticateTokenTransaction.authenticate("300012345678", token, FAPIAuthToken.HASH_FUNCTION_NAME));
		assertFalse(AuthenticateTokenTransaction.authenticate("300012345678", "0" + token, FAPIAuthToken.HASH_FUNCTION_NAME));
	}

	/**
	 * Laser1 is the alias the bind case uses; ValidationCache must accept the member's real
	 * password and refuse a wrong one.
	 */
	@Test
	void memberAuthorisationChecksThePassword() {
		assertTrue(ValidationCache.getInstance().isValid(new AdminCredentials(USER, PASSWORD), "Laser1", false));
		assertFalse(ValidationCache.getInstance().isValid(new AdminCredentials(USER, "wrong"), "Laser1", false));
	}

	/**
	 * A SEVERE line is logged and flushed so the log has content before the report task runs. The
	 * regex needs a char count with no leading zero, so an empty report of 0 chars fails the
	 * match.
	 */
	@Test
	void serverReportUploadsTheLog() throws Exception {
		Logger.log(Level.SEVERE, "a line for the server report");
		Logger.flush();
		int from = requests.size();
		new ServerReportTask(null).run();
		assertTrue(request(from, "PTSServerReport").matches(".*report_data=[1-9][0-9]* chars.*"));
	}

	/**
	 * parseResponse splits ?a=1?b=x=y on ? into pairs and each pair at its first =, so b maps to
	 * x=y. Text with no pair at all raises PTSException with the bad-data message.
	 */
	@Test
	void replyIsParsedIntoPairsAndOneWithoutPairsIsBadData() throws Exception {
		ImprintTransaction imprint = new ImprintTransaction();
		assertEquals("x=y", imprint.parseResponse("?a=1?b=x=y").get("b"));
		PTSException bad = assertThrows(PTSException.class, () -> imprint.parseResponse("no pairs here"));
		assertEquals("Bad data in response string.", bad.getMessage());
	}
}
