/*
 * Puts the given list into the table model, announces the change so the table redraws, and then
 * updates the action states, which must follow the new rows.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Printer;

import java.util.List;

/**
 * Replaces the rows of the printer table with copies of the given printers.
 */
final class PrinterTableUpdater implements Runnable {

	final PrinterListTab tab;

	final List<Printer> printers;

	PrinterTableUpdater(PrinterListTab tab, List<Printer> printers) {
		this.tab = tab;
		this.printers = printers;
	}

	public void run() {
		tab.printerTableModel.setDestinations(printers);
		tab.printerTableModel.fireTableDataChanged();
		tab.updateActionStates();
	}
}
