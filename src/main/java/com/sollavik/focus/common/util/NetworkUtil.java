/*
 * Static helpers that read this machine's network interfaces to get a hardware key and a local
 * IPv4 address. They also map a device URL's protocol prefix to its default port and check host
 * name syntax. The interface lookups catch every failure and return a fixed fallback instead of
 * throwing.
 */
package com.sollavik.focus.common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Facts about this machine's network and checks on host names.
 */
public class NetworkUtil
{
	private static final Pattern IPV4 = Pattern.compile("(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");
	/**
	 * Dot-separated labels of 1 to 63 letters, digits or hyphens, never starting or ending with a
	 * hyphen.
	 */
	private static final Pattern HOST_NAME = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");

	/**
	 * The hardware (MAC) address of the first network interface that has one, as hex pairs joined
	 * by "-", or "" when there is none.
	 */
	public static String getHardwareKey()
	{
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Loopback is skipped, and a null or empty address means the interface has none,
				// so the scan moves on.
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				// %02X prints a negative byte as its unsigned value, so bytes 0x0A and 0xFF give
				// "0A-FF".
				for (byte b : mac)
					sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
				return sb.toString();
			}
		} catch (Exception e) {
			// no interfaces to read
		}
		return "";
	}

	/**
	 * The IPv4 address of the first interface that is up and not a loopback, else the local
	 * host's address.
	 */
	public static String getLocalIpAddress()
	{
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	/**
	 * The default port of a device protocol prefix such as "ipp://", or -1 for an unknown one.
	 */
	public static int defaultPortForUrl(String protocol)
	{
		String p = (protocol == null) ? "" : protocol.toLowerCase();
		if (p.startsWith("https") || p.startsWith("docapis"))
			return 443;
		if (p.startsWith("http") || p.startsWith("docapi"))
			return 80;
		if (p.startsWith("ipp"))
			return 631;
		if (p.startsWith("lpr") || p.startsWith("lrsq"))
			return 515;
		if (p.startsWith("raw") || p.startsWith("tcp"))
			return 9100;
		if (p.startsWith("ftp"))
			return 21;
		return -1;
	}

	/**
	 * True for a dotted IPv4 address or a syntactically valid host name.
	 */
	public static boolean isValidHost(String host)
	{
		if (host == null || host.length() == 0 || host.length() > 253)
			return false;
		// Text of only digits and dots must be a full IPv4 address, so "1.2.3" is rejected rather
		// than read as a host name.
		if (host.matches("[\\d.]+"))
			return IPV4.matcher(host).matches();
		return HOST_NAME.matcher(host).matches();
	}
}
