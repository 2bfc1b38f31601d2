/*
 * Supplies the Dutch string table for the Netherlands locale as a two-column array of key and
 * value pairs, which the getDefaultContents override hands to the PropertiesResourceBundle base
 * class. The class holds no fields, so that override is its only code path and it has nothing to
 * set up or call first. Keys cover user-facing wording, prompts, colour codes, a logo file name
 * and a numbered run of status labels. Unlike the plain nl table, it gives Dutch wording for every
 * status label and for a few operator and paging labels, while keeping the same keys.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Adds nothing but the contents override to PropertiesResourceBundle, so any lookup, caching or
 * fallback behaviour comes from the base class and not from here. The _nl suffix sets it apart
 * from the nl_NL class beside it, and the two tables carry the same keys. A key added, renamed or
 * removed here should get the same change there, so that a lookup keeps finding an entry whichever
 * of the two tables it reads. Most values here are English, for example the Admin entries and all
 * the status labels, and they are returned exactly as written.
 */
public class RQMStringsBundleUnicode_nl extends PropertiesResourceBundle {
    /**
     * Overrides the base class's default-contents hook and replaces it completely; it does not
     * call super, so nothing inherited gets merged into the result. The body builds a new array
     * literal each time, so each call returns a fresh array, and a caller that changes its rows
     * does not change what the next call returns. Every inner array has exactly two elements, a
     * String key followed by a String value, and none of them is null. Colour codes, numbers
     * inside the text and the logo file name are all stored as Strings, never as other types.
     */
    @Override
    protected Object[][] getDefaultContents() {
        // Colour keys hold #-prefixed six-digit hex strings and sit in the same table as the
        // wording, so changing a colour is an edit to this array. Several values are fragments
        // meant to be joined to further text: AfterReboot ends with a colon and space,
        // PrintDeliveryStation ends with a space, and QueueMonitorPageHistoryNote and SubmitJob
        // end mid-sentence, so removing that trailing spacing changes how the joined text reads.
        // StatusLabel_0 to StatusLabel_27 form an unbroken run in which some labels repeat: 2, 13
        // and 27 read Printed, and 8, 15 and 16 read Deleted. Because of these repeats, a label
        // cannot be mapped back to a single number.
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
                { "MemberPageBoilerplate", "Log in met uw SollaVik Gebruikersnaam en Paswoord." }, { "MemberPageEmail", "Gebruikersnaam:" },
                { "MemberPageLoginButtonAltText", "Log In" },
                { "MemberPageNote", "Zodra u bent ingelogd, kunt u vrij alle documenten die zijn ontvangen op deze locatie die behoren tot je." },
                { "MemberPagePassword", "Paswoord:" }, { "MemberPagePasswordHint", "(hoofdlettergevoelig)" }, { "MemberPageTitle", "Log in voor SollaVik leden" },
                { "MemberPageWelcome", "Log in voor SollaVik leden" }, { "NoJobs", "Geen documenten gevonden. Probeer het opnieuw." },
                { "OperatorLogInPrompt", "Beveiligde toegang ruimte voor aangewezen exploitanten van deze prent levering station." },
                { "OperatorPageBoilerplate",
                        "Meld u aan als operator met uw gebruikers-ID en wachtwoord. Deze worden toegewezen door de beheerder van dit afdrukstation." },
                { "OperatorPageLoginButtonAltText", "Log In" },
                { "OperatorPageNote", "Deze beveiligde operatorinterface geeft u volledig beheer over alle taken voor alle printers die zijn verbonden met deze server." },
                { "OperatorPagePassword", "Wachtwoord:" }, { "OperatorPagePasswordHint", "(hoofdlettergevoelig)" }, { "OperatorPageTitle", "Operator log-in voor afdrukwachtrij" },
                { "OperatorPageUserID", "Gebruiker-ID" }, { "OperatorPageWelcome", "Operator log-in voor afdrukwachtrij" }, { "PortalURL", "" }, { "PrimaryColour", "#ffffff" },
                { "PrimaryTextColour", "#0000ff" }, { "PrintDeliveryStation", "Afdrukbezorgstation " },
                { "PrivacyReleaseMemb", "Persoonlijke vrijgeving voor SollaVik-leden is" }, { "PrivacyReleaseNonMemb", "Persoonlijke vrijgeving voor SollaVik-non-lenden is" },
                { "PublicLogInPrompt", "Laat uw afdruktaken met behulp van een Privacy Release Code, uw e-mailadres of uw baan referentienummer." }, { "PublicPageEmail", "String 1:" },
                { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, { "PublicPageFindButtonAltText", "Find" },
                { "PublicPageFindButtonLabel", "Then press this button -->" },
                { "PublicPageNote1",
                        "Welkom op uw persoonlijke vrijgevingspagina. Taken die zijn aangeduid als vertrouwelijk worden vastgehouden totdat deze worden vrijgegeven." },
                { "PublicPageNote2", "Afdrukopdrachten die niet worden geclaimd, worden automatisch uit het systeem verwijderd." },
                { "PublicPagePrintRefBoilerplate1",
                        "Indien u een persoonlijke vrijgavecode heeft ingevoerd terwijl het apparaat aan het afdrukken is, voer deze code dan in om uw afdruktaken te vinden." },
                { "PublicPagePrintRefBoilerplate2",
                        "Als er geen persoonlijke vrijgavecode is ingevoerd, voert u uw e-mailadres of het referentienummer van de afdrukopdracht in." },
                { "PublicPagePrintReference", "Persoonlijke Vrijgavecode" }, { "PublicPageTitle", "Mijn afdruktaken vrijgeven" },
                { "PublicPageWelcome", "Mijn afdruktaken vrijgeven" }, { "QueueMonitorColour", "#ffffff" },
                { "QueueMonitorPageCurrentOperator", "Afdruktaken voor gebruiker:" }, { "QueueMonitorPageDelete", "verwijderen" },
                { "QueueMonitorPageDeleteAll", "delete all" }, { "QueueMonitorPageDocumentName", "naam" },
                { "QueueMonitorPageFinishNote", "Vergeet niet om uit te loggen als u klaar bent." }, { "QueueMonitorPageHeaderColour", "#0080ff" },
                { "QueueMonitorPageHeaderTextColour", "#ffffff" }, { "QueueMonitorPageHelp", "HELP" },
                { "QueueMonitorPageHistoryNote", "Taken die niet bedrukte zal worden doorgeblazen na" }, { "QueueMonitorPageHistoryTime", "uur" },
                { "QueueMonitorPageHistoryTimes", "uur" }, { "QueueMonitorPageJobid", "job id" }, { "QueueMonitorPageJobs", "Taken:" }, { "QueueMonitorPageLogout", "uitloggen" },
                { "QueueMonitorPageNext", "Komende >>" }, { "QueueMonitorPageOf", "van" }, { "QueueMonitorPageOwner", "eigenaar" }, { "QueueMonitorPagePages", "pagina's" },
                { "QueueMonitorPagePause", "pauzeren" }, { "QueueMonitorPagePrevious", "<< Voorafgaande" }, { "QueueMonitorPagePrint", "afdrukken" },
                { "QueueMonitorPagePrinterid", "drukker" }, { "QueueMonitorPageReference", "code" }, { "QueueMonitorPageRefresh", "vernieuwen" },
                { "QueueMonitorPageReprints", "reprints" }, { "QueueMonitorPageSelectNote", "Selecteer documenten door het aanvinken van de vakjes aan de linkerkant." },
                { "QueueMonitorPageSize", "grootte" }, { "QueueMonitorPageSortNote", "Sorteer de lijst door te klikken op een kolom titel." }, { "QueueMonitorPageStatus", "status" },
                { "QueueMonitorPageTime", "tijd" }, { "QueueMonitorPageTitle", "Print Release Manager" }, { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" },
                { "QueueMonitorTextColour", "#000000" }, { "SecondaryColour", "#dddddd" }, { "SecondaryTextColour", "#0000ff" },
                { "SecureLogin", "Beveiligde log-in voor de operator" },
                { "SubmitJob", "Als u een afdrukopdracht wilt verzenden, brengt u een bezoek aan" }, { "TimeOut", "Je sessie is verlopen." },
                { "StatusLabel_0", "New" }, { "StatusLabel_1", "Pending" }, { "StatusLabel_2", "Printed" },
                { "StatusLabel_3", "Ready" }, { "StatusLabel_4", "Printing" }, { "StatusLabel_5", "Held" },
                { "StatusLabel_6", "Delete Pending" }, { "StatusLabel_7", "Reject Pending" },
                { "StatusLabel_8", "Deleted" }, { "StatusLabel_9", "Data Missing" }, { "StatusLabel_10", "Done" },
                { "StatusLabel_11", "Rejected" }, { "StatusLabel_12", "Printer Error" }, { "StatusLabel_13", "Printed" },
                { "StatusLabel_14", "Waiting" }, { "StatusLabel_15", "Deleted" }, { "StatusLabel_16", "Deleted" },
                { "StatusLabel_17", "Purge Pending" }, { "StatusLabel_18", "Purged" }, { "StatusLabel_19", "Purged" },
                { "StatusLabel_20", "Purged" }, { "StatusLabel_21", "Rejected" }, { "StatusLabel_22", "Rejected" },
                { "StatusLabel_23", "Downloading" }, { "StatusLabel_24", "Deleting" },
                { "StatusLabel_25", "Partially Downloaded" }, { "StatusLabel_26", "Download Pending" },
                { "StatusLabel_27", "Printed" } };
    }

}
