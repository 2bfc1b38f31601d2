package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Brazilian Portuguese strings for the remote queue monitor pages. getDefaultContents returns them
 * as rows of {key, value}, and each key is a literal, case-sensitive String. Renaming a key here
 * separates its value from any lookup that still uses the old name.
 */
public class RQMStringsBundle_pt_BR extends PropertiesResourceBundle {

	/* (non-Javadoc)
	 * @see com.sollavik.focus.common.PropertiesResourceBundle#getDefaultContents()
	 */
	@Override
	protected Object[][] getDefaultContents() {
		// These strings can be localized
		return new Object[][] {
			// the home screen
	        {"HomePageTitle",  "Estação de Entrega de Serviços de Impressão."},               // the title of the home screen
	        {"HomePageWelcome", "Estação de Entrega de Serviços de Impressão."},              // the welcome header on the home screen
	        {"MemberLogInPrompt", "Faça o Login da sua Conta SollaVik para identificar e liberar seu trabalho de impressão com segurança."},  // prompt for customer logging in
	        {"PublicLogInPrompt", "Libere seus trabalhos de impressão por meio do Código Privativo de Liberação, seu endereço de email, ou o número de referência do trabalho."},  // prompt for public site
	        {"OperatorLogInPrompt", "Área de acesso seguro para Operadores designados desta estação de entrega de serviços de impressão."},  // prompt for operator logging in
	        {"AdministratorLogInPrompt", "Log in with Administrator Username and Password to config this print delivery station."},  // prompt for administrator logging in
        
	        // the P.O. Member home page
	        {"MemberPageTitle", "SollaVik Member Log In"},                       // the title of the customer logon screen
	        {"MemberPageWelcome", "SollaVik Member Log In"},                      // the welcome header on the customer logon screen
	        {"MemberPageEmail", "Nome da Conta\\Endereço de Email:"},      // the label for the customer email input
	        {"MemberPagePassword", "Senha:"},                      // the label for the customer password input
	        {"MemberPagePasswordHint", "(maiúsculas e minúsculas)"},        // a hint about what kind of password the customer should enter
	        {"MemberPageBoilerplate", "Use suas credenciais para fazer o Login de sua Conta SollaVik."},  // boilerplate for customer logon page
	        {"MemberPageNote", "Depois de fazer o Login, libere os documentos recebidos neste local, que pertencem a você."},  // note for PO members

	        // release my print jobs
	        {"PublicPageTitle", "Liberar Meus Trabalhos de Impressão"},                    // the title of the public screen
	        {"PublicPageWelcome", "Liberar Meus Trabalhos de Impressão"},                   // the welcome header on the public screen
	        {"PublicPageEmail", "String 1:"},                   // the label for the public email input
	        {"PublicPagePrintReference", "Código Privativo de Liberação"},          // the label for print reference input
	        {"PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)."},  // boilerplate for public email
	        {"PublicPagePrintRefBoilerplate1", "Se você digitou um Código Privativo de Liberação ao imprimir, digite o mesmo código para encontrar seus trabalhos de impressão."}, // first part of boilerplate for privacy release code
	        {"PublicPagePrintRefBoilerplate2", "Se você não digitou o Código Privativo de Liberação, digite seu endereço de email ou o número de referência do trabalho."}, // second part of boilerplate for privacy release code
	        {"PublicPageFindButtonLabel", "Then press this button -->"},        // label for button on public page, pressed to find the jobs on the public page
	        {"PublicPageNote1", "Benvindo à página de Liberação Privativa. Os trabalhos apresentados com a opção de privacidade são mantidos seguros até sua liberação."},  // first note for public
	        {"PublicPageNote2", "Trabalhos não retirados serão automaticamente deletados do sistema."},  // second note for public
	        
	        // operator page
	        {"OperatorPageTitle", "Login do Operador de Fila de Impressão"},       // the title of the operator logon screen
	        {"OperatorPageWelcome", "Login do Operador de Fila de Impressão"},      // the welcome header on the operator logon screen
	        {"OperatorPageUserID", "ID do Usuário:"},       // the label for the operator user ID input
	        {"OperatorPagePassword", "Senha:"},      // the label for the operator password input
	        {"OperatorPagePasswordHint", "(maiúsculas e minúsculas)"}, // a hint about what kind of password the operator should enter
	        {"OperatorPageBoilerplate", "Faça o Login com ID e senha de Usuário do Operador da Impressora, atribuídos pelo administrador desta estação de entrega de serviços de impressão."}, // boilerplate for operator page
	        {"OperatorPageNote", "Esta interface segura do operador permite completa gestão de todos os trabalhos para todas as impressoras conectadas a este servidor."}, // note for operator page

	        // administrative log-in screen
	        {"AdminLoginTitle", "Print Delivery Station Administrator Log In"},       // the title of the administrator logon screen
	        {"AdminLoginWelcome", "Print Delivery Station Administrator Log In"},       // the welcome header on the administrator logon screen
	        {"AdminLoginUserID", "Username:"},                                 // the label for the administrative logon user ID input
	        {"AdminLoginPassword", "Password:"},                                // the label for the administrative password logon screen input
	        {"AdminLoginPasswordHint", "(case-sensitive)"},                      // the hint about what kind of password the administrator should enter
	        {"AdminLoginBoilerplate", "Log in with the Administrator Username and Password."},  // boilerplate for administrative logon screen
	        {"AdminLoginNote", "This administrator interface permits configuration of this print delivery station."},              // note for administrative logon screen
	        
	        // administrative screen
	        {"AdminPageTitle", "Print Delivery Station Administration"},       // the title of the admin screen
	        {"AdminPageWelcome", "Print Delivery Station Administration"},      // the welcome header on the admin screen
	        {"AdminPageUserID", "Username:"},                    // the label for the admin user ID input
	        {"AdminPagePassword", "Password:"},                   // the label for the admin password input
	        {"AdminPageHelp", "HELP"},                       // label for help button for admin screen 
	        {"AdminPageLogout", "LOG OUT"},                     // label for log out button for admin screen

	        // queue monitor screen
	        {"QueueMonitorPageTitle", "Administrador de Liberação de Impressão"},           // the title of the queue monitor screen
	        {"QueueMonitorPageWelcome", "Monitor da Fila de Impressão via Internet"},      // the welcome header on the queue monitor screen
	        {"QueueMonitorPageCurrentOperator", "Trabalhos de Impressão do usuário:"},       // the label for the current user on the queue monitor screen
	        {"QueueMonitorPageSortNote", "Clicar no título de uma coluna para classificar a lista"},                   // note for sorting on the queue monitor page
	        {"QueueMonitorPageSelectNote", "Para selecionar documentos, marcar as caixas da esquerda"},                 // note for selecting jobs to modify on the queue monitor page

	        // major buttons on the queue monitor page
	        {"QueueMonitorPageHelp", "AJUDA"},                      // label for help button
	        {"QueueMonitorPageLogout", "Fazer LOGOUT"},                    // label for logout button
	        
	        {"QueueMonitorPageJobs", "Trabalhos:"}, {"QueueMonitorPageOf", "de"},
	        {"QueueMonitorPagePrevious", "<<10 anteriores"}, {"QueueMonitorPageNext", "10 seguintes >>"}, 

	        // table header contents on the queue monitor page
	        {"QueueMonitorPageReference", "referência no."}, {"QueueMonitorPageDocumentName", "nome do documento"}, {"QueueMonitorPageSize", "tamanho"}, {"QueueMonitorPageTime", "hora"}, {"QueueMonitorPagePages", "páginas"},
	        {"QueueMonitorPagePrinterid", "id da impressora"}, {"QueueMonitorPageOwner", "proprietário"}, {"QueueMonitorPageStatus", "status"}, {"QueueMonitorPageJobid", "Id do Trabalho"}, {"QueueMonitorPageReprints", "reimpressões"},
	        
	        // buttons on the queue monitor
	        {"QueueMonitorPageRefresh", "atualizar"},                    // label for update / refresh button
	        {"QueueMonitorPagePrint", "imprimir"},                       // label for print button
	        {"QueueMonitorPageDelete", "deletar"},                    // label for delete button
	        {"QueueMonitorPageDeleteAll", "detelar tudo"},                // label for delete all button
	        {"QueueMonitorPagePause", "pausa"},                     // label for pause button
	        {"QueueMonitorPageFinishNote", "Certifique-se de fazer o logout quando terminar."},// text for last line in queue monitor
	        {"QueueMonitorPageHeaderColour", "#0000f0"},          // header color on job display screen
	        {"QueueMonitorPageHeaderTextColour", "#ffffff"},    // text color for header on job display screen 

	        {"QueueMonitorPageHistoryNote", "Trabalhos que não foram impressos serão removidos"},
	        {"QueueMonitorPageHistoryTime", "hora"},
	        {"QueueMonitorPageHistoryTimes", "horas"},
	        
	        {"PortalURL", ""},  // URL for the customer portal

	        // The following entries control various parts of the appearance on the website.
	        // To localize the site, change the strings to the values appropriate for your locale.
	        // Colors are in HTML format such as: #ffffff == white, #0000ff == blue
	        
	        // The name of the corresponding language, e.g. French for FR and French Canadian for FC
	        {"LanguageName", "Português do Brasil"},
	        
	        // Colors for the banner (top)
	        {"BannerColour", "#ff6600"},  // A shade of orange  //$NON-NLS-1$
	        {"BannerBorderColour", "#eeeeee"},  //$NON-NLS-1$

	        // Text color for the banner
	        {"BannerTextColour",  "#ffffff"},  // white  //$NON-NLS-1$

	        // Primary colors on the web pages, e.g. background
	        {"PrimaryColour", "#ffffff"},  // white  //$NON-NLS-1$

	        // Primary text color, e.g. color of text on a white background
	        {"PrimaryTextColour",  "#0000ff"},  // blue  //$NON-NLS-1$

	        // Secondary color on web pages, e.g. background for an input area
	        {"SecondaryColour", "#dddddd"},  // gray  //$NON-NLS-1$

	        // Secondary text color
	        {"SecondaryTextColour",  "#0000ff"},  // blue  //$NON-NLS-1$
	        
	        // Colors for the queue monitor header
	        {"QueueMonitorPageHeaderColour",   "#0080ff"},
	        {"QueueMonitorPageHeaderTextColour", "#ffffff" },

	        // Colors for the queue monitor table
	        {"QueueMonitorColour", "#ffffff"},
	        {"QueueMonitorTextColour",   "#000000" },

	        // Some frequently used strings
	        {"SubmitJob", "Para submeter um trabalho de impressão, visite"},
	        {"PrivacyReleaseMemb",   "Liberação Privativa para Associados SollaVik é"},
	        {"PrivacyReleaseNonMemb", "Liberação Privativa para não Associados SollaVik é"},
	        {"AvailableHere",   "Disponível aqui"},
	        {"SecureLogin",    "Login seguro do operador"},
	        {"AdministratorLogin", "Login do Administrador"},
	        {"PrintDeliveryStation",  "Estação de Entrega de Serviços de Impressão "},
	        {"MainPage",      "página principal"},
	        {"TimeOut",   "Sua sessão expirou."},
	        {"LogOut",   "Você fez o logout."},
	        {"NoJobs",   "Nenhum trabalho foi encontrado. Por favor, tente novamente."},
	        
	        {"PublicPageFindButtonAltText", "Buscar"},
	        {"OperatorPageLoginButtonAltText", "Faça o Login"},
	        {"MemberPageLoginButtonAltText", "Faça o Login"},

	        {"MainPageMemberLoginButtonAltText", "Login de Associado SollaVik"},
	        {"MainPagePublicLoginButtonAltText", "Impressão Pública"},
	        {"MainPageOperatorLoginButtonAltText", "Login do Operador"},
	        
	        // Name for the corporate logo
	        {"CorporateLogoFilename", "Logo.gif"},

	        {"MachineReboot", "The network connection is being restarted, please wait..."},
	        {"AfterReboot", "Please wait 15 seconds, then click the link to reconnect: "},

	     // Status labels
	        {"StatusLabel_0", "Nova"}, //New
	        {"StatusLabel_1", "Pendente"}, //Pending
	        {"StatusLabel_2", "Impresso"}, //Printed
	        {"StatusLabel_3", "Pronto"}, //Ready
	        {"StatusLabel_4", "Imprimindo"}, //Printing
	        {"StatusLabel_5", "Mantido"}, //Held

	        {"StatusLabel_6", "Excluir pendente"}, //Delete Pending
	        {"StatusLabel_7", "Rejeitar pendente"}, //Reject Pending
	        {"StatusLabel_8", "Excluído"}, //Deleted
	        {"StatusLabel_9", "Dados em falta"}, //Data Missing
	        {"StatusLabel_10", "Concluído"}, //Done
	        {"StatusLabel_11", "Rejeitado"}, //Rejected

	        {"StatusLabel_12", "Erro da impressora"}, //Printer Error
	        {"StatusLabel_13", "Impresso"}, //Printed
	        {"StatusLabel_14", "Aguardando"}, //Waiting
	        {"StatusLabel_15", "Excluído"}, //Deleted

	        {"StatusLabel_16", "Excluído"}, //Deleted
	        {"StatusLabel_17", "Purgar pendente"}, //Purge Pending

	        {"StatusLabel_18", "Limpo"}, //Purged
	        {"StatusLabel_19", "Limpo"}, //Purged
	        {"StatusLabel_20", "Limpo"}, //Purged

	        {"StatusLabel_21", "Rejeitado"}, //Rejected
	        {"StatusLabel_22", "Rejeitado"}, //Rejected

	        {"StatusLabel_23", "Baixando"}, //Downloading
	        {"StatusLabel_24", "Excluindo"}, //Deleting
	        {"StatusLabel_25", "Parcialmente baixado"}, //Partially Downloaded
	        {"StatusLabel_26", "Baixar pendente"}, //Download Pending
	        {"StatusLabel_27", "Impresso"}, //Printed
		};
	}
}
