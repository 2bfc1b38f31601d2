/*
 * Keeps one DHCP message as fields plus an insertion-ordered option map and converts it to and
 * from the wire layout. toByteArray writes the fixed header at its RFC 2131 offsets, the cookie at
 * 236, then code-length-value options and an end byte. parse reads the same layout back and
 * replaces every field and option. DhcpSocket calls toByteArray when sending and parse on each
 * datagram it receives.
 */
package com.sollavik.focus.tools.common.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A DHCP message (RFC 2131): the fixed BOOTP fields, the magic cookie and the options, kept by
 * option code in the order they were set.
 */
public class DhcpPacket {
	/**
	 * The DHCP magic cookie, written at offset 236 and required there by parse.
	 */
	static final byte[] MAGIC_COOKIE = { 99, (byte) 130, 83, 99 };
	/** Length of the fixed fields up to and including the magic cookie. */
	static final int OPTIONS_OFFSET = 240;

	/**
	 * hlen starts at 6, while op, htype and hops stay 0 until set or parsed.
	 */
	private byte op, htype, hlen = 6, hops;
	private int xid;
	private short secs, flags;
	/**
	 * Each address is a 4-byte IPv4 field. yiaddr and giaddr have no setter, so a packet built
	 * here sends zeros in them unless parse filled them.
	 */
	private byte[] ciaddr = new byte[4], yiaddr = new byte[4], siaddr = new byte[4], giaddr = new byte[4];
	private byte[] chaddr = new byte[16];
	/**
	 * A LinkedHashMap writes options in the order they were first set; setting a code again
	 * replaces its value but keeps its first position.
	 */
	private final Map<Integer, byte[]> options = new LinkedHashMap<Integer, byte[]>();

	public void setOp(byte op) { this.op = op; }
	public void setHtype(byte htype) { this.htype = htype; }
	public void setHops(byte hops) { this.hops = hops; }
	public void setXid(int xid) { this.xid = xid; }
	public void setSecs(short secs) { this.secs = secs; }
	public void setFlags(short flags) { this.flags = flags; }

	/** Sets ciaddr, the address the client already has. */
	public void setClientAddress(byte[] address) { ciaddr = Arrays.copyOf(address, 4); }

	/** Returns siaddr, the server's address in the fixed fields. */
	public byte[] getServerAddress() { return siaddr; }

	/**
	 * The array is stored as given. Its length must be at most 255, since toByteArray writes the
	 * length in a single byte.
	 */
	public void setOption(int code, byte[] value) { options.put(code, value); }

	/** The value of the option, or null when the packet does not carry it. */
	public byte[] getOption(int code) { return options.get(code); }

	/**
	 * The packet as sent: fixed fields, cookie, each option as code, length, value, then the end
	 * option 255.
	 */
	public byte[] toByteArray() {
		// Fixed part, one end byte and 2 bytes plus the value for each option. For example, a
		// 1-byte and a 4-byte option give 241 + 3 + 6 = 250, which Math.max raises to 300; the
		// extra bytes stay zero.
		int size = OPTIONS_OFFSET + 1;
		for (byte[] value : options.values()) size += 2 + value.length;
		byte[] b = new byte[Math.max(size, 300)];
		b[0] = op; b[1] = htype; b[2] = hlen; b[3] = hops;
		// putInt writes big-endian, so xid 0x01020304 becomes bytes 1, 2, 3, 4 at offsets 4 to 7.
		putInt(b, 4, xid, 4);
		putInt(b, 8, secs, 2);
		putInt(b, 10, flags, 2);
		System.arraycopy(ciaddr, 0, b, 12, 4);
		System.arraycopy(yiaddr, 0, b, 16, 4);
		System.arraycopy(siaddr, 0, b, 20, 4);
		System.arraycopy(giaddr, 0, b, 24, 4);
		// Bytes 44 to 235, the server-name and boot-file fields, are never written and stay zero.
		System.arraycopy(chaddr, 0, b, 28, 16);
		System.arraycopy(MAGIC_COOKIE, 0, b, 236, 4);
		int pos = OPTIONS_OFFSET;
		for (Map.Entry<Integer, byte[]> e : options.entrySet()) {
			b[pos++] = (byte) e.getKey().intValue();
			b[pos++] = (byte) e.getValue().length;
			System.arraycopy(e.getValue(), 0, b, pos, e.getValue().length);
			pos += e.getValue().length;
		}
		// The end option follows the last option; anything after it is zero padding.
		b[pos] = (byte) 255;
		return b;
	}

	/**
	 * Fills this packet from received bytes. Pad options (0) are skipped and reading stops at the
	 * end option or at the end of the data.
	 *
	 * @throws IllegalArgumentException when the data is too short or lacks the magic cookie
	 */
	public void parse(byte[] b, int length) {
		// Rejects data shorter than the fixed part or without the cookie at 236 to 239, before any
		// field is overwritten.
		if (length < OPTIONS_OFFSET || !Arrays.equals(Arrays.copyOfRange(b, 236, 240), MAGIC_COOKIE)) {
			throw new IllegalArgumentException("Not a DHCP packet");
		}
		op = b[0]; htype = b[1]; hlen = b[2]; hops = b[3];
		// getInt returns the value unsigned in a long. The cast back keeps the low 32 bits, so an
		// xid with its high bit set comes back as the same negative int it was sent as.
		xid = (int) getInt(b, 4, 4);
		secs = (short) getInt(b, 8, 2);
		flags = (short) getInt(b, 10, 2);
		ciaddr = Arrays.copyOfRange(b, 12, 16);
		yiaddr = Arrays.copyOfRange(b, 16, 20);
		siaddr = Arrays.copyOfRange(b, 20, 24);
		giaddr = Arrays.copyOfRange(b, 24, 28);
		chaddr = Arrays.copyOfRange(b, 28, 44);
		options.clear();
		int pos = OPTIONS_OFFSET;
		// Stops at the end option, or at the end of the data when a sender omits it.
		while (pos < length && (b[pos] & 0xff) != 255) {
			int code = b[pos++] & 0xff;
			// A pad byte has no length byte, so only the code is consumed. A code that is the last
			// byte of the data is dropped, and the loop then ends.
			if (code == 0 || pos >= length) continue;
			// A length running past the data is clipped. For example, with length 250 and a length
			// byte at 247 claiming 10, pos is 248 and len = min(10, 2) = 2.
			int len = Math.min(b[pos++] & 0xff, length - pos);
			// A code that appears twice keeps the later value, in the first position.
			options.put(code, Arrays.copyOfRange(b, pos, pos + len));
			pos += len;
		}
	}

	/**
	 * Fills from the last byte backwards, shifting 8 bits each step; a short is sign-extended to
	 * int first, but only its low bytes are written.
	 */
	private static void putInt(byte[] b, int offset, int value, int size) {
		for (int i = size - 1; i >= 0; i--, value >>>= 8) b[offset + i] = (byte) value;
	}

	private static long getInt(byte[] b, int offset, int size) {
		long v = 0;
		// Masking with 0xff keeps a negative byte from sign-extending into the result; for
		// example, bytes 0x80, 0x01 give 0x8001.
		for (int i = 0; i < size; i++) v = (v << 8) | (b[offset + i] & 0xff);
		return v;
	}
}
