/*
 * Supplies the Spanish (Spain) display text and colour settings for the remote queue monitor's
 * pages, as a table of key/value rows. The class adds one override, getDefaultContents, which
 * hands that table to its PropertiesResourceBundle base class. No row names a locale, so the
 * _es_ES suffix in the class name is the only tie to Spanish. The keys are the same strings the
 * French bundle uses, so a key spelled differently here would not match what that bundle provides.
 * Colour rows hold #rrggbb hex codes; the other rows hold page text.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Remote Queue Monitor Resource Bundle for Spanish (es_ES)
 *
 */
public class RQMStringsBundle_es_ES extends PropertiesResourceBundle { 
	
	/**
	 * Builds a new array on each call, so a caller that edits the returned table does not change
	 * what later calls return. Each row has exactly two elements, key first and value second.
	 * Every value here is a String, even though the declared element type is Object. The rows fall
	 * into groups: titles, prompts and field labels for the member, public, operator and admin
	 * pages; queue monitor column headings and buttons; hex colour codes; and a numbered run of
	 * status labels.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// The StatusLabel_N rows run from 0 to 27 with no gap, so 28 numeric states each have
		// text. Several numbers share one label: 8, 15 and 16 all read Eliminado, 18 to 20 read
		// Purgado, 11, 21 and 22 read Rechazado, and 3 and 10 both read Listo. Only the number
		// tells these states apart, not the text. QueueMonitorPageHistoryTime and
		// QueueMonitorPageHistoryTimes hold the singular and plural word for hour. The trailing
		// spaces in the PrintDeliveryStation and AfterReboot values are part of the strings. Some
		// values are English and are returned exactly as written.
		return new Object[][] {
				{ "HomePageTitle", "Imprimir Entrega Estación" },
				{ "HomePageWelcome", "Imprimir Entrega Estación" },
				{ "MemberLogInPrompt", "Inicia sesión con tu SollaVik de membresía de forma segura a identificar y liberar a los trabajos de impresión." },
				{ "PublicLogInPrompt", "Lanzamiento sus trabajos de impresión utilizando un código de versión de privacidad, su dirección de correo electrónico o su número de referencia de trabajo." },
				{ "OperatorLogInPrompt", "Área de acceso seguro para los operadores designados de esta estación de suministro de impresión." },
				{ "AdministratorLogInPrompt", "Inicia sesión con ID de usuario del administrador y la contraseña para esta estación de la entrega de configuración de impresión." },
				{ "MemberPageTitle", "SollaVik Miembros Entrar" },
				{ "MemberPageWelcome", "SollaVik Miembros Entrar"},
				{ "MemberPageEmail", "Nombre de Usuario:" },
				{ "MemberPagePassword", "Contraseña:" },
				{ "MemberPagePasswordHint", "(distingue mayúsculas de minúsculas)" },
				{ "MemberPageBoilerplate", "Inicia sesión con tu SollaVik Nombre de Usuario y Contraseña." },
				{ "MemberPageNote", "Una vez que se haya conectado, puede liberar los documentos que se han recibido en este lugar que le pertenece." },
				{ "PublicPageTitle", "Desbloquear Mis trabajos de impresión" },
				{ "PublicPageWelcome", "Desbloquear Mis trabajos de impresión" },
				{ "PublicPageEmail", "String 1:" },
				{ "PublicPagePrintReference", "Código de Liberación" },
				{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)."},
				{ "PublicPagePrintRefBoilerplate1", "Si ha introducido un Código de Liberación al imprimir, introdúzcalo para buscar sus trabajos de impresión." },
				{ "PublicPagePrintRefBoilerplate2", "Si un Código de Liberación no fue introducido, introduzca su dirección de correo electrónico o número de referencia del trabajo de impresión." },
				{ "PublicPageFindButtonLabel", "Then press this button -->"},
				{ "PublicPageNote1", "Bienvenido a la página de Bloqueo de privacidad.  Los trabajos enviados con opción de privacidad se retienen de forma segura hasta que se desbloquean." },
				{ "PublicPageNote2", "Trabajos de impresión No reclamados son automáticamente borrados del sistema." },
				{ "OperatorPageTitle", "Inicio de sesión del usuario de cola de impresión" },
				{ "OperatorPageWelcome", "Inicio de sesión del usuario de cola de impresión" },
				{ "OperatorPageUserID", "ID de usuario:" },
				{ "OperatorPagePassword", "Contraseña:" },
				{ "OperatorPagePasswordHint", "(distingue mayúsculas de minúsculas)" },
				{ "OperatorPageBoilerplate", "Inicie sesión con su ID de usuario de impresión y contraseña, asignados por el administrador de esta estación de entrega de impresión." },
				{ "OperatorPageNote", "Esta interfaz de usuario segura permite una gestión total de todos los trabajos para todas las impresoras conectadas a este servidor." },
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
				{ "QueueMonitorPageCurrentOperator", "Trabajos de impresión por usuario:" },
				{ "QueueMonitorPageSortNote", "Ordenar la lista haciendo clic en el título de la columna." },
				{ "QueueMonitorPageSelectNote", "Para seleccionar un documento marque el recuadro de su izquierda." },
				{ "QueueMonitorPageHelp", "AYUDA" },
				{ "QueueMonitorPageLogout", "Cerrar sesión" },
				{ "QueueMonitorPageJobs", "Trabajos:" },
				{ "QueueMonitorPageOf", "de" },
				{ "QueueMonitorPagePrevious", "<< Últimos" },
				{ "QueueMonitorPageNext", "Próximos >>" },
				{ "QueueMonitorPageReference", "Reference#" },
				{ "QueueMonitorPageDocumentName", "Nombre" },
				{ "QueueMonitorPageSize", "tamaño" },
				{ "QueueMonitorPageTime", "Tiempo" },
				{ "QueueMonitorPagePages", "Páginas" },
				{ "QueueMonitorPagePrinterid", "impresora" },
				{ "QueueMonitorPageOwner", "propietario" },
				{ "QueueMonitorPageStatus", "Estatus" },
				{ "QueueMonitorPageJobid", "identificación del documento" },
				{ "QueueMonitorPageReprints", "reimpresiones" },
				{ "QueueMonitorPageRefresh", "actualizar" },
				{ "QueueMonitorPagePrint", "Imprimir" },
				{ "QueueMonitorPageDelete", "Eliminar" },
				{ "QueueMonitorPageDeleteAll", "eliminar todos" },
				{ "QueueMonitorPagePause", "detenerse" },
				{ "QueueMonitorPageFinishNote", "Asegúrese de cerrar sesión cuando haya terminado." },
				{ "QueueMonitorPageHeaderColour", "#0000f0" },
				{ "QueueMonitorPageHeaderTextColour", "#ffffff" },
				{ "QueueMonitorPageHistoryNote", "Documentos de la izquierda sin estampar será purgada después de" },
				{ "QueueMonitorPageHistoryTime", "hora" },
				{ "QueueMonitorPageHistoryTimes", "horas" },
				{ "PortalURL", "" },
				{ "LanguageName", "Español" },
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
				{ "SubmitJob", "Para enviar un trabajo de impresión, visite" },
				{ "PrivacyReleaseMemb", "Los miembros de SollaVik pueden acceder al desbloqueo de privacidad" },
				{ "PrivacyReleaseNonMemb", "Desbloqueo de privacidad por los non Miembros" },
				{ "AvailableHere", "aquí" },
				{ "SecureLogin", "Inicio de sesión de usuario segura" },
				{ "AdministratorLogin", "Administrator login" },
				{ "PrintDeliveryStation", "Estación de Entrega de Impresiones "},
				{ "MainPage", "página principal" },
				{ "TimeOut", "Su sesión ha caducado." },
				{ "LogOut", "Ha cerrado la sesión." },
				{ "NoJobs", "Ningún trabjo encontrado. Por favor, inténtelo de nuevo." },
				{ "PublicPageFindButtonAltText", "Buscar" },
				{ "OperatorPageLoginButtonAltText", "Entrar" },
				{ "MemberPageLoginButtonAltText", "Entrar" },
				{ "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" },
				{ "MainPagePublicLoginButtonAltText", "Public Printing" },
				{ "MainPageOperatorLoginButtonAltText", "Operator Log In" },
				{ "CorporateLogoFilename", "Logo.gif" },
				{ "MachineReboot", "The network connection is being restarted, please wait..." },
				{ "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: "},
				{ "StatusLabel_0", "Nuevo" },
				{ "StatusLabel_1", "Pendiente" },
				{ "StatusLabel_2", "Impreso" },
				{ "StatusLabel_3", "Listo" },
				{ "StatusLabel_4", "Impresión" },
				{ "StatusLabel_5", "Realizado" },
				{ "StatusLabel_6", "Eliminar pendientes" },
				{ "StatusLabel_7", "Rechazar pendientes" },
				{ "StatusLabel_8", "Eliminado" },
				{ "StatusLabel_9", "Los datos que faltan" },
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
				{ "StatusLabel_20", "Purgado" },
				{ "StatusLabel_21", "Rechazado" },
				{ "StatusLabel_22", "Rechazado" },
				{ "StatusLabel_23", "Descargando" },
				{ "StatusLabel_24", "Eliminando" },
				{ "StatusLabel_25", "Parcialmente Descargado" },
				{ "StatusLabel_26", "Descarga pendientes" },
				{ "StatusLabel_27", "Impreso" },

		};
	}
}
