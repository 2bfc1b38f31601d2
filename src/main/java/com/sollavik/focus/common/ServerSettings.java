/*
 * Holds the server's editable settings as public fields and moves them between those fields and
 * the configuration service returned by Config.getService(), with the user locale kept separately
 * in RMIAccessConfig. A caller fills an instance with load, may change its fields, can compare it
 * with a snapshot made by copy using equals, and writes it back with save, passing the snapshot so
 * savePeerList can remove index keys for peers that were deleted. The proxy and peer-list helpers
 * are shared by load, save, equals and copy, so those groups of settings are handled in one place
 * each. Subclasses supply the status report and the per-personality defaults. The static getters
 * each read one key from the configuration service on every call and return a fallback when the
 * read throws, so they work without any loaded instance and see only stored values, never unsaved
 * edits.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance method that reads or writes settings goes through the one protected config
 * handle, fetched on first use, and subclasses must implement getServerStatusReport and the
 * two-argument setDefaultsForPersonality.
 */
public abstract class ServerSettings {
	
    public static final long serialVersionUID = 1L;

    /**
     * Personality names; personalityList below holds all twelve, isPersonalityRecognized matches
     * them ignoring case, and getProductPersonality falls back to PERSONALITY_NONE when the stored
     * value cannot be read.
     */
    public static final String PERSONALITY_BASIC = "Basic";
    public static final String PERSONALITY_BUSINESS = "Business";
    public static final String PERSONALITY_CAMPUS = "Campus";
    public static final String PERSONALITY_COMPLETE = "Complete";
    public static final String PERSONALITY_CORPORATE = "Corporate";
    public static final String PERSONALITY_DATACENTER = "Datacenter";
    public static final String PERSONALITY_DEFAULT = "Default";
    public static final String PERSONALITY_ENTERPRISE = "Enterprise";
    public static final String PERSONALITY_HOSPITALITY = "Hospitality";
    public static final String PERSONALITY_NONE = "None";
    public static final String PERSONALITY_PERSONAL = "Personal";
    public static final String PERSONALITY_PERSONAL4TEST = "Personal4Test";

    /**
     * Filled once by the static block in the declaration order of the constants; it is a public,
     * mutable ArrayList, so anything a caller adds later is also accepted by
     * isPersonalityRecognized.
     */
    public static final List<String> personalityList = new ArrayList<>();

    /**
     * Returned by getSoftwareSerialNumber when the process is neither a director nor a listener,
     * so callers can compare against it to detect that case.
     */
    public static final String INVALID_SERIAL_NUMBER = "NONE";

    /**
     * Values of the client and cluster enhanced authentication policy keys; the isEnhanced helpers
     * compare with case-sensitive equals, so a stored value of "always" in lower case matches none
     * of these three.
     */
    public static final String ENHANCED_AUTHENTICATION_POLICY_ALWAYS = "Always";
    public static final String ENHANCED_AUTHENTICATION_POLICY_OPTIONAL = "Optional";
    public static final String ENHANCED_AUTHENTICATION_POLICY_NEVER = "Never";

    /**
     * Schemes that getClusterRemoteListener assigns from the cluster policy: Never gives Standard,
     * Optional gives Hybrid, and any other value, including Always, gives Enhanced.
     */
    public static final String REMOTE_LISTENER_AUTHENTICATION_STANDARD = "Standard";
    public static final String REMOTE_LISTENER_AUTHENTICATION_ENHANCED = "Enhanced";
    public static final String REMOTE_LISTENER_AUTHENTICATION_HYBRID = "Hybrid";

    static {
	// The static block runs once when the class is initialised, so the list is complete before any
	// caller of isPersonalityRecognized can run.
	personalityList.add(PERSONALITY_BASIC);
	personalityList.add(PERSONALITY_BUSINESS);
	personalityList.add(PERSONALITY_CAMPUS);
	personalityList.add(PERSONALITY_COMPLETE);
	personalityList.add(PERSONALITY_CORPORATE);
	personalityList.add(PERSONALITY_DATACENTER);
	personalityList.add(PERSONALITY_DEFAULT);
	personalityList.add(PERSONALITY_ENTERPRISE);
	personalityList.add(PERSONALITY_HOSPITALITY);
	personalityList.add(PERSONALITY_NONE);
	personalityList.add(PERSONALITY_PERSONAL);
	personalityList.add(PERSONALITY_PERSONAL4TEST);
    }

    /**
     * Linear scan that stops at the first case-insensitive match: "campus" matches
     * PERSONALITY_CAMPUS and returns true, while an unknown name such as "Campus2" or a null
     * argument returns false, since String.equalsIgnoreCase returns false for null.
     */
    public static boolean isPersonalityRecognized(String pers) {
	boolean ret = false;
	for (String s : personalityList) {
	    if (s.equalsIgnoreCase(pers)) {
		ret = true;
		break;
	    }
	}

	return ret;
    }

    /**
     * Each instance method that uses this handle first fills it from Config.getService() when it
     * is null, so load, save and the peer and proxy helpers can be called in any order, and a
     * subclass may set it beforehand.
     */
    protected ConfigSettings config;

    /**
     * Read from and written to RMIAccessConfig under the property "UserLocaleCode" rather than the
     * main configuration service, and save writes it back only in the director or listener GUI.
     */
    public String userLocaleCode;
    public boolean enableXMPPListenerPanel;
    public String administratorID;
    public String administratorPassword;
    public String logLevel;
    public String logDir;
    public int logFileSize;
    public int logTotalSize;
    public boolean logEncrypted;
    /**
     * Each of the three ports has its own enabled flag; load, save, equals and copy always handle
     * the number and its flag together.
     */
    public int defaultIPPPort;
    public boolean defaultIPPPortEnabled;
    public int additional1Port;
    public boolean additional1PortEnabled;
    public int additional2Port;
    public boolean additional2PortEnabled;
    public String IPPAuthenticationType;
    public boolean enableAbandonedJobPurge;
    public int abandonedJobPurgeInterval;
    public boolean enableAbandonedJobLogging;
    /**
     * These six proxy fields are read, written, compared and copied only through the proxy helpers
     * below, never inline in load, save, equals or copy.
     */
    public boolean httpProxyAutoDiscoveryEnabled;
    public boolean httpProxyEnabled;
    public String httpProxyURL;
    public int httpProxyPort;
    public String httpProxyUserName;
    public String httpProxyPassword;
    public boolean lpdPortEnabled;
    public boolean enableMaximumJobSizeLimit;
    public int maximumJobSizeLimit;
    public int minThreads;
    public int maxThreads;
    public int idleTime;
    public int socketShutdownDelay;
    public int socketBacklog;
    public boolean rejectDuplicateJobs;
    public boolean acceptJobsFromPWCOnly;
    /**
     * The Controls flags and the value flags they sit next to use separate keys and are loaded,
     * saved and compared independently of each other.
     */
    public boolean enableObtainPTIDIfMissingControls;
    public boolean obtainPTIDIfMissing;
    public boolean enableCompressionPolicyControls;
    public String compressionPolicy;
    public int tcpServerBufferSizeMB;
    public boolean enableDownloadPacingFeature;
    public String keyStoreFile;
    public String keyStorePassPhrase;
    public String keyName;
    public String keyPassPhrase;
    public boolean disableSSLv3;
    public boolean trustAllPTSSSLCertificates;
    public boolean fixedIPAddressEnabled;
    public String fixedIPAddress;
    public String fixedIPNetmask;
    public String fixedIPGateway;
    public String fixedIPDNS1;
    public String fixedIPDNS2;
    public String fixedIPDNS3;
    public String fixedIPDomainName;
    /**
     * load reads it and save replaces it with a new Timestamp string; equals and copy leave it
     * out, so two instances differing only here compare equal and a copy keeps its own value.
     */
    protected String settingsTimestamp;

    public boolean enableXMPPListener;
    public String xmppServerName;
    public int xmppServerPort;
    public String xmppPassword;

    /**
     * Entry i corresponds to index i of the three indexed peer keys, so list order is the stored
     * order.
     */
    public List<PeerEndpoint> peerList;
    /**
     * Holds the stored count after loadPeerList, even when reading stops early, and other's list
     * size after copyPeerList; savePeerList stores peerList.size() instead and never reads this
     * field.
     */
    public int numOfPeers;

    public String personality;
    public boolean enableQoSFeature;
    public String qosURL;
    public int qosUpdateInterval;
    public boolean enablePrinterStatusReporting;
    public boolean enableUILanguageTab;

    public String guiPassword;
    public boolean requireGUIPassword;

    /**
     * Stays 0.0 until load reaches its last line and is then set to 5.0; if any read in load
     * throws, the value is left as it was.
     */
    protected double percentLoaded = 0.0;

    /**
     * Starting with an empty list lets copyPeerList, savePeerList and peerListChanged run on an
     * instance that was never loaded, while the string fields stay null until load or copy sets
     * them.
     */
    public ServerSettings() {
	numOfPeers = 0;
	peerList = new ArrayList<PeerEndpoint>();
    }

    public double getPercentLoaded() {
        return percentLoaded;
    }

    /**
     * Reads every field from the configuration service, proxy fields through loadProxySettings and
     * peers last through loadPeerList. A missing key throws ConfigKeyException out of the method
     * at that point, leaving earlier fields updated, later ones unchanged and percentLoaded not
     * advanced.
     */
    public void load() throws ConfigKeyException, IOException {

	if (config == null) {
	    config = Config.getService();
	}

	this.enableUILanguageTab = config.getBoolean(ConfigSettings.enableUiLanguageTab);
	// The locale is the one value read from RMIAccessConfig rather than the configuration service;
	// save writes it back to the same property.
	this.userLocaleCode = RMIAccessConfig.getInstance().getProperty("UserLocaleCode");

	this.personality = config.getString(ConfigSettings.productPersonality);
	this.enableXMPPListenerPanel = config.getBoolean(ConfigSettings.enableXmppListenerPanel);

	this.defaultIPPPort = config.getInt(ConfigSettings.defaultPort);
	this.defaultIPPPortEnabled = config.getBoolean(ConfigSettings.defaultPortEnabled);
	this.additional1Port = config.getInt(ConfigSettings.port1);
	this.additional1PortEnabled = config.getBoolean(ConfigSettings.port1Active);
	this.additional2Port = config.getInt(ConfigSettings.port2);
	this.additional2PortEnabled = config.getBoolean(ConfigSettings.port2Active);

	this.administratorID = config.getString(ConfigSettings.administratorId);
	this.administratorPassword = config.getString(ConfigSettings.administratorPassword);

	this.guiPassword = config.getString(ConfigSettings.guiPassword);
	this.requireGUIPassword = config.getBoolean(ConfigSettings.requireGuiPassword);

	this.logLevel = config.getString(ConfigSettings.logLevel);
	this.logDir = config.getString(ConfigSettings.logDirectory);
	this.logFileSize = config.getInt(ConfigSettings.logFileSize);
	this.logTotalSize = config.getInt(ConfigSettings.logTotalSize);
	this.logEncrypted = config.getBoolean(ConfigSettings.logEncrypted);
	// Going through the helper keeps load reading exactly the six proxy keys that
	// setProxySettingsWithoutSave and saveProxySettings write.
	loadProxySettings();

	this.lpdPortEnabled = config.getBoolean(ConfigSettings.lpdPortEnabled);

	this.enableMaximumJobSizeLimit = config.getBoolean(ConfigSettings.enableMaximumJobSizeLimit);
	this.maximumJobSizeLimit = config.getInt(ConfigSettings.maximumJobSize);
	this.minThreads = config.getInt(ConfigSettings.minThread);
	this.maxThreads = config.getInt(ConfigSettings.maxThread);
	this.idleTime = config.getInt(ConfigSettings.idleTime);
	this.socketShutdownDelay = config.getInt(ConfigSettings.socketShutdownDelay);
	this.socketBacklog = config.getInt(ConfigSettings.serverSocketBacklog);
	this.tcpServerBufferSizeMB = config.getInt(ConfigSettings.tcpServerBufferSizeMb);
	this.enableDownloadPacingFeature = config.getBoolean(ConfigSettings.enableDownloadPacingFeature);

	this.enableXMPPListener = config.getBoolean(ConfigSettings.enableXmppListener);
	this.xmppServerName = config.getString(ConfigSettings.xmppListenerServerName);
	this.xmppServerPort = config.getInt(ConfigSettings.xmppListenerServerPort);
	this.xmppPassword = config.getString(ConfigSettings.xmppPassword);

	this.rejectDuplicateJobs = config.getBoolean(ConfigSettings.rejectDuplicateJobs);
	this.acceptJobsFromPWCOnly = config.getBoolean(ConfigSettings.acceptJobsFromPwcOnly);
	this.enableCompressionPolicyControls = config.getBoolean(ConfigSettings.enableCompressionPolicyControls);
	this.compressionPolicy = config.getString(ConfigSettings.compressionPolicy);
	this.enableObtainPTIDIfMissingControls = config.getBoolean(ConfigSettings.enableObtainPtidIfMissingControls);
	this.obtainPTIDIfMissing = config.getBoolean(ConfigSettings.obtainPtidIfMissing);

	this.keyStoreFile = config.getString(ConfigSettings.keyStoreFile);
	this.keyStorePassPhrase = config.getString(ConfigSettings.keyStorePassPhrase);
	this.keyName = config.getString(ConfigSettings.keyName);
	this.keyPassPhrase = config.getString(ConfigSettings.keyPassPhrase);

	this.disableSSLv3 = config.getBoolean(ConfigSettings.disableSslv3);

	this.trustAllPTSSSLCertificates = config.getBoolean(ConfigSettings.trustAllPtsSslCertificates);

	this.fixedIPAddressEnabled = config.getBoolean(ConfigSettings.fixedIpAddressEnabled);
	this.fixedIPAddress = config.getString(ConfigSettings.fixedIpAddress);
	this.fixedIPNetmask = config.getString(ConfigSettings.fixedIpNetmask);
	this.fixedIPGateway = config.getString(ConfigSettings.fixedIpGateway);
	this.fixedIPDNS1 = config.getString(ConfigSettings.fixedIpDns1);
	this.fixedIPDNS2 = config.getString(ConfigSettings.fixedIpDns2);
	this.fixedIPDNS3 = config.getString(ConfigSettings.fixedIpDns3);
	this.fixedIPDomainName = config.getString(ConfigSettings.fixedIpDomainName);
	this.settingsTimestamp = config.getString(ConfigSettings.settingsTimestamp);

	this.abandonedJobPurgeInterval = config.getInt(ConfigSettings.abandonedJobPurgeInterval);
	this.enableAbandonedJobPurge = config.getBoolean(ConfigSettings.enableAbandonedJobPurge);
	this.enableAbandonedJobLogging = config.getBoolean(ConfigSettings.enableAbandonedJobLogging);
	this.enableQoSFeature = config.getBoolean(ConfigSettings.enableQosFeature);
	this.qosURL = config.getString(ConfigSettings.qosUrl);
	this.qosUpdateInterval = config.getInt(ConfigSettings.qosUpdateInterval);
	this.enablePrinterStatusReporting = config.getBoolean(ConfigSettings.enablePrinterStatusReporting);

	// loadPeerList does not pass ConfigKeyException back here: a missing count leaves the list
	// empty, and a failing indexed key leads to AppContext.shutdown(false).
	loadPeerList();

	// Reached only when every read above succeeded, so a non-zero value means the instance holds a
	// complete set of loaded fields.
	percentLoaded = 5.0;
    }

    /**
     * Writes every field back to the configuration service, roughly in the order load reads them.
     * previous is the snapshot taken before editing and is passed only to savePeerList, which uses
     * it to remove indexed keys for peers that were deleted; it may be null, in which case no keys
     * are removed.
     */
    public void save(ServerSettings previous) throws IOException {

	if (config == null) {
	    config = Config.getService();
	}

	config.storeBoolean(ConfigSettings.enableUiLanguageTab, enableUILanguageTab);

	// The locale property is written and RMIAccessConfig closed only in the director or listener
	// GUI; in any other role save leaves the stored locale unchanged whatever userLocaleCode
	// holds.
	if (AppContext.isDirectorGui() || AppContext.isListenerGui()) {
	    RMIAccessConfig.getInstance().setProperty("UserLocaleCode", userLocaleCode);
	    RMIAccessConfig.getInstance().close();
	}

	config.storeString(ConfigSettings.productPersonality, personality);
	config.storeBoolean(ConfigSettings.enableXmppListenerPanel, enableXMPPListenerPanel);

	config.storeString(ConfigSettings.administratorId, administratorID);

	config.storeString(ConfigSettings.administratorPassword, administratorPassword);

	config.storeString(ConfigSettings.guiPassword, guiPassword);
	config.storeBoolean(ConfigSettings.requireGuiPassword, requireGUIPassword);

	config.storeString(ConfigSettings.logLevel, logLevel);
	config.storeString(ConfigSettings.logDirectory, logDir);
	config.storeInt(ConfigSettings.logFileSize, logFileSize);
	config.storeInt(ConfigSettings.logTotalSize, logTotalSize);
	config.storeBoolean(ConfigSettings.logEncrypted, logEncrypted);

	config.storeInt(ConfigSettings.defaultPort, defaultIPPPort);
	config.storeBoolean(ConfigSettings.defaultPortEnabled, defaultIPPPortEnabled);
	config.storeInt(ConfigSettings.port1, additional1Port);
	config.storeBoolean(ConfigSettings.port1Active, additional1PortEnabled);
	config.storeInt(ConfigSettings.port2, additional2Port);
	config.storeBoolean(ConfigSettings.port2Active, additional2PortEnabled);

	// Proxy fields are written by the helper that issues the same six writes as saveProxySettings.
	setProxySettingsWithoutSave();
	config.storeBoolean(ConfigSettings.lpdPortEnabled, lpdPortEnabled);

	config.storeBoolean(ConfigSettings.enableMaximumJobSizeLimit, enableMaximumJobSizeLimit);
	config.storeInt(ConfigSettings.maximumJobSize, maximumJobSizeLimit);
	config.storeInt(ConfigSettings.minThread, minThreads);
	config.storeInt(ConfigSettings.maxThread, maxThreads);
	config.storeInt(ConfigSettings.idleTime, idleTime);
	config.storeInt(ConfigSettings.socketShutdownDelay, socketShutdownDelay);
	config.storeInt(ConfigSettings.serverSocketBacklog, socketBacklog);
	config.storeInt(ConfigSettings.tcpServerBufferSizeMb, tcpServerBufferSizeMB);
	config.storeBoolean(ConfigSettings.enableDownloadPacingFeature, enableDownloadPacingFeature);

	config.storeBoolean(ConfigSettings.enableXmppListener, enableXMPPListener);
	config.storeString(ConfigSettings.xmppListenerServerName, xmppServerName);
	config.storeInt(ConfigSettings.xmppListenerServerPort, xmppServerPort);
	config.storeString(ConfigSettings.xmppPassword, xmppPassword);

	config.storeBoolean(ConfigSettings.rejectDuplicateJobs, rejectDuplicateJobs);
	config.storeBoolean(ConfigSettings.acceptJobsFromPwcOnly, acceptJobsFromPWCOnly);

	config.storeBoolean(ConfigSettings.enableCompressionPolicyControls, enableCompressionPolicyControls);
	config.storeString(ConfigSettings.compressionPolicy, compressionPolicy);

	config.storeBoolean(ConfigSettings.enableObtainPtidIfMissingControls, enableObtainPTIDIfMissingControls);
	config.storeBoolean(ConfigSettings.obtainPtidIfMissing, obtainPTIDIfMissing);

	config.storeString(ConfigSettings.keyStoreFile, keyStoreFile);
	config.storeString(ConfigSettings.keyStorePassPhrase, keyStorePassPhrase);
	config.storeString(ConfigSettings.keyName, keyName);
	config.storeString(ConfigSettings.keyPassPhrase, keyPassPhrase);

	config.storeBoolean(ConfigSettings.disableSslv3, disableSSLv3);

	config.storeBoolean(ConfigSettings.trustAllPtsSslCertificates, trustAllPTSSSLCertificates);

	config.storeBoolean(ConfigSettings.fixedIpAddressEnabled, fixedIPAddressEnabled);
	config.storeString(ConfigSettings.fixedIpAddress, fixedIPAddress);
	config.storeString(ConfigSettings.fixedIpNetmask, fixedIPNetmask);
	config.storeString(ConfigSettings.fixedIpGateway, fixedIPGateway);
	config.storeString(ConfigSettings.fixedIpDns1, fixedIPDNS1);
	config.storeString(ConfigSettings.fixedIpDns2, fixedIPDNS2);
	config.storeString(ConfigSettings.fixedIpDns3, fixedIPDNS3);
	config.storeString(ConfigSettings.fixedIpDomainName, fixedIPDomainName);
	// The field is updated before the write so the instance holds the same timestamp that was
	// stored; every save therefore changes the stored timestamp even when no other field changed.
	settingsTimestamp = new Timestamp().toString();
	config.storeString(ConfigSettings.settingsTimestamp, settingsTimestamp);

	config.storeInt(ConfigSettings.abandonedJobPurgeInterval, abandonedJobPurgeInterval);
	config.storeBoolean(ConfigSettings.enableAbandonedJobPurge, enableAbandonedJobPurge);
	config.storeBoolean(ConfigSettings.enableAbandonedJobLogging, enableAbandonedJobLogging);
	config.storeBoolean(ConfigSettings.enableQosFeature, enableQoSFeature);
	config.storeString(ConfigSettings.qosUrl, qosURL);
	config.storeInt(ConfigSettings.qosUpdateInterval, qosUpdateInterval);
	config.storeBoolean(ConfigSettings.enablePrinterStatusReporting, enablePrinterStatusReporting);

	// Peers are written last with the snapshot, so a list that shrank also has its leftover
	// indexed keys removed.
	savePeerList(previous);
    }

    /**
     * Compares the fields in load order and returns at the first difference. Declared with a
     * ServerSettings parameter, it overloads rather than overrides Object.equals, so calls through
     * an Object reference use identity. String fields are compared by calling equals on this
     * instance's values, so those must be non-null, while null values on other just compare
     * unequal.
     */
    public boolean equals(ServerSettings other) {
	if (other == null) {
	    // A null argument counts as different instead of throwing; like every mismatch below, it
	    // returns through getFalse.
	    return getFalse();
	}

	if (enableUILanguageTab != other.enableUILanguageTab) {
	    return getFalse();
	}
	if (userLocaleCode.equals(other.userLocaleCode) == false) {
	    return getFalse();
	}

	// Personality is the one string compared ignoring case, matching isPersonalityRecognized, so
	// "Campus" and "CAMPUS" count as the same.
	if (personality.equalsIgnoreCase(other.personality) == false) {
	    return getFalse();
	}

	if (administratorID.equals(other.administratorID) == false) {
	    return getFalse();
	}
	if (administratorPassword.equals(other.administratorPassword) == false) {
	    return getFalse();
	}

	if (guiPassword.equals(other.guiPassword) == false) {
	    return getFalse();
	}
	if (requireGUIPassword != other.requireGUIPassword) {
	    return getFalse();
	}

	if (logLevel.equals(other.logLevel) == false) {
	    return getFalse();
	}
	if (logDir.equals(other.logDir) == false) {
	    return getFalse();
	}
	if (logFileSize != other.logFileSize) {
	    return getFalse();
	}
	if (logTotalSize != other.logTotalSize) {
	    return getFalse();
	}
	if (logEncrypted != other.logEncrypted) {
	    return getFalse();
	}

	if (defaultIPPPort != other.defaultIPPPort) {
	    return getFalse();
	}
	if (defaultIPPPortEnabled != other.defaultIPPPortEnabled) {
	    return getFalse();
	}

	if (additional1Port != other.additional1Port) {
	    return getFalse();
	}
	if (additional1PortEnabled != other.additional1PortEnabled) {
	    return getFalse();
	}

	if (additional2Port != other.additional2Port) {
	    return getFalse();
	}
	if (additional2PortEnabled != other.additional2PortEnabled) {
	    return getFalse();
	}

	// proxySettingsChanged returns true on a difference, so its result is used directly, and the
	// six proxy fields are compared there rather than inline.
	if (proxySettingsChanged(other)) {
	    return getFalse();
	}

	if (lpdPortEnabled != other.lpdPortEnabled) {
	    return getFalse();
	}

	if (enableMaximumJobSizeLimit != other.enableMaximumJobSizeLimit) {
	    return getFalse();
	}
	if (maximumJobSizeLimit != other.maximumJobSizeLimit) {
	    return getFalse();
	}
	if (minThreads != other.minThreads) {
	    return getFalse();
	}
	if (maxThreads != other.maxThreads) {
	    return getFalse();
	}
	if (idleTime != other.idleTime) {
	    return getFalse();
	}
	if (socketShutdownDelay != other.socketShutdownDelay) {
	    return getFalse();
	}
	if (socketBacklog != other.socketBacklog) {
	    return getFalse();
	}
	if (tcpServerBufferSizeMB != other.tcpServerBufferSizeMB) {
	    return getFalse();
	}
	if (enableDownloadPacingFeature != other.enableDownloadPacingFeature) {
	    return getFalse();
	}

	if (enableXMPPListener != other.enableXMPPListener) {
	    return getFalse();
	}
	if (xmppServerName.equals(other.xmppServerName) == false) {
	    return getFalse();
	}
	if (xmppServerPort != other.xmppServerPort) {
	    return getFalse();
	}
	if (xmppPassword.equals(other.xmppPassword) == false) {
	    return getFalse();
	}

	if (rejectDuplicateJobs != other.rejectDuplicateJobs) {
	    return getFalse();
	}
	if (acceptJobsFromPWCOnly != other.acceptJobsFromPWCOnly) {
	    return getFalse();
	}

	if (enableCompressionPolicyControls != other.enableCompressionPolicyControls) {
	    return getFalse();
	}
	if (compressionPolicy.equals(other.compressionPolicy) == false) {
	    return getFalse();
	}

	if (enableObtainPTIDIfMissingControls != other.enableObtainPTIDIfMissingControls) {
	    return getFalse();
	}
	if (obtainPTIDIfMissing != other.obtainPTIDIfMissing) {
	    return getFalse();
	}

	if (keyStoreFile.equals(other.keyStoreFile) == false) {
	    return getFalse();
	}
	if (keyStorePassPhrase.equals(other.keyStorePassPhrase) == false) {
	    return getFalse();
	}
	if (keyName.equals(other.keyName) == false) {
	    return getFalse();
	}
	if (keyPassPhrase.equals(other.keyPassPhrase) == false) {
	    return getFalse();
	}

	if (disableSSLv3 != other.disableSSLv3) {
	    return getFalse();
	}

	if (trustAllPTSSSLCertificates != other.trustAllPTSSSLCertificates) {
	    return getFalse();
	}

	if (fixedIPAddressEnabled != other.fixedIPAddressEnabled) {
	    return getFalse();
	}
	if (fixedIPAddress.equals(other.fixedIPAddress) == false) {
	    return getFalse();
	}
	if (fixedIPNetmask.equals(other.fixedIPNetmask) == false) {
	    return getFalse();
	}
	if (fixedIPGateway.equals(other.fixedIPGateway) == false) {
	    return getFalse();
	}
	if (fixedIPDNS1.equals(other.fixedIPDNS1) == false) {
	    return getFalse();
	}
	if (fixedIPDNS2.equals(other.fixedIPDNS2) == false) {
	    return getFalse();
	}
	if (fixedIPDNS3.equals(other.fixedIPDNS3) == false) {
	    return getFalse();
	}
	if (fixedIPDomainName.equals(other.fixedIPDomainName) == false) {
	    return getFalse();
	}

	if (enableAbandonedJobPurge != other.enableAbandonedJobPurge) {
	    return getFalse();
	}
	if (abandonedJobPurgeInterval != other.abandonedJobPurgeInterval) {
	    return getFalse();
	}
	if (enableAbandonedJobLogging != other.enableAbandonedJobLogging) {
	    return getFalse();
	}

	if (enableQoSFeature != other.enableQoSFeature) {
	    return getFalse();
	}
	if (qosURL.equals(other.qosURL) == false) {
	    return getFalse();
	}
	if (qosUpdateInterval != other.qosUpdateInterval) {
	    return getFalse();
	}
	if (enablePrinterStatusReporting != other.enablePrinterStatusReporting) {
	    return getFalse();
	}

	// peerListChanged matches peers by host rather than by position, so a list whose peers were
	// only reordered still compares equal.
	if (peerListChanged(other)) {
	    return getFalse();
	}

	// Reached only when every compared field matched; settingsTimestamp and percentLoaded are not
	// among them.
	return true;
    }

    /**
     * Every mismatch in equals returns through this method, so a subclass that overrides it
     * changes the result of each failed comparison; here it simply returns false.
     */
    protected boolean getFalse() {
	return false;
    }

    /**
     * Makes this instance match other's compared fields, duplicating strings with new String and
     * rebuilding the peer list, so the two instances share no list object. Every string field of
     * other must be non-null, because new String(null) throws NullPointerException;
     * settingsTimestamp and percentLoaded are not copied.
     */
    public void copy(ServerSettings other) {

	this.enableUILanguageTab = other.enableUILanguageTab;
	this.userLocaleCode = new String(other.userLocaleCode);
	this.personality = new String(other.personality);
	this.enableXMPPListenerPanel = other.enableXMPPListenerPanel;

	this.administratorID = new String(other.administratorID);
	this.administratorPassword = new String(other.administratorPassword);

	this.guiPassword = new String(other.guiPassword);
	this.requireGUIPassword = other.requireGUIPassword;

	this.logLevel = new String(other.logLevel);
	this.logDir = new String(other.logDir);
	this.logFileSize = other.logFileSize;
	this.logTotalSize = other.logTotalSize;
	this.logEncrypted = other.logEncrypted;

	this.defaultIPPPort = other.defaultIPPPort;
	this.defaultIPPPortEnabled = other.defaultIPPPortEnabled;
	this.additional1Port = other.additional1Port;
	this.additional1PortEnabled = other.additional1PortEnabled;
	this.additional2Port = other.additional2Port;
	this.additional2PortEnabled = other.additional2PortEnabled;

	// Proxy fields come through copyProxySettings, which duplicates its three strings the same
	// way.
	copyProxySettings(other);
	this.lpdPortEnabled = other.lpdPortEnabled;

	this.enableMaximumJobSizeLimit = other.enableMaximumJobSizeLimit;
	this.maximumJobSizeLimit = other.maximumJobSizeLimit;
	this.minThreads = other.minThreads;
	this.maxThreads = other.maxThreads;
	this.idleTime = other.idleTime;
	this.socketShutdownDelay = other.socketShutdownDelay;
	this.socketBacklog = other.socketBacklog;
	this.tcpServerBufferSizeMB = other.tcpServerBufferSizeMB;
	this.enableDownloadPacingFeature = other.enableDownloadPacingFeature;

	this.enableXMPPListener = other.enableXMPPListener;
	this.xmppServerName = new String(other.xmppServerName);
	this.xmppServerPort = other.xmppServerPort;
	this.xmppPassword = new String(other.xmppPassword);

	this.rejectDuplicateJobs = other.rejectDuplicateJobs;
	this.acceptJobsFromPWCOnly = other.acceptJobsFromPWCOnly;
	this.enableCompressionPolicyControls = other.enableCompressionPolicyControls;
	this.compressionPolicy = new String(other.compressionPolicy);
	this.enableObtainPTIDIfMissingControls = other.enableObtainPTIDIfMissingControls;
	this.obtainPTIDIfMissing = other.obtainPTIDIfMissing;

	this.keyStoreFile = new String(other.keyStoreFile);
	this.keyStorePassPhrase = new String(other.keyStorePassPhrase);
	this.keyName = new String(other.keyName);
	this.keyPassPhrase = new String(other.keyPassPhrase);

	this.disableSSLv3 = other.disableSSLv3;

	this.trustAllPTSSSLCertificates = other.trustAllPTSSSLCertificates;

	this.fixedIPAddressEnabled = other.fixedIPAddressEnabled;
	this.fixedIPAddress = new String(other.fixedIPAddress);
	this.fixedIPNetmask = new String(other.fixedIPNetmask);
	this.fixedIPGateway = new String(other.fixedIPGateway);
	this.fixedIPDNS1 = new String(other.fixedIPDNS1);
	this.fixedIPDNS2 = new String(other.fixedIPDNS2);
	this.fixedIPDNS3 = new String(other.fixedIPDNS3);
	this.fixedIPDomainName = new String(other.fixedIPDomainName);

	this.enableAbandonedJobPurge = other.enableAbandonedJobPurge;
	this.abandonedJobPurgeInterval = other.abandonedJobPurgeInterval;
	this.enableAbandonedJobLogging = other.enableAbandonedJobLogging;
	this.enableQoSFeature = other.enableQoSFeature;
	this.qosURL = new String(other.qosURL);
	this.qosUpdateInterval = other.qosUpdateInterval;
	this.enablePrinterStatusReporting = other.enablePrinterStatusReporting;

	// Peers are copied last, through copyPeerList, which also sets numOfPeers.
	copyPeerList(other);
    }

    /**
     * Replaces the list instead of clearing it, so any list reference still held elsewhere keeps
     * its old entries; each entry is a new PeerEndpoint built from the matching entry of other,
     * and numOfPeers becomes other's size, for example 3 for a three-peer list.
     */
    protected void copyPeerList(ServerSettings other) {
	numOfPeers = other.peerList.size();
	peerList = new ArrayList<PeerEndpoint>();
	for (PeerEndpoint peer : other.peerList) {
	    peerList.add(new PeerEndpoint(peer));
	}
    }

    /**
     * Reads the six proxy keys in order; a missing key throws ConfigKeyException after the fields
     * before it have already been set.
     */
    protected void loadProxySettings() throws ConfigKeyException {
	if (config == null) {
	    config = Config.getService();
	}

	httpProxyAutoDiscoveryEnabled = config.getBoolean(ConfigSettings.httpProxyAutoDiscovery);
	httpProxyEnabled = config.getBoolean(ConfigSettings.httpProxyEnabled);
	httpProxyURL = config.getString(ConfigSettings.httpProxyUrl);
	httpProxyPort = config.getInt(ConfigSettings.httpProxyPort);
	httpProxyUserName = config.getString(ConfigSettings.proxyUserName);
	httpProxyPassword = config.getString(ConfigSettings.proxyPassword);
    }

    /**
     * Issues the same six writes in the same order as saveProxySettings; save uses this method
     * while revertPendingProxyEdits uses the other.
     */
    protected void setProxySettingsWithoutSave() {
	if (config == null) {
	    config = Config.getService();
	}

	config.storeBoolean(ConfigSettings.httpProxyAutoDiscovery, httpProxyAutoDiscoveryEnabled);
	config.storeBoolean(ConfigSettings.httpProxyEnabled, httpProxyEnabled);
	config.storeString(ConfigSettings.httpProxyUrl, httpProxyURL);
	config.storeInt(ConfigSettings.httpProxyPort, httpProxyPort);
	config.storeString(ConfigSettings.proxyUserName, httpProxyUserName);
	config.storeString(ConfigSettings.proxyPassword, httpProxyPassword);
    }

    /**
     * Same six writes as setProxySettingsWithoutSave; it runs right after revertPendingProxyEdits
     * restores the fields.
     */
    protected void saveProxySettings() {
	if (config == null) {
	    config = Config.getService();
	}

	config.storeBoolean(ConfigSettings.httpProxyAutoDiscovery, httpProxyAutoDiscoveryEnabled);
	config.storeBoolean(ConfigSettings.httpProxyEnabled, httpProxyEnabled);
	config.storeString(ConfigSettings.httpProxyUrl, httpProxyURL);
	config.storeInt(ConfigSettings.httpProxyPort, httpProxyPort);
	config.storeString(ConfigSettings.proxyUserName, httpProxyUserName);
	config.storeString(ConfigSettings.proxyPassword, httpProxyPassword);
    }

    /**
     * Returns true at the first of the six proxy fields that differs and false only when all six
     * match; this instance's three proxy strings must be non-null because equals is called on
     * them.
     */
    protected boolean proxySettingsChanged(ServerSettings other) {

	if (httpProxyAutoDiscoveryEnabled != other.httpProxyAutoDiscoveryEnabled) {
	    return true;
	}
	if (httpProxyEnabled != other.httpProxyEnabled) {
	    return true;
	}
	if (httpProxyURL.equals(other.httpProxyURL) == false) {
	    return true;
	}
	if (httpProxyPort != other.httpProxyPort) {
	    return true;
	}
	if (httpProxyUserName.equals(other.httpProxyUserName) == false) {
	    return true;
	}
	if (httpProxyPassword.equals(other.httpProxyPassword) == false) {
	    return true;
	}
	return false;
    }

    /**
     * Uses new String for the three proxy strings, so other's values must be non-null; the three
     * other fields are primitives and are copied directly.
     */
    protected void copyProxySettings(ServerSettings other) {
	this.httpProxyAutoDiscoveryEnabled = other.httpProxyAutoDiscoveryEnabled;
	this.httpProxyEnabled = other.httpProxyEnabled;
	this.httpProxyURL = new String(other.httpProxyURL);
	this.httpProxyPort = other.httpProxyPort;
	this.httpProxyUserName = new String(other.httpProxyUserName);
	this.httpProxyPassword = new String(other.httpProxyPassword);
    }

    /**
     * Restores the six proxy fields from other and writes them to the configuration service at
     * once, whereas copyProxySettings only sets fields. Strings are assigned by reference, which
     * is enough because String is immutable, and null values pass through to saveProxySettings
     * unchanged.
     */
    protected void revertPendingProxyEdits(ServerSettings other) {
	this.httpProxyAutoDiscoveryEnabled = other.httpProxyAutoDiscoveryEnabled;
	this.httpProxyEnabled = other.httpProxyEnabled;
	this.httpProxyURL = other.httpProxyURL;
	this.httpProxyPort = other.httpProxyPort;
	this.httpProxyUserName = other.httpProxyUserName;
	this.httpProxyPassword = other.httpProxyPassword;

	saveProxySettings();

    }

    public abstract String getServerStatusReport(boolean verbose);

    /**
     * Rebuilds peerList in place from the stored count and the indexed peer keys, reusing the list
     * object when one exists. The count is reset to 0 and the list emptied before any read, so a
     * missing count key leaves an empty list and returns quietly. A failure on an indexed key is
     * logged at FINER and leads to AppContext.shutdown(false); peers read before it stay in the
     * list.
     */
    public void loadPeerList() {
	if (config == null) {
	    config = Config.getService();
	}

	numOfPeers = 0;
	if (peerList == null) {
	    peerList = new ArrayList<PeerEndpoint>();
	} else {
	    peerList.clear();
	}

	// A missing count is treated as having no peers rather than as an error, and load carries on.
	try {
	    numOfPeers = config.getInt(ConfigSettings.numOfPeers);
	} catch (ConfigKeyException e) {
	    return;
	}
	try {
	    // Index i selects the i-th value of each of the three peer settings; with a stored count
	    // of 2 the loop reads indexes 0 and 1.
	    for (int i = 0; i < numOfPeers; i++) {
	        PeerEndpoint peer = new PeerEndpoint();
	        peer.parseUrl(config.getStringOrDefault(ConfigSettings.peerUri, i));
			peer.setTrustAllCerts(config.getBooleanOrDefault(ConfigSettings.peerTrustAllSslCerts, i));
			peer.setEnabled(config.getBooleanOrDefault(ConfigSettings.peerEnabled, i));
			// A peer is added only after all three of its values were read and set, so a failure
			// on any of them leaves that peer out of the list.
			peerList.add(peer);
	    }
	} catch (ConfigKeyException e) {
	    Logger.log(Level.FINER, e.getMessage(), e);
	    // Reached only from the per-peer reads; the application is shut down instead of continuing
	    // with a partial list.
	    AppContext.shutdown(false);
	}
    }

    /**
     * Flattens peerList into three parallel arrays by index, writes them with the array setters
     * and then stores the list size as the peer count. previous may be null, and nothing is
     * removed when the list grew or kept its size.
     */
    protected void savePeerList(ServerSettings previous) {
	if (config == null) {
	    config = Config.getService();
	}

	int sizeCurrent = peerList.size();
	String[] uris = new String[sizeCurrent];
	boolean[] trustAll = new boolean[sizeCurrent];
	boolean[] enabled = new boolean[sizeCurrent];
	// Index i of each array describes list entry i, so the stored indexes follow list order and
	// loadPeerList reads them back in the same order.
	for (int i = 0; i < sizeCurrent; i++) {
	    PeerEndpoint peer = peerList.get(i);
	    uris[i] = peer.getUrl();
	    trustAll[i] = peer.getTrustAllCerts();
	    enabled[i] = peer.getEnabled();
	}
	config.setStringArray(ConfigSettings.peerUri, uris);
	config.setBooleanArray(ConfigSettings.peerTrustAllSslCerts, trustAll);
	config.setBooleanArray(ConfigSettings.peerEnabled, enabled);
	// The count written is the list size, not numOfPeers, so the stored count always matches the
	// arrays just written.
	config.storeInt(ConfigSettings.numOfPeers, sizeCurrent);

	// Remove the indexed keys left over from peers that no longer exist
	if (previous != null && sizeCurrent < previous.peerList.size()) {
	    // Covers indexes from the new size up to the old size minus one: going from 3 peers to 1
	    // removes indexes 1 and 2 of each of the three peer settings, each key built as the
	    // setting's name with the index appended.
	    for (int i = sizeCurrent; i < previous.peerList.size(); i++) {
		config.removeKey(ConfigSettings.peerUri.name + i);
		config.removeKey(ConfigSettings.peerTrustAllSslCerts.name + i);
		config.removeKey(ConfigSettings.peerEnabled.name + i);
	    }
	}
    }

    /**
     * Reports whether this instance's peers differ from previous's. Lists of different sizes
     * always differ and two empty lists never do; otherwise each current peer is looked up in
     * previous by trimmed host, and the first previous peer with that host must have the same
     * trust flag, enabled flag, trimmed port and scheme. Each outcome is logged at FINER with its
     * reason.
     */
    protected boolean peerListChanged(ServerSettings previous) {
	int sizeCurrent = peerList.size();
	// previous must be non-null here; equals checks its argument for null before calling this.
	int sizePrevious = previous.peerList.size();
	if (sizeCurrent != sizePrevious) {
	    Logger.log(Level.FINER, "Peer list has changed, different size.");
	    return true;
	}
	// Only equal sizes reach this check, so zero means both lists are empty.
	if (sizeCurrent == 0) {
	    Logger.log(Level.FINER, "Peer list has not changed, zero length.");
	    return false;
	}

	// prev keeps the last peer the inner loop examined, which after a break is the host match that
	// the checks below compare against.
	PeerEndpoint next = null;
	PeerEndpoint prev = null;
	for (int i = 0; i < sizeCurrent; i++) {
	    boolean found = false;
	    next = peerList.get(i);

	    for (int j = 0; j < sizePrevious; j++) {
		prev = previous.peerList.get(j);
		// Hosts are trimmed before comparing, so a trailing space does not count as a change; when
		// hosts repeat, each current peer is compared with the first previous peer of that host.
		if (next.getHost().trim().equals(prev.getHost().trim())) {
		    found = true;
		    break;
		}
	    }
	    if (!found) {
		Logger.log(Level.FINER, "peerList has changed:  peer not found.");
		return true;
	    }
	    // Once a host match is found, the trust flag, enabled flag, port and scheme are checked in
	    // that order and the first difference ends the scan.
	    if (next.getTrustAllCerts() != prev.getTrustAllCerts()) {
		Logger.log(Level.FINER, "peerList has changed:  trustAllSSLCerts changed.");
		return true;
	    }
	    if (next.getEnabled() != prev.getEnabled()) {
		Logger.log(Level.FINER, "peerList has changed:  enabled changed.");
		return true;
	    }
	    // Ports are trimmed like hosts, while the scheme below is compared exactly, including
	    // letter case.
	    if (!next.getPort().trim().equals(prev.getPort().trim())) {
		Logger.log(Level.FINER, "peerList has changed:  port changed.");
		return true;
	    }
	    if (!next.getScheme().equals(prev.getScheme())) {
	        Logger.log(Level.FINER, "peerList has changed:  scheme changed.");
	        return true;
	    }
	}
	// Every current peer found a host match whose remaining fields were identical.
	Logger.log(Level.FINER, "peerList has not changed.");
	return false;
    }

    /**
     * Calls HttpRequest2.reload and nothing else; it neither stores nor reads the fields, so save
     * must run first for edited fields to reach the configuration service.
     */
    public void applySettings() {

	HttpRequest2.reload();
    }

    /**
     * Logs the instance's personality at FINER and passes it to the abstract overload, so the
     * personality field should already be set, for example by load, before this is called.
     */
    public void setDefaultsForPersonality(boolean doAll) {
	String msg = "Setting defaults for software personality: " + this.personality;
	Logger.log(Level.FINER, msg);
	setDefaultsForPersonality(this.personality, doAll);
    }

    public abstract void setDefaultsForPersonality(String personality, boolean doAll);

    /**
     * Reads the locale from RMIAccessConfig on every call; any Throwable, errors included, yields
     * the default declared for the user language code setting instead.
     */
    public static String getUserLocaleCode() {
        try {
            return RMIAccessConfig.getInstance().getProperty("UserLocaleCode");
        } catch (Throwable e) {
            return (String) ConfigSettings.userLanguageCode.defaultValue;
        }
    }

    /**
     * Like most static getters below, reads the key from the configuration service on every call
     * and returns the setting's declared default when anything at all is thrown.
     */
    public static String getClientSWUID() {
        try {
            return Config.getService().getString(ConfigSettings.clientSwUid);
        } catch (Throwable e) {
            return (String) ConfigSettings.clientSwUid.defaultValue;
        }
    }

    public static String getClientSWUIDSite() {
        try {
            return Config.getService().getString(ConfigSettings.clientSwUidSite);
        } catch (Throwable e) {
            return (String) ConfigSettings.clientSwUidSite.defaultValue;
        }
    }

    /**
     * Private and called only by getSoftwareSerialNumber when the process is a director.
     */
    private static String getDirectorSerialNumber() {
        try {
            return Config.getService().getString(ConfigSettings.directorSerialNumber);
        } catch (Throwable e) {
            return (String) ConfigSettings.directorSerialNumber.defaultValue;
        }
    }

    /**
     * Private and called only by getSoftwareSerialNumber when the process is a listener and not a
     * director.
     */
    private static String getListenerSerialNumber() {
        try {
            return Config.getService().getString(ConfigSettings.listenerSerialNumber);
        } catch (Throwable e) {
            return (String) ConfigSettings.listenerSerialNumber.defaultValue;
        }
    }

    /**
     * The director check runs first, so a process for which both role checks return true gets the
     * director serial number; with neither role the result is INVALID_SERIAL_NUMBER.
     */
    public static String getSoftwareSerialNumber() {
        if (AppContext.isDirector()) {
            return getDirectorSerialNumber();
        } else if (AppContext.isListener()) {
            return getListenerSerialNumber();
        }
        return INVALID_SERIAL_NUMBER;
    }

    /**
     * Falls back to an empty string rather than a declared default, so an unreadable setting
     * yields "".
     */
    public static String getPrintJobDirectory() {
        try {
            return Config.getService().getString(ConfigSettings.printJobDir);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getTempFileDirectory() {
        try {
            return Config.getService().getString(ConfigSettings.tempFileDirectory);
        } catch (Throwable e) {
            return (String) ConfigSettings.tempFileDirectory.defaultValue;
        }
    }

    /**
     * Falls back to false rather than to the setting's declared default.
     */
    public static boolean getOverrideSoftwareNameForPWC() {
        try {
            return Config.getService().getBoolean(ConfigSettings.overrideSoftwareNameForPwc);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads the stored compression policy, so it reflects only what save has written and not
     * unsaved edits in an instance's compressionPolicy field.
     */
    public static String getCompressionPolicy() {
        try {
            return Config.getService().getString(ConfigSettings.compressionPolicy);
        } catch (Throwable e) {
            return (String) ConfigSettings.compressionPolicy.defaultValue;
        }
    }

    /**
     * Returns null when the read fails, unlike most getters here, so callers must handle a null
     * directory.
     */
    public static String getLogDirectory() {
        try {
            return Config.getService().getString(ConfigSettings.logDirectory);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The declared default is cast to Boolean and unboxed to the primitive return type on the
     * fallback path.
     */
    public static boolean getEnableMaxJobSizeLimit() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableMaximumJobSizeLimit);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableMaximumJobSizeLimit.defaultValue;
        }
    }

    /**
     * The declared default is cast to Integer and unboxed to int on the fallback path.
     */
    public static int getMaxJobSizeLimit() {
        try {
            return Config.getService().getInt(ConfigSettings.maximumJobSize);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.maximumJobSize.defaultValue;
        }
    }

    /**
     * On a listener the result is true without reading the configuration; elsewhere the stored
     * flag decides, and its declared default is used only if the role check or the read throws.
     */
    public static boolean getEnablePrinterDuplexControl() {
        try {
            return AppContext.isListener() || Config.getService().getBoolean(ConfigSettings.enablePrinterDuplexControl);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterDuplexControl.defaultValue;
        }
    }

    /**
     * Same listener short-circuit as getEnablePrinterDuplexControl, applied to the IPP
     * authentication type control flag.
     */
    public static boolean getEnablePrinterIPPAuthenticationTypeControl() {
        try {
            return AppContext.isListener() ||
                   Config.getService().getBoolean(ConfigSettings.enablePrinterIppAuthenticationTypeControl);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterIppAuthenticationTypeControl.defaultValue;
        }
    }

    /**
     * Same listener short-circuit, applied to the colour control flag.
     */
    public static boolean getEnablePrinterColourControl() {
        try {
            return AppContext.isListener() || Config.getService().getBoolean(ConfigSettings.enablePrinterColourControl);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterColourControl.defaultValue;
        }
    }

    public static boolean getEnableReprintsControls() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableReprintsControls);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableReprintsControls.defaultValue;
        }
    }

    public static boolean getEnablePONIPPExtensionAttributes() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enablePonIppExtensionAttributes);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePonIppExtensionAttributes.defaultValue;
        }
    }

    public static boolean getPromiscuousMode() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enablePromiscuousMode);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePromiscuousMode.defaultValue;
        }
    }

    /**
     * Reads the stored value behind the rejectDuplicateJobs instance field, so unsaved edits to
     * that field are not seen here.
     */
    public static boolean getRejectDuplicateJobs() {
        try {
            return Config.getService().getBoolean(ConfigSettings.rejectDuplicateJobs);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.rejectDuplicateJobs.defaultValue;
        }
    }

    /**
     * Only ConfigKeyException selects the default here; any other exception or error from the
     * service reaches the caller, unlike the getters that catch Throwable.
     */
    public static int getFileTransferBufferSize() {
        try {
            return Config.getService().getInt(ConfigSettings.fileTransferBufferSize);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.fileTransferBufferSize.defaultValue;
        }
    }

    public static boolean getEnableLocalPrinterNameEntry() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enablePrinterLocalNameEntry);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterLocalNameEntry.defaultValue;
        }
    }

    /**
     * True only when both the feature flag and the control flag are on; on a listener both getters
     * return true, so this one does too.
     */
    public static boolean getEnablePrinterBindingType() {
        return getEnablePrinterBindingTypeFeature() && getEnablePrinterBindingTypeControl();
    }

    /**
     * Listener short-circuit again, here for the binding type feature flag that
     * getEnablePrinterBindingType combines with the control flag.
     */
    public static boolean getEnablePrinterBindingTypeFeature() {
        try {
            return AppContext.isListener() || Config.getService().getBoolean(ConfigSettings.enablePrinterBindingTypeFeature);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterBindingTypeFeature.defaultValue;
        }
    }

    public static boolean getEnablePrinterBindingTypeControl() {
        try {
            return AppContext.isListener() || Config.getService().getBoolean(ConfigSettings.enablePrinterBindingTypeControl);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterBindingTypeControl.defaultValue;
        }
    }

    /**
     * Listener short-circuit for the anonymity control; getEnablePrinterPrivacyControl below
     * follows the same pattern.
     */
    public static boolean getEnablePrinterAnonymityControl() {
        try {
            return AppContext.isListener() || Config.getService().getBoolean(ConfigSettings.enablePrinterAnonymityControl);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterAnonymityControl.defaultValue;
        }
    }

    public static boolean getEnablePrinterPrivacyControl() {
        try {
            return AppContext.isListener() || Config.getService().getBoolean(ConfigSettings.enablePrinterPrivacyControl);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterPrivacyControl.defaultValue;
        }
    }

    public static boolean getEnableDataFormatsControls() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableDataFormatsControls);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableDataFormatsControls.defaultValue;
        }
    }

    public static boolean getEnableZeroConfBrowsingFeature() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableZeroConfTab);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableZeroConfTab.defaultValue;
        }
    }

    /**
     * Reads the same ZeroConf tab key with the same default as getEnableZeroConfBrowsingFeature,
     * so both methods return the same value for the same stored setting.
     */
    public static boolean getEnableZeroConfAdvertizingFeature() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableZeroConfTab);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableZeroConfTab.defaultValue;
        }
    }

    public static boolean getEnableLocalMachinePrinterBrowsing() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableLocalMachinePrinterBrowsing);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableLocalMachinePrinterBrowsing.defaultValue;
        }
    }

    public static boolean getEnableNetworkPrinterBrowsing() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableNetworkPrinterBrowsing);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableNetworkPrinterBrowsing.defaultValue;
        }
    }

    /**
     * Reads a key separate from the ZeroConf tab key used by the two feature getters above, so
     * browsing can be switched off while the tab stays enabled.
     */
    public static boolean getEnableZeroConfPrinterBrowsing() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableZeroConfPrinterBrowsing);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableZeroConfPrinterBrowsing.defaultValue;
        }
    }

    public static boolean getEnableZeroConfAdvertizing() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableZeroConfAdvertizing);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableZeroConfAdvertizing.defaultValue;
        }
    }

    public static String getZeroConfBroadcastNetworkInterface() {
        try {
            return Config.getService().getString(ConfigSettings.zeroConfBroadcastNetworkInterface);
        } catch (Throwable e) {
            return (String) ConfigSettings.zeroConfBroadcastNetworkInterface.defaultValue;
        }
    }

    public static boolean getEnableDocAPIPrinters() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableDocApiPrinters);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableDocApiPrinters.defaultValue;
        }
    }

    /**
     * A static method sharing its name with the instance field obtainPTIDIfMissing: the method
     * reads the stored value, while the field holds an instance's possibly unsaved copy.
     */
    public static boolean obtainPTIDIfMissing() {
        try {
            return Config.getService().getBoolean(ConfigSettings.obtainPtidIfMissing);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.obtainPtidIfMissing.defaultValue;
        }
    }

    /**
     * As with getFileTransferBufferSize, only ConfigKeyException selects the declared default;
     * getMinThreads and getSocketTimeout below do the same.
     */
    public static int getMaxThreads() {
        try {
            return Config.getService().getInt(ConfigSettings.maxThread);
        } catch(ConfigKeyException e) {
            return (Integer) ConfigSettings.maxThread.defaultValue;
        }
    }

    public static int getMinThreads() {
        try {
            return Config.getService().getInt(ConfigSettings.minThread);
        } catch(ConfigKeyException e) {
            return (Integer) ConfigSettings.minThread.defaultValue;
        }
    }

    /**
     * The socket timeout is the stored idle time setting, the same key that load places in the
     * idleTime field.
     */
    public static int getSocketTimeout() {
        try {
            return Config.getService().getInt(ConfigSettings.idleTime);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.idleTime.defaultValue;
        }
    }

    /**
     * Catches Throwable, unlike getSocketTimeout just above, so any failure returns the declared
     * default.
     */
    public static int getSocketShutdownDelay() {
        try {
            return Config.getService().getInt(ConfigSettings.socketShutdownDelay);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.socketShutdownDelay.defaultValue;
        }
    }

    public static int getServerSocketBacklog() {
        try {
            return Config.getService().getInt(ConfigSettings.serverSocketBacklog);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.serverSocketBacklog.defaultValue;
        }
    }

    /**
     * Only ConfigKeyException falls back here; other failures propagate.
     */
    public static boolean getDisableNagleAlgorithm() {
        try {
            return Config.getService().getBoolean(ConfigSettings.disableNagleAlgorithm);
        } catch (ConfigKeyException e) {
            return (Boolean) ConfigSettings.disableNagleAlgorithm.defaultValue;
        }
    }

    /**
     * Reads the stored flag behind the disableSSLv3 field, so edits to an instance take effect
     * here only after save.
     */
    public static boolean getDisableSSLv3() {
        try {
            return Config.getService().getBoolean(ConfigSettings.disableSslv3);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.disableSslv3.defaultValue;
        }
    }

    /**
     * Reads the same key that load places in tcpServerBufferSizeMB.
     */
    public static int getTcpServerBufferSizeMB() {
        try {
            return Config.getService().getInt(ConfigSettings.tcpServerBufferSizeMb);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.tcpServerBufferSizeMb.defaultValue;
        }
    }

    public static int getReplicationNetworkSpeed() {
        try {
            return Config.getService().getInt(ConfigSettings.replicationNetworkSpeed);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.replicationNetworkSpeed.defaultValue;
        }
    }

    public static boolean getEnableDownloadPacingFeature() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableDownloadPacingFeature);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableDownloadPacingFeature.defaultValue;
        }
    }

    /**
     * The configured delay is used only when AppContext.isWindowsVistaOrLater() returns true; on
     * any other system the fixed expression (1024 * 50) / 1024 is returned, which evaluates to 50.
     */
    public static int getDownloadPacingDelayMS() {
        if (AppContext.isWindowsVistaOrLater()) {
            try {
                return Config.getService().getInt(ConfigSettings.downloadPacingDelay);
            } catch (Throwable e) {
                return (Integer) ConfigSettings.downloadPacingDelay.defaultValue;
            }
        }
        return (1024 * 50) / 1024;
    }

    /**
     * Uses the configured buffer size under the same system check as the delay; other systems get
     * the fixed 128 * 1024, which is 131072.
     */
    public static int getDownloadPacingBufferSize() {
        if (AppContext.isWindowsVistaOrLater()) {
            try {
                return Config.getService().getInt(ConfigSettings.downloadPacingBufferSize);
            } catch (Throwable e) {
                return (Integer) ConfigSettings.downloadPacingBufferSize.defaultValue;
            }
        }
        return 128 * 1024;
    }

    /**
     * Thread and total TCP buffer sizes are read from two separate keys, each with its own
     * declared default.
     */
    public static int getTcpServerThreadBufferSizeKB() {
        try {
            return Config.getService().getInt(ConfigSettings.tcpServerThreadBufferSizeKb);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.tcpServerThreadBufferSizeKb.defaultValue;
        }
    }

    public static int getTcpServerTotalBufferSizeKB() {
        try {
            return Config.getService().getInt(ConfigSettings.tcpServerTotalBufferSizeKb);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.tcpServerTotalBufferSizeKb.defaultValue;
        }
    }

    public static String getFAPIServerAuthenticationType() {
        try {
            return Config.getService().getString(ConfigSettings.fapiServerAuthenticationType);
        } catch (Throwable e) {
            return (String) ConfigSettings.fapiServerAuthenticationType.defaultValue;
        }
    }

    /**
     * The IPP and FAPI member authentication flags below are separate keys with separate defaults.
     */
    public static boolean getEnablePONMemberAuthForIPP() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enablePonMemberAuthForIpp);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePonMemberAuthForIpp.defaultValue;
        }
    }

    public static boolean getEnablePONMemberAuthForFAPI() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enablePonMemberAuthForFapi);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePonMemberAuthForFapi.defaultValue;
        }
    }

    /**
     * Falls back to PERSONALITY_NONE instead of the setting's declared default, so the result can
     * be checked with isPersonalityRecognized.
     */
    public static String getProductPersonality() {
        try {
            return Config.getService().getString(ConfigSettings.productPersonality);
        } catch (Throwable e) {
            return PERSONALITY_NONE;
        }

    }

    /**
     * The int from getInt is widened to long; on failure the Integer default is unboxed and
     * widened the same way.
     */
    public static long getMinKeypadMessageDelay() {
        try {
            return Config.getService().getInt(ConfigSettings.minKeypadMessageDelay);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.minKeypadMessageDelay.defaultValue;
        }
    }

    /**
     * Reads the processing slot count as an int and falls back to the declared default on any
     * Throwable.
     */
    public static int getDOCAPIProcessingSlots() {
        try {
            return Config.getService().getInt(ConfigSettings.docApiProcessingSlots);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.docApiProcessingSlots.defaultValue;
        }
    }

    public static String getRSAPublicKeyString() {
        try {
            return Config.getService().getString(ConfigSettings.rsaPublicKey);
        } catch (Throwable e) {
            return (String) ConfigSettings.rsaPublicKey.defaultValue;
        }
    }

    /**
     * The trust-all controls flag, the PTS trust-all flag and the general trust-all flag below are
     * three separate keys.
     */
    public static boolean getEnableTrustAllCertsControls() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableTrustAllCertsControls);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableTrustAllCertsControls.defaultValue;
        }
    }

    /**
     * Reads the stored flag behind the trustAllPTSSSLCertificates instance field.
     */
    public static boolean getTrustAllPTSSSLCertificates() {
        try {
            return Config.getService().getBoolean(ConfigSettings.trustAllPtsSslCertificates);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.trustAllPtsSslCertificates.defaultValue;
        }
    }

    public static boolean getTrustAllSSLCertificates() {
        try {
            return Config.getService().getBoolean(ConfigSettings.trustAllSslCertificates);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.trustAllSslCertificates.defaultValue;
        }
    }

    public static boolean getEnableAuthenticationSchemeControls() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableAuthenticationSchemeControls);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableAuthenticationSchemeControls.defaultValue;
        }
    }

    /**
     * Reads the same rsaPublicKey setting with the same default as getRSAPublicKeyString, so both
     * return the same value.
     */
    public static String getPublicKey() {
        try {
            return Config.getService().getString(ConfigSettings.rsaPublicKey);
        } catch (Throwable e) {
            return (String) ConfigSettings.rsaPublicKey.defaultValue;
        }
    }

    public static String getEncryptionPolicy() {
        try {
            return Config.getService().getString(ConfigSettings.encryptionPolicy);
        } catch (Throwable e) {
            return (String) ConfigSettings.encryptionPolicy.defaultValue;
        }
    }

    /**
     * Returns the stored algorithm identifier as an int, or the declared default when the read
     * throws.
     */
    public static int getEncryptionAlgorithmID() {
        try {
            return Config.getService().getInt(ConfigSettings.encryptionAlgorithmId);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.encryptionAlgorithmId.defaultValue;
        }
    }

    /**
     * Each AES and RSA key size flag below has its own key and default, so each size is enabled
     * independently.
     */
    public static boolean getEnable192BitAESKeys() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enable192BitAesKeys);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enable192BitAesKeys.defaultValue;
        }
    }

    public static boolean getEnable256BitAESKeys() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enable256BitAesKeys);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enable256BitAesKeys.defaultValue;
        }
    }

    public static boolean getEnable2048BitRSAKeys() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enable2048BitRsaKeys);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enable2048BitRsaKeys.defaultValue;
        }
    }

    public static boolean getEnable3072BitRSAKeys() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enable3072BitRsaKeys);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enable3072BitRsaKeys.defaultValue;
        }
    }

    public static boolean getEnable4096BitRSAKeys() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enable4096BitRsaKeys);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enable4096BitRsaKeys.defaultValue;
        }
    }

    /**
     * The three QoS getters read the keys that load places in enableQoSFeature, qosURL and
     * qosUpdateInterval.
     */
    public static boolean getEnableQoSFeature() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableQosFeature);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableQosFeature.defaultValue;
        }
    }

    public static String getQoSURL() {
        try {
            return Config.getService().getString(ConfigSettings.qosUrl);
        } catch (Throwable e) {
            return (String) ConfigSettings.qosUrl.defaultValue;
        }
    }

    public static int getQoSUpdateInterval() {
        try {
            return Config.getService().getInt(ConfigSettings.qosUpdateInterval);
        } catch (Throwable e) {
            return (Integer) ConfigSettings.qosUpdateInterval.defaultValue;
        }
    }

    public static boolean getEnablePrinterStatusReporting() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enablePrinterStatusReporting);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enablePrinterStatusReporting.defaultValue;
        }
    }

    /**
     * Client and cluster policies use separate keys; each isEnhanced helper below reads its key
     * afresh on every call.
     */
    public static String getEnhancedClientAuthenticationPolicy() {
        try {
            return Config.getService().getString(ConfigSettings.enhancedClientAuthenticationPolicy);
        } catch (Throwable e) {
            return (String) ConfigSettings.enhancedClientAuthenticationPolicy.defaultValue;
        }
    }

    public static String getEnhancedClusterAuthenticationPolicy() {
        try {
            return Config.getService().getString(ConfigSettings.enhancedClusterAuthenticationPolicy);
        } catch (Throwable e) {
            return (String) ConfigSettings.enhancedClusterAuthenticationPolicy.defaultValue;
        }
    }

    /**
     * Compares the freshly read client policy with the constant; a null result gives false rather
     * than an exception, since equals is called on the constant.
     */
    public static boolean isEnhancedClientAuthenticationPolicyAlways() {
        return ENHANCED_AUTHENTICATION_POLICY_ALWAYS.equals(getEnhancedClientAuthenticationPolicy());
    }

    public static boolean isEnhancedClientAuthenticationPolicyOptional() {
        return ENHANCED_AUTHENTICATION_POLICY_OPTIONAL.equals(getEnhancedClientAuthenticationPolicy());
    }

    public static boolean isEnhancedClientAuthenticationPolicyNever() {
        return ENHANCED_AUTHENTICATION_POLICY_NEVER.equals(getEnhancedClientAuthenticationPolicy());
    }

    /**
     * Same pattern for the cluster policy; getClusterRemoteListener reads the same key but
     * compares in the opposite direction.
     */
    public static boolean isEnhancedClusterAuthenticationPolicyAlways() {
        return ENHANCED_AUTHENTICATION_POLICY_ALWAYS.equals(getEnhancedClusterAuthenticationPolicy());
    }

    public static boolean isEnhancedClusterAuthenticationPolicyOptional() {
        return ENHANCED_AUTHENTICATION_POLICY_OPTIONAL.equals(getEnhancedClusterAuthenticationPolicy());
    }

    public static boolean isEnhancedClusterAuthenticationPolicyNever() {
        return ENHANCED_AUTHENTICATION_POLICY_NEVER.equals(getEnhancedClusterAuthenticationPolicy());
    }

    /**
     * The seed, its timestamp, its TTL and the secret below are read independently on every call,
     * so two successive calls may see values from different saves.
     */
    public static String getPTSAuthTokenSeed() {
        try {
            return Config.getService().getString(ConfigSettings.ptsAuthTokenSeed);
        } catch (Throwable e) {
            return (String) ConfigSettings.ptsAuthTokenSeed.defaultValue;
        }
    }

    public static String getPTSAuthTokenSeedTimestamp() {
        try {
            return Config.getService().getString(ConfigSettings.ptsAuthTokenSeedTimestamp);
        } catch (Throwable e) {
            return (String) ConfigSettings.ptsAuthTokenSeedTimestamp.defaultValue;
        }
    }

    /**
     * Returns the TTL as an int, or the declared default when the read throws.
     */
    public static int getPTSAuthTokenSeedTTL() {
        try {
            return Config.getService().getInt(ConfigSettings.ptsAuthTokenSeedTtl);
	} catch (Throwable e) {
            return (Integer) ConfigSettings.ptsAuthTokenSeedTtl.defaultValue;
        }
    }

    public static String getPTSAuthSecret() {
        try {
            return Config.getService().getString(ConfigSettings.ptsAuthSecret);
        } catch (Throwable e) {
            return (String) ConfigSettings.ptsAuthSecret.defaultValue;
        }
    }

    /**
     * Widens the int setting to long and, like getMaxThreads, falls back only on
     * ConfigKeyException.
     */
    public static long getPTSCacheTimeout() {
        try {
            return Config.getService().getInt(ConfigSettings.ptsCacheTimeout);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.ptsCacheTimeout.defaultValue;
        }
    }

    /**
     * Builds a new RemoteListenerSettings from the stored job replication URI and trust flag, each
     * falling back to its declared default only on ConfigKeyException. Host and port come from
     * HostResolver, SSL follows the scheme, the result is always enabled, and the password comes
     * from FocusCommand.getClusterPassword.
     */
    public static RemoteListenerSettings getClusterRemoteListener() {
    	
        String uriString = null;
        boolean trustAllSSLCert = false;
        try {
    		uriString = Config.getService().getString(ConfigSettings.jobReplicationUri);
    	} catch (ConfigKeyException e) {
    		uriString = (String) ConfigSettings.jobReplicationUri.defaultValue;
    	}
    	try {
    		trustAllSSLCert = Config.getService().getBoolean(
    				ConfigSettings.jobReplicationTrustAllSslCerts);
    	} catch (ConfigKeyException e) {
    		trustAllSSLCert = (Boolean) ConfigSettings.jobReplicationTrustAllSslCerts
    				.defaultValue;
    	}
    	// The URI string is parsed once here; host, port and scheme all come from this one
    	// resolver.
    	HostResolver resolver = new HostResolver(uriString);
    	
    	RemoteListenerSettings listenSettings = new RemoteListenerSettings();
	    	listenSettings.hostAddress = resolver.getHost();
	    	listenSettings.hostPort = resolver.getPort();
	    	listenSettings.enabled = true;
	    	// A scheme of https, HTTPS or Https turns useSSL on; any other scheme, such as http,
	    	// leaves it off.
	    	listenSettings.useSSL = resolver.getScheme().equalsIgnoreCase("https");
	    	listenSettings.trustAllCerts = trustAllSSLCert;
	    	listenSettings.password = FocusCommand.getClusterPassword();

	    	// Map the cluster authentication policy onto the remote listener's scheme
	    	if(getEnhancedClusterAuthenticationPolicy().equals(ENHANCED_AUTHENTICATION_POLICY_NEVER)){
	    		listenSettings.authenticationPolicy = REMOTE_LISTENER_AUTHENTICATION_STANDARD;
	    	} else if(getEnhancedClusterAuthenticationPolicy().equals(ENHANCED_AUTHENTICATION_POLICY_OPTIONAL)){
	    		listenSettings.authenticationPolicy = REMOTE_LISTENER_AUTHENTICATION_HYBRID;
	    	} else {
	    		listenSettings.authenticationPolicy = REMOTE_LISTENER_AUTHENTICATION_ENHANCED;
	    	}

    	return listenSettings;
    }
    
    /**
     * Reads the stored flag and falls back to the declared default on any Throwable.
     */
    public static boolean getEnableUpdateExportPrintersButton() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableUpdateExportPrintersButton);
        } catch (Throwable e) {
            return (Boolean) ConfigSettings.enableUpdateExportPrintersButton.defaultValue;
        }
    }
    
    /**
     * This getter and every later one in the class fall back only on ConfigKeyException, so other
     * failures from the configuration service reach the caller.
     */
    public static int getMaxDocumentQueueProcessingSlots() {
        try {
            return Config.getService().getInt(ConfigSettings.maxDocumentQueueProcessingSlots);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.maxDocumentQueueProcessingSlots.defaultValue;
        }
    }

    /**
     * The four print job output getters read separate keys: timeout, buffer size, logging interval
     * and socket timeout.
     */
    public static int getPrintJobOutputTimeout() {
        try {
            return Config.getService().getInt(ConfigSettings.printJobOutputTimeout);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.printJobOutputTimeout.defaultValue;
        }
    }

    public static int getPrintJobOutputBufferSize() {
        try {
            return Config.getService().getInt(ConfigSettings.printJobOutputBufferSize);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.printJobOutputBufferSize.defaultValue;
        }
    }

    public static int getPrintJobOutputLoggingInterval() {
        try {
            return Config.getService().getInt(ConfigSettings.printJobOutputLoggingInterval);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.printJobOutputLoggingInterval.defaultValue;
        }
    }

    public static int getPrintJobOutputSocketTimeout() {
        try {
            return Config.getService().getInt(ConfigSettings.printJobOutputSocketTimeout);
        } catch (ConfigKeyException e) {
            return (Integer) ConfigSettings.printJobOutputSocketTimeout.defaultValue;
        }
    }

    public static boolean getEnableSiteKioskJobStatusReporting() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableSiteKioskJobStatusReporting);
        } catch (ConfigKeyException e) {
            return (Boolean) ConfigSettings.enableSiteKioskJobStatusReporting.defaultValue;
        }
    }

    /**
     * Returns the stored flag, or the declared default when the key is missing.
     */
    public static boolean getForceConnectionCloseForPWC() {
        try {
            return Config.getService().getBoolean(ConfigSettings.forceConnectionCloseForPwc);
        } catch (ConfigKeyException e) {
            return (Boolean) ConfigSettings.forceConnectionCloseForPwc.defaultValue;
        }
    }

    public static boolean getEnableHandleConfigurationParametersFromPTS() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableHandleConfigurationParametersFromPts);
        } catch (ConfigKeyException e) {
            return (Boolean) ConfigSettings.enableHandleConfigurationParametersFromPts.defaultValue;
        }
    }

    public static boolean getForceDecompressedDataForLegacyXOA() {
        try {
            return Config.getService().getBoolean(ConfigSettings.forceDecompressedDataForLegacyXoa);
        } catch (ConfigKeyException e) {
            return (Boolean) ConfigSettings.forceDecompressedDataForLegacyXoa.defaultValue;
        }
    }

    /**
     * Last of the ConfigKeyException-only getters; like the rest, it rereads the configuration
     * service on every call.
     */
    public static boolean getRequireSerialNumberForNotificationClientID() {
        try {
            return Config.getService().getBoolean(ConfigSettings.requireSerialNumberForNotificationClientId);
        } catch (ConfigKeyException e) {
            return (Boolean) ConfigSettings.requireSerialNumberForNotificationClientId.defaultValue;
        }
    }
}
