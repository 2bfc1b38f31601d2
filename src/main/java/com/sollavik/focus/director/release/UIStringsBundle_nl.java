/*
 * Supplies the Dutch display texts for the release menu as a static table of key and text pairs,
 * which getDefaultContents returns to the PropertiesResourceBundle base class. Most full state
 * texts are 32 characters split into two 16-character halves. State2TextPartial "ID-code invoeren"
 * is a 16-character short form rather than the opening half of State2Text. State20TextPartial,
 * "OPR-code invoer.", is likewise exactly 16 characters.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _nl suffix follows Java's bundle naming convention for a Dutch locale.
 */
public class UIStringsBundle_nl extends PropertiesResourceBundle
{

// Locale specific overrides
	@Override
	protected Object[][] getDefaultContents(){
		// Returns the static array itself, so all callers share one set of rows and see any change
		// to them.
		return overrideContents;
	}

	/**
	 * Rows are {key, text} pairs. InternalErrorCode puts "Interne" alone in the first 16-character
	 * half and "foutcode:" in the second, 25 characters in all. With the default code 108 the
	 * label is 28, so the wide form gets no padding and the narrow form gets 4 spaces. Delete and
	 * Deleting share "Verwijderen", and Release and Reprint share the 16-character "OK -
	 * bevestiging". State9Text to State12Text reappear as State13Text to State16Text.
	 */
	private static final Object[][] overrideContents = {
		{"State0Text",                  "  Print  Valet    Versie 1.0    "},
		{"State1Text",                  "Afdr. vrijgeven.  Druk op OK.   "},
		{"State1TextUnlicensed",        "SollaVik module Geen licentie  "},
		{"State2Text",                  "ID-code inv. en  op OK drukken  "},
		{"State2TextPartial",           "ID-code invoeren"},
		{"State3Text",                  " Zken nr opdr.   Even wachten.  "},
		{"State5Text",                  "Ongeldige invr.   Druk op OK.   "},
		{"State6Text",                  "  0 opdrachten    beschikbaar   "},
		{"State6aText",                 " 0 opdr.-bezig   met downloaden "},
		{"State7Text",                  "$composed text"},
	
		{"job",                         "job"},
		{"jobs",                        "jobs"},
		{"page",                        "pg"},
		{"pages",                       "pgs"},
		{"Release",                     "OK - bevestiging"},
		{"Delete",                      "Verwijderen"},
		{"Reprint",                     "OK - bevestiging"},
		{"State8Text",                  "$composed text"},
		{"Releasing",                   "Afdrukken"},
		{"Deleting",                    "Verwijderen"},
		{"Reprinting",                  "Opnw Afdrukken"},
		
		{"State9Text",                  "Druk op 1 Afdr.  menu voor meer "},
		{"State10Text",                 "Druk op 2 Verw.  menu voor meer "},
		{"State11Text",                 " Druk op 3 Opn. afd.menu vr meer"},
		{"State12Text",                 "Druk op 4 Oper.  menu voor meer "},

		{"State13Text",                 "Druk op 1 Afdr.  menu voor meer "},
		{"State14Text",                 "Druk op 2 Verw.  menu voor meer "},
		{"State15Text",                 " Druk op 3 Opn. afd.menu vr meer"},
		{"State16Text",                 "Druk op 4 Oper.  menu voor meer "},

		{"State17Text",                 "$composed text"},
	
		{"PrintedOK",                   "Afgedrukt"},
		{"DeletedOK",                   "Verwijderd"},
		{"ReprintedOK",                 "Opnw afgedrukt"},
		{"State18Text",                 "$composed text"},
	
		{"InternalErrorCode",           "Interne         foutcode:"},
	
		{"State20Text",                 " OPR-code inv.  en op OK drukken"},
		{"State20TextPartial",          "OPR-code invoer."},
		{"State21Text",                 "Ongeldige invr.    Druk op OK   "},
		{"State22Text",                 "Zken nr opdr.en.  Even wachten  "},
		{"State23Text",                 "$composed text"},
		{"State23TextPartial",          "OK - selecteren"},
		{"Job",                         "Job"},
		{"Time",                        "Tijd"},
		{"Date",                        "Datum"},
		{"Pages",                       "Pgs"},
	
		//default stuff
		{"State24Text",                 "1 afdrukken,    2 verwijderen   "},
		{"State25Text",                 "$composed text"}, 
		{"State26Text",                 "$composed text"}, 
		{"State27Text",                 "$composed text"}, 
	
		//Language menu stuff
		{"State43Text",                 " 1  for English  Flag  for More "},
		{"State44Text",                 " 2 pour FrancaisDrapeau d'Autres"}, 
		{"State45Text",                 " 3  por Espanol Bandera para Mas"},
		{"State46Text",                 "4 - Nederlandse  Vlag voor Meer "},
		{"State47Text",                 "5 - Italiano    o di bandiera   "},
		{"State48Text",                 "6 - Deutsch oder Flagge fur mehr"},
		{"State49Text",                 "7 - Portugues     ou Bandiera   "},
	
		//Misc Stuff
		{"State90Text",                  "  Print  Valet     Versie 1.0    "},
        {"State90Partial",               "Print  Valet 1.0"},
		{"State91Text",                  "  Print  Valet     Versie 1.0    "},
        {"State91Partial",               "Print  Valet 1.0"},
		{"State92Text",                  "  Print  Valet     Versie 1.0    "},
        {"State92Partial",               "Print  Valet 1.0"},
		{"State98Text",                  "  Print  Valet     is stoppen   "},
		{"State99Text",                  "  Print  Valet     is gestopt   "},
	
	
	};
}
