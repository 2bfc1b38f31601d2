package com.sollavik.focus.tools.common.util;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllManagers {
	
	/**
	 * Returns the default-algorithm trust managers, initialised from a null KeyStore, which
	 * selects the platform's default trust store.
	 */
	public static TrustManager[] createTrustAllManagers() {

		Logger.log(Level.FINE, "Constructing trust managers..." );
		
		// Use the platform's default trust managers, which validate
		// certificates against the default trust store.
		TrustManager[] allTrustingManagers;
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			allTrustingManagers = tmf.getTrustManagers();
		}
		catch ( GeneralSecurityException e ) {
			// A missing algorithm or a failed init is wrapped as unchecked, so callers never get
			// null back.
			throw new IllegalStateException("Unable to construct trust managers", e);
		}
		
		Logger.log(Level.FINE, "... constructed." );
		
		return allTrustingManagers;
	}
}
