package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Text and colour values for the ko_KR locale of the RQMStringsBundle family. The class name
 * carries the locale as a suffix, in the same base-name_locale form as RQMStringsBundle_nl.
 */
public class RQMStringsBundle_ko_KR extends PropertiesResourceBundle {
	@Override
	protected Object[][] getDefaultContents() {
		// Each inner array is one {key, value} row. The compiler accepts any Object here, so a row
		// with a missing value, an extra element or a non-String value still builds, and the
		// mistake only shows up when the bundle is read.
		return new Object[][] {
			{ "HomePageTitle", "Print Delivery Station" }, // HTML page

			{ "HomePageWelcome", "Print Delivery Station" }, // HTML page

			{ "MemberLogInPrompt", "Log in with your SollaVik Account to securely identify and release your print jobs." }, // HTML
																																																												// page

			{ "PublicLogInPrompt", "Release your print jobs using a Privacy Release Code, your email address or your job reference number." }, // HTML
																																																												// page

			{ "OperatorLogInPrompt", "Secure access area for designated Operators of this print delivery station." }, // HTML
																																																									// page

			{ "AdministratorLogInPrompt", "Log in with Administrator Username and Password to config this print delivery station." }, // HTML
			                                                                                                                            // page

			{ "MemberPageTitle", "SollaVik Member Log In" }, // HTML page

			{ "MemberPageWelcome", "SollaVik Member Log In" }, // HTML page

			{ "MemberPageEmail", "Username:" }, // HTML table text

			{ "MemberPagePassword", "Password:" }, // HTML table text

			{ "MemberPagePasswordHint", "(case-sensitive)" }, // HTML table text

			{ "MemberPageBoilerplate", "Log in with your SollaVik Username and Password." }, // HTML
																																																	// table
																																																	// text
			{ "MemberPageNote", "Once you have logged in, you can release any documents that have been received at this location which belong to you." }, // HTML
			                                                                                                                                                // table
			                                                                                                                                                // text

			{ "PublicPageTitle", "Release My Print Jobs" }, // HTML page

			{ "PublicPageWelcome", "Release My Print Jobs" }, // HTML page

			{ "PublicPageEmail", "String 1:" }, // HTML table text

			{ "PublicPagePrintReference", "Privacy Release Code" }, // HTML table
			                                                                                                                            // text

			{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, // HTML
			                                                                                                                                                                      // table
			                                                                                                                                                                      // text

			{ "PublicPagePrintRefBoilerplate1", "If you entered a Privacy Release Code when printing, enter this code to find your print jobs." }, // HTML
			                                                                                                                                                                                                      // table
			                                                                                                                                                                                                      // text
			{ "PublicPagePrintRefBoilerplate2", "If a Privacy Release Code was not entered, enter your email address or print job reference number." }, // HTML
																																          // table text
			{ "PublicPageFindButtonLabel", "Then press this button -->" }, // HTML
			                                                                                                                                                                                                      // table
			                                                                                                                                                                                                      // text
			{ "PublicPageNote1", "Welcome to the Privacy Release page.  Jobs submitted with a privacy option are held securely until they are released." }, // HTML
			                                                                                                                                                      // table
			                                                                                                                                                      // text

			{ "PublicPageNote2", "Unclaimed print jobs are automatically deleted from the system." }, // HTML
			                                                                                                                                                      // table
			                                                                                                                                                      // text

			{ "OperatorPageTitle", "Print Queue Operator Log In" }, // HTML page

			{ "OperatorPageWelcome", "Print Queue Operator Log In" }, // HTML page

			{ "OperatorPageUserID", "Username:" }, // HTML table text

			{ "OperatorPagePassword", "Password:" }, // HTML table text

			{ "OperatorPagePasswordHint", "(case-sensitive)" }, // HTML table text

			{ "OperatorPageBoilerplate", "Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station." }, // HTML
																																												// table
																																												// text

			{ "OperatorPageNote", "This secure operator interface permits full management of all jobs for all printers connected to this server." }, // HTML
																																						// table
																																						// text

			{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, // HTML
																																		// page

			{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, // HTML
																																		// page

			{ "AdminLoginUserID", "Username:" }, // HTML table text

			{ "AdminLoginPassword", "Password:" }, // HTML table text

			{ "AdminLoginPasswordHint", "(case-sensitive)" }, // HTML table text

			{ "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, // HTML
																																		// table
																																		// text

			{ "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, // HTML
																																				// table
																																				// text

			{ "AdminPageTitle", "Print Delivery Station Administration" },// HTML page

			{ "AdminPageWelcome", "Print Delivery Station Administration" },// HTML page

			{ "AdminPageUserID", "Username:" }, // HTML table text

			{ "AdminPagePassword", "Password:" }, // HTML table text

			{ "AdminPageHelp", "HELP" }, // HTML table link

			{ "AdminPageLogout", "LOG OUT" }, // HTML table link

			{ "QueueMonitorPageTitle", "Print Release Manager" }, // HTML page

			{ "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, // HTML
			                                                                                                                                                     // page

			{ "QueueMonitorPageCurrentOperator", "Print jobs for user:" }, // HTML
			                                                                                                                                            // page

			{ "QueueMonitorPageSortNote", "Sort the list by clicking on a column title." }, // HTML
																																																	// table
																																																	// text

			{ "QueueMonitorPageSelectNote", "Select documents by checking the boxes at the left." }, // HTML
																																																	// table
																																																	// text

			{ "QueueMonitorPageHelp", "HELP" }, // HTML table link

			{ "QueueMonitorPageLogout", "LOG OUT" }, // HTML table link

			{ "QueueMonitorPageJobs", "Jobs:" }, // HTML table text

			{ "QueueMonitorPageOf", "of" }, // HTML table text

			{ "QueueMonitorPagePrevious", "<< Previous 10" }, // HTML
			                                                        // table
																																	// text

			{ "QueueMonitorPageNext", "Next 10 >>" }, // HTML
			                                            // table
																																	// text

			{ "QueueMonitorPageReference", "reference#" }, // HTML
			                                                 // table
																																	// text

			{ "QueueMonitorPageDocumentName", "docname" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageSize", "size" }, // HTML
			                                                                                                                                                     // table text
																																	// for the
																																	// column
																																	// size
																																	// (size
																																	// of the
																																	// print
																																	// file
																																	// on the
																																	// server)

			{ "QueueMonitorPageTime", "time" }, // HTML
			                                                                                                                                                     // table
																																	// text

			{ "QueueMonitorPagePages", "pages" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPagePrinterid", "printerid" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageOwner", "owner" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageStatus", "status" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageJobid", "job id" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageReprints", "reprints" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageRefresh", "refresh" }, // HTML
			                                                                                                                                      // table
																																	// text
			// refresh the list when there might be new entries in it

			{ "QueueMonitorPagePrint", "print" }, // HTML
			                                                                                                                                      // table
																																	// link

			{ "QueueMonitorPageDelete", "delete" }, // HTML
			                                                                                                                                      // table
																																	// link
			{ "QueueMonitorPageDeleteAll", "delete all" }, // HTML
			// table
			// link

			{ "QueueMonitorPagePause", "pause" }, // HTML
			                                                                                                                                      // table
																																	// link

			{ "QueueMonitorPageFinishNote", "Be sure to log out when you are finished." }, // HTML
																																																// table
																																																// note

			{ "QueueMonitorPageHeaderColour", "#0000f0" }, // HTML table
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" }, // HTML table

			{ "QueueMonitorPageHistoryNote", "Jobs left unprinted will be purged after" }, // HTML
																																																		// table
																																																		// note
			{ "QueueMonitorPageHistoryTime", "hour" }, // HTML
			                                                                                                                                      // table
																																	// note
			{ "QueueMonitorPageHistoryTimes", "hours" }, // HTML table
			{ "PortalURL", "" }, // HTML
			                                                                                                                                      // table
																																	// note

			{ "LanguageName", "Korean" }, // name of the language this bundle
																																	// implements
			{ "BannerColour", "#ff6600" }, // color of banner
			{ "BannerBorderColour", "#eeeeee" }, // color of the outer border
			                                                                                                                                      // of the banner
			{ "BannerTextColour", "#ffffff" }, // color of the text in the
																																	// banner
			{ "PrimaryColour", "#ffffff" }, // the bg colour of the main
																																	// body of the
																																	// front page
			{ "PrimaryTextColour", "#0000ff" }, // text colour for main body of
																																	// front page
			{ "SecondaryColour", "#dddddd" }, // bg colour of section 2 on front
																																	// page
			{ "SecondaryTextColour", "#0000ff" }, // text colour for section 2
																																	// of front page
			{ "QueueMonitorPageHeaderColour", "#0080ff" }, // bg colour of header
			                                                                                                                                                    // line in the
																																	// job table
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" }, // text colour of
																																	// header line
																																	// in job table
			{ "QueueMonitorColour", "#ffffff" }, // bg colour of the main job
																																	// table
			{ "QueueMonitorTextColour", "#000000" }, // text colour of the main
																																	// body of the
																																	// job table

			{ "SubmitJob", "To submit a print job, visit" }, // home page

			{ "PrivacyReleaseMemb", "Privacy release for SollaVik Members is" }, // member
																																																// page
			{ "PrivacyReleaseNonMemb", "Privacy release for non-SollaVik Members is" }, // public
																																																// page
			{ "AvailableHere", "available here" }, // member and public pages
			{ "SecureLogin", "Secure operator log-in" }, // home page
			{ "AdministratorLogin", "Administrator login" }, // home page

			{ "PrintDeliveryStation", "Print Delivery Station " }, // delixiv.html,
																																	// admin.html

			{ "MainPage", "main page" }, // admin.html

			{ "TimeOut", "Your session has timed out." }, // loginerror html

			{ "LogOut", "You have logged out." }, // loginerror.html

			{ "NoJobs", "No jobs found.  Please try again." }, // loginerror.html

			{ "PublicPageFindButtonAltText", "Find" }, // alt text for table
																									// button in public page

			{ "OperatorPageLoginButtonAltText", "Log In" }, // alt text for table
																									// button in operator page

			{ "MemberPageLoginButtonAltText", "Log In" }, // alt text for table
																									// button in member page

			{ "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" }, // alt
																																		// text
																																		// for
																																		// table
																																		// button
																																		// in
																																		// main
																																		// page

			{ "MainPagePublicLoginButtonAltText", "Public Printing" }, // alt text
																																	// for table
																																	// button in
																																	// main page

			{ "MainPageOperatorLoginButtonAltText", "Operator Log In" }, // alt
																																		// text for
																																		// table
																																		// button
																																		// in main
																																		// page
			{ "CorporateLogoFilename", "Logo.gif" }, // filename of corporate
																																	// logo page

			{ "MachineReboot", "The network connection is being restarted, please wait..." }, // page
																																								// shown
																																								// while
																																								// the
																																								// machine
																																								// reboots

			{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, // text
			                                                                                                                                                     // providing
																																	// instructions
																																	// to continue
																																	// after the
																																	// reboot
			{
				"StatusLabel_0", "New"
			}, {
				"StatusLabel_1", "Pending"
			}, {
				"StatusLabel_2", "Printed"
			}, {
				"StatusLabel_3", "Ready"
			}, {
				"StatusLabel_4", "Printing"
			}, {
				"StatusLabel_5", "Held"
			}, {
				"StatusLabel_6", "Delete Pending"
			}, {
				"StatusLabel_7", "Reject Pending"
			}, {
				"StatusLabel_8", "Deleted"
			}, {
				"StatusLabel_9", "Data Missing"
			}, {
				"StatusLabel_10", "Done"
			}, {
				"StatusLabel_11", "Rejected"
			}, {
				"StatusLabel_12", "Printer Error"
			}, {
				"StatusLabel_13", "Printed"
			}, {
				"StatusLabel_14", "Waiting"
			}, {
				"StatusLabel_15", "Deleted"
			}, {
				"StatusLabel_16", "Deleted"
			}, {
				"StatusLabel_17", "Purge Pending"
			}, {
				"StatusLabel_18", "Purged"
			}, {
				"StatusLabel_19", "Purged"
			}, {
				"StatusLabel_20", "Purged"
			}, {
				"StatusLabel_21", "Rejected"
			}, {
				"StatusLabel_22", "Rejected"
			}, {
				"StatusLabel_23", "Downloading"
			}, {
				"StatusLabel_24", "Deleting"
			}, {
				"StatusLabel_25", "Partially Downloaded"
			}, {
				"StatusLabel_26", "Download Pending"
			}, {
				"StatusLabel_27", "Printed"
			}
		};
	}
}
