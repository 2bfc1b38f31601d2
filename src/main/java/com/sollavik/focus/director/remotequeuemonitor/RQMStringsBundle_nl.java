package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Text and colour values for the nl locale of the RQMStringsBundle family. The class name carries
 * only a language suffix, with no country part, unlike RQMStringsBundle_ko_KR.
 */
public class RQMStringsBundle_nl extends PropertiesResourceBundle {
	@Override
	protected Object[][] getDefaultContents() {
		// Each inner array is one {key, value} row. The compiler accepts any Object here, so a row
		// with a missing value, an extra element or a non-String value still builds, and the
		// mistake only shows up when the bundle is read.
		return new Object[][] {
			{ "HomePageTitle", "Afdrukbezorgstation" }, // HTML page

			{ "HomePageWelcome", "Afdrukbezorgstation" }, // HTML page

			{ "MemberLogInPrompt", "Log in met uw SollaVik Account veilig te identificeren en uw afdruktaken release." }, // HTML
																																																												// page

			{ "PublicLogInPrompt", "Laat uw afdruktaken met behulp van een Privacy Release Code, uw e-mailadres of uw baan referentienummer." }, // HTML
																																																												// page

			{ "OperatorLogInPrompt", "Beveiligde toegang ruimte voor aangewezen exploitanten van deze prent levering station." }, // HTML
																																																									// page

			{ "AdministratorLogInPrompt", "Log in met Administrator Gebruikersnaam en Paswoord om deze afdrukken Levering Station configureren." }, // HTML
			                                                                                                                            // page

			{ "MemberPageTitle", "Log in voor SollaVik leden" }, // HTML page

			{ "MemberPageWelcome", "Log in voor SollaVik leden" }, // HTML page

			{ "MemberPageEmail", "Gebruikersnaam:" }, // HTML table text

			{ "MemberPagePassword", "Paswoord:" }, // HTML table text

			{ "MemberPagePasswordHint", "(hoofdlettergevoelig)" }, // HTML table text

			{ "MemberPageBoilerplate", "Log in met uw SollaVik Gebruikersnaam en Paswoord." }, // HTML
																																																	// table
																																																	// text
			{ "MemberPageNote", "Zodra u bent ingelogd, kunt u vrij alle documenten die zijn ontvangen op deze locatie die behoren tot je." }, // HTML
			                                                                                                                                                // table
			                                                                                                                                                // text

			{ "PublicPageTitle", "Mijn afdruktaken vrijgeven" }, // HTML page

			{ "PublicPageWelcome", "Mijn afdruktaken vrijgeven" }, // HTML page

			{ "PublicPageEmail", "String 1:" }, // HTML table text

			{ "PublicPagePrintReference", "Persoonlijke Vrijgavecode" }, // HTML table
			                                                                                                                            // text

			{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, // HTML
																																                                                                                                                                                                                                                                                                                                                                    // table
																																																																			// text

			{ "PublicPagePrintRefBoilerplate1", "Indien u een persoonlijke vrijgavecode heeft ingevoerd terwijl het apparaat aan het afdrukken is, voer deze code dan in om uw afdruktaken te vinden." }, // HTML
			                                                                                                                                                                                                      // table
			                                                                                                                                                                                                      // text
			{ "PublicPagePrintRefBoilerplate2", "Als er geen persoonlijke vrijgavecode is ingevoerd, voert u uw e-mailadres of het referentienummer van de afdrukopdracht in." }, // HTML
			                                                                                                                                                                                                      // table
			                                                                                                                                                                                                      // text
			{ "PublicPageFindButtonLabel", "Then press this button -->" }, // HTML
			                                                                                                                                                                                                      // table
			                                                                                                                                                                                                      // text
			{ "PublicPageNote1", "Welkom op uw persoonlijke vrijgevingspagina. Taken die zijn aangeduid als vertrouwelijk worden vastgehouden totdat deze worden vrijgegeven." }, // HTML
			                                                                                                                                                                      // table
			                                                                                                                                                                      // text

			{ "PublicPageNote2", "Afdrukopdrachten die niet worden geclaimd, worden automatisch uit het systeem verwijderd." }, // HTML
			                                                                                                                                                                      // table
			                                                                                                                                                                      // text

			{ "OperatorPageTitle", "Operator log-in voor afdrukwachtrij" }, // HTML page

			{ "OperatorPageWelcome", "Operator log-in voor afdrukwachtrij" }, // HTML page

			{ "OperatorPageUserID", "Gebruikersnaam:" }, // HTML table text

			{ "OperatorPagePassword", "Passwoord:" }, // HTML table text

			{ "OperatorPagePasswordHint", "(hoofdlettergevoelig)" }, // HTML table text

			{ "OperatorPageBoilerplate", "Meld u aan als operator met uw Gebruikersnaam en Passwoord. Deze worden toegewezen door de beheerder van dit afdrukstation." }, // HTML
																																												// table
																																												// text

			{ "OperatorPageNote", "Deze beveiligde operatorinterface geeft u volledig beheer over alle taken voor alle printers die zijn verbonden met deze server." }, // HTML
																																						// table
																																						// text

			{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, // HTML
																																		// page

			{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, // HTML
																																		// page

			{ "AdminLoginUserID", "Username:" }, // HTML table text

			{ "AdminLoginPassword", "Password:" }, // HTML table text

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

			{ "AdminLoginPasswordHint", "(case-sensitive)" }, // HTML table text

			{ "AdminPageHelp", "HELP" }, // HTML table link

			{ "AdminPageLogout", "LOG OUT" }, // HTML table link

			{ "QueueMonitorPageTitle", "Print Release Manager" }, // HTML page

			{ "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, // HTML page

			{ "QueueMonitorPageCurrentOperator", "Afdruktaken voor gebruiker:" }, // HTML
			                                                                                                                                            // page

			{ "QueueMonitorPageSortNote", "Sorteer de lijst door te klikken op een kolom titel." }, // HTML
																																																	// table
																																																	// text

			{ "QueueMonitorPageSelectNote", "Selecteer documenten door het aanvinken van de vakjes aan de linkerkant." }, // HTML
																																																	// table
																																																	// text

			{ "QueueMonitorPageHelp", "HELP" }, // HTML table link

			{ "QueueMonitorPageLogout", "uitloggen" }, // HTML table link

			{ "QueueMonitorPageJobs", "Taken:" }, // HTML table text

			{ "QueueMonitorPageOf", "van" }, // HTML table text

			{ "QueueMonitorPagePrevious", "<< Vorige" }, // HTML
			                                                        // table
																																	// text

			{ "QueueMonitorPageNext", "Volgende >>" }, // HTML
			                                            // table
																																	// text

			{ "QueueMonitorPageReference", "code" }, // HTML
			                                                 // table
																																	// text

			{ "QueueMonitorPageDocumentName", "naam" }, // HTML
																																																					// table
																																	// text

			{ "QueueMonitorPageSize", "grootte" }, // HTML table text for the
																																	// column size
																																	// (size of the
																																	// print file
																																	// on the
																																	// server)

			{ "QueueMonitorPageTime", "tijd" }, // HTML
			                                                                                                                                                     // table
																																	// text

			{ "QueueMonitorPagePages", "pagina's" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPagePrinterid", "drukker" }, // HTML
			                                                                                                                                      // table
																																	// text

			{ "QueueMonitorPageOwner", "eigenaar" }, // HTML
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

			{ "QueueMonitorPageRefresh", "vernieuwen" }, // HTML
			                                                                                                                                      // table
																																	// text
			// refresh the list when there might be new entries in it

			{ "QueueMonitorPagePrint", "afdrukken" }, // HTML
			                                                                                                                                      // table
																																	// link

			{ "QueueMonitorPageDelete", "verwijderen" }, // HTML
			                                                                                                                                      // table
																																	// link
			{ "QueueMonitorPageDeleteAll", "delete all" }, // HTML
			// table
			// link

			{ "QueueMonitorPagePause", "pauzeren" }, // HTML
			                                                                                                                                      // table
																																	// link

			{ "QueueMonitorPageFinishNote", "Vergeet niet om uit te loggen als u klaar bent." }, // HTML
																																																// table
																																																// note

			{ "QueueMonitorPageHeaderColour", "#0000f0" }, // HTML table
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" }, // HTML table

			{ "QueueMonitorPageHistoryNote", "Niet afgedrukte taken worden verwijderd na" }, // HTML
																																																		// table
																																																		// note
			{ "QueueMonitorPageHistoryTime", "uur" }, // HTML
			                                                                                                                                      // table
																																	// note
			{ "QueueMonitorPageHistoryTimes", "uur" }, // HTML table
			{ "PortalURL", "" }, // HTML
			                                                                                                                                      // table
																																	// note

			{ "LanguageName", "Nederlandse" }, // name of the language this
																																		// bundle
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

			{ "SubmitJob", "Als u een afdrukopdracht wilt verzenden, brengt u een bezoek aan" }, // home
																																	// page

			{ "PrivacyReleaseMemb", "Persoonlijke vrijgeving voor SollaVik-leden is" }, // member
																																																// page
			{ "PrivacyReleaseNonMemb", "Persoonlijke vrijgeving voor SollaVik-non-lenden is" }, // public
																																																// page
			{ "AvailableHere", "hier beschikbaar" }, // member and public pages
			{ "SecureLogin", "Beveiligde log-in voor de operator" }, // home page
			{ "AdministratorLogin", "Administrator login" }, // home page

			{ "PrintDeliveryStation", "Afdrukbezorgstation " }, // delixiv.html,
																																	// admin.html

			{ "MainPage", "hoofdpagina" }, // admin.html

			{ "TimeOut", "Je sessie is verlopen." }, // loginerror html

			{ "LogOut", "U hebt afgemeld." }, // loginerror.html

			{ "NoJobs", "Geen documenten gevonden. Probeer het opnieuw." }, // loginerror.html

			{ "PublicPageFindButtonAltText", "Vind" }, // alt text for table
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
