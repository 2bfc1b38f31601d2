package com.sollavik.focus.tools.common.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpClientJDKTest {
	private HttpServer server;
	private String base;

	@BeforeEach
	void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			boolean secured = exchange.getRequestURI().getPath().startsWith("/secure");
			String expected = "Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes(StandardCharsets.UTF_8));
			byte[] body = ("hello " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
			if (secured && !expected.equals(auth)) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
				exchange.sendResponseHeaders(401, -1);
			} else {
				exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	/** A GET as the HTTP test sends it, with its request and response headers logged. */
	@Test
	void getWithLoggingReturnsStatusAndBody(@TempDir Path dir) throws Exception {
		System.setProperty("working.directory.path", dir.toString());
		try {
			HttpTransport client = HttpClientFactory.createOfType("JDK");
			client.setUrl(base + "/index.html");
			client.setContent("");
			client.setMethod("GET");
			client.setConnectTimeout(5000);
			client.setStreaming(true);
			client.setAsync(true);
			client.execute();
			assertEquals(200, client.getStatusCode());
			assertEquals("OK", HttpHelper.statusMessages.get(String.valueOf(client.getStatusCode())));
			assertEquals("hello GET", client.getResponseText());
			HttpHelper.cleanup(client);
			assertTrue(Files.readString(new File(dir.toFile(), "request.txt").toPath()).startsWith("HTTP/1.1 GET " + base + "/index.html"));
			assertTrue(Files.readString(new File(dir.toFile(), "res_hdrs.txt").toPath()).contains("200"));
		} finally {
			System.clearProperty("working.directory.path");
		}
	}

	/** The factory hands the credentials to the transport, which answers the server's challenge. */
	@Test
	void credentialsFromFactoryAnswerBasicChallenge() throws Exception {
		HttpTransport client = HttpClientFactory.createWithCredentials("JDK", "user", "pw");
		client.setUrl(base + "/secure");
		client.setMethod("POST");
		client.setContent("a=1");
		client.execute();
		assertEquals(200, client.getStatusCode());
		assertEquals("hello POST", client.getResponseText());
	}

	/** With nothing listening the last address's error is kept as the reason, not swallowed. */
	@Test
	void refusedConnectionIsReported() throws Exception {
		int port = server.getAddress().getPort();
		server.stop(0);
		HttpTransport client = HttpClientFactory.createOfType("JDK");
		client.setUrl("http://127.0.0.1:" + port + "/");
		client.setMethod("GET");
		client.execute();
		assertEquals(0, client.getStatusCode());
		assertTrue(client.getReasonPhrase().contains("refused"), client.getReasonPhrase());
	}
}
