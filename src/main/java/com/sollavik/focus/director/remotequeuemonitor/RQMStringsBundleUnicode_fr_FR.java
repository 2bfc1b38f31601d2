/*
 * Supplies the French text and display settings for a print delivery station's login, home, job
 * release and print queue pages, as one fixed table of key/value pairs. The only code is an
 * override of getDefaultContents, which hands that table to the PropertiesResourceBundle base
 * class. Every lookup made with these keys is carried out by that base class. The class has no
 * fields, so it keeps no shared state and needs no order of calls. Not every value is French
 * prose: the administrator entries and several labels hold English text, and the colour, logo file
 * and URL keys hold settings.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Apart from its contents, all of this bundle's behaviour comes from PropertiesResourceBundle,
 * because this subclass declares nothing else. The _fr_FR ending follows the language_COUNTRY form
 * used in java.util.ResourceBundle class names. The Italian bundle beside it declares the same
 * keys in the same order, so the two tables can be compared row for row. Many non-text values
 * match it exactly: BannerColour is #ff6600 and QueueMonitorPageHeaderColour is #0080ff in both.
 */
public class RQMStringsBundleUnicode_fr_FR extends PropertiesResourceBundle {
	/**
	 * With this annotation, the compiler rejects the method if the base class stops declaring a
	 * matching getDefaultContents. A renamed or retyped base method then fails the build. Without
	 * the annotation, it would leave this table as an ordinary method that nothing calls through
	 * the base class. The method must stay protected or be widened to public, because Java does
	 * not let an override narrow the access of the method it overrides.
	 */
	@Override
	protected Object[][] getDefaultContents() {
		return new Object[][] { { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, { "AdminLoginPassword", "Password:" }, { "AdminLoginPasswordHint", "(case-sensitive)" }, { "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, { "AdminLoginUserID", "Username:" }, { "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, { "AdminPageHelp", "HELP" }, { "AdminPageLogout", "LOG OUT" }, { "AdminPagePassword", "Password:" }, { "AdminPageTitle", "Print Delivery Station Administration" }, { "AdminPageUserID", "Username:" }, { "AdminPageWelcome", "Print Delivery Station Administration" },
	{ "AdministratorLogInPrompt", "Connectez-vous avec l'utilisateur administrateur ID et mot de passe pour cette config poste de livraison d'impression." },
	{ "AdministratorLogin", "Connexion s\u00e9curis\u00e9e pour l'op\u00e9rateur en disponsible" },
	{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },
	{ "AvailableHere", "ici" },

	{ "BannerBorderColour", "#eeeeee" }, { "BannerColour", "#ff6600" }, { "BannerTextColour", "#ffffff" },
	{ "CorporateLogoFilename", "Logo.gif" },

	{ "HomePageTitle", "Print Delivery Station" }, { "HomePageWelcome", "Print Delivery Station" }, { "LanguageName", "Fran\u00e7ais" },
	{ "LogOut", "Vous vous \u00eates d\u00e9connect\u00e9." }, { "MachineReboot", "The network connection is being restarted, please wait..." }, { "MainPage", "page d'accueil" }, { "MainPageMemberLoginButtonAltText", "Brightwell Member Log In" }, { "MainPageOperatorLoginButtonAltText", "Operator Log In" }, { "MainPagePublicLoginButtonAltText", "Public Printing" },
	{ "MemberLogInPrompt", "Connectez-vous avec votre Brightwell Compte pour identifier de mani\u00e8re s\u00fbre et de publier vos travaux d'impression." },
	{ "MemberPageBoilerplate", "Connectez-vous avec votre Nom d'Utilisateur Brightwell et Mot de Passe." }, { "MemberPageEmail", "Nom d'Utilisateur:" },
	{ "MemberPageLoginButtonAltText", "Log In" },
	{ "MemberPageNote", "Une fois que vous \u00eates connect\u00e9, vous pouvez lib\u00e9rer tous les documents qui ont \u00e9t\u00e9 re\u00e7us \u00e0 cet endroit qui vous appartiennent." },
	{ "MemberPagePassword", "Mot de passe:" }, { "MemberPagePasswordHint", "(sensibles \u00e0 la casse)" }, { "MemberPageTitle", "Acc\u00e8s des Membres Brightwell" }, { "MemberPageWelcome", "Acc\u00e8s des Membres Brightwell" }, { "NoJobs", "Aucun travail d\u2019impression trouv\u00e9.  Veuillez r\u00e9essayer s'il vous pla\u00eet." },
	{ "OperatorLogInPrompt", "Zone d'acc\u00e8s s\u00e9curis\u00e9 pour les op\u00e9rateurs d\u00e9sign\u00e9s de ce poste de livraison d'impression." },
	{ "OperatorPageBoilerplate", "Connectez-vous avec vos ID utilisateur et mot de passe d'op\u00e9rateur d'impression. Ces \u00e9l\u00e9ments vous sont attribu\u00e9s par l'administrateur de cette station de sortie d'impressions." }, { "OperatorPageLoginButtonAltText", "Log In" },
	{ "OperatorPageNote", "Cette interface op\u00e9rateur s\u00e9curis\u00e9e permet une gestion totale des travaux pour toutes les imprimantes connect\u00e9es \u00e0 ce serveur." },
	{ "OperatorPagePassword", "Mot de passe:" }, { "OperatorPagePasswordHint", "(sensibles \u00e0 la casse)" }, { "OperatorPageTitle", "Connexion de l'op\u00e9rateur \u00e0 la file d'impression" }, { "OperatorPageUserID", "ID utilisateur:" }, { "OperatorPageWelcome", "Connexion de l'op\u00e9rateur \u00e0 la file d'impression" },

	{ "PortalURL", "" }, { "PrimaryColour", "#ffffff" }, { "PrimaryTextColour", "#0000ff" }, { "PrintDeliveryStation", "La station de sortie d'impressions " },
	{ "PrivacyReleaseMemb", "La lib\u00e9ration confidentielle est disponible pour les membres Brightwell" },
	{ "PrivacyReleaseNonMemb", "Communiqu\u00e9 de la vie priv\u00e9e pour le public est" },
	{ "PublicLogInPrompt", "Communiqu\u00e9 de vos travaux d'impression en utilisant un Code de S\u00e9curit\u00e9, votre adresse email ou votre num\u00e9ro de r\u00e9f\u00e9rence du poste." },
	{ "PublicPageEmail", "String 1:" }, { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
	{ "PublicPageFindButtonAltText", "Trouver" }, { "PublicPageFindButtonLabel", "Then press this button -->" },
	{ "PublicPageNote1",
			"Bienvenue dans la page de Lib\u00e9ration confidentielle.  Les travaux soumis avec une option de confidentialit\u00e9 sont mis en attente de fa\u00e7on s\u00e9curis\u00e9e jusqu'\u00e0 leur lib\u00e9ration." },
	{ "PublicPageNote2", "Les t\u00e2ches d'impression non-demand\u00e9es sont automatiquement supprim\u00e9es du syst\u00e8me." },
	{ "PublicPagePrintRefBoilerplate1",
			"Si vous avez renseign\u00e9 un Code de S\u00e9curit\u00e9 lors de l'impression, saisissez-le pour consulter vos travaux." },
	{ "PublicPagePrintRefBoilerplate2", "Si vous n'avez pas saisi un Code de S\u00e9curit\u00e9, saisissez votre adresse courriel ou la r\u00e9f\u00e9rence de la t\u00e2che d'impression." },
	{ "PublicPagePrintReference", "Code de S\u00e9curit\u00e9" }, { "PublicPageTitle", "Lib\u00e9rer mes travaux d'impression" }, { "PublicPageWelcome", "Lib\u00e9rer mes travaux d'impression" },

	{ "QueueMonitorColour", "#ffffff" }, { "QueueMonitorPageCurrentOperator", "Travaux d'impression de l'utilisateur:" }, { "QueueMonitorPageDelete", "supprimer" }, { "QueueMonitorPageDeleteAll", "supprimer tout" }, { "QueueMonitorPageDocumentName", "Nom" },
	{ "QueueMonitorPageFinishNote", "Pensez \u00e0 vous d\u00e9connecter lorsque vous avez termin\u00e9." }, { "QueueMonitorPageHeaderColour", "#0080ff" }, { "QueueMonitorPageHeaderTextColour", "#ffffff" }, { "QueueMonitorPageHelp", "AIDE" }, { "QueueMonitorPageHistoryNote", "Les travaux non imprim\u00e9s sont supprim\u00e9s apr\u00e8s" }, { "QueueMonitorPageHistoryTime", "heure" }, { "QueueMonitorPageHistoryTimes", "heures" },
	{ "QueueMonitorPageJobid", "job id" }, { "QueueMonitorPageJobs", "Travaux:" }, { "QueueMonitorPageLogout", "d\u00e9connexion" }, { "QueueMonitorPageNext", "Suivant >>" }, { "QueueMonitorPageOf", "sur" }, { "QueueMonitorPageOwner", "propri\u00e9taire" }, { "QueueMonitorPagePages", "Pages" }, { "QueueMonitorPagePause", "pauser" }, { "QueueMonitorPagePrevious", "<< Pr\u00e9c\u00e9dent" },
	{ "QueueMonitorPagePrint", "imprimer" }, { "QueueMonitorPagePrinterid", "imprimante" }, { "QueueMonitorPageReference", "R\u00e9f\u00e9rence" }, { "QueueMonitorPageRefresh", "actualiser" }, { "QueueMonitorPageReprints", "reprints" },
	{ "QueueMonitorPageSelectNote", "S\u00e9lectionnez les documents en cochant les cases se trouvant sur leur gauche." }, { "QueueMonitorPageSize", "taille" }, { "QueueMonitorPageSortNote", "Trier la liste en cliquant sur un titre de colonne." }, { "QueueMonitorPageStatus", "\u00e9tat" }, { "QueueMonitorPageTime", "Heure" },
	{ "QueueMonitorPageTitle", "Print Release Manager" }, { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" },

	{ "QueueMonitorTextColour", "#000000" }, { "SecondaryColour", "#dddddd" }, { "SecondaryTextColour", "#0000ff" }, { "SecureLogin", "Connexion op\u00e9rateur s\u00e9curis\u00e9e" }, { "StatusLabel_0", "Nouveau" }, { "StatusLabel_1", "En attente" }, { "StatusLabel_10", "Fait" }, { "StatusLabel_11", "Rejet\u00e9" }, { "StatusLabel_12", "Erreur de l'imprimante" }, { "StatusLabel_13", "Imprim\u00e9" }, { "StatusLabel_14", "Attente" }, { "StatusLabel_15", "Supprim\u00e9" }, { "StatusLabel_16", "Supprim\u00e9" }, { "StatusLabel_17", "Purger attente" }, { "StatusLabel_18", "Purg\u00e9" }, { "StatusLabel_19", "Purg\u00e9" }, { "StatusLabel_2", "Imprim\u00e9" }, { "StatusLabel_20", "Purg\u00e9" }, { "StatusLabel_21", "Rejet\u00e9" }, { "StatusLabel_22", "Rejet\u00e9" }, { "StatusLabel_23", "T\u00e9l\u00e9chargement" }, { "StatusLabel_24", "Suppression" }, { "StatusLabel_25", "Partiellement t\u00e9l\u00e9charg\u00e9s" }, { "StatusLabel_26", "T\u00e9l\u00e9charger attente" }, { "StatusLabel_27", "Imprim\u00e9" }, { "StatusLabel_3", "Pr\u00eat" }, { "StatusLabel_4", "Impression" },
	{ "StatusLabel_5", "A eu lieu" }, { "StatusLabel_6", "Supprimer attente" }, { "StatusLabel_7", "Rejeter attente" }, { "StatusLabel_8", "Supprim\u00e9" }, { "StatusLabel_9", "Les donn\u00e9es manquantes" },

	{ "SubmitJob", "Pour soumettre une t\u00e2che d'impression, rendez-vous sur" }, { "TimeOut", "Votre session a expir\u00e9." } };
	}
}
