/*
 * Pulls the scheme, host, port, path and query out of a URL string by plain index searches,
 * without validating it. Each accessor rescans the stored string on its own, and port calls host
 * to check its colon. With a null URL each accessor returns its not-found value.
 */
package com.sollavik.focus.tools.common.util;

public class UrlParser
{
	private String url = null;
	
	public UrlParser() {}
	
	public UrlParser(String url)
	{
		this.url = url;
	}
	
	public String scheme()
	{
		if (url == null)
			return "unk";
		
		if (url.toLowerCase().startsWith("http://"))
			return "http";
		else if (url.toLowerCase().startsWith("https://"))
			return "https";
		else
			return "unk";
	}
	
	public String host()
	{
		if (url == null)
			return null;
		int beginIndex = url.indexOf("//");
		if (beginIndex == -1)
			return null;
		beginIndex += 2;
		if (beginIndex > url.length())
			return null;
		int endIndex = url.substring(beginIndex).length();
		for (String delim : new String[] { ":", "/", "?" })
		{
			int delimIndex = url.substring(beginIndex).indexOf(delim);
			if (delimIndex != -1 && delimIndex < endIndex)
				endIndex = delimIndex;
		}
			
		return url.substring(beginIndex, beginIndex + endIndex);
	}
	
	public String path()
	{
		if (url == null)
			return null;
		int beginIndex = url.indexOf("//");
		if (beginIndex == -1)
			return null;
		beginIndex += 2;
		if (beginIndex > url.length())
			return null;
		int pathIndex = url.substring(beginIndex).indexOf("/");
		int queryIndex = url.substring(beginIndex).indexOf("?");
		if (pathIndex == -1 || (queryIndex != -1 && queryIndex < pathIndex))
			return "";
		int endIndex = url.substring(beginIndex).substring(pathIndex).indexOf("?");
		if (endIndex == -1)
			return url.substring(beginIndex).substring(pathIndex);
		else
			return url.substring(beginIndex).substring(pathIndex, pathIndex + endIndex);
	}
	
	public int port()
	{
		if (url == null)
			return -1;
		int beginIndex = url.indexOf(":");
		if (beginIndex == -1)
			return -1;
		beginIndex += 1;
		int portIndex = url.substring(beginIndex).indexOf(":");
		// The port's colon is the one right after "//" and the host.
		if (portIndex == -1 || host() == null || portIndex != 2 + host().length())
			return -1;
		portIndex += 1;
		int endIndex = url.substring(beginIndex).substring(portIndex).indexOf("/");
		if (endIndex == -1)
			endIndex = url.substring(beginIndex).substring(portIndex).indexOf("?");
		if (endIndex == -1)
			endIndex = url.substring(beginIndex).substring(portIndex).length();
		try
		{
			return Integer.parseInt(url.substring(beginIndex).substring(portIndex, portIndex + endIndex));
		}
		catch (NumberFormatException nfe) 
		{
			return -1;
		}
	}
	
	public String query()
	{
		if (url == null)
			return null;
		// A URL ending in "?" gives an empty query, not null.
		int beginIndex = url.indexOf("?");
		if (beginIndex == -1)
			return null;
		else
			return url.substring(beginIndex + 1);
	}
	
	@Override
	public String toString()
	{
		return url;
	}
}
