/*
 * Supplies a fixed table of display strings and page settings for the remote queue monitor's web
 * pages, handing it to the PropertiesResourceBundle base class through the getDefaultContents hook
 * that the base class declares. Each entry pairs a lookup key with a value: page titles, login
 * prompts, button alt text, column headings, paging labels, hex colour codes, a logo file name and
 * one label per numbered job status. The class keeps no state of its own, and each call builds the
 * whole table again.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Most values are Japanese, but not all. AdminPageHelp, AdminPagePassword, AfterReboot,
 * MachineReboot, PublicPageEmail, PublicPageFindButtonLabel and every StatusLabel value hold
 * English text. The colour, logo and portal entries are settings rather than language text. So
 * editing a value here changes only what this class returns, and translation gaps have to be found
 * entry by entry.
 */
public class RQMStringsBundleUnicode_ja extends PropertiesResourceBundle
{
	/**
	 * Returns rows of exactly two elements: the key String in slot 0 and its value in slot 1. The
	 * declared Object[][] type would allow any value object, but every value here is a String.
	 * Keys are exact, case-sensitive names, so a key renamed here no longer matches its old
	 * spelling. Because the array is created inside the method, a caller that alters the returned
	 * rows does not affect the next call.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// The StatusLabel_ rows run from StatusLabel_0 to StatusLabel_27 with no gaps, which is 28
		// entries. The key for a numeric status n is therefore "StatusLabel_" followed by n;
		// status 5, for example, gives StatusLabel_5, which reads Held. Several numbers share
		// text: 2, 13 and 27 all read Printed, 8, 15 and 16 read Deleted, 18, 19 and 20 read
		// Purged, and 11, 21 and 22 read Rejected. The colour rows, such as BannerColour #ff6600
		// and QueueMonitorPageHeaderColour #0080ff, are six-digit hex strings with a leading hash,
		// in the form HTML colour attributes accept. Any new colour should keep that form.
		return new Object[][]
	    {
			{ "AdminLoginBoilerplate", 
				"ログの管理者ユーザーIDとパスワードを入力して。" },
			
			{ "AdminLoginNote", 
				"この管理インターフェイスは、この印刷配信局の構成を可能にします。" },
			
			{ "AdminLoginPassword", 
				"パスワード：" },
			
			{ "AdminLoginPasswordHint", 
				"（大文字と小文字を区別" },
			
			{ "AdminLoginTitle", 
				"印刷配信ステーション管理者ログイン" },
			
			{ "AdminLoginUserID", 
				"ユーザIDを：" },
			
			{ "AdminLoginWelcome", 
				"印刷配信ステーション管理者ログイン" },
			
			{ "AdminPageHelp", 
				"HELP" },
			
			{ "AdminPageLogout", 
				"LOG OUT" },
			
			{ "AdminPagePassword", 
				"Password:" },
			
			{ "AdminPageTitle", 
				"Print Delivery Station Administration" },
			
			{ "AdminPageUserID", 
				"Username:" },
			
			{ "AdminPageWelcome", 
				"Print Delivery Station Administration" },
					
			{ "AdministratorLogInPrompt", 
				"管理者のユーザIDとパスワードを使用して設定この印刷配信ステーションにログインします。" },
			 
			{ "AdministratorLogin", 
				"管理者ログイン" },
			
			{ "AfterReboot", 
				"Please wait 15 seconds, then click the link to reconnect: " },
			
			{ "AvailableHere", 
				"こちらをご覧ください" },
			
			{ "BannerBorderColour", 
				"#eeeeee" },
			
			{ "BannerColour", 
				"#ff6600" },
			
			{ "BannerTextColour", 
				"#ffffff" },
			
			{ "CorporateLogoFilename", 
				"Logo.gif" },
			
			{ "HomePageTitle", 
				"印刷配送駅" },
			
			{ "HomePageWelcome", 
				"印刷配送駅" },

			{ "LanguageName",
				"日本語" },
			
			{ "LogOut", 
				"あなたはログインしている。" },
			
			{ "MachineReboot", 
				"The network connection is being restarted, please wait..." },
			
			{ "MainPage", 
				"メインページ" },
			
			{ "MainPageMemberLoginButtonAltText", 
				"Acme会員ログイン" },
			
			{ "MainPageOperatorLoginButtonAltText", 
				"オペレータログイン" },
			
			{ "MainPagePublicLoginButtonAltText", 
				"パブリック印刷" },
			
			{ "MemberLogInPrompt",
				"あなたのAcme会員IDでログインし、確実に識別し、印刷ジョブを解放します。" },
			
			{ "MemberPageBoilerplate", 
				"ログインしAcme会員IDとパスワードでログインします。" },
			
			{ "MemberPageEmail", 
				"会員IDを：" },
			
			{ "MemberPageLoginButtonAltText", 
				"ログイン" },
			
			{ "MemberPageNote", 
				"一度あなたに属しているこの場所で受信されているすべてのドキュメントをリリースすることができます、ログインしている。" },
			
			{ "MemberPagePassword", 
				"パスワード：" },
			
			{ "MemberPagePasswordHint", 
				"（大文字と小文字を区別）" },
			
			{ "MemberPageTitle", 
				"Acme会員ログイン" },
			
			{ "MemberPageWelcome", 
				"Acme会員ログイン" },
			
			{ "NoJobs", 
				"ジョブが見つかりました。もう一度やり直してください。" },
			
			{ "OperatorLogInPrompt",
				"のための安全なアクセス領域はこの印刷配信局の演算子を指定。" },
			
			{ "OperatorPageBoilerplate",
				"ログインしプリントオペレータ、ユーザーIDとパスワードでログインします。これらは、この印刷配信局の管理者によって割り当てられます。" },
			
			{ "OperatorPageLoginButtonAltText", 
				"ログイン" },
			
			{ "OperatorPageNote", 
				"このセキュリティで保護された演算子のインターフェイスでは、このサーバーに接続しているすべてのプリンタのすべてのジョブの完全な管理を可能にします。" },
			
			{ "OperatorPagePassword", 
				"パスワード：" },
			
			{ "OperatorPagePasswordHint", 
				"（大文字と小文字を区別）" },
			
			{ "OperatorPageTitle", 
				"プリントキューオペレータログイン" },
			
			{ "OperatorPageUserID", 
				"ユーザIDを：" },
			
			{ "OperatorPageWelcome", 
				"プリントキューオペレータログイン" },
			
			{ "PortalURL", 
				"" },
			
			{ "PrimaryColour", 
				"#ffffff" },
			
			{ "PrimaryTextColour", 
				"#0000ff" },
			
			{ "PrintDeliveryStation", 
				"印刷配送駅 " },
			
			{ "PrivacyReleaseMemb", 
				"Acmeメンバー利用のためのプライバシーのリリース" },
			
			{ "PrivacyReleaseNonMemb",
				"非Acmeメンバーのためのプライバシーのリリースは、" },
			
			{ "PublicLogInPrompt",
				"プライバシーのリリースコードを、あなたの電子メールアドレスまたはあなたの仕事の参照番号を使用して印刷ジョブを解放します。" },
			
			{ "PublicPageEmail", 
				"String 1:" },
			
			{ "PublicPageEmailBoilerplate", 
				"Enter your 'String 1' value to access your print job(s)." },
			
			{ "PublicPageFindButtonAltText", 
				"拾う" },
			
			{ "PublicPageFindButtonLabel", 
				"Then press this button -->" },
			
			{ "PublicPageNote1", 
				"ようこそプライバシーのリリースページを参照してくださいジョブは、彼らが解放されるまで確実に保持されているプライバシーオプションを使用して提出した。" },
			
			{ "PublicPageNote2", 
				"要求されていない印刷ジョブが自動的システムから削除されます。" },
			
			{ "PublicPagePrintRefBoilerplate1", 
				"あなたはプライバシーリリースコードを入力した場合印刷は、印刷ジョブを見つけるために、このコードを入力する。" },
			
			{ "PublicPagePrintRefBoilerplate2",
				"プライバシーのリリースコードが入力されていない場合は、メールアドレス、または印刷ジョブの参照番号を入力してください。" },
			
			{ "PublicPagePrintReference", 
				"プライバシーリリースコード" },
			
			{ "PublicPageTitle", 
				"私の印刷ジョブを解放する" },
			
			{ "PublicPageWelcome", 
				"私の印刷ジョブを解放する" },
			
			{ "QueueMonitorColour", 
				"#ffffff" },
			
			{ "QueueMonitorPageCurrentOperator",
				"ユーザーの印刷ジョブ：" },
			
			{ "QueueMonitorPageDelete", 
				"削除" },
			
			{ "QueueMonitorPageDeleteAll", 
				"すべて削除" },
			
			{ "QueueMonitorPageDocumentName", 
				"文書名" },
			
			{ "QueueMonitorPageFinishNote",
				"入力が終了したら、ログアウトしてください。" },
			
			{ "QueueMonitorPageHeaderColour", 
				"#0080ff" },
			
			{ "QueueMonitorPageHeaderTextColour", 
				"#ffffff" },
			
			{ "QueueMonitorPageHelp", 
				"ヘルプ" },
			
			{ "QueueMonitorPageHistoryNote", 
				"ジョブは、後に消去される印刷されていない" },
			
			{ "QueueMonitorPageHistoryTime", 
				"アワー" },
			
			{ "QueueMonitorPageHistoryTimes", 
				"アワー" },
			
			{ "QueueMonitorPageJobid", 
				"ジョブIDを" },
			
			{ "QueueMonitorPageJobs", 
				"ジョブ：" },
			
			{ "QueueMonitorPageLogout", 
				"ログアウト" },
			
			{ "QueueMonitorPageNext",
				"次の10件 >>" },
			
			{ "QueueMonitorPageOf", 
				"の" },
			
			{ "QueueMonitorPageOwner", 
				"所有者" },
			
			{ "QueueMonitorPagePages", 
				"ページ数" },
			
			{ "QueueMonitorPagePause", 
				"跡切れる" },
			
			{ "QueueMonitorPagePrevious", 
				"<< 10前" },
			
			{ "QueueMonitorPagePrint", 
				"刷る" },
			
			{ "QueueMonitorPagePrinterid", 
				"プリンタID" },
			
			{ "QueueMonitorPageReference", 
				"参照番号" },
			
			{ "QueueMonitorPageRefresh", 
				"リフレッシュ" },
			
			{ "QueueMonitorPageReprints", 
				"重版" },
			
			{ "QueueMonitorPageSelectNote",
				"左側にあるボックスをチェックすることによって選択の文書が見つかりました。" },
			
			{ "QueueMonitorPageSize", 
				"サイズ" },
			
			{ "QueueMonitorPageSortNote",
				"並べ替え列のタイトルをクリックして一覧を表示します。" },
			
			{ "QueueMonitorPageStatus", 
				"ステータス" },
			
			{ "QueueMonitorPageTime", 
				"時間" },
			
			{ "QueueMonitorPageTitle", 
				"印刷のリリースマネージャー" },
			
			{ "QueueMonitorPageWelcome", 
				"インターネットプリントキューモニター" },
			
			{ "QueueMonitorTextColour", 
				"#000000" },
			
			{ "SecondaryColour", 
				"#dddddd" },
			
			{ "SecondaryTextColour", 
				"#0000ff" },
			
			{ "SecureLogin", 
				"セキュリティで保護された演算子でログインする" },
			
			{ "SubmitJob", 
				"印刷ジョブを、次のURLを送信するには：" },
			
			{ "TimeOut", 
				"セッションがタイムアウトになりました。" },
			
			{ "StatusLabel_0", 
				"New" },

			{ "StatusLabel_1", 
				"Pending" },

			{ "StatusLabel_2", 
				"Printed" },

			{ "StatusLabel_3", 
				"Ready" },

			{ "StatusLabel_4", 
				"Printing" },

			{ "StatusLabel_5", 
				"Held" },

			{ "StatusLabel_6", 
				"Delete Pending" },

			{ "StatusLabel_7", 
				"Reject Pending" },

			{ "StatusLabel_8", 
				"Deleted" },

			{ "StatusLabel_9", 
				"Data Missing" },

			{ "StatusLabel_10", 
				"Done" },

			{ "StatusLabel_11", 
				"Rejected" },

			{ "StatusLabel_12", 
				"Printer Error" },

			{ "StatusLabel_13", 
				"Printed" },

			{ "StatusLabel_14", 
				"Waiting" },

			{ "StatusLabel_15", 
				"Deleted" },

			{ "StatusLabel_16", 
				"Deleted" },

			{ "StatusLabel_17", 
				"Purge Pending" },

			{ "StatusLabel_18", 
				"Purged" },

			{ "StatusLabel_19", 
				"Purged" },

			{ "StatusLabel_20", 
				"Purged" },

			{ "StatusLabel_21", 
				"Rejected" },

			{ "StatusLabel_22",
					"Rejected" },

			{ "StatusLabel_23", 
				"Downloading" },

			{ "StatusLabel_24", 
				"Deleting" },

			{ "StatusLabel_25", 
				"Partially Downloaded" },

			{ "StatusLabel_26", 
				"Download Pending" },

			{ "StatusLabel_27", 
				"Printed" }
			
	    };
	}
}
