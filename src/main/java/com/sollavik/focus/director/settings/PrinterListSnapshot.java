/*
 * Captures the table's copyDestinations list when run; getPrinters hands that list out afterwards.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes copies of the printer table's printers (on the event thread).
 */
final class PrinterListSnapshot implements Runnable {

	final PrinterListTab tab;

	/**
	 * Starts empty, so getPrinters before run gives an empty list, not null.
	 */
	private List<Printer> printers = new ArrayList<Printer>();

	PrinterListSnapshot(PrinterListTab tab) {
		this.tab = tab;
	}

	public void run() {
		printers = tab.printerTableModel.copyDestinations();
	}

	List<Printer> getPrinters() {
		return printers;
	}
}
