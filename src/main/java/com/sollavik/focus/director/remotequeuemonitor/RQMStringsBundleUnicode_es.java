/*
 * Supplies the Spanish wording and display settings for the remote queue monitor pages as key and
 * value pairs returned through the getDefaultContents override of PropertiesResourceBundle. Its
 * keys match the en_US bundle one for one and in the same order, so the two tables can be compared
 * row by row whenever a key is added, removed or renamed. Many entries carry the same text as the
 * en_US table, including all the Admin keys and every status label, along with the same colour,
 * logo and portal values. Changing such a value in one bundle leaves the other as it was unless
 * both are edited. The class declares no fields, so its answer depends only on this table.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The suffix names only the language, es, with no country part, whereas the sibling bundle names
 * both language and country in en_US. Apart from that suffix, both classes share the base name
 * RQMStringsBundleUnicode, the package and the parent class. Nothing is overridden here except the
 * table method, so all other behaviour comes unchanged from PropertiesResourceBundle.
 */
public class RQMStringsBundleUnicode_es extends PropertiesResourceBundle {

  /**
   * Each call yields a fresh outer array with its own row arrays, each row a two-element key and
   * value pair with the key first. Letters such as ñ, á, é and Ú appear directly in the literals
   * rather than as escape sequences. The source must therefore be compiled with an encoding that
   * keeps them, such as UTF-8. Under a different source encoding, the strings stored in the table
   * would differ from the text written here. Long Spanish sentences are written as single
   * literals, not joined with the plus operator, which gives the same constant either way.
   */
  @Override
  protected Object[][] getDefaultContents() {
    // The StatusLabel_ rows, numbered 0 to 27, match the en_US table word for word and repeat its
    // shared labels. For example, 11, 21 and 22 all read Rejected, so a label does not identify
    // one number. QueueMonitorPageNext and QueueMonitorPagePrevious read Próximos and Últimos with
    // no count, while the en_US pair names 10. QueueMonitorPageHistoryTime and
    // QueueMonitorPageTime both read hora, so those two keys give identical text in this bundle,
    // though en_US gives hour and time. PrintDeliveryStation keeps its trailing space, so appended
    // text stays separated. AfterReboot likewise keeps its trailing space.
    return new Object[][]{
        {"AdminLoginBoilerplate", "Log in with the Administrator Username and Password."},
        {"AdminLoginNote", "This administrator interface permits configuration of this print delivery station."},
        {"AdminLoginPassword", "Password:"},
        {"AdminLoginPasswordHint", "(case-sensitive)"},
        {"AdminLoginTitle", "Print Delivery Station Administrator Log In"},
        {"AdminLoginUserID", "Username:"},
        {"AdminLoginWelcome", "Print Delivery Station Administrator Log In"},
        {"AdminPageHelp", "HELP"},
        {"AdminPageLogout", "LOG OUT"},
        {"AdminPagePassword", "Password:"},
        {"AdminPageTitle", "Print Delivery Station Administration"},
        {"AdminPageUserID", "Username:"},
        {"AdminPageWelcome", "Print Delivery Station Administration"},
        {"AdministratorLogInPrompt", "Inicia sesión con ID de usuario del administrador y la contraseña para esta estación de la entrega de configuración de impresión."},
        {"AdministratorLogin", "Administrator login"},
        {"AfterReboot", "Please wait 15 seconds, then click the link to reconnect: "},
        {"AvailableHere", "aquí"},
        {"BannerBorderColour", "#eeeeee"},
        {"BannerColour", "#ff6600"},
        {"BannerTextColour", "#ffffff"},
        {"CorporateLogoFilename", "Logo.gif"},
        {"HomePageTitle", "Imprimir Entrega Estación"},
        {"HomePageWelcome", "Imprimir Entrega Estación"},
        {"LanguageName", "Español"},
        {"LogOut", "Ha cerrado la sesión."},
        {"MachineReboot", "The network connection is being restarted, please wait..."},
        {"MainPage", "página principal"},
        {"MainPageMemberLoginButtonAltText", "Northwind Member Log In"},
        {"MainPageOperatorLoginButtonAltText", "Operator Log In"},
        {"MainPagePublicLoginButtonAltText", "Public Printing"},
        {"MemberLogInPrompt", "Inicia sesión con tu Northwind de membresía de forma segura a identificar y liberar a los trabajos de impresión."},
        {"MemberPageBoilerplate", "Inicia sesión con tu Northwind Nombre de Usuario y contraseña."},
        {"MemberPageEmail", "Nombre de Usuario:"},
        {"MemberPageLoginButtonAltText", "Entrar"},
        {"MemberPageNote", "Una vez que se haya conectado, puede liberar los documentos que se han recibido en este lugar que le pertenece."},
        {"MemberPagePassword", "Contraseña:"},
        {"MemberPagePasswordHint", "(distingue mayúsculas de minúsculas)"},
        {"MemberPageTitle", "Northwind Miembros Entrar"},
        {"MemberPageWelcome", "Northwind Miembros Entrar"},
        {"NoJobs", "Ningún trabjo encontrado. Por favor, inténtelo de nuevo."},
        {"OperatorLogInPrompt", "Área de acceso seguro para los operadores designados de esta estación de suministro de impresión."},
        {"OperatorPageBoilerplate", "Inicie sesión con su ID de usuario de impresión y contraseña, asignados por el administrador de esta estación de entrega de impresión."},
        {"OperatorPageLoginButtonAltText", "Entrar"},
        {"OperatorPageNote", "Esta interfaz de usuario segura permite una gestión total de todos los trabajos para todas las impresoras conectadas a este servidor."},
        {"OperatorPagePassword", "Contraseña:"},
        {"OperatorPagePasswordHint", "(distingue mayúsculas de minúsculas)"},
        {"OperatorPageTitle", "Inicio de sesión del usuario de cola de impresión"},
        {"OperatorPageUserID", "ID de usuario:"},
        {"OperatorPageWelcome", "Inicio de sesión del usuario de cola de impresión"},
        {"PortalURL", ""},
        {"PrimaryColour", "#ffffff"},
        {"PrimaryTextColour", "#0000ff"},
        {"PrintDeliveryStation", "Estación de Entrega de Impresiones "},
        {"PrivacyReleaseMemb", "Los miembros de Northwind pueden acceder al desbloqueo de privacidad"},
        {"PrivacyReleaseNonMemb", "Desbloqueo de privacidad por los non Miembros"},
        {"PublicLogInPrompt", "Lanzamiento sus trabajos de impresión utilizando un código de versión de privacidad, su dirección de correo electrónico o su número de referencia de trabajo."},
        {"PublicPageEmail", "String 1:"},
        {"PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)."},
        {"PublicPageFindButtonAltText", "Buscar"},
        {"PublicPageFindButtonLabel", "Then press this button -->"},
        {"PublicPageNote1", "Bienvenido a la página de Bloqueo de privacidad.  Los trabajos enviados con opción de privacidad se retienen de forma segura hasta que se desbloquean."},
        {"PublicPageNote2", "Trabajos de impresión No reclamados son automáticamente borrados del sistema."},
        {"PublicPagePrintRefBoilerplate1", "Si ha introducido un Código de desbloqueo de privacidad al imprimir, introdúzcalo para buscar sus trabajos de impresión."},
        {"PublicPagePrintRefBoilerplate2", "Si un Código de desbloqueo de privacidad no fue introducido, introduzca su dirección de correo electrónico o número de referencia del trabajo de impresión."},
        {"PublicPagePrintReference", "Código de Liberación"},
        {"PublicPageTitle", "Desbloquear Mis trabajos de impresión"},
        {"PublicPageWelcome", "Desbloquear Mis trabajos de impresión"},
        {"QueueMonitorColour", "#ffffff"},
        {"QueueMonitorPageCurrentOperator", "Trabajos de impresión por usuario:"},
        {"QueueMonitorPageDelete", "Eliminar"},
        {"QueueMonitorPageDeleteAll", "Eliminar todos"},
        {"QueueMonitorPageDocumentName", "Nombre"},
        {"QueueMonitorPageFinishNote", "Asegúrese de cerrar sesión cuando haya terminado."},
        {"QueueMonitorPageHeaderColour", "#0080ff"},
        {"QueueMonitorPageHeaderTextColour", "#ffffff"},
        {"QueueMonitorPageHelp", "AYUDA"},
        {"QueueMonitorPageHistoryNote", "Documentos de la izquierda sin estampar será purgada después de"},
        {"QueueMonitorPageHistoryTime", "hora"},
        {"QueueMonitorPageHistoryTimes", "horas"},
        {"QueueMonitorPageJobid", "identificación del documento"},
        {"QueueMonitorPageJobs", "Trabajos:"},
        {"QueueMonitorPageLogout", "Cerrar sesión"},
        {"QueueMonitorPageNext", "Próximos >>"},
        {"QueueMonitorPageOf", "de"},
        {"QueueMonitorPageOwner", "propietario"},
        {"QueueMonitorPagePages", "páginas"},
        {"QueueMonitorPagePause", "detenerse"},
        {"QueueMonitorPagePrevious", "<< Últimos"},
        {"QueueMonitorPagePrint", "Imprimir"},
        {"QueueMonitorPagePrinterid", "impresora"},
        {"QueueMonitorPageReference", "Reference#"},
        {"QueueMonitorPageRefresh", "actualizar"},
        {"QueueMonitorPageReprints", "reimpresiones"},
        {"QueueMonitorPageSelectNote", "Para seleccionar un documento marque el recuadro de su izquierda."},
        {"QueueMonitorPageSize", "tamaño"},
        {"QueueMonitorPageSortNote", "Ordenar la lista haciendo clic en el título de la columna."},
        {"QueueMonitorPageStatus", "Estatus"},
        {"QueueMonitorPageTime", "hora"},
        {"QueueMonitorPageTitle", "Print Release Manager"},
        {"QueueMonitorPageWelcome", "Internet Print Queue Monitor"},
        {"QueueMonitorTextColour", "#000000"},
        {"SecondaryColour", "#dddddd"},
        {"SecondaryTextColour", "#0000ff"},
        {"SecureLogin", "Inicio de sesión de usuario segura"},
        {"SubmitJob", "Para enviar un trabajo de impresión, visite"},
        {"TimeOut", "Su sesión ha caducado."},
        
        // StatusLabels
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
