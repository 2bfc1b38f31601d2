/*
 * Builds the link from the configured registration URL, falling back to the setting's default,
 * then adds the current locale's toString value as the userLang query parameter and passes it to
 * UIUtilities.openURL.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the hub's printer registration page in the user's language.
 */
final class HelpLinkAction implements ActionListener {

	final PrinterListTab tab;

	HelpLinkAction(PrinterListTab tab) {
		this.tab = tab;
	}

	public void actionPerformed(ActionEvent event) {
		String url = (String) ConfigSettings.registerPrinterUrl.defaultValue;
		// Any failure while reading the configuration, Throwable included, keeps the default
		// assigned just above.
		try {
			url = Config.getService().getString(ConfigSettings.registerPrinterUrl);
		} catch (Throwable t) {
		}
		UIUtilities.openURL(url + "?userLang=" + AppContext.getLocale().toString());
	}
}
