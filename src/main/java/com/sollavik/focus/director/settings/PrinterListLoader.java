/*
 * Fills the printer table from a settings object's printer map by running a PrinterTableUpdater
 * directly on the calling thread, then resizes the columns once the rows are in.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Printer;

import java.util.ArrayList;

/**
 * Shows the printers of the given settings in the printer table (on the event thread).
 */
final class PrinterListLoader implements Runnable {

	final PrinterListTab tab;

	final DirectorSettings settings;

	PrinterListLoader(PrinterListTab tab, DirectorSettings settings) {
		this.tab = tab;
		this.settings = settings;
	}

	public void run() {
		new PrinterTableUpdater(tab, new ArrayList<Printer>(settings.printerMap.getPrinterList())).run();
		tab.setColumnWidths();
	}
}
