/*
 * Static helpers that tell the Director how to reach its listener and what to accept from it, with
 * settings read from the configuration service. getBaseUrl joins the protocol chosen by the SSL
 * flag with the listener's host and port. Each configuration read first tries the getter that
 * takes a default index. On ConfigKeyException it retries with the plain getter. Any other
 * Throwable calls AppContext.shutdown(false) and falls through to a fixed fallback value.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

public class ListenerChecks 
{
	public static String getBaseUrl()
	{
		return getProtocolPrefix(isSslEnabled())
				+ "//"
				+ getListenerHostPort();
	}
	
	public static boolean isAuthenticationEnabled() 
	{
		//Authentication method matches the encryption setting:
		return isEncryptionEnabled();
	}
	
	public static String getListenerHostPort()
	{
		ConfigSettings config = Config.getService();
		try
		{
			return config.getStringOrDefault(ConfigSettings.proxyServerIp, 0).trim() 
						+ ":" + config.getIntOrDefault(ConfigSettings.directPort, 0);
		}
		catch (ConfigKeyException e)
		{
			try
			{
				return config.getString(ConfigSettings.proxyServerIp).trim() 
							+ ":" + config.getInt(ConfigSettings.directPort);
			}
			catch (ConfigKeyException e1)
			{
				Logger.log(Level.FINER, "Unable to resolve IP Address for Listener");
			}
		}
		catch (Throwable th)
		{
			AppContext.shutdown(false);
		}
		// This is reached when both lookups throw ConfigKeyException, or after another Throwable
		// has started the shutdown.
		return "127.0.0.1:631";
	}
	
	/**
	 * Indicates if this DocumentInfo represents a "kill" signal, i.e. its "pon-ext-killsignal"
	 * extension parameter is "true".
	 */
	public static boolean isKillSignal(DocumentInfo d) 
	{
		if (d == null)
			return false;
		
		String string = d.getExtension("pon-ext-killsignal");
		if ("true".equalsIgnoreCase(string))
			return true;
		else
			return false;
	}
	
	public static boolean isVersionSupported(String versionStr) {
		if (versionStr == null)
			return false;
		// The comparisons are lexicographic, so "1.8CA" passes because 'C' sorts after 'B', while
		// "1.8BA" fails.
		if (versionStr.startsWith("1.8") && versionStr.compareTo("1.8BP") >= 0)
			return true;
		if (versionStr.startsWith("1.9") && versionStr.compareTo("1.9AZ") >= 0)
			return true;
		// Any other string that sorts at or after "2.2AA" passes, such as "3.0".
		if (versionStr.compareTo("2.2AA") >= 0)
			return true;
		return false;
	}
	
	public static boolean isSslEnabled()
	{
		try
		{
			return Config.getService().getBooleanOrDefault(ConfigSettings.proxyUsesSsl, 0);
		}
		catch (ConfigKeyException e)
		{
			try
			{
				return Config.getService().getBoolean(ConfigSettings.proxyUsesSsl);
			}
			catch (ConfigKeyException e1)
			{
				// The plain lookup failed as well, so the missing setting stops the application
				// and reports SSL as off.
				Logger.log(Level.FINER, e1.getMessage(), e1);
				AppContext.shutdown(false);
				return false;
			}
		}
		catch (Throwable th)
		{
			AppContext.shutdown(false);
		}
		return false;
	}
	
	public static boolean isEncryptionEnabled()
	{
		try
		{
			return Config.getService().getBooleanOrDefault(ConfigSettings.proxyUsesSsl, 0);
		}
		catch (ConfigKeyException e)
		{
			try
			{
				return Config.getService().getBoolean(ConfigSettings.proxyUsesSsl);
			}
			catch (ConfigKeyException e1)
			{
				Logger.log(Level.FINER, e1.getMessage(), e1);
				AppContext.shutdown(false);
				return false;
			}
		}
		catch (Throwable th)
		{
			AppContext.shutdown(false);
		}
		return false;
	}

	public static String getProtocolPrefix( boolean isSslEnabled)
	{
		return isSslEnabled ? "https:" : "http:";
	}
}
