/*
 * Builds the Thai-locale key/value table for the remote queue monitor's web pages by overriding
 * getDefaultContents from PropertiesResourceBundle. The class has no fields and keeps no state, so
 * everything it provides comes from that one method, which returns a freshly built two-column
 * array. The keys cover the administrator, member, operator and public login pages, the queue
 * monitor page, banner and page colours, a logo file name, and a run of numbered status labels.
 * The values mix Thai text, English text, hex colour strings and an image file name.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * This class provides Thai string resources for the Remote Queue Monitor application.
 */

public class RQMStringsBundleUnicode_th extends PropertiesResourceBundle 
{	
	/**
	 * Overrides the parent's default-contents hook, and this class fixes only the shape of the
	 * result: an Object[][] where each inner array has exactly two elements, a String key first
	 * and its String value second. The array is created by a new expression on every call, so a
	 * caller that changes a row cannot alter what a later call returns. The cost is that more than
	 * a hundred rows are rebuilt each time the method runs.
	 */
	@Override
	protected Object[][] getDefaultContents() 
	{
		// Each key appears only once in this table, and the rows run in rough alphabetical order
		// with the status labels grouped at the end. The StatusLabel keys run without gaps from
		// StatusLabel_0 to StatusLabel_27, so there is a label for every whole number in that
		// range and none outside it. Several numbers share the same text: 2, 13 and 27 all read
		// "Printed", and 8, 15 and 16 all read "Deleted". Each Title and Welcome pair also repeats
		// the same string. QueueMonitorPageHistoryTime and QueueMonitorPageHistoryTimes hold the
		// singular "hour" and the plural "hours". The colour keys hold strings such as "#ff6600",
		// in the hex form used by HTML colour attributes.
		return new Object[][] { 
				{"AdministratorLogin", 						"Administrator login"		},
				{"AdminLoginBoilerplate", 					"Log in with the Administrator Username and Password."						},
				{"AdminLoginNote", 							"This administrator interface permits configuration of this print delivery station."			},
				{"AdminLoginPassword", 						"Password:"				},
				{"AdminLoginPasswordHint", 					"(case-sensitive)"			},
				{"AdminLoginTitle", 							"Print Delivery Station Administrator Log In"		},
				{"AdminLoginUserID", 						"Username:"				},
				{"AdminLoginWelcome", 						"Print Delivery Station Administrator Log In"		},
				{"AdminPageHelp",			 				"HELP"		},
				{"AdminPageLogout", 							"LOG OUT"	},
				{"AdminPagePassword", 						"Password:"		},
				{"AdminPageTitle", 							"Print Delivery Station Administration"		},
				{"AdminPageUserID", 							"Username:"			},
				{"AdminPageWelcome", 						"Print Delivery Station Administration"		},
				{"AdministratorLogInPrompt", 				"เข้าสู่ระบบด้วยรหัสผู้ใช้และรหัสผ่านของผู้ดูแลระบบเพื่อปรับแต่งนี้สถานีจัดส่งพิมพ์"	},		
				{"AfterReboot", 								"Please wait 15 seconds, then click the link to reconnect: "		},
				{"AvailableHere", 							"available here"		},
				{"BannerBorderColour", 						"#eeeeee"	},
				{"BannerColour", 								"#ff6600"	},
				{"BannerTextColour", 						"#ffffff"	},
				{"CorporateLogoFilename", 					"Logo.gif"			},
				{"HomePageTitle", 							"พิมพ์ส่งสถานี"			},
				{"HomePageWelcome", 							"พิมพ์ส่งสถานี"			},
				{"LanguageName", 								"ภาษาไทย"			},
				{"LogOut", 									"You have logged out."			},
				{"MachineReboot",								"The network connection is being restarted, please wait..."		},
				{"MainPage", 									"main page"				},
				{"MainPageMemberLoginButtonAltText", 	"Acme Member Log In"		},
				{"MainPageOperatorLoginButtonAltText", 	"Operator Log In"		},
				{"MainPagePublicLoginButtonAltText", 	"Public Printing"		},
				{"MemberLogInPrompt", 						"เข้าสู่ระบบด้วยรหัสสมาชิกของคุณไปได้อย่างปลอดภัยและปล่อยระบุงานพิมพ์ของคุณ"				},
				{"MemberPageBoilerplate", 					"เข้าสู่ระบบด้วย Acme สมาชิกของคุณรหัสประจำตัวและรหัสผ่าน"				},
				{"MemberPageEmail", 							"สมาชิก ID:"		},		
				{"MemberPageLoginButtonAltText", 			"Log In"		},
				{"MemberPageNote", 							"เมื่อคุณได้เข้าสู่ระบบคุณสามารถปล่อยเอกสารใด ๆ ที่ได้รับในตำแหน่งนี้ที่เป็นของคุณ"	},
				{"MemberPagePassword", 						"รหัสผ่าน:"				},
				{"MemberPagePasswordHint", 					"(พิมพ์เล็ก)"				},
				{"MemberPageTitle", 							"สมาชิกเข้าสู่ระบบ Acme ใน"				},
				{"MemberPageWelcome", 						"สมาชิกเข้าสู่ระบบ Acme ใน"				},
				{"NoJobs", 									"No jobs found.  Please try again."			},
				{"OperatorLogInPrompt", 					"พื้นที่การเข้าถึงที่ปลอดภัยสำหรับผู้ประกอบการที่กำหนดส่งมอบสถานีนี้พิมพ์"		    },
				{"OperatorPageBoilerplate", 					"Log in with your Print Operator Username and Password.  These are assigned by the administrator of this print delivery station."		},
				{"OperatorPageLoginButtonAltText", 		"Log In"		},
				{"OperatorPageNote", 						"This secure operator interface permits full management of all jobs for all printers connected to this server."				},
				{"OperatorPagePassword", 					"Password:"				},
				{"OperatorPagePasswordHint", 				"(case-sensitive)"		},
				{"OperatorPageTitle", 						"Print Queue Operator Log In"		},
				{"OperatorPageUserID", 						"Username:"				},
				{"OperatorPageWelcome", 						"Print Queue Operator Log In"		},
				{"PortalURL", 								""  },
				{"PrimaryColour", 							"#ffffff"	},
				{"PrimaryTextColour", 						"#0000ff"	},
				{"PrintDeliveryStation", 					"Print Delivery Station "	},
				{"PrivacyReleaseMemb", 						"Privacy release for Acme Members is"	},
				{"PrivacyReleaseNonMemb", 					"Privacy release for non-Acme Members is"		},
				{"PublicLogInPrompt", 						"ที่วางจำหน่ายงานพิมพ์ของคุณโดยใช้ข้อมูลส่วนบุคคลที่วางจำหน่ายรหัสที่อยู่อีเมลหรือหมายเลขอ้างอิงของคุณงาน"			},
				{"PublicPageEmail", 							"String 1:"			},
				{"PublicPageEmailBoilerplate", 				"Enter your 'String 1' value to access your print job(s)."				},
				{"PublicPageFindButtonAltText", 			"Find"			},
				{"PublicPageFindButtonLabel", 				"Then press this button -->"	},
				{"PublicPageNote1", 						"ยินดีต้อนรับสู่หน้าข้อมูลส่วนบุคคลที่วางจำหน่าย งานที่ส่งมาพร้อมกับตัวเลือกความเป็นส่วนตัวที่จัดขึ้นอย่างปลอดภัยจนกว่าจะมีการเปิดตัว"			},
				{"PublicPageNote2", 						"ไม่มีการเลือกใช้งานพิมพ์จะถูกลบโดยอัตโนมัติจากระบบ"	},
				{"PublicPagePrintRefBoilerplate1", 		"ถ้าคุณป้อนข้อมูลส่วนบุคคลที่วางจำหน่ายเมื่อพิมพ์รหัสให้ใส่รหัสนี้ในการหางานพิมพ์ของคุณ"	},
				{"PublicPagePrintRefBoilerplate2", 		"หากข้อมูลส่วนบุคคลที่วางจำหน่ายไม่ได้ป้อนรหัสป้อนที่อยู่อีเมลหรือพิมพ์งานของคุณหมายเลขอ้างอิง"	},
				{"PublicPagePrintReference", 				"รหัสสินค้าที่วางจำหน่ายความเป็นส่วนตัว"			},
				{"PublicPageTitle", 							"ที่วางจำหน่ายงานพิมพ์ของฉัน"		},
				{"PublicPageWelcome", 						"ที่วางจำหน่ายงานพิมพ์ของฉัน"		},
				{"QueueMonitorColour", 						"#ffffff"	},
				{"QueueMonitorPageCurrentOperator", 		"Print jobs for user:"		},
				{"QueueMonitorPageDelete", 					"delete"	},
				{"QueueMonitorPageDeleteAll", 				"delete all"	},
				{"QueueMonitorPageDocumentName", 			"docname"		},
				{"QueueMonitorPageFinishNote", 			"Be sure to log out when you are finished."			},
				{"QueueMonitorPageHeaderColour", 			"#0080ff"			},
				{"QueueMonitorPageHeaderTextColour", 		"#ffffff"	},
				{"QueueMonitorPageHelp", 					"HELP"	},
				{"QueueMonitorPageHistoryNote", 			"Jobs left unprinted will be purged after"			},
				{"QueueMonitorPageHistoryTime", 			"hour"	},
				{"QueueMonitorPageHistoryTimes", 			"hours"	},
				{"QueueMonitorPageJobid", 					"job id"	},
				{"QueueMonitorPageJobs", 					"Jobs:"		},
				{"QueueMonitorPageLogout", 					"LOG OUT"	},
				{"QueueMonitorPageNext", 					"Next 10 >>"	},
				{"QueueMonitorPageOf", 						"of"	},
				{"QueueMonitorPageOwner", 					"owner"	},
				{"QueueMonitorPagePages", 					"pages"	},
				{"QueueMonitorPagePause", 					"pause"	},
				{"QueueMonitorPagePrevious", 				"<< Previous 10"	},
				{"QueueMonitorPagePrint", 					"print"	},
				{"QueueMonitorPagePrinterid", 				"printerid"	},
				{"QueueMonitorPageReference", 				"reference#"	},
				{"QueueMonitorPageRefresh", 				"refresh"	},
				{"QueueMonitorPageReprints", 				"reprints"	},
				{"QueueMonitorPageSelectNote", 			"Select documents by checking the boxes at the left."				},
				{"QueueMonitorPageSize", 					"size"	},
				{"QueueMonitorPageSortNote", 				"Sort the list by clicking on a column title."				},
				{"QueueMonitorPageStatus", 					"status"	},
				{"QueueMonitorPageTime", 					"time"	},
				{"QueueMonitorPageTitle", 					"Print Release Manager"	},
				{"QueueMonitorPageWelcome", 				"Internet Print Queue Monitor"	},
				{"QueueMonitorTextColour", 					"#000000"	},
				{"SecondaryColour", 							"#dddddd"	},
				{"SecondaryTextColour", 						"#0000ff"	},
				{"SecureLogin",								"Secure operator log-in"	},
				{"SubmitJob", 								"To submit a print job, visit"	},
				{"TimeOut", 									"Your session has timed out."	},
				{"StatusLabel_0", 					"New"							},
				{"StatusLabel_1", 				"Pending"						},
				{"StatusLabel_2", 				"Printed"						},
				{"StatusLabel_3", 					"Ready"							},
				{"StatusLabel_4", 				"Printing"						},
				{"StatusLabel_5", 					"Held"							},
				{"StatusLabel_6", 			"Delete Pending"						},
				{"StatusLabel_7", 			"Reject Pending"						},
				{"StatusLabel_8", 				"Deleted"						},
				{"StatusLabel_9", 			"Data Missing"						},
				{"StatusLabel_10", 					"Done"							},
				{"StatusLabel_11", 				"Rejected"						},
				{"StatusLabel_12", 			"Printer Error"						},
				{"StatusLabel_13", 				"Printed"							},
				{"StatusLabel_14", 				"Waiting"							},
				{"StatusLabel_15", 				"Deleted"							},
				{"StatusLabel_16", 				"Deleted"							},
				{"StatusLabel_17", 			"Purge Pending"							},
				{"StatusLabel_18", 			"Purged"							},
				{"StatusLabel_19", 		"Purged"							},
				{"StatusLabel_20", 					"Purged"							},
				{"StatusLabel_21", 			"Rejected"						},
				{"StatusLabel_22", 		"Rejected"						},
				{"StatusLabel_23", 			"Downloading"					},
				{"StatusLabel_24", 				"Deleting"						},
				{"StatusLabel_25", 		"Partially Downloaded"			},
				{"StatusLabel_26", 		"Download Pending"				},
				{"StatusLabel_27", 				"Printed"						}
		};
	}
}
