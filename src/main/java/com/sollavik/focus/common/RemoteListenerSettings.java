package com.sollavik.focus.common;

import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.notification.NotificationConnection;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.exceptions.ConfigKeyException;

/**
 * One remote listener's endpoint, credentials and service switches. In the config store each field
 * is kept under a key whose name ends with the listener's index.
 */
public class RemoteListenerSettings {

   public boolean enabled;
   public String hostAddress;
   public int hostPort;
   public boolean useSSL;
   public boolean trustAllCerts;
   public String password;
   public String authenticationPolicy;
   public boolean checkJobsEnabled;
   public int checkJobsPort;
   public boolean clientNotificationEnabled;
   public int clientNotificationInterval;
   public boolean networkGatewayEnabled;
   public String networkGatewayUsername;
   public String networkGatewayPassword;
   
   /**
    * Index used by the last successful load or by the last save. It stays 0 on a freshly
    * constructed object until one of those runs.
    */
   public int settingsIndex;
   
   /**
    * The Check Jobs and client notification defaults depend on the product personality read at
    * construction time. They are not fixed constants.
    */
   public RemoteListenerSettings() {
      enabled = false;
      hostAddress = "127.0.0.1";
      hostPort = 443;
      useSSL = true;
      trustAllCerts = false;
      password = "password";
      authenticationPolicy = "Standard";
      checkJobsEnabled = defaultCheckJobsEnabled();
      checkJobsPort = 631;
      clientNotificationEnabled = defaultClientNotificationEnabled();
      clientNotificationInterval = NotificationConnection.defaultTimeout;
      networkGatewayEnabled = false;
      networkGatewayUsername = "username";
      networkGatewayPassword = "password";
   }
   
   /**
    * Copies every field. Each String field of _s must be non-null, because new String(null) throws
    * NullPointerException.
    */
   public RemoteListenerSettings(RemoteListenerSettings _s) {
	   this.enabled = _s.enabled;
	   this.hostAddress = new String(_s.hostAddress);
	   this.hostPort = _s.hostPort;
	   this.useSSL = _s.useSSL;
	   this.trustAllCerts = _s.trustAllCerts;
	   this.password = new String(_s.password);
	   this.authenticationPolicy = new String(_s.authenticationPolicy);
	   this.checkJobsEnabled = _s.checkJobsEnabled;
	   this.checkJobsPort = _s.checkJobsPort;
	   this.clientNotificationEnabled = _s.clientNotificationEnabled;
	   this.clientNotificationInterval = _s.clientNotificationInterval;
	   this.networkGatewayEnabled = _s.networkGatewayEnabled;
	   this.networkGatewayUsername = new String(_s.networkGatewayUsername);
	   this.networkGatewayPassword = new String(_s.networkGatewayPassword);
   }
   
   /**
    * Tests if the current personality is allowed to enable Check Jobs service by default.
    * @return true if the current personality allows Check Jobs by default, or false otherwise.
    */
   public static boolean defaultCheckJobsEnabled() {
      return checkJobsAllowedFor(ServerSettings.getProductPersonality());
   }
   
   /**
    * Tests if the specified personality is allowed to use Check Jobs.
    * @param personality is a String with the name of the personality to test.
    * @return true if the current personality allows Check Jobs, or false otherwise.
    */
   public static boolean checkJobsAllowedFor(String personality) {

      // A null personality throws NullPointerException. The three names are matched
      // case-insensitively.
      if (   personality.equalsIgnoreCase ("Corporate")
          || personality.equalsIgnoreCase ("Enterprise")
          || personality.equalsIgnoreCase ("None") ) {
         return false;
      }

      return true;
   }
   
   
   /**
    * Tests if the current personality is allowed to enable client-side notification by default.
    * @return true if the current personality allows client-side notification by default, or false
    *              otherwise.
    */
   public static boolean defaultClientNotificationEnabled() {
      return clientNotificationAllowedFor(ServerSettings.getProductPersonality());
   }
   
   
   /**
    * Tests if the specified personality is allowed to use client-side notification.
    * @param personality is a String with the name of the personality to test.
    * @return true if the current personality allows client-side notification, or false otherwise.
    */
   public static boolean clientNotificationAllowedFor(String personality) {

      // "None" is matched case-insensitively, but the "Personal" prefix is case-sensitive. For
      // example, "Personal Pro" returns false while "personal pro" returns true.
      if (   personality.equalsIgnoreCase ("None")
          || personality.startsWith ("Personal") ) {
         return false;
      }

      return true;
   }

   
   /** 
    * Returns the current settings as a human-readable String.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("Enabled: ").append(enabled);
      // The URL text folds useSSL, host, port and path into one value. hashCode depends on this
      // string, so editing what is appended here changes hash codes.
      sb.append(" URL: ").append(getBaseUrl());
      sb.append(" trust all: ").append(trustAllCerts);
      sb.append(" password: ").append(password);
      sb.append("AuthenticationPolicy: ").append(authenticationPolicy);
      sb.append("Network Gateway Enabled: ").append(networkGatewayEnabled);
      sb.append(" Network Gateway Username: ").append(networkGatewayUsername);
      sb.append(" CheckJobs Enabled: ").append(checkJobsEnabled);
      sb.append(" CheckJobs URL: ").append(getCheckJobsUrl());
      sb.append(" ClientNotification Enabled: ").append(clientNotificationEnabled);
      sb.append(" Interval ").append(clientNotificationInterval);
      return sb.toString();
   }
   
   /**
    * Returns the object settings as a well-formed XML fragment.
    * @return a String with the XML representation of the object's settings.
    */
   public String toXml() {
      
	  StringBuilder sb = new StringBuilder();
      
      sb.append("<RemoteListener>\r\n");
      // These element names are the ones RemoteListenerSettingsHandler matches. Two of them,
      // "trustAllSSLCerts" and "enableNetworkGateway", differ from the field names. useSSL has no
      // element, so parsing this XML leaves the target object's useSSL as it was.
      sb.append(XmlUtil.toElement("enabled", enabled ? "true" : "false"));
      sb.append(XmlUtil.toElement("hostAddress", hostAddress));
      sb.append(XmlUtil.toElement("hostPort", Integer.toString(hostPort)));
      sb.append(XmlUtil.toElement("trustAllSSLCerts", trustAllCerts ? "true" : "false"));
      sb.append(XmlUtil.toElement("password", password));
      sb.append(XmlUtil.toElement("authenticationPolicy", authenticationPolicy));
      sb.append(XmlUtil.toElement("enableNetworkGateway", networkGatewayEnabled ? "true" : "false"));
      // A null gateway name or password is written as an empty element. The other String fields
      // are passed on as they are.
      sb.append(XmlUtil.toElement("networkGatewayUsername", networkGatewayUsername == null ? "" : networkGatewayUsername));
      sb.append(XmlUtil.toElement("networkGatewayPassword", networkGatewayPassword == null ? "" : networkGatewayPassword));
      sb.append(XmlUtil.toElement("checkJobsEnabled", checkJobsEnabled ? "true" : "false"));
      sb.append(XmlUtil.toElement("checkJobsPort", Integer.toString(checkJobsPort)));
      sb.append(XmlUtil.toElement("clientNotificationEnabled", clientNotificationEnabled ? "true" : "false"));
      sb.append(XmlUtil.toElement("clientNotificationInterval", Integer.toString(clientNotificationInterval)));
      sb.append("</RemoteListener>");
      
      return sb.toString();
   }
   
   /**
    * Returns the object settings as a Base64 encoded well-formed XML fragment.
    * @return a String with the Base64 encoded XML representation of the object's settings.
    */
   public String toEncodedXml() {
      return Base64Codec.encode(this.toXml());
   }
   
   /**
    * Tests if the Object parameter has the same exact settings.
    */
   @Override
   public boolean equals (Object rhs) {
      if (rhs == null)
         return false;
      
      // A subclass instance can compare equal. Every String field of both objects must be
      // non-null, since equals is called on them directly.
      if (rhs instanceof RemoteListenerSettings) {
         
         RemoteListenerSettings other = (RemoteListenerSettings) rhs;
         
         if (enabled != other.enabled)
            return false;
         
         if (!hostAddress.equals(other.hostAddress))
            return false;
         
         if (hostPort != other.hostPort)
            return false;
         
         if (useSSL != other.useSSL)
            return false;
         
         if (trustAllCerts != other.trustAllCerts)
            return false;
         
         if (!password.equals(other.password))
            return false;
         
         if (!authenticationPolicy.equals(other.authenticationPolicy))
            return false;
         
         if (checkJobsEnabled != other.checkJobsEnabled)
            return false;
         
         if (checkJobsPort != other.checkJobsPort)
            return false;
         
         if (clientNotificationEnabled != other.clientNotificationEnabled)
            return false;
         
         if (clientNotificationInterval != other.clientNotificationInterval)
            return false;
         
         if (networkGatewayEnabled != other.networkGatewayEnabled)
            return false;
         
         if (!networkGatewayUsername.equals(other.networkGatewayUsername))
            return false;
         
         if (!networkGatewayPassword.equals(other.networkGatewayPassword))
            return false;

         return true;
      } else {
         return false;
      }  
   }
   
   /**
    * Computes the hash code for the object from its String representation.
    */
   @Override
   public int hashCode() {
	   // This stays consistent with equals because every value printed by toString is also
	   // compared in equals.
	   return this.toString().hashCode();
   }
   
   /**
    * Tests if the endpoint attribute fields are equal between the current and provided objects.
    * @param other is a RemoteListenerSettings object to be tested.
    * @return true if the current and other objects have the same values, or false otherwise.
    */
   public boolean matchesEndpoint (RemoteListenerSettings other) {
      // Only the values that locate the service are compared. Credentials, enable flags, auth
      // policy and the notification interval are ignored.
      if (! hostAddress.equals(other.hostAddress))
         return false;
      if (hostPort != other.hostPort)
         return false;
      if (useSSL != other.useSSL)
         return false;
      if (checkJobsPort != other.checkJobsPort)
         return false;

      return true;
   }
   
   /**
    * @return the host attribute without the path.
    */
   public String getHost() {
      if (hostAddress.indexOf("/") > -1)
         return hostAddress.substring(0, hostAddress.indexOf("/"));
      else
         return hostAddress;
   }
   
   /**
    * @return the path attribute, or an empty String if there is no path attribute.
    */
   public String getPath() {
      if (hostAddress.indexOf("/") > -1)
         return hostAddress.substring(hostAddress.indexOf("/"));
      else
         return "";
   }
   
   /**
    * Composes the base URL as an http(s) URL, using the host, port, path, and protocol attributes..
    */
   public String getBaseUrl() {
      return (useSSL ? "https://" : "http://") + this.getHost() + ":" + hostPort + this.getPath();
   }
   
   /**
    * Composes the CheckJobs response URL as an http URL, using the host, port, and path attributes.
    */
   public String getCheckJobsUrl() {
      return "http://" + getHost() + ":" + checkJobsPort + getPath();
   }
   
   /**
    * Writes a diagnostic message in the FINEST logging level, with detailed object information
    * converted to String format.
    */
   public void logDetailsAtFinest() {
      this.logDetails(Level.FINEST);
   }

   /**
    * Writes a diagnostic message in the specified logging level, with detailed object information
    * converted to String format.
    */
   public void logDetails (Level logLevel) {
      Logger.log(logLevel, "RemoteListener details:");
      Logger.log(logLevel, "- isEnabled: " + this.enabled);
      Logger.log(logLevel, "- hostAddress: " + this.hostAddress);
      Logger.log(logLevel, "- hostPort: " + this.hostPort);
      Logger.log(logLevel, "- usesSSL: " + this.useSSL);
      Logger.log(logLevel, "- trustAllCerts: " + this.trustAllCerts);
      // Both password fields are replaced by a fixed marker in this output.
      Logger.log(logLevel, "- password: *suppressed*");
      Logger.log(logLevel, "- authenticationPolicy: " + this.authenticationPolicy);
      Logger.log(logLevel, "- checkJobsEnabled: " + this.checkJobsEnabled);
      Logger.log(logLevel, "- checkJobsPort: " + this.checkJobsPort);
      Logger.log(logLevel, "- clientNotificationEnabled: " + this.clientNotificationEnabled);
      Logger.log(logLevel, "- clientNotificationInterval: " + this.clientNotificationInterval);
      Logger.log(logLevel, "- enableNetworkGateway: " + this.networkGatewayEnabled);
      Logger.log(logLevel, "- networkGatewayUsername: " + this.networkGatewayUsername);
      Logger.log(logLevel, "- networkGatewayPassword: *suppressed*");
   }
   
   /**
    * Loads the values for all settings in the store using the specified index.
    * @param _index is an int value that indicates which set of remote listener settings we want to load.
    * @throws ConfigKeyException if there is at least one missing or corrupt key-value in the store.
    */
   public void load (int _index) throws ConfigKeyException {
      
      // Indexed keys are read first. If one of them throws ConfigKeyException, only the
      // _index == 0 case retries with the unindexed keys.
      ConfigSettings config = Config.getService();
	  try {
		this.enabled = config.getBooleanOrDefault(ConfigSettings.remoteComm, _index);
	    this.hostPort = config.getIntOrDefault(ConfigSettings.directPort, _index);
	    this.hostAddress = config.getStringOrDefault(ConfigSettings.proxyServerIp, _index);
	    this.useSSL = config.getBooleanOrDefault(ConfigSettings.proxyUsesSsl, _index);
	    this.trustAllCerts = config.getBooleanOrDefault(ConfigSettings.remoteListenerTrustAllCerts, _index);
	    this.password = config.getStringOrDefault(ConfigSettings.password, _index);
	    this.authenticationPolicy = config.getStringOrDefault(ConfigSettings.remoteListenerAuthentication, _index);
	    this.checkJobsEnabled = config.getBooleanOrDefault(ConfigSettings.checkJobsServiceEnabled, _index);
	    this.checkJobsPort = config.getIntOrDefault(ConfigSettings.checkJobsServicePort, _index);
	    this.clientNotificationEnabled = config.getBooleanOrDefault(ConfigSettings.enableClientNotification, _index);
	    this.clientNotificationInterval = config.getIntOrDefault(ConfigSettings.clientNotificationTimeout, _index);
	    // Each gateway field has its own try block. A failure on any of them falls back to that
	    // key's declared default instead of abandoning the whole load.
	    try {
	       this.networkGatewayEnabled = config.getBooleanOrDefault(ConfigSettings.enableNetworkGateway, _index);
	    } catch (Throwable t) {
	       this.networkGatewayEnabled = (Boolean)ConfigSettings.enableNetworkGateway.defaultValue;
	    }
	    try {
	       this.networkGatewayUsername = config.getStringOrDefault(ConfigSettings.networkGatewayUsername, _index);
	    } catch (Throwable t) {
	       this.networkGatewayUsername = (String)ConfigSettings.networkGatewayUsername.defaultValue;
	    }
	    try {
	       this.networkGatewayPassword = config.getStringOrDefault(ConfigSettings.networkGatewayPassword, _index);
	    } catch (Throwable t) {
	       this.networkGatewayPassword = (String)ConfigSettings.networkGatewayPassword.defaultValue;
	    }
	    
	    // Assigned only after every read above has succeeded. A failed load leaves the previous
	    // index in place.
	    this.settingsIndex = _index;
	    
	    logDetailsAtFinest();
	  } catch (ConfigKeyException e) {

		// Any other index rethrows the exception, so RemoteListenerSettingsList.load stops at this
		// entry.
		if (_index != 0) {
			Logger.log(Level.FINER, "While loading CheckJobsServiceSettings( " + settingsIndex + " ), caught exception: " + e.getClass().getName() + "; " + e.getMessage());
			throw e;
		}
		
		// Unlike the OrDefault getters, these plain getters can throw. A missing unindexed key
		// therefore ends in the inner catch below.
		try {
			// Fall back to the keys without an index suffix.
			this.enabled = config.getBoolean(ConfigSettings.remoteComm);
		    this.hostPort = config.getInt(ConfigSettings.directPort);
		    this.hostAddress = config.getString(ConfigSettings.proxyServerIp);
		    this.useSSL = config.getBoolean(ConfigSettings.proxyUsesSsl);
		    this.trustAllCerts = config.getBoolean(ConfigSettings.remoteListenerTrustAllCerts);
		    this.password = config.getString(ConfigSettings.password);
		    this.authenticationPolicy = config.getString(ConfigSettings.remoteListenerAuthentication);
		    this.checkJobsEnabled = config.getBoolean(ConfigSettings.checkJobsServiceEnabled);
		    this.checkJobsPort = config.getInt(ConfigSettings.checkJobsServicePort);
		    this.clientNotificationEnabled = config.getBoolean(ConfigSettings.enableClientNotification);
		    this.clientNotificationInterval = config.getInt(ConfigSettings.clientNotificationTimeout);
		    try {
		       this.networkGatewayEnabled = config.getBoolean(ConfigSettings.enableNetworkGateway);
		    } catch (Throwable t) {
		       this.networkGatewayEnabled = (Boolean)ConfigSettings.enableNetworkGateway.defaultValue;
		    }
		    try {
		       this.networkGatewayUsername = config.getString(ConfigSettings.networkGatewayUsername);
		    } catch (Throwable t) {
		       this.networkGatewayUsername = (String)ConfigSettings.networkGatewayUsername.defaultValue;
		    }
		    try {
		       this.networkGatewayPassword = config.getString(ConfigSettings.networkGatewayPassword);
		    } catch (Throwable t) {
		       this.networkGatewayPassword = config.getStringOrDefault(ConfigSettings.networkGatewayPassword, _index);
		    }
		    
		    this.settingsIndex = _index;
		    
		    logDetailsAtFinest();

		} catch (ConfigKeyException ee) {
			
			// Neither the indexed nor the unindexed keys are valid in config.
			Logger.log(Level.FINER, "While loading CheckJobsServiceSettings( " + settingsIndex + " ), caught exception: " + e.getClass().getName() + "; " + e.getMessage());
			throw ee;
		}
	  }
   }
   
   /**
    * Saves the settings in a config service.  All currently existing settings are replaced.
    * @param _index is an int value that indicates under what index to save the settings.
    * @param _flush is true if the config should be flushed right after saving, or false otherwise.
    */
   public void save (int _index, boolean _flush) {
      
	  // Every value goes under keys for _index. Nothing reaches persistent storage unless _flush
	  // is true or a later config.save() runs.
	  ConfigSettings config = Config.getService();
      config.setBooleanAt(ConfigSettings.remoteComm, this.enabled, _index);
      config.setIntAt(ConfigSettings.directPort, this.hostPort, _index);
      config.setStringAt(ConfigSettings.proxyServerIp, this.hostAddress, _index);
      config.setBooleanAt(ConfigSettings.proxyUsesSsl, this.useSSL, _index);
      config.setBooleanAt(ConfigSettings.remoteListenerTrustAllCerts, this.trustAllCerts, _index);
	  config.setStringAt(ConfigSettings.password, this.password, _index);

	  config.setStringAt(ConfigSettings.remoteListenerAuthentication, this.authenticationPolicy, _index);
	  config.setBooleanAt(ConfigSettings.checkJobsServiceEnabled, this.checkJobsEnabled, _index);
	  // hostAddress is stored a second time as the Check Jobs IP. load never reads this key back.
	  config.setStringAt(ConfigSettings.checkJobsServiceIp, this.hostAddress, _index);
	  config.setIntAt(ConfigSettings.checkJobsServicePort, this.checkJobsPort, _index);
	  config.setBooleanAt(ConfigSettings.enableClientNotification, this.clientNotificationEnabled, _index);
	  config.setIntAt(ConfigSettings.clientNotificationTimeout, this.clientNotificationInterval, _index);
	  config.setBooleanAt(ConfigSettings.enableNetworkGateway, this.networkGatewayEnabled, _index);
	  config.setStringAt(ConfigSettings.networkGatewayUsername, this.networkGatewayUsername, _index);
	  config.setStringAt(ConfigSettings.networkGatewayPassword, this.networkGatewayPassword, _index);
      
      if (_flush)
    	  config.save();
      
      // Updated even when the store was not flushed.
      this.settingsIndex = _index;
      
   }
   
   /**
    * Removes the remote listener settings at the given index from the persistent store.
    * @param _index is an int value that indicates under what index to clear the settings.
    * @param _flush is true if the config should be flushed right after saving, or false otherwise.
    */
   public static void clearSettings (int _index, boolean _flush) {
      
	  // Each key is the setting's base name followed by the decimal index, e.g. index 3 appends
	  // "3". This list has to cover every key save writes, including checkJobsServiceIp, or stale
	  // entries survive for that index.
	  ConfigSettings config = Config.getService();
      config.removeKey(ConfigSettings.remoteComm.name+_index);
      config.removeKey(ConfigSettings.directPort.name+_index);
      config.removeKey(ConfigSettings.proxyServerIp.name+_index);
      config.removeKey(ConfigSettings.proxyUsesSsl.name+_index);
      config.removeKey(ConfigSettings.remoteListenerTrustAllCerts.name+_index);
      config.removeKey(ConfigSettings.password.name+_index);
      config.removeKey(ConfigSettings.remoteListenerAuthentication.name+_index);
      config.removeKey(ConfigSettings.checkJobsServiceEnabled.name+_index);
      config.removeKey(ConfigSettings.checkJobsServiceIp.name+_index);
      config.removeKey(ConfigSettings.checkJobsServicePort.name+_index);
      config.removeKey(ConfigSettings.enableClientNotification.name+_index);
      config.removeKey(ConfigSettings.clientNotificationTimeout.name+_index);
      config.removeKey(ConfigSettings.enableNetworkGateway.name+_index);
      config.removeKey(ConfigSettings.networkGatewayUsername.name+_index);
      config.removeKey(ConfigSettings.networkGatewayPassword.name+_index);
      
      if (_flush)
    	  config.save();
      
   }
   
   /**
    * Validates each of the attributes in the list.
    * @return an int value with the status of validation:
    *         0 - success
    *         1 - invalid hostname, address, or url
    *         2 - invalid port
    *         3 - invalid password (must have at least 6 characters)
    *         4 - invalid checkJobs port
    */
   public int validate() {

      // Validate host address:
      if (  !isHostReachable(this.hostAddress) )
         return 1;
      
      // Validate port 1:
      if ( !isPortValid(this.hostPort) )
         return 2;

      // Validate password:
      if ( FocusCommand.usesStandardAuthentication(this.authenticationPolicy) && !isPasswordValid(this.password) )
         return 3;

      // Validate checkJobs port:
      if (  this.checkJobsEnabled) {
         // The Check Jobs port is checked only when the service is enabled. A disabled service may
         // hold any port number.
         if ( !isPortValid(this.checkJobsPort) )
            return 4;
      }

      // If we get this far, then all settings are valid:
      return 0;
      
   }
   
   /**
    * Tests if a given hostname or IP address can be resolved to a host.
    */
   private static boolean isHostReachable (String hostName) {
      
      // A null or empty name fails at once, without building a resolver.
      if (hostName == null || hostName.length() == 0)
         return false;

      try {
         HostResolver hr = new HostResolver("http://" + hostName);
         String address = hr.resolve();
         if (address.equals("0.0.0.0")) {
            return false;
         }
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   /**
    * Tests if the argument represents a valid password.  A valid password must have a length
    * of at least 6 characters.
    * @param s is the given password (String)
    * @return true if the given password is valid, or false otherwise.
    */
   static private boolean isPasswordValid (String s) {
      // Counts Java chars. A null password throws NullPointerException.
      return (s.length() >= 6);
   }
   
   /**
    * Tests if the argument represents a valid port, i.e. in the range [1,65536).
    * @param port is an integer value
    * @return true if the port is in a valid range, or false otherwise.
    */
   static private boolean isPortValid (int port) {
      // Accepts 1 through 65535 inclusive. Both 0 and 65536 are rejected.
      return (port > 0 && port < 65536);
   }
   
}
