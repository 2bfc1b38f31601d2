/*
 * Routes the Details button: with Ctrl in the event's modifiers it asks the dialog to open the
 * printer's website, otherwise to show its details.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Details button shows the printer's details; with Ctrl held it opens the printer's web page.
 */
final class PrinterInfoActionListener implements ActionListener {

	final PrinterInfoDialog dialog;

	PrinterInfoActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			dialog.openPrinterWebsite();
		} else {
			dialog.showPrinterDetails();
		}
	}
}
