package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * European Portuguese strings for the remote queue monitor pages. getDefaultContents returns them
 * as rows of {key, value}, and each key is a literal, case-sensitive String. Renaming a key here
 * separates its value from any lookup that still uses the old name. The keys are the same set as
 * RQMStringsBundle_pt_BR, row for row, so a key added to one should be added to the other as well.
 */
public class RQMStringsBundle_pt_PT extends PropertiesResourceBundle
{
	/* (non-Javadoc)
	 * @see com.sollavik.focus.common.PropertiesResourceBundle#getDefaultContents()
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// These strings can be localized
		return new Object[][]
	{
	    // the home screen
	    { "HomePageTitle", "Print Delivery Station" }, // the title of the
	                                                   // home screen
	    { "HomePageWelcome", "Print Delivery Station" }, // the welcome header
	                                                     // on the home screen
	    { "MemberLogInPrompt", "Entrar com os seus Conta SollaVik com segurança identificar e liberar os seus trabalhos de impressão." }, // prompt
	                                                                                                                                        // for
	                                                                                                                                        // customer
	                                                                                                                                        // logging
	                                                                                                                                        // in
	    { "PublicLogInPrompt", "Libera\347\343o de seus trabalhos de impress\343o usando um c\363digo de libera\347\343o de privacidade, seu endere\347o de e-mail ou seu n\372mero de refer\352ncia de trabalho." }, // prompt
	                                                                                                                                                                                                                              // for
	                                                                                                                                                                                                                              // public
	                                                                                                                                                                                                                              // site
	    { "OperatorLogInPrompt", "\301rea de acesso seguro para operadores designados desta esta\347\343o de entrega de impress\343o." }, // prompt
	                                                                                                                                      // for
	                                                                                                                                      // operator
	                                                                                                                                      // logging
	                                                                                                                                      // in
	    { "AdministratorLogInPrompt", "Log in with Administrator Username and Password to config this print delivery station." }, // prompt
	                                                                                                                              // for
	                                                                                                                              // administrator
	                                                                                                                              // logging
	                                                                                                                              // in

	    // the P.O. Member home page
	    { "MemberPageTitle", "SollaVik Member Log In" }, // the title of the
	                                                      // customer logon
	                                                      // screen
	    { "MemberPageWelcome", "SollaVik Member Log In" }, // the welcome header
	                                                        // on the customer
	                                                        // logon screen
	    { "MemberPageEmail", "Username:" },// the label for the customer email
	                                       // input

	    { "MemberPagePassword", "Password:" }, // the label for the customer
	                                           // password input

	    { "MemberPagePasswordHint", "(case-sensitive)" }, // a hint about what
	                                                      // kind of password
	                                                      // the customer should
	                                                      // enter

	    { "MemberPageBoilerplate", "Log in with your SollaVik Username and Password." }, // boilerplate
	                                                                                      // for
	                                                                                      // customer
	                                                                                      // logon
	                                                                                      // page
	    { "MemberPageNote", "Once you have logged in, you can release any documents that have been received at this location which belong to you." }, // note
	                                                                                                                                                  // for
	                                                                                                                                                  // PO
	                                                                                                                                                  // members

	    // release my print jobs
	    { "PublicPageTitle", "Release My Print Jobs" }, // the title of the
	                                                    // public screen
	    { "PublicPageWelcome", "Release My Print Jobs" }, // the welcome header
	                                                      // on the public screen
	    { "PublicPageEmail", "String 1:" }, // the label for the public email
	                                        // input

	    { "PublicPagePrintReference", "Privacidade C\363digo de Lan\347amento" }, // the
	                                                                             // label
	                                                                             // for
	                                                                             // print
	                                                                             // reference
	                                                                             // input

	    { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, // boilerplate
	                                                                                                  // for
	                                                                                                  // public
	                                                                                                  // email
	    { "PublicPagePrintRefBoilerplate1", "Se voc\352 entrar com um c\363digo de libera\347\343o de Privacidade aquando da impress\343o, insira esse c\363digo de encontrar seus trabalhos de impress\343o." }, // first
	                                                                                                                                                                                                                                                      // part
	                                                                                                                                                                                                                                                      // of
	                                                                                                                                                                                                                                                      // boilerplate
	                                                                                                                                                                                                                                                      // for
	                                                                                                                                                                                                                                                      // privacy
	                                                                                                                                                                                                                                                      // release
	                                                                                                                                                                                                                                                      // code
	    { "PublicPagePrintRefBoilerplate2", "Se um c\363digo de libera\347\343o de Privacidade n\343o foi inscrito, insira seu endere\347o de e-mail ou imprimir o n\372mero de refer\352ncia de trabalho." }, // second
	                                                                                                                                                                                                              // part
	                                                                                                                                                                                                              // of
	                                                                                                                                                                                                              // boilerplate
	                                                                                                                                                                                                              // for
	                                                                                                                                                                                                              // privacy
	                                                                                                                                                                                                              // release
	                                                                                                                                                                                                              // code

	    { "PublicPageFindButtonLabel", "Then press this button -->" }, // label
	                                                                   // for
	                                                                   // button
	                                                                   // on
	                                                                   // public
	                                                                   // page,
	                                                                   // pressed
	                                                                   // to
	                                                                   // find
	                                                                   // the
	                                                                   // jobs
	                                                                   // on the
	                                                                   // public
	                                                                   // page

	    { "PublicPageNote1", "Bem-vindo \340 p\341gina de Lan\347amento de Privacidade. Trabalhos enviados com uma op\347\343o de privacidade s\343o realizadas de forma segura at\351 que sejam liberados." }, // first
	                                                                                                                                                                                                              // note
	                                                                                                                                                                                                              // for
	                                                                                                                                                                                                              // public

	    { "PublicPageNote2", "Trabalhos de impress\343o n\343o reclamados ser\343o automaticamente exclu\355dos do sistema." }, // second
	                                                                                                                             // note
	                                                                                                                             // for
	                                                                                                                             // public

	    // operator page
	    { "OperatorPageTitle", "Print Queue Operator Log In" }, // the title of
	                                                            // the operator
	                                                            // logon screen
	    { "OperatorPageWelcome", "Print Queue Operator Log In" }, // the welcome
	                                                              // header on
	                                                              // the
	                                                              // operator
	                                                              // logon
	                                                              // screen
	    { "OperatorPageUserID", "Username:" }, // the label for the operator
	                                           // user ID input

	    { "OperatorPagePassword", "Password:" }, // the label for the operator
	                                             // password input

	    { "OperatorPagePasswordHint", "(case-sensitive)" }, // a hint about what
	                                                        // kind of password
	                                                        // the operator
	                                                        // should enter

	    { "OperatorPageBoilerplate", "Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station." }, // boilerplate
	                                                                                                                                                                     // for
	                                                                                                                                                                     // operator
	                                                                                                                                                                     // page
	    { "OperatorPageNote", "This secure operator interface permits full management of all jobs for all printers connected to this server." }, // note
	                                                                                                                                               // for
	                                                                                                                                               // operator
	                                                                                                                                               // page

	    // administrative log-in screen
	    { "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, // the
	                                                                          // title
	                                                                          // of
	                                                                          // the
	                                                                          // administrator
	                                                                          // logon
	                                                                          // screen
	    { "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, // the
	                                                                            // welcome
	                                                                            // header
	                                                                            // on
	                                                                            // the
	                                                                            // administrator
	                                                                            // logon
	                                                                            // screen
	    { "AdminLoginUserID", "Username:" }, // the label for the administrative
	                                         // logon user ID input

	    { "AdminLoginPassword", "Password:" }, // the label for the
	                                           // administrative password
	                                           // logon screen input

	    { "AdminLoginPasswordHint", "(case-sensitive)" }, // the hint about what
	                                                      // kind of password the
	                                                      // administrator should
	                                                      // enter

	    { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, // boilerplate
	                                                                                         // for
	                                                                                         // administrative
	                                                                                         // logon
	                                                                                         // screen
	    { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, // note
	                                                                                                                   // for
	                                                                                                                   // administrative
	                                                                                                                   // logon
	                                                                                                                   // screen

	    // administrative screen
	    { "AdminPageTitle", "Print Delivery Station Administration" }, // the
	                                                                   // title of
	                                                                   // the
	                                                                   // admin
	                                                                   // screen
	    { "AdminPageWelcome", "Print Delivery Station Administration" }, // the
	                                                                     // welcome
	                                                                     // header
	                                                                     // on the
	                                                                     // admin
	                                                                     // screen
	    { "AdminPageUserID", "Username:" }, // the label for the admin user ID
	                                        // input

	    { "AdminPagePassword", "Password:" }, // the label for the admin
	                                          // password input

	    { "AdminPageHelp", "HELP" }, // label for help button for admin screen

	    { "AdminPageLogout", "LOG OUT" }, // label for log out button for admin
	                                      // screen

	    // queue monitor screen
	    { "QueueMonitorPageTitle", "Print Release Manager" }, // the title of
	                                                          // the queue
	                                                          // monitor screen
	    { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, // the
	                                                                  // welcome
	                                                                  // header
	                                                                  // on the
	                                                                  // queue
	                                                                  // monitor
	                                                                  // screen
	    { "QueueMonitorPageCurrentOperator", "Print jobs for user:" }, // the
	                                                                   // label
	                                                                   // for the
	                                                                   // current
	                                                                   // user on
	                                                                   // the
	                                                                   // queue
	                                                                   // monitor
	                                                                   // screen
	    { "QueueMonitorPageSortNote", "Sort the list by clicking on a column title." }, // note
	                                                                                    // for
	                                                                                    // sorting
	                                                                                    // on
	                                                                                    // the
	                                                                                    // queue
	                                                                                    // monitor
	                                                                                    // page
	    { "QueueMonitorPageSelectNote", "Select documents by checking the boxes at the left." }, // note
	                                                                                              // for
	                                                                                              // selecting
	                                                                                              // jobs
	                                                                                              // to
	                                                                                              // modify
	                                                                                              // on
	                                                                                              // the
	                                                                                              // queue
	                                                                                              // monitor
	                                                                                              // page

	    // major buttons on the queue monitor page
	    { "QueueMonitorPageHelp", "HELP" }, // label for help button

	    { "QueueMonitorPageLogout", "LOG OUT" }, // label for logout button

	    { "QueueMonitorPageJobs", "Jobs:" }, { "QueueMonitorPageOf", "of" },

	    { "QueueMonitorPagePrevious", "<< Previous 10" }, { "QueueMonitorPageNext", "Next 10 >>" }, 
	    // table header contents on the queue monitor page
	    { "QueueMonitorPageReference", "reference#" }, { "QueueMonitorPageDocumentName", "docname" }, { "QueueMonitorPageSize", "size" }, { "QueueMonitorPageTime", "time" }, { "QueueMonitorPagePages", "pages" }, { "QueueMonitorPagePrinterid", "printerid" }, { "QueueMonitorPageOwner", "owner" }, { "QueueMonitorPageStatus", "status" }, { "QueueMonitorPageJobid", "job id" }, { "QueueMonitorPageReprints", "reprints" },

	    // buttons on the queue monitor
	    { "QueueMonitorPageRefresh", "refresh" }, // label for update / refresh
	                                              // button

	    { "QueueMonitorPagePrint", "print" }, // label for print button

	    { "QueueMonitorPageDelete", "delete" }, // label for delete button

	    { "QueueMonitorPageDeleteAll", "delete all" }, // label for delete all
	                                                   // button

	    { "QueueMonitorPagePause", "pause" }, // label for pause button

	    { "QueueMonitorPageFinishNote", "Be sure to log out when you are finished." }, // text
	                                                                                   // for
	                                                                                   // last
	                                                                                   // line
	                                                                                   // in
	                                                                                   // queue
	                                                                                   // monitor
	    { "QueueMonitorPageHeaderColour", "#0000f0" }, // header color on job
	                                                   // display screen

	    { "QueueMonitorPageHeaderTextColour", "#ffffff" }, // text color for
	                                                       // header on job
	                                                       // display screen

	    { "QueueMonitorPageHistoryNote", "Jobs left unprinted will be purged after" }, { "QueueMonitorPageHistoryTime", "hour" }, { "QueueMonitorPageHistoryTimes", "hours" },

	    { "PortalURL", "" }, // URL for the customer portal

	    // The following entries control various parts of the appearance on the
	    // website.
	    // To localize the site, change the strings to the values appropriate
	    // for your locale.
	    // Colors are in HTML format such as: #ffffff == white, #0000ff == blue

	    // The name of the corresponding language, e.g. French for FR and French
	    // Canadian for FC
	    { "LanguageName", "Português Europeu" },

	    // Colors for the banner
	    { "BannerColour", "#ff6600" }, // A shade of orange

	    { "BannerBorderColour", "#eeeeee" },

	    // Text color for the banner
	    { "BannerTextColour", "#ffffff" }, // white

	    // Primary colors on the web pages, e.g. background
	    { "PrimaryColour", "#ffffff" }, // white

	    // Primary text color, e.g. color of text on a white background
	    { "PrimaryTextColour", "#0000ff" }, // blue

	    // Secondary color on web pages, e.g. background for an input area
	    { "SecondaryColour", "#dddddd" }, // gray

	    // Secondary text color
	    { "SecondaryTextColour", "#0000ff" }, // blue

	    // Colors for the queue monitor header
	    { "QueueMonitorPageHeaderColour", "#0080ff" },

	    { "QueueMonitorPageHeaderTextColour", "#ffffff" },

	    // Colors for the queue monitor table
	    { "QueueMonitorColour", "#ffffff" },

	    { "QueueMonitorTextColour", "#000000" },

	    // Some frequently used strings
	    { "SubmitJob", "To submit a print job, visit" },

	    { "PrivacyReleaseMemb", "Privacy release for SollaVik Members is" },

	    { "PrivacyReleaseNonMemb", "Privacy release for non-SollaVik Members is" },

	    { "AvailableHere", "available here" },

	    { "SecureLogin", "Secure operator log-in" },

	    { "AdministratorLogin", "Administrator login" },

	    { "PrintDeliveryStation", "Print Delivery Station " },

	    { "MainPage", "main page" },

	    { "TimeOut", "Your session has timed out." },

	    { "LogOut", "You have logged out." },

	    { "NoJobs", "No jobs found.  Please try again." },

	    { "PublicPageFindButtonAltText", "Find" },

	    { "OperatorPageLoginButtonAltText", "Log In" },

	    { "MemberPageLoginButtonAltText", "Log In" },

	    { "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" },

	    { "MainPagePublicLoginButtonAltText", "Public Printing" },

	    { "MainPageOperatorLoginButtonAltText", "Operator Log In" },

	    // Name for the corporate logo
	    { "CorporateLogoFilename", "Logo.gif" },

	    { "MachineReboot", "The network connection is being restarted, please wait..." },
	    { "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },

	    // Status labels
	    { "StatusLabel_0", "New" }, // New

	    { "StatusLabel_1", "Pending" }, // Pending

	    { "StatusLabel_2", "Printed" }, // Printed

	    { "StatusLabel_3", "Ready" }, // Ready

	    { "StatusLabel_4", "Printing" }, // Printing

	    { "StatusLabel_5", "Held" }, // Held

	    { "StatusLabel_6", "Delete Pending" }, // Delete
	                                           // Pending

	    { "StatusLabel_7", "Reject Pending" }, // Reject
	                                           // Pending

	    { "StatusLabel_8", "Deleted" }, // Deleted

	    { "StatusLabel_9", "Data Missing" }, // Data Missing

	    { "StatusLabel_10", "Done" }, // Done

	    { "StatusLabel_11", "Rejected" }, // Rejected

	    { "StatusLabel_12", "Printer Error" }, // Printer Error

	    { "StatusLabel_13", "Printed" }, // Printed

	    { "StatusLabel_14", "Waiting" }, // Waiting

	    { "StatusLabel_15", "Deleted" }, // Deleted

	    { "StatusLabel_16", "Deleted" }, // Deleted

	    { "StatusLabel_17", "Purge Pending" }, // Purge
	                                           // Pending

	    { "StatusLabel_18", "Purged" }, // Purged

	    { "StatusLabel_19", "Purged" }, // Purged

	    { "StatusLabel_20", "Purged" }, // Purged

	    { "StatusLabel_21", "Rejected" }, // Rejected

	    { "StatusLabel_22", "Rejected" }, // Rejected

	    { "StatusLabel_23", "Downloading" }, // Downloading

	    { "StatusLabel_24", "Deleting" }, // Deleting

	    { "StatusLabel_25", "Partially Downloaded" }, // Partially
	                                                  // Downloaded

	    { "StatusLabel_26", "Download Pending" }, // Download
	                                              // Pending

	    { "StatusLabel_27", "Printed" }, // Printed

	};
	}
}
