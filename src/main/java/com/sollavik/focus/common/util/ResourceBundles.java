/*
 * Loads the common error-message bundle for a locale and returns a message's text.
 */
package com.sollavik.focus.common.util;

import com.sollavik.focus.common.LocalizedMessage;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The error messages (common ErrMsgBundle) by locale.
 */
public class ResourceBundles {

	public static ResourceBundle getBundle(Locale locale) {
		return ResourceBundle.getBundle("com.sollavik.focus.common.ErrMsgBundle", locale);
	}

	/**
	 * The text of the message with the given key.
	 */
	public static String getString(String key, Locale locale) {
		// Each entry must be a LocalizedMessage. An absent key throws MissingResourceException,
		// and a value of another type throws ClassCastException.
		return ((LocalizedMessage) getBundle(locale).getObject(key)).getText();
	}
}
