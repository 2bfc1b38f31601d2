/*
 * Supplies the Dutch (nl_NL) texts and colours for the print release web pages. These cover the
 * login screens for members, the public, operators and administrators, the queue monitor listing
 * with its column headings, paging links and action buttons, and the labels for numbered job
 * states. Everything comes from one overriding method that returns key/value rows, and the
 * PropertiesResourceBundle base turns those rows into lookups. A number of values, such as the
 * administrator login and page texts and some button alt texts, are English text within this Dutch
 * table.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Declares no fields, so the class keeps no state of its own. Every key and value lives only in
 * the array that getDefaultContents builds. Adding or changing a text therefore means editing a
 * row there, keeping the key spelled exactly as callers use it, including odd casings such as
 * QueueMonitorPagePrinterid and QueueMonitorPageJobid.
 */
public class RQMStringsBundle_nl_NL extends PropertiesResourceBundle {

	/**
	 * Each call builds a fresh array, because the return statement creates a new array literal.
	 * Every inner row has exactly two elements, the String key first and its String value second.
	 * Colour entries are plain text in #rrggbb hexadecimal form rather than colour objects, so a
	 * caller must emit or parse them as strings. CorporateLogoFilename holds only a bare file name
	 * with no directory part.
	 */
	@Override
	protected Object[][] getDefaultContents() {
		// Several values are clause fragments that only read as sentences when joined with other
		// text. SubmitJob, PrivacyReleaseMemb and PrivacyReleaseNonMemb stop before their object,
		// which AvailableHere (hier beschikbaar) or a following link can complete.
		// QueueMonitorPageHistoryNote ends in na (after) and needs a number and unit after it. Its
		// singular and plural unit keys, QueueMonitorPageHistoryTime and
		// QueueMonitorPageHistoryTimes, both hold uur, so one hour and 48 hours use the same word.
		// Status texts are keyed StatusLabel_0 through StatusLabel_27 with no gaps, so a key built
		// from a state number outside 0 to 27 has no row here. Several states share a single text,
		// for example 2, 13 and 27 all give Afgedrukt, and 18, 19 and 20 all give Leeggemaakt, so
		// a shown label cannot be traced back to one state number.
		return new Object[][] { 
			{ "HomePageTitle", "Afdrukbezorgstation" },
			{ "HomePageWelcome", "Afdrukbezorgstation" },
			{ "MemberLogInPrompt", "Log in met uw Docuspan Account veilig te identificeren en uw afdruktaken release." },
			{ "PublicLogInPrompt", "Laat uw afdruktaken met behulp van een Privacy Release Code, uw e-mailadres of uw baan referentienummer." },
			{ "OperatorLogInPrompt", "Beveiligde toegang ruimte voor aangewezen exploitanten van deze prent levering station." },
			{ "AdministratorLogInPrompt", "Log in met Administrator Gebruikersnaam en Paswoord om deze afdrukken Levering Station configureren." },
			{ "MemberPageTitle", "Log in voor Docuspan leden" },
			{ "MemberPageWelcome", "Log in voor Docuspan leden" },
			{ "MemberPageEmail", "Gebruikersnaam:" },
			{ "MemberPagePassword", "Paswoord:" },
			{ "MemberPagePasswordHint", "(hoofdlettergevoelig)" },
			{ "MemberPageBoilerplate", "Log in met uw Docuspan Gebruikersnaam en Paswoord." },
			{ "MemberPageNote", "Zodra u bent ingelogd, kunt u vrij alle documenten die zijn ontvangen op deze locatie die behoren tot je." },
			{ "PublicPageTitle", "Mijn afdruktaken vrijgeven" },
			{ "PublicPageWelcome", "Mijn afdruktaken vrijgeven" },
			{ "PublicPageEmail", "String 1:" },
			{ "PublicPagePrintReference", "Persoonlijke Vrijgavecode" },
			{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
			{ "PublicPagePrintRefBoilerplate1", "Indien u een persoonlijke vrijgavecode heeft ingevoerd terwijl het apparaat aan het afdrukken is, voer deze code dan in om uw afdruktaken te vinden." },
			{ "PublicPagePrintRefBoilerplate2", "Als er geen persoonlijke vrijgavecode is ingevoerd, voert u uw e-mailadres of het referentienummer van de afdrukopdracht in." },
			{ "PublicPageFindButtonLabel", "Then press this button -->" },
			{ "PublicPageNote1", "Welkom op uw persoonlijke vrijgevingspagina. Taken die zijn aangeduid als vertrouwelijk worden vastgehouden totdat deze worden vrijgegeven." },
			{ "PublicPageNote2", "Afdrukopdrachten die niet worden geclaimd, worden automatisch uit het systeem verwijderd." },
			{ "OperatorPageTitle", "Operator log-in voor afdrukwachtrij" },
			{ "OperatorPageWelcome", "Operator log-in voor afdrukwachtrij" },
			{ "OperatorPageUserID", "Gebruikersnaam:" },
			{ "OperatorPagePassword", "Passwoord:" },
			{ "OperatorPagePasswordHint", "(hoofdlettergevoelig)" },
			{ "OperatorPageBoilerplate", "Meld u aan als operator met uw Gebruikersnaam en Passwoord. Deze worden toegewezen door de beheerder van dit afdrukstation." },
			{ "OperatorPageNote", "Deze beveiligde operatorinterface geeft u volledig beheer over alle taken voor alle printers die zijn verbonden met deze server." },
			{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" },
			{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In" },
			{ "AdminLoginUserID", "Username:" },
			{ "AdminLoginPassword", "Password:" },
			{ "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." },
			{ "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." },
			{ "AdminPageTitle", "Print Delivery Station Administration" },
			{ "AdminPageWelcome", "Print Delivery Station Administration" },
			{ "AdminPageUserID", "Username:" },
			{ "AdminPagePassword", "Password:" },
			{ "AdminLoginPasswordHint", "(case-sensitive)" },
			{ "AdminPageHelp", "HELP" },
			{ "AdminPageLogout", "LOG OUT" },
			{ "QueueMonitorPageTitle", "Print Release Manager" },
			{ "QueueMonitorPageWelcome", "Internet Print Queue Monitor" },
			{ "QueueMonitorPageCurrentOperator", "Afdruktaken voor gebruiker:" },
			{ "QueueMonitorPageSortNote", "Sorteer de lijst door te klikken op een kolom titel." },
			{ "QueueMonitorPageSelectNote", "Selecteer documenten door het aanvinken van de vakjes aan de linkerkant." },
			{ "QueueMonitorPageHelp", "HELP" },
			{ "QueueMonitorPageLogout", "uitloggen" },
			{ "QueueMonitorPageJobs", "Taken:" },
			{ "QueueMonitorPageOf", "van" },
			{ "QueueMonitorPagePrevious", "<< Vorige" },
			{ "QueueMonitorPageNext", "Volgende >>" },
			{ "QueueMonitorPageReference", "code" },
			{ "QueueMonitorPageDocumentName", "naam" },
			{ "QueueMonitorPageSize", "grootte" },
			{ "QueueMonitorPageTime", "tijd" },
			{ "QueueMonitorPagePages", "pagina's" },
			{ "QueueMonitorPagePrinterid", "drukker" },
			{ "QueueMonitorPageOwner", "eigenaar" },
			{ "QueueMonitorPageStatus", "status" },
			{ "QueueMonitorPageJobid", "job id" },
			{ "QueueMonitorPageReprints", "reprints" },
			{ "QueueMonitorPageRefresh", "vernieuwen" },
			{ "QueueMonitorPagePrint", "afdrukken" },
			{ "QueueMonitorPageDelete", "verwijderen" },
			{ "QueueMonitorPageDeleteAll", "delete all" },
			{ "QueueMonitorPagePause", "pauzeren" },
			{ "QueueMonitorPageFinishNote", "Vergeet niet om uit te loggen als u klaar bent." },
			{ "QueueMonitorPageHeaderColour", "#0000f0" },
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
			{ "QueueMonitorPageHistoryNote", "Niet afgedrukte taken worden verwijderd na" },
			{ "QueueMonitorPageHistoryTime", "uur" },
			{ "QueueMonitorPageHistoryTimes", "uur" },
			{ "PortalURL", "" },
			{ "LanguageName", "Nederlandse" },
			{ "BannerColour", "#ff6600" },
			{ "BannerBorderColour", "#eeeeee" },
			{ "BannerTextColour", "#ffffff" },
			{ "PrimaryColour", "#ffffff" },
			{ "PrimaryTextColour", "#0000ff" },
			{ "SecondaryColour", "#dddddd" },
			{ "SecondaryTextColour", "#0000ff" },
			{ "QueueMonitorPageHeaderColour", "#0080ff" },
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
			{ "QueueMonitorColour", "#ffffff" },
			{ "QueueMonitorTextColour", "#000000" },
			{ "SubmitJob", "Als u een afdrukopdracht wilt verzenden, brengt u een bezoek aan" },
			{ "PrivacyReleaseMemb", "Persoonlijke vrijgeving voor Docuspan-leden is" },
			{ "PrivacyReleaseNonMemb", "Persoonlijke vrijgeving voor Docuspan-non-lenden is" },
			{ "AvailableHere", "hier beschikbaar" },
			{ "SecureLogin", "Beveiligde log-in voor de operator" },
			{ "AdministratorLogin", "Administrator login" },
			{ "PrintDeliveryStation", "Afdrukbezorgstation " },
			{ "MainPage", "hoofdpagina" },
			{ "TimeOut", "Je sessie is verlopen." },
			{ "LogOut", "U hebt afgemeld." },
			{ "NoJobs", "Geen documenten gevonden. Probeer het opnieuw." },
			{"PublicPageFindButtonAltText","Vind"},
			{"OperatorPageLoginButtonAltText","Log In"},
			{"MemberPageLoginButtonAltText","Log In"},
			{"MainPageMemberLoginButtonAltText","Docuspan Member Log In"},
			{"MainPagePublicLoginButtonAltText","Public Printing"},
			{"MainPageOperatorLoginButtonAltText","Operator Log In"},
			{"CorporateLogoFilename","Logo.gif" },
			{ "MachineReboot", "The network connection is being restarted, please wait..." },
			{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },
			{ "StatusLabel_0","Nieuw" },
			{ "StatusLabel_1","In behandeling" },
			{ "StatusLabel_2","Afgedrukt" },
			{ "StatusLabel_3","Gereed" },
			{ "StatusLabel_4","Afdrukken" },
			{ "StatusLabel_5","Gehouden" },
			{ "StatusLabel_6","Schrappen in afwachting" },
			{ "StatusLabel_7","Verwerpen in afwachting" },
			{ "StatusLabel_8","Verwijderd" },
			{ "StatusLabel_9","Ontbrekende gegevens" },
			{ "StatusLabel_10","Gereed" },
			{ "StatusLabel_11","Geweigerd" },
			{ "StatusLabel_12","Printerfout" },
			{ "StatusLabel_13","Afgedrukt" },
			{ "StatusLabel_14","Wachten" },
			{ "StatusLabel_15","Verwijderd" },
			{ "StatusLabel_16","Verwijderd" },
			{ "StatusLabel_17","Purge afwachting" },
			{ "StatusLabel_18","Leeggemaakt" },
			{ "StatusLabel_19","Leeggemaakt" },
			{ "StatusLabel_20","Leeggemaakt" },
			{ "StatusLabel_21","Geweigerd" },
			{ "StatusLabel_22","Geweigerd" },
			{ "StatusLabel_23","Downloaden" },
			{ "StatusLabel_24","Verwijderen" },
			{ "StatusLabel_25","Gedeeltelijk gedownloade" },
			{ "StatusLabel_26","Download afwachting" },
			{ "StatusLabel_27","Afgedrukt" }
		};
	}
}
