/*
 * Supplies Italian text and display settings for the queue monitor's web pages as rows of string
 * keys and values. These rows are returned from one overridden method, getDefaultContents, to the
 * PropertiesResourceBundle base class. The class declares no fields, so those rows are all it
 * holds. The rows mirror the French bundle's groups: log-in prompts, page titles and notes, queue
 * listing labels, colours, session messages, button texts and numbered status labels. The _it
 * suffix names a language with no country, in the form java.util.ResourceBundle uses when it
 * searches for locale-specific bundles.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Declares only the one override, so all of its text lives in the array returned by
 * getDefaultContents. Callers look values up by key name. A row added here is only reached if some
 * code asks for that exact key, and a renamed key stops matching the name used elsewhere. Keeping
 * the same key names as RQMStringsBundle_fr_FR keeps the two languages interchangeable for any
 * lookup by key.
 */
public class RQMStringsBundle_it extends PropertiesResourceBundle
{
	/**
	 * Builds the key and value table anew on each call, because the array literal is evaluated
	 * every time the method runs. Returned arrays are therefore not shared between calls, and
	 * changes a caller makes to one do not carry into the next. Each inner array has exactly two
	 * elements: the String key first, then its String value. The method uses no arguments or
	 * fields, so repeated calls give equal contents.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// QueueMonitorPageHeaderColour and QueueMonitorPageHeaderTextColour each appear twice:
		// once among the queue monitor labels and again among the colour rows, with different
		// header colours ("#0000f0" and "#0080ff"). Which value a lookup yields depends on how the
		// base class reads the rows. The StatusLabel keys run from 0 to 27 with no gaps, so a
		// status number outside that range has no entry here. Several numbers share one label; for
		// example 8, 15 and 16 all read "Deleted", and 2, 13 and 27 all read "Printed".
		return new Object[][]
		{
			{ "HomePageTitle", "Stazione di stampa" },
			{ "HomePageWelcome", "Stazione di stampa" },
			{ "MemberLogInPrompt", "Accedi con il tuo Paperlane Account per individuare con sicurezza e rilasciare i lavori di stampa." },
			{ "PublicLogInPrompt", "Comunicato i processi di stampa utilizzando un rilascio del codice sulla privacy, il tuo indirizzo e-mail o il numero di posti di lavoro di riferimento." },
			{ "OperatorLogInPrompt", "Area di accesso sicuro per operatori designati di questa stazione di consegna di stampa." },
			{ "AdministratorLogInPrompt", "Accedi con username e password di amministratore per configurare questa consegna Stampa Station." },
			
			{ "MemberPageTitle", "Paperlane Membri Log In" },
			{ "MemberPageWelcome", "Paperlane Membri Log In" },
			{ "MemberPageEmail", "Username:" },
			{ "MemberPagePassword", "Password:" },
			{ "MemberPagePasswordHint", "(distingue maiuscole/minusole)" },
			{ "MemberPageBoilerplate", "Accedi con il tuo Paperlane Username e Password." },
			{ "MemberPageNote", "Una volta che avete effettuato l'accesso, è possibile rilasciare tutti i documenti che sono stati ricevuti in questa posizione, che appartengono a voi." },
			
			{ "PublicPageTitle", "Rilasciare le stampe"},
			{ "PublicPageWelcome", "Rilasciare le stampe" },
			{ "PublicPageEmail", "String 1:" },
			{ "PublicPagePrintReference", "Codice di rilascio"},
			{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
			{ "PublicPagePrintRefBoilerplate1", "Se hai inserito in Codice di rilascio per stampare, inserisci questo codice per trovare i tuoi lavori di stampa." },
			{ "PublicPagePrintRefBoilerplate2", "In caso contrario, inserire l'indirizzo e-mail o il numero di riferimento del lavoro di stampa." },
			{ "PublicPageFindButtonLabel", "Then press this button -->" },
			{ "PublicPageNote1", "Benvenuto nella pagina di rilascio delle stampe. I lavori inviati utilizzando l'opzione di sicurezza vengono trattenuti fino a quando non vengono rilasciati dall'utente." },
			{ "PublicPageNote2", "I lavori di stampa non reclamati vengono eliminati automaticamente dal sistema." },
			
			{ "OperatorPageTitle", "Login utente coda di stampa" },
			{ "OperatorPageWelcome", "Login utente coda di stampa" },
			{ "OperatorPageUserID", "ID utente:" },
			{ "OperatorPagePassword", "Password:" },
			{ "OperatorPagePasswordHint", "(distingue maiuscole/minusole)" },
			{ "OperatorPageBoilerplate", "Eseguire il login usando l'ID utente e la password assegnati dall'amministratore della stazione di stampa." },
			{ "OperatorPageNote", "Questa interfaccia utente protetta consente di gestire i lavori di tutte le stampanti collegate al server." },
			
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
			{ "QueueMonitorPageCurrentOperator", "Lavori di stampa per utente:" },
			{ "QueueMonitorPageSortNote", "Ordinare la lista cliccando sul titolo di una colonna." },
			{ "QueueMonitorPageSelectNote", "Selezionare i documenti facendo clic sulle caselle a sinistra." },
			{ "QueueMonitorPageHelp", "HELP" },
			{ "QueueMonitorPageLogout", "Logout" },
			{ "QueueMonitorPageJobs", "Lavori:" },
			{ "QueueMonitorPageOf", "di" },
			{ "QueueMonitorPagePrevious", "<< Precedenti" },
			{ "QueueMonitorPageNext", "Prossimi >>" },
			{ "QueueMonitorPageReference", "Riferimento" },
			{ "QueueMonitorPageDocumentName", "Nome" },
			{ "QueueMonitorPageSize", "dimensione" },
			{ "QueueMonitorPageTime", "Ora" },
			{ "QueueMonitorPagePages", "Pagine" },
			{ "QueueMonitorPagePrinterid", "stampante" },
			{ "QueueMonitorPageOwner", "Proprietario" },
			{ "QueueMonitorPageStatus", "Stato" },
			{ "QueueMonitorPageJobid", "identificativo" },
			{ "QueueMonitorPageReprints", "ristampe" },
			{ "QueueMonitorPageRefresh", "Aggiorna" },
			{ "QueueMonitorPagePrint", "Stampa" },
			{ "QueueMonitorPageDelete", "Elimina" },
			{ "QueueMonitorPageDeleteAll", "eliminare tutte" },
			{ "QueueMonitorPagePause", "arrestare" },
			{ "QueueMonitorPageFinishNote", "Eseguire il logout al termine." },
			{ "QueueMonitorPageHeaderColour", "#0000f0" },
			{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
			{ "QueueMonitorPageHistoryNote", "I lavori non stampati saranno eliminati dopo" },
			{ "QueueMonitorPageHistoryTime", "ora" },
			{ "QueueMonitorPageHistoryTimes", "ore" },
			
			{ "PortalURL", "" },
			{ "LanguageName", "Italiano" },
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

			{ "SubmitJob", "Per inviare un lavoro di stampa, visitare la pagina principale" },
			{ "PrivacyReleaseMemb", "Rilascio sicuro per i membri Paperlane è" },
			{ "PrivacyReleaseNonMemb", "Rilascio personale per non membri Paperlane è" },
			{ "AvailableHere", "disponibile qui" },
			
			{ "SecureLogin", "Login sicuro dell'operatore" },
			{ "AdministratorLogin", "Administrator login" },
			{ "PrintDeliveryStation", "Stazione di stampa " },
			{ "MainPage", "pagina principale" },
			
			{ "TimeOut", "La sessione è scaduta." },
			{ "LogOut", "Che vi sarete scollegati." },
			{ "NoJobs", "Nessun documento trovato.  Effettuare di nuovo il login." },
			
			{ "PublicPageFindButtonAltText", "Trova" },
			{ "OperatorPageLoginButtonAltText", "Entra" },
			{ "MemberPageLoginButtonAltText", "Entra" },
			{ "MainPageMemberLoginButtonAltText", "Paperlane Membri Entra" },
			{ "MainPagePublicLoginButtonAltText", "Pubblico di stampa" },
			{ "MainPageOperatorLoginButtonAltText", "Operatore Entra" },
			{ "CorporateLogoFilename", "Logo.gif" },
			
			{ "MachineReboot", "The network connection is being restarted, please wait..." },
			{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },	
			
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
			
		};
	}
}
