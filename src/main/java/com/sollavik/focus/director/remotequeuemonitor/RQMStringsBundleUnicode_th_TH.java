package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _th_TH suffix follows the Java resource bundle naming pattern for Thai language and Thailand
 * country. The Thai literals are non-ASCII, so this file must be compiled with the same character
 * encoding it was saved in; otherwise the Thai text comes out garbled.
 */
public class RQMStringsBundleUnicode_th_TH extends PropertiesResourceBundle {
  /**
   * Returns the key-value rows for this bundle. A new array is built on every call, so no two
   * calls share one table, and changing a returned array does not affect later calls.
   */
  @Override
  protected Object[][] getDefaultContents() {
    // The StatusLabel_ keys run without a gap from 0 to 27, and several numbers share one label.
    // 2, 13 and 27 all read "Printed"; 8, 15 and 16 read "Deleted"; 18 to 20 read "Purged"; 11, 21
    // and 22 read "Rejected". A label therefore cannot be turned back into a single status number.
    // A new status needs the next numbered key rather than reusing an existing text.
    return new Object[][] { { "AdminLoginBoilerplate", "Log in with the Administrator Username and Password." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminLoginNote", "This administrator interface permits configuration of this print delivery station." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminLoginPassword", "Password:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminLoginPasswordHint", "(case-sensitive)" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminLoginTitle", "Print Delivery Station Administrator Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminLoginUserID", "Username:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminLoginWelcome", "Print Delivery Station Administrator Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminPageHelp", "HELP" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminPageLogout", "LOG OUT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminPagePassword", "Password:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminPageTitle", "Print Delivery Station Administration" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminPageUserID", "Username:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdminPageWelcome", "Print Delivery Station Administration" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdministratorLogInPrompt", "เข้าสู่ระบบด้วยรหัสผู้ใช้และรหัสผ่านของผู้ดูแลระบบเพื่อปรับแต่งนี้สถานีจัดส่งพิมพ์" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AdministratorLogin", "Administrator login" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AfterReboot", "Please wait 15 seconds, then click the link to reconnect: " }, //$NON-NLS-1$ //$NON-NLS-2$
        { "AvailableHere", "available here" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "BannerBorderColour", "#eeeeee" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "BannerColour", "#ff6600" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "BannerTextColour", "#ffffff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "CorporateLogoFilename", "Logo.gif" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "HomePageTitle", "พิมพ์ส่งสถานี" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "HomePageWelcome", "พิมพ์ส่งสถานี" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "LanguageName", "ภาษาไทย" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "LogOut", "You have logged out." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MachineReboot", "The network connection is being restarted, please wait..." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MainPage", "main page" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MainPageMemberLoginButtonAltText", "SollaVik Member Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MainPageOperatorLoginButtonAltText", "Operator Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MainPagePublicLoginButtonAltText", "Public Printing" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberLogInPrompt", "เข้าสู่ระบบด้วยรหัสสมาชิกของคุณไปได้อย่างปลอดภัยและปล่อยระบุงานพิมพ์ของคุณ" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPageBoilerplate", "เข้าสู่ระบบด้วย SollaVik สมาชิกของคุณรหัสประจำตัวและรหัสผ่าน" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPageEmail", "สมาชิก ID:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPageLoginButtonAltText", "Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPageNote", "เมื่อคุณได้เข้าสู่ระบบคุณสามารถปล่อยเอกสารใด ๆ ที่ได้รับในตำแหน่งนี้ที่เป็นของคุณ" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPagePassword", "รหัสผ่าน:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPagePasswordHint", "(พิมพ์เล็ก)" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPageTitle", "สมาชิกเข้าสู่ระบบ SollaVik ใน" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "MemberPageWelcome", "สมาชิกเข้าสู่ระบบ SollaVik ใน" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "NoJobs", "No jobs found.  Please try again." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorLogInPrompt", "พื้นที่การเข้าถึงที่ปลอดภัยสำหรับผู้ประกอบการที่กำหนดส่งมอบสถานีนี้พิมพ์" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPageBoilerplate", "Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPageLoginButtonAltText", "Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPageNote", "This secure operator interface permits full management of all jobs for all printers connected to this server." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPagePassword", "Password:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPagePasswordHint", "(case-sensitive)" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPageTitle", "Print Queue Operator Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPageUserID", "Username:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "OperatorPageWelcome", "Print Queue Operator Log In" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PortalURL", "" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PrimaryColour", "#ffffff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PrimaryTextColour", "#0000ff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PrintDeliveryStation", "Print Delivery Station " }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PrivacyReleaseMemb", "Privacy release for SollaVik Members is" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PrivacyReleaseNonMemb", "Privacy release for non-SollaVik Members is" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicLogInPrompt", "ที่วางจำหน่ายงานพิมพ์ของคุณโดยใช้ข้อมูลส่วนบุคคลที่วางจำหน่ายรหัสที่อยู่อีเมลหรือหมายเลขอ้างอิงของคุณงาน" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageEmail", "String 1:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageEmailBoilerplate", "Enter your 'String 1' value to access your print job(s)." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageFindButtonAltText", "Find" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageFindButtonLabel", "Then press this button -->" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageNote1", "ยินดีต้อนรับสู่หน้าข้อมูลส่วนบุคคลที่วางจำหน่าย งานที่ส่งมาพร้อมกับตัวเลือกความเป็นส่วนตัวที่จัดขึ้นอย่างปลอดภัยจนกว่าจะมีการเปิดตัว" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageNote2", "ไม่มีการเลือกใช้งานพิมพ์จะถูกลบโดยอัตโนมัติจากระบบ" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPagePrintRefBoilerplate1", "ถ้าคุณป้อนข้อมูลส่วนบุคคลที่วางจำหน่ายเมื่อพิมพ์รหัสให้ใส่รหัสนี้ในการหางานพิมพ์ของคุณ" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPagePrintRefBoilerplate2", "หากข้อมูลส่วนบุคคลที่วางจำหน่ายไม่ได้ป้อนรหัสป้อนที่อยู่อีเมลหรือพิมพ์งานของคุณหมายเลขอ้างอิง" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPagePrintReference", "รหัสสินค้าที่วางจำหน่ายความเป็นส่วนตัว" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageTitle", "ที่วางจำหน่ายงานพิมพ์ของฉัน" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "PublicPageWelcome", "ที่วางจำหน่ายงานพิมพ์ของฉัน" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorColour", "#ffffff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageCurrentOperator", "Print jobs for user:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageDelete", "delete" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageDeleteAll", "delete all" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageDocumentName", "docname" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageFinishNote", "Be sure to log out when you are finished." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageHeaderColour", "#0080ff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageHeaderTextColour", "#ffffff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageHelp", "HELP" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageHistoryNote", "Jobs left unprinted will be purged after" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageHistoryTime", "hour" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageHistoryTimes", "hours" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageJobid", "job id" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageJobs", "Jobs:" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageLogout", "LOG OUT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageNext", "Next 10 >>" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageOf", "of" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageOwner", "owner" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPagePages", "pages" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPagePause", "pause" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPagePrevious", "<< Previous 10" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPagePrint", "print" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPagePrinterid", "printerid" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageReference", "reference#" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageRefresh", "refresh" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageReprints", "reprints" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageSelectNote", "Select documents by checking the boxes at the left." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageSize", "size" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageSortNote", "Sort the list by clicking on a column title." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageStatus", "status" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageTime", "time" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageTitle", "Print Release Manager" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorPageWelcome", "Internet Print Queue Monitor" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "QueueMonitorTextColour", "#000000" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SecondaryColour", "#dddddd" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SecondaryTextColour", "#0000ff" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SecureLogin", "Secure operator log-in" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SubmitJob", "To submit a print job, visit" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "TimeOut", "Your session has timed out." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_0", "New" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_1", "Pending" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_2", "Printed" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_3", "Ready" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_4", "Printing" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_5", "Held" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_6", "Delete Pending" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_7", "Reject Pending" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_8", "Deleted" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_9", "Data Missing" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_10", "Done" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_11", "Rejected" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_12", "Printer Error" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_13", "Printed" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_14", "Waiting" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_15", "Deleted" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_16", "Deleted" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_17", "Purge Pending" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_18", "Purged" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_19", "Purged" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_20", "Purged" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_21", "Rejected" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_22", "Rejected" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_23", "Downloading" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_24", "Deleting" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_25", "Partially Downloaded" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_26", "Download Pending" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "StatusLabel_27", "Printed" } //$NON-NLS-1$ //$NON-NLS-2$
    };
  }
}
