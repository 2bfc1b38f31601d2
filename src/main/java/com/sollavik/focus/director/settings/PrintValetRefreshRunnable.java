/*
 * Runnable that rebuilds the tab's layout each time it runs.
 */
package com.sollavik.focus.director.settings;

final class PrintValetRefreshRunnable implements Runnable {
	
	final PrintValetTab tab;
	
	PrintValetRefreshRunnable(PrintValetTab tab) {
		this.tab = tab;
	}
	
	public void run() {
		this.tab.buildLayout();
	}
}
