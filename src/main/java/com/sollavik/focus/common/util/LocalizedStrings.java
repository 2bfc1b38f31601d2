/*
 * Finds the localized UI text of a named application component. bundleFor maps each of six
 * component names to its properties bundle class and loads it for a locale, returning null instead
 * of throwing. lookupText builds the component's strings first. When that bundle exists but lacks
 * the key, it scans every registered component's bundle in list order and returns the first hit.
 */
package com.sollavik.focus.common.util;

import com.sollavik.focus.common.PropertiesResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Maps component names to their resource bundles and looks up UI text with a visible placeholder
 * on failure.
 */
public class LocalizedStrings extends UIStrings {
	/**
	 * The search order of lookupText's fallback: the first bundle holding the key wins, so a key
	 * defined in two components resolves to the earlier one here. A component added to bundleFor
	 * must also be added here to take part in the fallback.
	 */
	private static final List<String> componentNames = new ArrayList<String>(); 

	static {
		componentNames.add("DirectorSettings");
		componentNames.add("DirectorServiceControl");
		componentNames.add("QueueMonitor");
		componentNames.add("ListenerSettings");
		componentNames.add("ListenerServiceControl");
		componentNames.add("Common");
	}	
	
	/**
	 * The strings of one component in the given locale.
	 */
	public LocalizedStrings(String component, Locale l) {
		// bundleFor runs before the superclass constructor, so a null bundle (unknown component or
		// missing bundle class) is handed to UIStrings as it is.
		super(component, bundleFor(component, l));
	}
	
	/**
	 * Never returns null. A text that the component's bundle lacks is looked for in the other
	 * components' bundles (the common texts asked for by AppContext.shutdown sit with the control
	 * window's). A missing component or key yields a readable "not found" message, so the gap shows
	 * up in the UI instead of causing a null error.
	 */
	public static String lookupText(String name, String component, Locale l) {
		LocalizedStrings strings = new LocalizedStrings(component, l);
		// The fallback runs only when the component's own bundle loaded; with no bundle the call
		// goes straight to getText below.
		if (strings.bundle != null && strings.bundle.getText(name) == null) {
			for (String other : componentNames) {
				PropertiesResourceBundle bundle = bundleFor(other, l);
				if (bundle != null && bundle.getText(name) != null)
					return bundle.getText(name);
			}
		}
		return strings.getText(name);
	}
	
	/**
	 * Returns null for any name not matched below, including a null component, because the literal
	 * is always the receiver of equals(), and for a component whose bundle class is absent.
	 */
	public static PropertiesResourceBundle bundleFor(String component, Locale l) {
		String bundleName = null;
		if ("DirectorSettings".equals(component)) {
			bundleName = "com.sollavik.focus.director.settings.UIStringsBundle";
		} else if ("DirectorServiceControl".equals(component)) {
			bundleName = "com.sollavik.focus.director.servicecontrol.UIStringsBundle";
		} else if ("QueueMonitor".equals(component)) {
			bundleName = "com.sollavik.focus.director.queuemonitor.UIStringsBundle";
		} else if ("ListenerSettings".equals(component)) {
			bundleName = "com.sollavik.focus.listener.settings.UIStringsBundle";
		} else if ("ListenerServiceControl".equals(component)) {
			bundleName = "com.sollavik.focus.listener.servicecontrol.UIStringsBundle";
		} else if ("Common".equals(component)) {
			bundleName = "com.sollavik.focus.common.UIStringsBundle";
		}
		// An unknown name returns before any loading is tried.
		if (bundleName == null)
			return null;
		try {
			return (PropertiesResourceBundle)PropertiesResourceBundle.getBundle(bundleName, l);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
