/*
 * Supplies the French wording for the colour printer's prompts as key/value rows returned from one
 * overridden method, using the same keys as the sibling language bundles. The values include
 * accented letters and a typographic apostrophe, and the rest are plain literals. State50Text and
 * State60Text are the exceptions, since they take their values from fields of Banners.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Carries no state. The _fr suffix follows the ResourceBundle base-name-plus-language pattern for
 * picking a locale variant.
 */
public class ColorPrinterUIStringsBundle_fr extends PropertiesResourceBundle
{
/**
 * Returns a freshly built array of key/text pairs on each call, so the two Banners fields are read
 * again each time.
 */
@Override
protected Object[][] getDefaultContents()
{
    // é, à, ê and ’ are non-ASCII characters, so the compiler must read this source file in the
    // encoding it was saved in, or those letters will come out garbled. State9Text to State12Text
    // repeat as State13Text to State16Text, and Release and Reprint have the same text, yet each
    // is a separate key. The lowercase keys job, jobs, page and pages are distinct from Job and
    // Pages because string keys compare case-sensitively.
    return new Object[][] { 
					        {"State0Text"," Print Valet Version  1.5 "},
						    {"State1Text","Choisissez OK à imprimer.   "},
						    {"State2Text","Entrez le code d'ID.Puis OK"},
						    {"State2TextPartial","Entrez le Code d’ID "},
						    {"State3Text","Cherchant des taches..."},
						    {"State5Text","Code incorrecte. Pressez OK"},
						    {"State6Text","0 Tirages existent.   "},
						    {"State6aText","0 Tirages telechargeant."},
						    {"State7Text","$composed text"},
						    {"job","tirage"},
						    {"jobs","tirages"},
						    {"page","page"},
						    {"pages","pgs"},
						    {"Release","OK-Confirmer"},
						    {"Delete","Supprimer"},
						    {"Reprint","OK-Confirmer"},
						    {"State8Text","$composed text"},
						    {"Releasing","Imprimant"},
						    {"Deleting","Supprimant"},
						    {"Reprinting","Reimprimant"},
						    {"State9Text","1 pour imprimer ou Menu."},
						    {"State10Text","2 pour supprimer ou Menu. "},
						    {"State11Text","3 pour reimprimer ou Menu. "},
						    {"State12Text","4 pour opérateur ou Menu. "},
						    {"State13Text","1 pour imprimer ou Menu. "},
						    {"State14Text","2 pour supprimer ou Menu. "},
						    {"State15Text","3 pour reimprimer ou Menu. "},
						    {"State16Text","4 pour opérateur ou Menu. "},
						    {"State17Text","$composed text"},
						    {"PrintedOK","Imprimé"},
						    {"DeletedOK","Supprimé"},
						    {"ReprintedOK","Reimprimé"},
						    {"State18Text","$composed text"},
						    {"InternalErrorCode","Code d’erreur interne: "},
						    {"State20Text","Entrez code OPR. Pressez OK"},
						    {"State20TextPartial","Entrez Code OPR "},
						    {"State21Text","Code incorrecte. Pressez OK"},
						    {"State22Text","Cherchant des taches...   "},
						    {"State23Text","$composed text"},
						    {"State23TextPartial","OK à imprimer."},
						    {"Job","Tache"},
						    {"Time","Temp"},
						    {"Date","Date"},
						    {"Pages","Pgs"},
						    {"State24Text","1 = imprimer  2 = supprimer"},
						    {"State25Text","$composed text"},
						    {"State26Text","$composed text"},
						    {"State27Text","$composed text"},
						    {"State43Text","1=English. Flag for more.  " }, // English
			                {"State44Text","2=Francais.Ou drapeau.     " }, // French
			                {"State45Text","3=Espanol. Bandera para Mas" }, // Spanish
			                {"State46Text","4=Nederlandse Vlag voor... " }, // Dutch
			                {"State47Text","5=Italiano o di bandiera   " }, // Italian
			                {"State48Text","6=Deutsch Flagge fur mehr  " }, // German
			                {"State49Text","7=Portugues - ou Bandiera  " }, // Portuguese
			                { "State50Text", Banners.bannerNarrow },
			                { "State60Text",Banners.productName },
			                {"State60TextPartialA","LicenseValid" },
			                {"State60TextPartialB","No License" },
			                {"State60TextPartialC","Internet Down" },
						    {"State99Text","PrintValet c'est arêté."}  };
}
 
}
