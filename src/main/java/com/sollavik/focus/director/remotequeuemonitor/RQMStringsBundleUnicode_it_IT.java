/*
 * Supplies Italian text and display settings for the print delivery station pages as a fixed table
 * of key/value pairs. The table is returned through the only override, getDefaultContents, to the
 * PropertiesResourceBundle base class, which performs the lookups. The class holds no fields, so
 * there is no shared state and no required call order. The administrator entries, several labels
 * and some page titles keep English text. The colour, logo and URL keys carry settings rather than
 * wording.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * This subclass adds only its contents, so it inherits everything else from
 * PropertiesResourceBundle. The _it_IT suffix has the language_COUNTRY form seen in
 * java.util.ResourceBundle class names. Its keys, and their order, match the French bundle entry
 * for entry. Its colour codes and logo filename are also identical to that bundle's, so changing
 * one of these settings in only one bundle makes the two languages differ in appearance.
 */
public class RQMStringsBundleUnicode_it_IT extends PropertiesResourceBundle {
	/**
	 * If the base method's name or signature changes, the annotation makes the compiler reject
	 * this method. That stops the Italian table from becoming an unrelated method that the base
	 * class never reaches. The override cannot be made less visible than protected, because Java
	 * forbids narrowing access in an override.
	 */
	@Override
	protected Object[][] getDefaultContents() {
		return new Object[][] { { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, { "AdminLoginPassword", "Password:" }, { "AdminLoginPasswordHint", "(case-sensitive)" }, { "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, { "AdminLoginUserID", "Username:" }, { "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, { "AdminPageHelp", "HELP" }, { "AdminPageLogout", "LOG OUT" }, { "AdminPagePassword", "Password:" }, { "AdminPageTitle", "Print Delivery Station Administration" }, { "AdminPageUserID", "Username:" }, { "AdminPageWelcome", "Print Delivery Station Administration" },
	{ "AdministratorLogInPrompt", "Accedi con username e password di amministratore per configurare questa consegna Stampa Station." }, { "AdministratorLogin", "Administrator login" },
	{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, { "AvailableHere", "disponibile qui" },

	{ "BannerBorderColour", "#eeeeee" }, { "BannerColour", "#ff6600" }, { "BannerTextColour", "#ffffff" }, { "CorporateLogoFilename", "Logo.gif" },

	{ "HomePageTitle", "Stazione di stampa" }, { "HomePageWelcome", "Stazione di stampa" }, { "LanguageName", "Italiano" }, { "LogOut", "Che vi sarete scollegati." }, { "MachineReboot", "The network connection is being restarted, please wait..." }, { "MainPage", "pagina principale" }, { "MainPageMemberLoginButtonAltText", "Brightwell Membri Entra" }, { "MainPageOperatorLoginButtonAltText", "Operatore Entra" }, { "MainPagePublicLoginButtonAltText", "Pubblico di stampa" },
	{ "MemberLogInPrompt", "Accedi con il tuo Brightwell Account per individuare con sicurezza e rilasciare i lavori di stampa." },
	{ "MemberPageBoilerplate", "Accedi con il tuo Brightwell Username e Password." }, { "MemberPageEmail", "Username:" }, { "MemberPageLoginButtonAltText", "Entra" },
	{ "MemberPageNote", "Una volta che avete effettuato l'accesso, \u00e8 possibile rilasciare tutti i documenti che sono stati ricevuti in questa posizione, che appartengono a voi." }, { "MemberPagePassword", "Password:" }, { "MemberPagePasswordHint", "(distingue maiuscole/minusole)" }, { "MemberPageTitle", "Brightwell Membri Log In" }, { "MemberPageWelcome", "Brightwell Membri Log In" }, { "NoJobs", "Nessun documento trovato.  Effettuare di nuovo il login." }, { "OperatorLogInPrompt", "Area di accesso sicuro per operatori designati di questa stazione di consegna di stampa." },
	{ "OperatorPageBoilerplate", "Eseguire il login usando l'ID utente e la password assegnati dall'amministratore della stazione di stampa." }, { "OperatorPageLoginButtonAltText", "Entra" },
	{ "OperatorPageNote", "Questa interfaccia utente protetta consente di gestire i lavori di tutte le stampanti collegate al server." }, { "OperatorPagePassword", "Password:" }, { "OperatorPagePasswordHint", "(distingue maiuscole/minusole)" }, { "OperatorPageTitle", "Login utente coda di stampa" }, { "OperatorPageUserID", "ID utente:" }, { "OperatorPageWelcome", "Login utente coda di stampa" },

	{ "PortalURL", "" }, { "PrimaryColour", "#ffffff" }, { "PrimaryTextColour", "#0000ff" }, { "PrintDeliveryStation", "Stazione di stampa " }, { "PrivacyReleaseMemb", "Rilascio sicuro per i membri Brightwell \u00e8" }, { "PrivacyReleaseNonMemb", "Rilascio personale per non membri Brightwell \u00e8" },
	{ "PublicLogInPrompt", "Comunicato i processi di stampa utilizzando un rilascio del codice sulla privacy, il tuo indirizzo e-mail o il numero di posti di lavoro di riferimento." }, { "PublicPageEmail", "String 1:" },
	{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, { "PublicPageFindButtonAltText", "Trova" }, { "PublicPageFindButtonLabel", "Then press this button -->" },
	{ "PublicPageNote1", "Benvenuto nella pagina di rilascio delle stampe. I lavori inviati utilizzando l'opzione di sicurezza vengono trattenuti fino a quando non vengono rilasciati dall'utente." }, { "PublicPageNote2", "I lavori di stampa non reclamati vengono eliminati automaticamente dal sistema." },
	{ "PublicPagePrintRefBoilerplate1", "Se hai inserito in Codice di rilascio per stampare, inserisci questo codice per trovare i tuoi lavori di stampa." },
	{ "PublicPagePrintRefBoilerplate2", "In caso contrario, inserire l'indirizzo e-mail o il numero di riferimento del lavoro di stampa." }, { "PublicPagePrintReference", "Codice di rilascio" }, { "PublicPageTitle", "Rilasciare le stampe" }, { "PublicPageWelcome", "Rilasciare le stampe" },

	{ "QueueMonitorColour", "#ffffff" }, { "QueueMonitorPageCurrentOperator", "Lavori di stampa per utente:" }, { "QueueMonitorPageDelete", "Elimina" }, { "QueueMonitorPageDeleteAll", "eliminare tutte" }, { "QueueMonitorPageDocumentName", "Nome" },
	{ "QueueMonitorPageFinishNote", "Eseguire il logout al termine." }, { "QueueMonitorPageHeaderColour", "#0080ff" }, { "QueueMonitorPageHeaderTextColour", "#ffffff" }, { "QueueMonitorPageHelp", "HELP" }, { "QueueMonitorPageHistoryNote", "I lavori non stampati saranno eliminati dopo" },
	{ "QueueMonitorPageHistoryTime", "ora" }, { "QueueMonitorPageHistoryTimes", "ore" }, { "QueueMonitorPageJobid", "identificativo" }, { "QueueMonitorPageJobs", "Lavori:" }, { "QueueMonitorPageLogout", "Logout" }, { "QueueMonitorPageNext", "Prossimi >>" },
	{ "QueueMonitorPageOf", "di" }, { "QueueMonitorPageOwner", "Proprietario" }, { "QueueMonitorPagePages", "Pagine" }, { "QueueMonitorPagePause", "arrestare" }, { "QueueMonitorPagePrevious", "<< Precedenti" }, { "QueueMonitorPagePrint", "Stampa" }, { "QueueMonitorPagePrinterid", "stampante" }, { "QueueMonitorPageReference", "Riferimento" }, { "QueueMonitorPageRefresh", "Aggiorna" }, { "QueueMonitorPageReprints", "ristampe" },
	{ "QueueMonitorPageSelectNote", "Selezionare i documenti facendo clic sulle caselle a sinistra." }, { "QueueMonitorPageSize", "dimensione" }, { "QueueMonitorPageSortNote", "Ordinare la lista cliccando sul titolo di una colonna." }, { "QueueMonitorPageStatus", "Stato" }, { "QueueMonitorPageTime", "Ora" }, { "QueueMonitorPageTitle", "Print Release Manager" }, { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" },

	{ "QueueMonitorTextColour", "#000000" }, { "SecondaryColour", "#dddddd" }, { "SecondaryTextColour", "#0000ff" }, { "SecureLogin", "Login sicuro dell'operatore" }, { "StatusLabel_0", "Nuovo" }, { "StatusLabel_1", "In sospeso" }, { "StatusLabel_10", "Completato" }, { "StatusLabel_11", "Rifiutato" }, { "StatusLabel_12", "Errore stampante" }, { "StatusLabel_13", "Stampato" }, { "StatusLabel_14", "In attesa" }, { "StatusLabel_15", "Eliminato" }, { "StatusLabel_16", "Eliminato" }, { "StatusLabel_17", "Purge attesa" }, { "StatusLabel_18", "Cancellato" }, { "StatusLabel_19", "Cancellato" }, { "StatusLabel_2", "Stampato" }, { "StatusLabel_20", "Cancellato" }, { "StatusLabel_21", "Rifiutato" }, { "StatusLabel_22", "Rifiutato" }, { "StatusLabel_23", "Download in corso" }, { "StatusLabel_24", "Eliminazione" }, { "StatusLabel_25", "Parzialmente scaricato" }, { "StatusLabel_26", "Scarica attesa" }, { "StatusLabel_27", "Stampato" }, { "StatusLabel_3", "Pronto" }, { "StatusLabel_4", "Stampa" },
	{ "StatusLabel_5", "Tenuto" }, { "StatusLabel_6", "Eliminazione in sospeso" }, { "StatusLabel_7", "Rifiuta attesa" }, { "StatusLabel_8", "Eliminato" }, { "StatusLabel_9", "Dati mancanti" },

	{ "SubmitJob", "Per inviare un lavoro di stampa, visitare la pagina principale" }, { "TimeOut", "La sessione \u00e8 scaduta." } };
	}
}
