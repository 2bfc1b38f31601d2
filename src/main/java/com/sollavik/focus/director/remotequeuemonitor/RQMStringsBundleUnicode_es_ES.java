/*
 * Supplies the Spanish (Spain) wording for the remote queue monitor's login, release and queue
 * pages as a table of key/value pairs, which the single overridden getDefaultContents method hands
 * to the PropertiesResourceBundle superclass. Besides visible text, the same table carries display
 * settings: hex colour codes, a logo file name and a portal address. The class has no fields and
 * keeps no state between calls. Its key set matches the French bundle key for key, so a key
 * renamed here must be renamed there and wherever it is read, while only values are translated.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * RemoteQueueMonitor strings boiler plate text for the Spanish locale.
 */
public class RQMStringsBundleUnicode_es_ES extends PropertiesResourceBundle {
  /**
   * Overrides the superclass hook with the Spanish table. It takes no arguments, reads nothing and
   * has no failure path. Each call builds a new outer array and new row arrays, so a caller that
   * edits the rows it gets back changes only its own copy. The strings inside are shared, but Java
   * strings cannot be changed. Every row has exactly two elements, a String key first and its
   * value second. Keep that shape when adding rows, since the declared type Object[][] would also
   * accept rows of any length or element type.
   */
  @Override
  protected Object[][] getDefaultContents() {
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
        { "AdministratorLogInPrompt", "Inicia sesi\u00F3n con ID de usuario del administrador y la contrase\u00F1a para esta estaci\u00F3n de la entrega de configuraci\u00F3n de impresi\u00F3n." }, 
        { "AdministratorLogin", "Administrator login" }, 

        { "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, 
        { "AvailableHere", "aqu\u00ED" }, 
        { "BannerBorderColour", "#eeeeee" }, 
        { "BannerColour", "#ff6600" }, 
        { "BannerTextColour", "#ffffff" }, 
        { "CorporateLogoFilename", "Logo.gif" },

        { "HomePageTitle", "Imprimir Entrega Estaci\u00F3n" }, 
        { "HomePageWelcome", "Imprimir Entrega Estaci\u00F3n" }, 
        { "LanguageName", "Espa\u00F1ol" }, 
        { "LogOut", "Ha cerrado la sesi\u00F3n." }, 
        { "MachineReboot", "The network connection is being restarted, please wait..." }, 
        { "MainPage", "p\u00E1gina principal" }, 

        //Member Log In button alt text for main page
        { "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" }, 

        //Operator Log In button alt text for main page
        { "MainPageOperatorLoginButtonAltText", "Operator Log In" }, 

        //Public Printing button alt text for main page
        { "MainPagePublicLoginButtonAltText", "Public Printing" }, 

        //Member Log In page text
        { "MemberLogInPrompt", "Inicia sesi\u00F3n con tu SollaVik de membres\u00EDa de forma segura a identificar y liberar a los trabajos de impresi\u00F3n." }, 
        { "MemberPageBoilerplate", "Inicia sesi\u00F3n con tu SollaVik Nombre de Usuario y Contrase\u00F1a." }, 
        { "MemberPageEmail", "Nombre de Usuario:" }, 
        
        //Member Log In button alt text for Log In page
        { "MemberPageLoginButtonAltText", "Entrar" }, 
        { "MemberPageNote", "Una vez que se haya conectado, puede liberar los documentos que se han recibido en este lugar que le pertenece." }, 
        { "MemberPagePassword", "Contrase\u00F1a:" }, 
        { "MemberPagePasswordHint", "(distingue may\u00FAsculas de min\u00FAsculas)" }, 
        { "MemberPageTitle", "SollaVik Miembros Entrar" }, 
        { "MemberPageWelcome", "SollaVik Miembros Entrar" }, 

        //No Jobs page text
        { "NoJobs", "Ning\u00FAn trabjo encontrado. Por favor, int\u00E9ntelo de nuevo." }, 

        //Operator Log In page text
        { "OperatorLogInPrompt", "\u00C1rea de acceso seguro para los operadores designados de esta estaci\u00F3n de suministro de impresi\u00F3n." }, 
        { "OperatorPageBoilerplate", "Inicie sesi\u00F3n con su ID de usuario de impresi\u00F3n y contrase\u00F1a, asignados por el administrador de esta estaci\u00F3n de entrega de impresi\u00F3n." }, 
        
        //Operator Log In button alt text for Log In page
        { "OperatorPageLoginButtonAltText", "Entrar" }, 
        { "OperatorPageNote", "Esta interfaz de usuario segura permite una gesti\u00F3n total de todos los trabajos para todas las impresoras conectadas a este servidor." }, 
        { "OperatorPagePassword", "Contrase\u00F1a:" }, 
        { "OperatorPagePasswordHint", "(distingue may\u00FAsculas de min\u00FAsculas)" }, 
        { "OperatorPageTitle", "Inicio de sesi\u00F3n del usuario de cola de impresi\u00F3n" }, 
        { "OperatorPageUserID", "ID de usuario:" }, 
        { "OperatorPageWelcome", "Inicio de sesi\u00F3n del usuario de cola de impresi\u00F3n" }, 


        // If your apps are going to have a separate portal page and download releases, enter the company's portal URL here.
        { "PortalURL", "" }, 

        // Primary Colors (you can change this if you'd like.)
        { "PrimaryColour", "#ffffff" }, 
        { "PrimaryTextColour", "#0000ff" }, 
        { "PrintDeliveryStation", "Estaci\u00F3n de Entrega de Impresiones " }, 
        { "PrivacyReleaseMemb", "Los miembros de SollaVik pueden acceder al desbloqueo de privacidad" }, 
        { "PrivacyReleaseNonMemb", "Desbloqueo de privacidad por los non Miembros" }, 

        //Public Log In page text
        { "PublicLogInPrompt", "Lanzamiento sus trabajos de impresi\u00F3n utilizando un c\u00F3digo de versi\u00F3n de privacidad, su direcci\u00F3n de correo electr\u00F3nico o su n\u00FAmero de referencia de trabajo." }, 
        { "PublicPageEmail", "String 1:" }, 
        { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, 
        
        //Find alt text
        { "PublicPageFindButtonAltText", "Buscar" }, 
        { "PublicPageFindButtonLabel", "Then press this button -->" }, 
        { "PublicPageNote1", "Bienvenido a la p\u00E1gina de Bloqueo de privacidad.  Los trabajos enviados con opci\u00F3n de privacidad se retienen de forma segura hasta que se desbloquean." }, 
        { "PublicPageNote2", "Trabajos de impresi\u00F3n No reclamados son autom\u00E1ticamente borrados del sistema." }, 
        { "PublicPagePrintRefBoilerplate1", "Si ha introducido un C\u00F3digo de Liberaci\u00F3n al imprimir, introd\u00FAzcalo para buscar sus trabajos de impresi\u00F3n." }, 
        { "PublicPagePrintRefBoilerplate2", "Si un C\u00F3digo de Liberaci\u00F3n no fue introducido, introduzca su direcci\u00F3n de correo electr\u00F3nico o n\u00FAmero de referencia del trabajo de impresi\u00F3n." }, 
        { "PublicPagePrintReference", "C\u00F3digo de Liberaci\u00F3n" }, 
        { "PublicPageTitle", "Desbloquear Mis trabajos de impresi\u00F3n" }, 
        { "PublicPageWelcome", "Desbloquear Mis trabajos de impresi\u00F3n" }, 

        // Queue Monitor Colors (you can change this if you'd like.)
        { "QueueMonitorColour", "#ffffff" }, 
        { "QueueMonitorPageCurrentOperator", "Trabajos de impresi\u00F3n por usuario:" }, 
        { "QueueMonitorPageDelete", "Eliminar" }, 
        { "QueueMonitorPageDeleteAll", "eliminar todos" }, 
        { "QueueMonitorPageDocumentName", "Nombre" }, 
        { "QueueMonitorPageFinishNote", "Aseg\u00FArese de cerrar sesi\u00F3n cuando haya terminado." }, 
        { "QueueMonitorPageHeaderColour", "#0080ff" }, 
        { "QueueMonitorPageHeaderTextColour", "#ffffff" }, 
        { "QueueMonitorPageHelp", "AYUDA" }, 
        { "QueueMonitorPageHistoryNote", "Documentos de la izquierda sin estampar ser\u00E1 purgada despu\u00E9s de" }, 
        { "QueueMonitorPageHistoryTime", "hora" }, 
        { "QueueMonitorPageHistoryTimes", "horas" }, 
        { "QueueMonitorPageJobid", "identificaci\u00F3n del documento" }, 
        { "QueueMonitorPageJobs", "Trabajos:" }, 
        { "QueueMonitorPageLogout", "Cerrar sesi\u00F3n" }, 
        { "QueueMonitorPageNext", "Pr\u00F3ximos >>" }, 
        { "QueueMonitorPageOf", "de" }, 
        { "QueueMonitorPageOwner", "propietario" }, 
        { "QueueMonitorPagePages", "P\u00E1ginas" }, 
        { "QueueMonitorPagePause", "detenerse" }, 
        { "QueueMonitorPagePrevious", "<< \u00DAltimos" }, 
        { "QueueMonitorPagePrint", "Imprimir" }, 
        { "QueueMonitorPagePrinterid", "impresora" }, 
        { "QueueMonitorPageReference", "Reference#" }, 
        { "QueueMonitorPageRefresh", "actualizar" }, 
        { "QueueMonitorPageReprints", "reimpresiones" }, 
        { "QueueMonitorPageSelectNote", "Para seleccionar un documento marque el recuadro de su izquierda." }, 
        { "QueueMonitorPageSize", "tama\u00F1o" }, 
        { "QueueMonitorPageSortNote", "Ordenar la lista haciendo clic en el t\u00EDtulo de la columna." }, 
        { "QueueMonitorPageStatus", "Estatus" }, 
        { "QueueMonitorPageTime", "Tiempo" }, 
        { "QueueMonitorPageTitle", "Print Release Manager" }, 
        { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, 
        { "QueueMonitorTextColour", "#000000" }, 

        // Secondary Colors (you can change this if you'd like.)
        { "SecondaryColour", "#dddddd" }, 
        { "SecondaryTextColour", "#0000ff" }, 
        { "SecureLogin", "Inicio de sesi\u00F3n de usuario segura" }, 
        { "StatusLabel_0", "Nuevo" }, 
        { "StatusLabel_1", "Pendiente" }, 
        { "StatusLabel_10", "Listo" }, 
        { "StatusLabel_11", "Rechazado" }, 
        { "StatusLabel_12", "Error de impresora" }, 
        { "StatusLabel_13", "Impreso" }, 
        { "StatusLabel_14", "Esperando" }, 
        { "StatusLabel_15", "Eliminado" }, 
        { "StatusLabel_16", "Eliminado" }, 
        { "StatusLabel_17", "Purgar pendientes" }, 
        { "StatusLabel_18", "Purgado" }, 
        { "StatusLabel_19", "Purgado" }, 
        { "StatusLabel_2", "Impreso" }, 
        { "StatusLabel_20", "Purgado" }, 
        { "StatusLabel_21", "Rechazado" }, 
        { "StatusLabel_22", "Rechazado" }, 
        { "StatusLabel_23", "Descargando" }, 
        { "StatusLabel_24", "Eliminando" }, 
        { "StatusLabel_25", "Parcialmente Descargado" }, 
        { "StatusLabel_26", "Descarga pendientes" }, 
        { "StatusLabel_27", "Impreso" }, 
        { "StatusLabel_3", "Listo" }, 
        { "StatusLabel_4", "Impresi\u00F3n" }, 
        { "StatusLabel_5", "Retenido" }, 
        { "StatusLabel_6", "Eliminar pendientes" }, 
        { "StatusLabel_7", "Rechazar pendientes" }, 
        { "StatusLabel_8", "Eliminado" }, 
        { "StatusLabel_9", "Los datos que faltan" }, 
        { "SubmitJob", "Para enviar un trabajo de impresi\u00F3n, visite" }, 
        { "TimeOut", "Su sesi\u00F3n ha caducado." }, 

    };     	// End of contents
  }
}
