/*
 * Serves the remote queue monitor over the JDK's built-in HTTP server, plain or TLS, with one
 * context on "/" run by handle on a pool of daemon threads. handle parses the query and form
 * parameters, finds or creates the session, and runs the page-specific step. Each step changes
 * session state and then asks the shared receiver to refresh that session. Finally handle returns
 * whatever HTMLDynamicGenerate renders for the session id. start and stop are synchronized and
 * share the server and executor fields.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.filter.DeliverToExactFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.SSLUtil;
import com.sollavik.focus.common.webserver.session.Session2;
import com.sollavik.focus.common.webserver.session.SessionRegistry;
import com.sollavik.focus.common.webserver.webroot.HTMLDynamicGenerate;
import com.sollavik.focus.director.remotequeuemonitor.PrintPortalTextStrings;
import com.sollavik.focus.director.remotequeuemonitor.XmlPdsAdministration;
import com.sollavik.focus.director.remotequeuemonitor.statuschange.StatusChangeCommandReceiver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The remote queue monitor web site on the Director's LocalPort. Each request finds its session
 * (the sessionId parameter or cookie), updates it, and hands the work to the
 * StatusChangeCommandReceiver, whose observer makes the session's page with HTMLDynamicGenerate:
 * <ul>
 * <li>/FocusHome.class[?userLang=..&amp;sessionType=..]: the login page of the chosen session type
 * (the public page by default), or the job list of a logged-in session;</li>
 * <li>/FocusLogin.class: sessionType with username and password (Members, Operator, Admin), or a
 * reference (General Delivery, MFP): a release code, an e-mail address or a PTID;</li>
 * <li>/FocusJobList.class[?sortPrinter=..&amp;sortName=..&amp;preNext=next|previous]: the job list;</li>
 * <li>/FocusJobAction.class?action=print|pause|delete&amp;jobId=..: acts on the checked jobs;</li>
 * <li>/FocusAdmin.class?action=testServer: asks the spool server for its status (admin page);</li>
 * <li>/FocusLogout.class; and the corporate logo from the data directory.</li>
 * </ul>
 */
public class RQMServer extends WebServer {

	/**
	 * Name of the cookie that carries the session id between requests; findSession reads it and
	 * handle sets it on every rendered page.
	 */
	static final String COOKIE = "RQMSession";

	private HttpServer server = null;
	private ExecutorService executor = null;
	/**
	 * One receiver is shared by all requests, and every page step ends by calling its refresh2 for
	 * the session.
	 */
	private final StatusChangeCommandReceiver receiver = new StatusChangeCommandReceiver();

	public RQMServer(int port, boolean secure) {
		super(port, secure);
	}

	@Override
	public synchronized void start() {
		try {
			if (secure) {
				SSLUtil ssl = new SSLUtil();
				ssl.loadDefault();
				// A backlog of 0 leaves the queue length to the system default.
				HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl.getSSLContext()));
				server = https;
			} else {
				server = HttpServer.create(new InetSocketAddress(port), 0);
			}
			// Daemon threads keep request handling from holding the JVM open.
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "RQMServer");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.createContext("/", this::handle);
			server.start();
			Logger.log(Level.INFO, "Remote queue monitor listening on port " + port + (secure ? " (SSL)" : ""));
		} catch (Exception e) {
			Logger.log(Level.SEVERE, "Could not start the remote queue monitor on port " + port + ": " + e.getMessage(), e);
			// On failure the server is left null, so stop skips it.
			server = null;
		}
	}

	@Override
	public synchronized void stop() {
		if (server != null) {
			// Waits up to one second for exchanges in progress before closing.
			server.stop(1);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Logger.log(Level.FINER, "RQMServer: " + exchange.getRequestMethod() + " " + path);
			// The bare root redirects to the home page and sends no body.
			if (path.equals("/")) {
				exchange.getResponseHeaders().set("Location", "/FocusHome.class");
				send(exchange, 302, null, null);
				return;
			}
			Map<String, List<String>> params = readParameters(exchange);
			// Dropping the leading slash turns "/FocusHome.class" into "FocusHome.class". Any name
			// that does not end in .class is handled as a logo request.
			String page = path.substring(1);
			if (!page.endsWith(".class")) {
				sendLogo(exchange, page);
				return;
			}
			Session2 session = findSession(exchange, params);
			String language = param(params, "userLang");
			// Only languages in LocaleUtil's key list change the session; any other value is
			// ignored, and the previous language stays.
			if (language != null && LocaleUtil.getLocaleKeys().contains(language)) {
				session.setLanguage(language);
			}
			if (page.equalsIgnoreCase("FocusHome.class")) {
				home(session, params);
			} else if (page.equalsIgnoreCase("FocusLogin.class")) {
				login(session, params);
			} else if (page.equalsIgnoreCase("FocusJobList.class")) {
				session.setPreNext(param(params, "preNext"));
				receiver.refresh2(session.getId(), param(params, "sortPrinter"), param(params, "sortName"));
			} else if (page.equalsIgnoreCase("FocusJobAction.class")) {
				jobAction(session, params);
			} else if (page.equalsIgnoreCase("FocusAdmin.class")) {
				// The server status is fetched only for a logged-in admin session asking for
				// testServer; every other FocusAdmin request just refreshes the page.
				if (isAdmin(session) && "testServer".equals(param(params, "action"))) {
					XmlPdsAdministration.fetchServerStatus();
				}
				receiver.refresh2(session.getId(), null, null);
			} else if (page.equalsIgnoreCase("FocusLogout.class")) {
				logout(session);
			} else {
				// An unknown .class name gets 404 before any page is rendered or any cookie is
				// set.
				send(exchange, 404, null, null);
				return;
			}
			// Clears any paging direction a step stored, so only a FocusJobList request that names
			// one carries it and no later request repeats it.
			session.setPreNext(null);
			String html = HTMLDynamicGenerate.getInstance().getXHTML(session.getId());
			// A null page gets a 500 without the session cookie.
			if (html == null) {
				send(exchange, 500, "text/plain; charset=utf-8", "The page could not be made.".getBytes(StandardCharsets.UTF_8));
				return;
			}
			// The cookie is sent with every rendered page, so a session found through the
			// sessionId parameter is also carried by cookie afterwards.
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.getId() + "; Path=/; HttpOnly");
			exchange.getResponseHeaders().set("Cache-Control", "no-cache");
			send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			// Any failure, including an Error, becomes a 500, and the finally block closes the
			// exchange on every path.
			Logger.log(Level.WARNING, "RQMServer could not answer " + exchange.getRequestURI() + ": " + t.getMessage(), t);
			send(exchange, 500, null, null);
		} finally {
			exchange.close();
		}
	}

	/**
	 * A new home request starts over at the login page of the type asked for; a logged-in session
	 * that asks for no type gets its job list.
	 */
	private void home(Session2 session, Map<String, List<String>> params) {
		String sessionType = param(params, "sessionType");
		// Example: an active session that asks for FocusHome.class with no sessionType keeps its
		// state and sees its job list. The same session asking for sessionType=Operator is reset
		// to that type's login page. A session that is not active always goes back to login, with
		// a null type when none was given.
		if (sessionType != null || session.getState() != Session2.STATE_ACTIVE) {
			clearLogin(session);
			session.setAttribute("sessionType", sessionType);
			session.setState(Session2.STATE_LOGIN);
		}
		receiver.refresh2(session.getId(), null, null);
	}

	private void login(Session2 session, Map<String, List<String>> params) {
		String sessionType = param(params, "sessionType");
		String username = param(params, "username");
		String password = param(params, "password");
		String reference = param(params, "reference");
		// Clearing first means a failed attempt leaves the session in the login state, with no
		// user, PTID or release code kept from an earlier login.
		clearLogin(session);
		session.setAttribute("sessionType", sessionType);
		session.setState(Session2.STATE_LOGIN);
		boolean ok = false;
		if (sessionType == null) {
			ok = false;
		} else if (sessionType.equals("Members")) {
			ok = username != null && new UserList(true).checkPassword(username, password);
		} else if (sessionType.equals("Operator")) {
			ok = username != null && new UserList(true).checkCredentials(username, password, "Operator");
		} else if (sessionType.equals("Admin")) {
			ok = username != null && (UserList.verifySuperAdmin(username, password)
					|| new UserList(true).checkCredentials(username, password, "Administrator"));
		} else if (sessionType.startsWith("General Delivery") || sessionType.startsWith("MFP")) {
			// For these types, a non-blank reference is all that logging in takes.
			if (reference != null && reference.trim().length() > 0) {
				reference = reference.trim();
				String base = sessionType.startsWith("MFP") ? "MFP" : "General Delivery";
				if (sessionType.equals(base)) {
					sessionType = base + " " + referenceKind(reference);
				}
				session.setAttribute("sessionType", sessionType);
				if (sessionType.endsWith(" EMail")) {
					username = reference;
				} else if (sessionType.endsWith(" Release Code")) {
					session.setAttribute("releaseCode", reference);
				} else {
					// Any kind other than EMail or Release Code, including an unrecognised suffix,
					// stores the reference as the PTID.
					session.setAttribute("PTID", reference);
				}
				ok = true;
			}
		}
		if (ok) {
			// username stays null for reference logins other than EMail, so an empty string is
			// stored for them.
			session.setAttribute("username", username == null ? "" : username);
			session.setState(Session2.STATE_ACTIVE);
			Logger.log(Level.FINE, "RQM session " + session.getId() + " logged in as " + sessionType);
		} else {
			Logger.log(Level.FINE, "RQM session " + session.getId() + " failed to log in as " + sessionType);
		}
		receiver.refresh2(session.getId(), null, null);
	}

	/**
	 * An e-mail address holds an '@'; a reference that some job holds as its deliver-to id is a
	 * release code; anything else is a PTID (the job's reference number).
	 */
	static String referenceKind(String reference) {
		// The '@' must come after the first character: "a@b" counts as an e-mail, while "@b" does
		// not and goes on to the job check.
		if (reference.indexOf('@') > 0) {
			return "EMail";
		}
		// Asks the job store whether any job's deliver-to matches the reference exactly.
		if (!PJAFileWriterLocator.getInstance().getJobs(new DeliverToExactFilter(reference), false).isEmpty()) {
			return "Release Code";
		}
		return "PTID";
	}

	private void jobAction(Session2 session, Map<String, List<String>> params) {
		String action = param(params, "action");
		List<String> jobIds = params.get("jobId");
		// Only an active session that is not an admin acts on jobs. Every jobId value is handled
		// in order, an action other than print, pause or delete does nothing, and the page is
		// refreshed either way.
		if (session.getState() == Session2.STATE_ACTIVE && !isAdmin(session) && action != null && jobIds != null) {
			for (String jobId : jobIds) {
				if (action.equals("print")) {
					receiver.print2(jobId, session.getId(), null, null);
				} else if (action.equals("pause")) {
					receiver.pause2(jobId, session.getId(), null, null);
				} else if (action.equals("delete")) {
					receiver.delete2(jobId, session.getId(), null, null);
				}
			}
		}
		receiver.refresh2(session.getId(), null, null);
	}

	private void logout(Session2 session) {
		clearLogin(session);
		session.setState(Session2.STATE_LOGGED_OUT);
		session.setAttribute("sessionStatusMessage", PrintPortalTextStrings.getInstance().getString(session.getLanguage(), "LogOut"));
		receiver.refresh2(session.getId(), null, null);
	}

	/**
	 * Resets everything a login set, including paging, so the next login or the logged-out page
	 * starts from page 0.
	 */
	private static void clearLogin(Session2 session) {
		session.setAttribute("username", "");
		session.setAttribute("PTID", "");
		session.setAttribute("releaseCode", "");
		session.setAttribute("sessionStatusMessage", null);
		session.setPageNum(0);
		session.setPreNext(null);
	}

	private static boolean isAdmin(Session2 session) {
		return session.getState() == Session2.STATE_ACTIVE && "Admin".equals(session.getAttribute("sessionType"));
	}

	/**
	 * The session named by the request, else a new one; a session that timed out is told so on
	 * its new page.
	 */
	private Session2 findSession(HttpExchange exchange, Map<String, List<String>> params) {
		String id = param(params, "sessionId");
		if (id == null) {
			String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				// Among the cookies, the last one named RQMSession wins because the loop does not
				// stop at the first; a sessionId parameter skips this lookup entirely.
				for (String cookie : cookies.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals(COOKIE)) {
						id = pair[1];
					}
				}
			}
		}
		Session2 session = SessionRegistry.getInstance().getSession(id);
		if (session == null) {
			session = SessionRegistry.getInstance().createSession();
			// An id that was sent but is no longer registered is taken as timed out, so the new
			// session opens with the TimeOut message. A request with no id gets a plain new
			// session.
			if (id != null) {
				session.setAttribute("sessionStatusMessage", PrintPortalTextStrings.getInstance().getString(session.getLanguage(), "TimeOut"));
			}
		}
		return session;
	}

	/**
	 * Serves the corporate logo named by the strings from the data directory.
	 */
	private void sendLogo(HttpExchange exchange, String name) throws IOException {
		String logo = PrintPortalTextStrings.getInstance().getString(LocaleUtil.getDefaultLocale(), "CorporateLogoFilename");
		File file = new File(AppContext.getDataDirectory(), name);
		// Only the exact file name set as CorporateLogoFilename in the default locale's strings is
		// served, and only when it is a regular file in the data directory. Every other path gets
		// 404.
		if (name.length() == 0 || !name.equals(logo) || !file.isFile()) {
			send(exchange, 404, null, null);
			return;
		}
		// The type is guessed from the file extension and may be null, in which case send sets no
		// Content-Type header.
		String type = java.net.URLConnection.guessContentTypeFromName(name);
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		// A length of -1 tells the HTTP server that there is no response body.
		exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/**
	 * The query's and the form body's parameters, each name with all its values.
	 */
	private static Map<String, List<String>> readParameters(HttpExchange exchange) throws IOException {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		addParameters(params, exchange.getRequestURI().getRawQuery());
		// Query pairs are added before body pairs, so when both name the same parameter, param
		// returns the query's value.
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			addParameters(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void addParameters(Map<String, List<String>> params, String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			// Splitting at the first '=' keeps any later '=' in the value. "a=1&&b" gives a the
			// value "1" and b the value "", and the empty pair between them is skipped.
			String[] nv = pair.split("=", 2);
			String name = URLDecoder.decode(nv[0], StandardCharsets.UTF_8);
			String value = nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "";
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
	}

	/**
	 * The first value of the parameter, or null when it is missing or empty.
	 */
	private static String param(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		// Treating an empty first value as missing makes "sessionType=" behave like no sessionType
		// at all.
		if (values == null || values.isEmpty() || values.get(0).length() == 0) {
			return null;
		}
		return values.get(0);
	}
}
