/*
 * Finds a proxy auto-config script over the network, keeps its text, and runs it on demand to
 * learn which proxies a URL should use. getInstance builds the single instance and runs refresh.
 * refresh tries the URLs from candidateUrls in order through fetch and keeps the first script that
 * downloads. findProxyForURL loads the helper functions and that script into a fresh engine on
 * each call, and parseProxyList turns the answer into host:port entries. The stored script and its
 * URL are written under the instance lock.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * Web Proxy Auto-Discovery: fetches the proxy auto-config (PAC) file from http://wpad.<domain>/wpad.dat,
 * trying the local domain and then each shorter parent domain, and asks its FindProxyForURL which
 * proxies to use for a URL. The PAC file is JavaScript; it runs on Nashorn, which keeps the
 * script away from Java classes.
 */
public final class ProxyDiscovery
{
	/**
	 * Applies to both connecting and reading, for each candidate URL in turn.
	 */
	private static final int TIMEOUT_MILLIS = 5000;
	private static ProxyDiscovery instance = null;

	/** PAC helper functions, defined in terms of the pacHelper object below. */
	private static final String PAC_FUNCTIONS =
		"function isPlainHostName(h) { return h.indexOf('.') < 0; }\n"
		+ "function dnsDomainIs(h, d) { return h.length >= d.length && h.substring(h.length - d.length) == d; }\n"
		+ "function localHostOrDomainIs(h, hd) { return h == hd || hd.indexOf(h + '.') == 0; }\n"
		+ "function dnsResolve(h) { var a = pacHelper.dnsResolve(h); return a == null ? null : String(a); }\n"
		+ "function isResolvable(h) { return dnsResolve(h) != null; }\n"
		+ "function myIpAddress() { return String(pacHelper.myIpAddress()); }\n"
		+ "function isInNet(h, p, m) { var a = dnsResolve(h); return a != null && pacHelper.isInNet(a, p, m); }\n"
		+ "function dnsDomainLevels(h) { return h.split('.').length - 1; }\n"
		+ "function shExpMatch(s, p) { return new RegExp('^' + p.replace(/[.+^${}()|\\[\\]\\\\]/g, '\\\\$&')"
		+ ".replace(/\\*/g, '.*').replace(/\\?/g, '.') + '$').test(s); }\n"
		+ "function weekdayRange(a, b, c) { var days = ['SUN','MON','TUE','WED','THU','FRI','SAT'];"
		+ " var gmt = (b == 'GMT' || c == 'GMT'); var now = new Date(); var d = gmt ? now.getUTCDay() : now.getDay();"
		+ " var from = days.indexOf(a); var to = (b && b != 'GMT') ? days.indexOf(b) : from;"
		+ " return from <= to ? (d >= from && d <= to) : (d >= from || d <= to); }\n"
		+ "function timeRange(a, b, c) { var gmt = (b == 'GMT' || c == 'GMT'); var now = new Date();"
		+ " var h = gmt ? now.getUTCHours() : now.getHours(); var to = (b != null && b != 'GMT') ? b : a;"
		+ " return h >= a && h <= to; }\n";

	/**
	 * Stays null until a refresh finds a script; pacUrl is used only in the log message when the
	 * script fails.
	 */
	private String pacScript = null;
	private String pacUrl = null;

	private ProxyDiscovery()
	{
	}

	public static synchronized ProxyDiscovery getInstance()
	{
		if (instance == null)
		{
			instance = new ProxyDiscovery();
			// The first call blocks until one candidate answers or all of them have been tried.
			instance.refresh();
		}
		return instance;
	}

	/**
	 * Looks for the PAC file again.
	 */
	public synchronized void refresh()
	{
		// Clearing these first means a refresh that finds nothing leaves no older script behind.
		pacScript = null;
		pacUrl = null;
		for (String url : candidateUrls())
		{
			String script = fetch(url);
			if (script != null)
			{
				Logger.log(Level.CONFIG, "Found proxy auto-config file at: " + url);
				pacScript = script;
				pacUrl = url;
				return;
			}
		}
		Logger.log(Level.CONFIG, "No proxy auto-config file found by Web Proxy Auto-Discovery.");
	}

	/**
	 * True when a PAC file can be fetched.
	 */
	public boolean testCommunication()
	{
		// The read below takes the lock because pacScript is written only while that lock is held.
		refresh();
		synchronized (this)
		{
			return pacScript != null;
		}
	}

	/**
	 * The PAC file's answer for the URL, such as "PROXY proxy:8080; DIRECT", or null when there
	 * is no PAC file or it cannot be run.
	 */
	public synchronized String findProxyForURL(String url, String host)
	{
		if (pacScript == null)
		{
			return null;
		}
		// Nashorn, with no Java class exposed to the script
		ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine(className -> false);
		try
		{
			// Each call gets a new engine, so nothing the script defines carries over to the next
			// call. The helper must be in place before PAC_FUNCTIONS runs, and the functions must
			// be defined before the script, which may call them while it loads.
			engine.put("pacHelper", new PacHelper());
			engine.eval(PAC_FUNCTIONS);
			engine.eval(pacScript);
			Object result = ((Invocable) engine).invokeFunction("FindProxyForURL", url, host);
			return (result == null) ? null : result.toString();
		}
		catch (Exception e)
		{
			Logger.log(Level.CONFIG, "Could not run the proxy auto-config file " + pacUrl + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Splits a PAC answer into its entries: "PROXY a:1; DIRECT" gives "a:1" and "DIRECT".
	 */
	public static List<String> parseProxyList(String pacResult)
	{
		List<String> proxies = new ArrayList<String>();
		if (pacResult == null)
		{
			return proxies;
		}
		for (String entry : pacResult.split(";"))
		{
			// Each entry is split on runs of whitespace. "PROXY a:1" gives two parts and keeps
			// "a:1", and "DIRECT" gives one part. An empty entry, a type such as SOCKS, or any
			// other number of parts is skipped.
			String[] parts = entry.trim().split("\\s+");
			if (parts.length == 1 && parts[0].equalsIgnoreCase("DIRECT"))
			{
				proxies.add("DIRECT");
			}
			else if (parts.length == 2 && parts[0].toUpperCase().matches("PROXY|HTTP|HTTPS"))
			{
				proxies.add(parts[1]);
			}
		}
		return proxies;
	}

	private static List<String> candidateUrls()
	{
		List<String> urls = new ArrayList<String>();
		String name;
		try
		{
			// The canonical name of this host supplies the domain labels. If it cannot be found,
			// the empty name yields no domain candidates.
			name = InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (Exception e)
		{
			name = "";
		}
		// "pc.a.b.example" splits into pc, a, b, example. The loop starts after the first label,
		// which is the host itself, and every domain it builds keeps at least two labels, so an
		// empty or one-label name adds nothing.
		String[] labels = name.split("\\.");
		// wpad.a.b.example, then wpad.b.example; never a bare top-level domain
		for (int i = 1; i < labels.length - 1; i++)
		{
			StringBuilder domain = new StringBuilder();
			for (int j = i; j < labels.length; j++)
			{
				domain.append('.').append(labels[j]);
			}
			urls.add("http://wpad" + domain + "/wpad.dat");
		}
		// The unqualified wpad host is always tried last.
		urls.add("http://wpad/wpad.dat");
		return urls;
	}

	private static String fetch(String url)
	{
		try
		{
			// NO_PROXY keeps the script download from going through any configured proxy.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
			c.setConnectTimeout(TIMEOUT_MILLIS);
			c.setReadTimeout(TIMEOUT_MILLIS);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			try (InputStream in = c.getInputStream())
			{
				// ISO-8859-1 maps each byte to one char, so any content decodes without error.
				return new String(in.readAllBytes(), "iso-8859-1");
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The network lookups the PAC helper functions need.
	 */
	public static final class PacHelper
	{
		/**
		 * Returns the textual address, or null, which the script-side dnsResolve and isResolvable
		 * treat as an unresolvable host.
		 */
		public String dnsResolve(String host)
		{
			try
			{
				return InetAddress.getByName(host).getHostAddress();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public String myIpAddress()
		{
			try
			{
				return InetAddress.getLocalHost().getHostAddress();
			}
			catch (Exception e)
			{
				return "127.0.0.1";
			}
		}

		public boolean isInNet(String address, String pattern, String mask)
		{
			try
			{
				// Any lookup failure, or a pattern or mask with fewer bytes than the address, ends
				// in the catch and returns false.
				byte[] a = InetAddress.getByName(address).getAddress();
				byte[] p = InetAddress.getByName(pattern).getAddress();
				byte[] m = InetAddress.getByName(mask).getAddress();
				for (int i = 0; i < a.length; i++)
				{
					if ((a[i] & m[i]) != (p[i] & m[i]))
					{
						return false;
					}
				}
				return a.length == p.length;
			}
			catch (Exception e)
			{
				return false;
			}
		}
	}
}
