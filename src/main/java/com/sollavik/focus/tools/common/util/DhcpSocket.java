/*
 * Datagram socket for DHCP: sendPacket broadcasts a serialized DhcpPacket to server port 67, and
 * receivePacket blocks for one datagram, up to any timeout the caller set, and parses it into the
 * caller's packet.
 */
package com.sollavik.focus.tools.common.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;

/**
 * A UDP socket for DHCP messages. It is created unbound, so options such as address reuse can be
 * set before the caller binds it (normally to the client port 68).
 */
public class DhcpSocket extends DatagramSocket {
	static final int SERVER_PORT = 67;
	static final int MAX_PACKET_SIZE = 1500;

	public DhcpSocket() throws IOException {
		// The cast picks the SocketAddress constructor; null leaves the socket unbound.
		super((SocketAddress) null);
	}

	/** Broadcasts the packet to the DHCP server port. */
	public void sendPacket(DhcpPacket packet) throws IOException {
		byte[] data = packet.toByteArray();
		setBroadcast(true);
		send(new DatagramPacket(data, data.length, InetAddress.getByName("255.255.255.255"), SERVER_PORT));
	}

	/** Waits, up to the socket timeout, for the next packet and fills the given one from it. */
	public void receivePacket(DhcpPacket packet) throws IOException {
		// A datagram longer than 1500 bytes is cut to the buffer size by receive.
		DatagramPacket datagram = new DatagramPacket(new byte[MAX_PACKET_SIZE], MAX_PACKET_SIZE);
		receive(datagram);
		// A datagram without the cookie makes parse throw IllegalArgumentException, which is
		// unchecked and not an IOException.
		packet.parse(datagram.getData(), datagram.getLength());
	}
}
