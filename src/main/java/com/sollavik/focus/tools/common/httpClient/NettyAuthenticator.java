package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Subclass of Authenticator so we can intercept password prompts.
 * 
 */
class NettyAuthenticator extends Authenticator {
	private String username = null;
	private String password = null;
	private ServerSettings proxySettings = null;

	final NettyHttpClient owner;

	public NettyAuthenticator(NettyHttpClient owner, String username,
			String password, ServerSettings proxySettings) {
		super();
		this.owner = owner;
		this.username = username;
		this.password = password;
		this.proxySettings = proxySettings;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {

		// Lookups from all instances go through the static NettyHttpClient.lock one at a time. The
		// same monitor guards resetAuthenticatorCache.
		synchronized (NettyHttpClient.lock) {
			String user, password;

			Logger.log(Level.FINER,
					"In getPasswordAuthentication(), getRequestingHost is  : "
							+ getRequestingHost());
			Logger.log(Level.FINER,
					"In getPasswordAuthentication(), getRequestorType is   : "
							+ getRequestorType());
			RequestorType requestor = getRequestorType();
			if (getRequestingPrompt() != null) {
				Logger.log(Level.FINER,
						"In getPasswordAuthentication(), getRequestingPrompt is: "
								+ getRequestingPrompt());
			}
			Logger.log(Level.FINER,
					"In getPasswordAuthentication(), getRequestingScheme is: "
							+ getRequestingScheme());

			// Starts from empty strings, so the server branch still returns a value when no
			// credentials were configured.
			user = "";
			password = "";
			if (requestor.equals(RequestorType.SERVER)) {
				/*
				 * We were asked by the HTTP server, so use the credentials we
				 * were configured with:
				 */
				if (username != null) {
					user = this.username;
				}
				if (this.password != null) {
					password = this.password;
				}
			}
			else {
				// Any requestor other than SERVER is handled as a proxy request. Both the owner's
				// useProxy flag and active proxy settings are required.
				if (owner.useProxy == false || proxySettings == null
						|| proxySettings.isActive() == false) {
					/*
					 * We were asked by a proxy server, but we don't have Proxy
					 * Info or Proxy Auth enabled, so return empty
					 * username/password so we don't retry for nothing:
					 */
					user = "";
					password = "";
				}
				else {
					/*
					 * We were asked by the proxy server and we have Proxy Info
					 * enabled, so use the Proxy User/Password:
					 */
					user = proxySettings.getUsername();
					password = proxySettings.getPassword();
				}
			}
			// The password is never written to the log, only the user name.
			Logger.log(Level.FINER, "Returning PasswordAuthentication( " + user
					+ ", ******** )");
			return new PasswordAuthentication(user, password.toCharArray());
		}
	}
}
