/*
 * Supplies the Spanish wording for the colour printer's prompts as a table of key/value rows,
 * built by the single overridden getDefaultContents method. The keys are the ones used in the
 * other language bundles beside it, so looking up a key such as State5Text gets the Spanish text
 * from here. Most values are literals. Two values come from the Banners class.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Declares no fields of its own, so all of its content comes from getDefaultContents. The _es
 * suffix follows the base-name-plus-language pattern that ResourceBundle uses to pick a locale
 * variant.
 */
public class ColorPrinterUIStringsBundle_es extends PropertiesResourceBundle
{
	
/**
 * Builds a new two-column array on each call. Column 0 is the lookup key and column 1 is its text.
 * State50Text and State60Text hold whatever Banners.bannerNarrow and Banners.productName contain
 * when the array is built.
 */
@Override
protected Object[][] getDefaultContents()
{
    // Many prompts are exactly 27 characters long. For example, State5Text is 6+10+8+3 (Codigo, "
    // Invalido,", Presione, " OK"). The seven language-menu rows, State43Text to State49Text, are
    // the same as in the other bundles, and each is padded with trailing spaces to 27 characters.
    // For example, "1=English. Flag for more." is 25 characters plus two spaces. Rows whose value
    // is the literal $composed text carry that same marker in every language.
    return new Object[][] {
			    			{ "State0Text","Print Valet Version 1.5" },
			    			{ "State1Text","Imprimir, Presione OK" },
			    			{ "State2Text","Entre Codigo ID Presione OK" },
			    			{ "State2TextPartial","Entre  Codigo ID " },
			    			{ "State3Text","Busca Tareas, Espera..." },
			    			{ "State5Text","Codigo Invalido,Presione OK" },
			    			{ "State6Text","0 Tareas Listo  Actualmente" },
			    			{ "State6aText","0 Tareas Listo-Descargando  " },
			    			{ "State7Text","$composed text" },
			    			{ "job","trabajo" },
			    			{ "jobs","trabajos" },
			    			{ "page","p." },
			    			{ "pages","pp." },
			    			{ "Release","OK-Confirme" },
			    			{ "Delete","Suprima" },
			    			{ "Reprint","OK-Confirme" },
			    			{ "State8Text","$composed text" },
			    			{ "Releasing","Impresion" },
			    			{ "Deleting","El Suprimir" },
			    			{ "Reprinting","Reimpresion" },
			    			{ "State9Text","1 a Imprimir, Menu por Mas" },
			    			{ "State10Text","2 a Suprimir, Menu por Mas" },
			    			{ "State11Text","3 a Reimprimir,Menu por Mas" },
			    			{ "State12Text","4 Por Operario,Menu por Mas" },
			    			{ "State13Text","1 a Imprimir, Menu por Mas" },
			    			{ "State14Text","2 a Suprimir, Menu por Mas" },
			    			{ "State15Text","3 a Reimprimir,Menu por Mas" },
			    			{ "State16Text","4 Por Operario,Menu por Mas" },
			    			{ "State17Text","$composed text" },
			    			{ "PrintedOK","Impreso" },
			    			{ "DeletedOK","Suprimido" },
			    			{ "ReprintedOK","Reimpreso" },
			    			{ "State18Text","$composed text" },
			    			{ "InternalErrorCode","Error Interno Codigo: " },
			    			{ "State20Text","Entre Codigo OPR,PresioneOK" },
			    			{ "State20TextPartial","Entre Codigo OPR " },
			    			{ "State21Text","Codigo Invalido Presione OK" },
			    			{ "State22Text","Busca Tareas, Espera..." },
			    			{ "State23Text","$composed text" },
			    			{ "State23TextPartial","OK Selecto Tarea" },
			    			{ "Job","Tarea" },
			    			{ "Time","Tiempo" },
			    			{ "Date","Fecha" },
			    			{ "Pages","Pgs" },
			    			{ "State24Text","1 a Imprimir,2 a Suprimir" },
			    			{ "State25Text","$composed text" },
			    			{ "State26Text","$composed text" },
			    			{ "State27Text","$composed text" },
			    			{ "State43Text","1=English. Flag for more.  " }, // English
			    			{ "State44Text","2=Francais.Ou drapeau.     " }, // French
			    			{ "State45Text","3=Espanol. Bandera para Mas" }, // Spanish
			    			{ "State46Text","4=Nederlandse Vlag voor... " }, // Dutch
			    			{ "State47Text","5=Italiano o di bandiera   " }, // Italian
			    			{ "State48Text","6=Deutsch Flagge fur mehr  " }, // German
			    			{ "State49Text","7=Portugues - ou Bandiera  " }, // Portuguese
			    			{ "State50Text", Banners.bannerNarrow },
			    			{ "State60Text",Banners.productName },
			    			{ "State60TextPartialA","LicenseValid" },
			    			{ "State60TextPartialB","No License" },
			    			{ "State60TextPartialC","Internet Down" },
			    			{ "State99Text","Print Valet ha parado" }
	                  };
}
 
}
