/*
 * Opens the dialog's geo-location URL in a browser, but only when the geo-location field holds
 * text; an empty field does nothing.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.tools.common.ui.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class PrinterDetailsGeoLocationActionListener implements ActionListener {
	
	final PrinterDetailsDialog dialog;
	
	PrinterDetailsGeoLocationActionListener(PrinterDetailsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		// An IOException from the browser launch is swallowed and the action simply ends.
		try {
			if (this.dialog.geoLocationField.getText().length() > 0)
				BrowserLauncher.openURL(this.dialog.getGeoLocationUrl());
		} catch (IOException e) {
			;
		}
		
	}
}
