/*
 * On any action, calls the dialog's editDataFormats with the dialog's own editMultiple field as
 * read at that moment.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterInfoEditMultipleActionListener implements ActionListener {
	
	final PrinterInfoDialog dialog;
	
	PrinterInfoEditMultipleActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		this.dialog.editDataFormats(this.dialog.editMultiple);
	}
}
