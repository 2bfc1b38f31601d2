package com.sollavik.focus.tools.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

public class NetworkUtils {

	/**
	 * Utility to find the first address of the NIC identified by the
	 * interface display name param.
	 * <p>
	 * 
	 * @param ifaceName
	 * @return the address as a formatted String that is associated with the
	 *         named interface, or null if no interface found
	 */
	static public String getInterfaceAddress(String ifaceName) {
		
		// Matching is by display name, not getName(), and the first interface with an equal
		// display name wins.
		NetworkInterface iface = findInterfaceByName(ifaceName);
		if ( iface == null ) {
			return null;
		}
		
		if ( iface.getDisplayName().equals(ifaceName) ) {

			// This is the first address in the list the platform returns, which may be IPv4 or
			// IPv6.
			if ( iface.getInterfaceAddresses().isEmpty() ) {
				return null;
			}
			InterfaceAddress ifaceIp =  iface.getInterfaceAddresses().get(0);
			 return ifaceIp.getAddress().getHostAddress();
		}
		
		return null;
	}
	
	static public NetworkInterface findInterfaceByName(String ifaceName) {
		
		try {
			// Returns null if no display name matches or the interfaces cannot be listed.
			Enumeration<NetworkInterface> allIfaces = NetworkInterface.getNetworkInterfaces();

			// Walks all of the NICs and returns the one with the given display name.
			while (allIfaces.hasMoreElements()) {
				NetworkInterface iface = allIfaces.nextElement();
				if ( iface.getDisplayName().equals(ifaceName) ) {
					return iface;
				}
			}
		} catch (SocketException e) {
			// nothing to return
		}
		return null;
	}
	
	/**
	 * Get all the non-loopback, non-link local addresses of the up interfaces on this system, indexed by the display name of the interface
	 * @return Map of found interface addresses
	 */
	static public Map<String, List<InterfaceAddress>> getAllInterfaceAddresses() {
		Map<String, List<InterfaceAddress>> ifaceMap = new HashMap<String, List<InterfaceAddress>>();
		
		try {
			Enumeration<NetworkInterface> allIfaces = NetworkInterface.getNetworkInterfaces();
			// Walks all of the non-loopback, non-virtual NICs that are up.
			while ( allIfaces.hasMoreElements() ) {
				NetworkInterface iface = allIfaces.nextElement();
				if ( iface.isLoopback() || iface.isVirtual() || ( ! iface.isUp() ) ) {
					// We only want real, up hardware interfaces
					continue;
				}
				
				// Winnow out addresses that are not good external interface addresses:
				List<InterfaceAddress> ifaceAddrs = iface.getInterfaceAddresses();
				ListIterator<InterfaceAddress> ifaceAddrsIter = ifaceAddrs.listIterator();
				while (ifaceAddrsIter.hasNext() ) {
					InterfaceAddress ifaceAddr = ifaceAddrsIter.next();
					InetAddress addr = ifaceAddr.getAddress();
					if ( addr.isLoopbackAddress() || addr.isLinkLocalAddress() ) {
						// Removal goes through the iterator, so the walk itself does not throw
						// ConcurrentModificationException.
						ifaceAddrsIter.remove();
					}
				}
				// Interfaces left with no addresses after filtering are omitted. If two share a
				// display name, the later one replaces the earlier.
				if ( ifaceAddrs.size() > 0 ) {
					ifaceMap.put(iface.getDisplayName(), ifaceAddrs);
				}
			}
		}
		catch ( java.net.SocketException e ) {
			// On failure the map holds whatever was collected before the exception.
			e.printStackTrace();
		}

		return ifaceMap;
	}
	
	/**
	 * Sends a DHCP INFORM request and collects some options of the reply:
	 * server identifier (54), subnet mask (1), routers (3), DNS servers (6),
	 * host name (12), domain name (15) and option 252.
	 * 
	 * @param dhcpServerName the host whose address is placed in the request;
	 * 					if {@code null}, the local host's address is used.
	 * @return Map of option keys to values, "&lt;not obtained&gt;" for options
	 * 					missing in the reply; an empty map if the address lookup
	 * 					or the request failed.
	 */
	static public Map<String,String> queryDhcpInfo(String dhcpServerName)
	{
		Map<String,String> result = new HashMap<String,String>();
		DhcpPacket dhcpPkt = new DhcpPacket();
		// Op 1 is BOOTREQUEST and htype 1 is Ethernet, per the BOOTP/DHCP header format.
		dhcpPkt.setOp((byte)0x1);
		dhcpPkt.setHtype((byte)0x1);
		dhcpPkt.setHops((byte)0);
	
		Random randGen = new Random(System.currentTimeMillis());
		// A random transaction id per call lets a reply be paired with this request.
		dhcpPkt.setXid(randGen.nextInt());
	
		dhcpPkt.setSecs((short)0);
		dhcpPkt.setFlags((short)0);
	
		byte[] dhcpHostAddressBytes = null;
		
		if(dhcpServerName == null)
		{
			try {
				dhcpHostAddressBytes = InetAddress.getLocalHost().getAddress();
			} catch (UnknownHostException e) {
				return result;
			}
		}
		else {
			try {
				dhcpHostAddressBytes = InetAddress.getByName(dhcpServerName).getAddress();
			} catch (UnknownHostException e) {
				return result;
			}
		}
		// This fills the ciaddr field of the DHCPINFORM, and the server addresses its reply to
		// ciaddr.
		dhcpPkt.setClientAddress(dhcpHostAddressBytes);

		// Option 53 value 8 is DHCPINFORM, which asks for configuration only, without leasing an
		// address. In the request list that follows, 252 is written as -4, its signed byte value.
		dhcpPkt.setOption(53, new byte[]{8}); // inform
		// Parameter request list
		dhcpPkt.setOption(55, new byte[]{1, 3, 6, 12, 15, 54, -4});

		DhcpSocket dSocket = null;
		try {
			dSocket = new DhcpSocket();
			dSocket.setReuseAddress(true);
			// receivePacket waits at most 5 s. A timeout is an IOException and yields the empty
			// map.
			dSocket.setSoTimeout(5000);
			// Port 68 is the DHCP client port that servers reply to. Address reuse is set before
			// binding.
			dSocket.bind(new InetSocketAddress((InetAddress) null, 68));
			dSocket.sendPacket(dhcpPkt);
			DhcpPacket dp = new DhcpPacket();
			dSocket.receivePacket(dp);
			dSocket.close();

			// Server identifier: the server address field, else option 54
			byte[] serverAddr = dp.getServerAddress();
			String serverId = null;
			// The fixed server address field is used first, and option 54 only when that field is
			// absent or 0.0.0.0. A zero result from both counts as not obtained.
			if (serverAddr != null) {
				// toUnsigned maps Java's signed bytes to 0..255, so -64 becomes 192.
				serverId = toUnsigned(serverAddr[0]) + "." + toUnsigned(serverAddr[1]) + "." + toUnsigned(serverAddr[2]) + "." + toUnsigned(serverAddr[3]);
			}
			if (serverId == null || serverId.equals("0.0.0.0")) {
				byte[] option54 = dp.getOption(54);
				if (option54 != null) {
					String optionServerId = toUnsigned(option54[0]) + "." + toUnsigned(option54[1]) + "." + toUnsigned(option54[2]) + "." + toUnsigned(option54[3]);
					if (!optionServerId.equals("0.0.0.0")) {
						serverId = optionServerId;
					}
				}
			}
			result.put("Option54", serverId != null && !serverId.equals("0.0.0.0") ? serverId : "<not obtained>");

			byte[] option1 = dp.getOption(1);
			String subnetMask = null;
			if (option1 != null) {
				subnetMask = toUnsigned(option1[0]) + "." + toUnsigned(option1[1]) + "." + toUnsigned(option1[2]) + "." + toUnsigned(option1[3]);
			}
			result.put("Option1", subnetMask == null ? "<not obtained>" : subnetMask);

			byte[] option3 = dp.getOption(3);
			String[] routers = null;
			if (option3 != null) {
				// Four bytes per address, and bytes past a multiple of 4 are ignored. Two routers
				// print as "a.b.c.d, e.f.g.h".
				int count = option3.length / 4;
				routers = new String[count];
				for (int idx = 0; idx < count; idx++) {
					routers[idx] = toUnsigned(option3[idx * 4 + 0]) + "." + toUnsigned(option3[idx * 4 + 1]) + "." + toUnsigned(option3[idx * 4 + 2]) + "." + toUnsigned(option3[idx * 4 + 3]);
				}
			}
			String routerList = null;
			if (routers != null && routers.length != 0) {
				for (int idx = 0; idx < routers.length; idx++) {
					if (idx == 0) {
						routerList = routers[idx];
					} else {
						routerList = routerList + routers[idx];
					}
					if (idx < routers.length - 1) {
						routerList = routerList + ", ";
					}
				}
			} else {
				routerList = "<not obtained>";
			}
			result.put("Option3", routerList);

			byte[] option6 = dp.getOption(6);
			String[] dnsServers = null;
			if (option6 != null) {
				int count = option6.length / 4;
				dnsServers = new String[count];
				for (int idx = 0; idx < count; idx++) {
					dnsServers[idx] = toUnsigned(option6[idx * 4 + 0]) + "." + toUnsigned(option6[idx * 4 + 1]) + "." + toUnsigned(option6[idx * 4 + 2]) + "." + toUnsigned(option6[idx * 4 + 3]);
				}
			}
			String dnsServerList = null;
			if (dnsServers != null && dnsServers.length != 0) {
				for (int idx = 0; idx < dnsServers.length; idx++) {
					if (idx == 0) {
						dnsServerList = dnsServers[idx];
					} else {
						dnsServerList = dnsServerList + dnsServers[idx];
					}
					if (idx < dnsServers.length - 1) {
						dnsServerList = dnsServerList + ", ";
					}
				}
			} else {
				dnsServerList = "<not obtained>";
			}
			result.put("Option6", dnsServerList);

			byte[] option12 = dp.getOption(12);
			String hostName = null;
			if (option12 != null) {
				// Decoded with the default charset. trim also strips trailing NUL padding, since
				// NUL is below U+0020. An empty option gives "" here, whereas an empty option 252
				// counts as not obtained.
				hostName = new String(option12).trim();
			}
			result.put("Option12", hostName == null ? "<not obtained>" : hostName);

			byte[] option15 = dp.getOption(15);
			String domainName = null;
			if (option15 != null) {
				domainName = new String(option15).trim();
			}
			result.put("Option15", domainName == null ? "<not obtained>" : domainName);

			byte[] option252 = dp.getOption(252);
			String option252Value = null;
			if (option252 != null && option252.length != 0) {
				option252Value = new String(option252).trim();
			}
			result.put("Option252", option252Value == null ? "<not obtained>" : option252Value);
		} catch (IOException e) {
			// Any failure after sending returns the map as filled so far; a missing reply leaves
			// it empty.
			return result;
		} catch (Throwable t) {
			return result;
		}
		finally {
			// This also closes the socket on paths where an exception skipped the close inside the
			// try.
			if (dSocket != null) {
				try {
					dSocket.close();
				} catch (Throwable t) {
					// ignore
				}
				dSocket = null;
			}
		}
		return result;
	}

	private static int toUnsigned(byte b) {
		if (b >= 0) {
			return b;
		}
		// Maps -128..-1 to 128..255, e.g. -64 becomes 192.
		return b + 256;
	}

}
