package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * German strings with the same keys as UIStringsBundle. Each full text is two 16-character lines,
 * for example "ID eingeben und " over "   OK drucken   ".
 */
public class UIStringsBundle_de extends PropertiesResourceBundle
{
	/**
	 * page and pages are both "S.", so the German result line has no page plural.
	 */
	@Override
	protected Object[][] getDefaultContents() 
	{
        // ReprintedOK "Erneut gedruckt" is 15 characters, one under the 16-character limit of
        // ResultDisplayState's centering. (16-15)/2 gives it no fill before and 1 after. Umlauts
        // are written as plain vowels, as in "Loschen". Language lines 43 to 49 repeat the English
        // bundle, so the list is unchanged in German.
        return new Object[][] 
        {
			// Display Strings
			{"State0Text",      "  Print  Valet    Version  1.0  "},      // Message State 0			
			{"State1Text",      "  Druckfreigabe    OK drucken   "},      // Message State 1
			{"State1TextUnlicensed", "ExampleCo module  Keine Lizenz  "}, // Message State 1
			{"State2Text",      "ID eingeben und    OK drucken   "},      // Message State 2
			{"State2TextPartial",   " ID eingeben "},                     // Message State 2  			
			{"State3Text",      "Jobsuche lauft.  Bitte warten   "},      // Message State 3
			{"State5Text",      "Ungult. Eintrag.   OK drucken   "},      // Message State 5
			{"State6Text",      "     0 Jobs        verfugbar    "},      // Message State 6
			{"State6aText",     "    0 Jobs:       Job-Download  "},      // Message State 6a
			{"State7Text",      "$composed text"},                        // Message State 7

			{ "job",            "Job"},
			{ "jobs",           "Jobs"},
			{ "page",           "S."},
			{ "pages",          "S."},
			{ "Release",        "OK zum Druck"},
			{ "Delete",         "Loschen"},
			{ "Reprint",       	"Erneut gedruckt:"},
			
			{"State8Text",      "$composed text"},                        // Message State 8
			{"Releasing",       "Druckvorgang"},			
			{"Deleting",        "Loschvorgang"},			
			{"Reprinting",      "Erneutes Druck."},
			
			{"State9Text",     "   1 Drucken     Menu fur Weit. "},                  // Message State 9
			{"State10Text",     "   2 Loschen     Menu fur Weit. "},                  // Message State 10
			{"State11Text",     " 3 Ern. Druck.   Menu fur Weit. "},                  // Message State 11
			{"State12Text",     "   4 Bediener    Menu fur Weit. "},                  // Message State 12
			{"State13Text",     "   1 Drucken     Menu fur Weit. "},                  // Message State 13
			{"State14Text",     "   2 Loschen     Menu fur Weit. "},                  // Message State 14
			{"State15Text",     " 3 Ern. Druck.   Menu fur Weit. "},                  // Message State 15						
			{"State16Text",     "   4 Bediener    Menu fur Weit. "},                  // Message State 16			
			{"State17Text",     "$composed text"},                                    // Message State 17 composed
			{"PrintedOK",       "Gedruckt"},
			{"DeletedOK",       "Geloscht"},
			{"ReprintedOK",     "Erneut gedruckt"},
			{"State18Text",     "$composed text"},                                    // Message State 18 composed			
			{"InternalErrorCode", "    Interner    Fehlercode: "},     
			{"State20Text",     "OPR-Code eingeb.   OK drucken   "},                  // Message State 20
			{"State20TextPartial",   "OPR-Code eingeb."},                             // Message State 20 			
			{"State21Text",     "Ungult. Eintrag.   OK drucken   "},                  // Message State 21
			{"State22Text",     "Jobsuche lauft.   Bitte warten  "},                  // Message State 22 			
			{"State23Text",     "$composed text"},                                    // Message State 23 composed 
			{"State23TextPartial",  "OK - Jobauswahl "},                              // Message State 23 			
			{ "Job",            "Job"},
			{ "Time",           "Uhrzeit"},
			{ "Date",           "Datum"},
			{ "Pages",          "Seiten"},
			{"State24Text",     "   Drucken: 1      Loschen: 2   "},                  // Message State 24
			{"State25Text",     "$composed text"},                                    // Message State 25
			{"State26Text",     "$composed text"},                                    // Message State 26
			{"State27Text",     "$composed text"},                                    // Message State 27
			
			{"State43Text",     " 1  for English  Flag  for More "},                   // Message State 43 
			{"State44Text",     " 2 pour FrancaisDrapeau d'Autres"},                   // Message State 44
			{"State45Text",     " 3  por Espanol Bandera para Mas"},                   // Message State 45
			{"State46Text",     "4 - Nederlandse  Vlag voor Meer "},                  // Message State 46
			{"State47Text",     "5 - Italiano    o di bandiera   "},                  // Message State 47
			{"State48Text",     "6 - Deutsch oder Flagge fur mehr"},                  // Message State 48
			{"State49Text",     "7 - Portugues     ou Bandiera   "},                  // Message State 49			
			{"State90Text",  	"  Print  Valet    Version  1.0  "},                  // Message State 90
			{"State90Partial",  "Print  Valet 1.0"},                                  // Message State 90
			{"State91Text",     "  Print  Valet    Version  1.0  "},                  // Message State 91
			{"State91Partial",  "Print  Valet 1.0"},                                  // Message State 91
			{"State92Text",     "  Print  Valet    Version  1.0  "},                  // Message State 92
			{"State92Partial",  "Print  Valet 1.0"},                                  // Message State 92
	        	        
			{"State98Text",     "  Print  Valet      stoppen     "},                  // Message State 98
			{"State99Text",     "  Print  Valet      gestoppt    "}                  // Message State 99
        };
    }	
}
