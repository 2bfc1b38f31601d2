package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
* This class contains all the variable strings that appear on the Director.
*
* The class must be named using the following naming convention:
*
* [base class]_<language code>_<country code>.java
*
* For example, RQMStringsBundle_en_US.java
*
* If no [language code] is specified, then this will be used as the default.
*
* If no [country code] is specified, then the language will be used as the default.
*
**/

public class RQMStringsBundle_en_US extends PropertiesResourceBundle
{
	/**
	 * Returns the English (United States) defaults as rows of two elements, key first and value
	 * second. A new array is built on every call, so changing the returned rows has no effect on
	 * the next call.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// Every value here is a String, including the colours, which use the six-digit "#rrggbb"
		// hex form, and the logo, which is a bare file name. The Spanish bundle carries the same
		// keys in the same order, so a key added, removed or renamed here should be matched there,
		// or the two locales stop offering the same set of entries. Values ending in a space, such
		// as the station name, or in a colon and a space, such as the reconnect prompt, keep that
		// trailing text; dropping it would join them directly to whatever is placed after them.
		// The status labels are keyed "StatusLabel_" plus a number from 0 to 27, with no gaps.
		// Several numbers share one label: 2, 13 and 27 all read "Printed"; 8, 15 and 16 read
		// "Deleted"; 18 to 20 read "Purged"; and 11, 21 and 22 read "Rejected". A displayed label
		// therefore cannot be turned back into a single number. The "Previous 10" and "Next 10"
		// captions write the count of 10 into the text itself, so they do not follow any other
		// value.
		return new Object[][] {			    
			{"HomePageTitle",                       "Print Delivery Station"}, // title for this page
			{"HomePageWelcome",                     "Print Delivery Station"}, // main welcome
			{"MemberLogInPrompt",                   "Log in with your Acme Account to securely identify and release your print jobs."},	// main text message for member logins
			{"PublicLogInPrompt",                   "Release your print jobs using a Privacy Release Code, your email address or your job reference number."}, // main text message for anonymous users
			{"OperatorLogInPrompt",                 "Secure access area for designated Operators of this print delivery station."}, // main text message for operators
			{"AdministratorLogInPrompt",            "Log in with Administrator Username and Password to configure this print delivery station."}, // main text message for Admin
			{"MemberPageTitle",                     "Acme Member Log In"}, // title for this page
			{"MemberPageWelcome",                   "Acme Member Log In"}, // main welcome
			{"MemberPageEmail",                     "Username:"}, // label for input field
			{"MemberPagePassword",	                "Password:"},
			{"MemberPagePasswordHint",				"(case-sensitive)"},
			{"MemberPageBoilerplate",               "Log in with your Acme Username and Password."},
			{"MemberPageNote",                      "Once you have logged in, you can release any documents that have been received at this location which belong to you."},
			{"PublicPageTitle",                     "Release My Print Jobs"}, // title for this page
			{"PublicPageWelcome",                   "Release My Print Jobs"}, // main welcome
			{"PublicPageEmail",                     "String 1:"},   // label for input field	
			{"PublicPagePrintReference",            "Privacy Release Code"},
			{"PublicPageEmailBoilerplate",          "Enter your 'String 1' value to access your print job(s)."},
			{"PublicPagePrintRefBoilerplate1",      "If you entered a Privacy Release Code when printing, enter this code to find your print jobs."},
			{"PublicPagePrintRefBoilerplate2",      "If a Privacy Release Code was not entered, enter your email address or print job reference number."},
			{"PublicPageFindButtonLabel",			"Then press this button -->"},   // prompt for 'Find' button
			{"PublicPageNote1",						"Welcome to the Privacy Release page.  Jobs submitted with a privacy option are held securely until they are released."},	
			{"PublicPageNote2",						"Unclaimed print jobs are automatically deleted from the system."},
			{"OperatorPageTitle",                   "Print Queue Operator Log In"}, // title for this page
			{"OperatorPageWelcome",                 "Print Queue Operator Log In"}, // main welcome
			{"OperatorPageUserID",                  "Username:"},  	          // label for input field
			{"OperatorPagePassword",                "Password:"},
			{"OperatorPagePasswordHint",			"(case-sensitive)"},
			{"OperatorPageBoilerplate",             "Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station."},
			{"OperatorPageNote",                    "This secure operator interface permits full management of all jobs for all printers connected to this server."},
			{"AdminLoginTitle",                     "Print Delivery Station Administrator Log In"}, // title for this page
			{"AdminLoginWelcome",                   "Print Delivery Station Administrator Log In"}, // main welcome
			{"AdminLoginUserID",                    "Username:"},   // label for input field
			{"AdminLoginPassword",                  "Password:"},
			{"AdminLoginBoilerplate",               "Log in with the Administrator Username and Password."},
			{"AdminLoginNote",                      "This administrator interface permits configuration of this print delivery station."},
			{"AdminPageTitle",                     	"Print Delivery Station Administration"}, // title for this page
			{"AdminPageWelcome",                   	"Print Delivery Station Administration"}, // main welcome
			{"AdminPageUserID",                     "Username:"},   // label for input field
			{"AdminPagePassword",                   "Password:"},
			{"AdminLoginPasswordHint",				"(case-sensitive)"},
			{"AdminPageHelp",                       "HELP"}, // button text
			{"AdminPageLogout",                     "LOG OUT"}, // button text			
			{"QueueMonitorPageTitle",                "Print Release Manager"}, // title for this page
			{"QueueMonitorPageWelcome",              "Internet Print Queue Monitor"}, // main welcome
			{"QueueMonitorPageCurrentOperator",      "Print jobs for user:"}, // message to display current operator
			{"QueueMonitorPageSortNote",             "Sort the list by clicking on a column title."},
			{"QueueMonitorPageSelectNote",           "Select documents by checking the boxes at the left."},
			{"QueueMonitorPageHelp",                 "HELP"}, // text for help image 'alt'
			{"QueueMonitorPageLogout",               "LOG OUT"}, // text for logout button 'alt'
			{"QueueMonitorPageJobs",                 "Jobs:"},  // text preceding the page number links
			{"QueueMonitorPageOf",                   "of"},   // text in between the navigation links, "1 of 12"
			{"QueueMonitorPagePrevious",             "<< Previous 10"}, // 'alt' for previous page
			{"QueueMonitorPageNext",                 "Next 10 >>"}, // 'alt' for next page
			{"QueueMonitorPageReference",            "reference#"},
			{"QueueMonitorPageDocumentName",         "docname"},
			{"QueueMonitorPageSize",                 "size"},
			{"QueueMonitorPageTime",                 "time"},
			{"QueueMonitorPagePages",                "pages"},
			{"QueueMonitorPagePrinterid",            "printerid"},
			{"QueueMonitorPageOwner",                "owner"},
			{"QueueMonitorPageStatus",               "status"},
			{"QueueMonitorPageJobid",                "job id"},
			{"QueueMonitorPageReprints",             "reprints"},
			{"QueueMonitorPageRefresh",              "refresh"}, // text for refresh button
			{"QueueMonitorPagePrint",                "print"}, // text for print button
			{"QueueMonitorPageDelete",               "delete"}, // text for delete button
			{"QueueMonitorPageDeleteAll",            "delete all"}, // text for purge jobs button
			{"QueueMonitorPagePause",			     "pause"}, // text for pause button
			{"QueueMonitorPageFinishNote",           "Be sure to log out when you are finished."},
			{"QueueMonitorPageHeaderColour",         "#0000f0"},
			{"QueueMonitorPageHeaderTextColour",     "#ffffff"},
			{"QueueMonitorPageHistoryNote",          "Jobs left unprinted will be purged after"},
			{"QueueMonitorPageHistoryTime",          "hour"},
			{"QueueMonitorPageHistoryTimes",         "hours"},
			{"PortalURL",							 ""},
			{"LanguageName",			             "English"},
			{"BannerColour",                         "#ff6600"},
			{"BannerBorderColour",                   "#eeeeee"},
			{"BannerTextColour",                     "#ffffff"},
			{"PrimaryColour",                        "#ffffff"},
			{"PrimaryTextColour",                    "#0000ff"},
			{"SecondaryColour",                      "#dddddd"},
			{"SecondaryTextColour",                  "#0000ff"},
			{"QueueMonitorPageHeaderColour",         "#0080ff"}, // for table headers
			{"QueueMonitorPageHeaderTextColour",     "#ffffff"},
			{"QueueMonitorColour",                   "#ffffff"},    // background colour for job queue display
			{"QueueMonitorTextColour",               "#000000"},
			{"SubmitJob",                            "To submit a print job, visit"},
			{"PrivacyReleaseMemb",                   "Privacy release for Acme Members is"},
			{"PrivacyReleaseNonMemb",                "Privacy release for non-Acme Members is"},
			{"AvailableHere",                        "available here"},
			{"SecureLogin",                          "Secure operator log-in"},
			{"AdministratorLogin",                   "Administrator login"},
			{"PrintDeliveryStation",                 "Print Delivery Station "},
			{"MainPage",                             "main page"},
			{"TimeOut",                              "Your session has timed out."},
			{"LogOut",                               "You have logged out."},
			{"NoJobs",                               "No jobs found.  Please try again."},
			{"PublicPageFindButtonAltText",		     "Find"},   // text for 'Find' button
			{"OperatorPageLoginButtonAltText",		 "Log In"},
			{"MemberPageLoginButtonAltText",		 "Log In"},
			{"MainPageMemberLoginButtonAltText",	 "Acme Member Log In"},
			{"MainPagePublicLoginButtonAltText",	 "Public Printing"},
			{"MainPageOperatorLoginButtonAltText",	 "Operator Log In"},
			{"CorporateLogoFilename",                "Logo.gif"},
			
			// Session messages
			{"MachineReboot",                        "The network connection is being restarted, please wait..."},  // message to user when connection is severed
			{"AfterReboot",                          "Please wait 15 seconds, then click the link to reconnect: "},

			// Queue Monitor - job status labels
			{"StatusLabel_0",				         "New"},		
			{"StatusLabel_1",				         "Pending"},	
			{"StatusLabel_2",				         "Printed"},	
			{"StatusLabel_3",				         "Ready"},		
			{"StatusLabel_4",				         "Printing"},	
			{"StatusLabel_5",				         "Held"},		
			{"StatusLabel_6",				         "Delete Pending"},
			{"StatusLabel_7",				         "Reject Pending"},
			{"StatusLabel_8",				         "Deleted"},
			{"StatusLabel_9",				         "Data Missing"},
			{"StatusLabel_10",				         "Done"},		
			{"StatusLabel_11",				         "Rejected"},	
			{"StatusLabel_12",				         "Printer Error"},
			{"StatusLabel_13",				         "Printed"},	
			{"StatusLabel_14",				         "Waiting"},	
			{"StatusLabel_15",				         "Deleted"},	
			{"StatusLabel_16",				         "Deleted"},	
			{"StatusLabel_17",				         "Purge Pending"},
			{"StatusLabel_18",				         "Purged"},	
			{"StatusLabel_19",				         "Purged"},	
			{"StatusLabel_20",				         "Purged"},	
			{"StatusLabel_21",				         "Rejected"},	
			{"StatusLabel_22",				         "Rejected"},	
			{"StatusLabel_23",				         "Downloading"},
			{"StatusLabel_24",				         "Deleting"},	
			{"StatusLabel_25",				         "Partially Downloaded"},	
			{"StatusLabel_26",				         "Download Pending"},	
			{"StatusLabel_27",				         "Printed"},		
			
		};
	}

	
}
