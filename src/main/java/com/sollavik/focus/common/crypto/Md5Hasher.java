/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters. md5Hex has
 * padToBlocks pack the string's bytes into padded little-endian 32-bit words. It then runs each
 * 16-word block through four rounds of sixteen steps built from md5F, md5G, md5H and md5I. Each of
 * these applies its own boolean mix and passes the shared add-rotate-add work to md5Step. All sums
 * wrap modulo 2^32 through addUnsigned, and toHex turns the four final state words into text;
 * everything is static and keeps no state between calls.
 */
package com.sollavik.focus.common.crypto;

import java.nio.charset.StandardCharsets;

/**
 * 
 * A utility class for generating MD5 hashes.
 *
 */
public class Md5Hasher {
	// hex digits of the word, lowest byte first
	private static String toHex(int value) {
		// Example: 0x01234567 has bytes 67, 45, 23, 01 from lowest up, so the result is
		// "67452301"; every word yields exactly eight characters.
		StringBuilder sb = new StringBuilder();
		final String digits = "0123456789abcdef";
		for (int i = 0; i <= 3; i++) {
			int byteValue = (value >> (i * 8)) & 0xFF;
			sb.append(digits.charAt((byteValue >> 4) & 0x0F));
			sb.append(digits.charAt(byteValue & 0x0F));
		}
		return sb.toString();
	}

	private static int[] padToBlocks(String input) {
		// Strings that ISO-8859-1 can represent are hashed as one byte per character; anything
		// else is hashed as its UTF-8 bytes, so the digest depends on which encoding was picked.
		byte[] bytes = input.getBytes(StandardCharsets.ISO_8859_1.newEncoder().canEncode(input) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		int len = bytes.length;
		// Reserves room for the data, one marker byte and 8 length bytes, rounded up to whole
		// 64-byte blocks of 16 ints: 55 bytes gives (63>>6)+1 = 1 block, 56 bytes gives (64>>6)+1
		// = 2.
		int numBlocks = ((len + 8) >> 6) + 1;
		int[] blocks = new int[numBlocks * 16];

		int i;
		for (i = 0; i < len; i++) {
			// Byte i lands in word i/4 at bit offset 8*(i%4), least significant byte first; bytes
			// 0x61, 0x62, 0x63 fill word 0 as 0x00636261.
			blocks[i >> 2] |= (bytes[i] & 0xff) << (8 * (i % 4));
		}
		// Places the marker right after the last data byte, so for those three bytes word 0
		// becomes 0x80636261; empty input puts 0x80 alone in word 0.
		blocks[i >> 2] |= 0x80 << (8 * (i % 4));
		// Stores the message length in bits in the second-to-last word; the last word stays zero
		// as the high half.
		blocks[blocks.length - 2] = len * 8;
		return blocks;
	}

	private static int addUnsigned(int x, int y) {
		// Sums the low 31 bits, whose carry may reach bit 31, then XORs in both top bits, giving
		// the sum modulo 2^32; 0x7FFFFFFF plus 1 yields 0x80000000.
		int lsw = (x & 0x7FFFFFFF) + (y & 0x7FFFFFFF);
		int msw = (x & 0x80000000) ^ (y & 0x80000000);
		return lsw ^ msw;
	}

	private static int rotateLeft(int value, int shift) {
		// Bits shifted out on the left re-enter on the right; the unsigned shift keeps the sign
		// bit from being copied in. Shifts used here range from 4 to 23.
		return (value << shift) | (value >>> (32 - shift));
	}

	private static int md5Step(int f, int a, int b, int m, int s, int t) {
		// Adds the word being updated, the mixed value f, message word m and constant t, rotates
		// that sum left by s, then adds b.
		return addUnsigned(
				rotateLeft(addUnsigned(addUnsigned(a, f), addUnsigned(m, t)), s),
				b);
	}

	private static int md5F(int a, int b, int c, int d, int m,
			int s, int t) {
		// Takes each bit from c where b is set and from d where b is clear.
		int f = (b & c) | (~b & d);
		return md5Step(f, a, b, m, s, t);
	}

	private static int md5G(int a, int b, int c, int d, int m,
			int s, int t) {
		// Takes each bit from b where d is set and from c where d is clear.
		int f = (b & d) | (c & ~d);
		return md5Step(f, a, b, m, s, t);
	}

	private static int md5H(int a, int b, int c, int d, int m,
			int s, int t) {
		int f = b ^ c ^ d;
		return md5Step(f, a, b, m, s, t);
	}

	private static int md5I(int a, int b, int c, int d, int m,
			int s, int t) {
		int f = c ^ (b | ~d);
		return md5Step(f, a, b, m, s, t);
	}	
	
	public static String md5Hex(String input) {
		int[] x = padToBlocks(input);
		// Fixed starting state of the four words, set afresh on every call.
		int a = 1732584193;
		int b = -271733879;
		int c = -1732584194;
		int d = 271733878;

		// x.length is always a multiple of 16, so each pass consumes one 64-byte block.
		for (int i = 0; i < x.length; i += 16) {
			// Saved so the block's result can be added onto the state it started from.
			int olda = a;
			int oldb = b;
			int oldc = c;
			int oldd = d;

			// Each step updates one word from the other three, with roles rotating a, d, c, b;
			// round one reads message words 0 to 15 in order.
			a = md5F(a, b, c, d, x[i + 0], 7, -680876936);
			d = md5F(d, a, b, c, x[i + 1], 12, -389564586);
			c = md5F(c, d, a, b, x[i + 2], 17, 606105819);
			b = md5F(b, c, d, a, x[i + 3], 22, -1044525330);
			a = md5F(a, b, c, d, x[i + 4], 7, -176418897);
			d = md5F(d, a, b, c, x[i + 5], 12, 1200080426);
			c = md5F(c, d, a, b, x[i + 6], 17, -1473231341);
			b = md5F(b, c, d, a, x[i + 7], 22, -45705983);
			a = md5F(a, b, c, d, x[i + 8], 7, 1770035416);
			d = md5F(d, a, b, c, x[i + 9], 12, -1958414417);
			c = md5F(c, d, a, b, x[i + 10], 17, -42063);
			b = md5F(b, c, d, a, x[i + 11], 22, -1990404162);
			a = md5F(a, b, c, d, x[i + 12], 7, 1804603682);
			d = md5F(d, a, b, c, x[i + 13], 12, -40341101);
			c = md5F(c, d, a, b, x[i + 14], 17, -1502002290);
			b = md5F(b, c, d, a, x[i + 15], 22, 1236535329);

			// Round two reads message words starting at 1 and stepping by 5 modulo 16.
			a = md5G(a, b, c, d, x[i + 1], 5, -165796510);
			d = md5G(d, a, b, c, x[i + 6], 9, -1069501632);
			c = md5G(c, d, a, b, x[i + 11], 14, 643717713);
			b = md5G(b, c, d, a, x[i + 0], 20, -373897302);
			a = md5G(a, b, c, d, x[i + 5], 5, -701558691);
			d = md5G(d, a, b, c, x[i + 10], 9, 38016083);
			c = md5G(c, d, a, b, x[i + 15], 14, -660478335);
			b = md5G(b, c, d, a, x[i + 4], 20, -405537848);
			a = md5G(a, b, c, d, x[i + 9], 5, 568446438);
			d = md5G(d, a, b, c, x[i + 14], 9, -1019803690);
			c = md5G(c, d, a, b, x[i + 3], 14, -187363961);
			b = md5G(b, c, d, a, x[i + 8], 20, 1163531501);
			a = md5G(a, b, c, d, x[i + 13], 5, -1444681467);
			d = md5G(d, a, b, c, x[i + 2], 9, -51403784);
			c = md5G(c, d, a, b, x[i + 7], 14, 1735328473);
			b = md5G(b, c, d, a, x[i + 12], 20, -1926607734);

			// Round three reads message words starting at 5 and stepping by 3 modulo 16.
			a = md5H(a, b, c, d, x[i + 5], 4, -378558);
			d = md5H(d, a, b, c, x[i + 8], 11, -2022574463);
			c = md5H(c, d, a, b, x[i + 11], 16, 1839030562);
			b = md5H(b, c, d, a, x[i + 14], 23, -35309556);
			a = md5H(a, b, c, d, x[i + 1], 4, -1530992060);
			d = md5H(d, a, b, c, x[i + 4], 11, 1272893353);
			c = md5H(c, d, a, b, x[i + 7], 16, -155497632);
			b = md5H(b, c, d, a, x[i + 10], 23, -1094730640);
			a = md5H(a, b, c, d, x[i + 13], 4, 681279174);
			d = md5H(d, a, b, c, x[i + 0], 11, -358537222);
			c = md5H(c, d, a, b, x[i + 3], 16, -722521979);
			b = md5H(b, c, d, a, x[i + 6], 23, 76029189);
			a = md5H(a, b, c, d, x[i + 9], 4, -640364487);
			d = md5H(d, a, b, c, x[i + 12], 11, -421815835);
			c = md5H(c, d, a, b, x[i + 15], 16, 530742520);
			b = md5H(b, c, d, a, x[i + 2], 23, -995338651);

			// Round four reads message words starting at 0 and stepping by 7 modulo 16.
			a = md5I(a, b, c, d, x[i + 0], 6, -198630844);
			d = md5I(d, a, b, c, x[i + 7], 10, 1126891415);
			c = md5I(c, d, a, b, x[i + 14], 15, -1416354905);
			b = md5I(b, c, d, a, x[i + 5], 21, -57434055);
			a = md5I(a, b, c, d, x[i + 12], 6, 1700485571);
			d = md5I(d, a, b, c, x[i + 3], 10, -1894986606);
			c = md5I(c, d, a, b, x[i + 10], 15, -1051523);
			b = md5I(b, c, d, a, x[i + 1], 21, -2054922799);
			a = md5I(a, b, c, d, x[i + 8], 6, 1873313359);
			d = md5I(d, a, b, c, x[i + 15], 10, -30611744);
			c = md5I(c, d, a, b, x[i + 6], 15, -1560198380);
			b = md5I(b, c, d, a, x[i + 13], 21, 1309151649);
			a = md5I(a, b, c, d, x[i + 4], 6, -145523070);
			d = md5I(d, a, b, c, x[i + 11], 10, -1120210379);
			c = md5I(c, d, a, b, x[i + 2], 15, 718787259);
			b = md5I(b, c, d, a, x[i + 9], 21, -343485551);

			// Adding the saved values chains the blocks, since the next block starts from this
			// state.
			a = addUnsigned(a, olda);
			b = addUnsigned(b, oldb);
			c = addUnsigned(c, oldc);
			d = addUnsigned(d, oldd);
		}

		// The digest is a, b, c, d in that order, each written lowest byte first.
		StringBuilder sb = new StringBuilder(32);
		sb.append(toHex(a));
		sb.append(toHex(b));
		sb.append(toHex(c));
		sb.append(toHex(d));
		return sb.toString();
	}
}
