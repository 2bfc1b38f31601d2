/*
 * Supplies the default table of keypad display texts as key-value pairs; MenuState.localize asks
 * for this bundle's name with the context's locale whenever the context is not valet-ready, and
 * shows the key itself when the lookup fails. Full-screen texts such as State1Text are 32
 * characters made of two 16-character halves, " Print  Release " and "    Press OK    ", the same
 * shape ResultDisplayState builds in that mode, while the Partial entries are single 16-character
 * lines.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Defines only the table below; getText, the lookup that localize calls, comes from
 * PropertiesResourceBundle, and a MissingResourceException or NullPointerException from it is
 * caught in localize so the key text is displayed instead.
 */
public class UIStringsBundle extends PropertiesResourceBundle
{
	/**
	 * Builds a new array on every call, one {key, value} row per entry. The $composed text values
	 * stand for screens whose wording is put together in code; a key added here should also go
	 * into the locale variants such as UIStringsBundle_de and UIStringsBundle_en so that each
	 * locale has it.
	 */
	@Override
	protected Object[][] getDefaultContents() 
	{
        // For example, in idle mode with menu index 3 and page index 5, ResultDisplayState looks
        // up PrintedOK, jobs and pages: "Printed" gets (16 - 7) / 2 = 4 leading spaces and 5
        // trailing ones to fill the top line, and "3 jobs 5 pgs" (12 characters) gets 4 spaces to
        // fill the bottom one. With one job and one page the words become "job" and "pg"; a page
        // index of 0 prints X in place of the number.
        return new Object[][] 
        {
			// Display Strings
			{"State0Text",      "  Print  Valet    Version  1.0  "},                 // Message State 0
			{"State1Text",      " Print  Release     Press OK    "},                 // Message State 1
			{"State1TextUnlicensed", "ExampleCo moduleNO VALID LICENSE"},             // Message State 1
			{"State2Text",      " Enter  ID Code  then  Press OK "},                  // Message State 2			
			{"State2TextPartial",   " Enter  ID Code "},                              // Message State 2	        
			{"State3Text",      "Looking for Jobs  Please  Wait  "},                  // Message State 3
			{"State5Text",      " Invalid  Entry     Press OK    "},                  // Message State 5
			{"State6Text",      "0 Jobs Currently    Available   "},                  // Message State 6
			{"State6aText",     "0 Jobs-CurrentlyDownloading Jobs"},                  // Message State 6a
			{"State7Text",      "$composed text"},                                    // Message State 7

			{ "job",            "job"},
			{ "jobs",           "jobs"},
			{ "page",           "pg"},
			{ "pages",          "pgs"},
			{ "Release",        "OK to Confirm"},
			{ "Delete",         "Delete"},
			{ "Reprint",       	"OK to Confirm"},
			
			{"State8Text",      "$composed text"},                                    // Message State 8
			{"Releasing",       "Printing"},
			{"Deleting",        "Deleting"},
			{"Reprinting",      "Reprinting"},
			{"State9Text",      "Press 1 to Print Menu  for More "},                  // Message State 9
			{"State10Text",     " Press 2 Delete  Menu  for More "},                  // Message State 10
			{"State11Text",     "Press 3 Reprint  Menu  for More "},                  // Message State 11
			
			{"State12Text",     "Press 4 Operator Menu  for More "},                  // Message State 12
			{"State13Text",     "Press 1 to Print Menu  for More "},                  // Message State 13
			{"State14Text",     " Press 2 Delete  Menu  for More "},                  // Message State 14
			{"State15Text",     "Press 3 Reprint  Menu  for More "},                  // Message State 15			
			{"State16Text",     "Press 4 Operator Menu  for More "},                  // Message State 16
			{"State17Text",     "$composed text"},                                    // Message State 17 composed
			{"PrintedOK",       "Printed"},
			{"DeletedOK",       "Deleted"},
			{"ReprintedOK",     "Reprinted"},
			{"State18Text",     "$composed text"},                                    // Message State 18 composed
			{"InternalErrorCode", " Internal Error Code: "},
			{"State20Text",     " Enter OPR Code     Press OK    "},                  // Message State 20
			{"State20TextPartial",   " Enter OPR Code "},                             // Message State 20
			{"State21Text",     " Invalid  Entry     Press OK    "},                  // Message State 21
			{"State22Text",     "Looking for Jobs  Please  Wait  "},                  // Message State 22			
			{"State23Text",     "$composed text"},                                    // Message State 23
			{"State23TextPartial",  "OK to Select Job"},                              // Message State 23
			
			{ "Job",            "Job"},
			{ "Time",           "Time"},
			{ "Date",           "Date"},
			{ "Pages",          "Pgs"},
			{"State24Text",     " Print  Press 1  Delete Press 2 "},                  // Message State 24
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
			{"State98Text",     "  Print  Valet    is Stopping   "},                  // Message State 98
			{"State99Text",     "  Print  Valet     is Stopped   "},                  // Message State 99
        };
    }	
}
