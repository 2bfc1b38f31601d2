/*
 * Encrypts and decrypts byte arrays in three BlockCipher passes built from three fixed 64-bit
 * keys. encrypt runs the keys in order one, two, three with process flags true, false, true.
 * decrypt mirrors this, running keys three, two, one with flags false, true, false. All cipher
 * objects are static and shared by every instance.
 */
package com.sollavik.focus.common.crypto;

public class TripleLayerCipher {

	private static byte[] keyOne = longToBytes(1383827165325090801L);
	private static byte[] keyTwo = longToBytes(1023040812745559411L);
	private static byte[] keyThree = longToBytes(-4568871718369325767L);

	/**
	 * These must stay below the key fields: static initializers run in textual order, so a cipher
	 * declared earlier would receive a null key.
	 */
	private static BlockCipher encryptorOne = new BlockCipher(keyOne);
	private static BlockCipher encryptorTwo = new BlockCipher(keyTwo);
	private static BlockCipher encryptorThree = new BlockCipher(keyThree);
	private static BlockCipher decryptorOne = new BlockCipher(keyThree);
	private static BlockCipher decryptorTwo = new BlockCipher(keyTwo);
	private static BlockCipher decryptorThree = new BlockCipher(keyOne);

	/**
	 * Encrypts the supplied data with three sequential cipher operations.
	 * 
	 * @param data
	 *            the data to be encrypted
	 * @return the encrypted byte array
	 */
	public byte[] encrypt(byte[] data) {

		// on encryption sequentially apply keyOne, keyTwo, keyThree
		data = encryptorOne.process(data, true);
		data = encryptorTwo.process(data, false);
		data = encryptorThree.process(data, true);
		return data;
	}

	/**
	 * Decrypts the supplied data with three sequential cipher operations,
	 * reversing {@link #encrypt(byte[])}.
	 * 
	 * @param data
	 *            the data to be decrypted
	 * @return the decrypted byte array
	 */
	public byte[] decrypt(byte[] data) {

		// on decryption sequentially apply keyThree, keyTwo, keyOne
		data = decryptorOne.process(data, false);
		data = decryptorTwo.process(data, true);
		data = decryptorThree.process(data, false);
		return data;
	}

	/**
	 * Utility method for converting a <code>long</code> into a byte array.
	 * 
	 * @param x
	 *            the long to convert
	 * @return the byte array equivalent
	 */
	private static byte[] longToBytes(long x) {

		// Writes the long most significant byte first: 0x0102030405060708L becomes {1, 2, 3, 4, 5,
		// 6, 7, 8}.
		byte[] data = new byte[8];
		data[0] = (byte) ((x >> 56) & 0xFF);
		data[1] = (byte) ((x >> 48) & 0xFF);
		data[2] = (byte) ((x >> 40) & 0xFF);
		data[3] = (byte) ((x >> 32) & 0xFF);
		data[4] = (byte) ((x >> 24) & 0xFF);
		data[5] = (byte) ((x >> 16) & 0xFF);
		data[6] = (byte) ((x >> 8) & 0xFF);
		data[7] = (byte) ((x) & 0xFF);

		return data;
	}
}
