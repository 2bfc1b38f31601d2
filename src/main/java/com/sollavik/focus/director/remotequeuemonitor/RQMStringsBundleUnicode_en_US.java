/*
 * Supplies the US English wording and display settings for the remote queue monitor pages as a
 * fixed table of key and value pairs. The table is returned by the getDefaultContents override of
 * PropertiesResourceBundle, which is the only point where this class meets its parent. Besides
 * user-facing text, the table holds settings stored as strings: hex colours, a logo file name and
 * an empty PortalURL. A lookup by key can therefore return presentation data as well as wording.
 * The Spanish bundle beside it holds the same keys in the same order, so a key added, removed or
 * renamed here needs the matching change there.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The name ends in the language and country pair en_US, the suffix form java.util.ResourceBundle
 * uses to tell locale variants apart. It shares the base name RQMStringsBundleUnicode with the
 * Spanish bundle, which differs only in its suffix. The class declares no fields, so every
 * instance answers with the same table and nothing here depends on call order or on earlier
 * lookups.
 */
public class RQMStringsBundleUnicode_en_US extends PropertiesResourceBundle {

    /**
     * Each call builds a new two-dimensional array, so a caller that changes a row does not alter
     * what the next call returns. Every row holds exactly two elements, the key at index zero and
     * the value at index one. All values here are strings, even though the array type allows any
     * Object. Long sentences are split with the plus operator, but both operands are literals, so
     * Java joins them at compile time into one constant. The split therefore costs nothing at
     * lookup and leaves the stored text identical to a single literal.
     */
    @Override
    protected Object[][] getDefaultContents() {
        // Keys run in code point order up to TimeOut. The StatusLabel_ block follows, with
        // suffixes numbered consecutively from 0 to 27. Several numbers share one label: 2, 13 and
        // 27 all read Printed; 8, 15 and 16 read Deleted; 18, 19 and 20 read Purged. A label
        // therefore cannot be turned back into a single number. PrintDeliveryStation and
        // AfterReboot end in a space, so text appended straight after them stays separated.
        // QueueMonitorPageHistoryTime and QueueMonitorPageHistoryTimes hold the singular and
        // plural forms hour and hours.
        return new Object[][] { 
        		{ "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." },
				{ "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." },
				{ "AdminLoginPassword", "Password:" },
				{ "AdminLoginPasswordHint", "(case-sensitive)" },
				{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" },
				{ "AdminLoginUserID", "Username:" },
				{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In" },
				{ "AdminPageHelp", "HELP" },
				{ "AdminPageLogout", "LOG OUT" },
				{ "AdminPagePassword", "Password:" },
				{ "AdminPageTitle", "Print Delivery Station Administration" },
				{ "AdminPageUserID", "Username:" },
				{ "AdminPageWelcome", "Print Delivery Station Administration" },
				{ "AdministratorLogInPrompt", "Log in with administrator Username and Password to config this print delivery station." },
				{ "AdministratorLogin", "Administrator login" },
				{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },
				{ "AvailableHere", "available here"},
				{ "BannerBorderColour", "#eeeeee" },
				{ "BannerColour", "#ff6600" },
				{ "BannerTextColour", "#ffffff" },
				{ "CorporateLogoFilename", "Logo.gif"},
				{ "HomePageTitle", "Print Delivery Station" },
				{ "HomePageWelcome", "Print Delivery Station" },
				{ "LanguageName", "English" },
				{ "LogOut", "You have logged out." },
				{ "MachineReboot", "The network connection is being restarted, please wait..." },
				{ "MainPage", "main page" },
				{ "MainPageMemberLoginButtonAltText", "Northwind Member Log In" },
				{ "MainPageOperatorLoginButtonAltText", "Operator Log In" },
				{ "MainPagePublicLoginButtonAltText", "Public Printing" },
				{ "MemberLogInPrompt", "Log in with your Northwind Account to securely identify and release your print jobs." },
				{ "MemberPageBoilerplate", "Log in with your Northwind Username and Password." },
				{ "MemberPageEmail", "Username:" },
				{ "MemberPageLoginButtonAltText", "Log In" },
				{ "MemberPageNote", "Once you have logged in, you can release any documents that have been " +
											 "received at this location which belong to you." },
				{ "MemberPagePassword", "Password:" },
				{ "MemberPagePasswordHint", "(case-sensitive)"},
				{ "MemberPageTitle", "Northwind Member Log In" },
				{ "MemberPageWelcome", "Northwind Member Log In" },
				{ "NoJobs", "No jobs found.  Please try again." },
				{ "OperatorLogInPrompt", "Secure access area for designated Operators of this print delivery station."},
				{ "OperatorPageBoilerplate", "Log in with your Print Operator Username and Password.  " +
													  "These are assigned by the administrator of this print delivery station." },
				{ "OperatorPageLoginButtonAltText", "Log In" },
				{ "OperatorPageNote", "This secure operator interface permits full management of all jobs " +
											   "for all printers connected to this server." },
				{ "OperatorPagePassword", "Password:" },
				{ "OperatorPagePasswordHint", "(case-sensitive)"},
				{ "OperatorPageTitle", "Print Queue Operator Log In" },
				{ "OperatorPageUserID", "Username:" },
				{ "OperatorPageWelcome", "Print Queue Operator Log In" },
				{ "PortalURL", "" },
				{ "PrimaryColour", "#ffffff" },
				{ "PrimaryTextColour", "#0000ff" },
				{ "PrintDeliveryStation", "Print Delivery Station " },
				{ "PrivacyReleaseMemb", "Privacy release for Northwind Members is" },
				{ "PrivacyReleaseNonMemb", "Privacy release for non-Northwind Members is" },
				{ "PublicLogInPrompt", "Release your print jobs using a Privacy Release Code, your email address or your job reference number."},
				{ "PublicPageEmail", "String 1:" },
				{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
				{ "PublicPageFindButtonAltText", "Find" },
				{ "PublicPageFindButtonLabel", "Then press this button -->" },
				{ "PublicPageNote1", "Welcome to the Privacy Release page.  Jobs submitted with a privacy option " +
											  "are held securely until they are released."},
				{ "PublicPageNote2", "Unclaimed print jobs are automatically deleted from the system."},
				{ "PublicPagePrintRefBoilerplate1", "If you entered a Privacy Release Code when printing, enter this code " +
															 "to find your print jobs." },
				{ "PublicPagePrintRefBoilerplate2", "If a Privacy Release Code was not entered, enter your email address " +
															 "or print job reference number." },
				{ "PublicPagePrintReference", "Privacy Release Code" },
				{ "PublicPageTitle", "Release My Print Jobs" },
				{ "PublicPageWelcome", "Release My Print Jobs" },
				{ "QueueMonitorColour", "#ffffff" },
				{ "QueueMonitorPageCurrentOperator", "Print jobs for user:" },
				{ "QueueMonitorPageDelete", "delete" },
				{ "QueueMonitorPageDeleteAll", "delete all" },
				{ "QueueMonitorPageDocumentName", "docname"},
				{ "QueueMonitorPageFinishNote", "Be sure to log out when you are finished." },
				{ "QueueMonitorPageHeaderColour", "#0080ff" },
				{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
				{ "QueueMonitorPageHelp", "HELP" },
				{ "QueueMonitorPageHistoryNote", "Jobs left unprinted will be purged after" },
				{ "QueueMonitorPageHistoryTime", "hour" },
				{ "QueueMonitorPageHistoryTimes", "hours" },
				{ "QueueMonitorPageJobid", "job id" },
				{ "QueueMonitorPageJobs", "Jobs:" },
				{ "QueueMonitorPageLogout", "LOG OUT" },
				{ "QueueMonitorPageNext", "Next 10 >>" },
				{ "QueueMonitorPageOf", "of" },
				{ "QueueMonitorPageOwner", "owner" },
				{ "QueueMonitorPagePages", "pages" },
				{ "QueueMonitorPagePause", "pause" },
				{ "QueueMonitorPagePrevious", "<< Previous 10" },
				{ "QueueMonitorPagePrint", "print" },
				{ "QueueMonitorPagePrinterid", "printerid" },
				{ "QueueMonitorPageReference", "reference#" },
				{ "QueueMonitorPageRefresh", "refresh" },
				{ "QueueMonitorPageReprints", "reprints" },
				{ "QueueMonitorPageSelectNote", "Select documents by checking the boxes at the left." },
				{ "QueueMonitorPageSize", "size" },
				{ "QueueMonitorPageSortNote", "Sort the list by clicking on a column title." },
				{ "QueueMonitorPageStatus", "status" },
				{ "QueueMonitorPageTime", "time" },
				{ "QueueMonitorPageTitle", "Print Release Manager" },
				{ "QueueMonitorPageWelcome", "Internet Print Queue Monitor" },
				{ "QueueMonitorTextColour", "#000000" },
				{ "SecondaryColour", "#dddddd" },
				{ "SecondaryTextColour", "#0000ff" },
				{ "SecureLogin", "Secure operator log-in" },
				{ "SubmitJob", "To submit a print job, visit" },
				{ "TimeOut", "Your session has timed out." },
				
				// StatusLabels
				{ "StatusLabel_0", "New" },
				{ "StatusLabel_1", "Pending" },
				{ "StatusLabel_2", "Printed" },
				{ "StatusLabel_3", "Ready" },
				{ "StatusLabel_4", "Printing" },
				{ "StatusLabel_5", "Held" },
				{ "StatusLabel_6", "Delete Pending" },
				{ "StatusLabel_7", "Reject Pending" },
				{ "StatusLabel_8", "Deleted" },
				{ "StatusLabel_9", "Data Missing" },
				{ "StatusLabel_10", "Done" },
				{ "StatusLabel_11", "Rejected" },
				{ "StatusLabel_12", "Printer Error" },
				{ "StatusLabel_13", "Printed" },
				{ "StatusLabel_14", "Waiting" },
				{ "StatusLabel_15", "Deleted" },
				{ "StatusLabel_16", "Deleted" },
				{ "StatusLabel_17", "Purge Pending" },
				{ "StatusLabel_18", "Purged" },
				{ "StatusLabel_19", "Purged" },
				{ "StatusLabel_20", "Purged" },
				{ "StatusLabel_21", "Rejected" },
				{ "StatusLabel_22", "Rejected" },
				{ "StatusLabel_23", "Downloading" },
				{ "StatusLabel_24", "Deleting" },
				{ "StatusLabel_25", "Partially Downloaded" },
				{ "StatusLabel_26", "Download Pending" },
				{ "StatusLabel_27", "Printed" },
        };
    }
}
