/*
 * Supplies the Spanish display texts for the release menu as a fixed table of key and text pairs,
 * which getDefaultContents hands to the PropertiesResourceBundle base class. Most full state texts
 * fill 32 characters as two 16-character halves. Each Partial key holds only the first half of its
 * full text: "Entre  Codigo ID" opens State2Text, and "Entre Codigo OPR" opens State20Text.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The _es suffix follows Java's bundle naming convention for a Spanish locale.
 */
public class UIStringsBundle_es extends PropertiesResourceBundle
{

// Locale specific overrides
	@Override
	protected Object[][] getDefaultContents(){
		// Returns the shared static array itself, not a copy, so a change to any of its rows would
		// affect every later lookup.
		return overrideContents;
	}

	/**
	 * Several state keys hold the literal "$composed text" instead of a display string. State9Text
	 * to State12Text are repeated unchanged as State13Text to State16Text, and Release and Reprint
	 * share "OK - Confirmar", so a wording change needs both copies. InternalErrorCode is 24
	 * characters. With the default code 108 appended it reaches 27, so the wide form gets no
	 * padding and the narrow form gets 5 spaces.
	 */
	private static final Object[][] overrideContents = {
		{"State0Text","  Print  Valet    Version  1.0  "},	
		{"State1Text","Liberar Impresos  Presione  OK  "},	
		{"State1TextUnlicensed","Modulo SollaVikNINGUNA LICENCIA"},	
		{"State2Text","Entre  Codigo ID  Presione  OK  "},
		{"State2TextPartial","Entre  Codigo ID"},
		{"State3Text","  Busca Tareas  Espera Por Favor"},
		{"State5Text","Entrada Invalido  Presione  OK  "},
		{"State6Text","0  Tareas  Listo   Actualmente  "},
		{"State6aText","0 Tareas Listo -   Descargando  "},
		{"State7Text","$composed text"},
	
		{"job","tarea"},
		{"jobs","tareas"},
		{"page","pg"},
		{"pages","pg"},
		{"Release","OK - Confirmar"},
		{"Delete","Suprimir"},
		{"Reprint","OK - Confirmar"},
		{"State8Text","$composed text"},
		{"Releasing","Impresion"},
		{"Deleting","El Suprimir"},
		{"Reprinting","Reimpresion"},
	
		{"State9Text","  1 a Imprimir    Menu por Mas  "},
		{"State10Text","  2 a Suprimir    Menu por Mas  "},
		{"State11Text"," 3 a Reimprimir   Menu por Mas  "},       
		{"State12Text"," 4 Por Operario   Menu por Mas  "},    
	
		{"State13Text","  1 a Imprimir    Menu por Mas  "},
		{"State14Text","  2 a Suprimir    Menu por Mas  "},
		{"State15Text"," 3 a Reimprimir   Menu por Mas  "},       
		{"State16Text"," 4 Por Operario   Menu por Mas  "},    
		{"State17Text","$composed text"},
	
		{"PrintedOK","Impreso"},
		{"DeletedOK","Suprimido"},
		{"ReprintedOK","Reimpreso"},
		{"State18Text","$composed text"},
	
		{"InternalErrorCode"," Error  Interno Codigo: "},
	
		{"State20Text","Entre Codigo OPR  Presione  OK  "},
		{"State20TextPartial","Entre Codigo OPR"},
		{"State21Text","Entrada Invalido  Presione  OK  "},
		{"State22Text","  Busca Tareas  Espera Por Favor"},
		{"State23Text","$composed text"},
		{"State23TextPartial","OK Selecto Tarea"},
		{"Job","Tarea"},
		{"Time","Tiempo"},
		{"Date","Fecha"},
		{"Pages","Pgs"},
	
		//default stuff
		{"State24Text","  1 a Imprimir    2 a Suprimir  "},       
		{"State25Text","$composed text"},    
		{"State26Text","$composed text"},    
		{"State27Text","$composed text"},    
	
		//Language menu stuff
		{"State43Text"," 1  for English  Flag  for More "},
		{"State44Text"," 2 pour FrancaisDrapeau d'Autres"},
		{"State45Text"," 3  por Espanol Bandera para Mas"},
		{"State46Text","4 - Nederlandse  Vlag voor Meer "},
		{"State47Text","5 - Italiano    o di bandiera   "},
		{"State48Text","6 - Deutsch oder Flagge fur mehr"},
		{"State49Text","7 - Portugues     ou Bandiera   "},
	
		//Misc Stuff
		{"State90Text", "  Print  Valet    Version  1.0  "},
		{"State90Partial","Print  Valet 1.0"},
		{"State91Text", "  Print  Valet    Version  1.0  "},
		{"State91Partial","Print  Valet 1.0"},
		{"State92Text", "  Print  Valet    Version  1.0  "},
		{"State92Partial","Print  Valet 1.0"},
		{"State98Text","  Print  Valet   esta detenido  "},
		{"State99Text","  Print  Valet     se detiene   "},
	
	
	};
}
