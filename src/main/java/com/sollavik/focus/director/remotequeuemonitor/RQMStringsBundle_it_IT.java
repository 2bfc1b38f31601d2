/*
 * Supplies the Italian display text for the remote queue monitor's web pages as a fixed table of
 * key/value pairs, along with colour codes, a logo file name and labels for job status numbers.
 * The class keeps no state. Its one method builds the table and hands it back to
 * PropertiesResourceBundle. The keys fall into groups by page: home, member login, public release,
 * operator login, administrator login and administration, and the queue monitor. After those come
 * the shared links, session messages, button alt text, reboot notices and status labels. Some
 * values in this table are English sentences rather than Italian ones.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

public class RQMStringsBundle_it_IT extends PropertiesResourceBundle {
	
	/**
	 * The annotation makes the compiler reject this method unless a matching method exists higher
	 * in the hierarchy, so a renamed or re-typed method fails at build time instead of being
	 * silently ignored. Being protected, it can be called only from this package or a subclass.
	 * The table is therefore reached through the parent class rather than by pages calling it
	 * directly. Returning Object[][] rather than String[][] matches the overridden signature,
	 * although every value supplied here is a String.
	 */
	@Override
	protected Object[][] getDefaultContents() {
		// A fresh outer array is created on every call, so a caller that alters the returned rows
		// does not change what the next call returns. Each row has exactly two elements, key first
		// and then value. QueueMonitorPageHeaderColour and QueueMonitorPageHeaderTextColour each
		// occur twice; the header colour is first #0000f0 and later #0080ff. This means the array
		// holds more rows than distinct keys. Colour values use the web #rrggbb form, where
		// #ff6600 is red ff, green 66, blue 00. QueueMonitorPageHistoryTime and
		// QueueMonitorPageHistoryTimes give the singular "ora" and plural "ore". StatusLabel_0 to
		// StatusLabel_27 cover 28 numbers, and several share text, for example "Stampato" at 2, 13
		// and 27.
		return new Object[][] {
			{"HomePageTitle", "Stazione di stampa"},
			{"HomePageWelcome", "Stazione di stampa"},
			{"MemberLogInPrompt", "Accedi con il tuo Docuvia Account per individuare con sicurezza e rilasciare i lavori di stampa."},			
		    {"PublicLogInPrompt", "Comunicato i processi di stampa utilizzando un rilascio del codice sulla privacy, il tuo indirizzo e-mail o il numero di posti di lavoro di riferimento."},			
			{"OperatorLogInPrompt", "Area di accesso sicuro per operatori designati di questa stazione di consegna di stampa."},			
			{"AdministratorLogInPrompt", "Accedi con username e password di amministratore per configurare questa consegna Stampa Station."},			
				
			{"MemberPageTitle", "Docuvia Membri Log In"},
			{"MemberPageWelcome", "Docuvia Membri Log In"},
			{"MemberPageEmail", "Username:"},
			{"MemberPagePassword", "Password:"},
		    {"MemberPagePasswordHint", "(distingue maiuscole/minusole)"},	
			{"MemberPageBoilerplate", "Accedi con il tuo Docuvia Username e Password."},		
			{"MemberPageNote", "Una volta che avete effettuato l'accesso, è possibile rilasciare tutti i documenti che sono stati ricevuti in questa posizione, che appartengono a voi."},			

			{"PublicPageTitle", "Rilasciare le stampe"},
			{"PublicPageWelcome", "Rilasciare le stampe"},
			{"PublicPageEmail", "String 1:"},
			{"PublicPagePrintReference", "Codice di rilascio"},			
			{"PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)."},			
			{"PublicPagePrintRefBoilerplate1", "Se hai inserito in Codice di rilascio per stampare, inserisci questo codice per trovare i tuoi lavori di stampa."},			
			{"PublicPagePrintRefBoilerplate2", "In caso contrario, inserire l'indirizzo e-mail o il numero di riferimento del lavoro di stampa."},			
			{"PublicPageFindButtonLabel", "Then press this button -->"},			
			{"PublicPageNote1", "Benvenuto nella pagina di rilascio delle stampe. I lavori inviati utilizzando l'opzione di sicurezza vengono trattenuti fino a quando non vengono rilasciati dall'utente."},
			{"PublicPageNote2", "I lavori di stampa non reclamati vengono eliminati automaticamente dal sistema."},
			
			{"OperatorPageTitle", "Login utente coda di stampa"},
			{"OperatorPageWelcome", "Login utente coda di stampa"},
			{"OperatorPageUserID", "ID utente:"},
			{"OperatorPagePassword", "Password:"},
		    {"OperatorPagePasswordHint", "(distingue maiuscole/minusole)"},	
			{"OperatorPageBoilerplate", "Eseguire il login usando l'ID utente e la password assegnati dall'amministratore della stazione di stampa."},		
			{"OperatorPageNote", "Questa interfaccia utente protetta consente di gestire i lavori di tutte le stampanti collegate al server."},			

			{"AdminLoginTitle", "Print Delivery Station Administrator Log In"},
			{"AdminLoginWelcome", "Print Delivery Station Administrator Log In"},
			{"AdminLoginUserID", "Username:"},
			{"AdminLoginPassword", "Password:"},
			{"AdminLoginBoilerplate", "Log in with the Administrator Username and Password."},			
			{"AdminLoginNote", "This administrator interface permits configuration of this print delivery station."},			

			{"AdminPageTitle", "Print Delivery Station Administration"},
			{"AdminPageWelcome", "Print Delivery Station Administration"},
			{"AdminPageUserID", "Username:"},
			{"AdminPagePassword", "Password:"},			
			{"AdminLoginPasswordHint", "(case-sensitive)"},
			
			{"AdminPageHelp", "HELP"},
			{"AdminPageLogout", "LOG OUT"},			

			{"QueueMonitorPageTitle", "Print Release Manager"},
			{"QueueMonitorPageWelcome", "Internet Print Queue Monitor"},
			{"QueueMonitorPageCurrentOperator", "Lavori di stampa per utente:"},			
			{"QueueMonitorPageSortNote", "Ordinare la lista cliccando sul titolo di una colonna."},
			{"QueueMonitorPageSelectNote", "Selezionare i documenti facendo clic sulle caselle a sinistra."},
			
			{"QueueMonitorPageHelp", "HELP"},
			{"QueueMonitorPageLogout", "Logout"},
			{"QueueMonitorPageJobs", "Lavori:"},
			{"QueueMonitorPageOf", "di"},
			{"QueueMonitorPagePrevious", "<< Precedenti"},
			{"QueueMonitorPageNext", "Prossimi >>"},
			{"QueueMonitorPageReference", "Riferimento"},
			{"QueueMonitorPageDocumentName", "Nome"},
			{"QueueMonitorPageSize", "dimensione"},
			{"QueueMonitorPageTime", "Ora"},
			{"QueueMonitorPagePages", "Pagine"},
			{"QueueMonitorPagePrinterid", "stampante"},
			{"QueueMonitorPageOwner", "Proprietario"},
			{"QueueMonitorPageStatus", "Stato"},
			{"QueueMonitorPageJobid", "identificativo"},
			{"QueueMonitorPageReprints", "ristampe"},			
			
			{"QueueMonitorPageRefresh", "Aggiorna"},
			{"QueueMonitorPagePrint", "Stampa"},
			{"QueueMonitorPageDelete", "Elimina"},
			{"QueueMonitorPageDeleteAll", "eliminare tutte"},
			{"QueueMonitorPagePause", "arrestare"},
			
			{"QueueMonitorPageFinishNote", "Eseguire il logout al termine."},
			
			{"QueueMonitorPageHeaderColour", "#0000f0"},
			{"QueueMonitorPageHeaderTextColour", "#ffffff"},
			{"QueueMonitorPageHistoryNote", "I lavori non stampati saranno eliminati dopo"},
			{"QueueMonitorPageHistoryTime", "ora"},
			{"QueueMonitorPageHistoryTimes", "ore"},
			
			{"PortalURL", ""},
			{"LanguageName", "Italiano"},
			{"BannerColour", "#ff6600"},
			{"BannerBorderColour", "#eeeeee"},
			{"BannerTextColour", "#ffffff"},
			{"PrimaryColour", "#ffffff"},
			{"PrimaryTextColour", "#0000ff"},
			{"SecondaryColour", "#dddddd"},
			{"SecondaryTextColour", "#0000ff"},
			{"QueueMonitorPageHeaderColour", "#0080ff"},
			{"QueueMonitorPageHeaderTextColour", "#ffffff"},
			{"QueueMonitorColour", "#ffffff"},
			{"QueueMonitorTextColour", "#000000"},
			
			{"SubmitJob", "Per inviare un lavoro di stampa, visitare la pagina principale"},
			{"PrivacyReleaseMemb", "Rilascio sicuro per i membri Docuvia è"},
			{"PrivacyReleaseNonMemb", "Rilascio personale per non membri Docuvia è"},
			{"AvailableHere", "disponibile qui"},
			
			{"SecureLogin", "Login sicuro dell'operatore"},
			{"AdministratorLogin", "Administrator login"},
			{"PrintDeliveryStation", "Stazione di stampa "},
			{"MainPage", "pagina principale"},
			
			{"TimeOut", "La sessione è scaduta."},
			{"LogOut", "Che vi sarete scollegati."},
			{"NoJobs", "Nessun documento trovato.  Effettuare di nuovo il login."},
			{"PublicPageFindButtonAltText", "Trova"},
			{"OperatorPageLoginButtonAltText", "Entra"},
			{"MemberPageLoginButtonAltText", "Entra"},
			{"MainPageMemberLoginButtonAltText", "Docuvia Membri Entra"},
			{"MainPagePublicLoginButtonAltText", "Pubblico di stampa"},
			{"MainPageOperatorLoginButtonAltText", "Operatore Entra"},
			{"CorporateLogoFilename", "Logo.gif"},
			
             { "MachineReboot", "The network connection is being restarted, please wait..." },
             { "AfterReboot",   "Please wait 15 seconds, then click the link to reconnect: " },
			
			// StatusLabel for various status values 
			{"StatusLabel_0", "Nuovo"},
			{"StatusLabel_1", "In sospeso"},
			{"StatusLabel_2", "Stampato"},
			{"StatusLabel_3", "Pronto"},
			{"StatusLabel_4", "Stampa"},
			{"StatusLabel_5", "Tenuto"},
			{"StatusLabel_6", "Eliminazione in sospeso"},
			{"StatusLabel_7", "Rifiuta attesa"},
			{"StatusLabel_8", "Eliminato"},
			{"StatusLabel_9", "Dati mancanti"},
			{"StatusLabel_10", "Completato"},
			{"StatusLabel_11", "Rifiutato"},
			{"StatusLabel_12", "Errore stampante"},
			{"StatusLabel_13", "Stampato"},
			{"StatusLabel_14", "In attesa"},
			{"StatusLabel_15", "Eliminato"},
			{"StatusLabel_16", "Eliminato"},
			{"StatusLabel_17", "Purge attesa"},
			{"StatusLabel_18", "Cancellato"},
			{"StatusLabel_19", "Cancellato"},
			{"StatusLabel_20", "Cancellato"},
			{"StatusLabel_21", "Rifiutato"},
			{"StatusLabel_22", "Rifiutato"},
			{"StatusLabel_23", "Download in corso"},
			{"StatusLabel_24", "Eliminazione"},
			{"StatusLabel_25", "Parzialmente scaricato"},
			{"StatusLabel_26", "Scarica attesa"},
			{"StatusLabel_27", "Stampato"}
		};
	}

}
