/*
 * On any action, asks the printer info dialog to run updateIppAuthenticationEnabled; the event
 * itself is never inspected.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterInfoMoveDownActionListener implements ActionListener {
	
	final PrinterInfoDialog dialog;
	
	PrinterInfoMoveDownActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		this.dialog.updateIppAuthenticationEnabled();
	}
}
