/*
 * Supplies the Brazilian Portuguese table of key and String value pairs for the same pages as the
 * _pt class: colours, the administrator, operator and member login screens, the public job-release
 * page, the print queue listing and job status labels. It has the same keys in the same order as
 * the _pt class. The colours, the logo filename and LanguageName are unchanged, and most visible
 * text is translated. The _pt_BR suffix follows the language_country naming of
 * java.util.ResourceBundle, one level below _pt. The only method builds the array when called, and
 * reading it and matching keys depend on PropertiesResourceBundle and its callers.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Extends the same base class as the _pt class, not the _pt class itself, so Java inheritance
 * gives it none of the _pt rows, and the array below is all this class supplies. Some rows stay in
 * English and read exactly as they do in _pt: the administrator login and administration page
 * rows, AfterReboot, MachineReboot, PublicPageEmailBoilerplate, PublicPageEmail and
 * PublicPageFindButtonLabel. The member title and welcome rows also stay in English.
 */
public class RQMStringsBundleUnicode_pt_BR extends PropertiesResourceBundle
{
	/**
	 * Builds a new two-column array on every call, with the key first and the String value second,
	 * so changes a caller makes to one result never reach the next. LanguageName types its ô
	 * directly. Every other non-ASCII character is written as a Unicode escape, which Java
	 * replaces with the real character before parsing, so that text is the same whatever encoding
	 * the source is read with. For example, the escapes for ç and ã spell the ending of Estação in
	 * HomePageTitle. Long values are split into constant pieces joined with +, and the compiler
	 * joins them into one String.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// In a split value, the space at the end of the first piece is the only thing separating
		// the words. In OperatorPageBoilerplate it sits between the comma after Impressora and
		// atribuídos, and dropping it runs them together. In MemberPageEmail the doubled backslash
		// is the Java escape for one backslash, so the text reads Nome da Conta, one backslash,
		// then Endereço de Email:. SubmitJob ends at visite, QueueMonitorPageHistoryNote at
		// removidos, and both PrivacyRelease values at é, so each stops mid-sentence.
		// PrintDeliveryStation and AfterReboot end in a space. StatusLabel_0 to StatusLabel_27
		// keep the _pt numbering: 18, 19 and 20 all read Limpo.
		return new Object[][]
	{
     	/* LOCALIZE THIS */
		
		{ "LanguageName", 				"Português do Brasil" },
		{ "PortalURL",					"" },
		{ "CorporateLogoFilename",		"Logo.gif"},
		
		{ "BannerColour",				"#ff6600" },		 // 	orange
		{ "BannerTextColour",			"#ffffff" },		 //  white
		{ "BannerBorderColour",			"#eeeeee" },		 // 	light gray
		
		{ "PrimaryColour",				"#ffffff" },		 // 	white				
		{ "PrimaryTextColour",			"#0000ff" },		 // 	blue
			
		{ "SecondaryColour",			"#dddddd" },       	// 	light gray
		{ "SecondaryTextColour",        "#0000ff" }, 		// 	blue
			
		{ "QueueMonitorColour",		    "#ffffff" },		// 	white
		{ "QueueMonitorPageHeaderColour","#0080ff" },		// 	blue
		{ "QueueMonitorPageHeaderTextColour",			"#ffffff" },		 // 	white
		{ "QueueMonitorTextColour",		"#000000" },       // 	black	
						
		/* HOME PAGE */
		{ "HomePageTitle",				"Esta\u00E7\u00E3o de Entrega de Servi\u00E7os de Impress\u00E3o."},
		{ "HomePageWelcome",            "Esta\u00E7\u00E3o de Entrega de Servi\u00E7os de Impress\u00E3o."},
		{ "PrintDeliveryStation",       "Esta\u00E7\u00E3o de Entrega de Servi\u00E7os de Impress\u00E3o "},
		
		/*  MAIN PAGE NARRATIVE. 
		*/	
		{ "MainPage",					"p\u00E1gina principal" },
		
		/* ADMIN LOGIN */
		{ "AdministratorLogin",			"Login do Administrador"},
		{ "AdministratorLogInPrompt", 	"Log in with Administrator Username and Password to config this print delivery station." },
		{ "MainPageOperatorLoginButtonAltText", "Login do Operador"},
		{ "MainPagePublicLoginButtonAltText", "Impress\u00E3o P\u00FAblica"},
		{ "AdminLoginTitle",            "Print Delivery Station Administrator Log In"},
		{ "AdminLoginWelcome",          "Print Delivery Station Administrator Log In"},

		{ "AdminLoginBoilerplate",      "Log in with the Administrator Username and Password."},
		{ "AdminLoginNote",				"This administrator interface permits configuration of this print delivery station."},

		{ "AdminLoginUserID",          "Username:"},
		{ "AdminLoginPassword",        "Password:"},
		{ "AdminLoginPasswordHint", 	"(case-sensitive)"},
		
		{ "SubmitJob",					"Para submeter um trabalho de impress\u00E3o, visite"},
		
		{ "AvailableHere",				"Dispon\u00EDvel aqui"},
		
		/* OPERATOR LOGIN */
		{ "OperatorPageTitle",          "Login do Operador de Fila de Impress\u00E3o"},
		{ "OperatorPageWelcome",        "Login do Operador de Fila de Impress\u00E3o"},
		{ "OperatorLogInPrompt",        "\u00C1rea de acesso seguro para Operadores designados desta esta\u00E7\u00E3o de entrega de servi\u00E7os de impress\u00E3o." },
		
		{ "SecureLogin", 				"Login seguro do operador" },
		{ "OperatorPageBoilerplate",    "Fa\u00E7a o Login com ID e senha de Usu\u00E1rio do Operador da Impressora, "
			                            + "atribu\u00EDdos pelo administrador desta esta\u00E7\u00E3o de entrega de servi\u00E7os de impress\u00E3o."},
			{ "OperatorPageNote", 			"Esta interface segura do operador permite completa gest\u00E3o de todos os trabalhos para todas as impressoras conectadas a este servidor." },
			{ "OperatorPageUserID",			"ID do Usu\u00E1rio:"},
			{ "OperatorPagePassword",		"Senha:"},
			{ "OperatorPagePasswordHint", 	"(mai\u00FAsculas e min\u00FAsculas)"},
		{ "OperatorPageLoginButtonAltText",    "Fa\u00E7a o Login"},

		/* MEMBER LOGIN */
		{ "MemberPageTitle", "SollaVik Member Log In" },
			{ "MemberPageWelcome", "SollaVik Member Log In" },
			{ "MemberPageBoilerplate", "Use suas credenciais para fazer o Login de sua Conta SollaVik."},
			{ "MemberPageNote", "Depois de fazer o Login, libere os documentos recebidos neste local, que "
			                    + "pertencem a voc\u00EA." },
			{ "MainPageMemberLoginButtonAltText", "Login de Associado SollaVik" },
			{ "MemberPageEmail", "Nome da Conta\\Endere\u00E7o de Email:" },
			{ "MemberPagePassword", "Senha:" },
			{ "MemberPagePasswordHint", "(mai\u00FAsculas e min\u00FAsculas)" },
			{ "MemberLogInPrompt", "Fa\u00E7a o Login da sua Conta SollaVik para identificar e "
			                       + "liberar seu trabalho de impress\u00E3o com seguran\u00E7a." },
		{ "MemberPageLoginButtonAltText", "Fa\u00E7a o Login" },
			
		/* PUBLIC LOGIN */
		{ "PublicPageTitle", "Liberar Meus Trabalhos de Impress\u00E3o" },
		{ "PublicPageWelcome", "Liberar Meus Trabalhos de Impress\u00E3o" },
		{ "PublicPageNote1", "Benvindo \u00E0 p\u00E1gina de Libera\u00E7\u00E3o Privativa. "
		                      + "Os trabalhos apresentados com a op\u00E7\u00E3o de privacidade s\u00E3o mantidos seguros at\u00E9 sua libera\u00E7\u00E3o." },
		{ "PublicPageNote2", "Trabalhos n\u00E3o retirados ser\u00E3o automaticamente deletados do sistema." },
		{ "PrivacyReleaseMemb", "Libera\u00E7\u00E3o Privativa para Associados SollaVik \u00E9" },
		{ "PrivacyReleaseNonMemb", "Libera\u00E7\u00E3o Privativa para n\u00E3o Associados SollaVik \u00E9" },
		{ "PublicLogInPrompt", "Libere seus trabalhos de impress\u00E3o por meio do C\u00F3digo "
		                       + "Privativo de Libera\u00E7\u00E3o, seu endere\u00E7o de email, ou o n\u00FAmero de refer\u00EAncia do trabalho." },
			{ "PublicPagePrintRefBoilerplate1",
				"Se voc\u00EA digitou um C\u00F3digo Privativo de Libera\u00E7\u00E3o ao imprimir, "
				             + "digite o mesmo c\u00F3digo para encontrar seus trabalhos de impress\u00E3o." },
			{ "PublicPagePrintRefBoilerplate2",
				"Se voc\u00EA n\u00E3o digitou o C\u00F3digo Privativo de Libera\u00E7\u00E3o, "
				             + "digite seu endere\u00E7o de email ou o n\u00FAmero de refer\u00EAncia do trabalho." },
		{ "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." },
			{ "PublicPageEmail", "String 1:" },
			{ "PublicPagePrintReference", "C\u00F3digo Privativo de Libera\u00E7\u00E3o" },
		{ "PublicPageFindButtonLabel", "Then press this button -->" },
		{ "PublicPageFindButtonAltText", "Buscar" },
 

 		/* COMMON TIMEOUT MESSAGES */
		{ "AfterReboot",				"Please wait 15 seconds, then click the link to reconnect: " },
		{ "MachineReboot",				"The network connection is being restarted, please wait..." },
		{ "TimeOut",					"Sua sess\u00E3o expirou." },
		{ "LogOut",						"Voc\u00EA fez o logout." },
			{ "AdminPageTitle", "Print Delivery Station Administration" },
			{ "AdminPageWelcome",           "Print Delivery Station Administration"},
			{ "AdminPageLogout",			"LOG OUT"},
			{ "AdminPageHelp",				"HELP"},
			{ "AdminPageUserID",			"Username:"},
			{ "AdminPagePassword",			"Password:"},

		{ "QueueMonitorPageTitle", 		"Administrador de Libera\u00E7\u00E3o de Impress\u00E3o" },
			{ "QueueMonitorPageWelcome",    "Monitor da Fila de Impress\u00E3o via Internet" },
			{ "QueueMonitorPageCurrentOperator", "Trabalhos de Impress\u00E3o do usu\u00E1rio:" },
			{ "QueueMonitorPageSelectNote", "Para selecionar documentos, marcar as caixas da esquerda" },
			{ "QueueMonitorPageSortNote", "Clicar no t\u00EDtulo de uma coluna para classificar a lista" },
			{ "QueueMonitorPageFinishNote", "Certifique-se de fazer o logout quando terminar." },
			{ "QueueMonitorPageJobs", "Trabalhos:" },
			{ "QueueMonitorPageHistoryNote", "Trabalhos que n\u00E3o foram impressos ser\u00E3o removidos" },
			{ "QueueMonitorPageHistoryTime", "hora" },
			{ "QueueMonitorPageHistoryTimes", "horas" },
			{ "QueueMonitorPagePrinterid", "id da impressora" },
			{ "QueueMonitorPageDocumentName", "nome do documento" },
			{ "QueueMonitorPageOwner", "propriet\u00E1rio" },
			{ "QueueMonitorPageReference", "refer\u00EAncia no." },
			{ "QueueMonitorPageStatus", "status" },
			{ "QueueMonitorPagePages", "p\u00E1ginas" },
			{ "QueueMonitorPageSize", "tamanho" },
		{ "QueueMonitorPageTime", "hora" },
		{ "QueueMonitorPageJobid", "Id do Trabalho" },
		{ "QueueMonitorPagePause", "pausa" },
		{ "QueueMonitorPageDelete", "deletar" },
		{ "QueueMonitorPageDeleteAll","detelar tudo" },
		{ "QueueMonitorPageReprints", "reimpress\u00F5es" },

		{ "QueueMonitorPagePrint", "imprimir" },
			{ "QueueMonitorPageRefresh", "atualizar" },
			{ "QueueMonitorPageNext", "10 seguintes >>" },
		{ "QueueMonitorPagePrevious", "<<10 anteriores" },
		{ "QueueMonitorPageOf", "de" },
			{ "QueueMonitorPageLogout", "Fazer LOGOUT" },
			{ "QueueMonitorPageHelp", "AJUDA" },
 
		{ "StatusLabel_0", "Nova" }, 
		{ "StatusLabel_1", "Pendente" },		
		{ "StatusLabel_2", "Impresso" }, 
		{ "StatusLabel_3", "Pronto" }, 
		{ "StatusLabel_4", "Imprimindo" },
		{ "StatusLabel_5", "Mantido" }, 
		{ "StatusLabel_6", "Excluir pendente" }, 
		{ "StatusLabel_7", "Rejeitar pendente" }, 
		{ "StatusLabel_8", "Exclu\u00EDdo" }, 
		{ "StatusLabel_9", "Dados em falta" }, 
		{ "StatusLabel_10", "Conclu\u00EDdo" }, 
		{ "StatusLabel_11", "Rejeitado" }, 
		{ "StatusLabel_12", "Erro da impressora" },
		{ "StatusLabel_13", "Impresso" }, 
		{ "StatusLabel_14", "Aguardando" }, 
		{ "StatusLabel_15", "Exclu\u00EDdo" }, 
		{ "StatusLabel_16", "Exclu\u00EDdo" }, 
		{ "StatusLabel_17", "Purgar pendente" }, 
		{ "StatusLabel_18", "Limpo" }, 
		{ "StatusLabel_19", "Limpo" }, 
		{ "StatusLabel_20", "Limpo" }, 
		{ "StatusLabel_21", "Rejeitado" }, 
		{ "StatusLabel_22", "Rejeitado" }, 
		{ "StatusLabel_23", "Baixando" },
		{ "StatusLabel_24", "Excluindo" },
		{ "StatusLabel_25", "Parcialmente baixado" },
		{ "StatusLabel_26", "Baixar pendente" },
		{ "StatusLabel_27", "Impresso" },
 		
		{ "NoJobs", "Nenhum trabalho foi encontrado. Por favor, tente novamente."}		
 	};
	}
}
