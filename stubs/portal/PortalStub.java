/*
 * Stand-in for the vendor's printing portal web service, from which the settings dialog's Import
 * tab fetches a site's settings (PrintingPortalXMLFetcher). It serves the sites of sites.xml in
 * the XML that SettingsXmlHandler reads, at any path (e.g. /system/portals/pds.xml.jsp), by GET or
 * POST with the form fields of the real service:
 *   credentials, password   the administrator's ID and password, checked against accounts.properties
 *   propertyList=true       the site list: every site, portal and server, without printer lists
 *   PdsSN=<serial number>   the sites holding that server, complete with their printers
 * Requests must also carry HTTP Basic authentication with the user and password of the "basic"
 * entry of accounts.properties (the Director's URLUserID and URLPassword). Plain HTTP only. JDK only:
 *   java stubs/portal/PortalStub.java [port] [directory holding sites.xml and accounts.properties]
 * (defaults 8089 and this file's directory); then set the Director's QueueMonitorConfigURL to
 * http://127.0.0.1:<port>/system/portals/pds.xml.jsp
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each request is handled from scratch: handle rereads accounts.properties and sites.xml, so edits
 * take effect without a restart. It then checks Basic authentication (401 on failure) and the
 * credentials form field (403 on failure), prunes the parsed document and sends it back as UTF-8
 * XML. Any exception becomes a 500 carrying the exception text.
 */
public class PortalStub {

	public static void main(String[] args) throws Exception {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8089;
		File dir = new File((args.length > 1) ? args[1] : "stubs/portal");
		start(port, dir);
		System.out.println("Portal stand-in serving " + new File(dir, "sites.xml") + " on http://127.0.0.1:" + port + "/");
	}

	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, dir);
			} catch (Exception e) {
				reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange, File dir) throws Exception {
		Properties accounts = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "accounts.properties"))) {
			accounts.load(in);
		}
		String basic = "Basic " + Base64.getEncoder().encodeToString(accounts.getProperty("basic", "").getBytes(StandardCharsets.UTF_8));
		if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"portal\"");
			reply(exchange, 401, new byte[0]);
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), form);
		parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
		String user = form.getOrDefault("credentials", "");
		if (user.equals("basic") || !accounts.containsKey(user) || !accounts.getProperty(user).equals(form.get("password"))) {
			reply(exchange, 403, new byte[0]);
			return;
		}

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "sites.xml"));
		String serial = form.get("PdsSN");
		NodeList sites = doc.getElementsByTagName("site");
		for (int i = sites.getLength() - 1; i >= 0; i--) {
			Element site = (Element) sites.item(i);
			if ((serial == null) || serial.isEmpty()) {
				removeAll(site, "printerList");
			} else if (!holdsServer(site, serial)) {
				site.getParentNode().removeChild(site);
			}
		}
		if ((serial != null) && !serial.isEmpty() && (doc.getElementsByTagName("site").getLength() == 0)) {
			reply(exchange, 404, new byte[0]);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		reply(exchange, 200, out.toByteArray());
	}

	private static boolean holdsServer(Element site, String serial) {
		NodeList servers = site.getElementsByTagName("focusSerialNumber");
		for (int i = 0; i < servers.getLength(); i++) {
			if (servers.item(i).getTextContent().trim().equals(serial)) {
				return true;
			}
		}
		return false;
	}

	private static void removeAll(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = nodes.getLength() - 1; i >= 0; i--) {
			Node node = nodes.item(i);
			node.getParentNode().removeChild(node);
		}
	}

	private static void parseForm(String data, Map<String, String> form) {
		if (data == null) {
			return;
		}
		for (String pair : data.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, (body.length == 0) ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
