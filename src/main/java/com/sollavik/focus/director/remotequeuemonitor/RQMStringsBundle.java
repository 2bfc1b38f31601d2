/*
 * Supplies the built-in English text and colours for the remote queue monitor's web pages: page
 * titles, log-in prompts, column and button labels, session messages, the logo file name and job
 * status labels. getDefaultContents returns one table in which every row is a two-element array,
 * with the lookup key first and its text second. Rows are grouped by page or purpose under the
 * comment headings inside the table. Colour entries are HTML hex colours in #rrggbb form.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * This bundle contains the text for the generated HTML for the pages contained
 * in the remote queue monitor.
 */
public class RQMStringsBundle extends PropertiesResourceBundle {
    /**
     * Returns the strings contained in the bundle.
     *
     * @return Object[][] the strings contained in the bundle.
     */
    @Override
    protected Object[][] getDefaultContents() {
        // A new array is built on every call, and each row must keep the key-then-value shape. The
        // StatusLabel_ keys run from 0 to 27 with the status number as suffix. Several numbers
        // share one label: 2, 13 and 27 read Printed; 8, 15 and 16 read Deleted; 18, 19 and 20
        // read Purged; 11, 21 and 22 read Rejected. So the shown text alone cannot tell those
        // statuses apart. The navigation labels carry their own arrow characters in the value, so
        // a replacement text must supply them too.
        return new Object[][]{
          // Main Page
            { "HomePageTitle", "Print Delivery Station"},
            { "HomePageWelcome", "Print Delivery Station"},
            { "MemberLogInPrompt", "Log in with your SollaVik Account to securely identify and release your print jobs."},
            { "PublicLogInPrompt", "Release your print jobs using a Privacy Release Code, your email address or your job reference number."},
            { "OperatorLogInPrompt", "Secure access area for designated Operators of this print delivery station."},
            { "AdministratorLogInPrompt", "Log in with Administrator Username and Password to config this print delivery station."},
            
          // Member Page
            { "MemberPageTitle", "SollaVik Member Log In"},
            { "MemberPageWelcome", "SollaVik Member Log In"},
            { "MemberPageEmail", "Username:"},
            { "MemberPagePassword", "Password:"},
            { "MemberPagePasswordHint", "(case-sensitive)"},
            { "MemberPageBoilerplate", "Log in with your SollaVik Username and Password."},
            { "MemberPageNote", "Once you have logged in, you can release any documents that have been received at this location which belong to you."},
                   
          // Public Page
            { "PublicPageTitle", "Release My Print Jobs"},
            { "PublicPageWelcome", "Release My Print Jobs"},
            { "PublicPageEmail", "String 1:"},
            { "PublicPagePrintReference", "Privacy Release Code"},
            { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)."},
            { "PublicPagePrintRefBoilerplate1", "If you entered a Privacy Release Code when printing, enter this code to find your print jobs."},
            { "PublicPagePrintRefBoilerplate2", "If a Privacy Release Code was not entered, enter your email address or print job reference number."},
            { "PublicPageFindButtonLabel", "Then press this button -->"},
            { "PublicPageNote1", "Welcome to the Privacy Release page.  Jobs submitted with a privacy option are held securely until they are released."},
            { "PublicPageNote2", "Unclaimed print jobs are automatically deleted from the system."},
            
          // Operator Page
            { "OperatorPageTitle", "Print Queue Operator Log In"},
            { "OperatorPageWelcome", "Print Queue Operator Log In"},
            { "OperatorPageUserID", "Username:"},
            { "OperatorPagePassword", "Password:"},
            { "OperatorPagePasswordHint", "(case-sensitive)"},
            { "OperatorPageBoilerplate", "Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station."},
            { "OperatorPageNote", "This secure operator interface permits full management of all jobs for all printers connected to this server."},

          // Admin  Log In Page
            { "AdminLoginTitle", "Print Delivery Station Administrator Log In"},
            { "AdminLoginWelcome", "Print Delivery Station Administrator Log In"},
            { "AdminLoginUserID", "Username:"},
            { "AdminLoginPassword", "Password:"},
            { "AdminLoginPasswordHint", "(case-sensitive)"},
            { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password."},
            { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station."},
            
          // Admin  Page
            { "AdminPageTitle", "Print Delivery Station Administration"},
            { "AdminPageWelcome", "Print Delivery Station Administration"},
            { "AdminPageUserID", "Username:"},
            { "AdminPagePassword", "Password:"},
           { "AdminPageHelp", "HELP"},
            { "AdminPageLogout", "LOG OUT"},

          // Queue Monitor Page
            { "QueueMonitorPageTitle", "Print Release Manager"},
            { "QueueMonitorPageWelcome", "Internet Print Queue Monitor"},
            { "QueueMonitorPageCurrentOperator", "Print jobs for user:"},
            { "QueueMonitorPageSortNote", "Sort the list by clicking on a column title."},
            { "QueueMonitorPageSelectNote", "Select documents by checking the boxes at the left."},
           { "QueueMonitorPageHelp", "HELP"},
            { "QueueMonitorPageLogout", "LOG OUT"},
            { "QueueMonitorPageJobs", "Jobs:"},
            { "QueueMonitorPageOf", "of"},
            { "QueueMonitorPagePrevious", "<< Previous 10"},
            { "QueueMonitorPageNext", "Next 10 >>"},
            { "QueueMonitorPageReference", "reference#"},
            { "QueueMonitorPageDocumentName", "docname"},
            { "QueueMonitorPageSize", "size"},
            { "QueueMonitorPageTime", "time"},
            { "QueueMonitorPagePages", "pages"},
            { "QueueMonitorPagePrinterid", "printerid"},
            { "QueueMonitorPageOwner", "owner"},
            { "QueueMonitorPageStatus", "status"},
            { "QueueMonitorPageJobid", "job id"},
            { "QueueMonitorPageReprints", "reprints"},
            { "QueueMonitorPageRefresh", "refresh"},
            { "QueueMonitorPagePrint", "print"},
            { "QueueMonitorPageDelete", "delete"},
            { "QueueMonitorPageDeleteAll", "delete all"},
            { "QueueMonitorPagePause", "pause"},
            { "QueueMonitorPageFinishNote", "Be sure to log out when you are finished."},
           { "QueueMonitorPageHeaderColour", "#0000f0"},
           { "QueueMonitorPageHeaderTextColour", "#ffffff"},
           { "QueueMonitorPageHistoryNote", "Jobs left unprinted will be purged after"},
           { "QueueMonitorPageHistoryTime", "hour"},
           { "QueueMonitorPageHistoryTimes", "hours"},

            // Language
            { "PortalURL", ""},
            { "LanguageName", "English"},
            
          // Web Page Configuration for English
            { "BannerColour", "#ff6600"},
            { "BannerBorderColour", "#eeeeee"},
            { "BannerTextColour", "#ffffff"},
            { "PrimaryColour", "#ffffff"},
            { "PrimaryTextColour", "#0000ff"},
            { "SecondaryColour", "#dddddd"},
            { "SecondaryTextColour", "#0000ff"},
           { "QueueMonitorPageHeaderColour", "#0080ff"},
           { "QueueMonitorPageHeaderTextColour", "#ffffff"},

            { "QueueMonitorColour", "#ffffff"},
            { "QueueMonitorTextColour", "#000000"},

            // External Web Page text
            { "SubmitJob", "To submit a print job, visit"},
            { "PrivacyReleaseMemb", "Privacy release for SollaVik Members is"},
            { "PrivacyReleaseNonMemb", "Privacy release for non-SollaVik Members is"},
            { "AvailableHere", "available here"},
            { "SecureLogin", "Secure operator log-in"},
            { "AdministratorLogin", "Administrator login"},
            { "PrintDeliveryStation", "Print Delivery Station "},
            { "MainPage", "main page"},

            // Session messages
            { "TimeOut", "Your session has timed out." },
            { "LogOut", "You have logged out." },
            { "NoJobs", "No jobs found.  Please try again." },

            // Used in Buttons
            { "PublicPageFindButtonAltText", "Find"},
            { "OperatorPageLoginButtonAltText", "Log In"},
            { "MemberPageLoginButtonAltText", "Log In"},
            { "MainPageMemberLoginButtonAltText", "SollaVik Member Log In"},
            { "MainPagePublicLoginButtonAltText", "Public Printing"},
            { "MainPageOperatorLoginButtonAltText", "Operator Log In"},
            
            // Filename of the image used as the Corporate Logo
            { "CorporateLogoFilename", "Logo.gif"},

            // Text for the reboot link
            { "MachineReboot", "The network connection is being restarted, please wait..." },
            { "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },

            // Job Status Labels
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
            { "StatusLabel_27", "Printed" }
        };
    }
} // End RQMStringsBundle class
