/*
 * Supplies the display texts for the Portuguese locale as a static table of key and text pairs,
 * which getDefaultContents returns to the PropertiesResourceBundle base class. The rows use the
 * same keys as the other locale tables: numbered menu states, the lower-case count words job,
 * jobs, page and pages, and the capitalised column words Job, Time, Date and Pages. Several states
 * hold the literal "$composed text". A language menu, State43Text to State49Text, names each
 * option in its own language. State6aText fills both 16-character halves completely, so its two
 * parts abut with no space.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _pt suffix follows Java's bundle naming convention for a Portuguese locale. Apart from the
 * static table the class has no fields, so every instance gives the same texts.
 */
public class UIStringsBundle_pt extends PropertiesResourceBundle
{

// Locale specific overrides
	@Override
	protected Object[][] getDefaultContents(){
		// Returns the static array itself rather than a copy. Final fixes only the reference, so
		// editing a row through this result would change the text for every later lookup in this
		// bundle. State9Text to State12Text repeat unchanged as State13Text to State16Text.
		// State3Text matches State22Text, and State5Text matches State21Text, so a wording change
		// must be made in both places.
		return overrideContents;
	}

	/**
	 * Texts fill 32 characters as two 16-character halves. State2Text " Enter  ID Code  then
	 * Press OK " begins with State2TextPartial. State20Text begins with State20TextPartial " Enter
	 * OPR Code ". State1TextUnlicensed joins "SollaVik module" and "NO VALID LICENSE" with no
	 * space between the halves. Release and Reprint share "OK to Confirm". InternalErrorCode "
	 * Internal Error Code: " is 22 characters. With "108" appended it becomes 25, which is padded
	 * by 2 spaces to 27 or by 7 to 32.
	 */
	private static final Object[][] overrideContents = {
		{"State0Text",                              "  Print  Valet    Version  1.0  "},
		{"State1Text",                              "Impressao  Impre  Pressione OK  "},
		{"State1TextUnlicensed",                    "SollaVik moduleNO VALID LICENSE"},
		{"State2Text",                              " Enter  ID Code  then  Press OK "},
		{"State2TextPartial",                       " Enter  ID Code "},
		{"State3Text",                              "Looking for Jobs  Please  Wait  "},
		{"State5Text",                              " Invalid  Entry     Press OK    "},
		{"State6Text",                              "0 Jobs Currently    Available   "},
		{"State6aText",                             "0 Jobs-CurrentlyDownloading Jobs"},
		{"State7Text",                              "$composed text"},
	
		{"job",                                     "job"},
		{"jobs",                                    "jobs"},
		{"page",                                    "pg"},
		{"pages",                                   "pgs"},
		{"Release",                                 "OK to Confirm"},
		{"Delete",                                  "Delete"},
		{"Reprint",                                 "OK to Confirm"},
		{"State8Text",                              "$composed text"},
		{"Releasing",                               "Printing"},
		{"Deleting",                                "Deleting"},
		{"Reprinting",                              "Reprinting"},
		
		{"State9Text",                              "Press 1 to Print Menu  for More "},
		{"State10Text",                             " Press 2 Delete  Menu  for More "},
		{"State11Text",                             "Press 3 Reprint  Menu  for More "},      
		{"State12Text",                             "Press 4 Operator Menu  for More "},

		{"State13Text",                             "Press 1 to Print Menu  for More "},
		{"State14Text",                             " Press 2 Delete  Menu  for More "},
		{"State15Text",                             "Press 3 Reprint  Menu  for More "},      
		{"State16Text",                             "Press 4 Operator Menu  for More "},
		{"State17Text",                             "$composed text"},
	
		{"PrintedOK",                               "Printed"},
		{"DeletedOK",                               "Deleted"},
		{"ReprintedOK",                             "Reprinted"},
		{"State18Text",                             "$composed text"},
	
		{"InternalErrorCode",                       " Internal Error Code: "},
	
		{"State20Text",                             " Enter OPR Code     Press OK    "},
		{"State20TextPartial",                      " Enter OPR Code "},
		{"State21Text",                             " Invalid  Entry     Press OK    "},
		{"State22Text",                             "Looking for Jobs  Please  Wait  "},
		{"State23Text",                             "$composed text"},
		{"State23TextPartial",                      "OK to Select Job"},
		{"Job",                                     "Job"},
		{"Time",                                    "Time"},
		{"Date",                                    "Date"},
		{"Pages",                                   "Pgs"},
	
		//default stuff
		{"State24Text",                             " Print  Press 1  Delete Press 2 "},       
		{"State25Text",                             "$composed text"},    
		{"State26Text",                             "$composed text"},    
		{"State27Text",                             "$composed text"},    
	
		//Language menu stuff
		{"State43Text",                             " 1  for English  Flag  for More "},
		{"State44Text",                             " 2 pour FrancaisDrapeau d'Autres"}, 
		{"State45Text",                             " 3  por Espanol Bandera para Mas"},
		{"State46Text",                             "4 - Nederlands   Vlag voor Meer "},
		{"State47Text",                             "5 - Italiano    o di bandiera   "},
		{"State48Text",                             "6 - Deutsch oder Flagge fur mehr"},
		{"State49Text",                             "7 - Portugues     ou Bandiera   "},
	
		//Misc Stuff
		{"State90Text",                            "  Print  Valet    Version  1.0  "},
        {"State90Partial",                         "Print  Valet 1.0"},
		{"State91Text",                            "  Print  Valet    Version  1.0  "},
        {"State91Partial",                         "Print  Valet 1.0"},
		{"State92Text",                            "  Print  Valet    Version  1.0  "},
        {"State92Partial",                         "Print  Valet 1.0"},
		{"State98Text",                            "  Print  Valet    is Stopping   "},
		{"State99Text",                            "  Print  Valet     is Stopped   "},
	
	};
}
