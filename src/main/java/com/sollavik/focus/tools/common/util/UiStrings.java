package com.sollavik.focus.tools.common.util;

import com.sollavik.focus.tools.common.PropertyFileBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Maps component names to their resource bundles and looks up UI text with a visible placeholder
 * on failure.
 */
public class UiStrings {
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
	 * Never returns null. A missing component or key yields a readable "not found" message, so the
	 * gap shows up in the UI instead of causing a null error.
	 */
	public static String getText(String name, String component, Locale l) {
		PropertyFileBundle bundle = bundleFor(component, l);
		if (bundle == null)
			return "Component: '" + component + "' not found!";
		
		String s = bundle.getText(name);
		if (s == null)
			return "Text: '" + name + "' not found!";
		
		return s;
	}
	
	/**
	 * Returns null for any name not matched below, including a null component, because the literal
	 * is always the receiver of equals().
	 */
	public static PropertyFileBundle bundleFor(String component, Locale l) {
		PropertyFileBundle bundle = null;
		if ("DirectorSettings".equals(component)) {
			bundle = (PropertyFileBundle)PropertyFileBundle.getBundle("com.sollavik.focus.director.settings.UIStringsBundle", l);
		} else if ("DirectorServiceControl".equals(component)) {
			bundle = (PropertyFileBundle)PropertyFileBundle.getBundle("com.sollavik.focus.director.servicecontrol.UIStringsBundle", l);
		} else if ("QueueMonitor".equals(component)) {
			bundle = (PropertyFileBundle)PropertyFileBundle.getBundle("com.sollavik.focus.director.queuemonitor.UIStringsBundle", l);
		} else if ("ListenerSettings".equals(component)) {
			bundle = (PropertyFileBundle)PropertyFileBundle.getBundle("com.sollavik.focus.listener.settings.UIStringsBundle", l);
		} else if ("ListenerServiceControl".equals(component)) {
			bundle = (PropertyFileBundle)PropertyFileBundle.getBundle("com.sollavik.focus.listener.servicecontrol.UIStringsBundle", l);
		} else if ("Common".equals(component)) {
			bundle = (PropertyFileBundle)PropertyFileBundle.getBundle("com.sollavik.focus.tools.common.UIStringsBundle", l);
		}
		return bundle;
	}
}
