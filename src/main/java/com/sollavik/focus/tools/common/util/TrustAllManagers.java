/*
 * Builds an array with one X509TrustManager whose client and server checks return without
 * inspecting the chain, so every certificate is accepted, logging at FINE before and after.
 */
package com.sollavik.focus.tools.common.util;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllManagers {
	
	/**
	 * Returns one trust manager that accepts every certificate chain, self-signed or not.
	 */
	public static TrustManager[] createTrustAllManagers() {

		Logger.log(Level.FINE, "Constructing trust managers..." );
		
		TrustManager[] allTrustingManagers = new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			// The empty array lists no accepted certificate authorities.
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		
		Logger.log(Level.FINE, "... constructed." );
		
		return allTrustingManagers;
	}
}
