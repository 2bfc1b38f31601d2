/*
 * Downloads a list of sites and portals from a web service, lets the administrator pick one portal
 * and server, and then rewrites the pending director settings from that server's data.
 * importCustomizationData drives the run: promptForCredentials and getSiteMap2 fetch the site
 * list, a portal is chosen from the entered serial number or through SiteListDialog, and
 * getCustomizationFromWeb2 saves that server's XML to focus.xml. The file is then parsed and
 * passed to importPortalSettings and importPortalInfo. Before each stage, progress goes out by
 * setting statusMessage and calling taskUpdate on the optional listener. Credentials and serial
 * number from the prompt are kept in fields so both downloads use them, and the static fetchFailed
 * flag carries the outcome of the last site-list fetch across instances.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.BoundDestination.BINDING_TYPE;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.remotequeuemonitor.PrintPortalTextStrings;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.focus.director.settings.importer.Portal;
import com.sollavik.focus.director.settings.importer.Printer2;
import com.sollavik.focus.director.settings.importer.Server;
import com.sollavik.focus.director.settings.importer.Site;
import com.sollavik.focus.director.settings.importer.SettingsXmlHandler;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.serialnumber.SerialNumber;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

/**
 * An AsynchronousTask whose run imports with no preset serial number, so the user is asked to
 * choose a portal. Every public result is one of four kinds: a sum of the bits 1, 2, 4 and 8 (15
 * means all parts succeeded), 32768 for a cancel, -1 for no usable data, or 0 (or a nonzero bind
 * response) for failure.
 */
@SuppressWarnings("unused")
public class PrintingPortalXMLFetcher extends AsynchronousTask {
	/**
	 * Optional progress listener; every taskUpdate call is guarded by a null check, so a null
	 * listener only silences progress reports.
	 */
	private TaskListener	taskMonitor	= null;

	/**
	 * Filled by promptForCredentials and reused by both HTTP requests; a non-null value stops the
	 * credentials dialog from opening unless a new entry is forced.
	 */
	private AdminCredentials	credentials	= null;
	/**
	 * Serial number taken from the settings or typed into the credentials dialog; null means none
	 * was given, and an empty entry is turned into null.
	 */
	private String serialNumber = null;

	//set when fetching the site map failed; the stored administrator
	// credentials are then no longer used to pre-fill the credentials prompt.
	private static boolean	fetchFailed	= false;

	/**
	 * Maps each text key stored in PrintPortalTextStrings to the portal setting it is read from;
	 * most names are the same, but a few differ, and BannerColour and BannerBorderColour both read
	 * the same "primary" setting.
	 */
	public static final Map<String, String>	textKeyMap;

	static {
		// A HashMap, so importPortalTextStrings visits the keys in no fixed order; this does not
		// matter because each key is written on its own.
		textKeyMap = new HashMap<String, String>();
		textKeyMap.put("HomePageTitle", "HomePageTitle");
		textKeyMap.put("HomePageWelcome", "HomePageWelcome");
		textKeyMap.put("MemberLogInPrompt", "MemberLogInPrompt");
		textKeyMap.put("PublicLogInPrompt", "PublicLogInPrompt");
		textKeyMap.put("OperatorLogInPrompt", "OperatorLogInPrompt");
		textKeyMap.put("MemberPageTitle", "MemberPageTitle");
		textKeyMap.put("MemberPageWelcome", "MemberPageWelcome");
		textKeyMap.put("MemberPageEmail", "MemberPageEmail");
		textKeyMap.put("MemberPagePassword", "MemberPagePassword");
		textKeyMap.put("MemberPagePasswordHint", "MemberPagePasswordHint");
		textKeyMap.put("MemberPageBoilerplate", "MemberPageBoilerplate");
		textKeyMap.put("MemberPageNote", "MemberPageNote");
		textKeyMap.put("PublicPageTitle", "PublicPageTitle");
		textKeyMap.put("PublicPageWelcome", "PublicPageWelcome");
		textKeyMap.put("PublicPageEmail", "PublicPageEmail");
		textKeyMap.put("PublicPagePrintReference", "releaseCodeLabel");
		textKeyMap.put("PublicPageEmailBoilerplate",
				"PublicPageEmailBoilerplate");
		textKeyMap.put("PublicPagePrintRefBoilerplate1",
				"PublicPagePrintRefBoilerplate1");
		textKeyMap.put("PublicPagePrintRefBoilerplate2",
				"PublicPagePrintRefBoilerplate2");
		textKeyMap.put("PublicPageFindButtonLabel", "PublicPageFindButtonLabel");
		textKeyMap.put("PublicPageNote1", "PublicPageNote1");
		textKeyMap.put("PublicPageNote2", "PublicPageNote2");
		textKeyMap.put("OperatorPageTitle", "OperatorPageTitle");
		textKeyMap.put("OperatorPageWelcome", "OperatorPageWelcome");
		textKeyMap.put("OperatorPageUserID", "OperatorPageUserID");
		textKeyMap.put("OperatorPagePassword", "OperatorPagePassword");
		textKeyMap.put("OperatorPagePasswordHint", "OperatorPagePasswordHint");
		textKeyMap.put("OperatorPageBoilerplate", "OperatorPageBoilerplate");
		textKeyMap.put("OperatorPageNote", "OperatorPageNote");
		textKeyMap.put("QueueMonitorPageTitle", "QueueMonitorPageTitle");
		textKeyMap.put("QueueMonitorPageWelcome", "QueueMonitorPageWelcome");
		textKeyMap.put("QueueMonitorPageCurrentOperator",
				"QueueMonitorPageCurrentOperator");
		textKeyMap.put("QueueMonitorPageSortNote", "QueueMonitorPageSortNote");
		textKeyMap.put("QueueMonitorPageSelectNote",
				"QueueMonitorPageSelectNote");
		textKeyMap.put("PortalURL", "portalUrl");
		textKeyMap.put("QueueMonitorPageHelp", "QueueMonitorPageHelp");
		textKeyMap.put("QueueMonitorPageLogout", "QueueMonitorPageLogout");
		textKeyMap.put("QueueMonitorPageJobs", "QueueMonitorPageJobs");
		textKeyMap.put("QueueMonitorPageOf", "QueueMonitorPageOf");
		textKeyMap.put("QueueMonitorPagePrevious",
				"QueueMonitorPagePrevious");
		textKeyMap.put("QueueMonitorPageNext", "QueueMonitorPageNext");
		textKeyMap.put("QueueMonitorPageReference",
				"QueueMonitorPageReference");
		textKeyMap.put("QueueMonitorPageSize", "QueueMonitorPageSize");
		textKeyMap.put("QueueMonitorPageTime", "QueueMonitorPageTime");
		textKeyMap.put("QueueMonitorPagePages", "QueueMonitorPagePages");
		textKeyMap.put("QueueMonitorPagePrinterid",
				"QueueMonitorPagePrinterid");
		textKeyMap.put("QueueMonitorPageOwner", "QueueMonitorPageOwner");
		textKeyMap.put("QueueMonitorPageStatus", "QueueMonitorPageStatus");
		textKeyMap.put("QueueMonitorPageJobid", "QueueMonitorPageJobid");
		textKeyMap.put("QueueMonitorPageRefresh", "QueueMonitorPageRefresh");
		textKeyMap.put("QueueMonitorPagePrint", "QueueMonitorPagePrint");
		textKeyMap.put("QueueMonitorPageDelete", "QueueMonitorPageDelete");
		textKeyMap.put("QueueMonitorPagePause", "QueueMonitorPagePause");
		textKeyMap.put("QueueMonitorPageFinishNote",
				"QueueMonitorPageFinishNote");
		textKeyMap.put("QueueMonitorPageHistoryNote",
				"QueueMonitorPageHistoryNote");
		textKeyMap.put("QueueMonitorPageHistoryTime",
				"QueueMonitorPageHistoryTime");
		textKeyMap.put("QueueMonitorPageHistoryTimes",
				"QueueMonitorPageHistoryTimes");
		textKeyMap.put("SubmitJob", "SubmitJob");
		textKeyMap.put("PrivacyReleaseMemb", "PrivacyReleaseMemb");
		textKeyMap.put("PrivacyReleaseNonMemb", "PrivacyReleaseNonMemb");
		textKeyMap.put("AvailableHere", "AvailableHere");
		textKeyMap.put("SecureLogin", "SecureLogin");
		textKeyMap.put("PrintDeliveryStation", "PrintDeliveryStation");
		textKeyMap.put("MainPage", "MainPage");
		textKeyMap.put("TimeOut", "TimeOut");
		textKeyMap.put("LogOut", "LogOut");
		textKeyMap.put("NoJobs", "NoJobs");
		textKeyMap.put("PublicPageFindButtonAltText",
				"PublicPageFindButtonAltText");
		textKeyMap.put("OperatorPageLoginButtonAltText",
				"OperatorPageLoginButtonAltText");
		textKeyMap.put("MemberPageLoginButtonAltText",
				"MemberPageLoginButtonAltText");
		textKeyMap.put("MainPageMemberLoginButtonAltText",
				"MainPageMemberLoginButtonAltText");
		textKeyMap.put("MainPagePublicLoginButtonAltText",
				"MainPagePublicLoginButtonAltText");
		textKeyMap.put("MainPageOperatorLoginButtonAltText",
				"MainPageOperatorLoginButtonAltText");
		textKeyMap.put("BannerColour", "primary");
		textKeyMap.put("BannerBorderColour", "primary");
		textKeyMap.put("BannerTextColour", "primaryText");

	}

	/**
	 * The listener may be null; see taskMonitor.
	 */
	public PrintingPortalXMLFetcher(TaskListener parent) {
		super();
		taskMonitor = parent;
	}
	
	/**
	 * Returns the AdminCredentials collected during the import of Customization data.
	 * 
	 * @return an AdminCredentials object reflecting the data supplied by the user; may return null.
	 */
	public AdminCredentials getCredentials() {
		return this.credentials;
	}

	/**
	 * Discards the status code; callers that need the outcome call importCustomizationData
	 * directly.
	 */
	@Override
	public void run() {
		importCustomizationData((String) null);
	}

	/**
	 * Pulls site information from the PrintingPortal Web Service and waits for the user
	 * to select a specific Printing Portal; once the user has selected a portal, the
	 * configuration process begins.
	 * @param source String object representing the serial number of the Printing Portal to fetch; 
	 * if null, the user will be prompted to choose from a list of valid Printing Portals.
	 * @return the import result code (15 on full success, 32768 if cancelled, -1 if no data, 0 on failure)
	 */
	public int importCustomizationData(String source) {
		// status stays 0 unless a later step sets it, so any path that falls through without an
		// assignment reports failure.
		int status = 0; // default return status: failure
		Reader reader = null;
		String serialNumberToFetch = null;
		Portal selectedPortal = null;
	
		try {
			Map<String,Site> sitesMap = null;
			
			// With no source, the site list is fetched first (prompting for credentials) and a
			// single portal and server must be settled on before the detailed download; with a
			// source, that step is skipped and the source is used as the serial number.
			if (source==null) {
				//if the "source" string was not passed in, we'll need to get it from the user.
				try {
					statusMessage = "Fetching Site Map; please wait...";
					if (taskMonitor != null) taskMonitor.taskUpdate(this);
					sitesMap = getSiteMap2();
					fetchFailed = false;
				} catch (Exception e) {
					// getSiteMap2 and promptForCredentials signal outcomes only by exception
					// message text: "FAILURE" gives 0, "CANCELLED" gives 32768 and "NO DATA" gives
					// -1. Any other exception is rethrown to the outer catch, which also gives 0.
					// A cancel leaves fetchFailed unchanged, so stored credentials can still
					// pre-fill the next prompt.
					String lme = e.getMessage();
					if (lme.indexOf("FAILURE") > -1) {
						status = 0;
						fetchFailed = true;
					} else if (lme.indexOf("CANCELLED") > -1) {
						status = 32768;
						
					} else if (lme.indexOf("NO DATA") > -1) {
						status = -1;
						fetchFailed = true;
					} else {
						fetchFailed = true;
						throw e;
					}
					return status;
				}
		
				try {
					Server selectedServer = null; 
					// Counts servers, not portals, so one displayed portal with two servers also
					// goes down the choice path.
					if (hasMultipleActiveEntries(sitesMap)) {
						//we have multiple Portals; ask the user to choose which one to work with
						
						//a serial number may have been entered with the credentials earlier; if it matches
						// exactly one entry, proceed without asking the user; if not, we'll ask.
						if ( (this.serialNumber!=null) && (this.serialNumber.length()>0) ) {
							// Both lookups must find exactly one server with this serial number;
							// zero or several matches make them return null, and the user is then
							// asked.
							selectedPortal = findGroupBySerial(sitesMap);
							selectedServer = findPortalBySerial(sitesMap);
						}
						if ( (selectedPortal==null) || (selectedServer==null) ) {
							//if we couldn't resolve one from the serial number, we'll have to ask the user now.
							SiteListDialog dialog = new SiteListDialog(DirectorSettingsDialog.getInstance(), sitesMap);
							dialog.setVisible(true);
							// Any button value other than 0 counts as cancel and returns 32768
							// before anything is downloaded.
							if (dialog.buttonPressed != 0) { // anything but OK
								//user cancelled
								status = 32768;
								return status;
							}
							selectedPortal = dialog.getSelectedPortal();
							selectedServer = dialog.getSelectedServer();
						}
					} else {
						//there is only one active Portal listed for the current user; use it.
	
						selectedPortal = findActivePortal(sitesMap); 
						if (selectedPortal!=null) {
							// Only the first server of the only displayable portal is used; the
							// map's iteration order decides which one is first.
							selectedServer = selectedPortal.getServers().values().iterator().next();
						}
	
						//it appears there is not an active portal?!
						if (selectedServer==null) {								
							Logger.log(Level.FINE, "Couldn't find an active Portal!");
							JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), 
									DirectorSettings.getUIStrings().getText("ImportXMLFileNoData"), 
									AppContext.getPdsName(), 
									JOptionPane.WARNING_MESSAGE);
							status = 32768;
							return status;
						}
					}
					// This serial number both selects the server in the detailed download and is
					// passed to importPortalSettings to find it again in the parsed data.
					serialNumberToFetch = selectedServer.getSerialNumber();
					
				} catch (Exception e) {
					String lme = e.getMessage();
					if (lme.indexOf("FAILURE") > -1)
						status = 0;
					else if (lme.indexOf("CANCELLED") > -1)
						status = 32768;
					else if (lme.indexOf("NO DATA") > -1)
						status = -1;
					else
						throw e;
					return status;
				}
			} else {
				serialNumberToFetch = source;
			}
			
			statusMessage = "Downloading data; please wait...";
			if (taskMonitor != null) taskMonitor.taskUpdate(this);

			// Retries internally and throws "FAILURE" when every attempt fails; the outer catch
			// turns that into status 0 and clears the stored credentials.
			reader = getCustomizationFromWeb2(serialNumberToFetch);

			statusMessage = "Parsing data; please wait...";
			if (taskMonitor != null) taskMonitor.taskUpdate(this);

			SettingsXmlHandler handler = new SettingsXmlHandler();
			// The reader is over focus.xml, written by getCustomizationFromWeb2; it is closed in
			// the finally block below.
			XmlUtil.parse(reader, handler); // this could take a LONG time...
			
			statusMessage = "Processing data; please wait...";
			if (taskMonitor != null) taskMonitor.taskUpdate(this);

			// Only reached when a source was passed in, because the interactive path has already
			// set selectedPortal; the first displayable portal of the downloaded data is used.
			if (selectedPortal==null) {
				//if we have not yet figured out which portal to use, do so now.
				selectedPortal = findActivePortal(handler.getSites());
			}
			// The stored session credentials are cleared on any result except 15 or 32768, so a
			// partial import (for example 7, with printers not bound) forces a fresh login next
			// time.
			status = importPortalSettings(handler.getSites(), handler.getPrinters(), selectedPortal.getPortalId(), serialNumberToFetch);
			//forget the credentials unless the import fully succeeded or was cancelled
			if (status != 15 && status != 32768) {
				DirectorSettingsDialog.getInstance().session.store((AdminCredentials)null);
			}
		} catch (Exception e) {
			Logger.log(Level.FINER, 
				"PrintingPortalXMLFetcher.importCustomizationData() caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
			status = 0;
			DirectorSettingsDialog.getInstance().session.store((AdminCredentials)null);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
				};
			}
			// focus.xml is deleted after every run unless the log level passes isAtLeast(FINER),
			// in which case the downloaded file is kept on disk.
			if (!AppContext.getLogLevel().isAtLeast(Level.FINER)) {
				try {
					File f = new File(AppContext.getDataDirectory(), "focus.xml");
					f.delete();
				} catch (Throwable e) {
				}
			}
		}
		return status;
	}

	/**
	 * Adds up the servers of every portal flagged isDisplayInUi across all sites and returns true
	 * as soon as the sum passes 1. Example: one hidden portal with 3 servers plus one displayed
	 * portal with 1 server gives 1, so false. Null maps or null portals add nothing.
	 */
	private boolean hasMultipleActiveEntries(Map<String,Site> sitesMap) {
		int activePortalCount = 0;
		
		if (sitesMap!=null) {
			for (Site site : sitesMap.values()) {
				
				if (site.getPortals() != null) {
					Map<String,Portal> portalMap = site.getPortals();
					
					for (Portal portalEntry : portalMap.values()) {
						if (portalEntry != null) {
							if (portalEntry.isDisplayInUi()) {
								if (portalEntry.getServers() != null) {
									activePortalCount += portalEntry.getServers().size();
								}
							}
							if (activePortalCount > 1) {
								return true;
							}
						}
					}
				}

				if (activePortalCount > 1) {
					return true;
				}
			}
		}
		
		return (activePortalCount > 1) ? true : false;
	}
	
	/**
	 * Returns the first portal flagged isDisplayInUi, scanning sites and then portals in map
	 * iteration order; returns null when there is none or the map is null.
	 */
	private Portal findActivePortal(Map<String,Site> sitesMap) {
		Portal selectedPortal = null;
		if (sitesMap!=null) {
			for (Site site : sitesMap.values()) {
				
				if (site.getPortals() != null) {
					Map<String,Portal> portalMap = site.getPortals();
					for (Portal portalEntry : portalMap.values()) {
						if (portalEntry!=null && portalEntry.isDisplayInUi()) {
							selectedPortal = portalEntry;
							return selectedPortal;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the portal that holds the single server whose serial number equals the serialNumber
	 * field. If two or more servers match, even inside one portal, the result is null, so callers
	 * treat an ambiguous serial number like a missing one.
	 */
	private Portal findGroupBySerial(Map<String,Site> sitesMap) { 
		Portal selectedPortal = null;
		int matchCount = 0;
		
		for (Site site : sitesMap.values()) {
			Iterator<Portal> portalIterator = site.getPortals().values().iterator();
			while (portalIterator.hasNext() ) {
				Portal currentPortal = portalIterator.next();
				Iterator<Server> groupIterator = currentPortal.getServers().values().iterator();
				while (groupIterator.hasNext() ) {
					Server g = groupIterator.next();
					// equals is case-sensitive, so a serial number typed in a different case does
					// not match here.
					if (g.getSerialNumber().equals( this.serialNumber )) {
						selectedPortal = currentPortal;
						matchCount++;
					}
				}
			}
		}
		if (matchCount>1) {
			selectedPortal = null;
		}
		return selectedPortal;
	}

	/**
	 * Same scan as findGroupBySerial, but returns the matching Server itself; null on zero or
	 * several matches. importCustomizationData uses the pair only when both are non-null.
	 */
	private Server findPortalBySerial(Map<String,Site> sitesMap) { 
		Server selectedServer = null;
		int matchCount = 0;
		
		for (Site site : sitesMap.values()) {
			Map<String,Portal> portalMap = site.getPortals();
			Iterator<Portal> portalIterator = portalMap.values().iterator();
			while (portalIterator.hasNext() ) {
				Portal currentPortal = portalIterator.next();
				
				Iterator<Server> groupIterator = currentPortal.getServers().values().iterator();
				while (groupIterator.hasNext() ) {
				
					Server g = groupIterator.next();
					if (g.getSerialNumber().equals( this.serialNumber )) {
						selectedServer = g;
						matchCount++;
					}
				}
			}
		}
		if (matchCount>1) {
			selectedServer = null;
		}
		return selectedServer;
	}

	/**
	 * Returns -1 when the desired portal id or serial number is not found; otherwise returns
	 * importPortalInfo's result after the display customizations are also stored.
	 */
	private int importPortalSettings(Map<String,Site> sitesMap, Map<String, Printer2> portalPrinters, String desiredPortalId, String desiredSerialNumber) {
		Server selectedServer = null;
		
		// Only the first site of the parsed data is searched; a portal id that lives only in a
		// later site yields -1.
		Site site = sitesMap.values().iterator().next(); //the first entry in the Site list
		Portal selectedPortal = site.getPortals().get(desiredPortalId); //the user-selected portal
		
		if (selectedPortal==null) {
			return -1;
		}
		
		// The serial number comparison is exact; the first matching server wins and the rest are
		// ignored.
		for (Server g : selectedPortal.getServers().values() ) {
			if (g.getSerialNumber().equals(desiredSerialNumber)) {
				selectedServer = g;
				break;
			}
		}
	
		if (selectedServer == null) {
			return -1;
		}
		
		statusMessage = "Processing printer information; please wait...";
		if (taskMonitor != null) taskMonitor.taskUpdate(this);

		//--------------------------------------------------------
		//now replace the printers stored in memory with the ones just downloaded
		
		selectedServer.getPrinters().clear();  //get rid of any printers already stored in memory
		// The downloaded printers replace the server's printer map completely, so printers missing
		// from the download vanish from it. They still remain in the pending printerMap until
		// importPortalInfo overwrites entries.
		selectedServer.getPrinters().putAll(portalPrinters);  //add all the printers just downloaded from the XML file

		// In development builds, a server whose label starts with this text gets 2000 extra
		// generated printers. For i = 7 the name is "printer-alias-00007" and the alias number is
		// "300000000007".
		if (AppContext.getInstance().isDev()) {
			//development builds only: pad the printer list of a test server with generated printers
			if (selectedServer.getLabel().startsWith("Sample Test Company")) {
				Map<String, Printer2> testOnlyPrinters = new HashMap<String, Printer2>();
				final int count = 2000;
				final String patternPrinter = "printer-alias-%1$05d";
				final String patternPrinterAlias = "300%1$09d";
				String p, a;
				for (int i = 0; i < count; i++) {
					Printer2 pr = new Printer2();
					p = String.format(patternPrinter, i);
					a = String.format(patternPrinterAlias, i);
					pr.setName(p);
					pr.setAliasNumber(a);
					testOnlyPrinters.put(pr.getName(), pr);
				}
				selectedServer.getPrinters().putAll(testOnlyPrinters);
			}
		}

		int status = 0;
		// Must run before the display-customization loop below, because the loop overwrites
		// language settings that importPortalInfo also touches.
		status = importPortalInfo(selectedPortal, selectedServer);

		//--------------------------------------------------------
		//now store the display customizations of the portals

		String languageFolder = null;
		String displayableLanguageFolders = "";

		statusMessage = "Handling display customizations; please wait...";
		if (taskMonitor != null) taskMonitor.taskUpdate(this);

		// With the multi-language feature on, every portal that is displayable or default has its
		// logo, text strings and folder name recorded. Example: folders en_US and then de_DE build
		// "en_US;de_DE;".
		if (PrintingPortalXMLFetcher.isFeatureEnabled()) {
			//pulling in localization strings for all languages
			for (Portal displayablePortal : site.getPortals().values()) {
				if ( (displayablePortal.isDisplayInUi()) || (displayablePortal.isDefaultPortal())  ) {
					languageFolder = displayablePortal.getFolderName();

					if ( !LocaleUtil.hasLocaleKey(languageFolder) ) { //it is a locale OTHER than the ones we can support right now; log that info...
						Logger.log(Level.CONFIG, "ImportCustomizationTask has encountered unsupported localeString value: "
							+ languageFolder + "; this locale cannot be fully supported by this version of the software.");						
					}

					displayablePortal.saveImage("corporateLogo", AppContext.getDataDirectory());
					String logoFilename = displayablePortal.getImageFileName("corporateLogo");

					if (logoFilename != null) {
						PrintPortalTextStrings.getInstance().putString(languageFolder, "CorporateLogoFilename", logoFilename);
					}

					// setDisplayableLanguages is called with the growing list on every pass; the
					// final call after the loop is the one that counts.
					displayableLanguageFolders += languageFolder + ";";
					PrintValetTab.getInstance().setDisplayableLanguages(displayableLanguageFolders);

					importPortalTextStrings(displayablePortal);
				}
			}
		} 

		// When the feature is off or no portal qualified, the list falls back to the selected
		// portal's folder alone, and the trailing ';' check below makes it "en_US;" for a folder
		// named en_US.
		if ( (displayableLanguageFolders == null) || (displayableLanguageFolders.equals("")) ) {
			//if none were listed as displayable, fall back to the selected portal's language
			displayableLanguageFolders = selectedPortal.getFolderName();
		} 

		//make sure the string ends with a ';'
		if (! displayableLanguageFolders.endsWith(";")) {
			displayableLanguageFolders += ";";
		}

		//set the default language to the PDS Default language, and all the languages defined as valid for this PDS
		PrintValetTab.getInstance().setDefaultLanguage(selectedPortal.getFolderName());
		// The same list goes to the UI tab and to config key rqmDisplayableLanguages, then saveAll
		// writes every collected text string.
		PrintValetTab.getInstance().setDisplayableLanguages(displayableLanguageFolders);

		//store the language string in config settings too.
		Config.getService().storeString(ConfigSettings.rqmDisplayableLanguages, displayableLanguageFolders);

		PrintPortalTextStrings.getInstance().saveAll();

		return status;
	}	
	
	/**
	 * Applies the portal and server to settingsHolder.pending and returns a bit sum: 1 if the logo
	 * was saved, 2 for text strings, 4 once the serial number is accepted and 8 after printers are
	 * bound. It returns early with 0 if the server has no serial number, 32768 if the user
	 * declines a serial number change, and the bind response if binding fails.
	 */
	private int importPortalInfo(Portal selectedPortal, Server selectedServer) {
		if (selectedPortal == null) {
			Logger.log(Level.FINE, "Import of customization data failed; no active Portal found?!");
			return -1;
		}

		// pending holds the edits being built; current holds the last applied state. Both are
		// changed below, and current is only overwritten after a successful bind.
		SettingsHolder settingsHolder = DirectorServiceControl.getInstance().getPendingEditsChecker();

		//we save this value so we can put it back after we reset 
		// everything to the XML defaults
		boolean wasProxyEnabled = settingsHolder.pending.httpProxyEnabled;
	
		Logger.log(Level.FINER, "importPortalInfo got personality: " + selectedServer.getPersonality());
		// A personality that differs from the current one, ignoring case, resets every pending
		// value to that personality's defaults. Proxy enablement is saved first and put back, so
		// an import never turns the proxy off or on by itself.
		settingsHolder.pending.personality = selectedServer.getPersonality();
	
		//if the personality we got from the XML is NOT identical to the one we
		// had previously, we want to reset ALL data to the defaults that are
		// specific to that personality...
		if ( ! settingsHolder.pending.personality
			.equalsIgnoreCase(settingsHolder.current.personality) ) {
			settingsHolder.pending.setDefaultsForPersonality(true);
			//keep the existing proxy setting
			settingsHolder.pending.httpProxyEnabled = wasProxyEnabled;
		}

		//any cached printers will need to be re-fetched using the new settings
		PrinterListTab.getInstance().clearCachedPrinters();

		// Applied before the serial number and printer steps, so those start from the personality
		// defaults when a reset happened.
		ImportSettingsTab.getInstance().applySettings(settingsHolder.pending);

		String currentLocale = selectedPortal.getFolderName();
		if ((currentLocale==null) || (currentLocale.length()==0) ) {
			currentLocale = "en_US";
		}

		int result = 0;

		// The logo is saved again here even when the display loop in importPortalSettings also
		// saved it; the filename is stored under the portal's folder, or under en_US when the
		// folder is empty.
		boolean logoCollectSuccess = selectedPortal.saveImage("corporateLogo", AppContext.getDataDirectory());
		String logoFilename = selectedPortal.getImageFileName("corporateLogo");
		if (logoFilename!=null) {
			PrintPortalTextStrings.getInstance().putString(currentLocale, "CorporateLogoFilename", logoFilename);
		}

		if (logoCollectSuccess) {
			result+=1; // logo
		}
		else {
			Logger.log(Level.FINE, "Import of customization data failed due to a problem handling the logo graphic.");
		}

		// importPortalTextStrings has no false return, so this bit is always added.
		if (importPortalTextStrings(selectedPortal)) {
			result+=2; // text assets
		}
		else {
			Logger.log(Level.FINE, "Import of customization data failed due to a problem handling the portal text strings.");
		}

		// Trimmed and uppercased before use, so the printer filter and the stored director serial
		// number both use this normalized form.
		String rawSerialNumber = selectedServer.getSerialNumber();		
		String newSerial = (rawSerialNumber == null) ? "" : rawSerialNumber.toUpperCase().trim();

		if (newSerial.length()==0) {
			Logger.log(Level.WARNING, "Import file does not contain a Serial Number; import cannot proceed!");
			return 0;
		}

		// If the current RSA key strings are the "NULL" marker, a new key pair is generated before
		// the security tab copies its values into pending; configureDestinationEncryption later
		// reads the public key from pending.
		if (settingsHolder.pending.personalitySupportsEncryption()) {
			if (hasNullKeys(settingsHolder.current)) {
				SecurityTab.getInstance().generateRsaKeyPair();
			}
			SecurityTab.getInstance().collectSettings(settingsHolder.pending);
		}
		
		//as a security measure, we'll never import a mismatched Serial Number 
		// without confirming with the User first.
		String dirSerial = settingsHolder.pending.getDirectorSerialNumber();
		// "NONE" or empty means no serial number is set yet, so the imported one is taken without
		// asking.
		if ((dirSerial.equalsIgnoreCase("NONE")) || (dirSerial.equalsIgnoreCase(""))) {
			//no Serial Number yet, so we simply take the imported one.
			settingsHolder.pending.setDirectorSerialNumber(newSerial);
			
			SecurityTab.getInstance().loadSettings(settingsHolder.pending);
			result+=4; // serial number
		} else { //we're checking for a change in serial numbers
			// The check is case-sensitive against the uppercased import, so any difference
			// (including letter case) counts as a change and asks the user.
			if (!settingsHolder.pending.getDirectorSerialNumber().equals(newSerial)) {
			
				Logger.log(Level.FINER, "Serial Number changed!");
				//Serial Number changed; ALL printers must now be rebound, so ask the user first
				int choice = JOptionPane.showOptionDialog(
								DirectorSettingsDialog.getInstance(),  
								DirectorSettings.getUIStrings().getText("ChangeSerialNumberXMLErr"), 
								AppContext.getPdsName(), 
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE, null, null, 
								(Object)null);
				// Declining leaves pending with the personality and printer list already applied
				// above, but skips binding and returns 32768.
				if (choice != JOptionPane.YES_OPTION) {
					Logger.log(Level.FINE, "Customization import cancelled by User.");
					return 32768;
				}
				settingsHolder.pending.setDirectorSerialNumber(newSerial);
				SecurityTab.getInstance().loadSettings(settingsHolder.pending);
				//here we rebind the PRINTER LIST ONLY
				Logger.log(Level.FINER, "Serial Number change accepted by User, about to rebindPrinterList");
				// Rebinds only the printer destinations under the new serial number before the
				// printer list is rebuilt below.
				DirectorSettingsDialog.getInstance().rebindDestinationList2(settingsHolder, "Printer", true);
				Logger.log(Level.FINER, "Serial Number changed; rebindPrinterList done.");
				result+=4; // serial number
			} else {
				//we're good to go; have same Serial Number as currently in use...
				result+=4; // serial number
			}
		}

		// Temporarily applies the pending proxy settings; revertProxyChanges after a successful
		// bind undoes this.
		settingsHolder.saveProxyChanges();

		boolean bindResult = true;

		int printersBound = 0;
		int printerCount = 0;
		
		// Tracks device names handed out during this import so that no two printers get the same
		// name; names of printers that are not processed are not in it.
		Map<String,String> usedKeys = new HashMap<String,String>();

		Logger.log(Level.FINER, "PrintingPortalXMLFetcher is about to process the printer list; length: " + selectedServer.getPrinters().size());

		PrinterMap printerMap = settingsHolder.pending.printerMap;
		Map<String, Printer2> serverPrinterMap = selectedServer.getPrinters();
		//sort printers
		Map<String, Printer2> serverPrinterSortedMap = new TreeMap<String, Printer2>(serverPrinterMap);
		// Keys are walked in sorted string order, so automatically assigned LPT names follow the
		// key order and come out the same on every import of the same data.
		Main :
		for (Iterator<String> it = serverPrinterSortedMap.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			printerCount++;
			
			statusMessage = "Handling printer " + printerCount + " please wait...";
			if (taskMonitor != null) taskMonitor.taskUpdate(this);

			Printer2 t = serverPrinterMap.get(key);
			
			// Printers not assigned to this serial number are skipped and do not raise
			// printersBound.
			if (! t.matchesPds(newSerial) ) {
				//printer does not contain a match for this SERIAL NUMBER; 
				//skip it!
				continue Main;
			}

			String sollavikName = t.getName();
			// Empty names, and names equal to the text "null", are skipped because they cannot
			// identify a printer.
			if ((sollavikName == null) || (sollavikName.length() == 0) || (sollavikName.equals("null"))) {
				continue Main;
			}

			// An existing printer is found by alias number first and by name second; a match keeps
			// several of its local settings below.
			String sollavikNumber = t.getAliasNumber();
			boolean matchesExisting = false;
			Printer existingPrinter = printerMap.getPrinter(sollavikNumber);
			if (existingPrinter == null) {
				existingPrinter = printerMap.getPrinter(sollavikName);
			}
			if (existingPrinter != null) {
				matchesExisting = true;
			}

			String deviceName = null;
			// Device name order: an existing printer keeps its device unless the portal sets a
			// non-empty local name with the override flag on. A new printer uses its local name if
			// it has one; otherwise it gets the lowest free LPT name.
			if (matchesExisting == true) { //direct match with existing printer
				//keep the existing printer's device unless the portal overrides it with a local name
				if (t.isLocalNameOverride() && ((t.getLocalName() != null) && (t.getLocalName().length() > 0))) {
					deviceName = t.getLocalName();
				} else {
					deviceName = existingPrinter.device;
				}
				usedKeys.put(deviceName, deviceName);
			} else if (t.getLocalName() != null && t.getLocalName().length() > 0) {
				deviceName = t.getLocalName();
				usedKeys.put(deviceName, deviceName);
			} else { //use the next LPT device name that is not yet taken
				// The search starts at printersBound + 1 and goes up. Example: after 2 bound
				// printers it tries LPT3; if LPT3 was already given out, LPT4 is used.
				for (int index1 = 0; index1 < Integer.MAX_VALUE; index1++) {
					deviceName = "LPT" + Integer.toString((printersBound) + 1 + index1).trim();
					String s = usedKeys.get(deviceName);
					if (s == null) {
						usedKeys.put(deviceName, deviceName);
						break;
					}
				}
			}

			// A fresh printer object always replaces any existing entry, so only the fields copied
			// below survive from the old one.
			Printer newPrinter = DestinationFactory.createPrinter(deviceName, null);
			newPrinter.sollavikName = sollavikName;
			newPrinter.sollavikNumber = sollavikNumber;
			newPrinter.device = deviceName;
			//if a printer exists ALREADY, we don't change its release/anonymity settings
			//unless the XML file overrides them for the printer in question...
			
			configureDestinationEncryption(newPrinter, settingsHolder.pending);

			// With privacy control off, every printer gets AUTO. With it on, the portal value wins
			// for new printers or when the portal's release override is set; otherwise the
			// existing value is kept.
			if (ServerSettings.getEnablePrinterPrivacyControl()) {
				if ((!matchesExisting) || (t.isReleaseOverride() == true)) { //printer previously not in printer-list, or user wants to re-set value...
					newPrinter.privacyPrintingScheme = t.getPrivacyLevel();
				} else { //printer _is_ previously matched-in-list, _and_ override is NOT on, so we keep whatever value we had before...
					newPrinter.privacyPrintingScheme = existingPrinter.privacyPrintingScheme;
				}
			} else {
				newPrinter.privacyPrintingScheme = PRIVACY_LEVEL.AUTO;
			}

			// Same rule as privacy: NONE when anonymity control is off, and the portal value only
			// for new printers or with the anonymity override.
			if (ServerSettings.getEnablePrinterAnonymityControl()) {
				if ((!matchesExisting) || (t.isAnonymityOverride() == true)) { //printer previously not in printer-list, or user wants to re-set value...
					newPrinter.anonymityLevel = t.getAnonymityLevel();
				} else { //printer _is_ previously matched-in-list, _and_ override is NOT on, so we keep whatever value we had before...
					newPrinter.anonymityLevel = existingPrinter.anonymityLevel;
				}
			} else {
				newPrinter.anonymityLevel = ANONYMITY_LEVEL.NONE;
			}

			// Binding type always comes from the portal when that control is enabled, even for
			// existing printers; otherwise it is EXCLUSIVE.
			if (ServerSettings.getEnablePrinterBindingType()) {
				newPrinter.bindingType = t.getBindingType();
			} else {
				newPrinter.bindingType = BINDING_TYPE.EXCLUSIVE;
			}
			newPrinter.isColour = t.isColor();
			newPrinter.mediaSizes = t.getMediaSizes();	
			newPrinter.duplexing = t.getDuplexing();	

			//an existing printer keeps its bound state and reprint settings
			if (matchesExisting) {
				// Bound state, reprint settings and IPP authentication type always carry over from
				// the matched printer. A new printer gets only the reprint default from
				// ServerSettings, and its other fields keep whatever createPrinter set.
				newPrinter.bound = existingPrinter.bound;
				newPrinter.enableReprints = existingPrinter.enableReprints;
				newPrinter.maxReprints = existingPrinter.maxReprints;
				newPrinter.reprintInterval = existingPrinter.reprintInterval;
				newPrinter.ippServerAuthenticationType = existingPrinter.ippServerAuthenticationType;
			} else {
				newPrinter.enableReprints = ServerSettings.getEnableReprintsControls();
			} 
			
			// Stored under getPrinterIdentifier, which may differ from the lookup keys used above,
			// so an old entry under another key stays in the map.
			printerMap.putPrinter(newPrinter.getPrinterIdentifier(), newPrinter);
			printersBound++;
		} //end of main printer list processing loop...

		// The tab shows every printer in the pending map, including ones left over from before
		// that this import did not replace.
		PrinterListTab.getInstance().replacePrinters(new ArrayList(printerMap.getPrinters().values()));

		statusMessage = "Configuring server; please wait...";
		if (taskMonitor != null) taskMonitor.taskUpdate(this);

		int response;
		// A response of 0 means the server configuration succeeded; any other value is returned as
		// importPortalInfo's result.
		response = DirectorSettingsDialog.getInstance().bindDestination(null, settingsHolder.pending, "MODIFY", true);
	
		// pending is copied into current here, so the settings changed later in this block stay as
		// pending edits only, not part of current.
		if (response == 0) {
			//the 'current' values are updated completely at the end of the CONFIGURE transaction
			settingsHolder.current.copy(settingsHolder.pending);

			//sort printers in printers list
			TreeMap<String, Printer> sortedMap = new TreeMap<String, Printer>(printerMap.getPrinters());
			// Re-stores the printers in sorted key order before the configuration is saved and
			// then reloaded.
			settingsHolder.pending.printerMap.replacePrinters(sortedMap);
			
			Config.getService().save();
			Config.getService().load();
			
			settingsHolder.revertProxyChanges();

			if (bindResult == true) {
				result+=8; // printers bound
			}
			else {
				Logger.log(Level.FINE, "Import of customization data failed due to a problem binding a printer.");
			}

			//check to see if there is a 'PMSUrl' item coming in; if so, set it and check
			// for a 'pmsBlindJobNotice' item
			String pmsUrl = selectedPortal.getSettings().getValue("PMSUrl1");
			// Each setting is read as a string and used only if present; a null value leaves the
			// pending field unchanged.
			String pmsBlind = selectedPortal.getSettings().getValue("pmsBlindJobNotice");

			if (pmsUrl!=null) {
				settingsHolder.pending.pmsNotificationURL = pmsUrl;
			}
			
			boolean enablePmsPanel = false;
			try {
				enablePmsPanel = Config.getService().getBoolean(ConfigSettings.enablePmsPanel);
			} catch(Throwable t) { }
			
			if (pmsBlind!=null) {
				// Blind job notices are enabled only when the enablePmsPanel config flag is true
				// and the value is "pds" (any case). A missing or unreadable flag counts as false.
				settingsHolder.pending.enablePMSNotification = ((enablePmsPanel) && (pmsBlind.equalsIgnoreCase("pds"))) ? true : false;
			}
			
			if ((pmsUrl!=null) || (pmsBlind!=null)) {
				DirectorLogTab.getInstance().loadSettings(settingsHolder.pending);
			}

			// check to see if the polling rate is being put into place
			String hubInterval = selectedPortal.getSettings().getValue("hubInterval");
			// A positive integer replaces the polling rate; zero, negative or non-numeric values
			// keep the current one.
			if ((hubInterval != null) && (hubInterval.length() > 0)) {
				try {
					int pollingRate = Integer.parseInt(hubInterval);
					if (pollingRate > 0) {
						settingsHolder.pending.pollingRate = pollingRate;
					}
				} catch (NumberFormatException eek) {
					//don't do anything - the internal value will be used...
				}
			}

			
			// Counts listener entries written so far; the list is cleared just before the first
			// one, so a portal with no hub URLs leaves the existing list alone.
			int listenerCount = 0;

			// check to see if the remote listener entries are being changed
			int indexOfHubs = -1;
			//get the values; replace the remote listener entries
			for (int index = indexOfHubs; index < 10; index++) {
				// index -1 reads the unsuffixed keys (hubURL, hubPassword, checkJobsPort), and 0
				// to 9 read hubURL0 to hubURL9 and so on, so up to eleven entries are possible.
				String hubUrl = indexedKey("hubURL",index); 
				String hubPassword = indexedKey("hubPassword",index); 
				String hubCheckPort = indexedKey("checkJobsPort", index); 

				String hubURLValue = selectedPortal.getSettings().getValue(hubUrl);
				String hubPasswordValue = selectedPortal.getSettings().getValue(hubPassword);
				String hubCheckPortValue = selectedPortal.getSettings().getValue(hubCheckPort);

				if ((hubURLValue == null) || (hubURLValue.length() == 0)) {
					continue;
				}

				int listenerPort = 0;
				try {
					// parseInt throws NumberFormatException on a missing or non-numeric value,
					// leaving listenerPort at 0, which disables job checking below.
					listenerPort = Integer.parseInt(hubCheckPortValue);
				} catch (NumberFormatException eek) {
					//no usable port given - checking for jobs stays disabled
				}
				
				// Only the unsuffixed entry (index -1) starts from the existing remote listener
				// settings; numbered entries start from new objects.
				RemoteListenerSettings settings = (index == indexOfHubs) ? settingsHolder.pending.getRemoteListener() : new RemoteListenerSettings();
				if (settings == null) {
					settings = new RemoteListenerSettings();
				}

				if (listenerCount == 0) {
					settingsHolder.pending.remoteListenerList.clear(); // remove all defined entries from the remote listener array
				}

				// the value coming in MAY have a protocol; we'll parse it to figure out
				// the useSSL setting

				HostResolver hostResolver = null;
				try {
					// The scheme sets useSSL. When the URL has no port, the default is 443 for
					// https and 80 otherwise; any path is appended to the host. If parsing fails,
					// the host fields keep their previous values.
					hostResolver = new HostResolver(hubURLValue);
					settings.useSSL = (hostResolver.getScheme().equalsIgnoreCase("https")) ? true : false;

					int port = hostResolver.getPort();
					if (port < 0) {
						port = (hostResolver.getScheme().equalsIgnoreCase("https")) ? 443 : 80;
					}
					settings.hostPort = port;
					settings.hostAddress = hostResolver.getHost();
					if ( (hostResolver.getPath()!=null) && (hostResolver.getPath().length() > 0) ) {
						settings.hostAddress += hostResolver.getPath();
					}
				} catch (Exception acceptAnyErrorsSilently) {
				}

				if ((hubPasswordValue != null) && (hubPasswordValue.length() > 0)) {
					settings.password = hubPasswordValue;
				}
				
				// A positive port turns job checking on with that port; otherwise it is turned
				// off, whatever it was before.
				if (listenerPort > 0) {
					settings.checkJobsPort = listenerPort;
					settings.checkJobsEnabled = true;
				} else {
					settings.checkJobsEnabled = false;
				}

				// Entries are placed in order at positions 0, 1, 2..., whatever their suffix. For
				// example, hubURL and hubURL3 end up at positions 0 and 1.
				settingsHolder.pending.remoteListenerList.set(listenerCount, settings);
				listenerCount++;
			}



			//now store the XMPP settings into the pending entry ONLY IF the type is XMPPListener...	
			String xmppServer;
			String xmppServerPort;
			String xmppServerPassword;

			// XMPP values are applied only for personalities that use the XMPP listener, and only
			// when a server name is given; a missing or non-numeric port falls back to 5222.
			if (settingsHolder.pending.personalityUsesXMPPListener() == true) {
				xmppServer = selectedPortal.getSettings().getValue("xmppServerName");
				xmppServerPort = selectedPortal.getSettings().getValue("xmppServerPort");
				xmppServerPassword = selectedPortal.getSettings().getValue("xmppServerPassword");
				
				if (xmppServer != null) {	
					settingsHolder.pending.xmppServerName = xmppServer;

					try {
						settingsHolder.pending.xmppServerPort = Integer.parseInt(xmppServerPort);
					} catch (NumberFormatException eek) {
						settingsHolder.pending.xmppServerPort = 5222;
					}
				
					settingsHolder.pending.xmppPassword = ((xmppServerPassword==null) ? "password" : xmppServerPassword);
				} 
			} 
			
			// Copies the listener tab's values into pending, after the remote listener and XMPP
			// fields above have been set directly.
			ListenerCommunicationTab.getInstance().collectSettings(settingsHolder.pending);
			
			//check to see if there is a 'localLogging' item coming in; if so, and it is TRUE, then
			// we set the logging action to TRUE and pick up the value of the localLoggingDir item...
			String localLogging = selectedPortal.getSettings().getValue("localLogging");

			// Print logging is enabled only when the enablePrintLoggingPanel config flag is true
			// and the value is "true" (any case); the directory is set whenever it is given.
			if (localLogging!=null) {
				boolean enablePrintLoggingPanel = false;
				try {
					enablePrintLoggingPanel = Config.getService().getBoolean(ConfigSettings.enablePrintLoggingPanel);
				} catch(Throwable t) { }
				settingsHolder.pending.enablePrintLogging = ((enablePrintLoggingPanel) && (localLogging.equalsIgnoreCase("true"))) ? true : false;
				DirectorLogTab.getInstance().setPrintLoggingEnabled(settingsHolder.pending.enablePrintLogging);
	
				String loggingDir = selectedPortal.getSettings().getValue("localLoggingDir");
	
				if (loggingDir != null) {
					settingsHolder.pending.printLoggingDirectory = loggingDir;
					DirectorLogTab.getInstance().setPrintLoggingDirectory(loggingDir);
				}
			}
		
			/* this block is for setting the director's debug logging level from the xml file */			
			String dbgLogLevel = selectedPortal.getSettings().getValue("debugLoggingLevel");
	        // The debug level is ignored unless Level accepts it. It is applied only when the
	        // debug panel is enabled, while debugLoggingDir is applied whenever the level is
	        // valid.
	        if ( (dbgLogLevel != null) && (Level.isValidLevel(dbgLogLevel)) ) {
	        	boolean enableDebugLogPanel = false;
				try {
					enableDebugLogPanel = Config.getService().getBoolean(ConfigSettings.enableDebugLogPanel);
				} catch(Throwable t) { }
				if (enableDebugLogPanel) {
					settingsHolder.pending.logLevel = dbgLogLevel; 
					DirectorLogTab.getInstance().setLogLevel(dbgLogLevel);
				}
	
				String dbgLogDir = selectedPortal.getSettings().getValue("debugLoggingDir");
	        	
	        	if (dbgLogDir != null) {
	        		settingsHolder.pending.logDir = dbgLogDir;
	        		DirectorLogTab.getInstance().setLogDirectory(dbgLogDir);
	        	}
	        }

			String finalFolderName = selectedPortal.getFolderName();
			// When the folder name maps to a known locale, every print valet and the tab default
			// to it. The displayable list is replaced with just this folder only when the
			// multi-language feature is off.
			if (LocaleUtil.getLocale(finalFolderName)!=null) {
				Iterator<PrintValet> itr = settingsHolder.pending.printValetList.getEntries().iterator();
				while (itr.hasNext()) {
					itr.next().defaultLanguage = finalFolderName;
				}
				PrintValetTab.getInstance().setDefaultLanguage(finalFolderName);
				if ( 	(!PrintingPortalXMLFetcher.isFeatureEnabled()) )
				{
					//handle the locale portion now
					PrintValetTab.getInstance().setDisplayableLanguages(finalFolderName);
				}				
			}

		} else { //status-code was non-zero
			// The bind response goes back unchanged, so callers can receive codes other than the
			// documented ones.
			Logger.log(Level.FINER, "PTSServerConfig transaction to configure SERVER returned failure code: " + response);
			return response;
		}

		//annotate in the log whether or not every part of the import succeeded
		Logger.log(Level.FINE, "Import of customization data " + ((result==15) ? "succeeded!" : "failed!"));
		// 15 means all four bits were set; any smaller sum means a part failed but the import
		// still went through.
		return result;
	}
	
	/**
	 * Keys count as missing when either key string equals "NULL", ignoring case.
	 */
	private boolean hasNullKeys(DirectorSettings ds) {
		return ds.rsaPrivateKeyString.equalsIgnoreCase("NULL") || ds.rsaPublicKeyString.equalsIgnoreCase("NULL");
	}

	/**
	 * For each display key, the portal setting named in textKeyMap is stored under that key in the
	 * portal's folder; missing or empty settings leave any earlier string in place. Always returns
	 * true.
	 */
	private boolean importPortalTextStrings(Portal sourcePortal) {
		for (String key : textKeyMap.keySet()) {
			String value = null;
			String matchingKey = textKeyMap.get(key);
			value = sourcePortal.getSettings().getValue(matchingKey);
			if ( (value!=null) && (!value.equals("")) ) {
				PrintPortalTextStrings.getInstance().putString(sourcePortal.getFolderName(), key, value);
			}
		}
		return true;
	}
	
	/**
	 * Example: ("hubURL", -1) gives "hubURL", and ("hubURL", 3) gives "hubURL3".
	 */
	private static String indexedKey(String key, int index) {
		StringBuilder keyBuf = new StringBuilder(key);

		if (index != -1) {
			keyBuf.append(Integer.toString(index));
		}

		return keyBuf.toString();
	}

	/**
	 * Copies the pending encryption policy and RSA public key onto the destination. getBytes uses
	 * the platform default charset.
	 */
	@SuppressWarnings("deprecation")
	private void configureDestinationEncryption(BoundDestination destination, DirectorSettings settings) {
		destination.encryptionPolicy = settings.encryptionPolicy;
		destination.setRsaPublicKey(settings.rsaPublicKeyString.getBytes());

		// Builds "0;" followed by the configured algorithm id, for example "0;2" when the id is 2.
		destination.encryptionSupported = Integer.toString(0) 
				+ ";" 
				+ Integer.toString(ServerSettings.getEncryptionAlgorithmID());
	}

	/**
	 * Downloads the list of sites available to the administrator's credentials.
	 * 
	 * @return the sites, keyed as delivered by the web service
	 * @throws Exception with message "FAILURE", "CANCELLED" or "NO DATA"
	 */
	private Map<String, Site> getSiteMap2() throws Exception {
		// Any failure inside the request, parse or response checks comes out as "FAILURE" and
		// clears the stored session credentials; an empty or missing result comes out as "NO
		// DATA".
		Logger.log(Level.FINEST, "This is getSiteMap()");
		Map<String,Site> sites = null;

		String credentialsChain = null;
		String password = null;
		String portalInfoUrl = "https://www.portal-service.example/system/portals/pds.xml.jsp";
		String clientSwUid = null;
		
		// A missing config key shuts the application down instead of going on with partial
		// settings.
		try {
			ConfigSettings cs = Config.getService();
			credentialsChain = cs.getString(ConfigSettings.urlUserId);
			password = cs.getString(ConfigSettings.urlPassword);
			portalInfoUrl = cs.getString(ConfigSettings.queueMonitorConfigUrl);
			clientSwUid = Config.getService().getString(ConfigSettings.clientSwUid);
		} catch (ConfigKeyException confige) {
			Logger.log (Level.FINER, confige.getMessage(), confige);
			AppContext.shutdown(false);
		}

		Logger.log(Level.FINEST, "getLogo URL is: " + portalInfoUrl);

		AdminCredentials rememberedCredentials = null;

		//if a set of credentials was already collected, use it for the DOWNLOAD request
		if (rememberedCredentials!=null) credentials = rememberedCredentials;
		
		// Forces the credentials dialog when the security tab reports an empty serial number, even
		// if credentials are already known.
		promptForCredentials((SecurityTab.getInstance().isSerialNumberEmpty()));

		Logger.log(Level.FINER, "credentials returned are: " + this.credentials.userName);
	
		StringBuilder sb = new StringBuilder(64);
		sb.append("client_sw_name=" + AppContext.getInstance().getProductCode());
		sb.append("&client_sw_ver=" + AppContext.getInstance().getFullVersion());
		if ((clientSwUid != null) && (clientSwUid.length() > 0)) {
			sb.append("&client_sw_uid=" + clientSwUid);
		}

		sb.append("&credentials=" + this.credentials.userName);
		// Only the password is URL-encoded; the user name is appended exactly as entered.
		sb.append("&password=" + URLEncoder.encode(this.credentials.password, "UTF-8"));

		// Without a serial number the whole property list is requested; with one, only data for
		// that serial number.
		if ( (this.serialNumber==null) || (this.serialNumber.length()==0) ) {
			sb.append("&propertyList=true");
		} else {
			sb.append("&PdsSN=" + this.serialNumber); 
		}
		
		String baseArgs = sb.toString();
		String fullAddress = portalInfoUrl + "?" + baseArgs;
	
		SettingsHolder settingsHolder = DirectorServiceControl.getInstance().getPendingEditsChecker();

		ProxySettings proxySettings = null;
		// A proxy is used for this request only in the GUI, and only when the dialog's pending
		// proxy settings differ from the current ones and have the proxy enabled; otherwise the
		// request sets no proxy.
		if (AppContext.isDirectorGui()) {
			try {
				DirectorSettings current = new DirectorSettings();
				current.copy(settingsHolder.current);
				DirectorSettings pending = DirectorSettingsDialog.getInstance().collectSettings();
				if (current.proxySettingsChanged(pending)) {
					if (pending.httpProxyEnabled == true) {
						proxySettings = new ProxySettings();
						proxySettings.setHttpProxyEnabled(pending.httpProxyEnabled);
						proxySettings.setBypassLocal(pending.httpProxyAutoDiscoveryEnabled);
						proxySettings.setProxyHost(pending.httpProxyURL);
						proxySettings.setProxyPort(pending.httpProxyPort);
						proxySettings.setProxyUser(pending.httpProxyUserName);
						proxySettings.setProxyPassword(pending.httpProxyPassword);
					}
				}
			} catch (Throwable t) {
				Logger.log(Level.FINER, 
						"PrintingPortalXMLFetcher.getSiteMap() caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			}
		}
		// Matched by revertProxyChanges in the finally block, so the temporary proxy state is
		// undone on success and failure alike.
		settingsHolder.saveProxyChanges();

		HttpRequest2 hr2 = null;
		
		try {
			hr2 = new HttpRequest2( fullAddress, baseArgs );
			hr2.setUsername(credentialsChain);
			hr2.setPassword(password);
			// 300000, passed to setTimeout; the customization download uses 600000.
			hr2.setTimeout(300000);
			
			if (proxySettings != null) {
				hr2.setUseProxy(proxySettings.isHttpProxyEnabled());
				hr2.setProxySettings(proxySettings);
			}
			hr2.setTrustAllCerts((AppContext.isDirectorCore()) ? ServerSettings.getTrustAllPTSSSLCertificates() : SecurityTab.getInstance().isTrustAllSSLCerts());
			
			hr2.execute();
			
			Logger.log(Level.FINER, "During PrintingPortalXMLFetcher.getSiteMap(), got HTTP Response Code: " + hr2.getResponseCode());			
	
			// Any status other than 200 is treated as bad credentials or server trouble and
			// becomes "FAILURE".
			if (hr2.getResponseCode()!=200) {
				Logger.log(Level.CONFIG, "While downloading site list, received unexpected HTTP response code: " + hr2.getResponseCode());			
				Logger.log(Level.CONFIG, "Please check your Administrator credentials and try again.");
				throw new Exception("FAILURE");
			}
			byte[] data = hr2.getResponseBody();
			Logger.log(Level.FINER, "PrintingPortlXMLFetcher.getSiteMap() got reply data, length: " + data.length);
	
			HttpClientUtil.release(hr2);
		
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// The reply must begin with an XML declaration that has an encoding attribute; its
			// value, found by extractXmlEncoding, is used to decode the bytes left in bais for the
			// parser.
			String testRespose = HttpClientUtil.readString(bais);
			
			if (! testRespose.startsWith("<?xml version=\"1.0\" encoding=") ) {
				Logger.log(Level.FINER, "PrintingPortalXMLFetcher.getSiteMap() got non-XML response: " + new String(data));
				Logger.log(Level.CONFIG, "While downloading site list, did not obtain XML data.");
				Logger.log(Level.CONFIG, "Please check your Administrator credentials and try again.");
				throw new Exception("FAILURE");
			}

			String enc = extractXmlEncoding(testRespose);
			BufferedReader brd = new BufferedReader(new InputStreamReader(bais, enc ));
	    	SettingsXmlHandler handler = new SettingsXmlHandler();
			XmlUtil.parse(brd, handler);
			
			Logger.log(Level.FINER, "Looks like success; storing User Credentials for later use this session.");
			DirectorSettingsDialog.getInstance().session.store(this.credentials);
			sites = handler.getSites();
			DirectorSettingsDialog.getInstance().session.store(this.credentials);
		} catch (Exception exc) {
			// "FAILURE" thrown above was already logged, so only other exceptions are logged here;
			// all of them are rethrown as "FAILURE".
			if (!exc.getMessage().equals("FAILURE"))
				Logger.log(Level.FINE, "Downloading site list, caught exception: " + 
						exc.getClass().getName() + ": " + exc.getMessage());
			DirectorSettingsDialog.getInstance().session.store((AdminCredentials)null);
			throw new Exception("FAILURE");
		} finally {
			HttpClientUtil.release(hr2);
			//restore proxy settings
			settingsHolder.revertProxyChanges();
		}
    
		// Thrown after the finally block, so proxy changes are already reverted when the caller
		// sees "NO DATA".
		if ( (sites==null) || (sites.size()==0) ) { 
			throw new Exception("NO DATA");
		} else { 
			return sites; 
		}
	}

	/**
	 * Returns the text between the first two double quotes that follow "encoding=", falling back
	 * to ISO-8859-1 when the string is null or either marker is missing. Example:
	 * encoding="UTF-8"?> gives UTF-8.
	 */
	private String extractXmlEncoding(String xmlDoc) {
		String defaultEncoding =  "ISO-8859-1";
		String SEARCH_STRING = "encoding=";
		String encoding = null;	
		int i1;
		int i2;
		if (xmlDoc==null) { return defaultEncoding; }
		//just to be sure, we search for "encoding="
		i1 = xmlDoc.indexOf(SEARCH_STRING);
		if (i1==-1) { return defaultEncoding; }
		
		// The quote search starts at the "encoding=" match, so a quote before it cannot be picked
		// up.
		i1 = xmlDoc.indexOf("\"", i1);
		if (i1==-1) { return defaultEncoding; }
		
		i2 = xmlDoc.indexOf("\"", i1+1);
		if (i2==-1) { return defaultEncoding; }

		encoding = xmlDoc.substring(i1+1, i2);
		return encoding;
	}

	/**
	 * Downloads customization data from the PrintingPortal Web Service into the local
	 * file focus.xml, prompting for user credentials if none are known yet.
	 * 
	 * @param desiredSerialNumber the serial number to fetch data for; may be null or empty
	 * @return a Reader based on the local file containing the downloaded XML data
	 * @throws Exception with message "FAILURE" if every attempt failed
	 */
	private Reader getCustomizationFromWeb2(String desiredSerialNumber) throws Exception {
		// Credentials are not forced here, so those collected for the site list are reused without
		// a new dialog.
		Logger.log(Level.FINER, "This is getCustomizationFromWeb()");

		// Up to 10 download attempts; each failure is only logged, and after the last one
		// "FAILURE" is thrown and the stored credentials are cleared.
		int MAX_ATTEMPTS = 10;
		
		String credentialsChain = null;
		String password = null;
		String portalInfoUrl = "https://www.portal-service.example/system/portals/pds.xml.jsp";
		String clientSwUid = null;
		
		try {
			ConfigSettings cs = Config.getService();
			credentialsChain = cs.getString(ConfigSettings.urlUserId);
			password = cs.getString(ConfigSettings.urlPassword);
			portalInfoUrl = cs.getString(ConfigSettings.queueMonitorConfigUrl);
			clientSwUid = cs.getString(ConfigSettings.clientSwUid);
		} catch (ConfigKeyException confige) {
			Logger.log (Level.FINER, confige.getMessage(), confige);
			AppContext.shutdown(false);
		}

		Logger.log(Level.FINEST, "getLogo URL is: " + portalInfoUrl);

		promptForCredentials(false);

		Logger.log(Level.FINER, "credentials returned are: " + this.credentials.userName);
	
		StringBuilder sb = new StringBuilder(64);

		sb.append("client_sw_name=" + AppContext.getInstance().getProductCode());
		sb.append("&client_sw_ver=" + AppContext.getInstance().getFullVersion());
		if ((clientSwUid != null) && (clientSwUid.length() > 0)) {
			sb.append("&client_sw_uid=" + clientSwUid);
		}
		
		sb.append("&credentials=" + this.credentials.userName);
		sb.append("&password=" + URLEncoder.encode(this.credentials.password, "UTF-8"));

		// Unlike getSiteMap2, the serial number is URL-encoded here, and with no serial number
		// nothing is added instead of propertyList.
		if ( (desiredSerialNumber!=null) && (!desiredSerialNumber.equals("")) ) {
			sb.append("&PdsSN=");
			sb.append(URLEncoder.encode(desiredSerialNumber, "UTF-8"));
		}
		
		String baseArgs = sb.toString();
		String fullAddress = portalInfoUrl + "?" + baseArgs;

		SettingsHolder settingsHolder = DirectorServiceControl.getInstance().getPendingEditsChecker();

		ProxySettings proxySettings = null;
		if (AppContext.isDirectorGui()) {
			try {
				DirectorSettings current = new DirectorSettings();
				current.copy(settingsHolder.current);
				DirectorSettings pending = DirectorSettingsDialog.getInstance().collectSettings();
				if (current.proxySettingsChanged(pending)) {
					if (pending.httpProxyEnabled == true) {
						proxySettings = new ProxySettings();
						proxySettings.setHttpProxyEnabled(pending.httpProxyEnabled);
						proxySettings.setBypassLocal(pending.httpProxyAutoDiscoveryEnabled);
						proxySettings.setProxyHost(pending.httpProxyURL);
						proxySettings.setProxyPort(pending.httpProxyPort);
						proxySettings.setProxyUser(pending.httpProxyUserName);
						proxySettings.setProxyPassword(pending.httpProxyPassword);
					}
				}
			} catch (Throwable t) {
				Logger.log(Level.FINER, 
						"PrintingPortalXMLFetcher.getCustomizationFromWeb() caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			}
		}
		settingsHolder.saveProxyChanges();

		for (int tries = 0; tries < MAX_ATTEMPTS; tries++) {
			Logger.log(Level.FINE, "Downloading customization data, attempt: " + (tries+1));
			//we try to connect MAX_ATTEMPTS times:
			HttpRequest2 hr2 = null;
			// Each attempt deletes and rewrites focus.xml so an earlier partial download cannot be
			// read; the FileOutputStream truncates the file even if deletion did not work.
			File destinationPath = new File(AppContext.getDataDirectory(), "focus.xml");
			if (destinationPath.exists()) {
				Logger.log(Level.FINER, "The customization data file already exists; we will attempt to delete it.");
				FileUtil.deleteFile(destinationPath);
				destinationPath = new File(AppContext.getDataDirectory(), "focus.xml");
			}
			if (destinationPath.exists()) {
				Logger.log(Level.FINER, "The customization data file still exists!");
			}
			// The file is always written as UTF-8, matching the UTF-8 reader opened by
			// getCustomizationFromFile2, whatever the server's encoding.
			Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destinationPath), "UTF-8"), 32768);
			try {
				// make the file look like an actual XML file.
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");

				hr2 = new HttpRequest2( fullAddress, baseArgs );
				hr2.setUsername(credentialsChain);
				hr2.setPassword(password);
				hr2.setTimeout(600000);
				if (proxySettings != null) {
					hr2.setUseProxy(proxySettings.isHttpProxyEnabled());
					hr2.setProxySettings(proxySettings);
				}
				hr2.setTrustAllCerts( (AppContext.isDirectorCore()) ? ServerSettings.getTrustAllPTSSSLCertificates() : SecurityTab.getInstance().isTrustAllSSLCerts() );
				hr2.execute();
				
				FilterInputStream inStream;
				// A compression value of 2 means a gzip body, which is decompressed before
				// reading; anything else is read as is.
				if (hr2.getCompression() == 2) { // gzip-encoded response
					inStream = new GZIPInputStream(hr2.getInputStream(), 32768);
				} else {
					inStream = new BufferedInputStream(hr2.getInputStream(), 32768); 
				}

				// The encoding is taken from text that readString consumes from inStream, and only
				// what remains is copied. The file therefore starts with the fixed UTF-8
				// declaration written above, not the server's own.
				String enc = extractXmlEncoding(HttpClientUtil.readString(inStream));
				Reader reader = new BufferedReader(new InputStreamReader(inStream,enc), 32768);

				char[] buf = new char[4096];
				
				int totalRead = 0;
				int read;
				// Copies 4096-character blocks until end of stream, so the download is never held
				// in memory as a whole.
				while (-1 != (read = reader.read(buf)) ) {
					if (read > 0) {
						writer.write(buf, 0, read);
					}
				}
				reader.close();

				writer.close();
				writer = null;

				Logger.log(Level.FINER, "Looks like success; storing User Credentials for later use this session.");
				DirectorSettingsDialog.getInstance().session.store(this.credentials);
				Logger.log(Level.FINE, "Download of customization data appears to have succeeded; preparing to import...");
				// Returned only after the writer is closed and flushed, so the reader sees the
				// complete file.
				return getCustomizationFromFile2();
			} catch (Exception lme) {
				Logger.log(Level.FINE, "Downloading customization data, caught exception: " + 
						lme.getClass().getName() + ": " + lme.getMessage());

			} finally {
				if (writer!=null) try { writer.close(); } catch (Exception ignore) {};
				HttpClientUtil.release(hr2);
				//restore proxy settings
				settingsHolder.revertProxyChanges();
			}
		} //end of FOR loop

		// Reached only when all attempts failed.
		DirectorSettingsDialog.getInstance().session.store((AdminCredentials)null);
		throw new Exception("FAILURE");
	}

	/**
	 * Opens focus.xml in the data directory as UTF-8; the caller must close the reader.
	 */
	private Reader getCustomizationFromFile2() throws FileNotFoundException, UnsupportedEncodingException {
		Logger.log(Level.FINEST, "This is getCustomizationFromFile()");
		return new BufferedReader(new InputStreamReader(new FileInputStream(new File(AppContext.getDataDirectory(),"focus.xml")), "UTF-8"), 32768);
	}	

	/**
	 * Fills the credentials and serialNumber fields, showing a dialog when forceNew is set or no
	 * credentials are known. It returns normally once credentials are entered with an empty or
	 * valid serial number, and throws "CANCELLED" for any other button.
	 */
	private void promptForCredentials(boolean forceNew) throws Exception {
		DestinationTransactions lm = DirectorSettingsDialog.getInstance().session;
		// Credentials remembered in the session are tried first.
		if (credentials == null) {
			credentials = lm.findTransaction("");
		}
		
		try {		
			DirectorSettings settings = DirectorSettingsDialog.getInstance().collectSettings();
			// The administrator ID and password from the settings pre-fill only while no site-list
			// fetch has failed. After a failure, the user must type credentials instead of being
			// sent the same ones again.
			if ((fetchFailed == false) && (credentials == null)) { //only pre-fill from the stored settings if no fetch has failed
				if (! AdminCredentials.isBlank(settings.administratorID, settings.administratorPassword)) {
					credentials = new AdminCredentials(settings.administratorID, settings.administratorPassword);
				}
			}
			// "NONE" in the settings means no serial number. A failure while collecting settings
			// is ignored, leaving the fields as they were.
			serialNumber = (! settings.getDirectorSerialNumber().equalsIgnoreCase("NONE")) ? settings.getDirectorSerialNumber() : null;
		} catch (Throwable t) {
		}
			
		boolean serialNumberInvalid = false;

		// With forceNew set, the dialog opens even when credentials exist; the loop ends only
		// through a return or a throw.
		while ( (forceNew == true) || (credentials == null) ) {

			String[] entryLabels = { DirectorSettings.getUIStrings().getText("SerialNumberLabel")};			
			MembershipInfoDialog mid = new MembershipInfoDialog(
			DirectorSettingsDialog.getInstance(), 
			entryLabels);

			mid.setFocusedEntry(0);

			if (credentials!=null) {
				mid.setUserId(credentials.userName);
				mid.setPassword(credentials.password);
			}
			
			// After an invalid entry, the serial number field is shown selected and focused so the
			// user can retype it.
			if (serialNumber!=null) {
				mid.setEntryValue(DirectorSettings.getUIStrings().getText("SerialNumberLabel"), serialNumber);
				mid.setEntrySelected(DirectorSettings.getUIStrings().getText("SerialNumberLabel"), serialNumberInvalid);
				if (serialNumberInvalid == true) {
					mid.entryFields[0].requestFocus();
					mid.entryFields[0].selectAll();
				}
			}
			
			mid.setVisible(true);
			// Button 1 is OK, 2 and 3 are cancel or dismiss, and any other value also cancels.
			if (mid.buttonPressed == 1) { // OK
				credentials = mid.getCredentials();
				//we also need to check for an invalid Serial Number, and force them to enter a valid one instead...				
				serialNumber = mid.getEntryValue(DirectorSettings.getUIStrings().getText("SerialNumberLabel"));
				if (serialNumber!=null) {
					// An empty serial number entry counts as none, and the method returns without
					// checking its format.
					if (serialNumber.length()==0) {
						serialNumber = null;
					}
				}
				
				if (serialNumber!=null) {
					// An invalid format shows an error and loops again with the typed value kept;
					// only a format that passes SerialNumber.verify lets the method return with a
					// serial number.
					boolean serialNumberFormatIsValid = (SerialNumber.verify( serialNumber ) );
					if (!serialNumberFormatIsValid) {
						JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), 
								DirectorSettings.getUIStrings().getText("InvalidSerialNumberError"),
								AppContext.getPdsName(), 
								JOptionPane.ERROR_MESSAGE);
						serialNumberInvalid = true;
					} else {
						return;
					}
				} else {
					return;
				}
			} else if ( (mid.buttonPressed == 2) || (mid.buttonPressed == 3) ) { // cancelled or dismissed
				// The "CANCELLED" message is what importCustomizationData maps to status 32768.
				throw new Exception("CANCELLED");
			} else {
				Logger.log(Level.FINER, "got unexpected button press: " + mid.buttonPressed);
				throw new Exception("CANCELLED");
			}
		}
	}
	
	/**
	 * Reads the multi-language config flag; any error, including a missing key, counts as
	 * disabled.
	 */
	public static boolean isFeatureEnabled() {
		try {
			return Config.getService().getBoolean(ConfigSettings.enableRqmMultiLang);
		} catch (Throwable t) {
			return false;
		}
	}	

}
