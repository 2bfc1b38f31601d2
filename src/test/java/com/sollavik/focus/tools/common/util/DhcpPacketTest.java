/*
 * Checks that DhcpPacket lays fields out at the fixed offsets of the DHCP wire format and that
 * parse reads back exactly what toByteArray wrote, including options and unset fields; parse must
 * also refuse data that lacks the magic cookie.
 */
package com.sollavik.focus.tools.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DhcpPacketTest {

	@Test
	void informRequestEncodesAndDecodes() {
		DhcpPacket inform = new DhcpPacket();
		inform.setOp((byte) 1);
		inform.setHtype((byte) 1);
		inform.setXid(0x12345678);
		inform.setClientAddress(new byte[] { (byte) 192, (byte) 168, 1, 20 });
		// Option 53 is the DHCP message type, and 8 is DHCPINFORM; option 55 is the parameter
		// request list, where -4 is the unsigned byte 252.
		inform.setOption(53, new byte[] { 8 });
		inform.setOption(55, new byte[] { 1, 3, 6, 12, 15, 54, -4 });
		byte[] wire = inform.toByteArray();

		assertEquals(1, wire[0]);
		// The xid must be written big-endian at offsets 4 to 7, and the client address (ciaddr) at
		// offsets 12 to 15.
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, java.util.Arrays.copyOfRange(wire, 4, 8));
		assertArrayEquals(new byte[] { (byte) 192, (byte) 168, 1, 20 }, java.util.Arrays.copyOfRange(wire, 12, 16));
		// The magic cookie comes right after the 236-byte fixed header, at offsets 236 to 239, and
		// options follow it.
		assertArrayEquals(new byte[] { 99, (byte) 130, 83, 99 }, java.util.Arrays.copyOfRange(wire, 236, 240));

		DhcpPacket decoded = new DhcpPacket();
		decoded.parse(wire, wire.length);
		assertArrayEquals(new byte[] { 8 }, decoded.getOption(53));
		assertArrayEquals(new byte[] { 1, 3, 6, 12, 15, 54, -4 }, decoded.getOption(55));
		// A server address that was never set decodes as four zero bytes, not null.
		assertArrayEquals(new byte[4], decoded.getServerAddress());
		assertNull(decoded.getOption(54));
		// Re-encoding the decoded packet must give identical bytes, so option order and length
		// survive a round trip.
		assertArrayEquals(wire, decoded.toByteArray());
	}

	@Test
	void dataWithoutMagicCookieIsRefused() {
		// 300 zero bytes have no cookie at offset 236, so parse must throw instead of reading
		// zeros as options.
		assertThrows(IllegalArgumentException.class, () -> new DhcpPacket().parse(new byte[300], 300));
	}
}
