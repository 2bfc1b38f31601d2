/*
 * Opens a URL in the desktop's default browser through java.awt.Desktop; a missing browse action
 * and a malformed URL both surface as IOException.
 */
package com.sollavik.focus.tools.common.ui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens web pages in the desktop's default browser.
 */
public class BrowserLauncher {

	public static void openURL(String url) throws IOException {
		// Checked first because browse throws UnsupportedOperationException where the action is
		// missing.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("No browser available to open " + url);
		}
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
	}
}
