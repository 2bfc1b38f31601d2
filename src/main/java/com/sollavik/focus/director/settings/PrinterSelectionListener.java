/*
 * Refreshes the printer tab's action states once a selection change is final; events sent
 * mid-drag, while getValueIsAdjusting is true, are skipped.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the printer buttons when the table selection settles.
 */
final class PrinterSelectionListener implements ListSelectionListener {

	final PrinterListTab tab;

	PrinterSelectionListener(PrinterListTab tab) {
		this.tab = tab;
	}

	public void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) {
			tab.updateActionStates();
		}
	}
}
