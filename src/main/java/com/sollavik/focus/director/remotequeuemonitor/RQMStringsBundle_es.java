/*
 * Supplies the Spanish page texts, button labels, colours and job status labels for the remote
 * queue monitor screens, as a table of key/value pairs returned from an override of
 * getDefaultContents from PropertiesResourceBundle. The keys match those of the en_US bundle in
 * this package one for one and in the same order, so any key the pages ask for has an entry here
 * as well. Nothing is kept in fields: each call builds and returns a new table, so the class holds
 * no state between calls and needs no set-up before use.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The name ends in the language code "es" with no country code, which by the naming rule written
 * on the en_US bundle makes this the default Spanish table for every Spanish-speaking country. A
 * new language means a sibling class named the same way, with the same keys.
 */
public class RQMStringsBundle_es extends PropertiesResourceBundle
	{
		// METODO PARA LA OBTENCION DE CONTENIDOS PREDETERMINADOS
		@Override
		protected Object[][] getDefaultContents()
		{
			// Each inner array holds exactly two Strings, the key first and the displayed value
			// second. The keys are identifiers, not text to translate, so a renamed key here stops
			// matching the en_US key of the same name. Colour entries are six-digit hex strings
			// such as "#ff6600", with the same values as the en_US bundle, so both languages look
			// alike. The status labels run from StatusLabel_0 to StatusLabel_27, which is 28
			// entries, the same range the en_US bundle defines. Values such as those for
			// PrintDeliveryStation and AfterReboot end with a space, as their en_US counterparts
			// do.
			return new Object[][] {
			{"HomePageTitle",                       "Imprimir Entrega Estación"}, // title for this page
			{"HomePageWelcome",                     "Imprimir Entrega Estación"}, // main welcome
			{"MemberLogInPrompt",                   "Inicia sesión con tu Acme de membresía de forma segura a identificar y liberar a los trabajos de impresión."},	// main text message for member logins
			{"PublicLogInPrompt",                   "Lanzamiento sus trabajos de impresión utilizando un código de versión de privacidad, su dirección de correo electrónico o su número de referencia de trabajo."}, // main text message for anonymous users
			{"OperatorLogInPrompt",                 "Área de acceso seguro para los operadores designados de esta estación de suministro de impresión."}, // main text message for operators
			{"AdministratorLogInPrompt",            "Inicia sesión con ID de usuario del administrador y la contraseña para esta estación de la entrega de configuración de impresión."}, // main text message for Admin
			{"MemberPageTitle",                     "Acme Miembros Entrar"}, // title for this page
			{"MemberPageWelcome",                   "Acme Miembros Entrar"}, // main welcome
			{"MemberPageEmail",                     "Nombre de Usuario:"}, // label for input field
			{"MemberPagePassword",                  "Contraseña:"},
			{"MemberPagePasswordHint",				"(distingue mayúsculas de minúsculas)"},
			{"MemberPageBoilerplate",               "Inicia sesión con tu Acme Nombre de Usuario y Contraseña."},
			{"MemberPageNote",                      "Una vez que se haya conectado, puede liberar los documentos que se han recibido en este lugar que le pertenece."},
			{"PublicPageTitle",                     "Desbloquear Mis trabajos de impresión"}, // title for this page
			{"PublicPageWelcome",                   "Desbloquear Mis trabajos de impresión"}, // main welcome
			{"PublicPageEmail",                     "String 1:"},   // label for input field	
			{"PublicPagePrintReference",            "Código de Liberación"},
			{"PublicPageEmailBoilerplate",          "Enter your 'String 1' value to access your print job(s)."},
			{"PublicPagePrintRefBoilerplate1",      "Si ha introducido un Código de Liberación al imprimir, introdúzcalo para buscar sus trabajos de impresión."},
			{"PublicPagePrintRefBoilerplate2",      "Si un Código de Liberación no fue introducido, introduzca su dirección de correo electrónico o número de referencia del trabajo de impresión."},
			{"PublicPageFindButtonLabel",			"Then press this button -->"},   // prompt for 'Find' button
			{"PublicPageNote1",						"Bienvenido a la página de Bloqueo de privacidad.  Los trabajos enviados con opción de privacidad se retienen de forma segura hasta que se desbloquean."},	
			{"PublicPageNote2",						"Trabajos de impresión No reclamados son automáticamente borrados del sistema."},
			{"OperatorPageTitle",                   "Inicio de sesión del usuario de cola de impresión"}, // title for this page
			{"OperatorPageWelcome",                 "Inicio de sesión del usuario de cola de impresión"}, // main welcome
			{"OperatorPageUserID",                  "ID de usuario:"},  	          // label for input field
			{"OperatorPagePassword",                "Contraseña:"},
			{"OperatorPagePasswordHint",			"(distingue mayúsculas de minúsculas)"},
			{"OperatorPageBoilerplate",             "Inicie sesión con su ID de usuario de impresión y contraseña, asignados por el administrador de esta estación de entrega de impresión."},
			{"OperatorPageNote",                    "Esta interfaz de usuario segura permite una gestión total de todos los trabajos para todas las impresoras conectadas a este servidor."},
			{"AdminLoginTitle",                     "Print Delivery Station Administrator Log In"}, // title for this page
			{"AdminLoginWelcome",                   "Print Delivery Station Administrator Log In"}, // main welcome
			{"AdminLoginUserID",                    "Username:"},   // label for input field
			{"AdminLoginPassword",                  "Password:"},
			{"AdminLoginBoilerplate",               "Log in with the Administrator Username and Password."},
			{"AdminLoginNote",                      "This administrator interface permits configuration of this print delivery station."},
			{"AdminPageTitle",                     	"Print Delivery Station Administration"}, // title for this page
			{"AdminPageWelcome",                   	"Print Delivery Station Administration"}, // main welcome
			{"AdminPageUserID",                     "Username:"},   // label for input field
			{"AdminPagePassword",                   "Password:"},
			{"AdminLoginPasswordHint",				"(case-sensitive)"},
			{"AdminPageHelp",                       "HELP"}, // button text
			{"AdminPageLogout",                     "LOG OUT"}, // button text
			{"QueueMonitorPageTitle",                "Print Release Manager"}, // title for this page
			{"QueueMonitorPageWelcome",              "Internet Print Queue Monitor"}, // main welcome
			{"QueueMonitorPageCurrentOperator",      "Trabajos de impresión por usuario:"}, // message to display current operator
			{"QueueMonitorPageSortNote",             "Ordenar la lista haciendo clic en el título de la columna."},
			{"QueueMonitorPageSelectNote",           "Para seleccionar un documento marque el recuadro de su izquierda."},
			{"QueueMonitorPageHelp",                 "AYUDA"}, // text for help image 'alt'
			{"QueueMonitorPageLogout",               "Cerrar sesión"}, // text for logout button 'alt'
			{"QueueMonitorPageJobs",                 "Trabajos:"},  // text preceding the page number links
			{"QueueMonitorPageOf",                   "de"},   // text in between the navigation links, "1 of 12"
			{"QueueMonitorPagePrevious",             "<< Últimos"}, // 'alt' for previous page
			{"QueueMonitorPageNext",                 "Próximos >>"}, // 'alt' for next page
			{"QueueMonitorPageReference",            "Reference#"},
			{"QueueMonitorPageDocumentName",         "Nombre"},
			{"QueueMonitorPageSize",                 "tamaño"},
			{"QueueMonitorPageTime",                 "Tiempo"},
			{"QueueMonitorPagePages",                "Páginas"},
			{"QueueMonitorPagePrinterid",            "impresora"},
			{"QueueMonitorPageOwner",                "propietario"},
			{"QueueMonitorPageStatus",               "Estatus"},
			{"QueueMonitorPageJobid",                "identificación del documento"},
			{"QueueMonitorPageReprints",             "reimpresiones"},
			{"QueueMonitorPageRefresh",              "actualizar"}, // text for refresh button
			{"QueueMonitorPagePrint",                "Imprimir"}, //text for print button
			{"QueueMonitorPageDelete",               "Eliminar"}, //text for delete button
			{"QueueMonitorPageDeleteAll",            "eliminar todos"}, // text for purge jobs button
			{"QueueMonitorPagePause",			     "detenerse"},   //text for pause button
			{"QueueMonitorPageFinishNote",           "Asegúrese de cerrar sesión cuando haya terminado."},
			{"QueueMonitorPageHeaderColour",         "#0000f0"},
			{"QueueMonitorPageHeaderTextColour",     "#ffffff"},
			{"QueueMonitorPageHistoryNote",          "Documentos de la izquierda sin estampar será purgada después de"},
			{"QueueMonitorPageHistoryTime",          "hora"},
			{"QueueMonitorPageHistoryTimes",         "horas"},
			{"PortalURL",							 ""},
			{"LanguageName",			             "Español"},
			{"BannerColour",                         "#ff6600"},
			{"BannerBorderColour",                   "#eeeeee"},
			{"BannerTextColour",                     "#ffffff"},
			{"PrimaryColour",                        "#ffffff"},
			{"PrimaryTextColour",                    "#0000ff"},
			{"SecondaryColour",                      "#dddddd"},
			{"SecondaryTextColour",                  "#0000ff"},
			{"QueueMonitorPageHeaderColour",         "#0080ff"}, // for table headers
			{"QueueMonitorPageHeaderTextColour",     "#ffffff"},
			{"QueueMonitorColour",                   "#ffffff"},    // background colour for job queue display
			{"QueueMonitorTextColour",               "#000000"},
			{"SubmitJob",                            "Para enviar un trabajo de impresión, visite"},
			{"PrivacyReleaseMemb",                   "Los miembros de Acme pueden acceder al desbloqueo de privacidad"},
			{"PrivacyReleaseNonMemb",                "Desbloqueo de privacidad por los non Miembros"},
			{"AvailableHere",                        "aquí"},
			{"SecureLogin",                          "Inicio de sesión de usuario segura"},
			{"AdministratorLogin",                   "Administrator login"},
			{"PrintDeliveryStation",                 "Estación de Entrega de Impresiones "},
			{"MainPage",                             "página principal"},
			{"TimeOut",                              "Su sesión ha caducado."},
			{"LogOut",                               "Ha cerrado la sesión."},
			{"NoJobs",                               "Ningún trabjo encontrado. Por favor, inténtelo de nuevo."},
			{"PublicPageFindButtonAltText",		     "Buscar"},   // text for 'Find' button
			{"OperatorPageLoginButtonAltText",		 "Entrar"},
			{"MemberPageLoginButtonAltText",		 "Entrar"},
			{"MainPageMemberLoginButtonAltText",	 "Acme Member Log In"},
			{"MainPagePublicLoginButtonAltText",	 "Public Printing"},
			{"MainPageOperatorLoginButtonAltText",	 "Operator Log In"},
			{"CorporateLogoFilename",                "Logo.gif"},
			
			// sesión de mensajes
			{"MachineReboot",                       "The network connection is being restarted, please wait..."},
			{"AfterReboot",                         "Please wait 15 seconds, then click the link to reconnect: "},
		
			// Cola de seguimiento: información de puesto de trabajo etiquetas
			{"StatusLabel_0",				        "New"},
			{"StatusLabel_1",				        "Pending"},
			{"StatusLabel_2",				        "Printed"},
			{"StatusLabel_3",				        "Ready"},
			{"StatusLabel_4",				        "Printing"},
			{"StatusLabel_5",				        "Held"},
			{"StatusLabel_6",				        "Delete Pending"},
			{"StatusLabel_7",				        "Reject Pending"},
			{"StatusLabel_8",				        "Deleted"},
			{"StatusLabel_9",				        "Data Missing"},
			{"StatusLabel_10",				        "Done"},
			{"StatusLabel_11",				        "Rejected"},
			{"StatusLabel_12",				        "Printer Error"},
			{"StatusLabel_13",				        "Printed"},
			{"StatusLabel_14",				        "Waiting"},
			{"StatusLabel_15",				        "Deleted"},
			{"StatusLabel_16",				        "Deleted"},
			{"StatusLabel_17",				        "Purge Pending"},
			{"StatusLabel_18",				        "Purged"},
			{"StatusLabel_19",				        "Purged"},
			{"StatusLabel_20",				        "Purged"},
			{"StatusLabel_21",				        "Rejected"},
			{"StatusLabel_22",				        "Rejected"},
			{"StatusLabel_23",				        "Downloading"},
			{"StatusLabel_24",				        "Deleting"},
			{"StatusLabel_25",				        "Partially Downloaded"},
			{"StatusLabel_26",				        "Download Pending"},
			{"StatusLabel_27",				        "Printed"},
		};
	}
}
