/*
 * Supplies a fixed table of key and String value pairs for a set of web pages: colours, the
 * administrator, operator and member login screens, a public job-release page, a print queue
 * listing and job status labels. The only method builds and returns the table. Nothing here reads
 * it, so when it is read and how keys are matched depend on PropertiesResourceBundle and its
 * callers. The _pt suffix follows the language-suffix naming that java.util.ResourceBundle uses
 * for locale variants. Most values are English. Portuguese text appears in LanguageName, the
 * operator, member and public prompts, the two public notes, both reference boilerplates and the
 * privacy-code field label.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Declares no fields or constructors, and its only member is the getDefaultContents override, so
 * every value it contributes comes from the array literal below. Characters outside ASCII, such as
 * the ê in LanguageName and the Á in OperatorLogInPrompt, are typed directly rather than written
 * as Unicode escapes. Those strings therefore come out right only when the compiler reads the file
 * in the encoding it was saved in. The _pt_BR class writes the same kinds of characters as escapes
 * and is not affected by that.
 */
public class RQMStringsBundleUnicode_pt extends PropertiesResourceBundle
{
	/**
	 * A new array is built on every call, so a caller that changes the returned rows does not
	 * affect the next caller. Every row holds two entries, the key first and the String value
	 * second. Several values are sentence fragments, not whole sentences. "To submit a print job,
	 * visit", "Jobs left unprinted will be purged after" and "Privacy release for SollaVik
	 * Members is" stop mid-sentence. "AfterReboot" and "PrintDeliveryStation" end in a space.
	 * Trimming or rewording them changes how they read next to the text that follows.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// StatusLabel_0 through StatusLabel_27 form an unbroken numbered run of 28 rows, so there
		// is a label for each whole number from 0 to 27 and none outside that range. Several
		// numbers share a text: 2, 13 and 27 all read Printed, 8, 15 and 16 all read Deleted, and
		// 18, 19 and 20 all read Purged. Colour values are a # followed by six hex digits, such as
		// #ff6600 for the banner, the form HTML and CSS accept. The trailing colour-name comments
		// only describe those hex values.
		return new Object[][]
	{
     	/* LOCALIZE THIS */
		
		{ "LanguageName", 				"Português do Brasil" },
		{ "PortalURL",					"" },
		{ "CorporateLogoFilename",		"Logo.gif"},
		
		{ "BannerColour",				"#ff6600" },		 // 	orange
		{ "BannerTextColour",			"#ffffff" },		 //  white
		{ "BannerBorderColour",			"#eeeeee" },		 // 	light gray
		
		{ "PrimaryColour",				"#ffffff" },		 // 	white				
		{ "PrimaryTextColour",			"#0000ff" },		 // 	blue
			
		{ "SecondaryColour",			"#dddddd" },       	// 	light gray
		{ "SecondaryTextColour",        "#0000ff" }, 		// 	blue
			
		{ "QueueMonitorColour",		    "#ffffff" },		// 	white
		{ "QueueMonitorPageHeaderColour","#0080ff" },		// 	blue
		{ "QueueMonitorPageHeaderTextColour",			"#ffffff" },		 // 	white
		{ "QueueMonitorTextColour",		"#000000" },       // 	black	
						
		/* HOME PAGE */
		{ "HomePageTitle",				"Print Delivery Station"},
		{ "HomePageWelcome",            "Print Delivery Station"},
		{ "PrintDeliveryStation",       "Print Delivery Station "},
		
		/*  MAIN PAGE NARRATIVE. 
		*/	
		{ "MainPage",					"main page" },
		
		/* ADMIN LOGIN */
		{ "AdministratorLogin",			"Administrator login"},
		{ "AdministratorLogInPrompt", 	"Log in with Administrator Username and Password to config this print delivery station." },
		{ "MainPageOperatorLoginButtonAltText", "Operator Log In"},
		{ "MainPagePublicLoginButtonAltText", "Public Printing"},
		{ "AdminLoginTitle",            "Print Delivery Station Administrator Log In"},
		{ "AdminLoginWelcome",          "Print Delivery Station Administrator Log In"},

		{ "AdminLoginBoilerplate",      "Log in with the Administrator Username and Password."},
		{ "AdminLoginNote",				"This administrator interface permits configuration of this print delivery station."},

		{ "AdminLoginUserID",          "Username:"},
		{ "AdminLoginPassword",        "Password:"},
		{ "AdminLoginPasswordHint", 	"(case-sensitive)"},
		
		{ "SubmitJob",					"To submit a print job, visit"},
		
		{ "AvailableHere",				"available here"},
		
		/* OPERATOR LOGIN */
		{ "OperatorPageTitle",          "Print Queue Operator Log In"},
		{ "OperatorPageWelcome",        "Print Queue Operator Log In"},
		{ "OperatorLogInPrompt",        "Área de acesso seguro para operadores designados desta estação de entrega de impressão." },
		
		{ "SecureLogin", 				"Secure operator log-in" },
		{ "OperatorPageBoilerplate",    "Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station."},
		{ "OperatorPageNote", 			"This secure operator interface permits full management of all jobs for all printers connected to this server." },
			{ "OperatorPageUserID",			"Username:"},
			{ "OperatorPagePassword",		"Password:"},
			{ "OperatorPagePasswordHint", 	"(case-sensitive)"},
		{ "OperatorPageLoginButtonAltText",    "Log In"},

		/* MEMBER LOGIN */
		{ "MemberPageTitle", "SollaVik Member Log In" },
			{ "MemberPageWelcome", "SollaVik Member Log In" },
			{ "MemberPageBoilerplate", "Log in with your SollaVik Username and Password."},
			{ "MemberPageNote", "Once you have logged in, you can release any documents that have been received at this location which belong to you." },
			{ "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" },
			{ "MemberPageEmail", "Username:" },
			{ "MemberPagePassword", "Password:" },
			{ "MemberPagePasswordHint", "(case-sensitive)" },
			{ "MemberLogInPrompt", "Entrar com os seus Conta SollaVik com segurança identificar e liberar os seus trabalhos de impressão." },
		{ "MemberPageLoginButtonAltText", "Log In" },
			
		/* PUBLIC LOGIN */
		{ "PublicPageTitle", "Release My Print Jobs" },
		{ "PublicPageWelcome", "Release My Print Jobs" },
		{ "PublicPageNote1", "Bem-vindo à página de Lançamento de Privacidade. Trabalhos enviados com uma opção de privacidade são realizadas de forma segura até que sejam liberados." },
		{ "PublicPageNote2", "Trabalhos de impressão não reclamados serão automaticamente excluídos do sistema." },
		{ "PrivacyReleaseMemb", "Privacy release for SollaVik Members is" },
		{ "PrivacyReleaseNonMemb", "Privacy release for non-SollaVik Members is" },
		{ "PublicLogInPrompt", "Liberação de seus trabalhos de impressão usando um código de liberação de privacidade, seu endereço de e-mail ou seu número de referência de trabalho." },
			{ "PublicPagePrintRefBoilerplate1",
				"Se você entrar com um código de liberação de Privacidade aquando da impressão, insira esse código de encontrar seus trabalhos de impressão." },
			{ "PublicPagePrintRefBoilerplate2",
				"Se um código de liberação de Privacidade não foi inscrito, insira seu endereço de e-mail ou imprimir o número de referência de trabalho." },
		{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
			{ "PublicPageEmail", "String 1:" },
			{ "PublicPagePrintReference", "Privacidade Código de Lançamento" },
		{ "PublicPageFindButtonLabel", "Then press this button -->" },
		{ "PublicPageFindButtonAltText", "Find" },
 

 		/* COMMON TIMEOUT MESSAGES */
		{ "AfterReboot",				"Please wait 15 seconds, then click the link to reconnect: " },
		{ "MachineReboot",				"The network connection is being restarted, please wait..." },
		{ "TimeOut",					"Your session has timed out." },
		{ "LogOut",						"You have logged out." },
			{ "AdminPageTitle", "Print Delivery Station Administration" },
			{ "AdminPageWelcome",           "Print Delivery Station Administration"},
			{ "AdminPageLogout",			"LOG OUT"},
			{ "AdminPageHelp",				"HELP"},
			{ "AdminPageUserID",			"Username:"},
			{ "AdminPagePassword",			"Password:"},

		{ "QueueMonitorPageTitle", 		"Print Release Manager" },
			{ "QueueMonitorPageWelcome",    "Internet Print Queue Monitor" },
			{ "QueueMonitorPageCurrentOperator", "Print jobs for user:" },
			{ "QueueMonitorPageSelectNote", "Select documents by checking the boxes at the left." },
			{ "QueueMonitorPageSortNote", "Sort the list by clicking on a column title." },
			{ "QueueMonitorPageFinishNote", "Be sure to log out when you are finished." },
			{ "QueueMonitorPageJobs", "Jobs:" },
			{ "QueueMonitorPageHistoryNote", "Jobs left unprinted will be purged after" },
			{ "QueueMonitorPageHistoryTime", "hour" },
			{ "QueueMonitorPageHistoryTimes", "hours" },
			{ "QueueMonitorPagePrinterid", "printerid" },
			{ "QueueMonitorPageDocumentName", "docname" },
			{ "QueueMonitorPageOwner", "owner" },
			{ "QueueMonitorPageReference", "reference#" },
			{ "QueueMonitorPageStatus", "status" },
			{ "QueueMonitorPagePages", "pages" },
			{ "QueueMonitorPageSize", "size" },
		{ "QueueMonitorPageTime", "time" },
		{ "QueueMonitorPageJobid", "job id" },
		{ "QueueMonitorPagePause", "pause" },
		{ "QueueMonitorPageDelete", "delete" },
		{ "QueueMonitorPageDeleteAll","delete all" },
		{ "QueueMonitorPageReprints", "reprints" },

		{ "QueueMonitorPagePrint", "print" },
			{ "QueueMonitorPageRefresh", "refresh" },
			{ "QueueMonitorPageNext", "Next 10 >>" },
		{ "QueueMonitorPagePrevious", "<< Previous 10" },
		{ "QueueMonitorPageOf", "of" },
			{ "QueueMonitorPageLogout", "LOG OUT" },
			{ "QueueMonitorPageHelp", "HELP" },
 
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
 		
		{ "NoJobs", "No jobs found.  Please try again."}
 	};
	}
}
