/*
 * Round-trips one 8-byte block through TripleLayerCipher on a single instance.
 */
package com.sollavik.focus.common.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TripleLayerCipherTest {

	@Test
	void blockEncryptsAndDecryptsBack() {
		TripleLayerCipher cipher = new TripleLayerCipher();
		byte[] block = "Key=Val\n".getBytes();
		// The clone keeps block intact in case encrypt works in place on its argument.
		byte[] encrypted = cipher.encrypt(block.clone());
		assertFalse(Arrays.equals(block, encrypted));
		assertArrayEquals(block, cipher.decrypt(encrypted));
	}
}
