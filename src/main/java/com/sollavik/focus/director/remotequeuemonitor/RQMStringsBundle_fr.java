/*
 * Supplies the French display text and colour settings for the remote queue monitor's pages, as a
 * table of key/value rows returned from one override of getDefaultContents for its
 * PropertiesResourceBundle base class. No row names a locale; the _fr suffix in the class name is
 * the only tie to French. The key strings match those of the Spanish bundle, and a page that asks
 * for a key gets whatever value this table pairs with it. Many values, including every status
 * label, are English text stored under the French bundle. Colour rows hold #rrggbb hex codes.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Remote Queue Monitor Resource Bundle for French 
 *
 */
public class RQMStringsBundle_fr extends PropertiesResourceBundle {  
	
	/**
	 * Returns a freshly built two-dimensional array on each call, so changes a caller makes to it
	 * do not carry over to the next call. Each inner row has two elements, the key first and its
	 * value second. All values are Strings even though the element type is Object. Rows are
	 * grouped by page: the home prompts, then the member, public, operator and administrator login
	 * pages, then the queue monitor's labels and buttons, then the banner and table colours, then
	 * the links and messages, and last the status labels.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// The StatusLabel_N rows cover 0 through 27 with none skipped, giving 28 numeric states a
		// label. Several numbers share one word: 2, 13 and 27 all read Printed; 8, 15 and 16 read
		// Deleted; 18 to 20 read Purged; and 11, 21 and 22 read Rejected. Here 3 reads Ready and
		// 10 reads Done, so these two differ in this bundle. QueueMonitorPageHistoryTime and
		// QueueMonitorPageHistoryTimes hold the singular and plural forms of hour. The trailing
		// spaces in the PrintDeliveryStation and AfterReboot values are part of the stored
		// strings.
		return new Object[][] {
				{ "HomePageTitle", "Print Delivery Station" },
				{ "HomePageWelcome", "Print Delivery Station"},
				{ "MemberLogInPrompt", "Connectez-vous avec votre SollaVik Compte pour identifier de manière sûre et de publier vos travaux d'impression." },
				{ "PublicLogInPrompt", "Communiqué de vos travaux d'impression en utilisant un Code de Sécurité, votre adresse email ou votre numéro de référence du poste." },
				{ "OperatorLogInPrompt", "Zone d'accès sécurisé pour les opérateurs désignés de ce poste de livraison d'impression." },
				{ "AdministratorLogInPrompt", "Connectez-vous avec l'utilisateur administrateur ID et mot de passe pour cette config poste de livraison d'impression." },
				{ "MemberPageTitle", "Accès des Membres SollaVik" },
				{ "MemberPageWelcome", "Accès des Membres SollaVik" },
				{ "MemberPageEmail", "Nom d'Utilisateur:" },
				{ "MemberPagePassword", "Mot de passe:" },
				{ "MemberPagePasswordHint", "(sensibles à la casse)" },
				{ "MemberPageBoilerplate", "Connectez-vous avec votre Nom d'Utilisateur SollaVik et Mot de Passe." },
				{ "MemberPageNote", "Une fois que vous êtes connecté, vous pouvez libérer tous les documents qui ont été reçus à cet endroit qui vous appartiennent." },
				{ "PublicPageTitle", "Libérer mes travaux d'impression" },
				{ "PublicPageWelcome", "Libérer mes travaux d'impression"},
				{ "PublicPageEmail", "String 1:" },
				{ "PublicPagePrintReference", "Code de Sécurité" },
				{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)."},
				{ "PublicPagePrintRefBoilerplate1", "Si vous avez renseigné un Code de Sécurité lors de l'impression, saisissez-le pour consulter vos travaux." },
				{ "PublicPagePrintRefBoilerplate2", "Si vous n'avez pas saisi un Code de Sécurité, saisissez votre adresse courriel ou la référence de la tâche d'impression." },
				{ "PublicPageFindButtonLabel", "Then press this button -->" },
				{ "PublicPageNote1", "Bienvenue dans la page de Libération confidentielle.  Les travaux soumis avec une option de confidentialité sont mis en attente de façon sécurisée jusqu'à leur libération." },
				{ "PublicPageNote2", "Les tâches d'impression non-demandées sont automatiquement supprimées du système." },
				{ "OperatorPageTitle", "Connexion de l'opérateur à la file d'impression" },
				{ "OperatorPageWelcome", "Connexion de l'opérateur à la file d'impression"},
				{ "OperatorPageUserID", "ID utilisateur:" },
				{ "OperatorPagePassword", "Mot de passe:" },
				{ "OperatorPagePasswordHint", "(sensibles à la casse)" },
				{ "OperatorPageBoilerplate", "Connectez-vous avec vos ID utilisateur et mot de passe d'opérateur d'impression. Ces éléments vous sont attribués par l'administrateur de cette station de sortie d'impressions." },
				{ "OperatorPageNote", "Cette interface opérateur sécurisée permet une gestion totale des travaux pour toutes les imprimantes connectées à ce serveur." },
				{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" },
				{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In"},
				{ "AdminLoginUserID", "Username:" },
				{ "AdminLoginPassword", "Password:" },
				{ "AdminLoginPasswordHint", "(case-sensitive)" },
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
				{ "QueueMonitorPageCurrentOperator", "Travaux d'impression de l'utilisateur:" },
				{ "QueueMonitorPageSortNote", "Trier la liste en cliquant sur un titre de colonne." },
				{ "QueueMonitorPageSelectNote", "Sélectionnez les documents en cochant les cases se trouvant sur leur gauche." },
				{ "QueueMonitorPageHelp", "AIDE" },
				{ "QueueMonitorPageLogout", "déconnexion" },
				{ "QueueMonitorPageJobs", "Travaux:" },
				{ "QueueMonitorPageOf", "sur" },
				{ "QueueMonitorPagePrevious", "<< Précédent" },
				{ "QueueMonitorPageNext", "Suivant >>" },
				{ "QueueMonitorPageReference", "Référence" },
				{ "QueueMonitorPageDocumentName", "Nom" },
				{ "QueueMonitorPageSize", "taille" },
				{ "QueueMonitorPageTime", "Heure" },
				{ "QueueMonitorPagePages", "Pages" },
				{ "QueueMonitorPagePrinterid", "imprimante" },
				{ "QueueMonitorPageOwner", "propriétaire" },
				{ "QueueMonitorPageStatus", "état" },
				{ "QueueMonitorPageJobid", "job id" },
				{ "QueueMonitorPageReprints", "reprints" },
				{ "QueueMonitorPageRefresh", "actualiser" },
				{ "QueueMonitorPagePrint", "imprimer" },
				{ "QueueMonitorPageDelete", "supprimer" },
				{ "QueueMonitorPageDeleteAll", "supprimer tout" },
				{ "QueueMonitorPagePause", "pauser" },
				{ "QueueMonitorPageFinishNote", "Pensez à vous déconnecter lorsque vous avez terminé." },
				{ "QueueMonitorPageHeaderColour", "#0000f0" },
				{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
				{ "QueueMonitorPageHistoryNote", "Les travaux non imprimés sont supprimés après" },
				{ "QueueMonitorPageHistoryTime", "heure" },
				{ "QueueMonitorPageHistoryTimes", "heures" },
				{ "PortalURL", "" },
				{ "LanguageName", "Français" },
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
				{ "SubmitJob", "Pour soumettre une tâche d'impression, rendez-vous sur" },
				{ "PrivacyReleaseMemb", "Déblocage pour les membres SollaVik" },
				{ "PrivacyReleaseMemb", "La libération confidentielle est disponible pour les membres SollaVik" },
				{ "PrivacyReleaseNonMemb", "Communiqué de la vie privée pour le public est" },
				{ "AvailableHere", "ici" },
				{ "SecureLogin", "Connexion opérateur sécurisée" },
				{ "AdministratorLogin", "Connexion sécurisée pour l'opérateur en disponsible" },
				{ "PrintDeliveryStation", "La station de sortie d'impressions "},
				{ "MainPage", "page d'accueil" },
				{ "TimeOut", "Votre session a expiré." },
				{ "LogOut", "Vous vous êtes déconnecté." },
				{ "NoJobs", "Aucun travail d’impression trouvé.  Veuillez réessayer s'il vous plaît." },
				{ "PublicPageFindButtonAltText", "Trouver" },
				{ "OperatorPageLoginButtonAltText", "Log In" },
				{ "MemberPageLoginButtonAltText", "Log In" },
				{ "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" },
				{ "MainPagePublicLoginButtonAltText", "Public Printing" },
				{ "MainPageOperatorLoginButtonAltText", "Operator Log In" },
				{ "CorporateLogoFilename", "Logo.gif" },
				{ "MachineReboot", "The network connection is being restarted, please wait..." },
				{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: "},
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
