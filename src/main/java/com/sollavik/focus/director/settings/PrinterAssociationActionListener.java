/*
 * On an action, either inverts the dialog's selection or clears all of it, depending on the
 * modifier keys held at the time.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterAssociationActionListener implements ActionListener {
	
	final PrinterAssociationDialog dialog;
	
	PrinterAssociationActionListener(PrinterAssociationDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Bit 2 of the modifiers is ActionEvent.CTRL_MASK, and clearing calls the dialog's static
	 * setAllSelected with false.
	 */
	public void actionPerformed(ActionEvent event) {
		// Ctrl held inverts the selection, otherwise it is cleared
		if ((event.getModifiers() & 2) != 0)
			this.dialog.invertSelection();
		else
			PrinterAssociationDialog.setAllSelected(this.dialog, false);
	}
}
