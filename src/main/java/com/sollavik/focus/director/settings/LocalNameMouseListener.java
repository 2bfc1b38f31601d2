/*
 * Every mouse click on the field, whatever the button or click count, calls
 * browseForPrinters(false) on the dialog given at construction.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Where local names cannot be typed, a click on the local name field browses for a printer.
 */
final class LocalNameMouseListener extends MouseAdapter {

	final PrinterInfoDialog dialog;

	LocalNameMouseListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		dialog.browseForPrinters(false);
	}
}
