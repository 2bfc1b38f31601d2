/*
 * Parses a Digest Authorization header into public fields, recomputes the expected response from a
 * user's stored password, and accepts each nonce count only once through NonceRegistry. authorize
 * chains the header parsing, the UserList lookup and verify. generateNonce and generateOpaque
 * supply the random values for a challenge.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.crypto.Md5Hasher;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP Digest (RFC 2617, MD5, qop "auth") Authorization header and its check.
 */
public class DigestAuthorization
{
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Matches one key=value pair whose value is quoted or bare: from username="admin", nc=00000001
	 * it yields username→admin and nc→00000001. A quoted value cannot hold a quote.
	 */
	private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

	public String userName;
	public String realm;
	public String nonce;
	public String uri;
	public String response;
	public String qop;
	public String nonceCount;
	public String clientNonce;

	/**
	 * Parses the fields of a "Digest ..." Authorization header; fields it lacks stay null.
	 */
	public DigestAuthorization(String header) {
		if (header == null || !header.regionMatches(true, 0, "Digest ", 0, 7)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		Matcher m = PARAM.matcher(header.substring(7));
		while (m.find()) {
			// Keys are lowercased so "NC" and "nc" both match, and a repeated key keeps its last
			// value.
			params.put(m.group(1).toLowerCase(), (m.group(2) != null) ? m.group(2) : m.group(3));
		}
		userName = params.get("username");
		realm = params.get("realm");
		nonce = params.get("nonce");
		uri = params.get("uri");
		response = params.get("response");
		qop = params.get("qop");
		nonceCount = params.get("nc");
		clientNonce = params.get("cnonce");
	}

	/**
	 * Checks the Authorization header of a request against the user list.
	 *
	 * @param requestHeaders the request headers, with the request method under "HttpMethod"
	 */
	public static boolean authorize(Map<String, String> requestHeaders) {
		DigestAuthorization auth = new DigestAuthorization(requestHeaders.get("Authorization"));
		if (auth.userName == null || auth.response == null) {
			return false;
		}
		UserAccount account = new UserList().getUser(auth.userName);
		// The stored password enters HA1, so the account must hold it as plain text; the method
		// comes from the "HttpMethod" entry.
		return account != null && auth.verify(requestHeaders.get("HttpMethod"), "", account.password);
	}

	/**
	 * True when the response matches the password, for a nonce this server handed out and a
	 * nonce count not used before.
	 */
	public boolean verify(String method, String entityBody, String password) {
		if (userName == null || response == null || nonce == null || uri == null || password == null) {
			return false;
		}
		// HA1 is MD5 of user:realm:password and HA2 is MD5 of method:uri, both as hex text.
		String ha1 = Md5Hasher.md5Hex(userName + ":" + realm + ":" + password);
		String ha2 = Md5Hasher.md5Hex(method + ":" + uri);
		String expected;
		if (qop == null) {
			expected = Md5Hasher.md5Hex(ha1 + ":" + nonce + ":" + ha2);
		} else {
			expected = Md5Hasher.md5Hex(ha1 + ":" + nonce + ":" + nonceCount + ":" + clientNonce + ":" + qop + ":" + ha2);
		}
		// The hex digests are compared without regard to case. The nonce is checked last, so only
		// a correct response uses up the nonce count.
		return expected.equalsIgnoreCase(response)
				&& NonceRegistry.getInstance().accept(nonce, (qop == null) ? null : nonceCount);
	}

	public static String generateNonce() {
		return randomHex(16);
	}

	public static String generateOpaque() {
		return randomHex(16);
	}

	/**
	 * Each byte gives two lowercase hex digits, so 16 bytes make a 32-character value.
	 */
	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder(bytes * 2);
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
