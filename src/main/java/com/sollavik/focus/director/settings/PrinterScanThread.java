/*
 * Background thread that collects the names of all print services the platform lookup returns,
 * skipping null services and null names, then sorts them. Callers poll isDone and then read
 * getPrinterNames, which hands out the thread's own list rather than a copy.
 */
package com.sollavik.focus.director.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrinterScanThread extends Thread {
	
	private boolean done;
	private List<String> printerNames = new ArrayList();
	
	public PrinterScanThread() {
		this.done = false;
	}
	
	public void run() {
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		if (services != null) {
			int length = services.length;
			
			for (int i = 0; i < length; ++i)
				if (services[i] != null) {
					String name = services[i].getName();
					if (name != null)
						this.printerNames.add(name);
				}
		}
		
		// Natural String order is used, so the sort is case-sensitive.
		Collections.sort(this.printerNames);
		this.done = true;
	}
	
	public synchronized boolean isDone() {
		return this.done;
	}
	
	public synchronized List<String> getPrinterNames() {
		return this.printerNames;
	}
}
