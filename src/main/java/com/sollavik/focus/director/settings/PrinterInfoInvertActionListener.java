/*
 * On any action, asks the printer info dialog to run updateDataFormatsEnabled; the event itself is
 * never inspected.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterInfoInvertActionListener implements ActionListener {
	
	final PrinterInfoDialog dialog;
	
	PrinterInfoInvertActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		this.dialog.updateDataFormatsEnabled();
	}
}
