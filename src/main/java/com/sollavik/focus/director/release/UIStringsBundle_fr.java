/*
 * Supplies the French display texts for the release menu as one static table of key and text
 * pairs, which getDefaultContents returns to the PropertiesResourceBundle base class. Most full
 * state texts are 32 characters laid out as two 16-character halves, and each Partial entry
 * repeats the first half of its full text. State2TextPartial is "Entre  Code d'ID", and State2Text
 * runs straight on into "puis Pressez  OK" with no separating space. The language menu entries,
 * State43Text to State49Text, each name their option in that option's own language rather than in
 * French.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _fr suffix follows Java's bundle naming convention for a French locale. The class keeps no
 * instance state, so every instance yields the same texts.
 */
public class UIStringsBundle_fr extends PropertiesResourceBundle
{

// Locale specific overrides
	@Override
	protected Object[][] getDefaultContents(){
		// Hands back the static array itself rather than a copy. Every call sees the same rows,
		// and a change to any of them would show in all later lookups.
		return overrideContents;
	}

	/**
	 * Each row is a {key, text} pair of Strings. State3Text and State22Text hold the same
	 * searching message, and State5Text and State21Text hold the same invalid-entry message.
	 * State9Text to State12Text reappear unchanged as State13Text to State16Text, so a wording
	 * change belongs in both copies. Release and Reprint both read "OK - Confirmez", while Delete
	 * differs. InternalErrorCode is 22 characters. With the default code 108 it becomes 25, which
	 * is padded by 2 spaces to 27 or by 7 to 32. The lower-case "pages" maps to "pgs", and the
	 * capitalised "Pages" maps to "Pgs".
	 */
	private static final Object[][] overrideContents = {
		{"State0Text",                              "  Print  Valet    Version  1.0  "},
		{"State1Text",                              "Liberer  Imprime   Pressez OK   "},
		{"State1TextUnlicensed",                    "SollaVik module  AUCUN PERMIS  "},
		{"State2Text",                              "Entre  Code d'IDpuis Pressez  OK"},
		{"State2TextPartial",                       "Entre  Code d'ID"},
		{"State3Text",                              "Recherche  Tache  Attende  SVP  "},
		{"State5Text",                              "Entre Incorrecte   Pressez  OK  "},
		{"State6Text",                              "0 Taches  Existe   Maintenant   "},
		{"State6aText",                             "0 Taches -       Telechargeant  "},
		{"State7Text",                              "$composed text"},
	
		{"job",                                     "tirage"},
		{"jobs",                                    "tirages"},
		{"page",                                    "pg"},
		{"pages",                                   "pgs"},
		{"Release",                                 "OK - Confirmez"},
		{"Delete",                                  "Supprime"},
		{"Reprint",                                 "OK - Confirmez"},
		{"State8Text",                              "$composed text"},
		{"Releasing",                               "Imprimant"},
		{"Deleting",                                "Supprimant"},
		{"Reprinting",                              "Reimprimant"},
		
		{"State9Text",                              "  1 d'Imprimer   Menue d'Autres "},
		{"State10Text",                             " 2 de Supprimer  Menue d'Autres "},
		{"State11Text",                             "3 de Reimprimer  Menue d'Autres "},  
		{"State12Text",                             "4 Pour Operateur Menue d'Autres "},

		{"State13Text",                             "  1 d'Imprimer   Menue d'Autres "},
		{"State14Text",                             " 2 de Supprimer  Menue d'Autres "},
		{"State15Text",                             "3 de Reimprimer  Menue d'Autres "},  
		{"State16Text",                             "4 Pour Operateur Menue d'Autres "},
		{"State17Text",                             "$composed text"},
	
		{"PrintedOK",                               "Imprime"},
		{"DeletedOK",                               "Supprime"},
		{"ReprintedOK",                             "Reimprime"},
		{"State18Text",                             "$composed text"},
	
		{"InternalErrorCode",                       " Erreur Interne Code: "},
	
		{"State20Text",                             " Entre Code OPR    Pressez OK   "},
		{"State20TextPartial",                      " Entre Code OPR "},
		{"State21Text",                             "Entre Incorrecte   Pressez  OK  "},
		{"State22Text",                             "Recherche  Tache  Attende  SVP  "},
		{"State23Text",                             "$composed text"},
		{"State23TextPartial",                      "OK  Choisi Tache"},
		{"Job",                                     "Tache"},
		{"Time",                                    "Temp"},
		{"Date",                                    "Date"},
		{"Pages",                                   "Pgs"},
	
		//default stuff
		{"State24Text",                             "  1 d'Imprimer   2 de Supprimer "},  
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
		{"State90Text",                            "  Print  Valet    Version  1.0  "},
        {"State90Partial",                         "Print  Valet 1.0"},
		{"State91Text",                            "  Print  Valet    Version  1.0  "},
        {"State91Partial",                         "Print  Valet 1.0"},
		{"State92Text",                            "  Print  Valet    Version  1.0  "},
        {"State92Partial",                         "Print  Valet 1.0"},
		{"State98Text",                            "  Print  Valet      s'arrete    "},
		{"State99Text",                            "  Print  Valet    est Arretee   "},
	
	};
}
