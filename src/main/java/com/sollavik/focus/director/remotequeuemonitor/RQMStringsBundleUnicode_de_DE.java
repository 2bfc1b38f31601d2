/*
 * Holds a fixed table of German-locale text and display settings for the remote queue monitor's
 * web pages. It covers login prompts for the administrator, member, operator and public views,
 * queue monitor headings and buttons, job status labels, and logo and colour settings. The one
 * method builds a new two-column array on every call and returns it from an overridden superclass
 * hook. No fields or other state are kept, so each lookup depends only on the entries listed here.
 */
package com.sollavik.focus.director.remotequeuemonitor;

/**
 * Adds no fields or constructors; everything beyond the returned table comes from
 * PropertiesResourceBundle. Callers reach values by key string, and keys must match exactly, case
 * included, so "AdministratorLogin" and "AdministratorLogInPrompt" are unrelated entries. Key
 * names do not always describe their values: "MemberPageEmail" holds the username label
 * "Benutzername:". Renaming a key here without renaming it everywhere it is read means that text
 * is no longer found under the old name.
 */
public class RQMStringsBundleUnicode_de_DE extends com.sollavik.focus.common.PropertiesResourceBundle
{
	@Override
	protected Object[][] getDefaultContents()
	{
		// Each inner array holds two elements, the key string first and its value second. Some
		// values are fragments of one sentence. QueueMonitorPageHistoryNote ends mid-phrase, and
		// HistoryTime and HistoryTimes differ only in singular versus plural of the hour word.
		// "Druckausgabestation " keeps a trailing space as part of its value, so trimming it
		// changes the output. Job status keys are "StatusLabel_" plus a number, and several
		// numbers share one label. For example, 8, 15, 16, 18, 19 and 20 all give "Gelöscht", and
		// 2, 13 and 27 give "Gedruckt", so a label cannot be traced back to a single code. Status
		// entries are not in numeric order (27 follows 2), so find a code by its key, not by
		// position. Each colour value is a '#' followed by six hexadecimal digits.
		return new Object[][] { 
			{ "AdministratorLogin", "Administrator login" }, 
			{ "AdministratorLogInPrompt", "Melden Sie sich mit Administrator Benutzername und Passwort konfigurieren diesen Drucken Lieferung Bahnhof." }, 
			{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, 
			{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, 
			{ "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, 
			{ "AdminLoginUserID", "Username:" }, 
			{ "AdminLoginPassword", "Password:" }, 
			{ "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, 
			{ "AdminLoginPasswordHint", "(case-sensitive)" }, 
			{ "AdminPageWelcome", "Print Delivery Station Administration" }, 
			{ "AdminPageTitle", "Print Delivery Station Administration" }, 
			{ "AdminPageHelp", "HELP" }, 
			{ "AdminPageLogout", "LOG OUT" }, 
			{ "AdminPageUserID", "Username:" }, 
			{ "AdminPagePassword", "Password:" }, 
			{ "AvailableHere", "hier verfügbar" }, 
			{ "LogOut", "Sie haben sich abgemeldet." }, 
			{ "MainPage", "Hauptseite" }, 
			{ "MemberLogInPrompt", "Melden Sie sich mit Ihrem SollaVik Account sicher zu identifizieren und Ihre Druckaufträge freizugeben." }, 
			{ "MemberPageWelcome", "SollaVik Mitglied Login" }, 
			{ "MemberPageTitle", "SollaVik Mitglied Login" }, 
			{ "MemberPageBoilerplate", "Melden Sie sich mit Ihrem SollaVik Benutzername und Passwort." }, 
			{ "MemberPageEmail", "Benutzername:" }, 
			{ "MemberPagePassword", "Passwort:" }, 
			{ "MemberPageNote", "Nachdem Sie sich angemeldet haben, können Sie eine Freigabe-Dokumente, die an dieser Stelle, die Ihnen gehören, empfangen wurde." }, 
			{ "MemberPagePasswordHint", "(Groß-und Kleinschreibung)" }, 
			{ "MemberPageLoginButtonAltText", "Log In" }, 
			{ "NoJobs", "Keine Dokumente gefunden. Bitte versuchen Sie es erneut." }, 
			{ "OperatorLogInPrompt", "Secure Access-Bereich für die benannten Betreiber von diesen Druck Lieferung Station." }, 
			{ "OperatorPageWelcome", "Login für Druckwarteschlangen-Bediener" }, 
			{ "OperatorPageTitle", "Login für Druckwarteschlangen-Bediener" }, 
			{ "OperatorPageBoilerplate", "Melden Sie sich mit Ihrer Druckbediener-ID und Ihrem Passwort an. Diese werden vom Administrator dieser Druckausgabestation zugewiesen." }, 
			{ "OperatorPageUserID", "Anwender-ID:" }, 
			{ "OperatorPagePassword", "Passwort:" }, 
			{ "OperatorPageNote", "Diese sichere Bedieneroberfläche ermöglicht die volle Verwaltung aller Jobs für alle mit diesem Server verbundenen Drucker." }, 
			{ "OperatorPagePasswordHint", "(Groß-und Kleinschreibung)" }, 
			{ "OperatorPageLoginButtonAltText", "Log In" }, 
			{ "PrintDeliveryStation", "Druckausgabestation " }, 
			{ "PublicLogInPrompt", "Drucken Sie Ihre Dokumente mit einem Datenschutz Freigabecode, Ihre E-Mail-Adresse oder Ihren Job-Referenznummer." }, 
			{ "PublicPageWelcome", "Meine Druckjobs freigeben" }, 
			{ "PublicPageTitle", "Meine Druckjobs freigeben" }, 
			{ "PublicPageNote1", "Willkommen auf der Seite zur Vertraulichen Freigabe. Jobs, die mit einer Vertraulichkeitsoption gesendet wurden, werden sicher zurückgehalten, bis sie freigegeben werden." }, 
			{ "PublicPageNote2", "Nicht geltend gemachte Druckjobs werden automatisch vom System gelöscht." }, 
			{ "PublicPagePrintReference", "Code zur Datenschutzfreigabe" }, 
			{ "PublicPageEmail", "String 1:" }, 
			{ "PublicPagePrintRefBoilerplate1", "Wenn Sie beim Drucken einen Code zur Datenschutzfreigabe eingegeben haben, müssen Sie diesen Code eingeben, um Ihre Druckjobs zu finden." }, 
			{ "PublicPagePrintRefBoilerplate2", "Wenn kein Code zur Datenschutzfreigabe eingegeben wurde, geben Sie Ihre E-Mail-Adresse oder die Referenznummer für Ihren Druckjob ein." }, 
			{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, 
			{ "PublicPageFindButtonLabel", "Then press this button -->" }, 
			{ "PublicPageFindButtonAltText", "Find" }, 
			{ "SecureLogin", "Sicheres Login für Bediener" }, 
			{ "SubmitJob", "Um einen Druckjob zu übergeben, besuchen Sie:" }, 
			{ "TimeOut", "Ihre Sitzung ist abgelaufen." }, 
			{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, 
			{ "MachineReboot", "The network connection is being restarted, please wait..." }, 
			{ "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, 
			{ "QueueMonitorPageTitle", "Print Release Manager" }, 
			{ "QueueMonitorPageHelp", "HILFE" }, 
			{ "QueueMonitorPageLogout", "Abmelden" }, 
			{ "QueueMonitorPageSortNote", "Sortieren Sie die Liste durch Klicken auf einen Spaltentitel." }, 
			{ "QueueMonitorPageSelectNote", "Wählen Sie die Dokumente durch Markieren der Kästchen auf der linken Seite." }, 
			{ "QueueMonitorPageStatus", "Status" }, 
			{ "QueueMonitorPageDocumentName", "Dokumentname" }, 
			{ "QueueMonitorPageReference", "Referenznummer" }, 
			{ "QueueMonitorPageOwner", "Eigentümer" }, 
			{ "QueueMonitorPageTime", "Zeit" }, 
			{ "QueueMonitorPageSize", "größe" }, 
			{ "QueueMonitorPageJobs", "Jobs:" }, 
			{ "QueueMonitorPagePrevious", "<< Zurück" }, 
			{ "QueueMonitorPageNext", "Nächsten >>" }, 
			{ "QueueMonitorPageOf", "von" }, 
			{ "QueueMonitorPageFinishNote", "Melden Sie sich nach Beenden Ihrer Vorgänge stets ab." }, 
			{ "QueueMonitorPageDelete", "Löschen" }, 
			{ "QueueMonitorPagePrint", "Drucken" }, 
			{ "QueueMonitorPagePause", "pause" }, 
			{ "QueueMonitorPageRefresh", "Aktualisieren" }, 
			{ "QueueMonitorPageHistoryNote", "Ungedruckte Jobs werden nach" }, 
			{ "QueueMonitorPageHistoryTime", "Stunde gelöscht" }, 
			{ "QueueMonitorPageHistoryTimes", "Stunden gelöscht" }, 
			{ "QueueMonitorPageCurrentOperator", "Jobs drucken für Anwender:" }, 
			{ "QueueMonitorPageDeleteAll", "löschen Sie alle" }, 
			{ "QueueMonitorPageReprints", "Nachdrucke" }, 
			{ "LanguageName", "Deutsch" }, 
			{ "CorporateLogoFilename", "Logo.gif" }, 
			{ "PortalURL", "" }, 
			{ "SecondaryColour", "#dddddd" }, 
			{ "PrimaryColour", "#ffffff" }, 
			{ "SecondaryTextColour", "#0000ff" }, 
			{ "PrimaryTextColour", "#0000ff" }, 
			{ "BannerBorderColour", "#eeeeee" }, 
			{ "BannerColour", "#ff6600" }, 
			{ "BannerTextColour", "#ffffff" }, 
			{ "QueueMonitorPageHeaderColour", "#0080ff" }, 
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" }, 
			{ "QueueMonitorColour", "#ffffff" }, 
			{ "QueueMonitorTextColour", "#000000" }, 
			{ "PrivacyReleaseMemb", "Vertrauliche Freigabe für SollaVik-Mitglieder ist" }, 
			{ "PrivacyReleaseNonMemb", "Datenschutzfreigabe für nicht-Mitglieder der SollaVik ist" }, 
			{ "StatusLabel_0", "Neu" }, 
			{ "StatusLabel_1", "Ausstehend" }, 
			{ "StatusLabel_2", "Gedruckt" }, 
			{ "StatusLabel_27", "Gedruckt" }, 
			{ "StatusLabel_3", "Bereit" }, 
			{ "StatusLabel_4", "Drucken" }, 
			{ "StatusLabel_12", "Druckerfehler" }, 
			{ "StatusLabel_5", "Abgehalten" }, 
			{ "QueueMonitorPageJobid", "job id" }, 
			{ "QueueMonitorPagePages", "Seiten" }, 
			{ "QueueMonitorPagePrinterid", "drucker" }, 
			{ "StatusLabel_6", "Löschen anhängig" }, 
			{ "StatusLabel_7", "Ablehnen anhängig" }, 
			{ "StatusLabel_8", "Gelöscht" }, 
			{ "StatusLabel_15", "Gelöscht" }, 
			{ "StatusLabel_16", "Gelöscht" }, 
			{ "StatusLabel_19", "Gelöscht" }, 
			{ "StatusLabel_20", "Gelöscht" }, 
			{ "StatusLabel_18", "Gelöscht" }, 
			{ "StatusLabel_24", "Wird gelöscht" }, 
			{ "StatusLabel_22", "Abgelehnt" }, 
			{ "StatusLabel_11", "Abgelehnt" }, 
			{ "StatusLabel_21", "Abgelehnt" }, 
			{ "StatusLabel_9", "Fehlende Daten" }, 
			{ "StatusLabel_10", "Fertig" }, 
			{ "StatusLabel_17", "Anstehende" }, 
			{ "StatusLabel_13", "Gedruckt" }, 
			{ "StatusLabel_14", "Warten" }, 
			{ "StatusLabel_23", "Downloaden" }, 
			{ "StatusLabel_25", "Teilweise heruntergeladen" }, 
			{ "StatusLabel_26", "Laden anhängig" }, 
			{ "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" }, 
			{ "MainPageOperatorLoginButtonAltText", "Operator Log In" }, 
			{ "MainPagePublicLoginButtonAltText", "Public Printing" }
		};
	}
}
