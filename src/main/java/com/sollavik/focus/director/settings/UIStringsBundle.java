/*
 * Supplies no texts of its own; all come from the properties file.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The user interface texts of the settings dialog (component "DirectorSettings"), read from
 * UIStringsBundle.properties beside this class.
 */
public class UIStringsBundle extends PropertiesResourceBundle {

	/**
	 * An empty table, so no entry has a built-in fallback.
	 */
	protected Object[][] getDefaultContents() {
		return new Object[0][];
	}
}
