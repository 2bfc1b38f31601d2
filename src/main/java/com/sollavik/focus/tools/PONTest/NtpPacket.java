/*
 * A request is built by the no-argument constructor and serialised by toByteArray. A reply's bytes
 * go to the byte-array constructor, which reads only the first byte and the transmit timestamp at
 * offset 40. Both directions use the same 64-bit fixed-point encoding.
 */
package com.sollavik.focus.tools.PONTest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The 48-byte SNTP message (RFC 4330). A new packet is a client request (version 3, mode 3)
 * stamped with the current time; a received one is read from its bytes. Timestamps are seconds
 * since 1 January 1900.
 */
class NtpPacket {
	/** Seconds between 1900-01-01 (NTP era 0) and 1970-01-01. */
	static final double SECONDS_1900_TO_1970 = 2208988800.0;

	byte leapIndicator = 0;
	byte version = 3;
	byte mode = 3;
	double transmitTimestamp;

	NtpPacket() {
		// Moves wall-clock milliseconds to the 1900 epoch as fractional seconds.
		transmitTimestamp = System.currentTimeMillis() / 1000.0 + SECONDS_1900_TO_1970;
	}

	NtpPacket(byte[] data) {
		// The first byte packs LI in bits 7-6, the version in bits 5-3 and the mode in bits 2-0.
		// The masks undo the sign extension caused by shifting a byte.
		leapIndicator = (byte) ((data[0] >> 6) & 0x3);
		version = (byte) ((data[0] >> 3) & 0x7);
		mode = (byte) (data[0] & 0x7);
		transmitTimestamp = decodeTimestamp(data, 40);
	}

	byte[] toByteArray() {
		byte[] p = new byte[48];
		// For LI 0, version 3 and mode 3 this gives 0 | 24 | 3 = 27.
		p[0] = (byte) (leapIndicator << 6 | version << 3 | mode);
		encodeTimestamp(p, 40, transmitTimestamp);
		return p;
	}

	/**
	 * 32 bits of whole seconds, then 32 bits of fraction, both unsigned and big-endian.
	 */
	private static double decodeTimestamp(byte[] data, int offset) {
		long seconds = 0, fraction = 0;
		for (int i = 0; i < 4; i++) {
			seconds = (seconds << 8) | (data[offset + i] & 0xff);
			fraction = (fraction << 8) | (data[offset + 4 + i] & 0xff);
		}
		// The fraction is divided by 2^32, so the bytes 00 00 00 01 80 00 00 00 decode to 1.5.
		return seconds + fraction / 4294967296.0;
	}

	private static void encodeTimestamp(byte[] data, int offset, double timestamp) {
		long seconds = (long) timestamp;
		// 1.5 encodes as seconds 1 and fraction 0x80000000. The loop writes from the last byte
		// back to the first, so the result is big-endian.
		long fraction = (long) ((timestamp - seconds) * 4294967296.0);
		for (int i = 3; i >= 0; i--) {
			data[offset + i] = (byte) seconds;
			data[offset + 4 + i] = (byte) fraction;
			// Unsigned shifts. The cast to byte keeps only the low eight bits on each round.
			seconds >>>= 8;
			fraction >>>= 8;
		}
	}

	/**
	 * The timestamp as local date and time to the millisecond, or "0" for an unset one.
	 */
	static String timestampToString(double timestamp) {
		if (timestamp == 0) {
			return "0";
		}
		// Converts back to Unix milliseconds, rounded. The format uses the default time zone.
		long millis = Math.round((timestamp - SECONDS_1900_TO_1970) * 1000.0);
		return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS").format(new Date(millis));
	}
}
