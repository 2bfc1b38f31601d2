/*
 * Supplies the Dutch wording for the colour printer's prompts as key/value rows from one
 * overridden method, keyed the same way as the sibling bundles. Like the Italian bundle, it adds
 * State1TextUnlicensed and prefixes Banners.bannerNarrow with two spaces for State0Text. Banners
 * also supplies State50Text and State60Text. Many Dutch prompts use heavy abbreviations such as
 * "Zken nr opdrten.", and the code passes them through exactly as written.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Carries no state. The _nl suffix follows the ResourceBundle base-name-plus-language pattern for
 * locale variants.
 */
public class ColorPrinterUIStringsBundle_nl extends PropertiesResourceBundle
{
	
/**
 * Builds and returns a new key/text array on every call, so the Banners fields are read each time
 * rather than cached here.
 */
@Override
protected Object[][] getDefaultContents()
{
    // State3Text and State22Text hold different abbreviations of the same prompt, and State21Text
    // differs from State5Text in wording, so each key keeps its own value. "4=Nederlandse Vlag
    // voor... " has 13+5+8 characters plus one trailing space, making 27, the same length as the
    // other language-menu rows. State60TextPartialA to State60TextPartialC and State99Text are
    // Dutch wording here, and State1TextUnlicensed is the same literal pair as in the Italian
    // bundle.
    return new Object[][] {
	                        {"State0Text","  " + Banners.bannerNarrow },
	                        {"State1Text","OK om afdruk vrij te geven" },
	                        {"State1TextUnlicensed","Acme module" + "NO VALID LICENSE" },
	                        {"State2Text","ID-code inv. en OK drukken" },
	                        {"State2TextPartial","ID-code invoeren:" },
	                        {"State3Text","Zken nr opdrten. Wachten." },
	                        {"State5Text","Ongeldige invr. Druk op OK." },
	                        {"State6Text","0 opdrachten beschikbaar" },
	                        {"State6aText","Downloaden van opdrachten" },
	                        {"State7Text","$composed text" },
	                        {"job","job" },
	                        {"jobs","jobs" },
	                        {"page","pg" },
	                        {"pages","pgs" },
	                        {"Release","OK-bevestiging" },
	                        {"Delete","Verwijderen" },
	                        {"Reprint","OK-bevestiging" },
	                        {"State8Text","$composed text" },
	                        {"Releasing","Bezig met afdrukken" },
	                        {"Deleting","Bezig met verwijderen" },
	                        {"Reprinting","Bezig met opnieuw afdrukken" },
	                        {"State9Text","1 vr afdrukken of menu..." },
	                        {"State10Text","2 vr verwijderen of menu..." },
	                        {"State11Text","3 vr opnw afdr. of menu..." },
	                        {"State12Text","4 vr operator of menu..." },
	                        {"State13Text","1 vr afdrukken of menu..." },
	                        {"State14Text","2 vr verwijderen of menu..." },
	                        {"State15Text","3 vr opnw afdr. of menu..." },
	                        {"State16Text","4 vr operator of menu..." },
	                        {"State17Text","$composed text" },
	                        {"PrintedOK","Afgedrukt" },
	                        {"DeletedOK","Verwijderd" },
	                        {"ReprintedOK","Opnieuw afgedrukt" },
	                        {"State18Text","$composed text" },
	                        {"InternalErrorCode","Interne foutcode:" },
	                        {"State20Text","OPR-code inv en op OK dr." },
	                        {"State20TextPartial","OPR-code in:" },
	                        {"State21Text","Ongeldige invr. OK drukken." },
	                        {"State22Text","Zken nr opdr. Wachten." },
	                        {"State23Text","$composed text" },
	                        {"State23TextPartial","OK=sel. Job" },
	                        {"Job","Opdracht" },
	                        {"Time","Tijd" },
	                        {"Date","Datum" },
	                        {"Pages","Pg's" },
	                        {"State24Text","Afdr.ken: 1. Verwijderen: 2" },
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
	                        {"State60TextPartialA","License Valid" },
	                        {"State60TextPartialB","Geen licentie" },
	                        {"State60TextPartialC","Geen internet " },
	                        {"State99Text","Printvalet is gestopt" }  
	                      };
}
 
}
