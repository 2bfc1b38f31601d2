/*
 * Defines a typed settings store and the catalogue of keys that callers use to read and write it.
 * Each key is a NamedItem that pairs a key string with a second value, such as a number, a
 * Boolean, a string, an expression result or null. The keys are grouped by the screens and
 * subsystems that the surrounding comments name. Reads take a key, optionally with an index, and
 * declare ConfigKeyException; writes take a key and a value, some also take an index, and arrays
 * can be written for strings, booleans and ints. None of these fields is a compile-time constant,
 * so the first read of any of them initialises the whole interface and evaluates every initializer
 * once, in textual order, including the Timestamp, clock and AppContext calls.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.destination.BoundDestination.BINDING_TYPE;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.Destination.DUPLEXING_TYPE;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.util.NamedItem;
import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.exceptions.ConfigKeyException;

/**
 * Implementations must meet both these accessors and the Observable2 contract. Every per-key
 * operation takes a NamedItem constant from below, except removeKey, which takes the raw key text,
 * so a caller must pass text spelled exactly like the string inside the matching NamedItem.
 */
public interface ConfigSettings extends Observable2
{
	// ----- Operations
	
	// String
	public String getString(NamedItem key) throws ConfigKeyException;
	/**
	 * Index-taking form of getString. Here the position is the second argument, whereas
	 * setStringAt takes it last, after the value, so the index sits in a different place when
	 * reading and writing.
	 */
	public String getStringOrDefault(NamedItem key, int idx) throws ConfigKeyException; 
	/**
	 * setString and storeString have the same signature, so only the implementation tells them
	 * apart. Neither declares a checked exception; across the interface, only the reads declare
	 * ConfigKeyException.
	 */
	public void setString(NamedItem key, String value);
	public void storeString(NamedItem key, String value);
	/**
	 * Writes one indexed slot of a key, with the arguments in the order key, value, index.
	 */
	public void setStringAt(NamedItem key, String value, int index);
	
	// Integer
	public int getInt(NamedItem key) throws ConfigKeyException;
	/**
	 * Same shape as getStringOrDefault, with the position passed as the second argument.
	 */
	public int getIntOrDefault(NamedItem key, int idx) throws ConfigKeyException; 
	public void setInt(NamedItem key, int value);
	/**
	 * Int counterpart of storeString, with the same signature as setInt; the implementation alone
	 * decides how the two differ.
	 */
	public void storeInt(NamedItem key, int value);
	public void setIntAt(NamedItem key, int value, int index);
	
	// Double
	public double getDouble(NamedItem key) throws ConfigKeyException;
	/**
	 * Doubles have only this plain get and set pair: there is no index, store or OrDefault
	 * variant, and no double-array setter.
	 */
	public void setDouble(NamedItem key, double value);
	
	// Boolean
	public boolean getBoolean(NamedItem key) throws ConfigKeyException;
	/**
	 * Boolean form of the index-taking read; like the other reads, it can throw
	 * ConfigKeyException.
	 */
	public boolean getBooleanOrDefault(NamedItem key, int idx) throws ConfigKeyException; 
	public void setBoolean(NamedItem key, boolean value);
	public void storeBoolean(NamedItem key, boolean value);
	/**
	 * Boolean counterpart of setStringAt, again with the index after the value.
	 */
	public void setBooleanAt(NamedItem key, boolean value, int index);

	// Arrays
	public void setStringArray(NamedItem key, String[] values);
	/**
	 * Array writes exist only for String, boolean and int values, and the interface declares no
	 * array reads.
	 */
	public void setBooleanArray(NamedItem key, boolean[] values);
	public void setIntArray(NamedItem key, int[] values);

	// General
	public void removeKey(String key);
	/**
	 * save, load and reset take no arguments, return void and declare no checked exception, so
	 * they act on the store as a whole and no failure reaches a caller through the signature.
	 */
	public void save();
	public void load();
	public void reset();
	/**
	 * The write methods return void and declare no checked exception, so this query is how a
	 * caller can check the mode before writing.
	 */
	public boolean isReadOnly();

	// ----- Fields
	
	// Printer attributes
	
	public static final NamedItem numOfPrinters = new NamedItem("NumOfPrinters", 0);
	/**
	 * "NONE" here is a plain string literal, as in the other authentication-type keys. The
	 * privacy, binding and duplexing keys below instead take their text from enum constants.
	 */
	public static final NamedItem printerNetworkAuth = new NamedItem("PrinterNetworkAuth", "NONE");
	/**
	 * printerUrl, printerName and printerNumber are paired with null rather than a typed value, so
	 * nothing here fixes which typed getter applies to them.
	 */
	public static final NamedItem printerUrl = new NamedItem("PrinterURL", null);
	public static final NamedItem printerName = new NamedItem("PrinterName", null);
	public static final NamedItem printerNumber = new NamedItem("PrinterNumber", null);
	/**
	 * Flags throughout this interface use the shared Boolean.TRUE and Boolean.FALSE instances, so
	 * no new Boolean objects are created for them.
	 */
	public static final NamedItem printerBound = new NamedItem("PrinterBound", Boolean.TRUE );
	/**
	 * The text comes from PRIVACY_LEVEL.AUTO.toString(), so renaming that constant or overriding
	 * its toString changes the value this key is paired with.
	 */
	public static final NamedItem printerPrivacy = new NamedItem("PrinterPrivacy", PRIVACY_LEVEL.AUTO.toString());
	/**
	 * Uses getValue() rather than toString(), unlike the privacy, binding and duplexing keys, so
	 * this key follows that enum's value rather than its text.
	 */
	public static final NamedItem printerAnonymityLevel = new NamedItem("PrinterAnonymityLevel", ANONYMITY_LEVEL.NONE.getValue());
	/**
	 * Paired with the four-letter text "NULL", not Java null. The RSA key, key-pair timestamp and
	 * client software UID entries below do the same, so a null test on any of these values returns
	 * false.
	 */
	public static final NamedItem printerCrsVendorSeed = new NamedItem("PrinterCRSVendorSeed", "NULL");
	public static final NamedItem printerEnableReprints = new NamedItem("PrinterEnableReprints", Boolean.FALSE);
	/**
	 * The reprint count and reprint interval are both paired with 0, and the PrinterEnableReprints
	 * flag above with FALSE.
	 */
	public static final NamedItem printerMaxReprints = new NamedItem("PrinterMaxReprints", 0);
	public static final NamedItem printerReprintInterval = new NamedItem("PrinterReprintInterval", 0);
	public static final NamedItem printerColour = new NamedItem("PrinterColour", Boolean.FALSE );
	/**
	 * Takes its text from BINDING_TYPE.EXCLUSIVE.toString(), so it carries the same dependency on
	 * that enum's text as the privacy key.
	 */
	public static final NamedItem printerBindingType = new NamedItem("PrinterBindingType", BINDING_TYPE.EXCLUSIVE.toString());
	/**
	 * Destination.defaultMediaSizes() is called once, while the interface initialises, and
	 * whatever it returns at that moment is what this key keeps.
	 */
	public static final NamedItem printerMediaSizes = new NamedItem("PrinterMediaSizes", Destination.defaultMediaSizes());
	/**
	 * Its value comes from DUPLEXING_TYPE.NOT_MANAGED.toString(), which keeps it in step with the
	 * enum.
	 */
	public static final NamedItem printerDuplexing = new NamedItem("PrinterDuplexing", DUPLEXING_TYPE.NOT_MANAGED.toString());
	public static final NamedItem printerAuthenticationType = new NamedItem("PrinterAuthenticationType", "NONE");
	/**
	 * Semicolon-terminated list text holding the single entry "0". It has the same
	 * trailing-semicolon shape as SortColumn further down.
	 */
	public static final NamedItem printerFormatsSupported = new NamedItem("PrinterFormatsSupported", "0;");
	public static final NamedItem printerEnableFormatDiscovery = new NamedItem("PrinterEnableFormatDiscovery", Boolean.TRUE );
    /**
     * A separate key from DOCAPIProcessingSlots despite the shared wording, and it has its own
     * value: 100 against 5.
     */
    public static final NamedItem maxDocumentQueueProcessingSlots = new NamedItem("MaxDocumentQueueProcessingSlots", 100);
	/**
	 * 10*60*1000 evaluates to 600000. PrintJobOutputSocketTimeout below uses the same product, so
	 * both start equal.
	 */
	public static final NamedItem printJobOutputTimeout = new NamedItem("PrintJobOutputTimeout", 10*60*1000);
	public static final NamedItem printJobOutputBufferSize = new NamedItem("PrintJobOutputBufferSize", 256);
	/**
	 * 15000, which is fifteen times SleepTime's 1000.
	 */
	public static final NamedItem printJobOutputLoggingInterval = new NamedItem("PrintJobOutputLoggingInterval", 15000);
	public static final NamedItem printJobOutputSocketTimeout = new NamedItem("PrintJobOutputSocketTimeout", 10*60*1000);
	
	//PmsTab
	public static final NamedItem enableAddPrinterButton = new NamedItem("EnableAddPrinterButton", Boolean.TRUE);
	/**
	 * The add and delete buttons are both given TRUE, while the export-update button that follows
	 * is given FALSE.
	 */
	public static final NamedItem enableDeletePrinterButton = new NamedItem("EnableDeletePrinterButton", Boolean.TRUE);
	public static final NamedItem enableUpdateExportPrintersButton = new NamedItem("EnableUpdateExportPrintersButton", Boolean.FALSE);
	public static final NamedItem enableLocalMachinePrinterBrowsing = new NamedItem("EnableLocalMachinePrinterBrowsing",Boolean.TRUE);
	public static final NamedItem enableNetworkPrinterBrowsing = new NamedItem("EnableNetworkPrinterBrowsing", Boolean.TRUE);
	/**
	 * Zero-conf browsing is the only browsing flag in this group given FALSE; local-machine and
	 * network browsing are TRUE.
	 */
	public static final NamedItem enableZeroConfPrinterBrowsing = new NamedItem("EnableZeroConfPrinterBrowsing", Boolean.FALSE);
	public static final NamedItem enablePrinterLocalNameEntry = new NamedItem("EnablePrinterLocalNameEntry", Boolean.TRUE);
	/**
	 * Of the per-printer control flags from here to EnableDataFormatsControls, only the privacy
	 * and reprints controls are given TRUE.
	 */
	public static final NamedItem enablePrinterColourControl = new NamedItem("EnablePrinterColourControl", Boolean.FALSE);
	public static final NamedItem enablePrinterDuplexControl = new NamedItem("EnablePrinterDuplexControl", Boolean.FALSE);
	public static final NamedItem enablePrinterIppAuthenticationTypeControl = new NamedItem("EnablePrinterIPPAuthenticationTypeControl", Boolean.FALSE);
	public static final NamedItem enablePrinterPrivacyControl = new NamedItem("EnablePrinterPrivacyControl", Boolean.TRUE);
	public static final NamedItem enablePrinterAnonymityControl = new NamedItem("EnablePrinterAnonymityControl", Boolean.FALSE);
	public static final NamedItem enableReprintsControls = new NamedItem("EnableReprintsControls", Boolean.TRUE);
	/**
	 * The binding-type feature and its control are separate keys, both FALSE, so enabling one
	 * leaves the other unchanged.
	 */
	public static final NamedItem enablePrinterBindingTypeFeature = new NamedItem("EnablePrinterBindingTypeFeature", Boolean.FALSE);
	public static final NamedItem enablePrinterBindingTypeControl = new NamedItem("EnablePrinterBindingTypeControl", Boolean.FALSE);
	public static final NamedItem enableDataFormatsControls = new NamedItem("EnableDataFormatsControls", Boolean.FALSE);
	
	
	// Listener attributes
	// local Communication panel
	public static final NamedItem enableListenerTab = new NamedItem("EnableListenerTab", Boolean.TRUE); 
	/**
	 * Panel flag, distinct from the EnableListenerTab flag just above, which also starts TRUE.
	 */
	public static final NamedItem enableLocalListenerPanel = new NamedItem("EnableLocalListenerPanel", Boolean.TRUE); 
	public static final NamedItem localComm = new NamedItem("LocalComm", Boolean.FALSE);
	/**
	 * 631, 80 and 8080 are the ints paired with DefaultPort, Port1 and Port2. Every one of the
	 * three ports has its own enabled or active flag and its own SSL flag, and all six flags are
	 * FALSE.
	 */
	public static final NamedItem defaultPort = new NamedItem("DefaultPort", 631); 
	public static final NamedItem defaultPortEnabled = new NamedItem("DefaultPortEnabled", Boolean.FALSE );
	public static final NamedItem defaultPortSslEnabled = new NamedItem("DefaultPortSSLEnabled", Boolean.FALSE );
	public static final NamedItem port1 = new NamedItem("Port1", 80 );
	public static final NamedItem port1Active = new NamedItem("Port1Active", Boolean.FALSE );
	public static final NamedItem port1SslEnabled = new NamedItem("Port1SSLEnabled", Boolean.FALSE );
	public static final NamedItem port2 = new NamedItem("Port2", 8080 );
	public static final NamedItem port2Active = new NamedItem("Port2Active", Boolean.FALSE );
	public static final NamedItem port2SslEnabled = new NamedItem("Port2SSLEnabled", Boolean.FALSE );
	/**
	 * ListenerID is the string "1", not the int 1, so it belongs with the string accessors, while
	 * the port numbers around it are ints.
	 */
	public static final NamedItem listenerId = new NamedItem("ListenerID", "1" );	
	public static final NamedItem enableLpdListenerPanel = new NamedItem("EnableLPDListenerPanel", Boolean.FALSE );
	public static final NamedItem lpdPortEnabled = new NamedItem("LPDPortEnabled", Boolean.FALSE );
	public static final NamedItem enableFapiServer = new NamedItem("EnableFAPIServer", Boolean.FALSE );
	/**
	 * Uses the same "NONE" literal as the printer authentication keys.
	 */
	public static final NamedItem fapiServerAuthenticationType = new NamedItem("FAPIServerAuthenticationType", "NONE");
	public static final NamedItem enablePonMemberAuthForIpp = new NamedItem("EnablePONMemberAuthForIPP", Boolean.FALSE );
	/**
	 * There are separate member-authentication flags for the IPP and FAPI paths, both FALSE.
	 */
	public static final NamedItem enablePonMemberAuthForFapi = new NamedItem("EnablePONMemberAuthForFAPI", Boolean.FALSE );

	// client notification panel
	public static final NamedItem enableClientNotificationServer = new NamedItem("EnableClientNotificationServer", Boolean.TRUE);
	/**
	 * Given TRUE, alongside EnableClientNotificationServer, which is also TRUE.
	 */
	public static final NamedItem requireSerialNumberForNotificationClientId = new NamedItem("RequireSerialNumberForNotificationClientID", Boolean.TRUE);

	// remote communication panel
	public static final NamedItem enableRemoteListenerPanel = new NamedItem("EnableRemoteListenerPanel", Boolean.TRUE); 
	/**
	 * The check-jobs controls flag is FALSE, while AutomaticPollingEnabled next to it is TRUE.
	 */
	public static final NamedItem enableCheckJobsControls = new NamedItem("EnableCheckJobsControls", Boolean.FALSE);
	public static final NamedItem automaticPollingEnabled = new NamedItem("AutomaticPollingEnabled", Boolean.TRUE );
	/**
	 * PollingRate is the int 10; no unit is attached to it here.
	 */
	public static final NamedItem pollingRate = new NamedItem("PollingRate", 10);
	/**
	 * RemoteComm, ProxyServerIP and the Password entry are all paired with null, so their types
	 * come only from how callers use them.
	 */
	public static final NamedItem remoteComm = new NamedItem("RemoteComm", null );
	public static final NamedItem proxyServerIp = new NamedItem("ProxyServerIP", null );
	public static final NamedItem directPort = new NamedItem("DirectPort", 443);
	/**
	 * ProxyUsesSSL is paired with null rather than a Boolean, unlike RemoteListenerTrustAllCerts
	 * right after it.
	 */
	public static final NamedItem proxyUsesSsl = new NamedItem("ProxyUsesSSL", null );
	public static final NamedItem remoteListenerTrustAllCerts = new NamedItem("RemoteListenerTrustAllCerts", Boolean.FALSE);
	public static final NamedItem password = new NamedItem("Password", null);
	/**
	 * All three check-jobs service keys are paired with null, including the enable flag and the
	 * port.
	 */
	public static final NamedItem checkJobsServiceEnabled = new NamedItem("CheckJobsServiceEnabled", null);
	public static final NamedItem checkJobsServiceIp = new NamedItem("CheckJobsServiceIP", null);
	public static final NamedItem checkJobsServicePort = new NamedItem("CheckJobsServicePort", null);
	/**
	 * "Standard" is plain text, not an enum constant.
	 */
	public static final NamedItem remoteListenerAuthentication = new NamedItem("RemoteListenerAuthentication", "Standard");
	public static final NamedItem enableNetworkGateway = new NamedItem("EnableNetworkGateway", Boolean.FALSE);
	public static final NamedItem networkGatewayUsername = new NamedItem("NetworkGatewayUsername", "");
	public static final NamedItem networkGatewayPassword = new NamedItem("NetworkGatewayPassword", "");
	/**
	 * Remote listener count, paired with 0 like the other NumOf… keys in this interface.
	 */
	public static final NamedItem numOfRemoteListeners = new NamedItem("NumOfRemoteListeners", 0);
	// client notification panel
	public static final NamedItem enableClientNotificationPanel = new NamedItem("EnableClientNotificationPanel", Boolean.FALSE);
	public static final NamedItem enableClientNotification = new NamedItem("EnableClientNotification", Boolean.FALSE);
	/**
	 * ClientNotificationTimeout and ClientNotificationDefaultTimeout are both 60000, and the
	 * minimum of 30000 is half of either.
	 */
	public static final NamedItem clientNotificationTimeout = new NamedItem("ClientNotificationTimeout", 60000);
	public static final NamedItem clientNotificationMinTimeout = new NamedItem("ClientNotificationMinTimeout", 30000);
	public static final NamedItem clientNotificationDefaultTimeout = new NamedItem("ClientNotificationDefaultTimeout", 60000);
	public static final NamedItem enableTrustAllCertsControls = new NamedItem("EnableTrustAllCertsControls", Boolean.FALSE);
	/**
	 * Authentication-scheme controls are TRUE, while the trust-all-certificates controls just
	 * above are FALSE.
	 */
	public static final NamedItem enableAuthenticationSchemeControls = new NamedItem("EnableAuthenticationSchemeControls", Boolean.TRUE);

	//	xmpp notification panel
	public static final NamedItem enableXmppListenerPanel = new NamedItem("EnableXMPPListenerPanel", Boolean.FALSE);
	/**
	 * The listener flag and its panel flag above are both FALSE and are independent keys.
	 */
	public static final NamedItem enableXmppListener = new NamedItem("EnableXMPPListener", Boolean.FALSE);
	public static final NamedItem xmppListenerServerName = new NamedItem("XMPPListenerServerName", "msgc2.acme.example");
	/**
	 * The port is an int; the server name, account and password next to it are strings.
	 */
	public static final NamedItem xmppListenerServerPort = new NamedItem("XMPPListenerServerPort", 5222);
	public static final NamedItem xmppClientUseSollavikName = new NamedItem("XMPPClientUseSollavikName", Boolean.FALSE);
	public static final NamedItem xmppAccountId = new NamedItem("XMPPAccountID", "pdh");
	public static final NamedItem xmppPassword = new NamedItem("XMPPPassword", "password");
	/**
	 * 2000 against XMPPMaxHistoryInterval's 15000, a ratio of 7.5.
	 */
	public static final NamedItem xmppMinMessageInterval = new NamedItem("XMPPMinMessageInterval", 2000);
	public static final NamedItem xmppMaxHistoryInterval = new NamedItem("XMPPMaxHistoryInterval", 15000 );
	public static final NamedItem xmppEnableRenotification = new NamedItem("XMPPEnableRenotification", Boolean.FALSE);
	/**
	 * 600, paired with a renotification flag that is FALSE.
	 */
	public static final NamedItem xmppRenotificationInterval = new NamedItem("XMPPRenotificationInterval", 600 );
	
	
	//International Settings
	public static final NamedItem userLanguageCode = new NamedItem("UserLanguageCode", "en_US");
	
	// PTS attributes
	public static final NamedItem productPersonality = new NamedItem("ProductPersonality", "None");
	/**
	 * The import, printers and advanced tab flags are TRUE, while the UI language tab is FALSE.
	 */
	public static final NamedItem enableImportTab = new NamedItem("EnableImportTab", Boolean.TRUE); 
	public static final NamedItem enablePrintersTab = new NamedItem("EnablePrintersTab", Boolean.TRUE); 
	public static final NamedItem enableAdvancedTab = new NamedItem("EnableAdvancedTab", Boolean.TRUE); 
	public static final NamedItem enableUiLanguageTab = new NamedItem("EnableUILanguageTab", Boolean.FALSE ); 
	/**
	 * Each Timestamp-based key builds its own new Timestamp() while the interface initialises, and
	 * stores its toString() text.
	 */
	public static final NamedItem installTimestamp = new NamedItem("InstallTimestamp", new Timestamp().toString());
	/**
	 * Unlike its neighbours, this is the raw long from System.currentTimeMillis() taken at
	 * interface initialisation, a count of milliseconds rather than Timestamp text.
	 */
	public static final NamedItem ptsTimestamp = new NamedItem("PTSTimestamp", System.currentTimeMillis());
	public static final NamedItem ptsLicenseTimestamp = new NamedItem("PTSLicenseTimestamp", new Timestamp().toString() );
	public static final NamedItem settingsTimestamp = new NamedItem("SettingsTimestamp", new Timestamp().toString() );
	
	/**
	 * Given FALSE.
	 */
	public static final NamedItem enableHandleConfigurationParametersFromPts = new NamedItem("EnableHandleConfigurationParametersFromPTS", Boolean.FALSE );
	
	/**
	 * The client and cluster authentication policies are both the text "Always".
	 */
	public static final NamedItem enhancedClientAuthenticationPolicy = new NamedItem("EnhancedClientAuthenticationPolicy", "Always" );
	public static final NamedItem enhancedClusterAuthenticationPolicy = new NamedItem("EnhancedClusterAuthenticationPolicy", "Always" );
	public static final NamedItem clusterCommunicationPassword = new NamedItem("ClusterCommunicationPassword", "password" );
	
	// PTS Authentication settings 
	public static final NamedItem ptsAuthTokenSeed = new NamedItem("PTSAuthTokenSeed", "" ); 
	/**
	 * Built from its own Timestamp, like InstallTimestamp; the extra parentheses do not change the
	 * value.
	 */
	public static final NamedItem ptsAuthTokenSeedTimestamp = new NamedItem("PTSAuthTokenSeedTimestamp", (new Timestamp()).toString() );
	/**
	 * 24, kept as an int alongside the seed and its timestamp.
	 */
	public static final NamedItem ptsAuthTokenSeedTtl = new NamedItem("PTSAuthTokenSeedTTL", 24 );
	public static final NamedItem ptsAuthSecret = new NamedItem("PTSAuthSecret", "" );
	/**
	 * 60000, the same number as ClientNotificationTimeout.
	 */
	public static final NamedItem ptsCacheTimeout = new NamedItem("PTSCacheTimeout", 60000 );
	
	// ProcessingTab
	public static final NamedItem enableProcessingTab = new NamedItem("EnableProcessingTab", Boolean.TRUE); 
	/**
	 * The processing flags here mix TRUE and FALSE: SpoolLocally and RunService are TRUE, and
	 * KillSwitch is FALSE.
	 */
	public static final NamedItem spoolLocally = new NamedItem("SpoolLocally", Boolean.TRUE );
	/**
	 * Paired with null, unlike the other directory keys, which carry strings or
	 * AppContext.getDirectory().
	 */
	public static final NamedItem printJobDir = new NamedItem("PrintJobDir", null );
	public static final NamedItem runService = new NamedItem("RunService", Boolean.TRUE );
	public static final NamedItem killSwitch = new NamedItem("KillSwitch", Boolean.FALSE );
	/**
	 * PrintingType is the text "Automatic", and PrintingMode below is "Normal"; both are plain
	 * strings.
	 */
	public static final NamedItem printingType = new NamedItem("PrintingType", "Automatic" );
	public static final NamedItem manualPrintingTypePermitted = new NamedItem("ManualPrintingTypePermitted", Boolean.TRUE );
	public static final NamedItem printingMode = new NamedItem("PrintingMode", "Normal" );
	/**
	 * IPCPort 4999, LocalPort 8181 and QueueMonitorPort 4998 are three distinct ints.
	 */
	public static final NamedItem ipcPort = new NamedItem("IPCPort", 4999 );
	public static final NamedItem enableLocalPort = new NamedItem("EnableLocalPort", Boolean.TRUE );
	public static final NamedItem localPort = new NamedItem("LocalPort", 8181 );
	public static final NamedItem enableRqmMultiLang = new NamedItem("EnableRQMMultiLang", Boolean.TRUE );
	/**
	 * The displayable-languages text and the default language are both "en", so the default
	 * appears in the displayable list.
	 */
	public static final NamedItem rqmDisplayableLanguages = new NamedItem("RQMDisplayableLanguages", "en" );
	public static final NamedItem rqmDefaultLanguage = new NamedItem("RQMDefaultLanguage", "en" );
	
	//AdvancedTab
	public static final NamedItem sleepTime = new NamedItem("SleepTime", 1000 );
	/**
	 * 500, half of SleepTime's 1000.
	 */
	public static final NamedItem documentMaintenanceDelay = new NamedItem ("DocumentMaintenanceDelay", 500 );
	/**
	 * 3, an int like the purge and retry values that follow.
	 */
	public static final NamedItem hoursToKeepPrintJobHistory = new NamedItem("HoursToKeepPrintJobHistory", 3 );
	public static final NamedItem enableFailedJobPurge = new NamedItem("EnableFailedJobPurge", Boolean.FALSE );
	/**
	 * The failed-job purge is FALSE with interval 1; the abandoned-job purge is TRUE with interval
	 * 72.
	 */
	public static final NamedItem failedJobPurgeInterval = new NamedItem("FailedJobPurgeInterval", 1 );
	public static final NamedItem enableAbandonedJobPurge = new NamedItem("EnableAbandonedJobPurge", Boolean.TRUE );
	public static final NamedItem abandonedJobPurgeInterval = new NamedItem("AbandonedJobPurgeInterval", 72 );
	public static final NamedItem enableAbandonedJobLogging = new NamedItem("EnableAbandonedJobLogging", Boolean.FALSE );
	public static final NamedItem enableFailedJobRetry = new NamedItem("EnableFailedJobRetry", Boolean.FALSE );
	/**
	 * The retry limit is 3 and the retry interval is 1, under a retry flag that is FALSE.
	 */
	public static final NamedItem failedJobRetryLimit = new NamedItem("FailedJobRetryLimit", 3 );
	public static final NamedItem failedJobRetryInterval = new NamedItem("FailedJobRetryInterval", 1 );
	public static final NamedItem enableMaximumJobSizeLimit = new NamedItem("EnableMaximumJobSizeLimit", Boolean.FALSE );
	/**
	 * 32, under a size-limit flag that is FALSE.
	 */
	public static final NamedItem maximumJobSize = new NamedItem("MaximumJobSize", 32 );
	public static final NamedItem settingsDialogHasRun = new NamedItem("SettingsDialogHasRun", Boolean.FALSE );
	/**
	 * NextJobID starts at 1, not 0.
	 */
	public static final NamedItem nextJobId = new NamedItem("NextJobID", 1 );
	public static final NamedItem rejectDuplicateJobs = new NamedItem("RejectDuplicateJobs", Boolean.TRUE );
	/**
	 * The PWC-only flag is TRUE, while the two PWC connection and name overrides that follow are
	 * FALSE.
	 */
	public static final NamedItem acceptJobsFromPwcOnly = new NamedItem("AcceptJobsFromPWCOnly", Boolean.TRUE ); 
	public static final NamedItem forceConnectionCloseForPwc = new NamedItem("ForceConnectionCloseForPWC", Boolean.FALSE );
	public static final NamedItem overrideSoftwareNameForPwc = new NamedItem("OverrideSoftwareNameForPWC", Boolean.FALSE );
	public static final NamedItem forceDecompressedDataForLegacyXoa = new NamedItem("ForceDecompressedDataForLegacyXOA", Boolean.FALSE);
	public static final NamedItem enableCompressionPolicyControls = new NamedItem("EnableCompressionPolicyControls", Boolean.FALSE);
	/**
	 * "Optionally" is plain text, set against a controls flag that is FALSE.
	 */
	public static final NamedItem compressionPolicy = new NamedItem("CompressionPolicy", "Optionally" );
	public static final NamedItem enableObtainPtidIfMissingControls = new NamedItem("EnableObtainPTIDIfMissingControls", Boolean.FALSE);
	/**
	 * The controls flag and the setting itself are separate keys, both FALSE.
	 */
	public static final NamedItem obtainPtidIfMissing = new NamedItem("ObtainPTIDIfMissing", Boolean.FALSE );
	
	/**
	 * Given TRUE.
	 */
	public static final NamedItem enablePonIppExtensionAttributes = new NamedItem("EnablePONIPPExtensionAttributes", Boolean.TRUE );
	
	//SettingsDialog
	public static final NamedItem enableInternetCommunicationTab = new NamedItem("EnableInternetCommunicationTab", Boolean.FALSE);
	/**
	 * The settings-dialog tab flags in this group are all FALSE.
	 */
	public static final NamedItem enablePrintProcessingTab = new NamedItem("EnablePrintProcessingTab", Boolean.FALSE);
	public static final NamedItem enableJobForwardingTab = new NamedItem("EnableJobForwardingTab", Boolean.FALSE);
	
	//Peer Tab
	public static final NamedItem enablePeerTab = new NamedItem(("EnablePeerTab"),Boolean.FALSE ); 

	// ----- Fixed IP panel attributes
	public static final NamedItem fixedIpAddressEnabled = new NamedItem("FixedIPAddressEnabled",Boolean.FALSE );
	/**
	 * The address, netmask, gateway and first DNS server are dotted-quad strings, while the second
	 * and third DNS entries and the domain name are empty strings.
	 */
	public static final NamedItem fixedIpAddress = new NamedItem("FixedIPAddress","192.168.1.100");
	public static final NamedItem fixedIpNetmask = new NamedItem("FixedIPNetmask","255.255.0.0");
	public static final NamedItem fixedIpGateway = new NamedItem("FixedIPGateway","192.168.0.1");
	public static final NamedItem fixedIpDns1 = new NamedItem("FixedIPDNS1","192.168.0.1");
	public static final NamedItem fixedIpDns2 = new NamedItem("FixedIPDNS2","");
	public static final NamedItem fixedIpDns3 = new NamedItem("FixedIPDNS3","");
	public static final NamedItem fixedIpDomainName = new NamedItem("FixedIPDomainName","");
	
	// ---- Proxy section attributes
	public static final NamedItem enableProxyTab = new NamedItem("EnableProxyTab", Boolean.TRUE); 
	/**
	 * Auto-discovery and the proxy itself are separate flags, both FALSE.
	 */
	public static final NamedItem httpProxyAutoDiscovery = new NamedItem("HTTPProxyAutoDiscovery",Boolean.FALSE );
	public static final NamedItem httpProxyEnabled = new NamedItem("HTTPProxyEnabled",Boolean.FALSE );
	public static final NamedItem httpProxyUrl = new NamedItem("HTTPProxyURL","proxy");
	/**
	 * The proxy port is an int; the proxy host next to it is a string.
	 */
	public static final NamedItem httpProxyPort = new NamedItem("HTTPProxyPort",80);
	public static final NamedItem proxyUserName = new NamedItem("ProxyUserName","");
	public static final NamedItem proxyPassword = new NamedItem("ProxyPassword","");
	
	/**
	 * ProxyType is the text "HTTP", not an enum constant.
	 */
	public static final NamedItem proxyType = new NamedItem("ProxyType", "HTTP");
	
	// Security Tab 
	public static final NamedItem enableSecurityTab = new NamedItem("EnableSecurityTab", Boolean.TRUE); 
	/**
	 * The credentials, licensing and serial-number-entry flags in this group are TRUE.
	 */
	public static final NamedItem enableCredentialsPanel = new NamedItem("EnableCredentialsPanel", Boolean.TRUE); 
	public static final NamedItem enableLicensingPanel = new NamedItem("EnableLicensingPanel", Boolean.TRUE); 
	public static final NamedItem enableSerialNumberEntry = new NamedItem("EnableSerialNumberEntry", Boolean.TRUE); 
	/**
	 * The director and listener serial numbers are both the text "NONE".
	 */
	public static final NamedItem directorSerialNumber = new NamedItem("DirectorSerialNumber","NONE");
	public static final NamedItem listenerSerialNumber = new NamedItem("ListenerSerialNumber","NONE");
	/**
	 * The encryption panel is TRUE, while its library status component below is FALSE.
	 */
	public static final NamedItem enableEncryptionPanel = new NamedItem("EnableEncryptionPanel", Boolean.TRUE );
	public static final NamedItem enableEncryptionLibraryStatusComponent = new NamedItem ("EnableEncryptionLibraryStatusComponent", Boolean.FALSE );
	
	/**
	 * EncryptionPolicy is the text "Never".
	 */
	public static final NamedItem encryptionPolicy = new NamedItem("EncryptionPolicy", "Never" );
	public static final NamedItem encryptionAlgorithmId = new NamedItem("EncryptionAlgorithmID", 2 );
	/**
	 * The RSA timestamp and the current, old and public keys are all the text "NULL".
	 */
	public static final NamedItem rsaKeyPairTimestamp = new NamedItem("RSAKeyPairTimestamp", "NULL");
	public static final NamedItem rsaPrivateKey = new NamedItem("RSAPrivateKey", "NULL" );
	public static final NamedItem rsaPrivateKeyFormat = new NamedItem("RSAPrivateKeyFormat", "Baltimore" );
	public static final NamedItem rsaPrivateKeyOld = new NamedItem("RSAPrivateKeyOld", "NULL" );
	public static final NamedItem rsaPublicKey = new NamedItem("RSAPublicKey", "NULL" );

	/**
	 * Every one of the five AES and RSA key-size flags is a separate key, and all five are FALSE.
	 */
	public static final NamedItem enable192BitAesKeys = new NamedItem("Enable192BitAESKeys", Boolean.FALSE );
	public static final NamedItem enable256BitAesKeys = new NamedItem("Enable256BitAESKeys", Boolean.FALSE );
	public static final NamedItem enable2048BitRsaKeys = new NamedItem("Enable2048BitRSAKeys", Boolean.FALSE );
	public static final NamedItem enable3072BitRsaKeys = new NamedItem("Enable3072BitRSAKeys", Boolean.FALSE );
	public static final NamedItem enable4096BitRsaKeys = new NamedItem("Enable4096BitRSAKeys", Boolean.FALSE );

	// SSL Tab 
	public static final NamedItem enableGuiPasswordPanel = new NamedItem("EnableGUIPasswordPanel", Boolean.FALSE );
	/**
	 * The GUI password requirement and its panel are both FALSE.
	 */
	public static final NamedItem requireGuiPassword = new NamedItem("RequireGUIPassword", Boolean.FALSE );
	public static final NamedItem guiPassword = new NamedItem("GUIPassword", "password" );
	/**
	 * Given FALSE, the same as EnableSSLLocalPort below.
	 */
	public static final NamedItem enableSslTab = new NamedItem("EnableSSLTab", Boolean.FALSE);
	public static final NamedItem keyStoreFile = new NamedItem("KeyStoreFile","NONE");
	public static final NamedItem keyStorePassPhrase = new NamedItem("KeyStorePassPhrase", "password");
	public static final NamedItem keyPassPhrase = new NamedItem("KeyPassPhrase", "password" );
	public static final NamedItem keyName = new NamedItem("KeyName", "focus" );
	/**
	 * Given FALSE.
	 */
	public static final NamedItem enableSslLocalPort = new NamedItem("EnableSSLLocalPort", Boolean.FALSE );

	//	Security Panel
	public static final NamedItem enablePromiscuousMode = new NamedItem("EnablePromiscuousMode", Boolean.FALSE );
	public static final NamedItem administratorId = new NamedItem("AdministratorID", "admin@server");
	public static final NamedItem administratorPassword = new NamedItem("AdministratorPassword", "password");
	/**
	 * The software, transaction, current and required version keys are all held as strings, not
	 * numbers.
	 */
	public static final NamedItem softwareVersion = new NamedItem("SoftwareVersion", "10GS");
	public static final NamedItem softwareName = new NamedItem("SoftwareName", "Acme Focus" );
	public static final NamedItem transactionVersion = new NamedItem("TransactionVersion", "2.2.4");
	public static final NamedItem currentVersion = new NamedItem("CurrentVersion", "1.1AU");
	public static final NamedItem requiredVersion = new NamedItem("RequiredVersion", "09HK");
	/**
	 * The software UID is "NULL" text, while its site entry holds other text.
	 */
	public static final NamedItem clientSwUid = new NamedItem("ClientSWUID", "NULL");
	public static final NamedItem clientSwUidSite = new NamedItem("ClientSWUIDSite", "PROD");

	// Licensing Panel
	public static final NamedItem helpHostName = new NamedItem("HelpHostName", "help.acme.example" );
	public static final NamedItem imprintUrl = new NamedItem("ImprintURL", "https://secure1.acme.example/Imprint" );
	public static final NamedItem printLogUrl = new NamedItem("PrintLogURL", "https://secure1.acme.example/PrintLog" );
	public static final NamedItem bindPrinterUrl = new NamedItem("BindPrinterURL", "https://secure1.acme.example/PTSServerConfig" );
	
	public static final NamedItem pdsConfigUrl = new NamedItem ( "PDSConfigURL", "https://secure1.acme.example/api/PDSConfig" ); 

	public static final NamedItem authorizeUrl = new NamedItem("AuthorizeURL", "https://secure1.acme.example/Author" );
	public static final NamedItem urlUserId = new NamedItem("URLUserID", "user" );
	public static final NamedItem urlPassword = new NamedItem("URLPassword", "password" );
	public static final NamedItem registerPrinterUrl = new NamedItem("RegisterPrinterURL", "http://www.acme.example/administrators" );
	public static final NamedItem serialNumberUrl = new NamedItem("SerialNumberURL", "http://www.acme.example/Page?PAGE=SerialNumber" );
	public static final NamedItem queueMonitorConfigUrl = new NamedItem("QueueMonitorConfigURL", "https://www.acme.example/system/portals/pds.xml.jsp" );
	/**
	 * An int port that sits among string URLs.
	 */
	public static final NamedItem queueMonitorPort = new NamedItem("QueueMonitorPort", 4998 );
	public static final NamedItem authCheckUrl = new NamedItem("AuthCheckURL", "http://www.acme.example/AuthCheck" );
	public static final NamedItem validateUrl = new NamedItem("ValidateURL", "https://secure1.acme.example/ELMValidate" );
	/**
	 * Given FALSE.
	 */
	public static final NamedItem suppressPtsPrintLogs = new NamedItem("SuppressPTSPrintLogs", Boolean.FALSE );
	public static final NamedItem serverReportUrl = new NamedItem("ServerReportURL", "https://secure1.acme.example/api/PTSServerReport" );
	public static final NamedItem authenticateTokenUrl = new NamedItem("AuthenticateTokenURL", "https://secure1.acme.example/AuthenticateToken" );
	/**
	 * Every TrustAll… key in this interface is a separate flag, and every one is FALSE.
	 */
	public static final NamedItem trustAllPtsSslCertificates = new NamedItem("TrustAllPTSSSLCertificates", Boolean.FALSE);

	// -----  Various attributes
	public static final NamedItem frameWidth = new NamedItem("FrameWidth", 750);
	public static final NamedItem frameHeight = new NamedItem("FrameHeight", 500);
	/**
	 * -50 is the only negative value among these keys.
	 */
	public static final NamedItem widthOfColumn = new NamedItem("WidthOfColumn", -50);
	public static final NamedItem nameOfColumn = new NamedItem("NameOfColumn", null);
	/**
	 * The frame's top-left X and Y are paired with null, as is NameOfColumn above.
	 */
	public static final NamedItem frameTopLeftX = new NamedItem("FrameTopLeftX", null);
	public static final NamedItem frameTopLeftY = new NamedItem("FrameTopLeftY", null);
	public static final NamedItem eventUpdateInterval = new NamedItem("EventUpdateInterval", 1000);
	/**
	 * Semicolon-terminated text, the same shape as PrinterFormatsSupported.
	 */
	public static final NamedItem sortColumn = new NamedItem("SortColumn", "Request ID=1;");
	public static final NamedItem sortAscending = new NamedItem("SortAscending", Boolean.TRUE );
	/**
	 * The check-now, pause and help buttons and the printing-type controls are all TRUE.
	 */
	public static final NamedItem enableCheckNowButton = new NamedItem("EnableCheckNowButton", Boolean.TRUE);
	public static final NamedItem enablePauseButton = new NamedItem("EnablePauseButton", Boolean.TRUE);
	public static final NamedItem enableHelpButton = new NamedItem("EnableHelpButton", Boolean.TRUE);
	public static final NamedItem enablePrintingTypeControls = new NamedItem ("EnablePrintingTypeControls", Boolean.TRUE);
	
	// ----- Tuning parameters
	public static final NamedItem minThread = new NamedItem("MinThread", 25 );
	/**
	 * MaxThread's 250 is ten times MinThread's 25.
	 */
	public static final NamedItem maxThread = new NamedItem("MaxThread", 250 );
	/**
	 * The stored text is "Idletime" with a lowercase t, so text-based calls such as removeKey must
	 * match that spelling.
	 */
	public static final NamedItem idleTime = new NamedItem("Idletime", 1000 );
	/**
	 * 0, the only zero among the tuning values.
	 */
	public static final NamedItem socketShutdownDelay = new NamedItem("SocketShutdownDelay", 0);
	public static final NamedItem serverSocketBacklog = new NamedItem("ServerSocketBacklog", 50 );
	/**
	 * 4*1024*1024 evaluates to 4194304.
	 */
	public static final NamedItem fileTransferBufferSize = new NamedItem("FileTransferBufferSize", 4*1024*1024 );
	/**
	 * 4 is an int, separate from the 4194304 above.
	 */
	public static final NamedItem tcpServerBufferSizeMb = new NamedItem("TcpServerBufferSizeMB", 4 );
	public static final NamedItem enableDownloadPacingFeature = new NamedItem("EnableDownloadPacingFeature", Boolean.TRUE );
	/**
	 * 262144 is 256*1024, or one sixteenth of 4194304.
	 */
	public static final NamedItem downloadPacingBufferSize = new NamedItem("DownloadPacingBufferSize", 262144 );
	public static final NamedItem downloadPacingDelay = new NamedItem("DownloadPacingDelay", 25 );
	/**
	 * The total of 128 is eight times the per-thread 16.
	 */
	public static final NamedItem tcpServerThreadBufferSizeKb = new NamedItem("TcpServerThreadBufferSizeKB", 16 );
	public static final NamedItem tcpServerTotalBufferSizeKb = new NamedItem( "TcpServerTotalBufferSizeKB", 128 );
	public static final NamedItem disableNagleAlgorithm = new NamedItem("DisableNagleAlgorithm", Boolean.FALSE );
	/**
	 * Given TRUE, unlike DisableNagleAlgorithm above.
	 */
	public static final NamedItem disableSslv3 = new NamedItem("DisableSSLv3", Boolean.TRUE );
	
	// ----- Debugging parameters
	public static final NamedItem enableLoggingTab = new NamedItem("EnableLoggingTab", Boolean.FALSE);
	/**
	 * The PMS panel flag is TRUE, while PMS notification is FALSE.
	 */
	public static final NamedItem enablePmsPanel = new NamedItem("EnablePMSPanel", Boolean.TRUE );
	public static final NamedItem enablePmsNotification = new NamedItem("EnablePMSNotification", Boolean.FALSE);
	/**
	 * The notification URL string is kept even while notification is FALSE.
	 */
	public static final NamedItem pmsNotificationUrl = new NamedItem("PMSNotificationURL", "http://jobnotice/BlindJobNotice");
	public static final NamedItem pmsNotificationTrustAllSslCertificates = new NamedItem("PMSNotificationTrustAllSSLCertificates", Boolean.FALSE);
	public static final NamedItem enablePrintLoggingPanel = new NamedItem("EnablePrintLoggingPanel", Boolean.TRUE );
	/**
	 * The print logging panel is TRUE, while logging itself is FALSE.
	 */
	public static final NamedItem enablePrintLogging = new NamedItem("EnablePrintLogging", Boolean.FALSE);
	public static final NamedItem printLoggingDirectory = new NamedItem("PrintLoggingDirectory", "c:/focus/client/printlogs");
	public static final NamedItem enableDebugLogPanel = new NamedItem("EnableDebugLogPanel", Boolean.TRUE );
	/**
	 * "." is a relative directory.
	 */
	public static final NamedItem logDirectory = new NamedItem("LogDirectory", ".");
	/**
	 * 512 * 1024 evaluates to 524288.
	 */
	public static final NamedItem logFileSize = new NamedItem("LogFileSize", 512 * 1024);
	/**
	 * 1024 * 1024 evaluates to 1048576, twice LogFileSize.
	 */
	public static final NamedItem logTotalSize = new NamedItem("LogTotalSize", 1024 * 1024);
	public static final NamedItem logEncrypted = new NamedItem("LogEncrypted", Boolean.FALSE);
	/**
	 * LogLevel is the text "INFO".
	 */
	public static final NamedItem logLevel = new NamedItem("LogLevel", "INFO");
	
	// ----- Users
	public static final NamedItem enableUsersTab = new NamedItem("EnableUsersTab", Boolean.TRUE);
	/**
	 * User count, 0, like the other NumOf… keys.
	 */
	public static final NamedItem numOfUsers = new NamedItem("NumOfUsers", 0);
	/**
	 * UserID, UserPassword and UserClassName are paired with null.
	 */
	public static final NamedItem userId = new NamedItem("UserID", null);
	public static final NamedItem userPassword = new NamedItem("UserPassword", null);
	public static final NamedItem userClassName = new NamedItem("UserClassName", null);
	public static final NamedItem superAdminId = new NamedItem("SuperAdminID", "admin" );
	public static final NamedItem superAdminPassword = new NamedItem("SuperAdminPassword", "password" );
	
	// Personal Director attributes
	public static final NamedItem enableMacAddressDisplay = new NamedItem("EnableMACAddressDisplay", Boolean.TRUE ); 
	/**
	 * The MAC address display, IP address display and SSH server flags are all TRUE.
	 */
	public static final NamedItem enableIpAddressDisplay = new NamedItem("EnableIPAddressDisplay", Boolean.TRUE ); 
	public static final NamedItem enableSshServer = new NamedItem("EnableSSHServer",Boolean.TRUE );
	public static final NamedItem queueMonitorWebroot = new NamedItem ( "QueueMonitorWebroot", "c:/focus/client" ); 
	/**
	 * 5000, alongside MaxSessionIdleTime's 10.
	 */
	public static final NamedItem sessionSweepInterval = new NamedItem ( "SessionSweepInterval", 5000 );	
	public static final NamedItem maxSessionIdleTime = new NamedItem ( "MaxSessionIdleTime", 10 );
	
	// ----- Peers
	public static final NamedItem numOfPeers = new NamedItem( "NumOfPeers", 0 );
	/**
	 * 2, the same as JobReplicationThreadPoolSize.
	 */
	public static final NamedItem notifyPeerThreadPoolSize = new NamedItem("NotifyPeerThreadPoolSize", 2);
	
	// ----- Individual peer columns
	public static final NamedItem peerUri = new NamedItem("PeerURI", "http://127.0.0.1:631");
	/**
	 * Both per-peer flags are FALSE.
	 */
	public static final NamedItem peerTrustAllSslCerts = new NamedItem("PeerTrustAllSSLCerts", Boolean.FALSE);
	public static final NamedItem peerEnabled = new NamedItem( "PeerEnabled", Boolean.FALSE );
	
	// Job Replication
	public static final NamedItem enableJobReplication =  new NamedItem("EnableJobReplication", Boolean.FALSE);
	/**
	 * A string URI, held next to flags that are all FALSE.
	 */
	public static final NamedItem jobReplicationUri = new NamedItem("JobReplicationURI", "http://othercluster:631");
	public static final NamedItem jobReplicationTrustAllSslCerts = new NamedItem("JobReplicationTrustAllSSLCerts", Boolean.FALSE);
	/**
	 * 50, with PeriodicResynchInterval 12, PurgeJobsCheckInterval 600 and PurgeJobsLimit 10
	 * following.
	 */
	public static final NamedItem jobReplicationPacingDelay = new NamedItem("JobReplicationPacingDelay", 50 );
	public static final NamedItem enablePeriodicResynch = new NamedItem("EnablePeriodicResynch", Boolean.FALSE);
	public static final NamedItem periodicResynchInterval = new NamedItem("PeriodicResynchInterval", 12 );
	public static final NamedItem purgeJobsCheckInterval = new NamedItem("PurgeJobsCheckInterval", 600 );
	public static final NamedItem purgeJobsLimit = new NamedItem("PurgeJobsLimit", 10 );
	public static final NamedItem enableOneShotReplication = new NamedItem("EnableOneShotReplication", Boolean.FALSE);
	/**
	 * 2, matching NotifyPeerThreadPoolSize.
	 */
	public static final NamedItem jobReplicationThreadPoolSize = new NamedItem("JobReplicationThreadPoolSize", 2);
	public static final NamedItem replicationNetworkSpeed = new NamedItem("ReplicationNetworkSpeed", 100000000 );
	public static final NamedItem trustAllSslCertificates = new NamedItem("TrustAllSSLCertificates", Boolean.FALSE);

	// PrintValets
	public static final NamedItem enablePrintValetTab = new NamedItem("EnablePrintValetTab",Boolean.TRUE );
	/**
	 * Print valet count, 0.
	 */
	public static final NamedItem numOfPrintValets = new NamedItem("NumOfPrintValets", 0);
	public static final NamedItem printValetEnabled = new NamedItem("PrintValetEnabled", Boolean.FALSE );
	/**
	 * The port name, locale and printer association are strings.
	 */
	public static final NamedItem printValetPortName = new NamedItem("PrintValetPortName", "COM1");
	public static final NamedItem printValetDefaultLocale = new NamedItem("PrintValetDefaultLocale", "en");
	public static final NamedItem printValetPrinterAssociation = new NamedItem("PrintValetPrinterAssociation", "<all printers>" );
	public static final NamedItem enableEthernetPrintValets = new NamedItem("EnableEthernetPrintValets", Boolean.TRUE );
	public static final NamedItem enablePrinterAssociation = new NamedItem("EnablePrinterAssociation",Boolean.TRUE);
	/**
	 * 100, an int.
	 */
	public static final NamedItem minKeypadMessageDelay = new NamedItem ( "MinKeypadMessageDelay", 100 );

	// Automatic upgrade settings 
	public static final NamedItem automaticUpgradeEnabled = new NamedItem ( "AutomaticUpgradeEnabled", Boolean.FALSE ); 
	/**
	 * The automatic upgrade URL is the text "NONE".
	 */
	public static final NamedItem automaticUpgradeUrl = new NamedItem ( "AutomaticUpgradeURL", "NONE" ); 
	/**
	 * The timestamp is the string "0", not the int 0.
	 */
	public static final NamedItem automaticUpgradeTimestamp = new NamedItem ( "AutomaticUpgradeTimestamp", "0" ); 
	/**
	 * The start and stop values are the strings "2" and "5", not ints.
	 */
	public static final NamedItem automaticUpgradeStart = new NamedItem ( "AutomaticUpgradeStart", "2" ); 
	public static final NamedItem automaticUpgradeStop = new NamedItem ( "AutomaticUpgradeStop", "5" ); 
	/**
	 * Defer is TRUE, while AutomaticUpgradeEnabled above is FALSE.
	 */
	public static final NamedItem automaticUpgradeDefer = new NamedItem ( "AutomaticUpgradeDefer", Boolean.TRUE );

	// TLS/SSL trust store passphrase 
	public static final NamedItem caCertsPassphrase = new NamedItem("CACertsPassphrase", "changeit" ); 
	
	// PrintConnect settings
	public static final NamedItem printConnectCertName = new NamedItem("PrintConnectCertName", "printconnect" );
	public static final NamedItem printConnectCertPassword = new NamedItem("PrintConnectCertPassword", "password1" );	
	
	//	Advanced
	public static final NamedItem enableZeroConfTab = new NamedItem("EnableZeroConfTab", Boolean.FALSE);
	/**
	 * Advertising is FALSE, as is the zero-conf tab flag above.
	 */
	public static final NamedItem enableZeroConfAdvertizing = new NamedItem("EnableZeroConfAdvertizing", Boolean.FALSE);
	/**
	 * Given the text "NONE".
	 */
	public static final NamedItem zeroConfBroadcastNetworkInterface = new NamedItem("ZeroConfBroadcastNetworkInterface", "NONE" ); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * AppContext.isDirector() is read once, during interface initialisation: true selects the
	 * first literal and false selects the second. Later changes to the AppContext state do not
	 * alter the chosen name.
	 */
	public static final NamedItem zeroConfServiceName = new NamedItem("ZeroConfServiceName", ( AppContext.isDirector() ? "Acme PDS" : "Acme PDH" ) ); //$NON-NLS-1$
	public static final NamedItem zeroConfNote = new NamedItem("ZeroConfNote", "" ); //$NON-NLS-1$
	
	// General advanced settings 
	public static final NamedItem enableDocApiPrinters = new NamedItem("EnableDocAPIPrinters", Boolean.FALSE );
	/**
	 * 5, against MaxDocumentQueueProcessingSlots' 100.
	 */
	public static final NamedItem docApiProcessingSlots = new NamedItem("DOCAPIProcessingSlots", 5 );
	/**
	 * AppContext.getDirectory() is called once, during interface initialisation, so this key keeps
	 * whatever directory it returned then.
	 */
	public static final NamedItem tempFileDirectory = new NamedItem("TempFileDirectory", AppContext.getDirectory() );
	
	// QoS settings
	public static final NamedItem enableQosTab = new NamedItem("EnableQoSTab", Boolean.TRUE);
	/**
	 * The QoS tab and the QoS feature are separate flags, both TRUE.
	 */
	public static final NamedItem enableQosFeature = new NamedItem("EnableQoSFeature", Boolean.TRUE); 
	public static final NamedItem qosUrl = new NamedItem("QoSURL", "https://www.acme.example/ponmon-server/rest/v1/bulkupdate");
	public static final NamedItem qosTrustAllSslCertificates = new NamedItem("QoSTrustAllSSLCertificates", Boolean.FALSE);
	/**
	 * 10, an int.
	 */
	public static final NamedItem qosUpdateInterval = new NamedItem("QoSUpdateInterval", 10);
	
	public static final NamedItem enablePrinterStatusReporting = new NamedItem("EnablePrinterStatusReporting", Boolean.FALSE);
	/**
	 * The printer status and site-kiosk job status reporting flags are both FALSE.
	 */
	public static final NamedItem enableSiteKioskJobStatusReporting = new NamedItem("EnableSiteKioskJobStatusReporting", Boolean.FALSE);
}
