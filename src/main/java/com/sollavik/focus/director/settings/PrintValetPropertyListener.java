/*
 * On any property change, pauses half a second, refreshes the UI, then fires a table-structure
 * change on the tab's table model.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrintValetPropertyListener implements PropertyChangeListener {
	
	final PrintValetTab tab;
	
	PrintValetPropertyListener(PrintValetTab tab) {
		this.tab = tab;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// The sleep blocks the thread delivering the event, and an interrupt only ends it early.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			;
		}
		
		UIUtilities.refreshUI();
		this.tab.printValetTableModel.fireTableStructureChanged();
	}
}
