/*
 * Mutable bean holding the endpoint and the client and user credentials for a password-grant token
 * request. Every string starts null, the flag starts false, and no setter checks its input.
 */
package com.sollavik.rest.client.oauth.bo;

/**
 * Inputs for a password grant. refreshTokenEnabled starts false, so access_type is online unless
 * it is set.
 */
public class OAuthPasswordTokenBo {
	private String url;
	private String client_id = null;
	private String client_secret = null;
	private String username = null;
	private String password = null;
	private boolean refreshTokenEnabled = false;

	public String getUrl() {
		return url;
	}

	/**
	 * The underscore accessors give bean properties named client_id and client_secret, the same
	 * spelling as the OAuth request parameters.
	 */
	public String getClient_id() {
		return client_id;
	}

	public String getClient_secret() {
		return client_secret;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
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

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRefreshTokenEnabled(boolean refreshTokenEnabled) {
		this.refreshTokenEnabled = refreshTokenEnabled;
	}
}
