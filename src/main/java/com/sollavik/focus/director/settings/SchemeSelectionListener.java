/*
 * Records on the dialog the scheme names carried by the combo box's item events.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Follows the local name scheme chosen in the printer dialog and updates the data format fields
 * for it.
 */
final class SchemeSelectionListener implements ItemListener {

	final PrinterInfoDialog dialog;

	SchemeSelectionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent event) {
		// Changing the selection fires DESELECTED for the old item and SELECTED for the new one,
		// so the dialog ends up holding both names. Only a selection refreshes the data formats.
		if (event.getStateChange() == ItemEvent.DESELECTED) {
			dialog.deselectedScheme = (String) event.getItem();
		} else {
			dialog.selectedScheme = (String) event.getItem();
			dialog.updateDataFormatsField();
		}
	}
}
