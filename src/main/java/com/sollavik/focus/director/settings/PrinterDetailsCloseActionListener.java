/*
 * Disposes the printer details dialog whenever the action fires, releasing its window resources.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterDetailsCloseActionListener implements ActionListener {
	
	final PrinterDetailsDialog dialog;
	
	PrinterDetailsCloseActionListener(PrinterDetailsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		this.dialog.dispose();
	}
}
