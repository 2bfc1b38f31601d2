/*
 * Supplies the English keypad texts. The keys and texts match those of the default
 * ColorPrinterUIStringsBundle entry for entry, so the English locale shows the same prompts as the
 * default bundle.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

public class ColorPrinterUIStringsBundle_en extends PropertiesResourceBundle {
	@Override
	protected Object[][] getDefaultContents() {
		// Changing a text here without making the same change in the default bundle makes the
		// English locale differ from the default.
		return new Object[][] { 
				{ "State0Text", " Print Valet Version 1.5 " },
				{ "State1Text", "For Print Release, Press OK" },
				
				{ "State2Text", "Enter ID Code then Press OK " },
				{ "State2TextPartial", "Enter ID Code " },
				{ "State3Text", "Looking for Jobs - Wait" },

				{ "State5Text", "Invalid  Entry, Press OK" },

				{ "State6Text", "0 Jobs Currently Available"},			
				
				{ "State6aText", "Currently Downloading Jobs" },

				{ "State7Text", "$composed text" },
				{ "job", "job", },
				{ "jobs",     "jobs" },
				{ "page",     "pg" },
				{ "pages",    "pgs" },

				{ "Release",     "OK to Confirm" },
				{ "Delete",      "Delete" },
				{ "Reprint",     "OK to Confirm" },
				{ "State8Text", "$composed text" },				

				{ "Releasing",     "Printing" },
				{ "Deleting", "Deleting" },				
				{ "Reprinting", "Reprinting" },
				
				{ "State9Text", "Press 1 to Print or Menu..." },
				{ "State10Text", "Press 2 Delete or Menu..." },
				{ "State11Text", "Press 3 Reprint or Menu..." },
				{ "State12Text", "Press 4 Operator or Menu..." },
				{ "State13Text", "Press 1 to Print or Menu..." },
				{ "State14Text", "Press 2 Delete or Menu..." },
				{ "State15Text", "Press 3 Reprint or Menu..." },
				{ "State16Text", "Press 4 Operator or Menu..." },
				
				{ "State17Text", "$composed text" },

				{ "PrintedOK",    "Printed" },
				{ "DeletedOK",    "Deleted" },
				{ "ReprintedOK",  "Reprinted" },
				{ "State18Text", "$composed text" },
				
				{ "InternalErrorCode", "Internal Error Code: " },

				{ "State20Text", "Enter OPR Code then OK" },
				{ "State20TextPartial", "Enter OPR Code " },

				{ "State21Text", " Invalid  Entry - Press OK" },

				{ "State22Text", "Looking for Jobs - Wait" },

				{ "State23Text", "$composed text" },
				{ "State23TextPartial", "OK to Select Job" },
				
				{ "Job",  "Job" },
				{ "Time", "Time" },
				{ "Date", "Date" },
				{ "Pages", "Pgs" },

				{ "State24Text", "Print: Press 1, Delete: 2 " },
				{ "State25Text", "$composed text" },
				{ "State26Text", "$composed text" },
				{ "State27Text", "$composed text" },
				{ "State43Text", "1=English. Flag for more.  " },
				{ "State44Text", "2=Francais.Ou drapeau.     " },
				{ "State45Text", "3=Espanol. Bandera para Mas" },
				{ "State46Text", "4=Nederlandse Vlag voor... " },
				{ "State47Text", "5=Italiano o di bandiera   " },
				{ "State48Text", "6=Deutsch Flagge fur mehr  " },
				{ "State49Text", "7=Portugues - ou Bandiera  " },

				{ "State50Text", Banners.bannerNarrow },
				{ "State60Text", Banners.productName },
				{ "State60TextPartialA", "LicenseValid" },
				{ "State60TextPartialB", "No License" },
				{ "State60TextPartialC", "Internet Down" },
				{ "State99Text", "Print Valet is Stopped" }

		}; // end of contents
	}
}
