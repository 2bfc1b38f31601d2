/*
 * Supplies French (France) text and display settings for the queue monitor's web pages as a table
 * of string keys and values. The single overridden method, getDefaultContents, builds that table
 * for the PropertiesResourceBundle base class. The class declares no fields, so the table is its
 * only content. The rows cover the home, member, public, operator and administrator log-in pages,
 * the queue listing, session messages, button alternative texts, colour codes and job status
 * labels. The _fr_FR suffix follows the base name plus language and country pattern that
 * java.util.ResourceBundle uses when it looks for locale-specific bundles.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Has no fields and no constructor, so every value this class offers comes from the array built in
 * getDefaultContents. Adding or changing a text means editing a row there. A key must match,
 * character for character, the name the reading code asks for. A misspelt key becomes a separate
 * entry rather than a translation of the intended one. Keeping the key names the same as in the
 * other language bundles, such as RQMStringsBundle_it, keeps a lookup by one key name working in
 * each language.
 */
public class RQMStringsBundle_fr_FR extends PropertiesResourceBundle
{
	/**
	 * Overrides the base class method that returns the default key and value pairs. Each call
	 * evaluates the array literal again, so it returns a new outer array whose rows are new
	 * two-element arrays. A caller that changes one returned array does not change what the next
	 * call returns. Each row holds a String key at index 0 and a String value at index 1, even
	 * though the declared element type is Object. The method takes no input and reads no state, so
	 * every call yields the same contents.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		return new Object[][]
		{
			{ "HomePageTitle", "Print Delivery Station" },
			{ "HomePageWelcome", "Print Delivery Station" },
			{ "MemberLogInPrompt", "Connectez-vous avec votre Paperlane Compte pour identifier de manière sûre et de publier vos travaux d'impression." },
			{ "PublicLogInPrompt", "Communiqué de vos travaux d'impression en utilisant un Code de Sécurité, votre adresse email ou votre numéro de référence du poste." },
			{ "OperatorLogInPrompt", "Zone d'accès sécurisé pour les opérateurs désignés de ce poste de livraison d'impression." },
			{ "AdministratorLogInPrompt", "Connectez-vous avec l'utilisateur administrateur ID et mot de passe pour cette config poste de livraison d'impression." },
			
			{ "MemberPageTitle", "Accès des Membres Paperlane" },
			{ "MemberPageWelcome", "Accès des Membres Paperlane" },
			{ "MemberPageEmail", "Nom d'Utilisateur:" },
			{ "MemberPagePassword", "Mot de passe:" },
			{ "MemberPagePasswordHint", "(sensibles à la casse)" },
			{ "MemberPageBoilerplate", "Connectez-vous avec votre Nom d'Utilisateur Paperlane et Mot de Passe." },
			{ "MemberPageNote", "Une fois que vous êtes connecté, vous pouvez libérer tous les documents qui ont été reçus à cet endroit qui vous appartiennent." },
			
			{ "PublicPageTitle", "Libérer mes travaux d'impression"},
			{ "PublicPageWelcome", "Libérer mes travaux d'impression" },
			{ "PublicPageEmail", "String 1:" },
			{ "PublicPagePrintReference", "Code de Sécurité"},
			{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
			{ "PublicPagePrintRefBoilerplate1", "Si vous avez renseigné un Code de Sécurité lors de l'impression, saisissez-le pour consulter vos travaux." },
			{ "PublicPagePrintRefBoilerplate2", "Si vous n'avez pas saisi un Code de Sécurité, saisissez votre adresse courriel ou la référence de la tâche d'impression." },
			{ "PublicPageFindButtonLabel", "Then press this button -->" },
			{ "PublicPageNote1", "Bienvenue dans la page de Libération confidentielle.  Les travaux soumis avec une option de confidentialité sont mis en attente de façon sécurisée jusqu'à leur libération." },
			{ "PublicPageNote2", "Les tâches d'impression non-demandées sont automatiquement supprimées du système." },
			
			{ "OperatorPageTitle", "Connexion de l'opérateur à la file d'impression" },
			{ "OperatorPageWelcome", "Connexion de l'opérateur à la file d'impression" },
			{ "OperatorPageUserID", "ID utilisateur:" },
			{ "OperatorPagePassword", "Mot de passe:" },
			{ "OperatorPagePasswordHint", "(sensibles à la casse)" },
			{ "OperatorPageBoilerplate", "Connectez-vous avec vos ID utilisateur et mot de passe d'opérateur d'impression. Ces éléments vous sont attribués par l'administrateur de cette station de sortie d'impressions." },
			{ "OperatorPageNote", "Cette interface opérateur sécurisée permet une gestion totale des travaux pour toutes les imprimantes connectées à ce serveur." },
			
			{ "AdminLoginTitle", "Print Delivery Station Administrator Log In" },
			{ "AdminLoginWelcome", "Print Delivery Station Administrator Log In" },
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
			
			{ "PrivacyReleaseMemb", "Déblocage pour les membres Paperlane" },
			{ "PrivacyReleaseMemb", "La libération confidentielle est disponible pour les membres Paperlane" },
			{ "PrivacyReleaseNonMemb", "Communiqué de la vie privée pour le public est" },
			{ "AvailableHere", "ici" },
			
			{ "SecureLogin", "Connexion opérateur sécurisée" },
			{ "AdministratorLogin", "Connexion sécurisée pour l'opérateur en disponsible" },
			{ "PrintDeliveryStation", "La station de sortie d'impressions " }, 
			{ "MainPage", "page d'accueil" },
			
			
			{ "TimeOut", "Votre session a expiré." },
			{ "LogOut", "Vous vous êtes déconnecté." },
			{ "NoJobs", "Aucun travail d\u2019impression trouvé.  Veuillez réessayer s'il vous plaît." },
			
			{ "PublicPageFindButtonAltText", "Trouver" },
			{ "OperatorPageLoginButtonAltText", "Log In" },
			{ "MemberPageLoginButtonAltText", "Log In" },
			{ "MainPageMemberLoginButtonAltText", "Paperlane Member Log In" },
			{ "MainPagePublicLoginButtonAltText", "Public Printing" },
			{ "MainPageOperatorLoginButtonAltText", "Operator Log In" },
			{ "CorporateLogoFilename", "Logo.gif" },
			
			{ "MachineReboot", "The network connection is being restarted, please wait..." },
			{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " },	
		
			{ "StatusLabel_0", "Nouveau" },
			{ "StatusLabel_1", "En attente" },
			{ "StatusLabel_2", "Imprimé" },
			{ "StatusLabel_3", "Prêt" },
			{ "StatusLabel_4", "Impression" },
			{ "StatusLabel_5", "A eu lieu" },
			{ "StatusLabel_6", "Supprimer attente" },
			{ "StatusLabel_7", "Rejeter attente" },
			{ "StatusLabel_8", "Supprimé" },
			{ "StatusLabel_9", "Les données manquantes" },
			{ "StatusLabel_10", "Fait" },
			{ "StatusLabel_11", "Rejeté" },
			{ "StatusLabel_12", "Erreur de l'imprimante" },
			{ "StatusLabel_13", "Imprimé" },
			{ "StatusLabel_14", "Attente" },
			{ "StatusLabel_15", "Supprimé" },
			{ "StatusLabel_16", "Supprimé" },
			{ "StatusLabel_17", "Purger attente" },
			{ "StatusLabel_18", "Purgé" },
			{ "StatusLabel_19", "Purgé" },
			{ "StatusLabel_20", "Purgé" },
			{ "StatusLabel_21", "Rejeté" },
			{ "StatusLabel_22", "Rejeté" },
			{ "StatusLabel_23", "Téléchargement" },
			{ "StatusLabel_24", "Suppression" },
			{ "StatusLabel_25", "Partiellement téléchargés" },
			{ "StatusLabel_26", "Télécharger attente" },
			{ "StatusLabel_27", "Imprimé" },		
			
		};
	}
}
