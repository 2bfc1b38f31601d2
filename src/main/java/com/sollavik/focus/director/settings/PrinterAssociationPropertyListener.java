/*
 * On any property change, waits half a second, refreshes the UI, then fires a table-structure
 * change on the dialog's destination association table model.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrinterAssociationPropertyListener implements PropertyChangeListener {
	
	final PrinterAssociationDialog dialog;
	
	PrinterAssociationPropertyListener(PrinterAssociationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// The wait blocks whichever thread delivers the event, and an interrupt only cuts it
		// short.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			;
		}
		
		UIUtilities.refreshUI();
		this.dialog.destinationAssociationTableModel.fireTableStructureChanged();
	}
}
