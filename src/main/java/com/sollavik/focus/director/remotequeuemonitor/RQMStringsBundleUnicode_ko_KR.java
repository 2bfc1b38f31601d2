/*
 * Supplies the Korean (ko_KR) text table for the remote queue monitor's pages as key and value
 * pairs. getDefaultContents returns the table, overriding the parent PropertiesResourceBundle's
 * default contents. Most values are Korean display text. The administrator, reboot and a few field
 * labels are still English, and a group of colour keys hold hex codes rather than words. The
 * StatusLabel keys form an unbroken run from 0 to 27, so a caller that builds a key by appending a
 * status number in that range always finds an entry.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _ko_KR suffix follows the language_COUNTRY pattern of Java resource bundle names. The class
 * declares no fields, and its only member is the override below, so all other behaviour comes from
 * PropertiesResourceBundle.
 */
public class RQMStringsBundleUnicode_ko_KR extends PropertiesResourceBundle
{
	/**
	 * Overrides the parent's hook for default contents. Each call builds and returns a new array,
	 * so a caller that edits the returned rows does not change what a later call receives. Every
	 * key appears once in the table. Values may repeat across keys: StatusLabel_2, StatusLabel_13
	 * and StatusLabel_27 share the same text, and StatusLabel_18 to StatusLabel_20 do too. Adding
	 * a key means adding a row here, and it should match a key the calling pages ask for.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// Each inner array is a two-element row, with the String key at index 0 and its value at
		// index 1. The element type is Object, but every value here is a String. Colour rows use
		// the #rrggbb form, so QueueMonitorPageHeaderColour #0080ff splits into red 00, green 80
		// and blue ff. The two halves of OperatorPageBoilerplate are joined with + into one
		// constant string at compile time. The \\ in MemberPageEmail yields a single backslash in
		// the text, and the \' in PublicPageEmailBoilerplate is a plain apostrophe. The Next and
		// Previous labels carry the number 10 as fixed text. Any code that pages the job list by
		// another count would need those two strings changed as well. PortalURL maps to an empty
		// string, and DeleteAll, Reprints and the status labels are plain text with no
		// placeholders.
		return new Object[][] 
		{
			{ "LanguageName",								"한국어"},
			{ "PrintDeliveryStation", 							"인쇄 배송 스테이션 "},
			{ "MainPagePublicLoginButtonAltText",				"공용 인쇄"},			
			{ "MainPageMemberLoginButtonAltText", 				"SollaVik 회원 로그인"},
			{ "MainPageOperatorLoginButtonAltText",				"운영자 로그인"},			
			{ "PublicLogInPrompt",								"개인정보 보호 실행 코드, 이메일 주소 또는 작업 참조 번호를 사용하여 인쇄 작업을 실행 하십시오."},
			{ "MemberLogInPrompt",								"안전하게 식별할 수 있도록 귀하의 SollaVik 계정으로 로그인 하여 인쇄 작업을 실행하여 주십시오."},
			{ "OperatorLogInPrompt",							"이 인쇄 배포 스테이션의 지정 운영자를 위한 안전 액세스 영역."},
			{ "MainPage",										"메인 페이지"},
			{ "HomePageTitle", 									"인쇄 배송 스테이션"},
			{ "HomePageWelcome", 								"인쇄 배송 스테이션"},
			{ "PublicPageTitle", 								"나의 인쇄 작업 실행"},
			{ "PublicPageWelcome", 								"나의 인쇄 작업 실행"},
			{ "MemberPageTitle", 								"SollaVik 회원 로그인"},
			{ "MemberPageWelcome", 								"SollaVik 회원 로그인"},
			{ "OperatorPageTitle", 								"인쇄 대기열 운영자 로그인"},
			{ "OperatorPageWelcome", 							"인쇄 대기열 운영자 로그인"},
			{ "AdminPageTitle", 								"Print Delivery Station Administration"},
			{ "AdminPageWelcome", 								"Print Delivery Station Administration"},
			{ "AdminLoginTitle", 								"Print Delivery Station Administrator Log In"},
			{ "AdminLoginWelcome", 								"Print Delivery Station Administrator Log In"},
			{ "PublicPageEmail",								"String 1:"},
			{ "PublicPageEmailBoilerplate",						"Enter your \'String 1\' value to access your print job(s)."},
			{ "PublicPagePrintReference", 						"개인정보 보호 실행 코드"},
			{ "PublicPagePrintRefBoilerplate1",					"인쇄시에 개인 정보 보호 실행 코드를 입력할 경우 인쇄 작업 수취시에 이 코드를 입력하여 주십시오."},
			{ "PublicPagePrintRefBoilerplate2",					"개인정보 보호 실행 코드가 입력되지 않은 경우, 이메일 주소 또는 인쇄 참조 번호를 입력하여 주십시오."},
			{ "PublicPageFindButtonAltText",					"찾기"},
			{ "PublicPageFindButtonLabel",							"Then press this button -->"},
			{ "PublicPageNote1",								"개인정보 보호 옵션과 함께 전송된 작업은 실행 전까지 안전하게 보전 됩니다."},
			{ "PublicPageNote2",								"소유주가 없는 인쇄 작업은 자동으로 시스템에서 삭제 됩니다."},
			{ "MemberPageBoilerplate",							"귀하의 SollaVik 계정 정보를 사용하여 로그인 하여 주십시오."},
			{ "MemberPageEmail", 								"계정명 \\ 이메일 어드레스"},
			{ "MemberPagePassword", 							"비밀번호"},
			{ "MemberPagePasswordHint", 						"(대문자 소문자 구별)"},
			{ "MemberPageLoginButtonAltText",					"로그인"},
			{ "MemberPageNote",									"로그인 후 이 장소에서 수신된 귀하 소유의 모든 문서를 실행하실 수 있습니다."},
			{ "OperatorPageBoilerplate",					 	"SollaVik 사용자 ID와 비밀번호로 로그인 하여 주십시오. "
										+ "사용자 ID와 비밀번호는 인쇄 배송 스테이션 관리자에 의해 할당 됩니다."},
			{ "OperatorPageUserID", 							"사용자 ID"},
			{ "OperatorPagePassword", 							"비밀번호"},
			{ "OperatorPagePasswordHint", 						"(대문자 소문자 구별)"},
			{ "OperatorPageLoginButtonAltText",					"Log In"},
			{ "OperatorPageNote",								"이 보안 운영자 인터페이스는 서버에 연결된 모든 프린터에 대한 모든 작업 전체를 관리하도록 허용 합니다."},
			{ "QueueMonitorPageTitle", 							"인쇄 실행 매니저"},
			{ "QueueMonitorPageWelcome",	 					"인터넷 프린터 큐 모니터"},
			{ "QueueMonitorPageLogout", 						"로그 아웃"},
			{ "QueueMonitorPageCurrentOperator", 				"사용자의 인쇄 작업"},
			{ "QueueMonitorPageRefresh", 						"리프레쉬"},
			{ "QueueMonitorPageHelp", 							"헬프"},
			{ "QueueMonitorPageSelectNote", 					"왼쪽에 박스에 체크하여 문서를 선택하여 주십시오."},
			{ "QueueMonitorPageStatus", 						"현황"},
			{ "QueueMonitorPageNext", 							"다음의 10 >>"},
			{ "QueueMonitorPagePrevious", 						"<< 전의 10"}, 
			{ "QueueMonitorPageJobs",	 						"작업"},
			{ "QueueMonitorPageOf",	 							"의"},
			{ "QueueMonitorPageReprints",	 					"재인쇄"},
			{ "QueueMonitorPageDelete", 						"삭제"},
			{ "QueueMonitorPageDeleteAll", 						"모두 삭제"},
			{ "QueueMonitorPagePrint", 							"인쇄"},
			{ "QueueMonitorPagePause", 							"일시 정지"},
			{ "QueueMonitorPageSortNote",		 				"열에 표시된 제목을 클릭하면 리스트가 정렬 됩니다."},
			{ "QueueMonitorPageFinishNote",		 				"작업이 완료되면 반드시 로그 아웃하여 주십시오."},
			{ "QueueMonitorPageHistoryNote",		 			"인쇄 되지 않고 남겨진 작업은 삭제 됩니다"},
			{ "QueueMonitorPageReference",		 				"참조 번호"},
			{ "QueueMonitorPageJobid",		 					"작업 ID"},
			{ "QueueMonitorPageDocumentName", 					"docname"},
			{ "QueueMonitorPageOwner", 							"소유자"},
			{ "QueueMonitorPageTime", 							"시간"},
			{ "QueueMonitorPageHistoryTimes", 					"시간"},
			{ "QueueMonitorPageHistoryTime", 					"시간"},
			{ "QueueMonitorPageSize", 							"크기"},
			{ "QueueMonitorPagePages", 							"페이지"},
			{ "QueueMonitorPagePrinterid", 						"프린터 ID"},
			{ "QueueMonitorPageHeaderColour",					"#0080ff"},
			{ "QueueMonitorPageHeaderTextColour",				"#ffffff"},
			{ "QueueMonitorColour",								"#ffffff"},
			{ "QueueMonitorTextColour",							"#000000"},
			{ "MachineReboot", 									"The network connection is being restarted, please wait..."},
			{ "AfterReboot", 									"Please wait 15 seconds, then click the link to reconnect: "},
			{ "PortalURL",										""},
			{ "AdminPageUserID",								"Username:"},
			{ "AdminPagePassword",								"Password:"},
			{ "AdminLoginUserID",								"Username:"},
			{ "AdminLoginPassword",								"Password:"},
			{ "AdminLoginPasswordHint",							"(case-sensitive)"},
			{ "AdminLoginBoilerplate",							"Log in with the Administrator Username and Password."},
			{ "AdminLoginNote",									"This administrator interface permits configuration of this print delivery station."},
			{ "AdministratorLogin",								"Administrator login"},
			{ "AdministratorLogInPrompt",						"Log in with Administrator Username and Password to config this print delivery station."},
			{ "AdminPageHelp",									"HELP"},
			{ "AdminPageLogout",								"LOG OUT"},
			{ "PrivacyReleaseMemb",								"SollaVik 회원을 위한 개인정보 보호 실행은"},
			{ "PrivacyReleaseNonMemb",							"비PrinterOn 회원을 위한 개인정보 보호 실행은"},
			{ "LogOut",											"귀하는 로그아웃 하셨습니다."},
			{ "PrimaryColour",									"#ffffff"},
			{ "PrimaryTextColour",								"#0000ff"},
			{ "SecondaryColour",								"#dddddd"},
			{ "SecondaryTextColour",							"#0000ff"},
			{ "BannerColour",									"#ff6600"},
			{ "BannerTextColour",								"#ffffff"},
			{ "BannerBorderColour",								"#eeeeee"},
			{ "AvailableHere",									"여기에서 이용 가능 합니다"},
			{ "TimeOut",										"귀하의 세션은 경과 되었습니다."},
			{ "NoJobs", 										"작업을 찾을 수 없습니다. 다시 시도하여 주십시오."},
			{ "SubmitJob", 										"인쇄 작업을 전송하려면 방문하여 주십시오"},
			{ "SecureLogin",									"보안된 운영자 로그인"},
			{ "StatusLabel_0",									"새로 만들기"},
			{ "StatusLabel_1",									"보류 중"},
			{ "StatusLabel_2",									"인쇄됨"},
			{ "StatusLabel_3",									"준비"},
			{ "StatusLabel_4",									"인쇄 중"},
			{ "StatusLabel_5",									"유지"},
			{ "StatusLabel_6",									"보류중인 삭제"},
			{ "StatusLabel_7",									"보류 거부"},
			{ "StatusLabel_8",									"삭제한 날짜"},
			{ "StatusLabel_9",									"누락 된 데이터"},
			{ "StatusLabel_10",									"완료"},
			{ "StatusLabel_11",									"거부됨"},
			{ "StatusLabel_12",									"프린터 오류"},
			{ "StatusLabel_13",									"인쇄됨"},
			{ "StatusLabel_14",									"대기 중"},
			{ "StatusLabel_15",									"삭제한 날짜d"},
			{ "StatusLabel_16",									"삭제한 날짜"},
			{ "StatusLabel_17",									"보류를 제거"},
			{ "StatusLabel_18",									"비움"},
			{ "StatusLabel_19",									"비움"},
			{ "StatusLabel_20",									"비움"},
			{ "StatusLabel_21",									"거부됨"},
			{ "StatusLabel_22",									"거부됨"},
			{ "StatusLabel_23",									"다운로드 중"},
			{ "StatusLabel_24",									"삭제 중"},
			{ "StatusLabel_25",									"부분적으로 다운로드"},
			{ "StatusLabel_26",									"보류를 다운로드"},
			{ "StatusLabel_27",									"인쇄됨"}
		};
	}
}
