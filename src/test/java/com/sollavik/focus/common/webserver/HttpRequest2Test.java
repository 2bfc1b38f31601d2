/*
 * Runs a JDK HttpServer on a free loopback port. Its handler records each request's method,
 * content type and body, and replies with a num_jobs equal to the body's length in characters,
 * gzipped when the client accepts gzip. The cases drive HttpRequest2 through its form path, its
 * streamed job path in both buffering modes, and its proxy settings. Each checks what the server
 * got and how the reply was read back. JUnit makes a new instance, server and received buffer for
 * every case.
 */
package com.sollavik.focus.common.webserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Requests as FAPI and PTS calls and IPP jobs send them, against a local HTTP server. */
class HttpRequest2Test {

	private HttpServer server;
	private String url;
	/**
	 * Appended under its own lock because the handler runs on a server thread while the test reads
	 * it.
	 */
	private final StringBuilder received = new StringBuilder();
	/**
	 * The last request's URI; absolute only when the request arrived in proxy form.
	 */
	private URI lastUri;

	@TempDir
	static File dir;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 picks a free port, and backlog 0 leaves the queue length to the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::reply);
		server.start();
		// The "/" context catches every path, so the printer path needs no context of its own.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/printers/p1";
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	/** Echoes method, content type and body; gzips the reply when the client accepts gzip. */
	private void reply(HttpExchange exchange) throws java.io.IOException {
		lastUri = exchange.getRequestURI();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		synchronized (received) {
			received.append(exchange.getRequestMethod()).append(' ')
					.append(exchange.getRequestHeaders().getFirst("Content-Type")).append(' ').append(body);
		}
		// num_jobs shows how much arrived: fcsAPIfunc=CheckJobs&printerURI=p1 is 34 characters,
		// a=1 is 3, and IPPHEAD| plus %PDF! is 13.
		byte[] data = ("?return_code=0?num_jobs=" + body.length()).getBytes(StandardCharsets.UTF_8);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(data);
			}
			data = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		// The length sent is that of the gzipped bytes when compressed, so the client has to
		// inflate the body to read the text.
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/**
	 * HttpRequest2 must offer gzip by default, so the first reply comes back compressed and
	 * getCompression reports 2. getResponseText must still give the plain pairs that parseResponse
	 * splits on ?.
	 */
	@Test
	void postsFormAndReadsGzippedOrPlainReply() throws Exception {
		HttpRequest2 request = new HttpRequest2(url, "fcsAPIfunc=CheckJobs&printerURI=p1");
		request.setUseProxy(false);
		request.execute();
		assertEquals(200, request.getResponseCode());
		assertEquals(2, request.getCompression());
		Map<String, String> reply = HttpClientUtil.parseResponse(request.getResponseText(), "?");
		assertEquals("0", reply.get("return_code"));
		assertEquals("34", reply.get("num_jobs"));
		assertEquals("POST application/x-www-form-urlencoded fcsAPIfunc=CheckJobs&printerURI=p1", received.toString());
		HttpClientUtil.release(request);

		request = new HttpRequest2(url, "a=1");
		request.setUseProxy(false);
		// With compression 0 no gzip is offered, so the handler sends plain bytes and
		// getResponseText returns them unchanged.
		request.setCompression(0);
		request.send(false);
		assertEquals(200, request.getResponseCode());
		assertEquals(0, request.getCompression());
		assertEquals("?return_code=0?num_jobs=3", request.getResponseText());
		HttpClientUtil.release(request);
	}

	/**
	 * The byte[] given to the constructor is the IPP header, sent before whatever is written to
	 * getOutputStream. finish() ends the request after the five job bytes, and both buffering
	 * modes must deliver the same body.
	 */
	@Test
	void sendsJobDataAfterTheRequestHeaderBufferedOrStreamed() throws Exception {
		for (boolean buffered : new boolean[] { true, false }) {
			// received is shared by both rounds, so it is emptied first.
			received.setLength(0);
			HttpRequest2 request = new HttpRequest2(url, "IPPHEAD|".getBytes(StandardCharsets.UTF_8));
			request.setUseProxy(false);
			request.setContentType("application/ipp");
			request.setBufferingEnabled(buffered);
			// With chunking off, the body is the 8 header bytes plus the 5 job bytes set by
			// setPrintJobSize: the 13 that num_jobs echoes.
			request.setChunkedTransfer(false);
			request.setPrintJobSize(5);
			OutputStream out = request.getOutputStream();
			out.write("%PDF!".getBytes(StandardCharsets.UTF_8));
			request.finish();
			assertEquals("POST application/ipp IPPHEAD|%PDF!", received.toString());
			assertArrayEquals("?return_code=0?num_jobs=13".getBytes(StandardCharsets.UTF_8), request.getResponseBody());
			HttpClientUtil.release(request);
		}
	}

	/** The proxy settings are read as they stand at each request (the server is proxy and target). */
	@Test
	void followsTheProxySettingsAsTheyStand() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		ConfigSettings config = Config.getService();
		// No setUseProxy call follows, so each request takes its proxy use from these settings.
		config.setString(ConfigSettings.httpProxyUrl, "127.0.0.1");
		config.setInt(ConfigSettings.httpProxyPort, server.getAddress().getPort());
		for (boolean proxied : new boolean[] { true, false }) {
			config.setBoolean(ConfigSettings.httpProxyEnabled, proxied);
			HttpRequest2 request = new HttpRequest2(url, "a=1");
			request.execute();
			HttpClientUtil.release(request);
			// A request sent through a proxy carries the full URL in its request line, a direct
			// one only the path. So isAbsolute shows which way each request went after the setting
			// changed.
			assertEquals(proxied, lastUri.isAbsolute());
		}
	}
}
