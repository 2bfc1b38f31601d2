/*
 * Host name verifier whose verify returns true for every host and session, so the name check never
 * rejects a connection.
 */
package com.sollavik.focus.tools.common.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name, for connections whose certificates are all trusted.
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
