/*
 * Reloads the printer table from the pending settings object held by the service control's
 * pending-edits checker, running a PrinterListLoader on the same thread.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

/**
 * Shows the pending settings' printers in the printer table again.
 */
final class PrinterListRefreshRunnable implements Runnable {

	final PrinterListTab tab;

	PrinterListRefreshRunnable(PrinterListTab tab) {
		this.tab = tab;
	}

	public void run() {
		new PrinterListLoader(tab, DirectorServiceControl.getInstance().getPendingEditsChecker().pending).run();
	}
}
