/*
 * Builds the Authorization line once from the given AuthScheme when init runs, and getAuthLine
 * returns it. Before init, or with a null scheme, getAuthLine returns null.
 */
package com.sollavik.rest.client;

import com.sollavik.rest.auth.bo.AuthScheme;

public class SimpleAuthenticationProvider implements IAuthenticationProvider {
	private AuthScheme authScheme;
	private String authLine;

	public SimpleAuthenticationProvider(AuthScheme authScheme) {
		this.authScheme = authScheme;
	}

	public void init(RestfulRequest request) {
		// The null check on authLine makes repeated init calls keep the first computed value.
		if (authScheme != null && authLine == null) {
			authLine = authScheme.toAuthLineData();
		}
	}

	public String getAuthLine(RestfulRequest request) {
		return authLine;
	}

	/**
	 * Always false, so a 401 is never retried with this provider.
	 */
	public boolean recover401(RestfulRequest request) {
		return false;
	}
}
