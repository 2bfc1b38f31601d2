/*
 * Routes the browse button by its modifiers: Shift picks a directory, otherwise a printer browse
 * starts, told whether Ctrl was held.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The browse button of the printer dialog: browses for a printer, first asking what to scan with
 * Ctrl held, or chooses an output directory with Shift held.
 */
final class PrinterInfoModifierListener implements ActionListener {

	final PrinterInfoDialog dialog;

	PrinterInfoModifierListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		// Shift wins, so with Shift and Ctrl both held the directory chooser is used.
		if ((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
			dialog.browseForDirectory();
		} else {
			dialog.browseForPrinters((event.getModifiers() & ActionEvent.CTRL_MASK) != 0);
		}
	}
}
