/*
 * Checks both CryptoUtil paths. A string password must encrypt to something different and decrypt
 * back, non-ASCII characters included, while text that is not hex decrypts to an empty string. A
 * stream encrypted with a generated key must decrypt with a plain AES/ECB/PKCS5Padding cipher and
 * that key, so the stream output carries nothing before or after the ciphertext.
 */
package com.sollavik.focus.common.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class CryptoUtilTest {

	@Test
	void jobPasswordEncryptsToHexAndDecryptsBack() {
		String encrypted = CryptoUtil.encrypt("s3cret pässword");
		assertNotEquals("s3cret pässword", encrypted);
		assertEquals("s3cret pässword", CryptoUtil.decrypt(encrypted));
		assertEquals("", CryptoUtil.decrypt("not hex"));
	}

	@Test
	void jobFileIsEncryptedWithTheSecretKey() throws Exception {
		SecretKey key = CryptoUtil.generateSecretKey(128);
		byte[] data = "print job data".getBytes();
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		CryptoUtil.encrypt(new ByteArrayInputStream(data), encrypted, key);

		// decrypted as FileEncryptor does, with the symmetric transformation
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// doFinal takes the whole output at once and checks the padding, so extra bytes around the
		// ciphertext would make it throw or return different data.
		assertArrayEquals(data, cipher.doFinal(encrypted.toByteArray()));
	}
}
