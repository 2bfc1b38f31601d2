/*
 * Keeps its own copy of the bytes and converts them to and from hexadecimal text with
 * commons-codec Hex.
 */
package com.sollavik.focus.common.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Holds binary data (such as a stored RSA key) and its text form, hexadecimal digits.
 */
public class BinaryEncoder
{
	private final byte[] data;

	public BinaryEncoder(byte[] data)
	{
		this.data = data.clone();
	}

	/**
	 * @throws IllegalArgumentException when the text is not hexadecimal
	 */
	public BinaryEncoder(String text)
	{
		try {
			// Surrounding blanks are ignored; an odd length or a non-hex character becomes
			// IllegalArgumentException.
			this.data = Hex.decodeHex(text.trim());
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public byte[] toBytes()
	{
		return data.clone();
	}

	@Override
	public String toString()
	{
		// Upper-case digits: the bytes 0x0A, 0xFF give "0AFF".
		return Hex.encodeHexString(data, false);
	}
}
