/*
 * Calls the dialog's onSelectionItemDeselected when the watched item is deselected; state change 2
 * is ItemEvent.DESELECTED, so selection events do nothing.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PrinterAssociationSelectionItemListener implements ItemListener {
	
	final PrinterAssociationDialog dialog;
	
	PrinterAssociationSelectionItemListener(PrinterAssociationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == 2)
			this.dialog.onSelectionItemDeselected();
	}
}
