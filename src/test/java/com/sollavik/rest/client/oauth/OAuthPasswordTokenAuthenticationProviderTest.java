/*
 * Checks OAuthPasswordTokenAuthenticationProvider against a real token endpoint and a protected
 * resource. The endpoint records each form body and answers a password grant with access token A1
 * and any other grant with A2. The resource accepts only "Bearer A2", so the first request,
 * carrying A1, always gets a 401. "hello" can therefore come back only if the provider refreshes
 * its token and the client retries the request.
 */
package com.sollavik.rest.client.oauth;

import static org.junit.jupiter.api.Assertions.*;

import com.sollavik.rest.client.HttpMethod;
import com.sollavik.rest.client.RestClient;
import com.sollavik.rest.client.RestfulRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OAuthPasswordTokenAuthenticationProviderTest {

	/**
	 * Sends the given status and UTF-8 body with its exact length and closes the exchange; both
	 * contexts reply through it.
	 */
	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** A caller's client for a resource guarded by the token. */
	static class ResourceClient extends RestClient {
		/**
		 * Builds a GET for the full URL and returns the body as a String; the test relies on
		 * sendRequest applying the provider set on the client.
		 */
		String get(String url) throws Exception {
			RestfulRequest rr = new RestfulRequest();
			rr.setMethod(HttpMethod.GET);
			rr.setPathUrl(url);
			return sendRequest(rr, String.class);
		}
	}

	@Test
	void fetchesTokenAndRecoversA401ByRefresh() throws Exception {
		// Form bodies in the order the endpoint received them, so the first grant and the one
		// after the 401 can be checked separately.
		List<String> grants = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/token", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			grants.add(form);
			reply(ex, 200, form.contains("grant_type=password")
					? "{\"access_token\":\"A1\",\"refresh_token\":\"R1\",\"token_type\":\"bearer\"}"
					: "{\"access_token\":\"A2\",\"refresh_token\":\"R2\"}");
		});
		// Any token but A2, A1 included, gets a 401, which forces the refresh path.
		server.createContext("/resource", ex -> reply(ex, "Bearer A2".equals(ex.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, "hello"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			OAuthPasswordTokenAuthenticationProvider provider =
					new OAuthPasswordTokenAuthenticationProvider(base + "/token", "cid", "secret", "user", "pass", true);
			ResourceClient client = new ResourceClient();
			client.setAuthenticationProvider(provider);
			assertEquals("hello", client.get(base + "/resource"));
			// Exactly two token requests are expected: the password grant and one refresh after
			// the 401; a third would mean a needless fetch or a repeated refresh.
			assertEquals(2, grants.size());
			assertTrue(grants.get(0).contains("grant_type=password") && grants.get(0).contains("username=user"), grants.get(0));
			// The second request must be a refresh_token grant with access_type=offline, not a new
			// password grant.
			assertTrue(grants.get(1).contains("grant_type=refresh_token") && grants.get(1).contains("access_type=offline"), grants.get(1));
			// The provider must keep the refreshed token, so later requests carry A2.
			assertEquals("A2", provider.getAuthTokenPojo().getAccess_token());
		} finally {
			server.stop(0);
		}
	}
}
