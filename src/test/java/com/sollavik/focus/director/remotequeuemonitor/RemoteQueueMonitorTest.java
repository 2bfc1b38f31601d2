/*
 * Runs the remote queue monitor web site against a real RQMServer on a free local port, with
 * users, two printers and a job spool set up once for the whole class. Each test adds its own jobs
 * through PJAFileWriterLocator, then either drives the site with an HttpClient or calls
 * StatusChangeCommandReceiver directly on a session from SessionRegistry. The HttpClient tests use
 * a CookieManager so the session begun by the home page carries through the login and later posts.
 * Jobs from earlier tests stay in the spool, so the HTTP checks look for particular document names
 * rather than counting rows.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.webserver.RQMServer;
import com.sollavik.focus.common.webserver.session.Session2;
import com.sollavik.focus.common.webserver.session.SessionRegistry;
import com.sollavik.focus.director.remotequeuemonitor.statuschange.StatusChangeCommandReceiver;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remote queue monitor site: log in, the job list, a job action, and the session-type rules
 * that choose the listed jobs.
 */
class RemoteQueueMonitorTest {

	/**
	 * Static, so JUnit creates one directory before director() runs and all tests share it as the
	 * config and print-job directory.
	 */
	@TempDir
	static File dir;
	static RQMServer server;
	static String base;
	/**
	 * job() increments this, so every job in the class gets a distinct id, and through it a
	 * distinct document name.
	 */
	static int nextJobId = 8101;

	/**
	 * The properties file and system properties are set before Config is first used. The two
	 * printers are registered in DestinationList so that jobs naming RqmLobby or RqmAnnex have a
	 * destination.
	 */
	@BeforeAll
	static void director() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());
		UserList.saveUserList(new String[] { "olaf", "mia@example.com" }, new String[] { "Operator", "User" },
				new String[] { "olafpw", "miapw" });
		for (String name : new String[] { "RqmLobby", "RqmAnnex" }) {
			Printer printer = DestinationFactory.createPrinter("lpd://127.0.0.1:9/" + name);
			printer.device = "lpd://127.0.0.1:9/" + name;
			printer.sollavikName = name;
			DestinationList.getInstance().replaceDestination(printer.sollavikName, printer);
		}
		int port;
		// The socket is bound to port 0 only to learn a free port, and is closed before RQMServer
		// binds that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new RQMServer(port, false);
		server.start();
		base = "http://127.0.0.1:" + port + "/";
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** A job as an IPP Print-Job makes it: printer name, user, document name. */
	static DocumentInfo job(String printer, String email) throws Exception {
		DocumentInfo job = new DocumentInfo();
		// The first call gives job 8101 with document name "minutes8101.ps".
		job.jobId = nextJobId++;
		job.sollavikID = printer;
		job.documentName = "minutes" + job.jobId + ".ps";
		job.userEmail = email;
		PJAFileWriterLocator.getInstance().addJob(job, true, true);
		return job;
	}

	/**
	 * Asserts 200 on every post, so a refused login must also come back as a 200 page.
	 */
	static String post(HttpClient client, String page, String form) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + page))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return response.body();
	}

	@Test
	void operatorLogsInSeesTheJobListAndDeletesAJob() throws Exception {
		DocumentInfo job = job("RqmLobby", "ann@example.com");
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String home = client.send(HttpRequest.newBuilder(URI.create(base + "FocusHome.class?sessionType=Operator")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// The login form is recognised by its password field.
		assertTrue(home.contains("name=\"password\""), home);

		String refused = post(client, "FocusLogin.class", "sessionType=Operator&username=olaf&password=wrong");
		// A wrong password shows the form again, and no jobs are listed.
		assertTrue(refused.contains("name=\"password\"") && !refused.contains(job.documentName), refused);

		String list = post(client, "FocusLogin.class", "sessionType=Operator&username=olaf&password=olafpw");
		assertTrue(list.contains("<td>" + job.jobId + "</td>") && list.contains(job.documentName), list);

		// Deleting does not remove the job; it stays in the spool, and its status is read back
		// through a JobIdFilter.
		post(client, "FocusJobAction.class", "action=delete&jobId=" + job.jobId);
		assertEquals(DocumentInfo.STATUS_DELETE_PENDING,
				PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId)).status);
	}

	@Test
	void mfpEmailSessionListsOnlyTheUsersJobsAndNextStopsAtTheLastPageAndAPrinterChoiceStartsAtItsFirst() throws Exception {
		DocumentInfo mine = job("RqmLobby", "bo@example.com");
		DocumentInfo mine2 = job("RqmLobby", "bo@example.com");
		job("RqmLobby", "cy@example.com");
		// held for Members Only release (a hub's jobPrivacy): not listed to an e-mail session
		DocumentInfo held = job("RqmLobby", "bo@example.com");
		// Changing privacyPrintingMode on the local object is not enough; updateJob stores it so
		// the listing sees it.
		held.privacyPrintingMode = Destination.PRIVACY_LEVEL.MEMBER;
		PJAFileWriterLocator.getInstance().updateJob(held, true, true, true);
		Session2 session = SessionRegistry.getInstance().createSession();
		session.setAttribute("sessionType", "MFP EMail");
		session.setAttribute("username", "bo@example.com");
		// With one job per page, bo's two listable jobs fill pages 0 and 1. Cy's job belongs to
		// another e-mail, and the held job is excluded.
		session.setAttribute("maxJobsPerPage", "1");
		session.setSortPrinter("all printers");
		session.setState(Session2.STATE_ACTIVE);
		StatusChangeCommandReceiver receiver = new StatusChangeCommandReceiver();

		// The session starts on page 0, so the first page holds the earlier job, mine.
		Hashtable<Integer, DocumentInfo> page = receiver.refreshJobData2(session.getId(), "all printers", "requestid", true);
		assertEquals("2", session.getAttribute("numberOfJobs"));
		assertEquals(mine.jobId, page.get(0).jobId);

		// two pages of one job: "next" twice stays on the second page
		session.setPreNext("next");
		// The first refresh moves to page 1. The second would go past the last page, so the page
		// stays at 1 and still holds mine2.
		receiver.refreshJobData2(session.getId(), "all printers", "requestid", true);
		page = receiver.refreshJobData2(session.getId(), "all printers", "requestid", true);
		assertEquals(1, session.getPageNum());
		assertEquals(mine2.jobId, page.get(0).jobId);
		assertFalse(page.isEmpty());

		// choosing a printer starts again at its first page
		receiver.refresh2(session.getId(), "RqmLobby", null);
		assertEquals(0, session.getPageNum());
	}

	@Test
	void memberSeesHerJobsAndThePrinterChoiceListsThatPrintersJobs() throws Exception {
		DocumentInfo lobby = job("RqmLobby", "mia@example.com");
		DocumentInfo annex = job("RqmAnnex", "mia@example.com");
		DocumentInfo other = job("RqmAnnex", "max@example.com");
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// This GET begins a Members session, whose cookie the following login post carries.
		client.send(HttpRequest.newBuilder(URI.create(base + "FocusHome.class?sessionType=Members")).build(),
				HttpResponse.BodyHandlers.ofString());
		String list = post(client, "FocusLogin.class", "sessionType=Members&username=mia@example.com&password=miapw");
		// The member's list shows her jobs on both printers but not another user's job on
		// RqmAnnex.
		assertTrue(list.contains(lobby.documentName) && list.contains(annex.documentName), list);
		assertFalse(list.contains(other.documentName), list);

		// Choosing RqmAnnex narrows the list to that printer's jobs.
		list = post(client, "FocusJobList.class", "sortPrinter=RqmAnnex");
		assertTrue(list.contains(annex.documentName) && !list.contains(lobby.documentName), list);
	}

	/** The job list that a General Delivery login in LANG shows, holding one job of STATUS for REFERENCE. */
	static String jobListWith(String lang, short status, String reference) throws Exception {
		DocumentInfo job = job("RqmLobby", reference);
		// The status is set after addJob and written back with updateJob, as with the privacy mode
		// above.
		job.status = status;
		PJAFileWriterLocator.getInstance().updateJob(job, true, true, true);
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// userLang on the home page sets the session's language for the list that follows.
		client.send(HttpRequest.newBuilder(URI.create(base + "FocusHome.class?userLang=" + lang)).build(),
				HttpResponse.BodyHandlers.ofString());
		// General Delivery logs in with a reference and no password; here the reference is the
		// job's e-mail.
		String list = post(client, "FocusLogin.class", "sessionType=General+Delivery&reference=" + reference);
		assertTrue(list.contains(job.documentName), list);
		return list;
	}

	@Test
	void aHeldJobIsLabelledHeldInSpanish() throws Exception {
		String list = jobListWith("es_ES", DocumentInfo.STATUS_HELD, "eva@example.com");
		assertTrue(list.contains(">Retenido<"), list);
	}

	@Test
	void aPrintedJobIsLabelledPrintedInKorean() throws Exception {
		String list = jobListWith("ko_KR", DocumentInfo.STATUS_PRINTED, "kim@example.com");
		assertTrue(list.contains(">\uC778\uC1C4\uB428<"), list);
	}

	@Test
	void everyDisplayableLanguageIsOfferedAndTheThirdCanBeChosen() throws Exception {
		// Languages are separated by semicolons; the test expects all three to be offered, in this
		// order.
		Config.getService().setString(ConfigSettings.rqmDisplayableLanguages, "es_ES;ko_KR;fr_FR;");
		try {
			// A single request needs no cookie handler. The userLang in the query marks fr_FR as
			// the selected option.
			String home = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "FocusHome.class?userLang=fr_FR")).build(),
					HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(home.contains("<option value=\"es_ES\">") && home.contains("<option value=\"ko_KR\">")
					&& home.contains("<option value=\"fr_FR\" selected"), home);
		} finally {
			// Restores the default so that home pages in other tests do not see this list.
			Config.getService().setString(ConfigSettings.rqmDisplayableLanguages, (String) ConfigSettings.rqmDisplayableLanguages.defaultValue);
		}
	}
}
