/*
 * Reads a block of RFC 822 style header lines from a stream into a HashArray keyed by lower-cased
 * header name, so later lookups ignore case. The constructor parses at once, consuming the stream
 * up to and including the blank line that ends the headers, and getValues then returns the list
 * stored under a name.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.tools.common.httpClient.HttpHelper;
import com.sollavik.focus.common.util.HashArray;

import java.io.InputStream;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

public class Rfc822Header extends HashArray
{
	private static final long	serialVersionUID	= 1L;

	public Rfc822Header(InputStream in) throws SSLHandshakeException {
		parseHeaders(in);
	}

	/**
	 * Parse message headers.
	 *
	 * @param in
	 *            RFC 822 header input stream (state at start of message headers)
	 */
	public void parseHeaders(InputStream in) throws SSLHandshakeException {
		StringBuilder headerData = new StringBuilder(128);
		String line;
		int spaceAt;
		String name = null;
		// Each header is held back until the next unindented line or the end of input, because
		// indented continuation lines may still extend its value.
		for(;;) {
			line = HttpHelper.readLine(in);
			if(line == null || line.length() <= 0) {
				break;
			}
			int len = line.length();
			for(spaceAt = 0; spaceAt < len && Character.isWhitespace(line.charAt(spaceAt)); ++spaceAt);
			// Folded line: its leading whitespace collapses to one space, so "Accept: a" followed
			// by "  b" stores "a b".
			if(spaceAt > 0) {
				headerData.append(" ");
				headerData.append(line.substring(spaceAt));
			} else {
				if(name != null) {
					add(name, headerData.toString());
				}
				int colonAt = line.indexOf(":");
				// A line without a colon clears the pending name, so that line and any
				// continuation after it are discarded.
				if(colonAt == -1) {
					name = null;
				} else {
					name = line.substring(0, colonAt);
					headerData.setLength(0);
					headerData.append(line.substring(colonAt + 1).trim());
				}
			}
		}
		if(name != null) {
			add(name, headerData.toString());
		}
	}

	/**
	 * This method adds the value under the name converted to
	 * lower case, since HTTP header property names do not have case
	 * sensitivity.
	 *
	 * @param name
	 *            property name
	 * @param value
	 *            value of property
	 * @return list of values of the named property, or null if the named
	 *         property does not exist
	 */
	public List<String> add(String name, String value)
	{
		// Both add and getValues lower-case the name, so "Content-Type" and "content-type" reach
		// one entry; a null name throws NullPointerException.
		super.put(name.toLowerCase(), value);
		return super.get(name.toLowerCase());
	}

	/**
	 * Looks up the named property after converting its name to lower case,
	 * since HTTP header property names do not have case sensitivity.
	 *
	 * @param name
	 *            property name
	 * @return list of values of the named property, or null if the named
	 *         property does not exist
	 */
	public List<String> getValues(String name)
	{
		return super.get(name.toLowerCase());
	}
}
