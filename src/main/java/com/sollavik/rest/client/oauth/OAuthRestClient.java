/*
 * Posts OAuth token requests, one getToken overload per grant type: authorization code, password
 * and refresh token. Each overload builds a form-encoded body with the Oltu request builder from a
 * bo holder, wraps it in a POST RestfulRequest and parses the reply through the inherited
 * sendRequest into an OAuthTokenPojo. An optional proxy is the only state, and it is exposed
 * through getProxyServer. OAuthPasswordTokenAuthenticationProvider creates one of these per token
 * call and shuts it down afterward.
 */
package com.sollavik.rest.client.oauth;

import com.sollavik.rest.client.AbstractRestClient;
import com.sollavik.rest.client.HttpMethod;
import com.sollavik.rest.client.ProxyServer;
import com.sollavik.rest.client.RestClientException;
import com.sollavik.rest.client.RestfulRequest;
import com.sollavik.rest.client.oauth.bo.OAuthCodeTokenBo;
import com.sollavik.rest.client.oauth.bo.OAuthPasswordTokenBo;
import com.sollavik.rest.client.oauth.bo.OAuthRefreshTokenBo;
import com.sollavik.rest.client.oauth.pojo.OAuthTokenPojo;

import lombok.SneakyThrows;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;

public class OAuthRestClient extends AbstractRestClient {

	private ProxyServer proxyServer = null;

	/**
	 * Every instance, including one made through the proxy constructor, starts with the debug flag
	 * on.
	 */
	public OAuthRestClient() {
		setDebugFlag(true);
	}

	public OAuthRestClient(ProxyServer proxyServer) {
		this();
		this.proxyServer = proxyServer;
	}

	@Override
	public ProxyServer getProxyServer() {
		return proxyServer;
	}

	@Override
	public boolean isSslPermissive() {
		return false;
	}

	/**
	 * No base URL is supplied, so each request's path URL carries the full token endpoint taken
	 * from the bo.
	 */
	@Override
	public String getBaseUrl() {
		return null;
	}

	/**
	 * A failed fetch throws RestClientException; with an HTTP error it carries the status.
	 */
	@SneakyThrows
	public OAuthTokenPojo getToken(OAuthCodeTokenBo bo) throws RestClientException {
		OAuthClientRequest f;
		try {
			// access_type is "offline" when the bo enables refresh tokens and "online" otherwise.
			f = OAuthClientRequest
					.tokenLocation(bo.getUrl())
					.setGrantType(GrantType.AUTHORIZATION_CODE)
					.setClientId(bo.getClient_id())
					.setClientSecret(bo.getClient_secret())
					.setCode(bo.getAuthCode())
					.setRedirectURI(bo.getRedirect_uri())
					.setParameter("access_type", bo.isRefreshTokenEnabled() ? "offline" : "online")
					.buildBodyMessage();
		} catch (OAuthSystemException e1) {
			// A builder failure is wrapped so that callers handle a single exception type; no HTTP
			// status is involved here.
			throw new RestClientException(e1);
		}

		RestfulRequest rr = new RestfulRequest();
		rr.setMethod(HttpMethod.POST);
		// The location is the token endpoint given in the bo, passed to tokenLocation above.
		rr.setPathUrl(f.getLocationUri());
		rr.setPayload(f.getBody());
		// buildBodyMessage produced a URL-encoded form body, so the content type is overridden to
		// match it.
		rr.setOverrideContentType("application/x-www-form-urlencoded");
		return sendRequest(rr, OAuthTokenPojo.class);
	}

	@SneakyThrows
	public OAuthTokenPojo getToken(OAuthPasswordTokenBo bo) throws RestClientException {
		// Password grant, used by the provider's init and as its fallback when a refresh fails.
		OAuthClientRequest f;
		try {
			f = OAuthClientRequest
					.tokenLocation(bo.getUrl())
					.setGrantType(GrantType.PASSWORD)
					.setClientId(bo.getClient_id())
					.setClientSecret(bo.getClient_secret())
					.setUsername(bo.getUsername())
					.setPassword(bo.getPassword())
					.setParameter("access_type",  bo.isRefreshTokenEnabled() ? "offline" : "online")
					.buildBodyMessage();
		} catch (OAuthSystemException e1) {
			throw new RestClientException(e1);
		}

		RestfulRequest rr = new RestfulRequest();
		rr.setMethod(HttpMethod.POST);
		rr.setPathUrl(f.getLocationUri());
		rr.setPayload(f.getBody());
		rr.setOverrideContentType("application/x-www-form-urlencoded");
		return sendRequest(rr, OAuthTokenPojo.class);

	}

	/**
	 * Refresh-token grant. The provider falls back to the password grant when this throws with
	 * BAD_REQUEST and gives up on any other status.
	 */
	@SneakyThrows
	public OAuthTokenPojo getToken(OAuthRefreshTokenBo bo) throws RestClientException {
		OAuthClientRequest f;
		try {
			f = OAuthClientRequest
					.tokenLocation(bo.getUrl())
					.setGrantType(GrantType.REFRESH_TOKEN)
					.setClientId(bo.getClient_id())
					.setClientSecret(bo.getClient_secret())
					.setRefreshToken(bo.getRefreshToken())
					.setParameter("access_type", bo.isRefreshTokenEnabled() ? "offline" : "online")
					.buildBodyMessage();
		} catch (OAuthSystemException e1) {
			throw new RestClientException(e1);
		}

		RestfulRequest rr = new RestfulRequest();
		rr.setMethod(HttpMethod.POST);
		rr.setPathUrl(f.getLocationUri());
		rr.setPayload(f.getBody());
		rr.setOverrideContentType("application/x-www-form-urlencoded");
		return sendRequest(rr, OAuthTokenPojo.class);
	}
}
