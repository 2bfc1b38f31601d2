/*
 * Converts between text or bytes and Base64 with the commons-codec Base64 class, reading and
 * writing text as UTF-8.
 */
package com.sollavik.focus.common.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 for texts (UTF-8) and bytes.
 */
public class Base64Codec
{
	public static String encode(String text)
	{
		return Base64.encodeBase64String(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String encoded)
	{
		// Base64 text is plain ASCII, so its bytes are taken as ASCII before decoding.
		return new String(decode(encoded.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
	}

	public static byte[] decode(byte[] encoded)
	{
		return Base64.decodeBase64(encoded);
	}
}
