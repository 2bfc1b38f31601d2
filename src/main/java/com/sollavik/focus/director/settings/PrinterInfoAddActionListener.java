/*
 * On any action, asks the printer info dialog to run updateAnonymityEnabled; the event itself is
 * never inspected.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterInfoAddActionListener implements ActionListener {
	
	final PrinterInfoDialog dialog;
	
	PrinterInfoAddActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		this.dialog.updateAnonymityEnabled();
	}
}
