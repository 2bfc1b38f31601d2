/*
 * Supplies the German keypad texts under the same keys as the default bundle, plus
 * State1TextUnlicensed. State0Text here is two spaces followed by Banners.bannerNarrow, where the
 * default bundle uses fixed text.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

public class ColorPrinterUIStringsBundle_de extends PropertiesResourceBundle {
	@Override
	protected Object[][] getDefaultContents() {
		// Both page and pages map to "S.", so formatLabel's singular and plural choice gives the
		// same word. The job and jobs texts end in a comma, which appears directly after the count
		// in the label. The language menu lines are the same 27-character texts as in the default
		// bundle.
		return new Object[][] { 
				{ "State0Text", "  " +Banners.bannerNarrow },
				{ "State1Text", "Druckfreigabe: OK dr\u00fccken" },
				{ "State1TextUnlicensed",
				  "Contoso   moduleNO VALID LICENSE" },
				  
				{ "State2Text", "ID eingeben und OK dr\u00fccken" },
				{ "State2TextPartial", "ID eingeben:" },
				{ "State3Text", "Jobsuche lauft - Warten" },

				{ "State5Text", "Ung\u00fclt. Eintrag, OK dr\u00fccken" },

				{ "State6Text", "0 Jobs verfugbar"},
				
				{ "State6aText", "Jobs werden heruntergeladen" },

				{ "State7Text", "$composed text" },
				{ "job", "Job,", },
				{ "jobs", "Jobs," },
				{ "page", "S." },
				{ "pages", "S." },

				{ "Release",     "OK zum Druck" },
				{ "Delete",      "Loschen" },
				{ "Reprint",     "OK zum Druck" },
				{ "State8Text", "$composed text" },				

				{ "Releasing",     "Druckvorgang lauft" },
				{ "Deleting", "Loschvorgang lauft" },				
				{ "Reprinting", "Erneutes Drucken lauft" },
				
				{ "State9Text", "1 Drucken oder Menu... " },
				{ "State10Text", "2 Loschen oder Menu... " },
				{ "State11Text", "3 Erneut drucken od. Menu... " },
				{ "State12Text", "4 Bediener oder Menu... " },
				{ "State13Text", "1 Drucken oder Menu... " },
				{ "State14Text", "2 Loschen oder Menu... " },
				{ "State15Text", "3 Erneut drucken od. Men\u00fc... " },
				{ "State16Text", "4 Bediener oder Men\u00fc... " },
				
				{ "State17Text", "$composed text" },
				
				{ "PrintedOK",    "Gedruckt" },
				{ "DeletedOK",    "Geloscht" },
				{ "ReprintedOK",  "Erneut gedruckt" },
				{ "State18Text", "$composed text" },
				
				{ "InternalErrorCode",  "Interner Fehlercode:" },

				{ "State20Text", "OPR-Code eingeben, dann OK " },
				{ "State20TextPartial", "OPR-Code eingeben:" },

				{ "State21Text", "Ungult. Eintrag, OK drucken" },

				{ "State22Text", "Jobsuche lauft - Warten" },
				{ "State23Text", "$composed text" },
				{ "State23TextPartial", "OK=Jobauswahl" },
				{ "Job",  "Job" },
				{ "Time", "Uhrzeit" },
				{ "Date", "Datum" },
				{ "Pages", "Seiten" },

				{ "State24Text", "Drucken: 1, Loschen: 2" },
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
				{ "State60TextPartialA", "Lizenz gultig" },
				{ "State60TextPartialB", "Keine Lizenz" },
				{ "State60TextPartialC", "Internet Down" },
				{ "State99Text", "Print Valet gestoppt" }

		}; // end of contents
	}
}
