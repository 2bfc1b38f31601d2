/*
 * Bean that receives the token reply: by bean naming, its underscore accessors bind to the
 * access_token and refresh_token keys, and each stays null when the reply lacks it.
 */
package com.sollavik.rest.client.oauth.pojo;

/**
 * The token endpoint's JSON reply. Other fields of the reply (token_type, expires_in, ...) are
 * skipped by the reader.
 */
public class OAuthTokenPojo {
	private String access_token = null;
	private String refresh_token = null;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
}
