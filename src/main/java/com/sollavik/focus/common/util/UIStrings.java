package com.sollavik.focus.common.util;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * The user interface texts of one component.
 */
public class UIStrings {
	protected final String component;
	protected final PropertiesResourceBundle bundle;

	protected UIStrings(String component, PropertiesResourceBundle bundle) {
		this.component = component;
		this.bundle = bundle;
	}

	/**
	 * Never returns null: a missing bundle or key yields a "not found" text naming it.
	 */
	public String getText(String name) {
		if (bundle == null)
			return "Component: '" + component + "' not found!";

		String s = bundle.getText(name);
		if (s == null)
			return "Text: '" + name + "' not found!";

		return s;
	}
}
