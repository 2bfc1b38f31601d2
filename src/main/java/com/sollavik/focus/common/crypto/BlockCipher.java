/*
 * Wraps a DES key and runs one ECB pass without padding per call. A new Cipher is built each time,
 * so calls share no cipher state.
 */
package com.sollavik.focus.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One DES stage over 8-byte blocks with an 8-byte key; TripleLayerCipher chains three of them.
 */
public class BlockCipher
{
	private final SecretKeySpec key;

	public BlockCipher(byte[] key)
	{
		this.key = new SecretKeySpec(key, "DES");
	}

	/**
	 * Encrypts or decrypts one 8-byte block.
	 */
	public byte[] process(byte[] block, boolean encrypt)
	{
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			// A block whose length is not a multiple of 8 fails here. That checked failure, like
			// any other, surfaces as IllegalStateException.
			return cipher.doFinal(block);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
