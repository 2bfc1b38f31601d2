/*
 * Builds the single XML document that drives the remote queue monitor page. A caller fills in
 * session, user, paging and sort values through the setters and registers job collections, then
 * calls getXml to assemble everything into one string. Nearly every label, colour and URL is
 * looked up from the shared PrintPortalTextStrings instance using the language field, which starts
 * as en_US and changes only through setLanguage. getXml appends scalar elements first, then a
 * language list sorted with LanguageComparator2, then the jobs of each registered collection, then
 * printers read from a fresh PrinterMap. The help-site prefix is cached per instance after its
 * first computation, while text strings are fetched again on every getter call.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.session.SessionRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class XmlRemoteQueueMonitor {
   /**
    * Job collections registered through addJobSource; getXml walks them in insertion order and
    * emits every job each one returns.
    */
   private List<PrintJobCollection> jobSources = new ArrayList<PrintJobCollection>();
   private List<PrinterFaxCollection> printerSources = new ArrayList<PrinterFaxCollection>();
   /**
    * Paging and sort values are held as strings and copied into the XML as given, with no parsing
    * or range checks in this class.
    */
   private String numPrintJobs;
   private String currentJobs;
   /**
    * Default page size; setMaxJobsPerPage keeps the current value when handed null or an empty
    * string.
    */
   private String maxJobsPerPage = "10";
   private String sessionId;
   private String product;
   private String sortPrinter;
   private String sortName;
   private String userId;
   private String permission;
   /**
    * Filled in by getHelpSitePrefix3 on first use; null means the prefix has not been computed yet
    * for this instance.
    */
   private String helpSitePrefix;
   /**
    * Key for every text lookup in this class; it starts as en_US and only setLanguage replaces it.
    */
   private String language = "en_US";
   
   public XmlRemoteQueueMonitor() {
      init();
   }
   
   public void setLanguage(String language) {
      // A null argument leaves the current language in place, so this setter can never make the
      // field null; an equal value is simply not reassigned.
      if (language != null && !this.language.equals(language)) {
         this.language = language;               
      }
   }
   
   private void init() {
   }
   
   /**
    * Pass through
    */
   public static void refreshCache() {
      // Resets the shared PrintPortalTextStrings instance that every text getter here reads from;
      // it touches no field of any monitor object.
      PrintPortalTextStrings.getInstance().reset();
   }

   public void addJobSource(PrintJobCollection pjc) {
      jobSources.add(pjc);
   }
   
   public void addPrinterSource(PrinterFaxCollection pfc) {
      printerSources.add(pfc);
   }
   
   public String getNumPrintJobs() {
      return numPrintJobs;
   }

   public void setNumPrintJobs(String numPrintJobs) {
      // Stored and later emitted as the num-printjobs element exactly as set, including null.
      this.numPrintJobs = numPrintJobs;
   }

   public String getCurrentJobs() {
      return currentJobs;
   }
   
   public void setCurrentJobs(String currentJobs) {
      this.currentJobs = currentJobs;
   }

   public String getMaxJobsPerPage() {
      return maxJobsPerPage;
   }

   public void setMaxJobsPerPage(String maxJobsPerPage) {
      // Null or empty input is ignored, so the previous value, initially 10, stays in effect.
      if (maxJobsPerPage != null && maxJobsPerPage.length() > 0) {
         this.maxJobsPerPage = maxJobsPerPage;
      }
   }
   
   public void setSortName(String sortName) {
      this.sortName = sortName;
   }
   
   public String getSortName() {
      return sortName;
   }
   
   public String getSessionId() {
      return sessionId;
   }

   public String getSessionStatusMessage() {
      // Reads the sessionStatusMessage attribute of the session registered under the stored
      // sessionId. A missing attribute becomes an empty string, so the session-status-message
      // element is not given null from here.
      String msg = (String)SessionRegistry.getInstance().getSession(getSessionId()).getAttribute("sessionStatusMessage");
      return msg == null ? "" : msg;
   }
   
   public void setSessionId(String sessionId) {
      // getSessionStatusMessage, and through it getXml, looks the session up by this value.
      this.sessionId = sessionId;
   }
   
   /**
    * Set the product (e.g. MFP) checked by isMfp().
    * @param product the application-specific product
    */
   public void setProduct(String product) {
      this.product = product;
   }
   
   public void setSortPrinter(String sortPrinter) {
      this.sortPrinter = sortPrinter;
   }
   
   public String getSortPrinter() {
      return sortPrinter;
   }
   
   public void setUserId(String userId) {
      this.userId = userId;
   }
   
   public String getUserId() {
      return userId;
   }
   
   public void setPermission(String perm) {
      this.permission = perm;
   }
   
   public String getPermission() {
      return permission;
   }
   
   public boolean isMfp() {
      // Matches product case-insensitively against four MFP variants; null or any other value
      // gives false. getXml passes the result to each job's getTruncatedDocName.
      if (product == null) {
         return false;
      } else if (product.equalsIgnoreCase("MFP") || product.equalsIgnoreCase("MFP EMail") || product.equalsIgnoreCase("MFP PTID") || product.equalsIgnoreCase("MFP Release Code")) {
         return true;
      }
      return false;
   }
   
   public String getHistoryText() {	   
   	try {
         // The result is note + space + interval + space + unit + period; for example, an interval
         // of 1 picks the singular QueueMonitorPageHistoryTime string and an interval of 3 picks
         // the plural QueueMonitorPageHistoryTimes string.
         ConfigSettings settings = Config.getService();
	   	   
   		// The interval is read before the enable flag is checked, so a failure reading it lands in
   		// the catch blocks even when purging is off.
   		int historyTime = settings.getInt(ConfigSettings.abandonedJobPurgeInterval);
	   	   
   		// With abandoned-job purging disabled the method returns null, and getXml passes that
   		// straight to the history element.
   		if (!settings.getBoolean(ConfigSettings.enableAbandonedJobPurge)) {
   			return null;
   		}
   		
   		return getQueueMonitorPageHistoryNote() + " " + historyTime + " " + ((historyTime == 1) ? getQueueMonitorPageHistoryTime() : getQueueMonitorPageHistoryTimes()) + ".";
   	} catch (Exception e) {
   		return null;
   	} catch (Throwable t) {
   		AppContext.shutdown(false);
   	}
   	return null;
   }
   
   private static final char HYPHEN = '-';
   
   public String getHelpSitePrefix3() {
      // Computed once per instance: later calls return the cached value without reading the
      // environment name or logging again.
      if (helpSitePrefix == null) {
        // Example: an environment name of Staging becomes staging, then staging- once the hyphen
        // is added; an empty name stays empty, so no lone hyphen is produced.
        helpSitePrefix = AppContext.getInstance().getEnvironmentName().toLowerCase();

        Logger.log(Level.FINER, "getHelpSitePrefix() fetched help site: " + helpSitePrefix);
        if (helpSitePrefix.length() > 0) {
           helpSitePrefix += HYPHEN;
        }
        Logger.log(Level.FINER, "... returning prefix value: " + helpSitePrefix);
      }
      return helpSitePrefix;
   }
   
   public String getHomePageTitle() {
      // The text getters below follow this pattern: fetch the string for the current language and
      // a fixed key from the shared PrintPortalTextStrings instance, and return it without the
      // en_US fallback that getPortalUrl applies.
      return PrintPortalTextStrings.getInstance().getString(language, "HomePageTitle"); 
   }
   
   public String getHomePageWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "HomePageWelcome"); 
   }
   
   public String getMemberLogInPrompt() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberLogInPrompt"); 
   }
   
   public String getPublicLogInPrompt() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicLogInPrompt");
   }
   
   public String getOperatorLogInPrompt() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorLogInPrompt");
   }
   
   public String getAdministratorLogInPrompt() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdministratorLogInPrompt");
   }
   
   public String getMainPageMemberLoginButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "MainPageMemberLoginButtonAltText");
   }
   
   public String getMainPagePublicLoginButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "MainPagePublicLoginButtonAltText");
   }
   
   public String getMainPageOperatorLoginButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "MainPageOperatorLoginButtonAltText");
   }
   
   public String getAdministratorLogin() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdministratorLogin");
   }
   
   public String getMemberPageTitle() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPageTitle"); 
   }
   
   public String getMemberPageWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPageWelcome");
   }
   
   public String getMemberPageEmail() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPageEmail");
   }
   
   public String getMemberPagePassword() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPagePassword");
   }
   
   public String getMemberPagePasswordHint() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPagePasswordHint");
   }
   
   public String getMemberPageBoilerplate() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPageBoilerplate");
   }
   
   public String getMemberPageNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPageNote");
   }
   
   public String getMemberPageLoginButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "MemberPageLoginButtonAltText");
   }
   
   public String getPublicPageTitle() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPageTitle");
   }
   
   public String getPublicPageWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPageWelcome");
   }
   
   public String getPublicPagePrintReference() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPagePrintReference");
   }
   
   public String getPublicPagePrintRefBoilerplate1() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPagePrintRefBoilerplate1");
   }
   
   public String getPublicPagePrintRefBoilerplate2() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPagePrintRefBoilerplate2");
   }
   
   public String getPublicPageFindButtonLabel() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPageFindButtonLabel");
   }
   
   public String getPublicPageNote1() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPageNote1");
   }
   
   public String getPublicPageNote2() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPageNote2");
   }
   
   public String getPublicPageFindButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "PublicPageFindButtonAltText");
   }
 
   public String getOperatorPageTitle() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPageTitle");
   }
   
   public String getOperatorPageWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPageWelcome");
   }
   
   public String getOperatorPageUserID() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPageUserID");
   }
   
   public String getOperatorPagePassword() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPagePassword");
   }
   
   public String getOperatorPagePasswordHint() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPagePasswordHint");
   }
   
   public String getOperatorPageBoilerplate() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPageBoilerplate");
   }
   
   public String getOperatorPageNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPageNote");
   }
   
   public String getOperatorPageLoginButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "OperatorPageLoginButtonAltText");
   }
   
   public String getAdminLoginTitle() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginTitle");
   }
   
   public String getAdminLoginWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginWelcome");
   }
   
   public String getAdminLoginUserID() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginUserID");
   }
   
   public String getAdminLoginPassword() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginPassword");
   }
   
   public String getAdminLoginPasswordHint() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginPasswordHint");
   }
   
   public String getAdminLoginBoilerplate() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginBoilerplate");
   }
   
   public String getAdminLoginNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginNote");
   }
   
   public String getAdminLoginButtonAltText() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminLoginButtonAltText");
   }
   
   public String getAdminPageTitle() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminPageTitle");
   }
   
   public String getAdminPageWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminPageWelcome");
   }
   
   public String getAdminPageUserID() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminPageUserID");
   }
   
   public String getAdminPagePassword() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminPagePassword");
   }
   
   public String getAdminPageHelp() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminPageHelp");
   }
   
   public String getAdminPageLogout() {
      return PrintPortalTextStrings.getInstance().getString(language, "AdminPageLogout");
   }
   
   public String getQueueMonitorPageTitle() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageTitle");
   }
   
   public String getQueueMonitorPageWelcome() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageWelcome");
   }
   
   public String getQueueMonitorPageCurrentOperator() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageCurrentOperator");
   }
   
   public String getQueueMonitorPageSortNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageSortNote");
   }
   
   public String getQueueMonitorPageSelectNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageSelectNote");
   }
   
   public String getQueueMonitorPageHelp() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageHelp");
   }
   
   public String getQueueMonitorPageLogout() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageLogout");
   }
   
   public String getQueueMonitorPageJobs() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageJobs");
   }
   
   public String getQueueMonitorPageOf() {
      // Pads the localised word with one space on each side; for example, a stored of becomes " of
      // ".
      return " " + PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageOf") + " ";
   }
   
   public String getQueueMonitorPagePrevious() {
      // replaceAll treats 10 as a regex and removes every occurrence, so "Previous 10" becomes
      // "Previous " with its trailing space kept, and 100 becomes 0.
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPagePrevious").replaceAll("10", "");
   }
   
   public String getQueueMonitorPageNext() {
      // Same removal as getQueueMonitorPagePrevious: every 10 in the Next string is deleted and
      // any surrounding spaces are left.
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageNext").replaceAll("10", "");
   }
   
   public String getQueueMonitorPageReference() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageReference");
   }
   
   public String getQueueMonitorPageDocumentName() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageDocumentName");
   }
   
   public String getQueueMonitorPageSize() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageSize");
   }
   
   public String getQueueMonitorPageTime() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageTime");
   }
   
   public String getQueueMonitorPagePages() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPagePages");
   }
   
   public String getQueueMonitorPagePrinterid() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPagePrinterid");
   }
   
   public String getQueueMonitorPageOwner() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageOwner");
   }

   public String getQueueMonitorPageStatus() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageStatus");
   }
   
   public String getQueueMonitorPageJobid() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageJobid");
   }
   
   public String getQueueMonitorPageReprints() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageReprints");
   }
   
   public String getQueueMonitorPageRefresh() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageRefresh");
   }
   
   public String getQueueMonitorPagePrint() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPagePrint");
   }
   
   public String getQueueMonitorPageDelete() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageDelete");
   }
   
   public String getQueueMonitorPageDeleteAll() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageDeleteAll");
   }
   
   public String getQueueMonitorPagePause() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPagePause");
   }
   
   public String getQueueMonitorPageFinishNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageFinishNote");
   }
   
   public String getQueueMonitorPageHeaderColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageHeaderColour");
   }
   
   public String getQueueMonitorPageHeaderTextColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageHeaderTextColour");
   }
   
   public String getQueueMonitorPageHistoryNote() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageHistoryNote");
   }
   
   public String getQueueMonitorPageHistoryTime() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageHistoryTime");
   }
   
   public String getQueueMonitorPageHistoryTimes() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorPageHistoryTimes");
   }
   
   public String getPortalUrl() {
      String portalUrl = PrintPortalTextStrings.getInstance().getString(language, "PortalURL");
      // Falls back to the en_US PortalURL when the current language has none or an empty one; the
      // en_US value is returned as is, even if it is also empty.
      if (portalUrl == null || portalUrl.length() == 0) {
         portalUrl = PrintPortalTextStrings.getInstance().getString("en_US", "PortalURL");
      }
      return portalUrl;
   }
   
   public String getBannerColour() {
      // Colour values here and in the colour getters below are lower-cased, so a stored #FFCC00
      // reaches the XML as #ffcc00; calling toLowerCase requires a non-null string.
      return PrintPortalTextStrings.getInstance().getString(language, "BannerColour").toLowerCase();
   }
   
   public String getBannerBorderColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "BannerBorderColour").toLowerCase();
   }
   
   public String getBannerTextColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "BannerTextColour").toLowerCase();
   }
   
   public String getPrimaryColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "PrimaryColour").toLowerCase();
   }
   
   public String getPrimaryTextColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "PrimaryTextColour").toLowerCase();
   }
   
   public String getSecondaryColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "SecondaryColour").toLowerCase();
   }
   
   public String getSecondaryTextColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "SecondaryTextColour").toLowerCase();
   }
   
   public String getQueueMonitorColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorColour").toLowerCase();
   }
   
   public String getQueueMonitorTextColour() {
      return PrintPortalTextStrings.getInstance().getString(language, "QueueMonitorTextColour").toLowerCase();
   }
   
   public String getSubmitJob() {
      // One trailing space is appended here and in the two PrivacyRelease getters and
      // getPrintDeliveryStation; getAvailableHere appends none.
      return PrintPortalTextStrings.getInstance().getString(language, "SubmitJob") + " ";
   }
   
   public String getPrivacyReleaseMemb() {
      return PrintPortalTextStrings.getInstance().getString(language, "PrivacyReleaseMemb") + " ";
   }
   
   public String getPrivacyReleaseNonMemb() {
      return PrintPortalTextStrings.getInstance().getString(language, "PrivacyReleaseNonMemb") + " ";
   }
   
   public String getAvailableHere() {
     return PrintPortalTextStrings.getInstance().getString(language, "AvailableHere");
   }
   
   public String getPrintDeliveryStation() {
      return PrintPortalTextStrings.getInstance().getString(language, "PrintDeliveryStation") + " ";
   }
   
   public String getSecureLogin() {
      return PrintPortalTextStrings.getInstance().getString(language, "SecureLogin");
   }
   
   public String getMainPage() {
      return PrintPortalTextStrings.getInstance().getString(language, "MainPage");
   }
   
   public String getMainPageStatus() {
      // Title-cases the MainPage string, for example main page becomes Main Page; getXml emits
      // both the raw and the converted form.
      return toTitleCase(getMainPage());
   }
   
   public String getCorporateLogoFilename() {
      return PrintPortalTextStrings.getInstance().getString(language, "CorporateLogoFilename");
   }
   
   public String getLanguageName() {
      // Uses LocaleUtil's default locale instead of the language field, so the result does not
      // depend on the language the user selected.
      return PrintPortalTextStrings.getInstance().getString(LocaleUtil.getDefaultLocale(), "LanguageName");
   }
   
   private String getLanguageDisplayName(String languageCode) {
      // Resolution order: the LanguageName text for that code; then the Locale that LocaleUtil
      // knows, named in its own language; then a Locale built from the code's language and country
      // parts. Any Throwable on that last path yields a fixed placeholder name.
      String name = PrintPortalTextStrings.getInstance().getString(languageCode, "LanguageName");
      if (name != null && name.length() != 0) {
         return name;
      } else {
         Locale locale = LocaleUtil.getLocale(languageCode);
         if (locale == null) {
            try {
               String language = LocaleUtil.getLanguage(languageCode);
               String country = LocaleUtil.getCountry(languageCode);
               // getDisplayName(locale) renders the name in the locale's own language; for
               // example, language fr with country FR gives français (France).
               locale = new Locale(language, country);
               return locale.getDisplayName(locale);
            } catch (Throwable t) {
               return "*unsupported language name*";
            }
         } else {
            return locale.getDisplayName(locale);
         }
      }
   }

   /* Returns "1" if the language is the currently selected one, "0" otherwise */
   public String isLanguageSelected(String languageCode) {
      // The results are the strings 1 and 0 because they are written straight into each language's
      // selected element; a null language is treated as en_US.
      if (language == null) {
         return "en_US".equals(languageCode) ? "1" : "0";
      }
      return language.equals(languageCode) ? "1" : "0";
   }
   
   /* Capitalizes the first letter of each whitespace-separated word */
   private String toTitleCase(String s) {
      // Splitting uses StringTokenizer's default whitespace delimiters, so runs of spaces and tabs
      // collapse: "  main   page " comes back as Main Page.
      List<String> words = new ArrayList<String>();
      try {
         StringTokenizer st = new StringTokenizer(s);
         while (st.hasMoreTokens()) {
            // the next token
            String next = st.nextToken();
            
            // add to the list object for processing
            try {
               words.add(next);
            } catch (NullPointerException e) {
               Logger.log(Level.FINER, e.getMessage(), e);
            }
         }
         // Blank input such as three spaces has no tokens and is returned unchanged, spaces and
         // all.
         if (words.size() == 0) {
            // no tokens found
            return s;
         }
         
      } catch (IllegalArgumentException ia) {
         // A null input makes the tokenizer constructor throw NullPointerException, which the
         // general Exception handler below catches and logs; the word list then stays empty.
         Logger.log(Level.FINER, ia.getMessage(), ia);
      } catch (Exception e) {
         // handle exceptions
         Logger.log(Level.FINER, "Exception caught: " + e.getMessage());
      }

      // The list is empty at this point only after a caught exception, for example on null input;
      // the loop then does nothing and the method returns an empty string.
      StringBuilder sBuilder = new StringBuilder(1024);
      // get the size of the ArrayList
      int size = words.size();
      for (int i = 0; i < size; i++) {
         // get the next string in the Arraylist
         String str = words.get(i);
         // Only the first letter of a longer word is upper-cased and the rest is kept, so page
         // becomes Page and mAIN becomes MAIN; a one-character word is upper-cased whole, so a
         // becomes A.
         if (str.length() > 1) {
            // upper-case the first letter, keep the rest as is
            String first = str.substring(0, 1).toUpperCase();
            String rest  = str.substring(1, str.length());
            
            // append with the converted case
            sBuilder.append(first);
            sBuilder.append(rest);
         } else {
        	 sBuilder.append(str.toUpperCase());
         }
         // Stores the original, unconverted word back into the list; the converted text exists
         // only in the builder.
         words.set(i, str);
         // space between the words
         sBuilder.append(" ");
      }
      // trim drops the single space appended after the last word.
      return sBuilder.toString().trim();
   }

   /**
    * Tag constants for the document; the root element is spelled XmlRemoteQueuemonitor with a
    * lower-case m, and because XML names are case-sensitive, readers must use that exact spelling.
    */
   private static final String XML_VERSION_FORMAT           = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
   private static final String OPENING_XMLREMOTEQUEUEMONITOR_TAG = "<XmlRemoteQueuemonitor>";
   private static final String CLOSING_XMLREMOTEQUEUEMONITOR_TAG = "</XmlRemoteQueuemonitor>";

   private static final String OPENING_PRINTJOB_COLLECTION_TAG  = "<printjob-collection>";
   private static final String CLOSING_PRINTJOB_COLLECTION_TAG  = "</printjob-collection>";
   private static final String OPENING_SINGLE_JOB_TAG            = "<single-job>";
   private static final String CLOSING_SINGLE_JOB_TAG            = "</single-job>";

   private static final String OPENING_LANGUAGE_COLLECTION_TAG  = "<language-collection>";
   private static final String CLOSING_LANGUAGE_COLLECTION_TAG  = "</language-collection>";
   private static final String OPENING_SINGLE_LANGUAGE_TAG       = "<single-language>";
   private static final String CLOSING_SINGLE_LANGUAGE_TAG       = "</single-language>";

   private static final String OPENING_PRINTERLIST_COLLECTION_TAG  = "<printerlist-collection>";
   private static final String CLOSING_PRINTERLIST_COLLECTION_TAG  = "</printerlist-collection>";
   private static final String OPENING_SINGLE_PRINTER_TAG       = "<single-printer>";
   private static final String CLOSING_SINGLE_PRINTER_TAG       = "</single-printer>";

   public String getXml() {
      // Elements are appended in a fixed order: scalar settings and labels, then languages, then
      // jobs, then printers. Every value goes through XmlUtil.toElement with its tag name.
      StringBuilder xml = new StringBuilder(16384);

      xml.append(XML_VERSION_FORMAT);
      // newline
      xml.append("\r\n");
      xml.append(OPENING_XMLREMOTEQUEUEMONITOR_TAG);
      xml.append(XmlUtil.toElement("userid", getUserId()));
      xml.append(XmlUtil.toElement("permission", getPermission()));
      // getHistoryText passes null here when purging is disabled or its lookup fails.
      xml.append(XmlUtil.toElement("history", getHistoryText()));
      xml.append(XmlUtil.toElement("session-iD", getSessionId()));
      xml.append(XmlUtil.toElement("session-status-message", getSessionStatusMessage()));
      xml.append(XmlUtil.toElement("num-printjobs", getNumPrintJobs()));
      xml.append(XmlUtil.toElement("currentjobs", getCurrentJobs()));
      xml.append(XmlUtil.toElement("max-jobs-per-page", getMaxJobsPerPage()));
      xml.append(XmlUtil.toElement("sort-printer", getSortPrinter()));
      xml.append(XmlUtil.toElement("sort-name", getSortName()));
      // The first call on an instance fills the help-site prefix cache that later calls reuse.
      xml.append(XmlUtil.toElement("help-site-prefix", getHelpSitePrefix3()));
      xml.append(XmlUtil.toElement("portalurl", getPortalUrl()));
      xml.append(XmlUtil.toElement("bannercolour", getBannerColour()));
      xml.append(XmlUtil.toElement("bannerbordercolour", getBannerBorderColour()));
      xml.append(XmlUtil.toElement("bannertextcolour", getBannerTextColour()));
      xml.append(XmlUtil.toElement("primarycolour", getPrimaryColour()));
      xml.append(XmlUtil.toElement("primarytextcolour", getPrimaryTextColour()));
      xml.append(XmlUtil.toElement("secondarycolour", getSecondaryColour()));
      xml.append(XmlUtil.toElement("secondarytextcolour", getSecondaryTextColour()));
      xml.append(XmlUtil.toElement("queuemonitorcolour", getQueueMonitorColour()));
      xml.append(XmlUtil.toElement("queuemonitortextcolour", getQueueMonitorTextColour()));
      xml.append(XmlUtil.toElement("memberpagetitle", getMemberPageTitle()));
      xml.append(XmlUtil.toElement("memberpagewelcome", getMemberPageWelcome()));
      xml.append(XmlUtil.toElement("memberpageboilerplate", getMemberPageBoilerplate()));
      xml.append(XmlUtil.toElement("memberpagenote", getMemberPageNote()));
      xml.append(XmlUtil.toElement("memberpageemail", getMemberPageEmail()));
      xml.append(XmlUtil.toElement("memberpagepassword", getMemberPagePassword()));
      xml.append(XmlUtil.toElement("memberpagepasswordhint", getMemberPagePasswordHint()));
      xml.append(XmlUtil.toElement("memberpageloginbuttonalttext", getMemberPageLoginButtonAltText()));
      xml.append(XmlUtil.toElement("homepagetitle", getHomePageTitle()));
      xml.append(XmlUtil.toElement("homepagewelcome", getHomePageWelcome()));
      xml.append(XmlUtil.toElement("memberloginprompt", getMemberLogInPrompt()));
      xml.append(XmlUtil.toElement("publicloginprompt", getPublicLogInPrompt()));
      xml.append(XmlUtil.toElement("operatorloginprompt", getOperatorLogInPrompt()));
      xml.append(XmlUtil.toElement("administratorloginprompt", getAdministratorLogInPrompt()));
      xml.append(XmlUtil.toElement("mainpagememberloginbuttonalttext", getMainPageMemberLoginButtonAltText()));
      xml.append(XmlUtil.toElement("mainpagepublicloginbuttonalttext", getMainPagePublicLoginButtonAltText()));
      xml.append(XmlUtil.toElement("mainpageoperatorloginbuttonalttext", getMainPageOperatorLoginButtonAltText()));
      xml.append(XmlUtil.toElement("publicpagetitle", getPublicPageTitle()));
      xml.append(XmlUtil.toElement("publicpagewelcome", getPublicPageWelcome()));
      xml.append(XmlUtil.toElement("publicpageprintreference", getPublicPagePrintReference()));
      xml.append(XmlUtil.toElement("publicpageprintrefboilerplate1", getPublicPagePrintRefBoilerplate1()));
      xml.append(XmlUtil.toElement("publicpageprintrefboilerplate2", getPublicPagePrintRefBoilerplate2()));
      xml.append(XmlUtil.toElement("publicpagefindbuttonlabel", getPublicPageFindButtonLabel()));
      xml.append(XmlUtil.toElement("publicpagenote1", getPublicPageNote1()));
      xml.append(XmlUtil.toElement("publicpagenote2", getPublicPageNote2()));
      xml.append(XmlUtil.toElement("publicpagefindbuttonalttext", getPublicPageFindButtonAltText()));
      xml.append(XmlUtil.toElement("operatorpagetitle", getOperatorPageTitle()));
      xml.append(XmlUtil.toElement("operatorpagewelcome", getOperatorPageWelcome()));
      xml.append(XmlUtil.toElement("operatorpageboilerplate", getOperatorPageBoilerplate()));
      xml.append(XmlUtil.toElement("operatorpagenote", getOperatorPageNote()));
      xml.append(XmlUtil.toElement("operatorpageuserid", getOperatorPageUserID()));
      xml.append(XmlUtil.toElement("operatorpagepassword", getOperatorPagePassword()));
      xml.append(XmlUtil.toElement("operatorpagepasswordhint", getOperatorPagePasswordHint()));
      xml.append(XmlUtil.toElement("operatorpageloginbuttonalttext", getOperatorPageLoginButtonAltText()));
      xml.append(XmlUtil.toElement("adminlogintitle", getAdminLoginTitle()));
      xml.append(XmlUtil.toElement("adminloginwelcome", getAdminLoginWelcome()));
      xml.append(XmlUtil.toElement("adminloginboilerplate", getAdminLoginBoilerplate()));
      xml.append(XmlUtil.toElement("adminloginnote", getAdminLoginNote()));
      xml.append(XmlUtil.toElement("adminloginuserid", getAdminLoginUserID()));
      xml.append(XmlUtil.toElement("adminloginpassword", getAdminLoginPassword()));
      xml.append(XmlUtil.toElement("adminloginpasswordhint", getAdminLoginPasswordHint()));
      xml.append(XmlUtil.toElement("adminloginbuttonalttext", getAdminLoginButtonAltText()));
      xml.append(XmlUtil.toElement("adminpagetitle", getAdminPageTitle()));
      xml.append(XmlUtil.toElement("adminpagewelcome", getAdminPageWelcome()));
      xml.append(XmlUtil.toElement("adminpageuserid", getAdminPageUserID()));
      xml.append(XmlUtil.toElement("adminpagepassword", getAdminPagePassword()));
      xml.append(XmlUtil.toElement("adminpagehelp", getAdminPageHelp()));
      xml.append(XmlUtil.toElement("adminpagelogout", getAdminPageLogout()));
      xml.append(XmlUtil.toElement("queuemonitorpagetitle", getQueueMonitorPageTitle()));
      xml.append(XmlUtil.toElement("queuemonitorpagewelcome", getQueueMonitorPageWelcome()));
      xml.append(XmlUtil.toElement("queuemonitorpagecurrentoperator", getQueueMonitorPageCurrentOperator()));
      xml.append(XmlUtil.toElement("queuemonitorpagesortnote", getQueueMonitorPageSortNote()));
      xml.append(XmlUtil.toElement("queuemonitorpageselectnote", getQueueMonitorPageSelectNote()));
      xml.append(XmlUtil.toElement("queuemonitorpagehelp", getQueueMonitorPageHelp()));
      xml.append(XmlUtil.toElement("queuemonitorpagelogout", getQueueMonitorPageLogout()));
      xml.append(XmlUtil.toElement("queuemonitorpagejobs", getQueueMonitorPageJobs()));
      xml.append(XmlUtil.toElement("queuemonitorpageof", getQueueMonitorPageOf()));
      xml.append(XmlUtil.toElement("queuemonitorpageprevious", getQueueMonitorPagePrevious()));
      xml.append(XmlUtil.toElement("queuemonitorpagenext", getQueueMonitorPageNext()));
      xml.append(XmlUtil.toElement("queuemonitorpagereference", getQueueMonitorPageReference()));
      xml.append(XmlUtil.toElement("queuemonitorpagedocumentname", getQueueMonitorPageDocumentName()));
      xml.append(XmlUtil.toElement("queuemonitorpagesize", getQueueMonitorPageSize()));
      xml.append(XmlUtil.toElement("queuemonitorpagetime", getQueueMonitorPageTime()));
      xml.append(XmlUtil.toElement("queuemonitorpagepages", getQueueMonitorPagePages()));
      xml.append(XmlUtil.toElement("queuemonitorpageprinterid", getQueueMonitorPagePrinterid()));
      xml.append(XmlUtil.toElement("queuemonitorpageowner", getQueueMonitorPageOwner()));
      xml.append(XmlUtil.toElement("queuemonitorpagestatus", getQueueMonitorPageStatus()));
      xml.append(XmlUtil.toElement("queuemonitorpagejobid", getQueueMonitorPageJobid()));
      xml.append(XmlUtil.toElement("queuemonitorpagereprints", getQueueMonitorPageReprints()));
      xml.append(XmlUtil.toElement("queuemonitorpagerefresh", getQueueMonitorPageRefresh()));
      xml.append(XmlUtil.toElement("queuemonitorpageprint", getQueueMonitorPagePrint()));
      xml.append(XmlUtil.toElement("queuemonitorpagedelete", getQueueMonitorPageDelete()));
      xml.append(XmlUtil.toElement("queuemonitorpagedeleteall", getQueueMonitorPageDeleteAll()));
      xml.append(XmlUtil.toElement("queuemonitorpagepause", getQueueMonitorPagePause()));
      xml.append(XmlUtil.toElement("queuemonitorpagefinishnote", getQueueMonitorPageFinishNote()));
      xml.append(XmlUtil.toElement("queuemonitorpageheadercolour", getQueueMonitorPageHeaderColour()));
      xml.append(XmlUtil.toElement("queuemonitorpageheadertextcolour", getQueueMonitorPageHeaderTextColour()));
      xml.append(XmlUtil.toElement("submitjob", getSubmitJob()));
      xml.append(XmlUtil.toElement("privacyreleasememb", getPrivacyReleaseMemb()));
      xml.append(XmlUtil.toElement("privacyreleasenonmemb", getPrivacyReleaseNonMemb()));
      xml.append(XmlUtil.toElement("availablehere", getAvailableHere()));
      xml.append(XmlUtil.toElement("securelogin", getSecureLogin()));
      xml.append(XmlUtil.toElement("administratorlogin", getAdministratorLogin()));
      xml.append(XmlUtil.toElement("printdeliverystation", getPrintDeliveryStation()));
      xml.append(XmlUtil.toElement("mainpage", getMainPage()));
      xml.append(XmlUtil.toElement("mainpagestatus", getMainPageStatus()));
      xml.append(XmlUtil.toElement("corporatelogofilename", getCorporateLogoFilename()));
      // Written as 1 or 0 depending on LocaleUtil.hasMultipleLocales.
      xml.append(XmlUtil.toElement("multiple-languages-enabled", LocaleUtil.hasMultipleLocales() ? "1" : "0"));
      xml.append(XmlUtil.toElement("default-language-name", getLanguageName()));
      // The raw language field, for example en_US, which matches the code of the entry marked
      // selected 1 below.
      xml.append(XmlUtil.toElement("language-selected", language));
      
      // language-collection
      xml.append(OPENING_LANGUAGE_COLLECTION_TAG);
      // Collections.sort below reorders this list in place; LanguageComparator2 moves en_US to the
      // front and orders the other codes by compareTo.
      List<String> supportedLanguages = LocaleUtil.getTopTwoLocales();

      // en_US will appear first in the list
      Collections.sort(supportedLanguages, new LanguageComparator2(this));
      // get information for each supported language
      for (String lang : supportedLanguages) {
         xml.append(OPENING_SINGLE_LANGUAGE_TAG);
         // Each entry carries its code, a display name from getLanguageDisplayName and a 1 or 0
         // flag; for example, code de_DE gets selected 0 while en_US is the active language.
         xml.append(XmlUtil.toElement("code", lang));
         xml.append(XmlUtil.toElement("name", getLanguageDisplayName(lang)));
         xml.append(XmlUtil.toElement("selected", isLanguageSelected(lang)));
         xml.append(CLOSING_SINGLE_LANGUAGE_TAG);
      }
      xml.append(CLOSING_LANGUAGE_COLLECTION_TAG);
      // </language-collection>

      if (jobSources != null) {
         // An empty jobSources list still produces the opening and closing collection tags with
         // nothing between them.
         xml.append(OPENING_PRINTJOB_COLLECTION_TAG);
         for (PrintJobCollection pjc : jobSources) {
            // Jobs are emitted source by source in registration order, and within a source in the
            // order getJobs returns them.
            for (PrintJobInfo job : pjc.getJobs()) {
               xml.append(OPENING_SINGLE_JOB_TAG);
               // Element names here do not follow the job fields: requestname holds the owner, dir
               // the reference, owner the printer id and pages the job alias. Readers of the XML
               // see only these tag names.
               xml.append(XmlUtil.toElement("requestid", job.getJobId()));
               xml.append(XmlUtil.toElement("requestname", job.getOwner()));
               xml.append(XmlUtil.toElement("documentname", job.getTruncatedDocName(isMfp())));
               xml.append(XmlUtil.toElement("size", job.getSize()));
               xml.append(XmlUtil.toElement("time", job.getTime()));
               xml.append(XmlUtil.toElement("dir", job.getReference()));
               xml.append(XmlUtil.toElement("owner", job.getPrinterId()));
               xml.append(XmlUtil.toElement("status", job.getStatus()));
               xml.append(XmlUtil.toElement("pages", job.getJobAlias()));
               // enablecheckbox carries the job's delete-disabled value exactly as returned.
               xml.append(XmlUtil.toElement("enablecheckbox", job.getDeleteDisabled()));
               xml.append(CLOSING_SINGLE_JOB_TAG);
            }
         }
         xml.append(CLOSING_PRINTJOB_COLLECTION_TAG);
      }
      List<Printer> printerList = null;
      try {
    	 // A new PrinterMap is built on every call; any Throwable while building it or reading its
    	 // printers is logged at FINE and leaves printerList null, so the whole printer section is
    	 // left out.
    	 PrinterMap printersDirect = new PrinterMap(true);
         printerList = new ArrayList<Printer>(printersDirect.getPrinters().values());
      } catch (Throwable t) {
         Logger.log(Level.FINE, "During XmlRemoteQueueMonitor.getXML(), caught " + t.getClass().getName() + " - " + t.getMessage());
      }

      if (printerList != null) {
         // Printers are output in their natural ordering as defined by Printer.
         Collections.sort(printerList);
         // printerlist-collection
         xml.append(OPENING_PRINTERLIST_COLLECTION_TAG);
         for (Printer printer : printerList) {
            xml.append(OPENING_SINGLE_PRINTER_TAG);
            xml.append(XmlUtil.toElement("printeronname", printer.sollavikName));
            xml.append(XmlUtil.toElement("printeronnumber", printer.sollavikNumber));
            xml.append(XmlUtil.toElement("localname", printer.device));
            xml.append(XmlUtil.toElement("privacymodel", printer.privacyPrintingScheme.toString()));
            xml.append(XmlUtil.toElement("anonymity", Integer.toString(printer.anonymityLevel.getValue())));
            // Numeric printer settings are converted with Integer.toString, and enableReprints
            // becomes 1 or 0 like the other flags in this document.
            xml.append(XmlUtil.toElement("enablecheckbox", printer.enableReprints ? "1" : "0"));
            xml.append(XmlUtil.toElement("maxreprint", Integer.toString(printer.maxReprints)));
            xml.append(XmlUtil.toElement("reprintinterval", Integer.toString(printer.reprintInterval)));
            xml.append(CLOSING_SINGLE_PRINTER_TAG);
         }
         xml.append(CLOSING_PRINTERLIST_COLLECTION_TAG);
         // </printerlist-collection>
      }
      // The root is closed after the printer section, whether or not that section was written.
      xml.append(CLOSING_XMLREMOTEQUEUEMONITOR_TAG);
      return xml.toString();
   }
}
