/*
 * Rebuilds the settings' printer map from the printer table: printers from copyDestinations are
 * keyed by identifier in a TreeMap, then handed to replacePrinters in one call.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Printer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Puts copies of the printer table's printers into the given settings' printer map.
 */
final class PrinterCollector implements Runnable {

	final PrinterListTab tab;

	final DirectorSettings settings;

	PrinterCollector(PrinterListTab tab, DirectorSettings settings) {
		this.tab = tab;
		this.settings = settings;
	}

	public void run() {
		Map<String, Printer> printers = new TreeMap<String, Printer>();
		for (Printer printer : tab.printerTableModel.copyDestinations()) {
			// Two printers with the same identifier keep only the later one.
			printers.put(printer.getPrinterIdentifier(), printer);
		}
		settings.printerMap.replacePrinters(printers);
	}
}
