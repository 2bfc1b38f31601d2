/*
 * Builds the single XML document for the administration page, gathering branding text, runtime
 * details, configuration values, printers, users, print valets and log file names. The constructor
 * fills the US English branding strings and Java properties once and then runs the config loaders;
 * getXml runs most loaders again so that each call reflects current configuration, then appends
 * elements in a fixed order. The upgrade fields and the spool connection status are static, so
 * every instance shares them. fetchServerStatus stores the status that later getXml calls from any
 * instance report. LanguageComparator puts en_US first in the language collection.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigServiceLocator;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.LicensingTransaction;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.common.webserver.session.SessionRegistry;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.PrintValet;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class XmlPdsAdministration {

    private String sessionId; 				// used to find the current user session information

    // ================ replacement text in the xml document follows ==============
    private String helpSitePrefix; 			// the web site address prefix for the user help
    private String webSitePrefix; 			// the web site address root
    private String adminPageTitle; 			// admin page title
    private String adminLoginWelcome; 		// admin login welcome text
    private String adminPageLogout;
    private String bannerColour;
    private String bannerBorderColour;
    private String bannerTextColour;
    private String primaryColour;
    private String primaryTextColour;
    private String secondaryColour;
    private String secondaryTextColour;
    private String printDeliveryStation;
    private String corporateLogoFilename;
    private String javaVersion;
    private String javaHome;
    private String logLevel;
    private String macAddressDisplay;
    private String ipAddressDisplay;
    private String sshServerEnabled;
    /**
     * Flags are held as "1" or "0" strings because they go straight into XML elements; these
     * initial values stay in place when a loader's config lookup throws before reaching them.
     */
    private String autoDiscoveryEnabled = "0";
    private String proxyEnabled = "0";
    private String proxyAddress = "";
    private String proxyPort = "";
    private String proxyUser = "";
    private String proxyPassword = "";
    private String fixIp = "0";
    private String fixIpAddress = "";
    private String subnetMask = "";
    private String gateway = "";
    private String fixedDns1 = "";
    private String fixedDns2 = "";
    private String fixedDns3 = "";
    private String fixedIpDomain = "";
    private String machineReboot = "";
    private String afterReboot = "";
    private String superAdminId = "";
    private String superAdminPwd = "";
    /**
     * Public static and shared by every instance; within this class they are only read, and getXml
     * copies them as they stand into the upgrade elements.
     */
    public static String upgradeVersion = "";
    public static String upgradeFileName = "";
    public static String upgradeAvailable = "0";
    public static String upgradeOngoing = "0";
    public static String upgradeFullSrc = " ";
    public static String upgradeFullDes = " ";
    public static String upgradeMessage1 = "";
    public static String upgradeMessage2 = "";
    // remembers the last spool connection status
    private static String serverStatus = null;
    /**
     * Locale code whose language entry is flagged as selected in the language collection; the
     * constructor sets it to en_US, and this class has no setter for it.
     */
    private String selectedLanguage;

    public XmlPdsAdministration() {
        super();
        this.selectedLanguage = "en_US";
        this.initialize();
    }

    /**
     * Branding text is always read for en_US, whatever selectedLanguage holds. The loaders then
     * fill feature flags, credentials, log level, proxy and fixed IP fields, which getXml reloads
     * later.
     */
    private void initialize() {
        PrintPortalTextStrings strings = PrintPortalTextStrings.getInstance();
        String locale = "en_US";
        this.adminPageTitle = strings.getString(locale, "AdminPageTitle");
        this.adminLoginWelcome = strings.getString(locale, "AdminLoginWelcome");
        this.adminPageLogout = strings.getString(locale, "AdminPageLogout");
        this.bannerColour = strings.getString(locale, "BannerColour");
        this.bannerBorderColour = strings.getString(locale, "BannerBorderColour");
        this.bannerTextColour = strings.getString(locale, "BannerTextColour");
        this.primaryColour = strings.getString(locale, "PrimaryColour");
        this.primaryTextColour = strings.getString(locale, "PrimaryTextColour");
        this.secondaryColour = strings.getString(locale, "SecondaryColour");
        this.secondaryTextColour = strings.getString(locale, "SecondaryTextColour");
        this.printDeliveryStation = strings.getString(locale, "PrintDeliveryStation");
        this.corporateLogoFilename = strings.getString(locale, "CorporateLogoFilename");
        this.machineReboot = strings.getString(locale, "MachineReboot");
        this.afterReboot = strings.getString(locale, "AfterReboot");
        // Java version and home are captured once at construction and are not refreshed by getXml.
        Properties systemProperties = System.getProperties();
        this.javaVersion = systemProperties.getProperty("java.version");
        this.javaHome = systemProperties.getProperty("java.home");
        this.loadFeatureFlags();
        this.loadSuperAdminCredentials();
        this.loadLogLevel();
        this.loadProxySettings();
        this.loadFixedIpSettings();
        // Only the first instance sets "not tested": the field is static, so a real result already
        // stored by fetchServerStatus is kept when later instances are built.
        if (XmlPdsAdministration.serverStatus == null) {
            XmlPdsAdministration.serverStatus = "not tested";
        }
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Looks up the session registered under the current session id and reads its status attribute;
     * a missing attribute becomes an empty string, so the element is written empty.
     */
    public String getSessionStatusMessage() {
        String returnValue = (String) SessionRegistry.getInstance().getSession(this.getSessionId()).getAttribute("sessionStatusMessage");
        if (returnValue == null) {
            returnValue = "";
        }
        return returnValue;
    }

    private static String getServerStatus() {
        return XmlPdsAdministration.serverStatus;
    }

    private static void setServerStatus(String value) {
        XmlPdsAdministration.serverStatus = value;
    }

    /**
     * Computed once per instance and cached: the environment name is lowercased and a hyphen is
     * appended only when it is non-empty. For example "Staging" gives "staging-", and an empty
     * name gives "".
     */
    public String getHelpSitePrefix2() {
        if (this.helpSitePrefix == null) {
            AppContext xm = AppContext.getInstance();
            this.helpSitePrefix = xm.getEnvironmentName().toLowerCase();
            Logger.log(Level.FINER, "getHelpSitePrefix() fetched help site: " + this.helpSitePrefix);
            if (this.helpSitePrefix.length() > 0) {
                this.helpSitePrefix = this.helpSitePrefix + "-";
            }
            Logger.log(Level.FINER, "... returning prefix value: " + this.helpSitePrefix);
        }
        return this.helpSitePrefix;
    }

    /**
     * Cached on first use like the help prefix, but the log line here runs on every call, not just
     * on the first lookup.
     */
    public String getWebSitePrefix2() {
        if (this.webSitePrefix == null) {
            AppContext xm = AppContext.getInstance();
            this.webSitePrefix = xm.getHelpPrefix();
        }
        Logger.log(Level.FINER, "getWebSitePrefix() fetched web site: " + this.webSitePrefix);
        return this.webSitePrefix;
    }

    public String getAdminPageTitle() {
        return this.adminPageTitle;
    }

    public String getAdminLoginWelcome() {
        return this.adminLoginWelcome;
    }

    public String getAdminPageLogout() {
        return this.adminPageLogout;
    }

    /**
     * Lowercases on every call, so a stored "Navy" is emitted as "navy"; the same holds for the
     * other colour getters.
     */
    public String getBannerColour() {
        return this.bannerColour.toLowerCase();
    }

    public String getBannerBorderColour() {
        return this.bannerBorderColour.toLowerCase();
    }

    public String getBannerTextColour() {
        return this.bannerTextColour.toLowerCase();
    }

    public String getPrimaryColour() {
        return this.primaryColour.toLowerCase();
    }

    public String getPrimaryTextColour() {
        return this.primaryTextColour.toLowerCase();
    }

    public String getSecondaryColour() {
        return this.secondaryColour.toLowerCase();
    }

    public String getSecondaryTextColour() {
        return this.secondaryTextColour.toLowerCase();
    }

    public String getCorporateLogoFilename() {
        return this.corporateLogoFilename;
    }

    /**
     * Converts the proxy booleans to "1"/"0" strings; the bypass-local setting is what fills
     * autoDiscoveryEnabled.
     */
    public void setProxyConfig(ProxySettings i) {
        this.proxyEnabled = i.isHttpProxyEnabled() ? "1" : "0";
        this.autoDiscoveryEnabled = i.isBypassLocal() ? "1" : "0";
        this.proxyAddress = i.getProxyHost();
        this.proxyUser = i.getProxyUser();
        this.proxyPassword = i.getProxyPassword();
        // A port of 0 becomes "0", which getXml treats as no port and leaves out of the XML.
        this.proxyPort = Integer.toString(i.getProxyPort());
    }

    /*
     * multi-language code 
     */
    public String getDefaultLanguageName() {
        // Looks up the display name of the default locale in the text store, without the fallbacks
        // that getLanguageName applies.
        String defaultLocale = LocaleUtil.getDefaultLocale();
        return PrintPortalTextStrings.getInstance().getString(defaultLocale, "LanguageName");
    }

    /**
     * Tries three sources in turn. A non-empty LanguageName entry from the text store wins.
     * Otherwise the Locale from LocaleUtil is used, or one built from the code's language and
     * country parts, and it is shown in its own language; for example, French in France displays
     * as "français (France)". Any Throwable while building the fallback gives the unsupported
     * marker string.
     */
    private String getLanguageName(String lang) {
        String result = PrintPortalTextStrings.getInstance().getString(lang, "LanguageName");
        if (result != null && result.length() != 0) {
            return result;
        }
        Locale status = LocaleUtil.getLocale(lang);
        if (status == null) {
            try {
                String language = LocaleUtil.getLanguage(lang);
                String country = LocaleUtil.getCountry(lang);
                Locale fallback = new Locale(language, country);
                return fallback.getDisplayName(fallback);
            } catch (Throwable ni) {
                return "*unsupported language name*";
            }
        }
        return status.getDisplayName(status);
    }

    /**
     * The comparison is exact and case-sensitive, so "en_us" is not flagged when "en_US" is
     * selected; with no selection, en_US alone gets "1".
     */
    private String getLanguageSelectedFlag(String lang) {
        if (this.selectedLanguage == null) {
            return "en_US".equals(lang) ? "1" : "0";
        } else {
            return this.selectedLanguage.equals(lang) ? "1" : "0";
        }
    }

    /**
     * Appends every element in a fixed order. The initial capacity is only a sizing hint, and the
     * builder grows past it as needed. Feature flags, proxy, fixed IP, log level and credentials
     * are reloaded from configuration during the call, and the printer, user, valet and log-file
     * sections are read fresh each time.
     */
    public String getXml() {
        StringBuilder xml = new StringBuilder(16384);
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("\r\n");
        xml.append("<XmlPDSAdministration>");
        xml.append(XmlUtil.toElement("session-iD", this.getSessionId()));
        xml.append(XmlUtil.toElement("session-status-message", this.getSessionStatusMessage()));
        xml.append(XmlUtil.toElement("help-site-prefix", this.getHelpSitePrefix2()));
        xml.append(XmlUtil.toElement("web-site-prefix", this.getWebSitePrefix2()));
        xml.append(XmlUtil.toElement("adminloginwelcome", this.getAdminLoginWelcome()));
        xml.append(XmlUtil.toElement("bannercolour", this.getBannerColour()));
        xml.append(XmlUtil.toElement("bannerbordercolour", this.getBannerBorderColour()));
        xml.append(XmlUtil.toElement("bannertextcolour", this.getBannerTextColour()));
        xml.append(XmlUtil.toElement("primarycolour", this.getPrimaryColour()));
        xml.append(XmlUtil.toElement("corporatelogofilename", this.getCorporateLogoFilename()));
        xml.append(XmlUtil.toElement("primarytextcolour", this.getPrimaryTextColour()));
        xml.append(XmlUtil.toElement("secondarycolour", this.getSecondaryColour()));
        xml.append(XmlUtil.toElement("secondarytextcolour", this.getSecondaryTextColour()));
        xml.append(XmlUtil.toElement("adminpagetitle", this.getAdminPageTitle()));
        xml.append(XmlUtil.toElement("adminpagelogout", this.getAdminPageLogout()));
        xml.append(XmlUtil.toElement("platformos", AppContext.getOsName()));
        xml.append(XmlUtil.toElement("macaddress", LicensingTransaction.getCallerMethodName()));
        xml.append(XmlUtil.toElement("pdsversion", AppContext.getInstance().getPocDescription()));
        xml.append(XmlUtil.toElement("softwareversion", AppContext.getInstance().getFullVersion()));
        xml.append(XmlUtil.toElement("upgradeversion", XmlPdsAdministration.upgradeVersion));
        xml.append(XmlUtil.toElement("upgradefilename", XmlPdsAdministration.upgradeFileName));
        xml.append(XmlUtil.toElement("upgradeavailable", XmlPdsAdministration.upgradeAvailable));
        xml.append(XmlUtil.toElement("upgradeongoing", XmlPdsAdministration.upgradeOngoing));
        xml.append(XmlUtil.toElement("upgradefullsrc", XmlPdsAdministration.upgradeFullSrc));
        xml.append(XmlUtil.toElement("upgradefulldes", XmlPdsAdministration.upgradeFullDes));
        xml.append(XmlUtil.toElement("upgrademessage1", XmlPdsAdministration.upgradeMessage1));
        xml.append(XmlUtil.toElement("upgrademessage2", XmlPdsAdministration.upgradeMessage2));
        xml.append(XmlUtil.toElement("pdsserialnumber", ServerSettings.getSoftwareSerialNumber()));
        xml.append(XmlUtil.toElement("javaversion", this.javaVersion));
        xml.append(XmlUtil.toElement("javahome", this.javaHome));
        xml.append(XmlUtil.toElement("freespace", this.getFreeSpace()));
        xml.append(XmlUtil.toElement("machinereboot", this.machineReboot));
        xml.append(XmlUtil.toElement("afterreboot", this.afterReboot));
        xml.append(XmlUtil.toElement("localhostname", this.getLocalHostName()));

   	// multi-language code for Admin page 
        xml.append(XmlUtil.toElement("multiple-languages-enabled", LocaleUtil.hasMultipleLocales() ? "1" : "0"));
        xml.append(XmlUtil.toElement("default-language-name", this.getDefaultLanguageName()));
        xml.append(XmlUtil.toElement("language-selected", this.selectedLanguage));
        xml.append("<language-collection>");

        // The list is sorted in place, so LocaleUtil must return a modifiable list; after sorting,
        // en_US heads the collection and the rest follow in lexicographic order.
        List languageList = LocaleUtil.getTopTwoLocales();
        Collections.sort(languageList, new LanguageComparator(this));
        Iterator status = languageList.iterator();
        while (status.hasNext()) {
            String lang = (String) status.next();
            xml.append("<single-language>");
            xml.append(XmlUtil.toElement("code", lang));
            xml.append(XmlUtil.toElement("name", this.getLanguageName(lang)));
            xml.append(XmlUtil.toElement("selected", this.getLanguageSelectedFlag(lang)));
            xml.append("</single-language>");
        }

        xml.append("</language-collection>");

        // Admin web page feature flags
        this.loadFeatureFlags();
        xml.append(XmlUtil.toElement("enablemacaddressdisplay", this.macAddressDisplay));
        xml.append(XmlUtil.toElement("enableipaddressdisplay", this.ipAddressDisplay));
        xml.append(XmlUtil.toElement("enablesshserver", this.sshServerEnabled));

        // server status
        if (LicensingTransaction.requestCount == 1) {
            xml.append(XmlUtil.toElement("pdslicense", "valid"));
        } else {
            xml.append(XmlUtil.toElement("pdslicense", "no license"));
        }
        // Reports the last stored result: "not tested" until fetchServerStatus has run. getXml
        // never contacts the server itself.
        xml.append(XmlUtil.toElement("spoolconnection", XmlPdsAdministration.getServerStatus()));

        // fixed IP and proxy settings
        this.loadProxySettings();
        xml.append(XmlUtil.toElement("fixip", this.fixIp));
        xml.append(XmlUtil.toElement("fixipaddress", this.fixIpAddress));
        xml.append(XmlUtil.toElement("subnetmask", this.subnetMask));
        xml.append(XmlUtil.toElement("gateway", this.gateway));
        xml.append(XmlUtil.toElement("fixeddns1", this.fixedDns1));
        xml.append(XmlUtil.toElement("fixeddns2", this.fixedDns2));
        xml.append(XmlUtil.toElement("fixeddns3", this.fixedDns3));
        xml.append(XmlUtil.toElement("fixedipdomain", this.fixedIpDomain));
        xml.append(XmlUtil.toElement("enableproxy", this.proxyEnabled));
        xml.append(XmlUtil.toElement("enableautodiscovery", this.autoDiscoveryEnabled));
        xml.append(XmlUtil.toElement("proxyaddress", this.proxyAddress));
        xml.append(XmlUtil.toElement("proxyuser", this.proxyUser));
        // The port element is left out entirely when the stored port is "0"; for example, port
        // 8080 is written as "8080".
        if (!this.proxyPort.equals("0")) {
            xml.append(XmlUtil.toElement("proxyport", this.proxyPort));
        }
        // the same password fills both password elements
        xml.append(XmlUtil.toElement("proxypassword1", this.proxyPassword));
        xml.append(XmlUtil.toElement("proxypassword2", this.proxyPassword));
        this.loadFixedIpSettings();
        // These proxy resolution and HTTP test results are static ProxySettings fields, written as
        // they stand when getXml runs.
        xml.append(XmlUtil.toElement("resultstring", ProxySettings.proxyResolveStatus));
        xml.append(XmlUtil.toElement("namestring", ProxySettings.proxyHostName));
        xml.append(XmlUtil.toElement("addressstring", ProxySettings.proxyHostAddress));
        xml.append(XmlUtil.toElement("nonsslresult", ProxySettings.httpTestResult));
        xml.append(XmlUtil.toElement("sslresult", ProxySettings.httpsTestResult));
        // Log level and super admin credentials are reloaded here; if a config lookup throws, the
        // previous values are written unchanged.
        this.loadLogLevel();
        xml.append(XmlUtil.toElement("setloglevel", this.logLevel));
        this.loadSuperAdminCredentials();
        xml.append(XmlUtil.toElement("superadminid", this.superAdminId));
        xml.append(XmlUtil.toElement("superadminpwd", this.superAdminPwd));

        // printer list
        List printerList = null;
        // Any Throwable while reading printers is logged at FINE, and the printer collection is
        // then omitted entirely rather than written empty.
        try {
            PrinterMap printerMap = new PrinterMap(true);
            printerList = new ArrayList(printerMap.getPrinters().values());
        } catch (Throwable t) {
            Logger.log(Level.FINE, "During XmlPDSAdministration.getXML(), caught " + t.getClass().getName() + " - " + t.getMessage());
        }

        if (printerList != null) {
            // Sorts by Printer's natural ordering, so printers appear in a stable order across
            // calls.
            Collections.sort(printerList);
            xml.append("<printerlist-collection>");
            Iterator printer = printerList.iterator();

            while (printer.hasNext()) {
                Printer p = (Printer) printer.next();
                xml.append("<single-printer>");
                xml.append(XmlUtil.toElement("printeronname", p.sollavikName));
                xml.append(XmlUtil.toElement("printeronnumber", p.sollavikNumber));
                xml.append(XmlUtil.toElement("localname", p.device));
                // The privacy scheme is written as its string form and the anonymity level as its
                // integer value.
                xml.append(XmlUtil.toElement("privacymodel", p.privacyPrintingScheme.toString()));
                xml.append(XmlUtil.toElement("anonymity", Integer.toString(p.anonymityLevel.getValue())));
                if (p.enableReprints) {
                    xml.append(XmlUtil.toElement("enablecheckbox", "1"));
                } else {
                    xml.append(XmlUtil.toElement("enablecheckbox", "0"));
                }

                xml.append(XmlUtil.toElement("maxreprint", Integer.toString(p.maxReprints)));
                xml.append(XmlUtil.toElement("reprintinterval", Integer.toString(p.reprintInterval)));
                xml.append("</single-printer>");
            }

            xml.append("</printerlist-collection>");
        }

        // user list
        List userList = (new UserList()).getUsers();
        if (userList != null) {
            xml.append("<userlist-collection>");
            Iterator i = userList.iterator();

            while (i.hasNext()) {
                UserAccount user = (UserAccount) i.next();
                xml.append("<single-user>");
                xml.append(XmlUtil.toElement("userid", user.userId));
                xml.append(XmlUtil.toElement("userclass", user.className));
                xml.append(XmlUtil.toElement("userpassword", user.password));
                xml.append("</single-user>");
            }

            xml.append("</userlist-collection>");
        }

        // Any failure while building the valet list is swallowed silently, and the valet
        // collection is then left out.
        List print_valet_list = null;
        try {
            print_valet_list = this.getPrintValetList();
        } catch (Throwable ignored) {
        }

        // Shared counter: it numbers the valet items, then is reset to 0 and reused as the
        // log-file loop index.
        int count;
        if (print_valet_list != null) {
            count = 0;
            xml.append("<printvaletlist-collection>");
            Iterator i = print_valet_list.iterator();

            while (i.hasNext()) {
                PrintValet ppv = (PrintValet) i.next();
                xml.append("<single-printvalet>");
                if (ppv.enabled) {
                    xml.append(XmlUtil.toElement("enablecheckbox", "1"));
                } else {
                    xml.append(XmlUtil.toElement("enablecheckbox", "0"));
                }

                xml.append(XmlUtil.toElement("portname", ppv.portName));
                // Writes the text-store language name for the valet's default locale, not the
                // locale code itself.
                xml.append(XmlUtil.toElement("defaultlang", PrintPortalTextStrings.getInstance().getString(ppv.defaultLanguage, "LanguageName")));
                xml.append(XmlUtil.toElement("printerassociation", ppv.printerAssociation));
                // Items are numbered in list order starting from zero: item0, item1, item2 and so
                // on.
                xml.append(XmlUtil.toElement("itemName", "item" + Integer.toString(count++)));
                xml.append("</single-printvalet>");
            }

            xml.append("</printvaletlist-collection>");
        }

        // list log files for display
        String[] fileNames = null;
        try {
            String logDirectoryName = ServerSettings.getLogDirectory();
            File logDirectory = new File(logDirectoryName);
            if (logDirectory.exists()) {
                fileNames = logDirectory.list();
            }
        } catch (Exception ignored) {
        }

        // Unlike the other collections, the log-file wrapper is always written, and it is simply
        // empty when no names were found.
        xml.append("<logfile-collection>");
        if (fileNames != null) {
            for (count = 0; count < fileNames.length; ++count) {
                xml.append("<single-logfile>");
                xml.append(XmlUtil.toElement("logfilename", fileNames[count]));
                xml.append("</single-logfile>");
            }
        }
        xml.append("</logfile-collection>");
        xml.append("</XmlPDSAdministration>");
        return xml.toString();
    }

    /**
     * Reports the usable bytes on the partition holding the print job directory as a decimal
     * string; File.getUsableSpace gives 0 when the path names no existing location.
     */
    private String getFreeSpace() {
        long freespace = (new File(ServerSettings.getPrintJobDirectory())).getUsableSpace();
        return Long.toString(freespace);
    }

    /**
     * Posts the GetServerStatus request to the configured base URL and turns the response code
     * into a status message. That message is stored in the shared static status, so every later
     * getXml call reports it.
     */
    public static String fetchServerStatus() {
        String statusMessage = "unable to connect";
        HttpRequest2 request = null;

        try {
            String e = DirectorSettings.getBaseUrl();
            String body = "fcsAPIfunc=GetServerStatus";
            request = new HttpRequest2(e, body);
            request.setAuthenticationEnabled(DirectorSettings.isAuthenticationEnabled());
            request.execute();
            // A code of 0 means no response arrived. For any code other than 0 or 200, the message
            // is looked up by the code's string form; for example, 404 uses the entry for "404",
            // or gives "unexpected response: 404" when there is none.
            if (request.getResponseCode() == 0) {
                statusMessage = "no response";
            } else if (request.getResponseCode() == 200) {
                statusMessage = "OK";
            } else {
                statusMessage = HttpClientUtil.responseMessages.get(String.valueOf(request.getResponseCode()));
                if (statusMessage == null) {
                    statusMessage = "unexpected response: " + request.getResponseCode();
                }
            }
        } catch (Exception ex) {
            statusMessage = "no response";
        } catch (Throwable t) {
            statusMessage = "no response";
        } finally {
            // Runs on every path, including when the request constructor threw and request is
            // still null.
            HttpClientUtil.release(request);
        }

        setServerStatus(statusMessage);
        return statusMessage;
    }

    /**
     * Each flag becomes "1" or "0". If one lookup throws, loading stops there; for example, when
     * the IP lookup fails, the IP and SSH flags keep their previous values.
     */
    private void loadFeatureFlags() {
        try {
            this.macAddressDisplay = Config.getService().getBoolean(ConfigSettings.enableMacAddressDisplay) ? "1" : "0";
            this.ipAddressDisplay = Config.getService().getBoolean(ConfigSettings.enableIpAddressDisplay) ? "1" : "0";
            this.sshServerEnabled = Config.getService().getBoolean(ConfigSettings.enableSshServer) ? "1" : "0";
        } catch (Throwable ignored) {
        }
    }

    /**
     * A failing lookup stops loading: if the id lookup throws, the password field is not updated
     * either.
     */
    private void loadSuperAdminCredentials() {
        try {
            this.superAdminId = Config.getService().getString(ConfigSettings.superAdminId);
            this.superAdminPwd = Config.getService().getString(ConfigSettings.superAdminPassword);
        } catch (ConfigKeyException ignored) {
        } catch (Throwable ignored) {
        }

    }

    private void loadLogLevel() {
        try {
            this.logLevel = Config.getService().getString(ConfigSettings.logLevel);
        } catch (ConfigKeyException ignored) {
        } catch (Throwable ignored) {
        }

    }

    /**
     * Builds a fresh ProxySettings and loads it on each call, so the fields always mirror stored
     * settings. Exceptions are not caught here.
     */
    private void loadProxySettings() {
        ProxySettings ps = new ProxySettings();
        ps.loadSettings();
        this.proxyEnabled = ps.isHttpProxyEnabled() ? "1" : "0";
        this.autoDiscoveryEnabled = ps.isBypassLocal() ? "1" : "0";
        this.proxyAddress = ps.getProxyHost();
        this.proxyPort = Integer.toString(ps.getProxyPort());
        this.proxyUser = ps.getProxyUser();
        this.proxyPassword = ps.getProxyPassword();
    }

    /**
     * Lookups run in order, and the first one that throws stops the rest, so later fields keep
     * their previous values.
     */
    private void loadFixedIpSettings() {
        try {
            ConfigSettings ex = Config.getService();
            this.fixIp = ex.getBoolean(ConfigSettings.fixedIpAddressEnabled) ? "1" : "0";
            this.fixIpAddress = ex.getString(ConfigSettings.fixedIpAddress);
            this.subnetMask = ex.getString(ConfigSettings.fixedIpNetmask);
            this.gateway = ex.getString(ConfigSettings.fixedIpGateway);
            this.fixedDns1 = ex.getString(ConfigSettings.fixedIpDns1);
            this.fixedDns2 = ex.getString(ConfigSettings.fixedIpDns2);
            this.fixedDns3 = ex.getString(ConfigSettings.fixedIpDns3);
            this.fixedIpDomain = ex.getString(ConfigSettings.fixedIpDomainName);
        } catch (ConfigKeyException ignored) {
        } catch (Throwable ignored) {
        }

    }

    /**
     * Chooses among three configuration layouts. Without a count key, one valet is built from the
     * unindexed keys and added even if disabled. A count of 0 uses the same keys but adds the
     * valet only when it is enabled. A positive count reads indexed keys 0 to count-1; for
     * example, a count of 2 reads indices 0 and 1. A failed lookup in the first two cases yields
     * an empty list.
     */
    private List<PrintValet> getPrintValetList() {
        List print_valet_list = new ArrayList();
        ConfigSettings config_svc = Config.getService();

        int num;
        try {
            num = config_svc.getInt(ConfigSettings.numOfPrintValets);
        } catch (ConfigKeyException e) {
            // no count configured: a single print valet from the unindexed keys
            try {
                boolean enabled = config_svc.getBoolean(ConfigSettings.printValetEnabled);
                String port_name = config_svc.getString(ConfigSettings.printValetPortName);
                String loc = config_svc.getString(ConfigSettings.printValetDefaultLocale);
                PrintValet ini_val = new PrintValet(enabled, port_name, loc);
                print_valet_list.add(ini_val);
            } catch (Throwable ignored) {
            }

            return print_valet_list;
        }

        if (num == 0) {
            try {
                boolean enabled = config_svc.getBoolean(ConfigSettings.printValetEnabled);
                if (enabled) {
                    String port_name = config_svc.getString(ConfigSettings.printValetPortName);
                    String loc = config_svc.getString(ConfigSettings.printValetDefaultLocale);
                    PrintValet valet = new PrintValet(enabled, port_name, loc);
                    print_valet_list.add(valet);
                }
            } catch (Throwable ignored) {
            }

            return print_valet_list;
        }

        try {
            int num2 = 0;

            // A negative count skips the loop, so the returned list is empty.
            while (num2 < num) {
                boolean enabled = config_svc.getBooleanOrDefault(ConfigSettings.printValetEnabled, num2);
                String port_name = config_svc.getStringOrDefault(ConfigSettings.printValetPortName, num2);
                String loc = config_svc.getStringOrDefault(ConfigSettings.printValetDefaultLocale, num2);
                PrintValet ppv2 = null;
                String printer_association;
                // A valet without its own printer association is given "<all printers>" instead of
                // failing the whole list.
                try {
                    printer_association = config_svc.getStringOrDefault(ConfigSettings.printValetPrinterAssociation, num2);
                    ppv2 = new PrintValet(enabled, port_name, loc, printer_association);
                } catch (ConfigKeyException e) {
                    printer_association = "<all printers>";
                    ppv2 = new PrintValet(enabled, port_name, loc, printer_association);
                }

                print_valet_list.add(ppv2);
                ++num2;
            }
        } catch (ConfigKeyException e) {
            Logger.log(Level.FINER, e.getMessage(), e);
            AppContext.shutdown(false);
        }

        return print_valet_list;
    }

    /**
     * Returns the name InetAddress resolves for the local host. If that lookup throws
     * UnknownHostException, it falls back in order: the organization name when licensed, then the
     * configured fixed IP address when fixed IP is enabled, then "*unknown ip*". Any configuration
     * error during the fallback also gives "*unknown ip*".
     */
    private String getLocalHostName() {
        String localHost = "";

        try {
            InetAddress address = InetAddress.getLocalHost();
            localHost = address.getHostName();
            Logger.log(Level.FINER, "Querying for local host name... value obtained: " + localHost);
            return localHost;
        } catch (UnknownHostException ex) {
            Logger.log(Level.FINE, "Query for local host name failed due to: " + ex.getClass().getName() + ": " + ex.getMessage());

            try {
                AppContext e = AppContext.getInstance();
                if (e.getLicensed()) {
                    localHost = e.getOrganizationName();
                } else if (Config.getService().getBoolean(ConfigSettings.fixedIpAddressEnabled)) {
                    localHost = ConfigServiceLocator.getService().getString(ConfigSettings.fixedIpAddress);
                } else {
                    localHost = "*unknown ip*";
                }
            } catch (ConfigKeyException configError) {
                localHost = "*unknown ip*";
            } catch (Throwable t) {
                localHost = "*unknown ip*";
            }

            return localHost;
        }
    }

}
