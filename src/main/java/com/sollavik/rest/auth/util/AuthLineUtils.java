/*
 * Turns an HTTP Authorization header value into an AuthScheme object. detectType picks the scheme
 * by checking whether the header starts with a type name followed by a space, trying each name in
 * the authLineTypes list that the singleton fills once at construction. retrieveAuthLine then
 * strips that prefix. For the Basic, PonSiteAuth and CpsAdminAuth group it base64-decodes the rest
 * before handing it to the matching factory; other types get the token without decoding. A null
 * header yields null, and a header that matches no known prefix is wrapped whole as
 * OtherAuthScheme.
 */
package com.sollavik.rest.auth.util;

import com.sollavik.rest.auth.bo.AuthLineType;
import com.sollavik.rest.auth.bo.AuthScheme;
import com.sollavik.rest.auth.bo.ClientSWKeyAuthScheme;
import com.sollavik.rest.auth.bo.CpsAdminAuth;
import com.sollavik.rest.auth.bo.OAuthBearer;
import com.sollavik.rest.auth.bo.OtherAuthScheme;
import com.sollavik.rest.auth.bo.PdsSerialNumberAuth;
import com.sollavik.rest.auth.bo.PonSiteAuth;
import com.sollavik.rest.auth.bo.UsernamePasswordBasic;

import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthLineUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(AuthLineUtils.class);

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and this instance's
	 * constructor runs once.
	 */
	private static AuthLineUtils authLineUtils = new AuthLineUtils();

	// All allowed authentication line types
	private List<AuthLineType> authLineTypes = null;

	/**
	 * constructor for singleton
	 */
	protected AuthLineUtils() {
		authLineTypes = AuthLineType.values();
		// NONE and OTHER are removed so detectType never matches them as prefixes; they are only
		// ever returned as its fallbacks.
		authLineTypes.remove(AuthLineType.NONE);
		authLineTypes.remove(AuthLineType.OTHER);
	}

	/**
	 * Singleton instance
	 */
	public static AuthLineUtils getInstance() {
		return (authLineUtils);
	}

	/**
	 * retrieve an AuthScheme from an Authorization Header String.
	 * 
	 * @param authLine
	 * @return
	 */
	public AuthScheme retrieveAuthLine(String authLine) {
		// NONE comes back only for a null header; any non-null text is at least OTHER.
		AuthLineType type = detectType(authLine);

		// When no authorization header, return null.
		if (type == AuthLineType.NONE) {
			return (null);
		}

		// Basic, PonSiteAuth and CpsAdminAuth
		if (type == AuthLineType.BASIC || type == AuthLineType.PON_SITE_AUTH || type == AuthLineType.CPS_ADMIN_AUTH) {
			// Skips the type name and its single following space; for a name of length 5 the
			// payload starts at index 5 + 1 = 6. detectType already checked that the header starts
			// with the name plus a space, so this index cannot run past the end.
			String base64PlusEnc = authLine.substring(type.getName().length() + 1);

			try {
				// Both getBytes and new String use the platform default charset. If decoding
				// throws, base64PlusEnc still holds the raw text and is parsed as it is.
				byte[] textBytes = Base64.decodeBase64(base64PlusEnc.getBytes());
				base64PlusEnc = new String(textBytes);
			} catch (Exception e) {
				LOGGER.debug("Error trying to decode base64", e);
				// this error is ok, we'll fall back to treating as non-base64...
			}

			if (type == AuthLineType.BASIC) {
				return (UsernamePasswordBasic.fromAuthLineData(base64PlusEnc));
			} else if (type == AuthLineType.PON_SITE_AUTH) {
				return (PonSiteAuth.fromAuthLineData(base64PlusEnc));
			} else if (type == AuthLineType.CPS_ADMIN_AUTH) {
				return (CpsAdminAuth.fromAuthLineData(base64PlusEnc));
			}

		} else if (type == AuthLineType.CS_KEY) {
			// This token is passed on without base64 decoding, as are the bearer and serial number
			// tokens below.
			String base64Plus = authLine.substring(AuthLineType.CS_KEY.getName().length() + 1);
			return (new ClientSWKeyAuthScheme(base64Plus));
		} else if (type == AuthLineType.OAUTH_BEARER) {
			String base64Plus = authLine.substring(AuthLineType.OAUTH_BEARER.getName().length() + 1);
			return (new OAuthBearer(base64Plus));
		} else if (type == AuthLineType.PDS_SN_AUTH) {
			String base64Plus = authLine.substring(AuthLineType.PDS_SN_AUTH.getName().length() + 1);
			return (new PdsSerialNumberAuth(base64Plus));
		} else if (type == AuthLineType.OTHER) {
			return (new OtherAuthScheme(authLine));
		}

		// Reached only for a detected type that has no branch above.
		return (null);
	}

	/**
	 * detect the type of authLine without parsing it
	 * 
	 * @param authLine
	 * @return
	 */
	protected AuthLineType detectType(String authLine) {
		// defaults to none
		AuthLineType type = AuthLineType.NONE;
		if (authLine == null) {
			return (type);
		}

		// Use authLineTypes list to check if authLine startsWith....
		for (AuthLineType trialAuthType : authLineTypes) {
			String prefix = trialAuthType.getName();
			// Matching is case-sensitive and needs the space after the name, so a header holding
			// only a type name becomes OTHER.
			if (authLine.startsWith(prefix + " ")) {
				type = trialAuthType;
				// The first match in list order wins.
				break;
			}
		}
		// If no type found but some authLine is there, defaults to OTHER
		if (type == AuthLineType.NONE) {
			type = AuthLineType.OTHER;
		}

		return (type);
	}

}
