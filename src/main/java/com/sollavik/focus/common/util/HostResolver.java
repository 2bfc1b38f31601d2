/*
 * Wraps one java.net.URL built in the constructor: the getters read its parts, resolve looks the
 * host up, and equality goes by the URL text.
 */
package com.sollavik.focus.common.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Splits a URL into its parts and resolves its host. A text without "://" is read as an http URL.
 */
public class HostResolver
{
	private final URL url;

	/**
	 * @throws IllegalArgumentException when the text is not a URL
	 */
	public HostResolver(String urlString)
	{
		try {
			this.url = new URL(urlString.contains("://") ? urlString : "http://" + urlString);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public String getScheme()
	{
		return url.getProtocol();
	}

	public String getHost()
	{
		return url.getHost();
	}

	/**
	 * The port given in the URL, or -1 when it names none.
	 */
	public int getPort()
	{
		return url.getPort();
	}

	public String getPath()
	{
		return url.getPath();
	}

	public String getUrlString()
	{
		return url.toExternalForm();
	}

	/**
	 * The IP address of the host, or "0.0.0.0" when the host cannot be resolved.
	 */
	public String resolve()
	{
		try {
			return InetAddress.getByName(url.getHost()).getHostAddress();
		} catch (Exception e) {
			return "0.0.0.0";
		}
	}

	@Override
	public boolean equals(Object other)
	{
		// Comparison is textual, so two spellings of one address, such as a host written in
		// different case, are not equal.
		return other instanceof HostResolver && getUrlString().equals(((HostResolver) other).getUrlString());
	}

	@Override
	public int hashCode()
	{
		return getUrlString().hashCode();
	}
}
