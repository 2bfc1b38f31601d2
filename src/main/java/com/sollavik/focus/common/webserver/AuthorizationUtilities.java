/*
 * Turns a Basic Authorization header into an AdminCredentials pair of user name and password.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.util.Base64Codec;

/**
 * Reads HTTP Authorization headers.
 */
public final class AuthorizationUtilities
{
	private AuthorizationUtilities() {
	}

	/**
	 * The user name and password of a "Basic" Authorization header, or null when the header is
	 * missing, of another scheme or not decodable.
	 */
	public static AdminCredentials parseAuthorization(String header) {
		// The scheme word is matched without regard to case, so "basic ..." is accepted too.
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String decoded;
		try {
			decoded = Base64Codec.decode(header.substring(6).trim());
		} catch (Exception e) {
			return null;
		}
		// The text is split at the first colon only, so "admin:a:b" gives user "admin" and
		// password "a:b"; text with no colon yields null.
		int colon = (decoded == null) ? -1 : decoded.indexOf(':');
		if (colon < 0) {
			return null;
		}
		return new AdminCredentials(decoded.substring(0, colon), decoded.substring(colon + 1));
	}
}
