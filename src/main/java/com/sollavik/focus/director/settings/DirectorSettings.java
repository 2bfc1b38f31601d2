/*
 * Holds the director's configuration: flags that show, hide or enable UI tabs, panels and buttons;
 * job processing values; ports; encryption and RSA key material; SSL, PMS, logging and ZeroConf
 * options; and lists of remote listeners, printers, users and print valets. load reads the fields
 * from the Config service after the superclass load, then loads the four lists in a fixed order
 * while raising percentLoaded. save writes the fields and lists back, keeps the previous RSA
 * private key for a limited time, and sets a registry value for the log directory. equals, copy
 * and criticalSettingChanged compare or clone two instances field by field. The setPersonality
 * methods fill fields with preset values, which setDefaultsForPersonality can then save; the
 * static saveOngoing and applyOngoing flags are shared by all instances.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.RemoteListenerSettingsList;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.director.rmi.PrintingSystemClient;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Extends ServerSettings. load, save, equals and copy each call the superclass version first, and
 * only then handle the fields declared here.
 */
public class DirectorSettings extends ServerSettings {
   /**
    * Lazily built by getUIStrings. applySettings resets it to null so that the next call rebuilds
    * it with the locale that AppContext reports at that time.
    */
   private static LocalizedStrings uistrings = null;

	// Controls for UI elements to be hidden or displayed, enabled or disabled
	// at run-time.

   // Settings for Import tab and associated controls
	boolean enableImportTab;
	
	// Settings for Printers tab and associated controls
	boolean enablePrintersTab;
	/**
	 * These flags are read in load from the ConfigSettings key of the matching name. The
	 * personality presets overwrite them as a group, and equals, copy and save handle them one by
	 * one.
	 */
	boolean enableAddPrinterButton;
	boolean enableDeletePrinterButton;
	boolean enableHelpButton;
	boolean enableUpdateExportPrintersButton;
	boolean enablePrinterPrivacyControl;
	boolean enablePrinterAnonymityControl;
	boolean enablePrinterBindingTypeControl;
	boolean enableReprintsControls;
	boolean enableDataFormatsControls;
	boolean enableLocalMachinePrinterBrowsing;
	boolean enableNetworkPrinterBrowsing;
	boolean enablePrinterLocalNameEntry;
	boolean enablePrinterColourControl;
	boolean enablePrinterDuplexControl;
	boolean enablePrinterIPPAuthenticationTypeControl;
	
	// Settings for Advanced tab and associated controls
	boolean enableAdvancedTab;
	
	// Settings for Listener tab and associated controls
	boolean enableListenerTab;
	/**
	 * Stored under the config key enableLpdListenerPanel. Every personality preset that assigns it
	 * sets it to false.
	 */
	boolean enableLocalListenerPanel;
	boolean enableLPDListenerPanel;
	boolean enableRemoteListenerPanel;
	boolean enableCheckJobsControls;
	boolean enableClientNotificationPanel;
	
	// Settings for Processing tab and associated controls
	boolean enableProcessingTab;
	
	// Settings for Security tab and associated controls
	boolean enableSecurityTab;
	/**
	 * The Security tab panels. The None preset turns all of them off and takes enableSecurityTab
	 * itself from getEnableTrustAllCertsControls.
	 */
	boolean enableCredentialsPanel;
	boolean enableLicensingPanel;
	boolean enableSerialNumberEntry;
	boolean enableEncryptionPanel;
	boolean enableGUIPasswordPanel;
	
	// Settings for Logging tab and associated controls
	boolean enableLoggingTab;
	/**
	 * Logging tab panels. enableDebugLogPanel is set to true by every preset, including None,
	 * which hides the Logging tab itself.
	 */
	boolean enablePrintLoggingPanel;
	boolean enablePMSPanel;
	boolean enableDebugLogPanel;
	
	// Settings for Users tab and associated controls
	boolean enableUsersTab;
	
	// Settings for SSL tab and associated controls
	boolean enableSSLTab;

    // Settings for Proxy tab and associated controls
    boolean enableProxyTab;
    
    // Settings for Print Valet tab and associated controls
	boolean enablePrintValetTab;
	/**
	 * No personality preset assigns this flag, so setDefaultsForPersonality leaves it at whatever
	 * value load read.
	 */
	boolean enableEthernetPrintValets;
	
	// Settings for ZeroConf tab and associated controls
	boolean enableZeroConfTab;

	// Settings for QoS tab and associated controls
	boolean enableQoSTab;
	
	// Settings for Print Type Panel and associated functionalty
	boolean enablePrintingTypeControls;
	
	// Setting for manual print type selection
	boolean manualPrintingTypePermitted;
	
    // Settings for disabling the "check now" button
    boolean enableCheckNowButton;
    
    // Settings for disabling the "pause" button
    boolean enablePauseButton;

	// RQM preferences
	boolean enableRQMMultiLang;
	
	/**
	 * Remote listener list
	 */		
	public RemoteListenerSettingsList	remoteListenerList = new RemoteListenerSettingsList(false);	
	
	
	/**
	 * General settings
	 */		
	public boolean localComm;
	/**
	 * Every personality preset sets this to true.
	 */
	public boolean automaticPollingEnabled;
	/**
	 * Stored under the config keys enableLocalPort and localPort. The Default preset turns the
	 * server on; None and Personal turn it off.
	 */
	public boolean enableRQMServer;
	public int rqmPort;
	/**
	 * One of the three ports that formatInternalPorts lists, together with ipcPort and rqmPort.
	 */
	public int localQueueMonitorPort;
	public boolean spoolLocally;
	/**
	 * load fills this from getPrintJobDirectory rather than directly from a key, while save writes
	 * it back under the printJobDir key.
	 */
	public String printJobDir;
	/**
	 * Only the Personal preset assigns this, setting it to "Automatic" and also clearing
	 * manualPrintingTypePermitted.
	 */
	public String printingType;
	/**
	 * The presets set 5 for Corporate and Enterprise, 10 for Default and None, and 60 for
	 * Personal.
	 */
	public int pollingRate;
	/**
	 * Read from the hoursToKeepPrintJobHistory key, so the value counts hours. The None and
	 * Personal presets set it to 72.
	 */
	public int historyValue;
	/**
	 * Stored under the failedJobPurgeInterval key and used together with enableFailedJobPurge.
	 */
	public int failedIntervalValue;
	public boolean enableFailedJobPurge;
	public boolean enableFailedJobRetry;
	public int failedJobRetryLimit;
	public int failedJobRetryInterval;
	public int ipcPort;

	
	/**
	 * Kept private behind its getter and setter. isSerialNumberSet treats null, "" and "NONE" as
	 * unset. equals, copy and criticalSettingChanged call methods on it, so it must not be null
	 * when they run.
	 */
	private String directorSerialNumber;
    /**
     * The Default and Personal presets set 2. A change to this value makes criticalSettingChanged
     * return true.
     */
    public int encryptionAlgorithmID;
    public String encryptionPolicy;
	/**
	 * The text "NULL" marks an absent timestamp. equals compares only the part before the first
	 * '.'.
	 */
	public String rsaKeyPairTimestamp;
	public String rsaPublicKeyString;
	public String rsaPrivateKeyString;
	/**
	 * Holds the previous private key. save refreshes it from config, replaces it with the stored
	 * key when the key changes, and resets it to "NULL" once the settings are more than 30 minutes
	 * old.
	 */
	public String rsaPrivateKeyOld;
	public String rsaPrivateKeyFormat;
	
	/**
	 * Printer map
	 */		
	public PrinterMap printerMap       = new PrinterMap(false); // Printer list
	

	/**
	 * User list
	 */		
	public UserList userList = new UserList(false);
	
	
	/**
	 * SSL 
	 */		
	public boolean enableSSLLocalPort;
	/**
	 * These flags are numbered from 1 but map to the config keys defaultPortSslEnabled,
	 * port1SslEnabled and port2SslEnabled, in that order.
	 */
	public boolean enableSSLLocalListener1;
	public boolean enableSSLLocalListener2;
	public boolean enableSSLLocalListener3;
	public boolean enableFAPIServer;
	/**
	 * The Default preset sets the text "NONE". equals and copy call methods on it, so it must not
	 * be null.
	 */
	public String FAPIAuthenticationType;
	
	/**
	 * Advanced
	 */
	
    //
    // Mac address information
    //
    public boolean enableMACAddressDisplay;
    
    //
    // IP address information
    //
    public boolean enableIPAddressDisplay;
    
    //
    // SSH
    //
    public boolean enableSSHServer;

	/**
	 * PMS
	 */
	public boolean enablePMSNotification;
	public String pmsNotificationURL;
	/**
	 * Stored under the key pmsNotificationTrustAllSslCertificates.
	 */
	public boolean pmsNotificationTrustAllSSLCerts;

    public boolean enablePrintLogging;
    public String printLoggingDirectory;

    // List of PrintValets
    public PrintValetList printValetList = new PrintValetList(false);
    
    // RQM default language
    public String rqmDefaultLanguage;    //character code
    /**
     * load normalises this through LocaleUtil.normalizeLocaleList before it is stored here.
     */
    public String rqmDisplayableLanguages;
    
	//Super Admin settings
	public String superAdminID;
	/**
	 * resetToDefaults puts this field and superAdminID back to their ConfigSettings default
	 * values.
	 */
	public String superAdminPassword;

	public boolean suppressPTSPrintLogs;
	
	// ZeroConf settings
	public boolean enableZeroConfDiscovery;
	/**
	 * enableZeroConfDiscovery is stored under the key enableZeroConfPrinterBrowsing. Every
	 * personality preset clears both ZeroConf flags and zeroConfNote.
	 */
	public boolean enableZeroConfAdvertizing;
	public String zeroConfBroadcastNetworkInterface;
	public String zeroConfServiceName;
	public String zeroConfNote;
	
	// Authentication scheme constants
	public static final int AUTHENTICATION_SCHEME_NONE=0;
	public static final int AUTHENTICATION_SCHEME_BASIC=1;
	public static final int AUTHENTICATION_SCHEME_DIGEST=2;
	
	// Set while a save is in progress.
	private static boolean saveOngoing = false;
	
	// Set while settings are being applied.
	private static boolean applyOngoing = false;

	/**
	 * Default constructor
	 */	
	public DirectorSettings() {
	}

	/**
	 * Builds the strings on first use for the current AppContext locale. If construction throws,
	 * the stack trace is printed and null is returned, and the next call tries again because the
	 * field is still null.
	 */
	public static LocalizedStrings getUIStrings() {
		if (uistrings == null) {
			try {
				uistrings = new LocalizedStrings("DirectorSettings",  AppContext.getLocale());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uistrings;
	}
	
	/**
	 * Load settings from configuration file. 
	 * 
	 * @throws ConfigKeyException
	 * @throws IOException
	 */
	@Override
	public void load() throws ConfigKeyException, IOException {
		// The superclass loads its own fields first. Loading the fields of this class then goes
		// through the same config handle.
		super.load();
		
		// Falls back to the shared Config service when the inherited handle has not been set yet.
		// getDefaultUserLocaleCode and save repeat this check.
		if (config == null) config = Config.getService();
        
        enableAddPrinterButton                          = config.getBoolean(ConfigSettings.enableAddPrinterButton);
        enableDeletePrinterButton                           = config.getBoolean(ConfigSettings.enableDeletePrinterButton);
        enableUpdateExportPrintersButton                    = config.getBoolean(ConfigSettings.enableUpdateExportPrintersButton);

        enablePrinterPrivacyControl                         = config.getBoolean(ConfigSettings.enablePrinterPrivacyControl);
        enablePrinterColourControl                          = config.getBoolean(ConfigSettings.enablePrinterColourControl);
        enablePrinterDuplexControl                          = config.getBoolean(ConfigSettings.enablePrinterDuplexControl);
        enablePrinterIPPAuthenticationTypeControl           = config.getBoolean(ConfigSettings.enablePrinterIppAuthenticationTypeControl);
        enablePrinterAnonymityControl                       = config.getBoolean(ConfigSettings.enablePrinterAnonymityControl);
        enablePrinterBindingTypeControl                     = config.getBoolean(ConfigSettings.enablePrinterBindingTypeControl);

        enableReprintsControls                              = config.getBoolean(ConfigSettings.enableReprintsControls);
        enableDataFormatsControls                           = config.getBoolean(ConfigSettings.enableDataFormatsControls);
        enableLocalMachinePrinterBrowsing                   = config.getBoolean(ConfigSettings.enableLocalMachinePrinterBrowsing);
        enableNetworkPrinterBrowsing                        = config.getBoolean(ConfigSettings.enableNetworkPrinterBrowsing);
        enablePrinterLocalNameEntry                         = config.getBoolean(ConfigSettings.enablePrinterLocalNameEntry);

        enableLocalListenerPanel                            = config.getBoolean(ConfigSettings.enableLocalListenerPanel);
        enableLPDListenerPanel                              = config.getBoolean(ConfigSettings.enableLpdListenerPanel);
        enableRemoteListenerPanel                           = config.getBoolean(ConfigSettings.enableRemoteListenerPanel);
        enableCheckJobsControls                             = config.getBoolean(ConfigSettings.enableCheckJobsControls);
        enableClientNotificationPanel                       = config.getBoolean(ConfigSettings.enableClientNotificationPanel);

        enableImportTab                                     = config.getBoolean(ConfigSettings.enableImportTab);
        enablePrintersTab                                   = config.getBoolean(ConfigSettings.enablePrintersTab);
        enableAdvancedTab                                   = config.getBoolean(ConfigSettings.enableAdvancedTab);
        enableListenerTab                                   = config.getBoolean(ConfigSettings.enableListenerTab);
        enableProcessingTab                                 = config.getBoolean(ConfigSettings.enableProcessingTab);
        enableSecurityTab                                   = config.getBoolean(ConfigSettings.enableSecurityTab);
        enableCredentialsPanel                              = config.getBoolean(ConfigSettings.enableCredentialsPanel);
        enableLicensingPanel                                = config.getBoolean(ConfigSettings.enableLicensingPanel);
        enableSerialNumberEntry                             = config.getBoolean(ConfigSettings.enableSerialNumberEntry);
        enableEncryptionPanel                               = config.getBoolean(ConfigSettings.enableEncryptionPanel);
        enableGUIPasswordPanel                              = config.getBoolean(ConfigSettings.enableGuiPasswordPanel);

        enableLoggingTab                                    = config.getBoolean(ConfigSettings.enableLoggingTab);
        enablePrintLoggingPanel                             = config.getBoolean(ConfigSettings.enablePrintLoggingPanel);
        enablePMSPanel                                      = config.getBoolean(ConfigSettings.enablePmsPanel);
        enableDebugLogPanel                                 = config.getBoolean(ConfigSettings.enableDebugLogPanel);

        enableUsersTab                                      = config.getBoolean(ConfigSettings.enableUsersTab);
        enableSSLTab                                        = config.getBoolean(ConfigSettings.enableSslTab);
        enableProxyTab                                      = config.getBoolean(ConfigSettings.enableProxyTab);
        
        enablePrintValetTab                                 = config.getBoolean(ConfigSettings.enablePrintValetTab);
        enableEthernetPrintValets                           = config.getBoolean(ConfigSettings.enableEthernetPrintValets);

        enableZeroConfTab                                   = config.getBoolean(ConfigSettings.enableZeroConfTab);
        
        enableQoSTab                                        = config.getBoolean(ConfigSettings.enableQosTab);
        
        enablePrintingTypeControls                          = config.getBoolean(ConfigSettings.enablePrintingTypeControls);
        manualPrintingTypePermitted                         = config.getBoolean(ConfigSettings.manualPrintingTypePermitted);

        enableCheckNowButton                                = config.getBoolean(ConfigSettings.enableCheckNowButton);
        enableHelpButton                                    = config.getBoolean(ConfigSettings.enableHelpButton);
        enablePauseButton                                   = config.getBoolean(ConfigSettings.enablePauseButton);
        
        enableRQMMultiLang                                  = config.getBoolean(ConfigSettings.enableRqmMultiLang);
        
        localComm                                           = config.getBoolean(ConfigSettings.localComm);
        automaticPollingEnabled                             = config.getBoolean(ConfigSettings.automaticPollingEnabled);
        spoolLocally                                        = config.getBoolean(ConfigSettings.spoolLocally);
        // printJobDir comes from a helper rather than a direct key lookup.
        printJobDir                                         = getPrintJobDirectory();
        printingType                                        = config.getString(ConfigSettings.printingType);
        pollingRate                                         = config.getInt(ConfigSettings.pollingRate);
        historyValue                                        = config.getInt(ConfigSettings.hoursToKeepPrintJobHistory);
        failedIntervalValue                                 = config.getInt(ConfigSettings.failedJobPurgeInterval);
        enableFailedJobPurge                                = config.getBoolean(ConfigSettings.enableFailedJobPurge);
        enableFailedJobRetry                                = config.getBoolean(ConfigSettings.enableFailedJobRetry);
        failedJobRetryLimit                                 = config.getInt(ConfigSettings.failedJobRetryLimit);
        failedJobRetryInterval                              = config.getInt(ConfigSettings.failedJobRetryInterval);
        ipcPort                                             = config.getInt(ConfigSettings.ipcPort);
        // The RQM server switch and its port are read from the enableLocalPort and localPort keys.
        enableRQMServer                                     = config.getBoolean(ConfigSettings.enableLocalPort);
        rqmPort                                             = config.getInt(ConfigSettings.localPort);
        localQueueMonitorPort   							= config.getInt(ConfigSettings.queueMonitorPort);
        
        directorSerialNumber                                = config.getString(ConfigSettings.directorSerialNumber);
        encryptionAlgorithmID                               = config.getInt(ConfigSettings.encryptionAlgorithmId);
        encryptionPolicy                                    = config.getString(ConfigSettings.encryptionPolicy);
        
        rsaKeyPairTimestamp                                 = config.getString(ConfigSettings.rsaKeyPairTimestamp);
        rsaPublicKeyString                                  = config.getString(ConfigSettings.rsaPublicKey);

        rsaPrivateKeyString                                 = config.getString(ConfigSettings.rsaPrivateKey);
        rsaPrivateKeyOld                                    = config.getString(ConfigSettings.rsaPrivateKeyOld);
        
        rsaPrivateKeyFormat                                 = config.getString(ConfigSettings.rsaPrivateKeyFormat);

        enableMACAddressDisplay                             = config.getBoolean(ConfigSettings.enableMacAddressDisplay);
        enableIPAddressDisplay                              = config.getBoolean(ConfigSettings.enableIpAddressDisplay);
        
        enableSSHServer                                     = config.getBoolean(ConfigSettings.enableSshServer);
        
        enableSSLLocalPort                                  = config.getBoolean(ConfigSettings.enableSslLocalPort);

        // Listener numbering is offset from the key names: listener 1 reads the default port key,
        // listener 2 reads port1 and listener 3 reads port2.
        enableSSLLocalListener1                             = config.getBoolean(ConfigSettings.defaultPortSslEnabled);
        enableSSLLocalListener2                             = config.getBoolean(ConfigSettings.port1SslEnabled);

        enableSSLLocalListener3                             = config.getBoolean(ConfigSettings.port2SslEnabled);
                  
        enableFAPIServer                                    = config.getBoolean(ConfigSettings.enableFapiServer);
        FAPIAuthenticationType                              = config.getString(ConfigSettings.fapiServerAuthenticationType);

        enablePMSNotification                               = config.getBoolean(ConfigSettings.enablePmsNotification);
        pmsNotificationURL                                  = config.getString(ConfigSettings.pmsNotificationUrl);
        pmsNotificationTrustAllSSLCerts                     = config.getBoolean(ConfigSettings.pmsNotificationTrustAllSslCertificates);

        enablePrintLogging                                  = config.getBoolean(ConfigSettings.enablePrintLogging);
        printLoggingDirectory                               = config.getString(ConfigSettings.printLoggingDirectory);
      
        // Both language values pass through helpers that fall back to defaults, so a bad key value
        // does not make load throw.
        rqmDefaultLanguage                                  = getDefaultUserLocaleCode();
        rqmDisplayableLanguages                             = getEnabledLanguages();
      
        superAdminID                                        = config.getString(ConfigSettings.superAdminId);
        superAdminPassword                                  = config.getString(ConfigSettings.superAdminPassword);

        suppressPTSPrintLogs                                = config.getBoolean(ConfigSettings.suppressPtsPrintLogs);
      
        enableZeroConfDiscovery                             = config.getBoolean(ConfigSettings.enableZeroConfPrinterBrowsing);
        enableZeroConfAdvertizing                           = config.getBoolean(ConfigSettings.enableZeroConfAdvertizing);
        zeroConfBroadcastNetworkInterface                   = config.getString(ConfigSettings.zeroConfBroadcastNetworkInterface);
        zeroConfServiceName                                 = config.getString(ConfigSettings.zeroConfServiceName);
        zeroConfNote                                        = config.getString(ConfigSettings.zeroConfNote);
        
		// percentLoaded climbs in fixed steps: 5 once the scalar fields are read, 10 after the
		// remote listeners, 90 after the printer map (loadPrinterMap fills the 80-point span in
		// between), 95 after users, and 100 after print valets.
		percentLoaded = 5.0;

		loadRemoteListenerList();
		
		percentLoaded = 10.0;
		
		// This step blocks until the printer map loader thread reports progress 100, so load does
		// not return before the map is complete.
		loadPrinterMap();
		
		percentLoaded = 90.0;
		
		loadUserList();
		
		percentLoaded = 95.0;
		
		loadPrintValetList();
		
		percentLoaded = 100.0;
	}

	/**
	 * Set directorSerialNumber
	 *
	 * @param directorSerialNumber
	 */
	public void setDirectorSerialNumber(String directorSerialNumber) {
		this.directorSerialNumber = directorSerialNumber;
	}
	
	/**
	 * Get directorSerialNumber
	 *
	 * @return directorSerialNumber
	 */
	public String getDirectorSerialNumber() {
		return directorSerialNumber;
	}

	/**
	 * Reads the RQM default language. Any Throwable while reading falls back to the key's declared
	 * default value. The code is then passed through LocaleUtil.getLocale: an unresolvable code
	 * gives "en_US", and otherwise the result is Locale.toString, for example "fr_FR" for French
	 * in France.
	 */
	public String getDefaultUserLocaleCode() {
	    String lang = null;
		
		try {
			if (null == config)
				config = Config.getService();
			
			lang = config.getString(ConfigSettings.rqmDefaultLanguage);
		} catch (Throwable t) {
			lang = (String) ConfigSettings.rqmDefaultLanguage.defaultValue;
		}

    	// Fall back to en_US if the locale cannot be resolved
    	Locale locale = LocaleUtil.getLocale(lang);
    	if (locale == null) return "en_US";
    	
    	return locale.toString();
	}
	
	/**
	 * Reads the displayable language list, falling back to the key's default value on any
	 * Throwable, and returns the list in the form produced by LocaleUtil.normalizeLocaleList.
	 */
	private String getEnabledLanguages() {		
		String languageList = null;
		
		try {
			if (null == config)
				config = Config.getService();
			
			languageList = config.getString(ConfigSettings.
					rqmDisplayableLanguages);
		} catch (Throwable t) {
			languageList = (String) ConfigSettings.rqmDisplayableLanguages.defaultValue;
		}

    	return LocaleUtil.normalizeLocaleList(languageList);
	}
	
	/**
	 * Save settings to configuration file.
	 * 
	 * @throws IOException
	 */
	public void save() throws IOException {
		// Passing null makes each list save use 0 as its original size.
		save(null);
	}
	
	/**
	 * Save settings to configuration file.
	 * 
	 * @throws IOException
	 * @param settings the settings which were originally loaded, or null
	 */
	public void save(DirectorSettings settings) throws IOException {
		// saveOngoing is raised before any write and cleared in the finally block, so
		// isSaveOngoing reports true for the whole save even when it ends with an exception.
		Logger.log(Level.FINEST, "This is DirectorSettings.save()...");
		saveOngoing = true;
		
		try {
			// The superclass writes its own fields before the fields of this class are written.
			super.save(settings);
			
			if (null == config)
				config = Config.getService();
			
			config.setBoolean(ConfigSettings.enableAddPrinterButton,                         enableAddPrinterButton);
			config.setBoolean(ConfigSettings.enableDeletePrinterButton,                          enableDeletePrinterButton);
			config.setBoolean(ConfigSettings.enableUpdateExportPrintersButton,                   enableUpdateExportPrintersButton);

			config.setBoolean(ConfigSettings.enableLocalMachinePrinterBrowsing,                  enableLocalMachinePrinterBrowsing);
			config.setBoolean(ConfigSettings.enableNetworkPrinterBrowsing,                       enableNetworkPrinterBrowsing);
			config.setBoolean(ConfigSettings.enablePrinterLocalNameEntry,                        enablePrinterLocalNameEntry);

			config.setBoolean(ConfigSettings.enablePrinterColourControl,                         enablePrinterColourControl);
			config.setBoolean(ConfigSettings.enablePrinterDuplexControl,                         enablePrinterDuplexControl);
			config.setBoolean(ConfigSettings.enablePrinterIppAuthenticationTypeControl,          enablePrinterIPPAuthenticationTypeControl);
			config.setBoolean(ConfigSettings.enableHelpButton,                                   enableHelpButton);
			config.setBoolean(ConfigSettings.enablePauseButton,                                  enablePauseButton);

	        config.setBoolean(ConfigSettings.enableImportTab, enableImportTab);
	        
	        config.setBoolean(ConfigSettings.enablePrintersTab, enablePrintersTab);
	        config.setBoolean(ConfigSettings.enableAdvancedTab, enableAdvancedTab);
	        
	        config.setBoolean(ConfigSettings.enableListenerTab, enableListenerTab);
	        config.setBoolean(ConfigSettings.enableLocalListenerPanel, enableLocalListenerPanel);
	        config.setBoolean(ConfigSettings.enableLpdListenerPanel, enableLPDListenerPanel);        
	        config.setBoolean(ConfigSettings.enableRemoteListenerPanel, enableRemoteListenerPanel);
	        config.setBoolean(ConfigSettings.enableCheckJobsControls, enableCheckJobsControls);
	        config.setBoolean(ConfigSettings.enableClientNotificationPanel, enableClientNotificationPanel);
	        
	        config.setBoolean(ConfigSettings.enableProcessingTab, enableProcessingTab);
	        config.setBoolean(ConfigSettings.enableSecurityTab, enableSecurityTab);
	        config.setBoolean(ConfigSettings.enableCredentialsPanel, enableCredentialsPanel);
	        config.setBoolean(ConfigSettings.enableLicensingPanel, enableLicensingPanel);
	        config.setBoolean(ConfigSettings.enableSerialNumberEntry, enableSerialNumberEntry);
	        config.setBoolean(ConfigSettings.enableEncryptionPanel, enableEncryptionPanel);
	        config.setBoolean(ConfigSettings.enableGuiPasswordPanel, enableGUIPasswordPanel);
	        
	        config.setBoolean(ConfigSettings.enableLoggingTab, enableLoggingTab);
	        config.setBoolean(ConfigSettings.enablePrintLoggingPanel, enablePrintLoggingPanel);
	        config.setBoolean(ConfigSettings.enablePmsPanel, enablePMSPanel);
	        config.setBoolean(ConfigSettings.enableDebugLogPanel, enableDebugLogPanel);

	        config.setBoolean(ConfigSettings.enableUsersTab, enableUsersTab);
	        config.setBoolean(ConfigSettings.enableSslTab, enableSSLTab);
	        config.setBoolean(ConfigSettings.enableProxyTab, enableProxyTab);
	        config.setBoolean(ConfigSettings.enablePrintValetTab, enablePrintValetTab);
	        config.setBoolean(ConfigSettings.enableEthernetPrintValets, enableEthernetPrintValets);
	        config.setBoolean(ConfigSettings.enableZeroConfTab, enableZeroConfTab);
	        config.setBoolean(ConfigSettings.enableQosTab, enableQoSTab);

	        config.setBoolean(ConfigSettings.enablePrinterPrivacyControl,                        enablePrinterPrivacyControl);
	        config.setBoolean(ConfigSettings.enablePrinterAnonymityControl,                      enablePrinterAnonymityControl);
	        config.setBoolean(ConfigSettings.enablePrinterBindingTypeControl,                    enablePrinterBindingTypeControl);
	        config.setBoolean(ConfigSettings.enableReprintsControls,                             enableReprintsControls);
	        config.setBoolean(ConfigSettings.enableDataFormatsControls,                          enableDataFormatsControls);

	        config.setBoolean(ConfigSettings.enablePrintingTypeControls,                         enablePrintingTypeControls);
	        config.setBoolean(ConfigSettings.manualPrintingTypePermitted,                        manualPrintingTypePermitted);
	        
	        config.setBoolean(ConfigSettings.enableCheckNowButton,                               enableCheckNowButton);

	        config.setBoolean(ConfigSettings.enableRqmMultiLang,                                 enableRQMMultiLang);
			
			config.setBoolean(ConfigSettings.localComm,                                          localComm);
			config.setBoolean(ConfigSettings.automaticPollingEnabled,                            automaticPollingEnabled);
	        
			config.setBoolean(ConfigSettings.enableMacAddressDisplay,                            enableMACAddressDisplay);
	        config.setBoolean(ConfigSettings.enableIpAddressDisplay,                             enableIPAddressDisplay);
	        
			config.setBoolean(ConfigSettings.enableSshServer,                                    enableSSHServer);
	        
	        config.setInt(ConfigSettings.hoursToKeepPrintJobHistory,                         historyValue);
			config.setBoolean(ConfigSettings.spoolLocally,                                       spoolLocally);
			config.setString(ConfigSettings.printJobDir,                                        printJobDir);
			config.setInt(ConfigSettings.pollingRate,                                        pollingRate);
	        config.setString(ConfigSettings.printingType,                                       printingType);
	        config.setInt(ConfigSettings.failedJobPurgeInterval,                             failedIntervalValue);
	        config.setBoolean(ConfigSettings.enableFailedJobPurge,                               enableFailedJobPurge);
	        
	        config.setBoolean(ConfigSettings.enableFailedJobRetry,                               enableFailedJobRetry);
	        config.setInt(ConfigSettings.failedJobRetryLimit,                                failedJobRetryLimit);
	        config.setInt(ConfigSettings.failedJobRetryInterval,                             failedJobRetryInterval);
	        config.setInt(ConfigSettings.ipcPort,                                            ipcPort);
	        config.setBoolean(ConfigSettings.enableLocalPort,                                    enableRQMServer);
	        config.setInt(ConfigSettings.localPort,                                          rqmPort);
	        config.setInt(ConfigSettings.queueMonitorPort,				                    	localQueueMonitorPort);

	        config.setString(ConfigSettings.directorSerialNumber,                               directorSerialNumber);
	        config.setInt(ConfigSettings.encryptionAlgorithmId,                              encryptionAlgorithmID);
	        config.setString(ConfigSettings.encryptionPolicy,                                   encryptionPolicy);
			
			
	        config.setString(ConfigSettings.rsaKeyPairTimestamp,                                rsaKeyPairTimestamp);
	        config.setString(ConfigSettings.rsaPublicKey,                                       rsaPublicKeyString);
	        config.setString(ConfigSettings.rsaPrivateKeyFormat,                                rsaPrivateKeyFormat);
	        
	        // The stored private key must be read before the new key is written further down.
	        // Otherwise oldPrivateKey would already equal rsaPrivateKeyString and the previous key
	        // would be lost.
	        Logger.log(Level.FINEST, "About to check RSA keys...");
	        try {
	        	String oldPrivateKey = config.getString(ConfigSettings.rsaPrivateKey);
	        	
	        	// The in-memory rsaPrivateKeyOld is replaced by the stored value, so any value put
	        	// in the field by a caller is discarded here.
	        	rsaPrivateKeyOld = config.getString(ConfigSettings.rsaPrivateKeyOld);
	        	
	        	
	        	// When the key in memory differs from the one on disk and the disk holds a real
	        	// key rather than "NULL", the disk key is kept as the old key.
	        	if (!rsaPrivateKeyString.equals(oldPrivateKey)) {
	        		// the private keys changed, so save the old one
		        	
	        		if (!oldPrivateKey.equals("NULL")) {
	        			// a private key currently exists in the config file; keep it as the old private key
	        			
	        			rsaPrivateKeyOld = oldPrivateKey;
	        		}
	        		
	        	}
	        	
	        	// Drop the old key once the settings are more than 30 minutes old.
	        	Timestamp rsaTs = new Timestamp(settingsTimestamp);
	            // Timestamp with no arguments is taken as the current time, and settingsTimestamp
	            // is inherited. For example, settings stamped 45 minutes ago give 2,700,000 ms,
	            // which is more than 1,800,000, so the old key is set to "NULL".
	            Timestamp currentTs = new Timestamp();
	            
	            long msec = (currentTs.getDate().getTime() - rsaTs.getDate().getTime());

	            if (msec > (30 * 60 * 1000)) {
	                // do not allow old private key to be used
	                
	        		rsaPrivateKeyOld = "NULL";
	            }
	                    
	        } catch (ConfigKeyException e) {
	        	// the keys could not be read, so shut down
	        	Logger.log(Level.FINER, e.getMessage(), e);
	        	// If shutdown returns, execution goes on to the key writes below with whatever
	        	// rsaPrivateKeyOld holds at that point.
	        	AppContext.shutdown(false);
	        }
	        
	        Logger.log(Level.FINEST, "... RSA key check completed.");
	        
	        // Both keys are written only after the rotation above has settled rsaPrivateKeyOld.
	        config.setString(ConfigSettings.rsaPrivateKey,                                      rsaPrivateKeyString);
	        config.setString(ConfigSettings.rsaPrivateKeyOld,                                   rsaPrivateKeyOld);
	        
	        config.setBoolean(ConfigSettings.enableSslLocalPort,                                 enableSSLLocalPort);

	        config.setBoolean(ConfigSettings.defaultPortSslEnabled,                              enableSSLLocalListener1);
	        config.setBoolean(ConfigSettings.port1SslEnabled,                                    enableSSLLocalListener2);
	        config.setBoolean(ConfigSettings.port2SslEnabled,                                    enableSSLLocalListener3);
	                
	        config.setBoolean(ConfigSettings.enableFapiServer,                                   enableFAPIServer);
	        config.setString(ConfigSettings.fapiServerAuthenticationType,                       FAPIAuthenticationType);
	      
		        config.setBoolean(ConfigSettings.enablePmsNotification,                              enablePMSNotification);
		        config.setString(ConfigSettings.pmsNotificationUrl,                                 pmsNotificationURL);
		        config.setBoolean(ConfigSettings.pmsNotificationTrustAllSslCertificates,             pmsNotificationTrustAllSSLCerts);

	
		        config.setBoolean(ConfigSettings.enablePrintLogging,                                 enablePrintLogging);
		        config.setString(ConfigSettings.printLoggingDirectory,                              printLoggingDirectory);

		        config.setString(ConfigSettings.rqmDefaultLanguage, rqmDefaultLanguage);
		        config.setString(ConfigSettings.rqmDisplayableLanguages, rqmDisplayableLanguages);

		        config.setString(ConfigSettings.superAdminId, superAdminID);
		        config.setString(ConfigSettings.superAdminPassword, superAdminPassword);

		        config.setBoolean(ConfigSettings.suppressPtsPrintLogs, suppressPTSPrintLogs);
		        
		        config.setBoolean(ConfigSettings.enableZeroConfPrinterBrowsing,                    enableZeroConfDiscovery);
		        config.setBoolean(ConfigSettings.enableZeroConfAdvertizing,                      enableZeroConfAdvertizing);
		        config.setString(ConfigSettings.zeroConfBroadcastNetworkInterface,              zeroConfBroadcastNetworkInterface);
		        config.setString(ConfigSettings.zeroConfServiceName,                            zeroConfServiceName);
		        config.setString(ConfigSettings.zeroConfNote,                                   zeroConfNote);
		        
		        // Pass the original list sizes, or 0 when no original settings were given.
				remoteListenerList.saveAt((null == settings) ? 0 : settings.remoteListenerList.size(), false);
				
				printerMap.savePrinterMap2((null == settings) ? 0 : settings.printerMap.size(), false);

				userList.save((null == settings) ? 0 : settings.userList.count(), false);
				
				printValetList.save((null == settings) ? 0 : settings.printValetList.size(), false);
				
	    		// config.save runs once, after every setter and list save above. If it throws, the
	    		// registry write below is skipped, but the finally block still clears saveOngoing.
	    		config.save();
				
			// When the inherited logLevel equals the name of Level.OFF, for example after the None
			// preset sets "OFF", the registry log directory is set to "". Otherwise it is set to
			// the inherited logDir.
			if (logLevel.equals(Level.OFF.getName())) {
				JNIWindows.setRegistryKey(
						"Software\\SollaVik Corporation\\Print Delivery Station",
						"LogDirectory", "");
			} else {
				JNIWindows.setRegistryKey(
						"Software\\SollaVik Corporation\\Print Delivery Station",
						"LogDirectory", logDir);
			}
	
		} finally {
			saveOngoing = false;
		}
		
		Logger.log(Level.FINEST, "... DirectorSettings.save() has completed.");
	}

	/**
	 * Method to determine if an in-progress save to the on-disk configuration is active.
	 * 
	 * @return
	 */
	public static boolean isSaveOngoing() {
		// A static flag, so it reports a save started through any instance.
		return saveOngoing;
	}
	
	/**
	 * Load the printer map on a separate thread, tracking its progress.
	 */
	private void loadPrinterMap() {
		// Runs PrinterMapLoader on a new thread and polls every 10 ms until the map reports
		// progress 100. On each poll, percentLoaded is set to the starting value plus
		// progress*80/100: starting from 10, a progress of 50 gives 10 + 4000/100 = 50. If the
		// progress never reaches 100, this loop never ends.
		Logger.log(Level.FINEST, "This is DirectorSettings.loadPrinterMap().");
		double originalPercentLoaded = percentLoaded;
		
		Thread printerMapLoadThread = new Thread(new PrinterMapLoader(this));
		printerMapLoadThread.start();
		
		// Update the percentLoaded value from the printer map's load progress.
		while (printerMap.getLoadProgress() < 100) {
			percentLoaded = originalPercentLoaded + (printerMap.getLoadProgress() * 80 / 100);
		
			try {
				// An interrupted sleep is ignored and polling goes on.
				Thread.sleep(10);
			} catch (Throwable t) {
			}
		}
		
		Logger.log(Level.FINEST, "... DirectorSettings.loadPrinterMap() completed.");
	}
	

	/**
	 * Compare the settings in current object with those in parameter, returning
	 * true if identical and false otherwise
	 */
	public boolean equals(DirectorSettings settings) {

		// This method overloads Object.equals rather than overriding it, so it is chosen only when
		// the argument's static type is DirectorSettings. Each mismatch returns through the
		// inherited getFalse, and true is returned only after the four list checks at the end have
		// all passed.
		if (! super.equals(settings))
			return getFalse();
		
	    if( enableAddPrinterButton != settings.enableAddPrinterButton)
			return getFalse();
	    
	    if( enableDeletePrinterButton != settings.enableDeletePrinterButton)
			return getFalse();
	    
	    if( enableUpdateExportPrintersButton != settings.enableUpdateExportPrintersButton)
			return getFalse();

	    if(enablePrinterPrivacyControl != settings.enablePrinterPrivacyControl)
			return getFalse();
	    
	    if(enablePrinterAnonymityControl != settings.enablePrinterAnonymityControl)
			return getFalse();
	    
	    if(enableReprintsControls != settings.enableReprintsControls)
			return getFalse();
	    
	    if(enableDataFormatsControls != settings.enableDataFormatsControls)
			return getFalse();
	    
	    if(enableLocalMachinePrinterBrowsing != settings.enableLocalMachinePrinterBrowsing)
			return getFalse();

	    if(enableNetworkPrinterBrowsing != settings.enableNetworkPrinterBrowsing)
			return getFalse();
	    
	    if(enablePrinterLocalNameEntry != settings.enablePrinterLocalNameEntry)
			return getFalse();

	    if(enablePrinterColourControl != settings.enablePrinterColourControl)
			return getFalse();

	    if(enablePrinterDuplexControl != settings.enablePrinterDuplexControl)
			return getFalse();
	    
	    if( enablePrinterIPPAuthenticationTypeControl != settings.enablePrinterIPPAuthenticationTypeControl)
			return getFalse();
	    
		if( enableLocalListenerPanel != settings.enableLocalListenerPanel)
			return getFalse();
	    
	    if( enableLPDListenerPanel != settings.enableLPDListenerPanel)
			return getFalse();
	    
	    if( enableRemoteListenerPanel != settings.enableRemoteListenerPanel)
			return getFalse();
	    
	    if( enableCheckJobsControls != settings.enableCheckJobsControls)
			return getFalse();
	    
	    if(enableClientNotificationPanel != settings.enableClientNotificationPanel)
			return getFalse();
	    
	    if(enableImportTab != settings.enableImportTab)
			return getFalse();
	    
	    if(enablePrintersTab != settings.enablePrintersTab)
			return getFalse();
	    
	    if(enableAdvancedTab != settings.enableAdvancedTab)
			return getFalse();
	    
	    if(enableListenerTab != settings.enableListenerTab)
			return getFalse();
	    
	    if(enableProcessingTab != settings.enableProcessingTab)
			return getFalse();
	    
	    if(enableSecurityTab != settings.enableSecurityTab)
			return getFalse();
	    
	    if(enableCredentialsPanel != settings.enableCredentialsPanel)
			return getFalse();
	    
	    if(enableLicensingPanel != settings.enableLicensingPanel)
			return getFalse();
	    
	    if(enableSerialNumberEntry != settings.enableSerialNumberEntry)
			return getFalse();
	    
	    if(enableEncryptionPanel != settings.enableEncryptionPanel)
			return getFalse();
	    
	    if(enableGUIPasswordPanel != settings.enableGUIPasswordPanel)
			return getFalse();
	    
	    if(enableLoggingTab != settings.enableLoggingTab)
			return getFalse();

	    if(enablePrintLoggingPanel != settings.enablePrintLoggingPanel)
			return getFalse();
	    
	    if(enablePMSPanel != settings.enablePMSPanel)
			return getFalse();
	    
	    if(enableDebugLogPanel != settings.enableDebugLogPanel)
			return getFalse();
	    
	    if(enableUsersTab != settings.enableUsersTab)
			return getFalse();
	    
	    if( enableSSLTab != settings.enableSSLTab)
			return getFalse();
	    
        if( enableProxyTab != settings.enableProxyTab)
            return getFalse();
	    
	    if(enablePrintValetTab != settings.enablePrintValetTab)
			return getFalse();
	    
	    if( enableEthernetPrintValets != settings.enableEthernetPrintValets)
			return getFalse();
	    
	    if(enableZeroConfTab != settings.enableZeroConfTab)
			return getFalse();

	    if(enableQoSTab != settings.enableQoSTab)
			return getFalse();
	    
	    if(enablePrintingTypeControls != settings.enablePrintingTypeControls)
			return getFalse();
	    
	    if(manualPrintingTypePermitted != settings.manualPrintingTypePermitted)
			return getFalse();
	    
	    if( enableCheckNowButton != settings.enableCheckNowButton)
			return getFalse();

        if( enableHelpButton != settings.enableHelpButton)
		return getFalse();
	    
        if( enablePauseButton != settings.enablePauseButton)
		return getFalse();
	    
	    if( enableRQMMultiLang != settings.enableRQMMultiLang)
			return getFalse();
	    
		// The string comparisons call equals on this object's fields, so those fields must not be
		// null.
		if(!printingType.equals(settings.printingType))
			return getFalse();
		
		if( spoolLocally != settings.spoolLocally)
			return getFalse();
	
		if(!printJobDir.equals(settings.printJobDir))
			return getFalse();
		
		if( pollingRate != settings.pollingRate)
			return getFalse();
		
		if( historyValue != settings.historyValue)
			return getFalse();
		
		if(enableFailedJobRetry != settings.enableFailedJobRetry)
			return getFalse();
		
		if(failedJobRetryInterval != settings.failedJobRetryInterval)
			return getFalse();
		
		if(failedJobRetryLimit != settings.failedJobRetryLimit)
			return getFalse();
		
		if(enableFailedJobPurge != settings.enableFailedJobPurge)
			return getFalse();
		
		if(failedIntervalValue != settings.failedIntervalValue)
			return getFalse();
		
		if(enableRQMServer != settings.enableRQMServer)
			return getFalse();

		if(rqmPort != settings.rqmPort)
			return getFalse();
		
		if(localQueueMonitorPort != settings.localQueueMonitorPort)
			return getFalse();
		
		if(ipcPort != settings.ipcPort)
			return getFalse();
		
		if(!directorSerialNumber.equals(settings.directorSerialNumber))
			return getFalse();
		
        if(encryptionAlgorithmID != settings.encryptionAlgorithmID)
        	return getFalse();
        
        if(!encryptionPolicy.equals(settings.encryptionPolicy))
        	return getFalse();
		
		
		if(localComm != settings.localComm)
			return getFalse();
		
		if(automaticPollingEnabled != settings.automaticPollingEnabled)
			return getFalse();
		
		
		if(enableMACAddressDisplay != settings.enableMACAddressDisplay)
			return getFalse();
		
		if(enableIPAddressDisplay != settings.enableIPAddressDisplay)
			return getFalse();
		
		
		if(enableSSHServer != settings.enableSSHServer)
			return getFalse();
		
		/**
		 *  RSA keys
		 *  
		 * the key pair timestamps are compared only up to the first '.'
		 */
		String prefix = "";
		String otherPrefix = "";
		
		// Timestamps are compared only up to the first '.', and "NULL" becomes an empty prefix.
		// For example, "T1.250" and "T1.999" both give "T1" and count as equal, while "NULL"
		// against "T1.250" gives "" against "T1", so equals returns false.
		if (!rsaKeyPairTimestamp.equals("NULL"))
			prefix = rsaKeyPairTimestamp.substring(0, rsaKeyPairTimestamp.indexOf("."));
		
	    if (!settings.rsaKeyPairTimestamp.equals("NULL"))
	    	otherPrefix = settings.rsaKeyPairTimestamp.substring(0, settings.rsaKeyPairTimestamp.indexOf("."));
		
	    if (!prefix.equals(otherPrefix))
	    	return getFalse();

		
		if(!rsaPrivateKeyString.equals(settings.rsaPrivateKeyString))
			return getFalse();
		
		if(!rsaPublicKeyString.equals(settings.rsaPublicKeyString))
			return getFalse();
		
		if(!rsaPrivateKeyFormat.equals(settings.rsaPrivateKeyFormat))
			return getFalse();
				
	    if (enableSSLLocalPort != settings.enableSSLLocalPort) {
			return getFalse();
		}

	    if (enableSSLLocalListener1 != settings.enableSSLLocalListener1) {
			return getFalse();
		}

	    if (enableSSLLocalListener2 != settings.enableSSLLocalListener2) {
			return getFalse();
		}

	    if (enableSSLLocalListener3 != settings.enableSSLLocalListener3) {
			return getFalse();
		}

	    if (enableFAPIServer != settings.enableFAPIServer) {
			return getFalse();
		}

	    if (!FAPIAuthenticationType.equals(settings.FAPIAuthenticationType)) {
			return getFalse();
		}

		if (enablePMSNotification != settings.enablePMSNotification)
			return getFalse(); 

		if (!pmsNotificationURL.equals(settings.pmsNotificationURL))
			return getFalse();
		
		if (pmsNotificationTrustAllSSLCerts != settings.pmsNotificationTrustAllSSLCerts)
			return getFalse();

        if (enablePrintLogging != settings.enablePrintLogging)
            return getFalse();
		
		if (!printLoggingDirectory.equals(settings.printLoggingDirectory))
			return getFalse();
		
		if (!rqmDefaultLanguage.equals(settings.rqmDefaultLanguage))
			return getFalse();
		
		if (!rqmDisplayableLanguages.equals(settings.rqmDisplayableLanguages))
			return getFalse();
		
		if (!superAdminID.equals(settings.superAdminID))
			return getFalse();
		
		if (!superAdminPassword.equals(settings.superAdminPassword))
			return getFalse();
		
		if (suppressPTSPrintLogs != settings.suppressPTSPrintLogs)
			return getFalse();
		
		if (enableZeroConfDiscovery != settings.enableZeroConfDiscovery)
			return getFalse();

		if (enableZeroConfAdvertizing != settings.enableZeroConfAdvertizing)
			return getFalse();

		if (!zeroConfBroadcastNetworkInterface.equals(settings.zeroConfBroadcastNetworkInterface))
			return getFalse();
		
		if (!zeroConfServiceName.equals(settings.zeroConfServiceName))
			return getFalse();
		
		if (!zeroConfNote.equals(settings.zeroConfNote))
			return getFalse();
		
		// The lists are checked in order: remote listeners, printer map, users, print valets. Each
		// result is logged at FINER, and the first list that changed ends the comparison.
		if (remoteListenerList.sameAs(settings.remoteListenerList)) {
			Logger.log(Level.FINER, "remoteListenerList has not changed.");
			
			if (printerMap.isEqualTo(settings.printerMap)) {
				Logger.log(Level.FINER, "printerMap has not changed.");
				
				if (userList.sameUsers(settings.userList)) {
					Logger.log(Level.FINER, "userList has not changed.");
					
					if (printValetList.isSameAs(settings.printValetList)) {
						Logger.log(Level.FINER, "printValetList has not changed.");
						
						return true;
					} else {
						Logger.log(Level.FINER, "printValetList has changed.");
						
						return getFalse();
					}
				} else {
					Logger.log(Level.FINER, "userList has changed.");
					
					return getFalse();
				}
			} else {
				Logger.log(Level.FINER, "printerMap has changed.");
				
				return getFalse();
			}
		} else {
			Logger.log(Level.FINER, "remoteListenerList has changed.");
			
			return getFalse();
		}
	}


	/**
	 * Copy the passed DirectorSettings to the current 
	 * 
	 * @param settings
	 */
	public void copy(DirectorSettings settings) {

		// Superclass fields are copied first. The strings below are rebuilt with new String, so
		// every source string field must be non-null or a NullPointerException is thrown.
		super.copy(settings);

		enableAddPrinterButton = settings.enableAddPrinterButton;
		enableDeletePrinterButton = settings.enableDeletePrinterButton;
		enableUpdateExportPrintersButton = settings.enableUpdateExportPrintersButton;
		
		enablePrinterPrivacyControl= settings.enablePrinterPrivacyControl;
		enablePrinterAnonymityControl= settings.enablePrinterAnonymityControl;
		enableReprintsControls= settings.enableReprintsControls;
		enableDataFormatsControls = settings.enableDataFormatsControls;
		
		enableLocalMachinePrinterBrowsing= settings.enableLocalMachinePrinterBrowsing;
		enableNetworkPrinterBrowsing= settings.enableNetworkPrinterBrowsing;
		enablePrinterLocalNameEntry = settings.enablePrinterLocalNameEntry;
		
		enablePrinterColourControl = settings.enablePrinterColourControl;
		enablePrinterDuplexControl= settings.enablePrinterDuplexControl;
		enablePrinterIPPAuthenticationTypeControl = settings.enablePrinterIPPAuthenticationTypeControl;
	    
		enableLocalListenerPanel= settings.enableLocalListenerPanel;
		enableLPDListenerPanel= settings.enableLPDListenerPanel;
		enableRemoteListenerPanel= settings.enableRemoteListenerPanel;
		enableCheckJobsControls = settings.enableCheckJobsControls;
		enableClientNotificationPanel= settings.enableClientNotificationPanel;
		
		enableImportTab = settings.enableImportTab;
		
		enablePrintersTab = settings.enablePrintersTab;
		
		enableAdvancedTab = settings.enableAdvancedTab;
		
		enableListenerTab = settings.enableListenerTab;
		
		enableProcessingTab = settings.enableProcessingTab;
		
		enableSecurityTab = settings.enableSecurityTab;
		enableCredentialsPanel = settings.enableCredentialsPanel;
		enableLicensingPanel = settings.enableLicensingPanel;
		enableSerialNumberEntry = settings.enableSerialNumberEntry;
		enableEncryptionPanel = settings.enableEncryptionPanel;
		enableGUIPasswordPanel = settings.enableGUIPasswordPanel;
			    
		enableLoggingTab = settings.enableLoggingTab;

		enablePrintLoggingPanel = settings.enablePrintLoggingPanel;
		enablePMSPanel = settings.enablePMSPanel;
		enableDebugLogPanel = settings.enableDebugLogPanel;
		
		enableUsersTab = settings.enableUsersTab;

		enableSSLTab = settings.enableSSLTab;
        
        enableProxyTab = settings.enableProxyTab;
		
		enablePrintValetTab = settings.enablePrintValetTab;
		enableEthernetPrintValets = settings.enableEthernetPrintValets;
		
		enableZeroConfTab = settings.enableZeroConfTab;
	
		enableQoSTab = settings.enableQoSTab;
		
		enablePrintingTypeControls = settings.enablePrintingTypeControls;
		manualPrintingTypePermitted = settings.manualPrintingTypePermitted;
		
		enableCheckNowButton = settings.enableCheckNowButton;

		enableHelpButton = settings.enableHelpButton;
		
        enablePauseButton = settings.enablePauseButton;

		enableRQMMultiLang = settings.enableRQMMultiLang;
		
		spoolLocally = settings.spoolLocally;
		printJobDir = new String(settings.printJobDir);
		printingType = new String(settings.printingType);
		pollingRate = settings.pollingRate;
		historyValue = settings.historyValue;

		enableFailedJobRetry = settings.enableFailedJobRetry;
		failedJobRetryInterval = settings.failedJobRetryInterval;
		failedJobRetryLimit = settings.failedJobRetryLimit;
		enableFailedJobPurge = settings.enableFailedJobPurge;
		failedIntervalValue = settings.failedIntervalValue;
		enableRQMServer = settings.enableRQMServer;
		rqmPort = settings.rqmPort;
		localQueueMonitorPort = settings.localQueueMonitorPort;
		ipcPort = settings.ipcPort;
		
		directorSerialNumber = new String(settings.directorSerialNumber);
		encryptionAlgorithmID = settings.encryptionAlgorithmID;
		encryptionPolicy = new String(settings.encryptionPolicy);
		
		localComm = settings.localComm;
		automaticPollingEnabled = settings.automaticPollingEnabled;
		
        // mac address information
        enableMACAddressDisplay = settings.enableMACAddressDisplay;
        
        // ip address information
        enableIPAddressDisplay = settings.enableIPAddressDisplay;
        
        // ssh 
        enableSSHServer = settings.enableSSHServer;
        
        // RSA keys
        
        rsaKeyPairTimestamp = new String(settings.rsaKeyPairTimestamp);
        rsaPrivateKeyString = new String(settings.rsaPrivateKeyString);
        rsaPrivateKeyOld = new String(settings.rsaPrivateKeyOld);
        rsaPublicKeyString = new String(settings.rsaPublicKeyString);
        
        rsaPrivateKeyFormat = new String(settings.rsaPrivateKeyFormat);
                 
        // SSL settings
                
        enableSSLLocalPort = settings.enableSSLLocalPort;
        
        enableSSLLocalListener1 = settings.enableSSLLocalListener1;
        
        enableSSLLocalListener2 = settings.enableSSLLocalListener2;
        
        enableSSLLocalListener3 = settings.enableSSLLocalListener3;
        
        enableFAPIServer = settings.enableFAPIServer;
        FAPIAuthenticationType = new String(settings.FAPIAuthenticationType);
        
		// PMS settings
		enablePMSNotification = settings.enablePMSNotification;
		pmsNotificationURL = new String(settings.pmsNotificationURL);
		pmsNotificationTrustAllSSLCerts = settings.pmsNotificationTrustAllSSLCerts;
		
		enablePrintLogging = settings.enablePrintLogging;
		printLoggingDirectory = new String(settings.printLoggingDirectory);

    	rqmDefaultLanguage = new String(settings.rqmDefaultLanguage);
    	rqmDisplayableLanguages = new String(settings.rqmDisplayableLanguages);

    	superAdminID = new String(settings.superAdminID);
    	superAdminPassword = new String(settings.superAdminPassword);

    	suppressPTSPrintLogs = settings.suppressPTSPrintLogs;
    	
    	enableZeroConfDiscovery = settings.enableZeroConfDiscovery;
    	
		enableZeroConfAdvertizing = settings.enableZeroConfAdvertizing;
		
		zeroConfBroadcastNetworkInterface = new String(settings.zeroConfBroadcastNetworkInterface);
		zeroConfServiceName = new String(settings.zeroConfServiceName);
		zeroConfNote = new String(settings.zeroConfNote);

		// The four list fields are replaced by new list objects built from the source instance's
		// lists.
		remoteListenerList = new RemoteListenerSettingsList(settings.remoteListenerList);
		printerMap = new PrinterMap(settings.printerMap);
		userList = new UserList(settings.userList);
		
		printValetList = new PrintValetList(settings.printValetList);
	}
	
	/**
	 * Returns true at the first difference in serial number, encryption algorithm, encryption
	 * policy, private key or public key, and logs which one changed. The local logLevel hides the
	 * inherited string field of the same name within this method.
	 */
	public boolean criticalSettingChanged(DirectorSettings settings) {
		Level logLevel = Level.FINER;
		
		if(!directorSerialNumber.equals(settings.directorSerialNumber)) {
			Logger.log(logLevel, "criticalSettingChanged is true - directorSerialNumber changed.");
			return true;
		}
		
        if(encryptionAlgorithmID != settings.encryptionAlgorithmID) {
        	Logger.log(logLevel, "criticalSettingChanged is true - encryptionAlgorithmID changed.");
        	return true;
        }
        
        if(!encryptionPolicy.equals(settings.encryptionPolicy)) {
        	Logger.log(logLevel, "criticalSettingChanged is true - encryptionPolicy changed.");
        	return true;
        }
		
		if(!rsaPrivateKeyString.equals(settings.rsaPrivateKeyString)) {
			Logger.log(logLevel, "criticalSettingChanged is true - rsaPrivateKeyString changed.");
			return true;
		}
		
		if(!rsaPublicKeyString.equals(settings.rsaPublicKeyString)) {
			Logger.log(logLevel, "criticalSettingChanged is true - rsaPublicKeyString changed.");
			return true;
		}
		
		return false;
	}
	
	/**
	 * Load user list.
	 */
	private void loadUserList() {
		Logger.log(Level.FINEST, "This is loadUserList()...");
		
		userList.load();
		
		Logger.log(Level.FINEST, "... loadUserList() completed.");
	}
	
	/**
	 * Load RemoteListenerList
	 */
	private void loadRemoteListenerList() {
		remoteListenerList.load();
	}
	
	/**
	 * Load PrintValetList
	 * 
	 */
	private void loadPrintValetList() {
		printValetList.load();
	}
	
	/**
	 * Finds the print valet whose port name matches regardless of case and returns its printer
	 * association; the first match wins. When no valet matches, it returns "<all printers>".
	 */
	public String getDestinationAssociationInfo(String portName) {
		
		for (PrintValet pv : printValetList.getEntries()) {
			
			if (pv.portName.equalsIgnoreCase(portName))
				return pv.printerAssociation;
		}
		
		return "<all printers>";
	}
	
	/**
     * Save pending proxy edits.
     */
    public void savePendingProxyEdits() {
    	super.saveProxySettings();
    }
    
    /**
     * Indicates whether the new proxy-related settings are different
     * from the previous set of settings.
     */
    public boolean proxySettingsChanged(DirectorSettings settings) {
        return (super.proxySettingsChanged(settings));
    }
    
    /**
     * Revert to the last set of buffered proxy settings.
     */
    public void revertPendingProxyEdits(DirectorSettings settings) {
    	super.revertPendingProxyEdits(settings);
    }
    
    /**
     * Sorts the IPC, queue monitor and RQM ports into ascending order and joins them with ", ".
     * For example, 9100, 8080 and 8443 give "8080, 8443, 9100", and equal ports appear twice. Any
     * Throwable leaves whatever text was built so far.
     */
    public String formatInternalPorts() {
    	StringBuilder sb = new StringBuilder();
    	
    	try {
    		int[] ports = new int[3];
    		
    		ports[0] = ipcPort;
    		ports[1] = localQueueMonitorPort;
			ports[2] = rqmPort;
			
			Arrays.sort(ports);
			
			int i = 0;
			
			for (i = 0; i < (ports.length); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(ports[i]);
			}
    	} catch (Throwable t) {
    	}
    	
    	return sb.toString();
    }
    
    /**
     * Null, an empty string and "NONE" all count as not set.
     */
    public boolean isSerialNumberSet() {
    	if ((null == directorSerialNumber) ||
    			(directorSerialNumber.equals("")) ||
    			(directorSerialNumber.equals("NONE"))) {
			return false;
    	} else {
			return true;
    	}
    }
    
    /**
	 * Return a formatted XML String containing the current destination list
	 * status.
	 * 
	 * @return
	 */
	@Override
	public String getServerStatusReport(boolean full) {
		// Builds an XML fragment with no root element, made of CRLF-terminated lines indented by
		// two spaces per level. It holds the job size limit, the abandoned job purge settings, and
		// one indexed destination element for each entry in the shared DestinationList.
		StringBuilder sb = new StringBuilder(2048);
		List<Destination> subList = DestinationList.getInstance().getDestinations();
		Iterator<Destination> iter = null;
		Destination			  dest = null;
		int 				  destinationIndex = 0;
		
		sb.append("  <limitIncomingJobSize>").append("\r\n");
		sb.append("    <enabled>").append(Boolean.toString(enableMaximumJobSizeLimit).trim()).append("</enabled>").append("\r\n");
		sb.append("    <limit>").append(maximumJobSizeLimit).append("</limit>").append("\r\n");
		sb.append("  </limitIncomingJobSize>").append("\r\n");
		sb.append("  <abandonedJobPurge>").append("\r\n");
		sb.append("    <enabled>").append(Boolean.toString(enableAbandonedJobPurge).trim()).append("</enabled>").append("\r\n");
		sb.append("    <interval>").append(abandonedJobPurgeInterval).append("</interval>").append("\r\n");
		sb.append("  </abandonedJobPurge>").append("\r\n");

		int numDestinations = subList.size();
		sb.append("  <destinationList numDestinations=\"").append(numDestinations).append("\">").append("\r\n");
		
		iter = subList.iterator();
		
		while (iter.hasNext()) {
			dest = iter.next();
			sb.append("    <destination index=\"").append(destinationIndex++).append("\">").append("\r\n");
			sb.append("      <number>").append(dest.sollavikNumber).append("</number>").append("\r\n");
			sb.append("      <name>").append(XmlUtil.escapeXml(dest.sollavikName)).append("</name>").append("\r\n");
			sb.append("      <encryptionPolicy>").append(dest.encryptionPolicy).append("</encryptionPolicy>").append("\r\n");
			// Encryption details appear only when the destination's policy is not "Never",
			// compared without regard to case. The public key element is added only when
			// getRsaPublicKey returns bytes, which new String decodes with the platform default
			// charset.
			if (!dest.encryptionPolicy.equalsIgnoreCase("Never")) {
				sb.append("      <encryptionSupported>").append(dest.encryptionSupported).append("</encryptionSupported>").append("\r\n");
				byte[] publicKey = dest.getRsaPublicKey();
				if (publicKey != null) {
					sb.append("      <publicKey>").append(new String(publicKey)).append("</publicKey>").append("\r\n");
				}
			}
			sb.append("      <releaseMode>").append(dest.privacyPrintingScheme).append("</releaseMode>").append("\r\n");
			sb.append("      <anonymityLevel>").append(dest.anonymityLevel).append("</anonymityLevel>").append("\r\n");
			sb.append("      <device>").append(dest.device).append("</device>").append("\r\n");
			sb.append("      <reprints>").append("\r\n");
			sb.append("        <enableReprints>").append(Boolean.toString(dest.enableReprints).trim()).append("</enableReprints>").append("\r\n");
			sb.append("        <reprintsInterval>").append(dest.reprintInterval).append("</reprintsInterval>").append("\r\n");
			sb.append("        <maxReprints>").append(dest.maxReprints).append("</maxReprints>").append("\r\n");
			sb.append("      </reprints>").append("\r\n");
			sb.append("      <colour>").append(Boolean.toString(dest.isColour)).append("</colour>").append("\r\n");
			// Only BoundDestination instances have a binding type, so other destinations omit the
			// element.
			if (dest instanceof BoundDestination) {
				BoundDestination bDest = (BoundDestination)dest;
				sb.append("      <bindingType>").append(bDest.bindingType.toString()).append("</bindingType>").append("\r\n");
			}
			sb.append("      <mediaSizes>").append(dest.mediaSizes).append("</mediaSizes>").append("\r\n");
			sb.append("      <duplexing>").append(dest.duplexing).append("</duplexing>").append("\r\n");
			sb.append("    </destination>").append("\r\n");
		}
		
		sb.append("  </destinationList>").append("\r\n");
		
		return sb.toString();
	}
    
    public String getUpgradeURL() {
		String environmentPrefix = "http://";
		String environmentName = AppContext.getInstance().getEnvironmentName();

		if ((environmentName != null) && (environmentName.length() > 0))
			environmentPrefix += environmentName.toLowerCase() + "-";
		
    	String url = "";

		if(personality == null) {
			url = "www.vendorhub.example/Page?PAGE=PortalUpgradeFocus";
		} else if (personality.equals("Personal") || personality.equals("Personal4Test")) {
			url = "www.vendorhub.example/Page?PAGE=PortalUpgradeFocus";
		} else {
			url = "www.vendorhub.example/Page?PAGE=PortalUpgradeFocus";
		}
		
		url = environmentPrefix + url;
		
		return url;
    }
    
    /**
     * Provide convenience method for setting a remote listener when
     * no list is involved.
     * 
     * @param listener the listener to set
     */
    public void setRemoteListener(RemoteListenerSettings listener) {
    	// Replaces the entry at index 0 of the remote listener list.
    	remoteListenerList.set(0, listener);
    }
    
    /**
     * The base URL of the first configured remote listener (the spool server), or null when
     * none is configured.
     */
    public static String getBaseUrl() {
    	// Being static, it builds its own RemoteListenerSettingsList with true, and reads the base
    	// URL of the first entry, or returns null when the list is empty.
    	RemoteListenerSettingsList listeners = new RemoteListenerSettingsList(true);
    	return (listeners.size() > 0) ? listeners.get(0).getBaseUrl() : null;
    }

    /**
     * True when the first configured remote listener uses standard (or hybrid) authentication.
     */
    public static boolean isAuthenticationEnabled() {
    	RemoteListenerSettingsList listeners = new RemoteListenerSettingsList(true);
    	// Returns false when no listener is configured. Otherwise it asks FocusCommand whether the
    	// first listener's policy uses standard authentication.
    	return (listeners.size() > 0)
    			&& com.sollavik.focus.common.commands.FocusCommand.usesStandardAuthentication(listeners.get(0).authenticationPolicy);
    }

    /**
     * Provide convenience method for getting a remote listener when
     * no list is involved, under the ASSUMPTION that there is only
     * a single remote listener.
     * The remote listener in the list at index 0 is returned, if
     * any is found.
     * 
     * If no remote listener is found, null is returned.
     * 
     * @return
     */
    public RemoteListenerSettings getRemoteListener() {

    	// Only index 0 is ever read; any further entries are ignored.
    	if (remoteListenerList.size() > 0) {
    		return remoteListenerList.get(0);
    	} else {
    		return null;
    	}
    }

	@Override
	public void applySettings() {
		// applyOngoing is cleared in the finally block. If super.applySettings throws, the string
		// cache reset, the printing system refresh and the ZeroConf start are all skipped.
		try {
			applyOngoing = true;
			
			super.applySettings();

			// Forces getUIStrings to rebuild with the locale that the applied settings may have
			// changed.
			uistrings = null;

			try {
				// A failure to refresh the printing system is logged at FINE and does not stop the
				// ZeroConf listener from starting.
				PrintingSystemClient.getInstance().refreshSettings();
			} catch (Throwable t) {
				Logger.log(Level.FINE,
						"While attempting to apply updated configuration settings, caught Throwable: " +
								t.getClass().getName() + " - " + t.getMessage());
			}

			ZeroConfManager.startListenerAsync();
		} finally {
			applyOngoing = false;
		}
	}

	public static boolean isApplyOngoing() {
		return applyOngoing;
	}

	@Override
	public void setDefaultsForPersonality(String personality, boolean doSave) {
		// Names are matched without regard to case. An unknown name changes no fields, but the
		// settings are still saved when doSave is true. A null name throws before the try block,
		// while any failure in save is swallowed.
		if (personality.equalsIgnoreCase("Corporate")) {
			setPersonalityCorporate();
		} else if (personality.equalsIgnoreCase("Default")) {
			setPersonalityDefault();
		} else if (personality.equalsIgnoreCase("Enterprise")) {
			setPersonalityEnterprise();
		} else if (personality.equalsIgnoreCase("None")) {
			setPersonalityNone();
		} else if (personality.equalsIgnoreCase("Personal")) {
			setPersonalityPersonal();
		} else if (personality.equalsIgnoreCase("Personal4Test")) {
			setPersonalityPersonal4Test();
		}
		
		try {
			if (doSave) {
				save();
			}
		} catch (Throwable t) {
		}
	}
		
	/**
	 * Starts from the Default preset and then overrides a few fields. The Enterprise preset has
	 * exactly the same overrides and differs only in the personality passed to
	 * initRemoteListenerList.
	 */
	private void setPersonalityCorporate() {
		setPersonalityDefault();
		
		// Differences between Default and Corporate personality follow.
		
		enableLPDListenerPanel = false;
		enableCompressionPolicyControls = true;
		enableZeroConfTab = false;
		enableZeroConfDiscovery = false;
		enableZeroConfAdvertizing = false;
		zeroConfNote = "";
		enableQoSTab = true;
		enableUpdateExportPrintersButton = false;
		enableCheckJobsControls = true;
		enablePrinterAnonymityControl = true;
		enablePrinterBindingTypeControl = getEnablePrinterBindingTypeFeature();
		enablePrinterIPPAuthenticationTypeControl = false;
		pollingRate = 5;
        
		// Default has already built a remote listener entry. This call clears it and builds a
		// single entry for Corporate in its place.
		initRemoteListenerList("Corporate");
	}

	/**
	 * Leaves untouched the fields it does not name, such as historyValue and the failed job retry
	 * limits, so those keep their loaded values.
	 */
	private void setPersonalityDefault() {
		enableImportTab = true;
		enablePrintersTab = true;
		enableAdvancedTab = true;
		
		enableAddPrinterButton = true;
		enableDeletePrinterButton = true;
		enableUpdateExportPrintersButton = false;
		
		enablePrinterPrivacyControl = true;
		enablePrinterAnonymityControl = false;
		enablePrinterBindingTypeControl = false;
		enableReprintsControls = true;
		enableDataFormatsControls = false;
		enableLocalMachinePrinterBrowsing = true;
		enableNetworkPrinterBrowsing = true;
		enablePrinterLocalNameEntry = true;
		enablePrinterColourControl = true;
		enablePrinterDuplexControl = true;
		enablePrinterIPPAuthenticationTypeControl = false;
		
		enableListenerTab = true;
		enableLocalListenerPanel = true;
		enableLPDListenerPanel = false;
        // defaultIPPPortEnabled, IPPAuthenticationType and the XMPP, compression and PTID fields
        // set here are inherited fields.
        defaultIPPPortEnabled = true;
        IPPAuthenticationType = "NONE";
        
		enableFAPIServer = true;
		FAPIAuthenticationType = "NONE";
		
		enableRemoteListenerPanel = true;
		automaticPollingEnabled = true;
        
		initRemoteListenerList("Default");
        
		pollingRate = 10;
		
		enableCheckJobsControls = false;
		
		enableClientNotificationPanel = true;
		
		enableXMPPListenerPanel = false;
		enableXMPPListener = false;
		// The XMPP server name depends on the environment name, which must not be null.
		xmppServerName = getXMPPServerName();
		xmppServerPort = 5222;
		xmppPassword = "password";

		enableProcessingTab = true;
		
		enableCompressionPolicyControls = false;
		compressionPolicy = "Optionally";
		
		enableObtainPTIDIfMissingControls = false;
		obtainPTIDIfMissing = false;
		
		enableRQMServer = true;
		enableRQMMultiLang = true;
		
		enableAbandonedJobPurge = true;
		enableFailedJobPurge = false;
		enableFailedJobRetry = false;
		enableMaximumJobSizeLimit = false;

	    enableProxyTab = true;
	    enableSecurityTab = true;
	    enableCredentialsPanel = false;
	    enableLicensingPanel = true;
	    enableSerialNumberEntry = false;
	    enableEncryptionPanel = true;
	    encryptionAlgorithmID = 2;
	    encryptionPolicy = "Optionally";
	    enableGUIPasswordPanel = true;
		enableSSLTab = true;
        enablePrintingTypeControls = true;
        manualPrintingTypePermitted = true;
        enableCheckNowButton = true;
        enablePauseButton = true;
        enableHelpButton  = true;
		
		enableLoggingTab = true;
		
		enablePMSPanel = true;
		enablePrintLoggingPanel = true;
		enableDebugLogPanel = true;

		enableUsersTab = true;
		
		enablePrintValetTab = true;
		suppressPTSPrintLogs = false;
		
		enableZeroConfTab = false;
		enableZeroConfDiscovery = false;
		enableZeroConfAdvertizing = false;
		zeroConfNote = "";
		enableQoSTab = true;
	}

	private void setPersonalityEnterprise() {
		setPersonalityDefault();

		// Differences between Default and Enterprise personality follow.

		enableLPDListenerPanel = false;
		enableCompressionPolicyControls = true;
		enableZeroConfTab = false;
		enableZeroConfDiscovery = false;
		enableZeroConfAdvertizing = false;
		zeroConfNote = "";
		enableQoSTab = true;
		enableUpdateExportPrintersButton = false;
		enableCheckJobsControls = true;
		enablePrinterAnonymityControl = true;
		enablePrinterBindingTypeControl = getEnablePrinterBindingTypeFeature();
		enablePrinterIPPAuthenticationTypeControl = false;
		pollingRate = 5;
        
		initRemoteListenerList("Enterprise");
	}

	/**
	 * Does not start from Default, so any field not named here keeps its current value. It clears
	 * the user and print valet lists and sets logLevel to "OFF", which makes a later save write an
	 * empty log directory to the registry.
	 */
	private void setPersonalityNone() {
		enableImportTab = true;
		
		enablePrintersTab = false;

		enableAdvancedTab = true;
		enableProxyTab = true;

		enableListenerTab = false;
		
		enableLPDListenerPanel = false;
		
		automaticPollingEnabled = true;
		
		initRemoteListenerList("None");
		
		pollingRate = 10;
		
		enableProcessingTab = false;
		
        historyValue = 72;
		enableCompressionPolicyControls = false;
		compressionPolicy = "Optionally";
		
		enableFailedJobPurge = false;
		failedIntervalValue = 1;
		
		enableAbandonedJobPurge = true;
		abandonedJobPurgeInterval = 72;
		
		enableFailedJobRetry = false;
		failedJobRetryLimit = 3;
		failedJobRetryInterval = 1;
		
	    acceptJobsFromPWCOnly = false;
		
		// The Security tab is shown only when the inherited trust-all-certificates check allows
		// it.
		enableSecurityTab = getEnableTrustAllCertsControls();
		
		enableCredentialsPanel = false;
		
		enableLicensingPanel = false;
		enableSerialNumberEntry = false;
		
		enableEncryptionPanel = false;
		encryptionPolicy = "Never";
		enableGUIPasswordPanel = false;
		requireGUIPassword = false;
		
		enableLoggingTab = false;
		
		enablePrintLoggingPanel = false;
		enablePrintLogging = false;
		
		enablePMSPanel = false;
		enablePMSNotification = false;
		
		enableDebugLogPanel = true;
		logLevel = "OFF";

		enableUsersTab = false;
		userList.clear();
		
		enableSSLTab = false;
		
		enablePrintValetTab = false;
		printValetList.clear();
		
		enableRQMServer = false;
		
		enableZeroConfTab = false;
		enableZeroConfDiscovery = false;
		enableZeroConfAdvertizing = false;
		zeroConfNote = "";
		enableQoSTab = false;
	}

	/**
	 * A standalone preset that does not call Default. It turns on the XMPP listener, sets
	 * pollingRate to 60, turns off RQM and encryption, and clears the user and print valet lists.
	 */
	private void setPersonalityPersonal() {
		enableImportTab = true;
		enablePrintersTab = true;
		enableAdvancedTab = true;
		
		enableAddPrinterButton = false;
		enableDeletePrinterButton = false;
		enableUpdateExportPrintersButton = false;
		
		enablePrinterPrivacyControl = false;
		enablePrinterAnonymityControl = false;
		enablePrinterBindingTypeControl = false;
		enableReprintsControls = false;
		enableDataFormatsControls = false;
		enableLocalMachinePrinterBrowsing = true;
		enableNetworkPrinterBrowsing = false;
		enablePrinterLocalNameEntry = false;
		enablePrinterColourControl = false;
		enablePrinterDuplexControl = false;
		enablePrinterIPPAuthenticationTypeControl = false;
		
		enableListenerTab = true;
		enableLocalListenerPanel = false;
		enableLPDListenerPanel = false;
		localComm = false;
		
		enableFAPIServer = false;
		
		automaticPollingEnabled = true;
		enableRemoteListenerPanel = false;
        
		initRemoteListenerList("Personal");
        
		pollingRate = 60;
		
		enableCheckJobsControls = false;
		
		enableClientNotificationPanel = false;
		
		enableXMPPListenerPanel = true;
		enableXMPPListener = true;
		xmppServerName = getXMPPServerName();
		xmppServerPort = 5222;
		xmppPassword = "password";

		enableProcessingTab = false;
		
		enableCompressionPolicyControls = false;
		compressionPolicy = "Optionally";
		
		historyValue = 72;
		
		enableRQMServer = false;
		enableRQMMultiLang = false;
		
		enableAbandonedJobPurge = true;
		abandonedJobPurgeInterval = 72;
		enableFailedJobPurge = false;
		enableFailedJobRetry = false;
		enableMaximumJobSizeLimit = false;

	    enableProxyTab = true;
	    enableSecurityTab = true;
	    enableCredentialsPanel = true;
	    enableLicensingPanel = true;
	    enableSerialNumberEntry = false;
	    enableEncryptionPanel = false;
	    encryptionAlgorithmID = 2;
	    encryptionPolicy = "Never";
	    enableGUIPasswordPanel = false;
		enableSSLTab = false;
        enablePrintingTypeControls = false;
        printingType = "Automatic";
        manualPrintingTypePermitted = false;
        enableCheckNowButton = false;
        enablePauseButton    = false;
        enableHelpButton     = false;
		
		enableLoggingTab = true;
		enablePMSPanel = false;
		enablePMSNotification = false;
		enablePrintLoggingPanel = false;
		enablePrintLogging = false;
		enableDebugLogPanel = true;

		enableUsersTab = false;
		userList.clear();
		
		enablePrintValetTab = false;
		printValetList.clear();
		suppressPTSPrintLogs = false;
		
		enableZeroConfTab = false;
		enableZeroConfDiscovery = false;
		enableZeroConfAdvertizing = false;
		zeroConfNote = "";
		enableQoSTab = true;
	}
	
	/**
	 * Applies the full Personal preset and then turns the remote listener panel and the Check Now
	 * button back on. The remote listener list keeps the entry built for "Personal".
	 */
	private void setPersonalityPersonal4Test() {
		setPersonalityPersonal(); // personalityPersonal4Test has all the same feature sets as personalityPersonal

		// Differences between Personal and Personal4Test personality follow.
		
		enableListenerTab = true;
		enableLocalListenerPanel = false;
		enableRemoteListenerPanel = true;
		enableLPDListenerPanel = false;
		enableXMPPListenerPanel = true;
		enableCheckNowButton = true;
	}

	public static boolean personalityUsesXMPPListener(String thisPersonality) {
		// Compares without regard to case, and throws if the personality is null.
		return ((thisPersonality.equalsIgnoreCase("Personal")) || (thisPersonality.equalsIgnoreCase("Personal4Test")));
	}
	
	public boolean personalityUsesXMPPListener() {
		return (personalityUsesXMPPListener(personality));
	}
	
	/**
	 * Unlike personalityUsesXMPPListener, this match is case-sensitive, so "personal" in lower
	 * case counts as supporting encryption.
	 */
	public static boolean personalitySupportsEncryption(String thisPersonality) {
		return 
			(!(thisPersonality.equals("None") ||
				thisPersonality.equals("Personal") ||
				thisPersonality.equals("Personal4Test")));
	}

	public boolean personalitySupportsEncryption() {
		return (personalitySupportsEncryption(personality));
	}

    /**
     * DEV uses a fixed host and QA prefixes the key's default with "qa-". Any other environment
     * uses the default host as it is. The environment name must not be null.
     */
    private String getXMPPServerName() {
		String defaultXMPPServerName = "";
		String environmentName = AppContext.getInstance().getEnvironmentName();
    	
    	if(environmentName.equals("DEV")) {
    		defaultXMPPServerName = "dev-msgc2.devlan.example";
    	} else if(environmentName.equals("QA")) {
    		defaultXMPPServerName = "qa-" + (String) ConfigSettings.xmppListenerServerName.defaultValue;
    	} else {
    		defaultXMPPServerName = (String) ConfigSettings.xmppListenerServerName.defaultValue;
    	}
    	
        return defaultXMPPServerName;
    }
    
    /**
     * Initialize the remote listener list in accordance with the given
     * personality.
     * 
     * @param thisPersonality
     */
    private void initRemoteListenerList(String thisPersonality) {
    	// Builds exactly one enabled listener from the per-personality helpers, with a fixed check
    	// jobs port of 631 and the network gateway turned off. The clear before the add keeps the
    	// list at a single entry, even when a preset calls this more than once.
    	RemoteListenerSettings remoteListener = new RemoteListenerSettings();
    	
    	remoteListener.enabled = true;
    	remoteListener.hostAddress = getDefaultRemoteListenerAddress(thisPersonality);
    	remoteListener.hostPort = getDefaultRemoteListenerPort(thisPersonality);
    	remoteListener.useSSL = getDefaultRemoteListenerUsesSSL(thisPersonality);
    	remoteListener.password = getRemoteListenerPassword();
    	remoteListener.authenticationPolicy = getRemoteListenerAuthenticationScheme(thisPersonality);
    	remoteListener.checkJobsEnabled = RemoteListenerSettings.checkJobsAllowedFor(thisPersonality);
    	remoteListener.checkJobsPort = 631;
    	remoteListener.clientNotificationEnabled = RemoteListenerSettings.clientNotificationAllowedFor(thisPersonality);
    	remoteListener.networkGatewayEnabled = false;
    	remoteListener.networkGatewayUsername = "";
    	remoteListener.networkGatewayPassword = "";
    	
    	// Make sure we only have one in the list.
    	remoteListenerList.clear();
    	
    	remoteListenerList.add(remoteListener);
    }
    
    /**
     * Default and None pick a host by environment: DEV and QA share one and any other environment
     * gets another. Personal and Personal4Test have their own hosts for DEV, QA and other
     * environments. Corporate and Enterprise use fixed hosts, and an unknown personality gets the
     * same host as production Default. Personality names match without regard to case, environment
     * names with it.
     */
    private String getDefaultRemoteListenerAddress(String thisPersonality) {
    	String defaultRemoteListenerAddress = "";
		String environmentName = AppContext.getInstance().getEnvironmentName();
    	
    	if( (thisPersonality.equalsIgnoreCase("Default")) || (thisPersonality.equalsIgnoreCase("None")) ) {
    		
    		if(environmentName.equals("DEV")) {
        		defaultRemoteListenerAddress = "qa-spool1.spoolnet.example";
        	} else if(environmentName.equals("QA")) {
        		defaultRemoteListenerAddress = "qa-spool1.spoolnet.example";
        	} else {
        		defaultRemoteListenerAddress = "spool1.spoolnet.example";
        	}
    		
    	} else if( (thisPersonality.equalsIgnoreCase("Personal")) || (thisPersonality.equalsIgnoreCase("Personal4Test")) ) {
    		
    		if(environmentName.equals("DEV")) {
        		defaultRemoteListenerAddress = "dev-spool2.devlan.example";
        	} else if(environmentName.equals("QA")) {
        		defaultRemoteListenerAddress = "qa-spool2.vendorhub.example";
        	} else {
        		defaultRemoteListenerAddress = "spool2.vendorhub.example";
        	}

    	} else if( thisPersonality.equalsIgnoreCase("Corporate") ) {
    		defaultRemoteListenerAddress = "pdh.myCompany.com";
    	} else if (thisPersonality.equalsIgnoreCase("Enterprise") ) {
    		defaultRemoteListenerAddress = "pdh.myEnterprise.com";
    	} else {
    		defaultRemoteListenerAddress = "spool1.spoolnet.example";
    	}
    	
    	return defaultRemoteListenerAddress;
    }
    
    /**
     * Gives 443 in every case except Personal or Personal4Test in the DEV environment, which gives
     * 80. This matches getDefaultRemoteListenerUsesSSL, which returns false in that same case.
     */
    private int getDefaultRemoteListenerPort(String thisPersonality) {
    	int defaultRemoteListenerPort = 443;
		String environmentName = AppContext.getInstance().getEnvironmentName();
    	
    	if( (thisPersonality.equalsIgnoreCase("Default")) || (thisPersonality.equalsIgnoreCase("None")) ) {
    		defaultRemoteListenerPort = 443;
    	} else if( (thisPersonality.equalsIgnoreCase("Personal")) || (thisPersonality.equalsIgnoreCase("Personal4Test"))) {
    		
    		if(environmentName.equals("DEV")) {
        		defaultRemoteListenerPort = 80;
        	} else {
        		defaultRemoteListenerPort = 443;
        	}
    		
    	} else {
    		defaultRemoteListenerPort = 443;
    	}
    	
		return defaultRemoteListenerPort;
    }

    private boolean getDefaultRemoteListenerUsesSSL(String thisPersonality) {
    	boolean defaultRemoteListenerUsesSSL = true;
		String environmentName = AppContext.getInstance().getEnvironmentName();
    	
    	if( (thisPersonality.equalsIgnoreCase("Default")) || (thisPersonality.equalsIgnoreCase("None")) ) {
    		defaultRemoteListenerUsesSSL = true;
    	} else if( (thisPersonality.equalsIgnoreCase("Personal")) || (thisPersonality.equalsIgnoreCase("Personal4Test"))) {
    		
    		if(environmentName.equals("DEV")) {
    			defaultRemoteListenerUsesSSL = false;
        	} else {
        		defaultRemoteListenerUsesSSL = true;
        	}

    	} else {
    		defaultRemoteListenerUsesSSL = true;
    	}
    	
        return defaultRemoteListenerUsesSSL;
    }
    
    /**
     * The password depends only on the environment and not on the personality. DEV and QA decrypt
     * the same stored value.
     */
    private String getRemoteListenerPassword() {
    	String defaultRemoteListenerPassword = "";
		String environmentName = AppContext.getInstance().getEnvironmentName();
    	
    	if(environmentName.equals("DEV")) {
    		defaultRemoteListenerPassword = CryptoUtil.decrypt("28E6889A42D7EACF9E73925941CD567B");
    	} else if(environmentName.equals("QA")) {
    		defaultRemoteListenerPassword = CryptoUtil.decrypt("28E6889A42D7EACF9E73925941CD567B");
    	} else {
    		defaultRemoteListenerPassword = CryptoUtil.decrypt("922172BF0E1CB0AD5DE4E874F8B60195");
    	}
    	
        return defaultRemoteListenerPassword;
    }
    
    /**
     * Returns "Standard" for every personality; the argument is not read.
     */
    private String getRemoteListenerAuthenticationScheme(String thisPersonality) {
    	return "Standard";
    }
    
    /**
     * Loads a fresh instance from config, puts the super admin, address display, SSH, proxy, fixed
     * IP and log level fields back to their ConfigSettings defaults, and saves with no original
     * settings. Config key errors and any other Throwable, including a failed cast of a default
     * value, are logged at INFO and not rethrown.
     */
    public static void resetToDefaults() {
    	try {
    		// Load the current settings, then reset selected values to their defaults.
    		DirectorSettings settings = new DirectorSettings();
    		
    		settings.load();
    		
    		settings.superAdminID = (String) ConfigSettings.superAdminId.defaultValue;
			settings.superAdminPassword = (String) ConfigSettings.superAdminPassword.defaultValue;

			settings.enableMACAddressDisplay = (Boolean) ConfigSettings.enableMacAddressDisplay.defaultValue;
			settings.enableIPAddressDisplay = (Boolean) ConfigSettings.enableIpAddressDisplay.defaultValue;
			settings.enableSSHServer = (Boolean) ConfigSettings.enableSshServer.defaultValue;
			
			settings.httpProxyEnabled = (Boolean) ConfigSettings.httpProxyEnabled.defaultValue;
			settings.httpProxyAutoDiscoveryEnabled = (Boolean) ConfigSettings.httpProxyAutoDiscovery.defaultValue;
			settings.httpProxyURL = (String) ConfigSettings.httpProxyUrl.defaultValue;
			settings.httpProxyPort = (Integer) ConfigSettings.httpProxyPort.defaultValue;
			settings.httpProxyUserName = (String) ConfigSettings.proxyUserName.defaultValue;
			settings.httpProxyPassword = (String) ConfigSettings.proxyPassword.defaultValue;
			
			settings.fixedIPAddressEnabled = (Boolean) ConfigSettings.fixedIpAddressEnabled.defaultValue;
			settings.fixedIPAddress = (String) ConfigSettings.fixedIpAddress.defaultValue;
			settings.fixedIPNetmask = (String) ConfigSettings.fixedIpNetmask.defaultValue;
			settings.fixedIPGateway = (String) ConfigSettings.fixedIpGateway.defaultValue;
			settings.fixedIPDNS1 = (String) ConfigSettings.fixedIpDns1.defaultValue;
			settings.fixedIPDNS2 = (String) ConfigSettings.fixedIpDns2.defaultValue;
			settings.fixedIPDNS3 = (String) ConfigSettings.fixedIpDns3.defaultValue;
			settings.fixedIPDomainName = (String) ConfigSettings.fixedIpDomainName.defaultValue;
			
			settings.logLevel = (String) ConfigSettings.logLevel.defaultValue;
			
			// save() passes null, so each list is saved with an original size of 0, and the reset
			// logLevel decides the registry log directory value.
			settings.save();
    	} catch (ConfigKeyException e) {
    		Logger.log(Level.INFO, "While resetting to default configuration values, caught exception: " +
    				e.getClass().getName() + ": " + e.getMessage());
	    } catch (Throwable t) {
			Logger.log(Level.INFO, "While resetting to default configuration values, caught throwable: " +
					t.getClass().getName() + ": " + t.getMessage());
		}
    }
}
