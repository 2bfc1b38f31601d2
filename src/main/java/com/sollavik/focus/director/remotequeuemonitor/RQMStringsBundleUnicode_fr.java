package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * RemoteQueueMonitor strings boiler plate text for the French (locale).
 */
public class RQMStringsBundleUnicode_fr extends PropertiesResourceBundle {
  /**
   * Returns a new two-column table on every call, with no input and no failure path. Each row is a
   * String key followed by its value. A caller changing the returned arrays affects only that
   * copy; the strings themselves are immutable. Adding a key here without adding it to the Spanish
   * bundle leaves the two locales with different key sets. Keep each row at exactly two elements,
   * since Object[][] allows rows of any length and the compiler would not catch a mistake.
   */
  @Override
  protected Object[][] getDefaultContents() {
    // Because accents such as the ç in Français and the é in déconnecté are typed directly,
    // building with a source encoding other than the one the file was saved in turns each of them
    // into wrong characters without any compile error. Several rows split a long value across two
    // source lines after the key, but each value is still one string literal. Apart from the
    // status block, rows follow key order. The StatusLabel rows come last in numeric order, 0
    // through 27, with repeats: 2, 13 and 27 share one label, as do 8, 15 and 16. The trailing
    // space in PrintDeliveryStation is part of the value.
    return new Object[][] {


        // Administrator login page text
        { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, 
        { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, 
        { "AdminLoginPassword", "Password:" }, 
        { "AdminLoginPasswordHint", "(case-sensitive)" }, 
        { "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, 
        { "AdminLoginUserID", "Username:" }, 
        { "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, 
        
        // Administration page text
        { "AdminPageHelp", "HELP" }, 
        { "AdminPageLogout", "LOG OUT" }, 
        { "AdminPagePassword", "Password:" }, 
        { "AdminPageTitle", "Print Delivery Station Administration" }, 
        { "AdminPageUserID", "Username:" }, 
        { "AdminPageWelcome", "Print Delivery Station Administration" }, 
        
        // Administrator Log In page text
        { "AdministratorLogInPrompt", 
          "Connectez-vous avec l'utilisateur administrateur ID et mot de passe pour cette config poste de livraison d'impression." },
        { "AdministratorLogin", "Connexion sécurisée pour l'opérateur en disponsible" }, 
        { "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, 
        { "AvailableHere", "ici" }, 
        { "BannerBorderColour", "#eeeeee" }, 
        { "BannerColour", "#ff6600" }, 
        { "BannerTextColour", "#ffffff" }, 
        { "CorporateLogoFilename", "Logo.gif" },
        
        { "HomePageTitle", "Print Delivery Station" }, 
        { "HomePageWelcome", "Print Delivery Station" }, 
        { "LanguageName", "Français" }, 
        { "LogOut", "Vous vous êtes déconnecté." }, 
        { "MachineReboot", "The network connection is being restarted, please wait..." }, 
        { "MainPage", "page d'accueil" }, 

        //Member Log In button alt text for main page
        { "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" }, 

        //Operator Log In button alt text for main page
        { "MainPageOperatorLoginButtonAltText", "Operator Log In" }, 
        
        //Public Printing button alt text for main page
        { "MainPagePublicLoginButtonAltText", "Public Printing" }, 
        
        //Member Log In page text
        { "MemberLogInPrompt", 
          "Connectez-vous avec votre SollaVik Compte pour identifier de manière sûre et de publier vos travaux d'impression." }, 
        { "MemberPageBoilerplate", "Connectez-vous avec votre Nom d'Utilisateur SollaVik et Mot de Passe." }, 
        { "MemberPageEmail", "Nom d'Utilisateur:" }, 
        { "MemberPageLoginButtonAltText", "Log In" }, 
        { "MemberPageNote", 
          "Une fois que vous êtes connecté, vous pouvez libérer tous les documents qui ont été reçus à cet endroit qui vous appartiennent." }, 
        { "MemberPagePassword", "Mot de passe:" }, 
        { "MemberPagePasswordHint", "(sensibles à la casse)" }, 
        { "MemberPageTitle", "Accès des Membres SollaVik" }, 
        { "MemberPageWelcome", "Accès des Membres SollaVik" }, 

        //No Jobs page text
        { "NoJobs", "Aucun travail d’impression trouvé.  Veuillez réessayer s'il vous plaît." }, 

        //Operator Log In page text
        { "OperatorLogInPrompt", 
          "Zone d'accès sécurisé pour les opérateurs désignés de ce poste de livraison d'impression." }, 
        { "OperatorPageBoilerplate", 
          "Connectez-vous avec vos ID utilisateur et mot de passe d'opérateur d'impression. Ces éléments vous sont attribués par l'administrateur de cette station de sortie d'impressions." }, 
        { "OperatorPageLoginButtonAltText", "Log In" }, 
        { "OperatorPageNote", 
          "Cette interface opérateur sécurisée permet une gestion totale des travaux pour toutes les imprimantes connectées à ce serveur." }, 
        { "OperatorPagePassword", "Mot de passe:" }, 
        { "OperatorPagePasswordHint", "(sensibles à la casse)" }, 
        { "OperatorPageTitle", "Connexion de l'opérateur à la file d'impression" }, 
        { "OperatorPageUserID", "ID utilisateur:" }, 
        { "OperatorPageWelcome", "Connexion de l'opérateur à la file d'impression" }, 

        
        // If your apps are going to have a separate portal page and download releases, enter the company's portal URL here.
        { "PortalURL", "" }, 
      	     
        // Primary Colors (you can change these if you'd like.)
      	     { "PrimaryColour", "#ffffff" }, 
      	     { "PrimaryTextColour", "#0000ff" }, 
      	     { "PrintDeliveryStation", "La station de sortie d'impressions " }, 
      	     { "PrivacyReleaseMemb", "La libération confidentielle est disponible pour les membres SollaVik ici." }, 
      	     { "PrivacyReleaseNonMemb", "Communiqué de la vie privée pour le public est" }, 
      	     
      	          //Public Log In page text
        { "PublicLogInPrompt", 
          "Communiqué de vos travaux d'impression en utilisant un code de sortie de confidentialité, votre adresse email ou votre numéro de référence du poste." }, 
        { "PublicPageEmail", "String 1:" }, 
        { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, 
        { "PublicPageFindButtonAltText", "Find" }, 
        { "PublicPageFindButtonLabel", "Then press this button -->" }, 
        { "PublicPageNote1", 
          "Bienvenue dans la page de Libération confidentielle. Les travaux soumis avec une option de confidentialité sont mis en attente de façon sécurisée jusqu'à leur libération." }, 
        { "PublicPageNote2", 
          "Les tâches d'impression non-demandées sont automatiquement supprimées du système." }, 
        { "PublicPagePrintRefBoilerplate1", 
          "Si vous avez renseigné un code confidentiel de libération lors de l'impression, saisissez-le pour consulter vos travaux." }, 
        { "PublicPagePrintRefBoilerplate2", 
          "Si vous n'avez pas saisi un code confidentiel de libération, saisissez votre adresse courriel ou la référence de la tâche d'impression." }, 
        { "PublicPagePrintReference", "Code confidentiel de libération" }, 
        { "PublicPageTitle", "Libérer mes travaux d'impression" }, 
        { "PublicPageWelcome", "Libérer mes travaux d'impression" }, 

        // Queue Monitor Colors (you can change this if you'd like.)
        { "QueueMonitorColour", "#ffffff" }, 
        { "QueueMonitorPageCurrentOperator", "Travaux d'impression de l'utilisateur:" }, 
        { "QueueMonitorPageDelete", "supprimer" }, 
        { "QueueMonitorPageDeleteAll", "supprimer tout" }, 
        { "QueueMonitorPageDocumentName", "Nom" }, 
        { "QueueMonitorPageFinishNote", "Pensez à vous déconnecter lorsque vous avez terminé." }, 
        { "QueueMonitorPageHeaderColour", "#0080ff" }, 
        { "QueueMonitorPageHeaderTextColour", "#ffffff" }, 
        { "QueueMonitorPageHelp", "AIDE" }, 
        { "QueueMonitorPageHistoryNote", "Les travaux non imprimés sont supprimés après" }, 
        { "QueueMonitorPageHistoryTime", "heure" }, 
        { "QueueMonitorPageHistoryTimes", "heures" }, 
        { "QueueMonitorPageJobid", "job id" }, 
        { "QueueMonitorPageJobs", "Travaux:" }, 
        { "QueueMonitorPageLogout", "déconnexion" }, 
        { "QueueMonitorPageNext", "Suivant >>" }, 
        { "QueueMonitorPageOf", "sur" }, 
        { "QueueMonitorPageOwner", "propriétaire" }, 
        { "QueueMonitorPagePages", "Pages" }, 
        { "QueueMonitorPagePause", "pauser" }, 
        { "QueueMonitorPagePrevious", "<< Précédent" }, 
        { "QueueMonitorPagePrint", "imprimer" }, 
        { "QueueMonitorPagePrinterid", "imprimante" }, 
        { "QueueMonitorPageReference", "Référence" }, 
        { "QueueMonitorPageRefresh", "actualiser" }, 
        { "QueueMonitorPageReprints", "reprints" }, 
        { "QueueMonitorPageSelectNote", 
          "Sélectionnez les documents en cochant les cases se trouvant sur leur gauche." }, 
        { "QueueMonitorPageSize", "taille" }, 
        { "QueueMonitorPageSortNote", "Trier la liste en cliquant sur un titre de colonne." }, 
        { "QueueMonitorPageStatus", "état" }, 
        { "QueueMonitorPageTime", "heure" }, 
        { "QueueMonitorPageTitle", "Print Release Manager" }, 
        { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, 
        { "QueueMonitorTextColour", "#000000" }, 

        // Secondary Colors (you can change this if you'd like.)
        { "SecondaryColour", "#dddddd" }, 
        { "SecondaryTextColour", "#0000ff" }, 
        { "SecureLogin", "Connexion opérateur sécurisée." }, 
        { "SubmitJob", "Pour soumettre une tâche d'impression, rendez-vous sur" }, 
        { "TimeOut", "Votre session a expiré." }, 

        // The following section is mapped to the Job Status labels.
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

    };     	// End of contents
  }
}
