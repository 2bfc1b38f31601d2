/*
 * Supplies the German texts, colour codes and file name for the print delivery station pages as a
 * fixed table of key and value pairs. The class keeps no state of its own, and its single
 * overridden method builds and returns that table each time it is called. The keys are the same as
 * in the English bundle, so a page can ask for one key whichever language is in use. A key added
 * here must also be added to the other bundle.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _de_DE suffix names German as used in Germany, the language of most values here. Not all
 * values are display text. Keys ending in Colour hold hex colour codes in the #rrggbb form, such
 * as #ff6600 for BannerColour. CorporateLogoFilename holds the file name Logo.gif. These values
 * need no translation and are the same in the English bundle, so changing one of them here changes
 * only the German pages.
 */
public class RQMStringsBundle_de_DE extends PropertiesResourceBundle {

	/**
	 * A public constructor with no parameters is what creating an object reflectively from its
	 * class name needs. Keep it public and parameterless so that kind of creation still works. It
	 * has no per-instance set-up, since every value is built inside getDefaultContents.
	 */
	public RQMStringsBundle_de_DE() {
		// Runs the superclass constructor with no arguments. Nothing else is initialised, because
		// this class declares no fields.
		super();
	}

	/**
	 * The annotation makes the compiler check that this really overrides a superclass method. If
	 * the superclass signature changes, or this one is edited to differ from it, compilation fails
	 * instead of quietly adding a method that is never called. Keep the protected access and the
	 * Object[][] return type in step with the superclass.
	 */
	@Override
	protected Object[][] getDefaultContents() {

		// Each inner array has exactly two elements: the key string first, then its value. A fresh
		// array is built on every call, so a caller that alters the returned table does not change
		// what later calls return. Some values are sentence fragments that only make sense next to
		// other text. For example, QueueMonitorPageHistoryNote reads "Ungedruckte Jobs werden
		// nach" and then QueueMonitorPageHistoryTime or QueueMonitorPageHistoryTimes supplies
		// "Stunde gelöscht" or "Stunden gelöscht". German puts the verb last, so the verb sits in
		// the unit entry, whereas in English it sits in the note. The status labels run without
		// gaps from StatusLabel_0 to StatusLabel_27, 28 keys in all, and only those numbers have a
		// label. Several numbers share one text: 2, 13 and 27 are all "Gedruckt". Keep trailing
		// spaces, such as the one in PrintDeliveryStation, because the text is not complete on its
		// own.
		return new Object[][] {
				{ "HomePageTitle", "Drucken Lieferung Station" },
				{ "HomePageWelcome", "Drucken Lieferung Station" },
				{ "MemberLogInPrompt", "Melden Sie sich mit Ihrem Docuvia Mitgliedschaft ID sicher zu identifizieren und Ihre Druckaufträge freizugeben." },
				{ "PublicLogInPrompt", "Drucken Sie Ihre Dokumente mit einem Datenschutz Freigabecode, Ihre E-Mail-Adresse oder Ihren Job-Referenznummer." },
				{ "OperatorLogInPrompt", "Secure Access-Bereich für die benannten Betreiber von diesen Druck Lieferung Station." },
				{ "AdministratorLogInPrompt", "Melden Sie sich mit Administrator Benutzername konfigurieren diesen Drucken Lieferung Bahnhof." },
				{ "MemberPageTitle", "Docuvia Mitglied Login" },
				{ "MemberPageWelcome", "Docuvia Mitglied Login" },
				{ "MemberPageEmail", "Docuvia Account:" },
				{ "MemberPagePassword", "Passwort:" },
				{ "MemberPagePasswordHint", "(Groß-und Kleinschreibung)" },
				{ "MemberPageBoilerplate", "Melden Sie sich mit Ihrem Docuvia Account und Passwort." },
				{ "MemberPageNote", "Nachdem Sie sich angemeldet haben, können Sie eine Freigabe-Dokumente, die an dieser Stelle, die Ihnen gehören, empfangen wurde." },
				{ "PublicPageTitle", "Meine Druckjobs freigeben" },
				{ "PublicPageWelcome", "Meine Druckjobs freigeben" },
				{ "PublicPageEmail", "String 1:" },
				{ "PublicPagePrintReference", "Code zur Datenschutzfreigabe" },
 				{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
				{ "PublicPagePrintRefBoilerplate1", "Wenn Sie beim Drucken einen Code zur Datenschutzfreigabe eingegeben haben, müssen Sie diesen Code eingeben, um Ihre Druckjobs zu finden." },
				{ "PublicPagePrintRefBoilerplate2", "Wenn kein Code zur Datenschutzfreigabe eingegeben wurde, geben Sie Ihre E-Mail-Adresse oder die Referenznummer für Ihren Druckjob ein." },
				{ "PublicPageFindButtonLabel", "Then press this button -->" },
				{ "PublicPageNote1", "Willkommen auf der Seite zur Vertraulichen Freigabe. Jobs, die mit einer Vertraulichkeitsoption gesendet wurden, werden sicher zurückgehalten, bis sie freigegeben werden." },
				{ "PublicPageNote2", "Nicht geltend gemachte Druckjobs werden automatisch vom System gelöscht." },
				{ "OperatorPageTitle", "Login für Druckwarteschlangen-Bediener" },
				{ "OperatorPageWelcome", "Login für Druckwarteschlangen-Bediener" },
				{ "OperatorPageUserID", "Anwender-ID:" },
				{ "OperatorPagePassword", "Passwort:" },
				{ "OperatorPagePasswordHint", "(Groß-und Kleinschreibung)" },
				{ "OperatorPageBoilerplate", "Melden Sie sich mit Ihrer Druckbediener-ID und Ihrem Passwort an. Diese werden vom Administrator dieser Druckausgabestation zugewiesen." },
				{ "OperatorPageNote", "Diese sichere Bedieneroberfläche ermöglicht die volle Verwaltung aller Jobs für alle mit diesem Server verbundenen Drucker." },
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
				{ "QueueMonitorPageCurrentOperator", "Jobs drucken für Anwender:" },
				{ "QueueMonitorPageSortNote", "Sortieren Sie die Liste durch Klicken auf einen Spaltentitel." },
				{ "QueueMonitorPageSelectNote", "Wählen Sie die Dokumente durch Markieren der Kästchen auf der linken Seite." },
				{ "QueueMonitorPageHelp", "HILFE" },
				{ "QueueMonitorPageLogout", "Abmelden" },
				{ "QueueMonitorPageJobs", "Jobs:" },
				{ "QueueMonitorPageOf", "von" },
				{ "QueueMonitorPagePrevious", "<< Zurück" },
				{ "QueueMonitorPageNext", "Nächsten >>" },
				{ "QueueMonitorPageReference", "Referenznummer" },
				{ "QueueMonitorPageDocumentName", "dokumentname" },
				{ "QueueMonitorPageSize", "größe" },
				{ "QueueMonitorPageTime", "Zeit" },
				{ "QueueMonitorPagePages", "Seiten" },
				{ "QueueMonitorPagePrinterid", "drucker" },
				{ "QueueMonitorPageOwner", "Eigentümer" },
				{ "QueueMonitorPageStatus", "status" },
				{ "QueueMonitorPageJobid", "job id" },
				{ "QueueMonitorPageReprints", "Nachdrucke" },
				{ "QueueMonitorPageRefresh", "Aktualisieren" },
				{ "QueueMonitorPagePrint", "Drucken" },
				{ "QueueMonitorPageDelete", "Löschen" },
				{ "QueueMonitorPageDeleteAll", "löschen Sie alle" },
				{ "QueueMonitorPagePause", "pause" },
				{ "QueueMonitorPageFinishNote", "Melden Sie sich nach Beenden Ihrer Vorgänge stets ab." },
				{ "QueueMonitorPageHeaderColour", "#0000f0" },
				{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
				{ "QueueMonitorPageHistoryNote", "Ungedruckte Jobs werden nach" },
				{ "QueueMonitorPageHistoryTime", "Stunde gelöscht" },
				{ "QueueMonitorPageHistoryTimes", "Stunden gelöscht" },
				{ "PortalURL", "" },
				{ "LanguageName", "Deutsch" },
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
				{ "SubmitJob", "Um einen Druckjob zu übergeben, besuchen Sie:" },
				{ "PrivacyReleaseMemb", "Vertrauliche Freigabe für Docuvia-Mitglieder ist" },
				{ "PrivacyReleaseNonMemb", "Datenschutzfreigabe für nicht-Mitglieder der Docuvia ist" },
				{ "AvailableHere", "hier verfügbar" },
				{ "SecureLogin", "Sicheres Login für Bediener" },
				{ "AdministratorLogin", "Administrator login" },
				{ "PrintDeliveryStation", "Druckausgabestation " },
				{ "MainPage", "Hauptseite" },
				{ "TimeOut", "Ihre Sitzung ist abgelaufen." },
				{ "LogOut", "Sie haben sich abgemeldet." },
				{ "NoJobs", "Keine Dokumente gefunden. Bitte versuchen Sie es erneut." },
				{ "PublicPageFindButtonAltText", "Finden" },
				{ "OperatorPageLoginButtonAltText", "Log In" },
				{ "MemberPageLoginButtonAltText", "Log In" },
				{ "MainPageMemberLoginButtonAltText", "Docuvia Member Log In" },
				{ "MainPagePublicLoginButtonAltText", "Public Printing" },
				{ "MainPageOperatorLoginButtonAltText", "Operator Log In" },
				{ "CorporateLogoFilename", "Logo.gif" },
				{ "MachineReboot", "The network connection is being restarted, please wait..." },
				{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },
				{ "StatusLabel_0", "Neu" },
				{ "StatusLabel_1", "Ausstehend" },
				{ "StatusLabel_2", "Gedruckt" },
				{ "StatusLabel_3", "Bereit" },
				{ "StatusLabel_4", "Drucken" },
				{ "StatusLabel_5", "Abgehalten" },
				{ "StatusLabel_6", "Löschen anhängig" },
				{ "StatusLabel_7", "Ablehnen anhängig" },
				{ "StatusLabel_8", "Gelöscht" },
				{ "StatusLabel_9", "Fehlende Daten" },
				{ "StatusLabel_10", "Fertig" },
				{ "StatusLabel_11", "Abgelehnt" },
				{ "StatusLabel_12", "Druckerfehler" },
				{ "StatusLabel_13", "Gedruckt" },
				{ "StatusLabel_14", "Warten" },
				{ "StatusLabel_15", "Gelöscht" },
				{ "StatusLabel_16", "Gelöscht" },
				{ "StatusLabel_17", "Anstehende" },
				{ "StatusLabel_18", "Gelöscht" },
				{ "StatusLabel_19", "Gelöscht" },
				{ "StatusLabel_20", "Gelöscht" },
				{ "StatusLabel_21", "Abgelehnt" },
				{ "StatusLabel_22", "Abgelehnt" },
				{ "StatusLabel_23", "Downloaden" },
				{ "StatusLabel_24", "Wird gelöscht" },
				{ "StatusLabel_25", "Teilweise heruntergeladen" },
				{ "StatusLabel_26", "Laden anhängig" },
				{ "StatusLabel_27", "Gedruckt" }
		};

	}
}
