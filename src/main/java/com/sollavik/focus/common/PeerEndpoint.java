package com.sollavik.focus.common;

import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.GetResynchTimestampCommand;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/*
 * A PeerEndpoint contains just enough connection information for a Listener
 * to send messages to another Listener.
 */
public class PeerEndpoint {

	private String scheme;
	private String host;
	private String port;
	private boolean trustAllCerts;
	private boolean enabled;

	public PeerEndpoint() {
		scheme = "http";
		host = "127.0.0.1";
		port = "631";
		trustAllCerts = false;
		enabled = false;
	}
	
	/**
	 * Copies each field; the source's scheme, host and port must be non-null, since new
	 * String(null) throws.
	 */
	public PeerEndpoint(PeerEndpoint c) {
		scheme = new String(c.scheme);
		host = new String(c.host);
		port = new String(c.port);
		trustAllCerts = c.trustAllCerts;
		enabled = c.enabled;
	}	

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String val) {
		// the scheme should not be: http://
		// it should just be http.
		if ((val != null) && val.endsWith("://")) {
			scheme = val.substring(0, val.length() - 3);
		} else {
			scheme = val;
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String val) {
		host = val;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String val) {
		port = val;
	}

	public boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean val) {
		enabled = val;
	}
	
	public boolean getTrustAllCerts() {
		return trustAllCerts;
	}

	public void setTrustAllCerts(boolean val) {
		trustAllCerts = val;
	}

	public String getAuthenticationMode() {

		// Policy "Never" gives Standard, "Always" gives Enhanced, and any other value gives
		// Hybrid.
		if (ServerSettings.getEnhancedClusterAuthenticationPolicy().equals("Never")) {
			return "Standard";
		} 
		
		if (ServerSettings.getEnhancedClusterAuthenticationPolicy().equals("Always")) {
			return "Enhanced";
		} 
		
		return "Hybrid";

	}	
	
	public String getUrl() {
		return scheme + "://" + host + ":" + port;
	}

	public void parseUrl(String urlStr) {

		String httpString = "http://";
		String httpsString = "https://";
		
		String restOfUrl = urlStr;
		if (urlStr.indexOf(httpString) > -1) {
			scheme = "http";
			restOfUrl = restOfUrl.substring(httpString.length());
		} else if (urlStr.indexOf(httpsString) > -1) {
			scheme = "https";
			restOfUrl = restOfUrl.substring(httpsString.length());
		}
		 
		int ixOfColon = restOfUrl.indexOf(":");

		if (ixOfColon > -1) {
			host = restOfUrl.substring(0, ixOfColon);
			port = restOfUrl.substring(ixOfColon + 1);
		} else {
			host = restOfUrl;
			port = "631";
		}
	}

	public String toString() {
		return getUrl() + " Enabled: " + enabled + " TrustAllSSLCerts: " + trustAllCerts;
	}

	public boolean equals(Object aPeerEndpoint) {
		if (aPeerEndpoint == null)
			return false;
		if (aPeerEndpoint instanceof PeerEndpoint) {
			PeerEndpoint p = (PeerEndpoint) aPeerEndpoint;

			if (!getScheme().equals(p.getScheme()) ) {
				return false;
			}

			// The host compares case-insensitively, while scheme and port compare exactly.
			if (!host.equalsIgnoreCase(p.host)) {
				return false;
			}
			
			if (!getPort().equals(p.getPort()) ) {
				return false;
			}
			
			if (trustAllCerts != p.trustAllCerts) {
				return false;
			}					

			if (enabled != p.enabled) {
				return false;
			}					

			return true;
		}
		return false;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public boolean isAlive() {
		Logger.log(Level.FINER, "This is isAlive().");
		HttpRequest2 request = null;
		try {
			String contextPath = "";

			request = new HttpRequest2(getUrl(), contextPath);
			request.setMethod("GET");
			// The request is sent with no compression and uses the endpoint's certificate setting.
			request.setCompression(0);
			request.setTrustAllCerts(getTrustAllCerts());
			request.execute();
			
			int code = request.getResponseCode();
			// Only codes 200 through 206 count as alive; any exception also returns false.
			if ((code < 200) || (code > 206)) {
				Logger.log(Level.FINER, "isAlive() returning false.");
				return false;
			}
			
		} catch (Exception e) {
			Logger.log(Level.FINER, 
					"While checking remote listener for liveness, caught exception: "
					+ e.getClass().getName() + " - " + e.getMessage());
			return false;
		} finally {
			HttpClientUtil.release(request);
		} 
		
		Logger.log(Level.FINER, "isAlive() returning true.");
		return true;
	}
	
	public long getResynchTimestamp() {
		Logger.log(Level.FINER, "This is getResynchTimestamp().");
		
		InputStream ins = null;
		HttpRequest2 request = null;
		long timestamp = 0L;
		

		try {
			// create the command to send to the remote listener
			GetResynchTimestampCommand grstCmd = new GetResynchTimestampCommand();

			// Standard and Hybrid attach cluster credentials, and Enhanced and Hybrid add the
			// enhanced parameters, so Hybrid sends both.
			if (!getAuthenticationMode().equals("Enhanced")) {
				grstCmd.setCredentials(FocusCommand.getClusterCredentials());
			}
			
			if (!getAuthenticationMode().equals("Standard")) {
				grstCmd.populateEnhancedAuthenticationParameters();
			}

			request = new HttpRequest2(getUrl(), grstCmd.getRequestString());
			request.setTrustAllCerts(trustAllCerts);
			request.execute();

			// encoding 2 means a gzip-compressed response
			if (request.getCompression() == 2) {
				ins = new GZIPInputStream(request.getInputStream(), 2048);
			} else {
				ins = new BufferedInputStream(request.getInputStream(), 2048);
			}

			ResponseXmlHandler xmlHandler = new ResponseXmlHandler(this);
			XmlUtil.parse(ins, xmlHandler);
			String retCode = xmlHandler.getReturnCode();
			
			// Only a return code of "0" yields a timestamp; otherwise, and on any exception, 0 is
			// returned.
			if (retCode.equals("0")) {
				timestamp = xmlHandler.getTimestamp();
				Logger.log(Level.FINER, "Obtained resynch timestamp from peer, value: " + timestamp);
			} else {
				Logger.log(Level.FINER, "Unable to get resynch timestamp from peer.");
			}

		} catch (Exception e) {
			Logger.log(Level.FINER, "Caught exception: " + e.getMessage());
			return timestamp;
		} finally {
			// Closing the wrapping stream also closes the response stream; the request is released
			// after that.
			if (ins != null) {
				try { ins.close(); } 
				catch (Throwable t) {}
				ins = null;
			}

			HttpClientUtil.release(request);		
		}
		
		return (timestamp);
	}

}
