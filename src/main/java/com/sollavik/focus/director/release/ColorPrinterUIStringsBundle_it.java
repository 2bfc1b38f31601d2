/*
 * Supplies the Italian wording for the colour printer's prompts as key/value rows from one
 * overridden method, with keys shared with the other language bundles. Unlike the Spanish, French
 * and Portuguese bundles, it also defines State1TextUnlicensed. It builds State0Text from
 * Banners.bannerNarrow instead of a literal. Banners also supplies State50Text and State60Text, so
 * three values depend on that class. The remaining rows are fixed Italian text, except for the
 * shared language-menu rows and the $composed text markers.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Holds no fields, so its whole content is what getDefaultContents returns. The _it suffix follows
 * the ResourceBundle base-name-plus-language pattern for choosing a locale variant.
 */
public class ColorPrinterUIStringsBundle_it extends PropertiesResourceBundle
{
/**
 * Creates the array anew on each call. Each inner pair is the key followed by its text. If
 * Banners.bannerNarrow held null, string concatenation would make State0Text the two spaces
 * followed by "null". By contrast, State50Text would hold null itself, because it stores the field
 * directly rather than concatenating it.
 */
@Override
protected Object[][] getDefaultContents()
{
    // State1TextUnlicensed joins two string literals with +, which the compiler folds into one
    // constant. State0Text is Banners.bannerNarrow with two leading spaces, so it is two
    // characters longer than State50Text. The language-menu rows State43Text to State49Text match
    // the other bundles and are each padded with spaces to 27 characters, as in "2=Francais.Ou
    // drapeau." at 22 characters plus five spaces. Only State60TextPartialA and
    // State60TextPartialB are Italian here, while State60TextPartialC is the same text as in the
    // other bundles.
    return new Object[][] {
	                        {"State0Text","  " + Banners.bannerNarrow },
	                        {"State1Text","Per stampare, premere OK" },
	                        {"State1TextUnlicensed","Acme module" + "NO VALID LICENSE" },
	                        {"State2Text","Imm. cod. ID, premere OK" },
	                        {"State2TextPartial","Immettere codice ID:" },
	                        {"State3Text","Att. Ricerca proc. in corso" },
	                        {"State5Text","Voce non valida, premere OK" },
	                        {"State6Text","0 processi disponibili" },
	                        {"State6aText","processi in download" },
	                        {"State7Text","$composed text" },
	                        {"job","stampa" },
	                        {"jobs","stampae" },
	                        {"page","pag" },
	                        {"pages","pagg." },
	                        {"Release","OK-confermare" },
	                        {"Delete","Elimina" },
	                        {"Reprint","OK-confermare" },
	                        {"State8Text","$composed text" },
	                        {"Releasing","Stampa in corso" },
	                        {"Deleting","Eliminazione in corso" },
	                        {"Reprinting","Ristampa in corso" },
	                        {"State9Text","1 per stamp. o Menu ..." },
	                        {"State10Text","2 per eliminare o Menu ..." },
	                        {"State11Text","3 per ristamp. o Menu ..." },
	                        {"State12Text","4 per mod. oper. o Menu ..." },
	                        {"State13Text","1 per stamp. o Menu ..." },
	                        {"State14Text","2 per eliminare o Menu ..." },
	                        {"State15Text","3 per ristamp. o Menu ..." },
	                        {"State16Text","4 per mod. oper. o Menu ..." },
	                        {"State17Text","$composed text" },
	                        {"PrintedOK","Stampa eseguita" },
	                        {"DeletedOK","Processo eliminato" },
	                        {"ReprintedOK","Ristampa eseguita" },
	                        {"State18Text","$composed text" },
	                        {"InternalErrorCode","Codice errore interno:" },
	                        {"State20Text","Imm. cod. OPR, premere OK" },
	                        {"State20TextPartial","Immettere codice OPR:" },
	                        {"State21Text","Voce non valida, premere OK" },
	                        {"State22Text","Att. Ricerca proc. in corso" },
	                        {"State23Text","$composed text" },
	                        {"State23TextPartial","OK=sel. Stampa" },
	                        {"Job","Processo" },
	                        {"Time","Ora" },
	                        {"Date","Data" },
	                        {"Pages","Pagg." },
	                        {"State24Text","Stampare: 1 Eliminare: 2" },
	                        {"State25Text","$composed text" },
	                        {"State26Text","$composed text" },
	                        {"State27Text","$composed text" },
	                        {"State43Text","1=English. Flag for more.  " }, // English
	                        {"State44Text","2=Francais.Ou drapeau.     " }, // French
	                        {"State45Text","3=Espanol. Bandera para Mas" }, // Spanish
	                        {"State46Text","4=Nederlandse Vlag voor... " }, // Dutch
	                        {"State47Text","5=Italiano o di bandiera   " }, // Italian
	                        {"State48Text","6=Deutsch Flagge fur mehr  " }, // German
	                        {"State49Text","7=Portugues - ou Bandiera  " }, // Portuguese
	                        { "State50Text", Banners.bannerNarrow },
	                        { "State60Text",Banners.productName },
	                        {"State60TextPartialA","Licenzavalida" },
	                        {"State60TextPartialB","No licenza" },
	                        {"State60TextPartialC","Internet Down" },
	                        {"State99Text","Print Valet non in funzione" } 
	                      };
}
 
}
