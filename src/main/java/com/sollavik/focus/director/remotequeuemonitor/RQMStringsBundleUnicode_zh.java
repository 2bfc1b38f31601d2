/*
 * Supplies the Chinese-language (`_zh`) table of display strings and page settings for the remote
 * queue monitor's web pages, each looked up by a string key. One override builds and returns the
 * whole table as key/value rows, and the `PropertiesResourceBundle` base class can call it. The
 * rows cover the main page, the public, member, operator and administrator login forms, the queue
 * monitor columns and notes, and job status labels. They also hold values that are not prose, such
 * as HTML colour codes and a logo file name. No state is kept between calls; each call builds the
 * table afresh.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The class declares no fields, so everything it offers comes from getDefaultContents. Its name
 * ends in _zh, which follows the Java ResourceBundle convention of appending a language code to a
 * base bundle name to mark a locale-specific variant.
 */
public class RQMStringsBundleUnicode_zh extends PropertiesResourceBundle 
{
	/**
	 * Returns an Object[][] in which every inner array has exactly two elements: the String key
	 * first and its value second. The `new` expression runs on each call, so each caller gets a
	 * fresh outer array, and changing one returned array does not alter what a later call returns.
	 * The method takes no input and reads no state, so its result is the same on every call.
	 */
	@Override
	protected Object[][] getDefaultContents() 
	{
		return new Object[][]
		{
		{ "LanguageName",									"简体中文" },
		{"MainPage", 										"main page"}, 
		{"MainPageMemberLoginButtonAltText", 				"SollaVik Member Log In"}, 
		{"MainPageOperatorLoginButtonAltText", 				"Operator Log In"}, 
		{"MainPagePublicLoginButtonAltText", 				"Public Printing"}, 	 	
		{"SecureLogin", 									"Secure operator log-in"},
		{"PrivacyReleaseMemb", 								"Privacy release for SollaVik Members is"},
		{"PrivacyReleaseNonMemb", 							"Privacy release for non-SollaVik Members is"},
		
		/****************************************************************
		 *  Public login form
		 ****************************************************************/ 
		
		{"PublicLogInPrompt",   							"\u91cb\u653e\u4f60\u7684\u6253\u5370\u4f5c\u696d\u4f7f\u7528\u7684\u96b1\u79c1\u767c\u5e03\u4ee3\u78bc\uff0c\u60a8\u7684\u96fb\u5b50\u90f5\u4ef6\u5730\u5740\u6216\u4f60\u7684\u5de5\u4f5c\u7684\u53c3\u8003\u865f\u78bc\u3002"},
		{"PublicPageTitle",      							"\u91cb\u653e\u6211\u7684\u6253\u5370\u4f5c\u696d"},
		{"PublicPageWelcome",    							"\u91cb\u653e\u6211\u7684\u6253\u5370\u4f5c\u696d"},
		{"PublicPageEmailBoilerplate", 						"Enter your 'String 1' value to access your print job(s)."},
		{"PublicPageEmail", 								"String 1:"},
		{"PublicPageFindButtonLabel", 						"Then press this button -->"},
		{"PublicPageFindButtonAltText", 					"Find"},
		{"PublicPageNote1", "\u6b61\u8fce\u60a8\u7684\u96b1\u79c1\u767c\u5e03\u7db2\u9801\u3002\u55ac\u5e03\u65af\u63d0\u4ea4\u8209\u884c\u7684\u96b1\u79c1\u9078\u9805\uff0c\u76f4\u5230\u5b83\u5011\u88ab\u5b89\u5168\u5730\u91cb\u653e\u3002"},
		{"PublicPageNote2", "\u7121\u4eba\u8a8d\u9818\u7684\u6253\u5370\u4f5c\u696d\u6703\u81ea\u52d5\u5f9e\u7cfb\u7d71\u4e2d\u522a\u9664\u3002"},
		{"PublicPagePrintReference", "\u96b1\u79c1\u767c\u5e03\u4ee3\u78bc"},
		{"PublicPagePrintRefBoilerplate1", "\u5982\u679c\u4f60\u9032\u5165\u4e86\u4e00\u500b\u96b1\u79c1\u767c\u884c\u4ee3\u78bc\u6253\u5370\u6642\uff0c\u8f38\u5165\u6b64\u4ee3\u78bc\uff0c\u4ee5\u627e\u5230\u60a8\u7684\u6253\u5370\u4f5c\u696d\u3002"},
		{"PublicPagePrintRefBoilerplate2", "\u5982\u679c\u6709\u96b1\u79c1\u767c\u5e03\u4ee3\u78bc\u6c92\u6709\u8f38\u5165\uff0c\u8acb\u8f38\u5165\u60a8\u7684\u96fb\u5b50\u90f5\u4ef6\u5730\u5740\u6216\u6253\u5370\u4f5c\u696d\u7684\u53c3\u8003\u865f\u78bc\u3002"},
		
		/****************************************************************
		 *  Print job queue monitor
		 ****************************************************************/ 
	
		{"QueueMonitorPageTitle",   						"Print Release Manager"},
		{"QueueMonitorPageWelcome", 						"Internet Print Queue Monitor"},
		{"QueueMonitorPageCurrentOperator", 				"Print jobs for user:"},
		{"QueueMonitorPageLogout", 							"LOG OUT"}, 
		{"QueueMonitorPageHelp", 							"HELP"}, 
		{"QueueMonitorPageJobs",							"Jobs:"},
		{"QueueMonitorPageRefresh", 						"refresh"},
		{"QueueMonitorPagePrint", 							"print"},
		{"QueueMonitorPageReprints", 						"reprints"},
		{"QueueMonitorPageDelete", 							"delete"},
		{"QueueMonitorPageDeleteAll", 						"delete all"},
		{"QueueMonitorPagePause", 							"pause"},
		{"QueueMonitorPagePrevious", 						"<< Previous 10"},
		{"QueueMonitorPageOf", 								"of"},
		{"QueueMonitorPageNext", 							"Next 10 >>"},
		{"QueueMonitorPageDocumentName", 					"docname"},
		{"QueueMonitorPagePages", 							"pages"},
		{"QueueMonitorPageSize", 							"size"},
		{"QueueMonitorPageTime", 							"time"},
		{"QueueMonitorPageStatus", 							"status"},
		{"QueueMonitorPageOwner", 							"owner"},
		{"QueueMonitorPageJobid", 							"job id"},
		{"QueueMonitorPageReference", 						"reference#"},
		{"QueueMonitorPagePrinterid", 						"printerid"},
		{"QueueMonitorPageSelectNote", 						"Select documents by checking the boxes at the left."},
		{"QueueMonitorPageSortNote", 						"Sort the list by clicking on a column title."},
		{"QueueMonitorPageFinishNote", 						"Be sure to log out when you are finished."},
		{"QueueMonitorPageHistoryNote", 					"Jobs left unprinted will be purged after"},
		{"QueueMonitorPageHistoryTime", 					"hour"},
		{"QueueMonitorPageHistoryTimes", 					"hours"}, 
		{"QueueMonitorColour", 								"#ffffff"},
		{"QueueMonitorPageHeaderColour", 					"#0080ff"}, 
		{"QueueMonitorPageHeaderTextColour", 				"#ffffff"},
		{"QueueMonitorTextColour", 							"#000000"},
		{"NoJobs", 											"No jobs found.  Please try again."},
		{"TimeOut", 										"Your session has timed out."},
		
		{"StatusLabel_0",									"New"},                   
		{"StatusLabel_1",									"Pending"},               
		{"StatusLabel_2",									"Printed"},               
		{"StatusLabel_3",									"Ready"},                 
		{"StatusLabel_4",									"Printing"},              
		{"StatusLabel_5",									"Held"},                  
		{"StatusLabel_6",									"Delete Pending"},        
		{"StatusLabel_7",									"Reject Pending"},        
		{"StatusLabel_8",									"Deleted"},               
		{"StatusLabel_9",									"Data Missing"},          
		{"StatusLabel_10",									"Done"},                  
		{"StatusLabel_11",									"Rejected"},              
		{"StatusLabel_12",									"Printer Error"},         
		{"StatusLabel_13",									"Printed"},               
		{"StatusLabel_14",									"Waiting"},               
		{"StatusLabel_15",									"Deleted"},               
		{"StatusLabel_16",									"Deleted"},               
		{"StatusLabel_17",									"Purge Pending"},         
		{"StatusLabel_18",									"Purged"},                
		{"StatusLabel_19",									"Purged"},                
		{"StatusLabel_20",									"Purged"},                
		{"StatusLabel_21",									"Rejected"},              
		{"StatusLabel_22",									"Rejected"},              
		{"StatusLabel_23",									"Downloading"},           
		{"StatusLabel_24",									"Deleting"},              
		{"StatusLabel_25",									"Partially Downloaded"},  
		{"StatusLabel_26",									"Download Pending"},      
		{"StatusLabel_27",									"Printed"},
		
		/****************************************************************
		 *  Member login form
		 ****************************************************************/ 
		
		{"MemberPageTitle",      							"SollaVik\u6703\u54e1\u767b\u9304"},
		{"MemberPageWelcome",    							"SollaVik\u6703\u54e1\u767b\u9304"},	
		{"MemberPageNote",       							"\u4e00\u65e6\u4f60\u767b\u9304\uff0c\u4f60\u53ef\u4ee5\u91cb\u653e\u4efb\u4f55\u6587\u4ef6\u5df2\u7d93\u6536\u5230\u5728\u9019\u500b\u4f4d\u7f6e\u5c6c\u65bc\u4f60\u3002"},
		{"MemberPageEmail",      							"\u6703\u54e1\u7de8\u865f\uff1a"},
		{"MemberPagePassword",   							"\u5bc6\u78bc\uff1a"},
		{"MemberPagePasswordHint", 							"\uff08\u5340\u5206\u5927\u5c0f\u5beb\uff09"},
		{"MemberPageLoginButtonAltText", 					"Log In"},
	    {"MemberPageBoilerplate", 							"\u4f7f\u7528\u60a8SollaVik\u6703\u54e1 ID\u548c\u5bc6\u78bc\u3002"},	
	    {"MemberLogInPrompt",    							"\u4f7f\u7528\u60a8\u7684\u6703\u54e1 ID\u4f86 SollaVik\u5b89\u5168\u5730\u8b58\u5225\u548c\u767c\u5e03\u60a8\u7684\u6253\u5370\u4f5c\u696d\u3002"},
	    
	    /****************************************************************
		 *  Operator login form
		 ****************************************************************/ 
		    
		{"OperatorPageTitle",   							"Print Queue Operator Log In"},
		{"OperatorPageWelcome", 							"Print Queue Operator Log In"},	
		{"OperatorPageNote",    							"This secure operator interface permits full management " +
															"of all jobs for all printers connected to this server."},
		{"OperatorPageUserID",							    "Username:"},
		{"OperatorPagePassword",							"Password:"},
		{"OperatorPagePasswordHint", 						"(case-sensitive)"},
		{"OperatorPageLoginButtonAltText", 					"Log In"},
		{"OperatorPageBoilerplate", 						"Log in with your Print Operator Username and " +
															"Password.  These are assigned by the administrator " +
															"of this print delivery station."},		
		{"OperatorLogInPrompt", 							"\u5b89\u5168\u8a2a\u554f\u6307\u5b9a\u7684\u7d93\u71df\u9762\u7a4d\u672c\u6253\u5370\u8f38\u51fa\u7ad9\u3002"},
		    
		
		/****************************************************************
		 * 	Home page strings
		 ****************************************************************/

		{"HomePageTitle",									"\u6253\u5370\u8f38\u51fa\u7ad9"},
		{"HomePageWelcome",									"\u6253\u5370\u8f38\u51fa\u7ad9"},
		{"LogOut",  										"You have logged out."},
		
		/****************************************************************
		 *  Admin strings used in remote queue monitor
		 ****************************************************************/
		
		{"MachineReboot",                                  "The network connection is being restarted, please wait..."},
		{"AfterReboot",                                    "Please wait 15 seconds, then click the link to reconnect: "},
		{"SubmitJob",                                      "To submit a print job, visit"},
		{"AvailableHere",                                  "available here"},
		{"PrintDeliveryStation",                           "Print Delivery Station "},
		
		/* Colours */
		{"PrimaryColour",             						"#ffffff"},
		{"SecondaryColour",           						"#dddddd"},
		{"BannerColour",             						"#ff6600"},
		{"PrimaryTextColour",         						"#0000ff"},
		{"SecondaryTextColour",       						"#0000ff"},
		{"BannerTextColour",         						"#ffffff"},
		// Colour for border around "Corporate Logo" image
		{"BannerBorderColour",       						"#eeeeee"},
		/* Corporate Logo */
		{"CorporateLogoFilename",   						"Logo.gif"},
		/* Portal URL */
		{"PortalURL",               						""},
		
		/****************************************************************
		 * Admin Login page
		 ****************************************************************/
		
		{"AdministratorLogin",								"Administrator login"},
		{"AdministratorLogInPrompt",						"\u4f7f\u7528\u7ba1\u7406\u54e1\u7528\u6236\u767b\u9304 ID\u548c\u5bc6\u78bc\u70ba config\u9019\u500b\u6253\u5370\u8f38\u51fa\u7ad9\u3002"},
		{"AdminLoginTitle",									"Print Delivery Station Administrator Log In"},
		{"AdminLoginWelcome",								"Print Delivery Station Administrator Log In"},
		{"AdminLoginBoilerplate",							"Log in with the Administrator Username and " +
															"Password."},
		{"AdminLoginNote",									"This administrator interface permits configuration of this print delivery station."},
		{"AdminLoginUserID",								"Username:"},
		{"AdminLoginPassword",							    "Password:"},
		{"AdminLoginPasswordHint",							"(case-sensitive)"},
		
		/****************************************************************
		 * Admin page
		 ****************************************************************/
		
		{"AdminPageTitle",									"Print Delivery Station Administration"},
		{"AdminPageWelcome",								"Print Delivery Station Administration"},
		{"AdminPageHelp",									"HELP"},	
		{"AdminPageLogout",									"LOG OUT"}, 
		{"AdminPageUserID",								    "Username:"},
		{"AdminPagePassword",							    "Password:"},
		
		};
	}
}
