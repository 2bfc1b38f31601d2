/*
 * Supplies the Dutch string table for the Netherlands locale as a two-column array of key and
 * value pairs, returned from getDefaultContents for the PropertiesResourceBundle base class to
 * read. The class holds no fields, so the override is its only code path and it needs no setup or
 * call order. Its keys match those of the plain nl table. It differs from that table by giving
 * Dutch text for every status label and for several operator and paging labels, such as Volgende
 * and Vorige.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Like its nl counterpart, it adds only the contents override to PropertiesResourceBundle and
 * leaves any lookup or fallback behaviour to the base class. The two classes are kept as parallel
 * key sets, so an edit to one table's keys should be copied into the other with the exact same
 * spelling. Values that differ between the two, such as OperatorPageUserID, OperatorPagePassword
 * and PublicPageFindButtonAltText, are set in each class separately. Changing a value here does
 * not touch the nl table. Some Admin and Public entries are still English here as well, and they
 * are returned exactly as written.
 */
public class RQMStringsBundleUnicode_nl_NL extends PropertiesResourceBundle {
    /**
     * Overrides the default-contents hook without calling super, so the array built here is the
     * whole result. Because the method returns a new array literal, each call gets its own fresh
     * array, and a caller that changes the rows cannot affect a later call. Each row has exactly
     * two String elements, the key first and the value second, with no null entries. Numbers that
     * appear inside values, such as the wait time in AfterReboot or the digits of the colour
     * codes, are plain text inside those Strings and are not parsed by this class.
     */
    @Override
    protected Object[][] getDefaultContents() {
        // The StatusLabel rows here are ordered as strings rather than by number, so
        // StatusLabel_10 through StatusLabel_19 come right after StatusLabel_1, and StatusLabel_2
        // comes after StatusLabel_19. When checking that 0 to 27 are all present, count the keys
        // rather than reading their order. Several numbers share a label: 2, 13 and 27 read
        // Afgedrukt; 18, 19 and 20 read Leeggemaakt; and 11, 21 and 22 read Geweigerd. Gereed
        // appears for both 3 and 10. QueueMonitorPageHistoryTime and QueueMonitorPageHistoryTimes
        // both hold uur, so whichever key a caller picks after QueueMonitorPageHistoryNote, the
        // joined text reads the same.
        return new Object[][] { { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." },
                { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." },
                { "AdminLoginPassword", "Password:" }, { "AdminLoginPasswordHint", "(case-sensitive)" }, { "AdminLoginTitle", "Print Delivery Station Administrator Log In" },
                { "AdminLoginUserID", "Username:" }, { "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, { "AdminPageHelp", "HELP" },
                { "AdminPageLogout", "LOG OUT" }, { "AdminPagePassword", "Password:" }, { "AdminPageTitle", "Print Delivery Station Administration" },
                { "AdminPageUserID", "Username:" }, { "AdminPageWelcome", "Print Delivery Station Administration" },
                { "AdministratorLogInPrompt", "Log in met Administrator Gebruikersnaam en Paswoord om deze afdrukken Levering Station configureren." },
                { "AdministratorLogin", "Administrator login" }, { "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, { "AvailableHere", "hier beschikbaar" },
                { "BannerBorderColour", "#eeeeee" }, { "BannerColour", "#ff6600" }, { "BannerTextColour", "#ffffff" }, { "CorporateLogoFilename", "Logo.gif" },
                { "HomePageTitle", "Afdrukbezorgstation" }, { "HomePageWelcome", "Afdrukbezorgstation" }, { "LanguageName", "Nederlandse" }, { "LogOut", "U hebt afgemeld." },
                { "MachineReboot", "The network connection is being restarted, please wait..." }, { "MainPage", "hoofdpagina" }, { "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" },
                { "MainPageOperatorLoginButtonAltText", "Operator Log In" }, { "MainPagePublicLoginButtonAltText", "Public Printing" },
                { "MemberLogInPrompt", "Log in met uw SollaVik Account veilig te identificeren en uw afdruktaken release." },
                { "MemberPageBoilerplate", "Log in met uw SollaVik Gebruikersnaam en Paswoord." }, { "MemberPageEmail", "Gebruikersnaam:" }, { "MemberPageLoginButtonAltText", "Log In" },
                { "MemberPageNote", "Zodra u bent ingelogd, kunt u vrij alle documenten die zijn ontvangen op deze locatie die behoren tot je." },
                { "MemberPagePassword", "Paswoord:" }, { "MemberPagePasswordHint", "(hoofdlettergevoelig)" }, { "MemberPageTitle", "Log in voor SollaVik leden" },
                { "MemberPageWelcome", "Log in voor SollaVik leden" }, { "NoJobs", "Geen documenten gevonden. Probeer het opnieuw." },
                { "OperatorLogInPrompt", "Beveiligde toegang ruimte voor aangewezen exploitanten van deze prent levering station." },
                { "OperatorPageBoilerplate", "Meld u aan als operator met uw Gebruikersnaam en Passwoord. Deze worden toegewezen door de beheerder van dit afdrukstation." },
                { "OperatorPageLoginButtonAltText", "Log In" },
                { "OperatorPageNote", "Deze beveiligde operatorinterface geeft u volledig beheer over alle taken voor alle printers die zijn verbonden met deze server." },
                { "OperatorPagePassword", "Passwoord:" }, { "OperatorPagePasswordHint", "(hoofdlettergevoelig)" }, { "OperatorPageTitle", "Operator log-in voor afdrukwachtrij" },
                { "OperatorPageUserID", "Gebruikersnaam:" }, { "OperatorPageWelcome", "Operator log-in voor afdrukwachtrij" }, { "PortalURL", "" }, { "PrimaryColour", "#ffffff" },
                { "PrimaryTextColour", "#0000ff" }, { "PrintDeliveryStation", "Afdrukbezorgstation " },
                { "PrivacyReleaseMemb", "Persoonlijke vrijgeving voor SollaVik-leden is" }, { "PrivacyReleaseNonMemb", "Persoonlijke vrijgeving voor SollaVik-non-lenden is" },
                { "PublicLogInPrompt", "Laat uw afdruktaken met behulp van een Privacy Release Code, uw e-mailadres of uw baan referentienummer." }, { "PublicPageEmail", "String 1:" },
                { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, { "PublicPageFindButtonAltText", "Vind" },
                { "PublicPageFindButtonLabel", "Then press this button -->" },
                { "PublicPageNote1", "Welkom op uw persoonlijke vrijgevingspagina. Taken die zijn aangeduid als vertrouwelijk worden vastgehouden totdat deze worden vrijgegeven." },
                { "PublicPageNote2", "Afdrukopdrachten die niet worden geclaimd, worden automatisch uit het systeem verwijderd." },
                { "PublicPagePrintRefBoilerplate1",
                        "Indien u een persoonlijke vrijgavecode heeft ingevoerd terwijl het apparaat aan het afdrukken is, voer deze code dan in om uw afdruktaken te vinden." },
                { "PublicPagePrintRefBoilerplate2", "Als er geen persoonlijke vrijgavecode is ingevoerd, voert u uw e-mailadres of het referentienummer van de afdrukopdracht in." },
                { "PublicPagePrintReference", "Persoonlijke Vrijgavecode" }, { "PublicPageTitle", "Mijn afdruktaken vrijgeven" }, { "PublicPageWelcome", "Mijn afdruktaken vrijgeven" },
                { "QueueMonitorColour", "#ffffff" }, { "QueueMonitorPageCurrentOperator", "Afdruktaken voor gebruiker:" }, { "QueueMonitorPageDelete", "verwijderen" },
                { "QueueMonitorPageDeleteAll", "delete all" }, { "QueueMonitorPageDocumentName", "naam" },
                { "QueueMonitorPageFinishNote", "Vergeet niet om uit te loggen als u klaar bent." }, { "QueueMonitorPageHeaderColour", "#0080ff" },
                { "QueueMonitorPageHeaderTextColour", "#ffffff" }, { "QueueMonitorPageHelp", "HELP" },
                { "QueueMonitorPageHistoryNote", "Niet afgedrukte taken worden verwijderd na" }, { "QueueMonitorPageHistoryTime", "uur" }, { "QueueMonitorPageHistoryTimes", "uur" },
                { "QueueMonitorPageJobid", "job id" }, { "QueueMonitorPageJobs", "Taken:" }, { "QueueMonitorPageLogout", "uitloggen" }, { "QueueMonitorPageNext", "Volgende >>" },
                { "QueueMonitorPageOf", "van" }, { "QueueMonitorPageOwner", "eigenaar" }, { "QueueMonitorPagePages", "pagina's" }, { "QueueMonitorPagePause", "pauzeren" },
                { "QueueMonitorPagePrevious", "<< Vorige" }, { "QueueMonitorPagePrint", "afdrukken" }, { "QueueMonitorPagePrinterid", "drukker" }, { "QueueMonitorPageReference", "code" },
                { "QueueMonitorPageRefresh", "vernieuwen" }, { "QueueMonitorPageReprints", "reprints" },
                { "QueueMonitorPageSelectNote", "Selecteer documenten door het aanvinken van de vakjes aan de linkerkant." }, { "QueueMonitorPageSize", "grootte" },
                { "QueueMonitorPageSortNote", "Sorteer de lijst door te klikken op een kolom titel." }, { "QueueMonitorPageStatus", "status" }, { "QueueMonitorPageTime", "tijd" },
                { "QueueMonitorPageTitle", "Print Release Manager" }, { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, { "QueueMonitorTextColour", "#000000" },
                { "SecondaryColour", "#dddddd" }, { "SecondaryTextColour", "#0000ff" }, { "SecureLogin", "Beveiligde log-in voor de operator" },
                { "StatusLabel_0", "Nieuw" }, { "StatusLabel_1", "In behandeling" }, { "StatusLabel_10", "Gereed" },
                { "StatusLabel_11", "Geweigerd" }, { "StatusLabel_12", "Printerfout" }, { "StatusLabel_13", "Afgedrukt" },
                { "StatusLabel_14", "Wachten" }, { "StatusLabel_15", "Verwijderd" }, { "StatusLabel_16", "Verwijderd" },
                { "StatusLabel_17", "Purge afwachting" }, { "StatusLabel_18", "Leeggemaakt" }, { "StatusLabel_19", "Leeggemaakt" },
                { "StatusLabel_2", "Afgedrukt" }, { "StatusLabel_20", "Leeggemaakt" }, { "StatusLabel_21", "Geweigerd" },
                { "StatusLabel_22", "Geweigerd" }, { "StatusLabel_23", "Downloaden" }, { "StatusLabel_24", "Verwijderen" },
                { "StatusLabel_25", "Gedeeltelijk gedownloade" }, { "StatusLabel_26", "Download afwachting" }, { "StatusLabel_27", "Afgedrukt" },
                { "StatusLabel_3", "Gereed" }, { "StatusLabel_4", "Afdrukken" }, { "StatusLabel_5", "Gehouden" },
                { "StatusLabel_6", "Schrappen in afwachting" }, { "StatusLabel_7", "Verwerpen in afwachting" },
                { "StatusLabel_8", "Verwijderd" }, { "StatusLabel_9", "Ontbrekende gegevens" },
                { "SubmitJob", "Als u een afdrukopdracht wilt verzenden, brengt u een bezoek aan" }, { "TimeOut", "Je sessie is verlopen." } };
    }
}
