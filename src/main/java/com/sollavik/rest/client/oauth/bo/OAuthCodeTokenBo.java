/*
 * Holds the inputs for an authorization-code token request, which OAuthRestClient.getToken reads
 * into form parameters. All string fields start out null.
 */
package com.sollavik.rest.client.oauth.bo;

public class OAuthCodeTokenBo {
	private String url;
	private String client_id = null;
	private String client_secret = null;
	private String authCode = null;
	private String redirect_uri = null;
	/**
	 * Defaults to false, which getToken sends as access_type "online"; true sends "offline".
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

	public String getAuthCode() {
		return authCode;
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

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setRefreshTokenEnabled(boolean refreshTokenEnabled) {
		this.refreshTokenEnabled = refreshTokenEnabled;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}
}
