package com.sollavik.focus.tools.common.httpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.tools.common.ServerSettings;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
			int code = 200;
			if (secured && !expected.equals(auth)) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
				code = 401;
				body = "no entry".getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// answers with the request body, unpacked when it came as gzip
		server.createContext("/echo", exchange -> {
			byte[] body;
			try (InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
					? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
				body = in.readAllBytes();
			} catch (IOException e) {
				body = e.toString().getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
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

	/** A refused password gives the server's 401 (no retry loop), whose body reads as a 200's does. */
	@Test
	void wrongPasswordGivesUnauthorizedStatusAndBody() throws Exception {
		HttpTransport client = HttpClientFactory.createWithCredentials("JDK", "user", "wrong");
		client.setUrl(base + "/secure");
		client.setMethod("GET");
		client.execute();
		assertEquals(401, client.getStatusCode());
		assertEquals("no entry", client.getResponseText());
	}

	/** A key pair that keytool makes in DIR, with the given -dname and other arguments; password "secret". */
	static KeyStore keyStore(Path dir, String... args) throws Exception {
		String ks = dir.resolve("ks.p12").toString();
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", ks, "-storepass", "secret", "-keyalg", "RSA"));
		command.addAll(List.of(args));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return KeyStore.getInstance(new File(ks), "secret".toCharArray());
	}

	/** An HTTPS server on 127.0.0.1, with the store's key, that answers every request 200. */
	static HttpsServer httpsServer(KeyStore store) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		https.start();
		return https;
	}

	/** With Trust All, as the HTTP test sets it, a server with a self-signed certificate answers, through the JDK and the Netty transport. */
	@Test
	void trustAllAcceptsSelfSignedServer(@TempDir Path dir) throws Exception {
		HttpsServer https = httpsServer(keyStore(dir, "-dname", "CN=self-signed"));
		try {
			for (String kind : List.of("JDK", "Netty")) {
				HttpTransport client = HttpClientFactory.createOfType(kind);
				client.setUrl("https://127.0.0.1:" + https.getAddress().getPort() + "/");
				client.setMethod("GET");
				client.setTrustAllCertificates(true);
				client.execute();
				assertEquals(200, client.getStatusCode(), kind + ": " + client.getReasonPhrase());
			}
		} finally {
			https.stop(0);
		}
	}

	/** The Netty transport refuses a trusted certificate that was issued for another host. */
	@Test
	void nettyRefusesCertificateForAnotherHost(@TempDir Path dir) throws Exception {
		KeyStore store = keyStore(dir, "-dname", "CN=other.example", "-ext", "SAN=dns:other.example");
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext trusting = SSLContext.getInstance("TLS");
		trusting.init(null, tmf.getTrustManagers(), null);
		HttpsServer https = httpsServer(store);
		SSLContext old = SSLContext.getDefault();
		SSLContext.setDefault(trusting);
		try {
			HttpTransport client = HttpClientFactory.createOfType("Netty");
			client.setUrl("https://127.0.0.1:" + https.getAddress().getPort() + "/");
			client.setMethod("GET");
			client.execute();
			assertEquals(0, client.getStatusCode());
		} finally {
			SSLContext.setDefault(old);
			https.stop(0);
		}
	}

	/** Answers PATH with TEXT packed in the given content encoding, gzip or deflate. */
	private void answerPacked(String path, String encoding, String text) {
		server.createContext(path, exchange -> {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (OutputStream out = "gzip".equals(encoding) ? new GZIPOutputStream(packed) : new DeflaterOutputStream(packed)) {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().add("Content-Encoding", encoding);
			exchange.sendResponseHeaders(200, packed.size());
			exchange.getResponseBody().write(packed.toByteArray());
			exchange.close();
		});
	}

	/** A client that got a gzip answer sends its next body as a whole gzip stream. */
	@Test
	void bodyAfterGzipAnswerArrivesWhole() throws Exception {
		answerPacked("/gzip", "gzip", "packed");
		HttpTransport client = HttpClientFactory.createOfType("JDK");
		client.setUrl(base + "/gzip");
		client.setMethod("GET");
		client.execute();
		assertEquals("packed", client.getResponseText());
		client.setUrl(base + "/echo");
		client.setMethod("POST");
		client.setContent("a=1");
		client.execute();
		assertEquals("a=1", client.getResponseText().trim());
	}

	/** Through an active proxy the Netty transport names the whole address in the request line. */
	@Test
	void nettyGivesProxyTheWholeAddress() throws Exception {
		List<String> seen = new ArrayList<>();
		server.createContext("/print", exchange -> {
			seen.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		HttpTransport client = HttpClientFactory.createOfType("Netty");
		client.setUrl("http://printer.example:631/print?job=1");
		client.setMethod("GET");
		client.setProxySettings(new ServerSettings(true, "127.0.0.1", server.getAddress().getPort(), "", "", ""));
		client.execute();
		assertEquals(List.of("http://printer.example:631/print?job=1"), seen);
	}

	/** The socket and JDK transports decode a deflate answer as they do a gzip one. */
	@Test
	void deflateAnswerIsDecoded() throws Exception {
		answerPacked("/deflate", "deflate", "hello deflate");
		for (String kind : List.of("Socket", "JDK")) {
			HttpTransport client = HttpClientFactory.createOfType(kind);
			client.setUrl(base + "/deflate");
			client.setMethod("GET");
			client.execute();
			assertEquals("hello deflate", client.getResponseText(), kind);
		}
	}

	/** The socket transport sends the request stream after the body before it waits for the answer. */
	@Test
	void socketSendsRequestStream() throws Exception {
		HttpTransport client = HttpClientFactory.createOfType("Socket");
		client.setUrl(base + "/echo");
		client.setMethod("POST");
		client.setContentType("application/ipp");
		client.setBody("head".getBytes());
		client.setRetryCount(4);
		client.setReadTimeout(3000);
		client.setRequestStream(new ByteArrayInputStream("data".getBytes()));
		client.execute();
		assertEquals("headdata", client.getResponseText());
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
