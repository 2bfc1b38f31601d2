/*
 * Holds the inputs for a refresh-token grant. The password provider fills it by copying the URL,
 * client credentials and refresh flag from its password bo, adding the refresh token from its last
 * token reply.
 */
package com.sollavik.rest.client.oauth.bo;

public class OAuthRefreshTokenBo {
	private String url;
	private String client_id = null;
	private String client_secret = null;
	private String refreshToken = null;
	/**
	 * getToken maps this to access_type, "offline" when true.
	 */
	private boolean refreshTokenEnabled = false;

	public String getUrl() {
		return url;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getClient_secret() {
		return client_secret;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public boolean isRefreshTokenEnabled() {
		return refreshTokenEnabled;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setClient_secret(String client_secret) {
		this.client_secret = client_secret;
	}

	public void setRefreshToken(String refresh_token) {
		this.refreshToken = refresh_token;
	}

	public void setRefreshTokenEnabled(boolean refreshTokenEnabled) {
		this.refreshTokenEnabled = refreshTokenEnabled;
	}
}
