/*
 * Supplies the Italian display texts for the release menu as a static table of key and text pairs,
 * which getDefaultContents returns to the PropertiesResourceBundle base class. Most full texts are
 * a 32-character line made of two 16-character halves. State2TextPartial "   Codice  ID   " and
 * State20TextPartial "   Codice OPR   " are centred 16-character labels rather than the opening
 * halves of State2Text and State20Text. Edits to a Partial entry must therefore keep it at 16
 * characters independently of the full text.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _it suffix follows Java's bundle naming convention for an Italian locale.
 */
public class UIStringsBundle_it extends PropertiesResourceBundle
{

// Locale specific overrides
	@Override
	protected Object[][] getDefaultContents(){
		// Returns the shared static array, not a copy, so every call sees the same rows and a
		// change to one would reach all later lookups.
		return overrideContents;
	}

	/**
	 * Each row pairs a key with its text. InternalErrorCode is 25 characters and ends at the colon
	 * with no trailing space, so the code follows directly. With the default 108 the label reaches
	 * 28, which is more than 27, so the wide form is left unpadded and the narrow form gets 4
	 * spaces to reach 32. Releasing, Deleting and Reprinting are each padded to exactly 16
	 * characters. State9Text to State12Text repeat as State13Text to State16Text, and Release and
	 * Reprint share "OK per conferm.", so both copies need any wording change.
	 */
	private static final Object[][] overrideContents = {
		{"State0Text",                              "  Print  Valet   Versione  1.0  "},
		{"State1Text",                              "  Per stampare     premere OK   "},
		{"State1TextUnlicensed",                    "SollaVik moduleNessuna licenza "},
		{"State2Text",                              "Immettere codice ID, premere OK"},
		{"State2TextPartial",                       "   Codice  ID   "},
		{"State3Text",                              "  Att. Ricerca   proc. in corso "},
		{"State5Text",                              "Voce non valida    Premere OK   "},
		{"State6Text",                              "   0 processi     disponibili   "},
		{"State6aText",                             "   0 processi     in download   "},
		{"State7Text",                              "$composed text"},
	
		{"job",                                     "stampa"},
		{"jobs",                                    "stampe"},
		{"page",                                    "pag"},
		{"pages",                                   "pagg"},
		{"Release",                                 "OK per conferm."},
		{"Delete",                                  "Elimina"},
		{"Reprint",                                 "OK per conferm."},
		{"State8Text",                              "$composed text"},
		{"Releasing",                               "Stampa in corso "},
		{"Deleting",                                "Elimin. in corso"},
		{"Reprinting",                              "Rist. in corso  "},
		
		{"State9Text",                              "1 per stampare,   Menu per ...  "},
		{"State10Text",                             "2 per eliminare,  Menu per ...  "},
		{"State11Text",                             "3 per ristampare  Menu per ...  "},
		{"State12Text",                             "4 per mod. oper,  Menu per ...  "},
	
		{"State13Text",                             "1 per stampare,   Menu per ...  "},
		{"State14Text",                             "2 per eliminare,  Menu per ...  "},
		{"State15Text",                             "3 per ristampare  Menu per ...  "},
		{"State16Text",                             "4 per mod. oper,  Menu per ...  "},
		{"State17Text",                             "$composed text"},
	
		{"PrintedOK",                               "Stampa eseguita"},
		{"DeletedOK",                               "Proc. eliminato"},
		{"ReprintedOK",                             "Rist. eseguita"},
		{"State18Text",                             "$composed text"},
	
		{"InternalErrorCode",                       " Codice errore   interno:"},
	
		{"State20Text",                             "Immettere codice OPR Premere OK "},
		{"State20TextPartial",                      "   Codice OPR   "},
		{"State21Text",                             "Voce non valida   Premere OK    "},
		{"State22Text",                             "  Att. Ricerca  proc. in corso  "},
		{"State23Text",                             "$composed text"},
		{"State23TextPartial",                      " OK per selez.  "},
		{"Job",                                     "Stampa"},
		{"Time",                                    "Ora"},
		{"Date",                                    "Data"},
		{"Pages",                                   "Pagg."},
	
		//default stuff
		{"State24Text",                             "Per stamp. pr. 1 Per elim. pr. 2"},
		{"State25Text",                             "$composed text"},   
		{"State26Text",                             "$composed text"},   
		{"State27Text",                             "$composed text"},   
	
		//Language menu stuff
		{"State43Text",                             " 1  for English  Flag  for More "},
		{"State44Text",                             " 2 pour FrancaisDrapeau d'Autres"}, 
		{"State45Text",                             " 3  por Espanol Bandera para Mas"},
		{"State46Text",                             "4 - Nederlandse  Vlag voor Meer "},
		{"State47Text",                             "5 - Italiano    o di bandiera   "},
		{"State48Text",                             "6 - Deutsch oder Flagge fur mehr"},
		{"State49Text",                             "7 - Portugues     ou Bandiera   "},
	
		//Misc Stuff
		{"State90Text",                            "  Print  Valet   Versione  1.0  "},
        {"State90Partial",                         "Print  Valet 1.0"},
		{"State91Text",                            "  Print  Valet   Versione  1.0  "},
        {"State91Partial",                         "Print  Valet 1.0"},
		{"State92Text",                            "  Print  Valet   Versione  1.0  "},
        {"State92Partial",                         "Print  Valet 1.0"},
		{"State98Text",                            "  Print  Valet    e l'arresto   "},
		{"State99Text",                            "  Print  Valet  non in funzione "},
	
	
	};
}
