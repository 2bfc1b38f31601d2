/*
 * Updates the tab's button states whenever the table selection changes.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PrintValetSelectionListener2 implements ListSelectionListener {
	
	final PrintValetTab tab;
	
	PrintValetSelectionListener2(PrintValetTab tab) {
		this.tab = tab;
	}
	
	public void valueChanged(ListSelectionEvent event) {
		// Events fired while the selection is still adjusting are skipped, so updates happen only
		// for settled selections.
		if (event.getValueIsAdjusting())
			return;
		this.tab.updateButtonStates();
	}
}
