/*
 * List selection listener for the association dialog that returns at once on adjusting events and
 * takes no further action on settled ones.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PrinterAssociationListSelectionListener implements ListSelectionListener {
	
	final PrinterAssociationDialog dialog;
	
	PrinterAssociationListSelectionListener(PrinterAssociationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting())
			return;
	}
}
