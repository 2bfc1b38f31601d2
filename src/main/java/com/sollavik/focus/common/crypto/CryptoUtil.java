/*
 * Two uses of AES. One is streaming encryption of data under a key the caller generates and keeps.
 * The other is string encryption under one process-wide text key that encrypt and decrypt share,
 * rendered as hex digits. Both use ECB with PKCS5 padding, so the output length is the input
 * length rounded up to the next multiple of 16 bytes.
 */
package com.sollavik.focus.common.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * AES helpers: job data files are encrypted with a fresh secret key, and job passwords and other
 * short values sent between director and listeners with the shared text key, as hex digits.
 */
public class CryptoUtil
{
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SecretKey textKey;

	public static SecretKey generateSecretKey(int bits) throws GeneralSecurityException
	{
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(bits);
		return generator.generateKey();
	}

	/**
	 * Encrypts the whole input stream to the output stream; the output stream is closed at the end.
	 */
	public static void encrypt(InputStream in, OutputStream out, SecretKey key) throws GeneralSecurityException, IOException
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Closing the cipher stream writes the final padded block and closes out. The input stream
		// stays open for the caller.
		try (OutputStream cipherOut = new CipherOutputStream(out, cipher)) {
			in.transferTo(cipherOut);
		}
	}

	public static String encrypt(String text)
	{
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getTextKey());
			// Upper-case hex. For example, "abc" (3 bytes) pads to one 16-byte block, which is 32
			// hex digits. A null text throws NullPointerException, which is not caught here.
			return Hex.encodeHexString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), false);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text that encrypt(String) turned into the given hex digits, or "" when they are not such
	 * a value.
	 */
	public static String decrypt(String encrypted)
	{
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getTextKey());
			// Any failure gives "", including null input, odd-length or non-hex text, and bad
			// padding. Surrounding whitespace is trimmed first.
			return new String(cipher.doFinal(Hex.decodeHex(encrypted.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static synchronized SecretKey getTextKey() throws GeneralSecurityException
	{
		if (textKey == null) {
			// Built once and then kept. The first 16 bytes of the SHA-256 digest of the class name
			// form an AES-128 key, so every process running this class derives the same key.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(CryptoUtil.class.getName().getBytes(StandardCharsets.UTF_8));
			textKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		}
		return textKey;
	}
}
