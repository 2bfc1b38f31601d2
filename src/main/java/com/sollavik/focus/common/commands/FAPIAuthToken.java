package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.PtsAuthTokenSeed;

import java.security.NoSuchAlgorithmException;

/**
 * The class FAPIAuthToken is used by clients of each FAPI to compute the FAPI
 * authentication token and is also used by the FAPI server to recreate this
 * token and compare it to the authentication token provided in the FAPI
 * request.
 */

public class FAPIAuthToken {
	/**
	 * Client and server must hash with the same algorithm; changing it changes every token.
	 */
	public static final String HASH_FUNCTION_NAME = "SHA-256";
	private final String hashToken;
	
	/**
	 * The current seed is refreshed when expired, so the token is built from the same settings and
	 * seed the server would use.
	 */
	public FAPIAuthToken() {
		String softwareSerialNumber = ServerSettings.getSoftwareSerialNumber();
		String ptsAuthSecret = ServerSettings.getPTSAuthSecret();
		PtsAuthTokenSeed seed = new PtsAuthTokenSeed();
		if (seed.isExpired2())
			seed = seed.updateTokenSeed();
		hashToken = initHash(softwareSerialNumber, ptsAuthSecret, seed.getSeed());
	}
/**
 * Constructs a FAPIAuthToken 
 * @param softwareSerialNumber - the software serial number
 * @param ptsAuthSecret - the PTS authentication secret string
 * @param authSeed - the 'seed' value
 */	
	public FAPIAuthToken(	String softwareSerialNumber,
												String ptsAuthSecret,
												String authSeed) {
    hashToken = initHash(  softwareSerialNumber,
												ptsAuthSecret,
												authSeed);
	}

	private String initHash(	String softwareSerialNumber,
									String ptsAuthSecret,
									String authSeed) {
	String returnStr = null;
	try {
		// The order and ":" separators are part of the token; serial "S", secret "P" and seed "R"
		// hash the string "S:P:R".
		String dataStr = softwareSerialNumber+":"+ptsAuthSecret+":"+authSeed;
		Logger.log(Level.FINER,"FAPIAuthToken is computing hash of message string using hash function: " + HASH_FUNCTION_NAME);
		// A SHA-256 digest is 32 bytes, so a hex encoding of it is 64 characters.
		returnStr = CryptoSupport.hexDigest(dataStr,HASH_FUNCTION_NAME);
		Logger.log(Level.FINER,"FAPIAuthToken has computed hash value: " + returnStr);
	} catch (NoSuchAlgorithmException e) {
	//Ignore this since we intentionally hardcode the algorithm name
	}
    return returnStr;
	}
	
/**
 * Returns the hex encoded hash of the message: SWSN ":" PTS_AUTH_SECRET ":"
 * RAND_SEED using the HASH_FUNCTION_NAME
 * 
 * @return the hex encoded hash, or null if it could not be computed
 */
	public String getHash() {
		return hashToken;
	}

}
