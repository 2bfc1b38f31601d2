/*
 * Holds one proxy configuration, loads it from and saves it to the shared config service, and runs
 * diagnostic checks against it. loadSettings fills the instance fields, and saveSettings writes
 * them back and clears the cached results. testProxyResolution, testWpadDiscovery and
 * discoverProxies write their outcomes into the public static result fields, so every instance
 * shares the latest results. testProxyResolution resolves the proxy host and then calls
 * testProxyConnection twice, once over http and once over https, with this object as the proxy for
 * each request.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.common.webserver.ProxyDiscovery;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <P>
 * This is a class for storing the resolved server proxy host and port information.
 * </P>
 *
 */
public class ProxySettings
{
	// Values returned from the resolve/connect test.
	public static String proxyResolveStatus = "NOT TESTED";
	/**
	 * These statics are written by the test and discovery methods and reset by saveSettings; their
	 * initial strings mark a test that has not run yet.
	 */
	public static String proxyHostName =  "NOT TESTED";
	public static String proxyHostAddress =  "NOT TESTED";
	public static String httpTestResult =  "NOT ATTEMPTED";
	public static String httpsTestResult =  "NOT ATTEMPTED";

    /** A flag to indicate whether an HTTP Proxy is in use */
    private boolean httpProxyEnabled = false;

    /** A flag to indicate whether internal hosts are bypassed */
    private boolean bypassLocal = false;

    /**
     * Host name of the HTTP proxy
     */
    private String proxyHost;

    /** Proxy port. */
	private int proxyPort;

    /**
     * The username to send to the proxy server if it requires authentication.
     */
    private String proxyUser;

    /** The password to send to the proxy server if it requires authentication. */
    private String proxyPassword;

	/* The type of proxy to use. */
	private Proxy.Type proxyType;

	/**
	 * Defaults mean no proxy, no bypass, an empty host, port 0 and the HTTP type until
	 * loadSettings or the setters change them.
	 */
	public ProxySettings()
    {
    	httpProxyEnabled = false;
    	bypassLocal = false;
    	proxyHost = "";
    	proxyPort = 0;
    	proxyUser = "";
    	proxyPassword = "";
		proxyType = Proxy.Type.HTTP;
     }


    /**
     * Works out if an HTTP proxy is in use
     * @return  true if an http proxy is in use
     */
    public boolean isHttpProxyEnabled()
    {
		return httpProxyEnabled;
    }


    public void setHttpProxyEnabled( boolean enabled )
    {
		this.httpProxyEnabled = enabled;
    }


    public void setBypassLocal( boolean bypassLocal )
    {
		this.bypassLocal = bypassLocal;
    }


    public boolean isBypassLocal()
    {
		return this.bypassLocal;
    }


    public String getProxyPassword()
    {
		return proxyPassword;
    }


    public void setProxyPassword( String password )
    {
		this.proxyPassword = password;
    }

    public String getProxyUser()
    {
		return proxyUser;
    }


    public void setProxyUser( String user )
    {
		this.proxyUser = user;
    }


    public int getProxyPort()
    {
		return proxyPort;
    }


    public void setProxyPort( int port )
    {
		this.proxyPort = port;
    }


    public String getProxyHost()
    {
		return proxyHost;
    }


    public void setProxyHost( String host )
    {
		this.proxyHost = host;
    }

	public Proxy.Type getProxyType()
	{
		return this.proxyType;
	}

	public void setProxyType(Proxy.Type type)
	{
		this.proxyType = type;
	}


    public void loadSettings()
    {
		try
	    {
            ConfigSettings settings = Config.getService();
	    	// bypassLocal is read from the httpProxyAutoDiscovery key, and saveSettings writes it
	    	// back to that same key.
	    	httpProxyEnabled       = settings.getBoolean(ConfigSettings.httpProxyEnabled);
			bypassLocal = settings.getBoolean(ConfigSettings.httpProxyAutoDiscovery);
		    Logger.log(Level.FINER, "HTTP Proxy enabled is: " + httpProxyEnabled);
            proxyHost       = settings.getString(ConfigSettings.httpProxyUrl);
			proxyPort = settings.getInt(ConfigSettings.httpProxyPort);
            proxyUser       = settings.getString(ConfigSettings.proxyUserName);
            proxyPassword   = settings.getString(ConfigSettings.proxyPassword);
			// An unknown or null type string falls back to HTTP in parseProxyType.
			proxyType = parseProxyType(settings.getString(ConfigSettings.proxyType));

		    Logger.log(Level.FINER, "HTTP Proxy URL is: " + proxyHost);
		    Logger.log(Level.FINER, "HTTP Proxy Port is: " + proxyPort);
		    Logger.log(Level.FINER, "HTTP Proxy User is: " + proxyUser);
		    // The password is only logged as a mask, or as an empty string when none is set.
		    Logger.log(Level.FINER, "HTTP Proxy Password is: " + (proxyPassword == null || proxyPassword.isEmpty() ? "" : "********"));
	    }
		catch ( Throwable t )
	    {
	    }

    }

	/**
	 * Matching ignores case, so "socks" and "SOCKS" both give SOCKS; null and any other value give
	 * HTTP.
	 */
	private Proxy.Type parseProxyType(String typeValue)
	{
		if ("DIRECT".equalsIgnoreCase(typeValue))
		{
			return Proxy.Type.DIRECT;
		}
		else if ("HTTP".equalsIgnoreCase(typeValue))
		{
			return Proxy.Type.HTTP;
		}
		else if ("SOCKS".equalsIgnoreCase(typeValue))
		{
			return Proxy.Type.SOCKS;
		}
		else
		{
			return Proxy.Type.HTTP;
		}
	}

	/**
	 * Make a connection to our site to see if we can use the proxy.
	 * @return		HTTP OK if we made a connection using the proxy specified.
	 */
	private String testProxyConnection( boolean httpsTest )
	{
		// The status stays at this value for any response code the switch below does not list,
		// such as 403.
		String status = "PROXY_TEST_FAILURE";
		int returnCode = 0;
		String url = "http://www.vendor.example";


		// The request credentials come from the stored config rather than this object's fields; if
		// the config lookup throws, they stay empty strings.
		String proxyUser = "";
		String proxyPassword = "";

		try
		{
			/* Get the user and password for the test request from the settings object */
			ConfigSettings settings = Config.getService();
			proxyUser           = settings.getString(ConfigSettings.proxyUserName);
			proxyPassword       = settings.getString(ConfigSettings.proxyPassword);

		}
		catch ( Throwable t )
		{
		}

		HttpRequest2 connection = new HttpRequest2();


	    // Build the test URL for http or https
	    if ( httpsTest )
	    	url = buildTestUrl(url, true);
	    else
	    	url = buildTestUrl(url, false);;

		// Settings
		connection.setMethod("GET");
		connection.setUrl(url);
	 	connection.setUsername(proxyUser);
		connection.setPassword(proxyPassword);
		// Passing this object makes the request go through the host, port and type held here.
		connection.setProxySettings(this);

	    try
		{
		    connection.execute();
            returnCode = connection.getResponseCode();

		    // Only the listed codes are mapped; the three redirect codes all give the same "HTTP
		    // Redirect" status.
		    switch ( returnCode )
		    {
		    	case HttpURLConnection.HTTP_OK:
		    		status = "HTTP OK";
		    		break;

		    	case HttpURLConnection.HTTP_PROXY_AUTH:
		    		status = "HTTP PROXY AUTH";
		            break;

		        case HttpURLConnection.HTTP_NOT_FOUND:
		            status = "HTTP NOT FOUND";
		            break;

		        case HttpURLConnection.HTTP_MOVED_TEMP:
		        case HttpURLConnection.HTTP_MOVED_PERM:
		        case HttpURLConnection.HTTP_SEE_OTHER:
		            status = "HTTP Redirect" ;
		            break;

		        case HttpURLConnection.HTTP_INTERNAL_ERROR:
		            status = "HTTP INTERNAL ERROR";
		            break;

		        case HttpURLConnection.HTTP_UNAUTHORIZED:
		            status = "HTTP UNAUTHORIZED";
		            break;
	        }
        }
	    catch ( Throwable e )
		{
			// If there has not been a return code then the test failed.
			if ( returnCode == 0 )
			{
					// If the error came after a response code was read, the status already mapped
					// from that code is kept.
					status = "PROXY TEST FAILURE";
			}
		}
		finally
		{
    	    // The connection is released in finally, so this happens whether the request succeeded
    	    // or threw.
    	    HttpClientUtil.release(connection);
		}

	    return status;
	}

    private String buildTestUrl( String destination, boolean useSecure)
	{
    	StringBuilder tmp = new StringBuilder();

    	// Protocol
    	tmp.append("http");

    	if ( useSecure )
    	{
    		tmp.append("s");
		}

		tmp.append("://");

		/* Getting rid of current protocol */
	    if( destination.indexOf("://") != -1 )
	    {
    		tmp.append(destination.substring(destination.indexOf("://") + 3));
    	}
    	else
    	{
    		tmp.append(destination);
    	}
	    return tmp.toString();
    }


	/**
	 * Get the IP address for the proxy server specified.  This is used in a test page about proxies
	 *
	 */
	public void testProxyResolution()
	{
		HostResolver testProxy = null;
     	try
    	{
    		String testString = "http";

    		// Only port 443 selects the https scheme; every other port, including 0, uses http.
    		if (proxyPort == 443)
				testString += "s";

			// If this constructor throws, testProxy stays null and the block below is skipped, so
			// the static results keep their previous values.
			testProxy = new HostResolver(testString + "://" + proxyHost + ":" + proxyPort);
    	}
    	catch (Exception e)
    	{
    	}

    	try
		{
			if (testProxy != null)
	        {
            	InetAddress address = InetAddress.getByName(proxyHost);
            	// No exception!
            	if (address != null)
    			{
            		proxyResolveStatus = "OK";
            		proxyHostName = address.getHostName();
					proxyHostAddress = address.getHostAddress();

            		// When reverse lookup finds no name, getHostName returns the address text, so
            		// the host parsed by HostResolver is shown instead.
            		if (proxyHostName.equals(proxyHostAddress))
					{
						proxyHostName = testProxy.getHost();
            		}
            		// The connection tests run only after the proxy host has resolved to an
            		// address.
            		httpTestResult = this.testProxyConnection(false);
            		httpsTestResult = this.testProxyConnection(true);
    			}
			}
        }
        catch (Throwable t)
        {
        	// Any failure during resolution or the connection tests replaces all five results with
        	// failure values.
        	proxyResolveStatus = "Unable to find proxy!";
       		proxyHostName = proxyHost;
			proxyHostAddress = "Unable to resolve proxy!";
			httpTestResult = "PROXY TEST FAILURE";
			httpsTestResult = "PROXY TEST FAILURE";
        }
	}

	/**
	 * Find out if we can communicate with wpad discovery.
	 */
	public void testWpadDiscovery()
	{
		ProxyDiscovery discovery = ProxyDiscovery.getInstance();
		if (discovery.testCommunication())
		{
			proxyResolveStatus = "Communication via Web Proxy Automatic Discovery succeeded!";
        }
        else
        {
        	proxyResolveStatus = "Communication via Web Proxy Automatic Discovery failed!";
		}
	}

	public void discoverProxies()
	{
		// Discovery is refreshed first so the lookups below use current proxy data.
		ProxyDiscovery.getInstance().refresh();
		List<HostResolver> testDestinations = new ArrayList<HostResolver>();
		Set<String> rawProxies = new HashSet<String>();

		try
		{
			// First do external sites
			String helpPrefix = AppContext.getInstance().getHelpPrefix();
			if ( helpPrefix.length() > 0 )
			{
				helpPrefix += "-";
			}
            testDestinations.add(new HostResolver("http://" + helpPrefix + "www.vendor.example"));
			testDestinations.add(new HostResolver("https://" + helpPrefix + "secure1.vendor.example"));
			testDestinations.add(new HostResolver("https://" + helpPrefix + "spool1.spooling.example"));
			// The extra public destinations are only checked when the local host name ends in one
			// of the internal suffixes.
			if ( isInternalHost() )
			{
				testDestinations.add(new HostResolver("http://www.google.com"));
				testDestinations.add(new HostResolver("http://www.ibm.com"));
				testDestinations.add(new HostResolver("http://www.microsoft.com"));
				testDestinations.add(new HostResolver("http://www.sun.com"));
			}
			Set<HostResolver> candidates = new HashSet<HostResolver>();
			for (HostResolver raw : testDestinations)
			{

	    		Logger.log(Level.CONFIG, "Attempting to locate proxy for destination: " + raw.getUrlString());
				List<String> found = ProxyDiscovery
						.parseProxyList(ProxyDiscovery.getInstance().findProxyForURL(raw.getUrlString(), raw.getHost()));
				for (String next : found)
				{
					// Skip DIRECT entries; only real proxies are candidates.
					if (!"DIRECT".equalsIgnoreCase(next))
					{
						rawProxies.add(next);
						try
						{
							candidates.add(new HostResolver("http://" + next));
						}
						catch ( Exception e )
						{
							try
							{
								candidates.add(new HostResolver(next));
							}
							catch ( Exception e2 )
							{
							}
						}
					}
				}
			}
	   		// Candidates are in a set, so the same proxy returned for several destinations is
	   		// counted and logged once.
	   		if (candidates.size() > 0)
	   		{
	    		Logger.log(Level.CONFIG, "Located " + candidates.size() + (candidates.size() == 1 ? " proxy." : " (apparently unique) proxies."));
	    		for (HostResolver candidate : candidates)
	    		{
		    		Logger.log(Level.CONFIG, "Candidate proxy: " + candidate.getUrlString());
	    		}
	    	}
	    	else
	    	{
	    		Logger.log(Level.CONFIG, "No proxies were located; this may mean that a transparent proxy is active on your network or that a proxy is not required.");
    		}

    		// Display candidates
    		if ( candidates.size() > 0 )
			{
				int count = 0;
				StringBuilder sb = new StringBuilder();
				for (HostResolver candidate : candidates)
				{
		    		String host = candidate.getHost();
		    		// A port of -1 means none was given and is shown as 80, giving a result such
		    		// as "proxyA:3128; proxyB:80".
		    		int port = candidate.getPort() == -1 ? 80 : candidate.getPort();

		    		// The separator goes before every entry except the first.
		    		if (count++ > 0)
		    		{
			    		sb.append("; ");
			    	}
					sb.append(host + ":" + port);
				}
				proxyHostName = sb.toString();
       		}
			else
			{
				// Any exception in the try block skips these assignments and leaves proxyHostName
				// unchanged.
				proxyHostName = "No proxy located!";
			}
		}
		catch (Exception ex)
		{
		}
	}

	private boolean isInternalHost()
	{
		String canonicalName = null;

		try
		{
			// If the local host name cannot be found, "localhost" is used, which matches neither
			// suffix and so gives false.
			canonicalName = java.net.InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (java.net.UnknownHostException x)
		{
			canonicalName = "localhost";
		}

		if (canonicalName.endsWith("office.example") || canonicalName.endsWith("devlab.example"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void saveSettings()
	{
		ConfigSettings settings = Config.getService();
		settings.storeBoolean(ConfigSettings.httpProxyEnabled, httpProxyEnabled);
	    settings.storeBoolean(ConfigSettings.httpProxyAutoDiscovery, this.bypassLocal);
        settings.storeString(ConfigSettings.httpProxyUrl,proxyHost);
	    settings.storeInt(ConfigSettings.httpProxyPort, proxyPort);
        settings.storeString(ConfigSettings.proxyUserName, proxyUser);
		settings.storeString(ConfigSettings.proxyPassword, proxyPassword);
		// name() stores "DIRECT", "HTTP" or "SOCKS", which parseProxyType reads back to the same
		// type.
		settings.storeString(ConfigSettings.proxyType, proxyType.name());
        settings.save();

		// Reset any cached proxy test results.
		resetTestResults();
	}

	/**
	 * Runs after each save so test results from the old settings are no longer shown.
	 */
	private static void resetTestResults()
	{
		proxyResolveStatus = "NOT TESTED";
		proxyHostName = "NOT TESTED";
		proxyHostAddress = "NOT TESTED";
		httpTestResult = "NOT ATTEMPTED";
		httpsTestResult = "NOT ATTEMPTED";
	}

}
