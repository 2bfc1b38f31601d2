/*
 * Builds TLS server material from a JKS keystore and creates such keystores. load() reads the
 * keystore location, pass phrases and key alias from the config service or a KeystoreSettings
 * object. It then initializes an SSLContext and server socket factory and records the
 * certificate's subject DN and common name, turning failures into a loadError message and a false
 * return. generateCertificate() locates keytool under java.home and runs it as a child process to
 * write a self-signed RSA key, shaping the command differently on Windows. The static helpers
 * filter socket protocols, escape DN values and supply a trust manager that accepts every
 * certificate.
 */
package com.sollavik.focus.common.util;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLUtil
{
	/**
	 * All three strings start empty and only load() writes them, so callers should check its
	 * return value before reading them.
	 */
	private String loadError = ""; // set if load method fails, see error msg
	private String subjectDN = ""; // set up by load method, holds subject's distinguished name
	private String commonName = ""; // set up by load method, holds CN (domain name) part of SubjectDN
	
	// Private SSL fields
	private SSLContext sslContext = null;
	/**
	 * Stays null until load() gets past the key lookup; a false return from load() can leave it
	 * unset.
	 */
	private SSLServerSocketFactory serverSocketFactory = null;
	
	/**
	 * Returns an error message if any has occurred during a 'load' operation.
	 * @return a string describing any error that has prevented the load() method from succeeding.
	 */
	public String getLoadError()
	{
		return this.loadError;
	}
	
	/**
	 * Returns the SSL Certificate's Subject Distinguished Name, as loaded via the 'load'
	 * method.
	 * 
	 * @return the SSL Certificate Subject DN as a string.
	 */
	public String getSubjectDN()
	{
		return this.subjectDN;
	}
	
	/**
	 * Returns the SSL Certificate's Common Name, as loaded via the 'load'
	 * method.  Common Name is the Certificate's Subject Distinguished Name without
	 * anything before or after the CN value.
	 * 
	 * @return the SSL Certificate Common Name as a string.
	 */
	public String getCommonName()
	{
		return this.commonName;
	}
	
	/**
	 * Returns the SSLContext object loaded via the 'load' method.
	 * 
	 * @return the SSLContext object
	 */
	public SSLContext getSSLContext()
	{
		return this.sslContext;
	}
	
	/**
	 * Returns the SSLServerSocketFactory object loaded via the 'load' method.
	 * 
	 * @return the SSLServerSocketFactory object
	 */
	public SSLServerSocketFactory getServerSocketFactory()
	{
		return this.serverSocketFactory;
	}

	/**
	 * Loads the keystore settings from the configuration settings file.
	 */
	public boolean loadDefault()
	{
		return load(null);
	}
	
	/**
	 * Loads the keystore settings from parameter settings.  If the
	 * parameter is null then the settings are loaded from the configuration
	 * settings file.
	 */
	public boolean load(KeystoreSettings keystoreSettings)
	{
		String keyStoreFileName = null; // what keystore file to load
		String keyStorePass = ""; // password for the key store
		String keyPass = ""; // password for our key
		String keyName = ""; // keyname within key store
		boolean isSuccess = true;
		
		Logger.log(Level.FINEST, "This is SSLUtil.load()");
		// Logs only whether settings were passed; the file and key name are logged below and the
		// pass phrases never are.
		Logger.log(Level.FINER, "... SSLUtil.load() using " + (keystoreSettings == null ? "null" : "non-null") + " keystore settings data.");
		
		try
		{
			if (keystoreSettings == null)
			{
				// Get settings from the config
				ConfigSettings settingsObj = Config.getService();
				// Each lookup may throw ConfigKeyException, which is reported as a configuration
				// error below.
				keyStoreFileName = settingsObj.getString(ConfigSettings.keyStoreFile);
				keyStorePass = settingsObj.getString(ConfigSettings.keyStorePassPhrase);
				keyPass = settingsObj.getString(ConfigSettings.keyPassPhrase);
				keyName = settingsObj.getString(ConfigSettings.keyName);
			}
			else
			{
				// Get settings from the passed-in object
				keyStoreFileName = keystoreSettings.getKeyStoreFile();
				keyStorePass = keystoreSettings.getKeyStorePassPhrase();
				keyPass = keystoreSettings.getKeyPassPhrase();
				keyName = keystoreSettings.getKeyName();
			}
			
			Logger.log(Level.FINER, "Loading SSL Certificate from file: " + keyStoreFileName);
			Logger.log(Level.FINER, "Loading SSL Certificate with key name: " + keyName);
			this.sslContext = SSLContext.getInstance("TLS");
			if (this.sslContext == null)
			{
				// try SSL protocol instead if TLS couldn't be instantiated
				this.sslContext = SSLContext.getInstance("SSL");
			}
			
			// SunX509 must be provided by the running JRE; otherwise NoSuchAlgorithmException is
			// caught below.
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			
			// Now initialize key stores from keystore files
			KeyStore ks = KeyStore.getInstance("JKS");
			// The store pass phrase unlocks the keystore; a wrong one makes JKS loading throw
			// IOException, reported below as a corrupt store or wrong pass phrase.
			ks.load(new BufferedInputStream(new FileInputStream(keyStoreFileName)), keyStorePass.toCharArray());
			
			// Populate the key managers
			kmf.init(ks, keyPass.toCharArray());
			
			// getKey returns null when the alias is absent, while a wrong key pass phrase throws
			// UnrecoverableKeyException instead. The same key pass phrase also initialized the key
			// managers above.
			Key key = ks.getKey(keyName, keyPass.toCharArray());
			if (key == null)
			{
				this.loadError = "Named Key not found in Keystore.";
				return false;
			}
			
			// Null trust managers and a null random source make the context use the JSSE defaults;
			// only the key managers come from this keystore.
			this.sslContext.init(kmf.getKeyManagers(), null, null);
			this.serverSocketFactory = (SSLServerSocketFactory)this.sslContext.getServerSocketFactory();
			
			// Get certificate DN and store it
			Certificate certificates = ks.getCertificate(keyName);
			
			// instanceof also rejects null, so when the alias has no certificate the DN and common
			// name keep their previous values.
			if (certificates instanceof X509Certificate)
			{
				X509Certificate cert = (X509Certificate)certificates;
				Principal subject = cert.getSubjectDN();
				this.subjectDN = subject.getName();
				
				// Try to pull common name from subject DN by finding CN= and cutting off everything before
				// and then immediately after.  Example subject DN might be: CN=localhost, OU=Testing, ...
				// Want to end up with just 'localhost'
				this.commonName = subject.getName();
				// Worked example: "CN=localhost, OU=Testing" becomes "localhost, OU=Testing" after
				// cutting at CN=, then "localhost" after cutting at the first comma. Without CN=
				// the whole DN is kept up to its first comma.
				if (this.commonName.indexOf("CN=") != -1)
				{
					this.commonName = this.commonName.substring(this.commonName.indexOf("CN=") + 3);
				}
				if (this.commonName.indexOf(",") != -1)
				{
					this.commonName = this.commonName.substring(0, this.commonName.indexOf(","));
				}
				
				Logger.log(Level.FINER, "SSL Certificate Subject DN is: " + this.commonName);
				
				cert.getIssuerDN();
			}
		}
		catch(NoSuchAlgorithmException ex)
		{
			this.loadError = "Algorithm specified is not supported by this implementation of SSL.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  NoSuchAlgorithmException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(KeyStoreException ex)
		{
			this.loadError = "Keystore could not be accessed; check your Key Store Pass Phrase.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  KeyStoreException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(FileNotFoundException ex)
		{
			// FileNotFoundException is a subclass of IOException, so its handler has to come
			// before the IOException one to get its own message.
			this.loadError = "File not found; check your Keystore File name.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  FileNotFoundException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(CertificateException ex)
		{
			this.loadError = "Error parsing Certificate - it does not appear to be a valid SSL Certificate.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  CertificateException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(UnrecoverableKeyException ex)
		{
			this.loadError = "Unable to recover the named Key; check your Key Passphrase.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  UnrecoverableKeyException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(KeyManagementException ex)
		{
			this.loadError = "Unable to recover the Key; check your Key Passphrase.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  KeyManagementException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(IOException ex)
		{
			this.loadError = "Unable to read Keystore; either Keystore is corrupt or Keystore Passphrase is incorrect.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  IOException: " + ex.getMessage());
			isSuccess = false;
		}
		catch(ConfigKeyException ex)
		{
			this.loadError = "Unable to fetch configuration value from properties file.";
			Logger.log(Level.FINER, "Load SSL Settings Failed!  ConfigKeyException: " + ex.getMessage());
			isSuccess = false;
		}
        catch(Throwable t) {
        	// Anything not matched above, including unchecked exceptions and errors, records the
        	// throwable's text and also calls AppContext.shutdown(false) before load() returns
        	// false.
        	this.loadError = "Unexpected error while loading SSL settings: " + t;
        	Logger.log(Level.FINER, "Load SSL Settings Failed!  Throwable: " + t.getMessage());
        	isSuccess = false;
        	AppContext.shutdown(false);
        }
		
		return isSuccess;
	}
	
    public KeyPair getKeyPair(KeyStore keyStore, String alias, char[] keyPwd)
    {
      try
      {
        // Returns null when the alias holds no private key, including a missing alias, for which
        // getKey gives null. It also returns null when the key cannot be recovered or the store is
        // not usable.
        Key key = keyStore.getKey(alias, keyPwd);
        if (!(key instanceof PrivateKey)) {
          return null;
        }
        Certificate cert = keyStore.getCertificate(alias);
        // The public half comes from the certificate stored under the same alias.
        PublicKey publicKey = cert.getPublicKey();
        return new KeyPair(publicKey, (PrivateKey)key);
      }
      catch (UnrecoverableKeyException ex)
      {
        return null;
      }
      catch (NoSuchAlgorithmException ex) {}catch (KeyStoreException ex) {}
      
      return null;
    }

	
	/**
	 * This method returns an instance of X509TrustManager that
	 * trusts all X509 certificates.
	 * 
	 * @return an array holding a trust manager that accepts every certificate
	 */
	public static TrustManager[] trustAllManagers()
	{
		// Each call returns a new one-element array; the manager's check methods are empty, so no
		// chain is rejected.
		return new TrustManager[] { new TrustAllX509Certificates() };
	}

	/**
	 * Generates a self signed certificate based on the given settings.
	 * 
	 * @param keyStore Keystore Data Object
	 * @param subject Certificate Subject Data Object
	 * @return the keytool exit value, or -1 if keytool could not be run
	 */
	public static int generateCertificate(KeystoreSettings keyStore, CertificateSubject subject)
	{		
		Logger.log(Level.FINE, "About to generate SSL cert.");
		Logger.log(Level.FINER, "keyStore " + keyStore.getKeyStoreFile());
		
		// The Keytool is located in different directories based on OS and Java installation type.
		// We try the most likely scenarios to find it.
		String keyToolPath = findKeytoolDir();
		Logger.log(Level.FINER, "Located keytool in: " + keyToolPath);
		
		// Windows gets a single command string; other systems get an argument array.
		if (AppContext.isWindows())
		{
			// Both runners return keytool's exit value, so 0 means keytool reported success and -1
			// means the process could not be started or waited for.
			return runKeytoolCommand(keyToolPath, keyStore, subject);
		}
		else
		{
			return runKeytoolArgs(keyToolPath, keyStore, subject);
		}
	}

	private static int runKeytoolCommand(String keyToolPath, KeystoreSettings keyStore, CertificateSubject subject)
	{
		Process process;
		int exitValue = -1;
        
		// Validity is given in days. The DN uses ST= for the state here, while the non-Windows
		// runner writes S=.
		final String keyToolCommand[] =
			{
				keyToolPath + File.separator + "keytool",
				"-genkey",
				"-dname", "CN=" + escapeCommas(subject.commonName) +
						  ",OU=" + escapeCommas(subject.organizationalUnit) +
						  ",O=" + escapeCommas(subject.organization) +
						  ",L=" + escapeCommas(subject.locality) +
						  ",ST=" + escapeCommas(subject.state) +
						  ",C=" + escapeCommas(subject.country),
				"-alias", keyStore.getKeyName(),
				"-keypass", keyStore.getKeyPassPhrase(),
				"-keystore", keyStore.getKeyStoreFile(),
				"-storepass", keyStore.getKeyStorePassPhrase(),
				"-keyalg", "rsa",
				"-storetype", "jks",
				"-validity", "7300"
			};
		
		// keep the passphrases out of the log
		StringBuilder loggedCommand = new StringBuilder(512);
		for (int i = 0; i < keyToolCommand.length; i++)
		{
			// Masks the element after -keypass or -storepass: with "-keypass" at index k, element
			// k+1 is logged as asterisks.
			boolean isPassphrase = i > 0 && ("-keypass".equals(keyToolCommand[i - 1]) || "-storepass".equals(keyToolCommand[i - 1]));
			if (i > 0)
			{
				loggedCommand.append(' ');
			}
			loggedCommand.append(isPassphrase ? "********" : keyToolCommand[i]);
		}
		// The command is logged as one space-joined line, but exec receives the array, so values
		// containing spaces stay single arguments.
		Logger.log(Level.FINER, "Issuing keytool command: " + loggedCommand.toString());
		
		try
		{
			process = Runtime.getRuntime().exec(keyToolCommand);
	        
	        // waitFor blocks the caller until keytool exits. An interrupt or exec failure is
	        // caught and leaves exitValue at -1.
	        exitValue = process.waitFor();
		}
		catch (Throwable t)
		{
			Logger.log(Level.INFO, "Unable to create SSL certificate, caught throwable: " + t.getMessage());
		}
		
		return exitValue;
	}
    
	private static int runKeytoolArgs(String keyToolPath, KeystoreSettings keyStore, CertificateSubject subject)
	{
		Process process;
		int exitValue = -1;
		
		final String keytoolCommand[] =
			{
				keyToolPath + File.separator + "keytool",
				"-genkey",
				"-alias", keyStore.getKeyName().trim(),
				"-keyalg", "rsa",
				"-dname", "CN=" + escapeCommas(subject.commonName) +
						  ",OU=" + escapeCommas(subject.organizationalUnit) +
						  ",O=" + escapeCommas(subject.organization) +
						  ",L=" + escapeCommas(subject.locality) +
						  ",S=" + escapeCommas(subject.state) +
						  ",C=" + escapeCommas(subject.country),
				"-validity", "7300",
				"-keypass", keyStore.getKeyPassPhrase(),
				"-keystore", keyStore.getKeyStoreFile().trim(),
				"-storepass", keyStore.getKeyStorePassPhrase(),
				"-storetype", "jks"
			};
		
		for (int i = 0; i < keytoolCommand.length; i++)
		{
			// keep the passphrases out of the log
			boolean isPassphrase = i > 0 && ("-keypass".equals(keytoolCommand[i - 1]) || "-storepass".equals(keytoolCommand[i - 1]));
			// Logs one argument per line with the same masking rule as the Windows runner.
			Logger.log(Level.FINER, "keytool command argument: " + (isPassphrase ? "********" : keytoolCommand[i]));
		}
		
		try
		{
			process = Runtime.getRuntime().exec(keytoolCommand);
			exitValue = process.waitFor();
		}
		catch (Throwable t)
		{
			Logger.log(Level.INFO, "Unable to create SSL certificate, caught throwable: " + t.getMessage());
		}
		
		Logger.log(Level.FINER, "generateCertLinux() about to return: " + exitValue);
		
		return exitValue;
	}
    
    /**
     * Finds the keytool executable file based on where
     * it could be found on both Windows and Linux.
     * 
     * @return the directory where keytool is located, or an empty string if it was not found.
     */
    private static String findKeytoolDir()
    {
		String javaHome;
		String binDir;
		String keytoolFileName = "keytool.exe";

		// The file name differs by OS only in the .exe suffix, and both candidate directories are
		// checked with it.
		if (!AppContext.isWindows())
		{
			// Linux
			keytoolFileName = "keytool";
		}
		
    	javaHome = System.getProperty("java.home");
    	
    	// JRE installer
    	binDir = javaHome + File.separator + "bin";
    	
    	// The first directory under java.home, as reported by the running JVM, that holds the file
    	// is returned.
    	if (new File(binDir, keytoolFileName).exists())
    	{
    		return binDir;
    	}
    	
    	// Full JVM (JDK) installer
    	binDir = javaHome + File.separator + "jre" + File.separator + "bin";
    	
    	if (new File(binDir, keytoolFileName).exists())
    	{
    		return binDir;
    	}
    	
    	// else
    	Logger.log(Level.INFO,
    			   "Unable to locate keytool in java home: " + javaHome + File.separator + "bin" +
    			   " -or- " + javaHome + File.separator + "jre" + File.separator + "bin" +
    			   "; cannot generate SSL certificate."
    			   );

    
    	return "";
    }
    
    private static String escapeCommas(String inString)
    {
    	// A backslash before each comma keeps a value's comma from being read as a separator
    	// between DN attributes, so "Sales, East" becomes "Sales\, East". A null value throws
    	// NullPointerException.
    	StringBuilder outString = new StringBuilder(inString.length());
    	
		for (int i = 0; i < inString.length(); i++)
		{
		    if(inString.charAt(i) == ',')
		    {
		        outString.append("\\");
		    }
		    
    		outString.append(inString.charAt(i));
		}
    	
    	return outString.toString();
    }
    
    /**
     * Removes the SSLv3 protocol from the given SSLServerSocket's enabled protocols.
     * All other enabled protocols are kept.
     * 
     * @param serverSocket the server socket to be used for communications
     */
    public static void removeSslv3(SSLServerSocket serverSocket)
    {
	    // Only the socket's currently enabled list is filtered, so protocols disabled before this
	    // call stay disabled.
	    String[] enabledProtos = serverSocket.getEnabledProtocols();
	    List<String> protosList = new ArrayList<String>();
	    
	    // Copy values out of the array that we want to keep
	    for (String proto : enabledProtos)
	    {
	    	// Matching ignores case: {TLSv1.2, SSLv3} becomes {TLSv1.2}, and a list without SSLv3
	    	// is set back unchanged.
	    	if (!proto.equalsIgnoreCase("SSLv3"))
	    	{
	    		protosList.add(proto);
	    	}
	    }
	    
	    // Now set the enabled protocols to only the protocols we want to keep (everything but SSLv3);
	    serverSocket.setEnabledProtocols(protosList.toArray(new String[protosList.size()]));
    }

	/**
	 * Where a keystore is and how to open it and its key.
	 */
	public static class KeystoreSettings
	{
		/**
		 * Final values set once in the constructor; load() and the keytool runners read them
		 * through the getters.
		 */
		private final String keyStoreFile;
		private final String keyName;
		private final String keyPassPhrase;
		private final String keyStorePassPhrase;

		public KeystoreSettings(String keyStoreFile, String keyName, String keyPassPhrase, String keyStorePassPhrase)
		{
			this.keyStoreFile = keyStoreFile;
			this.keyName = keyName;
			this.keyPassPhrase = keyPassPhrase;
			this.keyStorePassPhrase = keyStorePassPhrase;
		}

		public String getKeyStoreFile() { return keyStoreFile; }

		public String getKeyName() { return keyName; }

		public String getKeyPassPhrase() { return keyPassPhrase; }

		public String getKeyStorePassPhrase() { return keyStorePassPhrase; }
	}

	/**
	 * The distinguished name of a self-signed certificate.
	 */
	public static class CertificateSubject
	{
		/**
		 * Fields default to empty strings so escapeCommas() sees no null for an unset part. An
		 * empty part still appears in the DN, for example as OU= with no value.
		 */
		public String commonName = "";
		public String organizationalUnit = "";
		public String organization = "";
		public String locality = "";
		public String state = "";
		public String country = "";
	}

	/**
	 * A trust manager that accepts every certificate.
	 */
	public static class TrustAllX509Certificates implements javax.net.ssl.X509TrustManager
	{
		/**
		 * An empty body never throws CertificateException, which is how an X509TrustManager
		 * accepts a chain.
		 */
		@Override
		public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) { }

		@Override
		public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) { }

		/**
		 * An empty array names no particular issuers to the peer.
		 */
		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() { return new java.security.cert.X509Certificate[0]; }
	}
}
