/*
 * Rebuilds the printer list dialog from the destination list fetched through PrintingSystemClient,
 * replacing any open dialog at the same screen position.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.director.rmi.PrintingSystemClient;

import java.awt.Point;
import java.util.List;

final class PrinterListRefresher implements Runnable {
	final QueueMonitor monitor;

	PrinterListRefresher(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		List result = null;
		try {

			result = PrintingSystemClient.getInstance().getDestinationList();
		} catch (Throwable t1) {
			// If the list cannot be fetched, the existing dialog is left untouched.
			return;
		}

		try {
			Point location = null;
			if (null != monitor.printerListDialog) {
				// The old dialog's location is saved before it is disposed so the new one opens in
				// the same place.
				location = monitor.printerListDialog.getLocation();
				monitor.printerListDialog.setVisible(false);
				monitor.printerListDialog.dispose();
				monitor.printerListDialog = null;
			}

			monitor.printerListDialog = monitor.getPrinterListDialog(result);
			// getPrinterListDialog may return null, in which case no dialog is shown.
			if (null != monitor.printerListDialog) {
				if (null != location)
					monitor.printerListDialog.setLocation(location);
				monitor.printerListDialog.setVisible(true);
			}
		} catch (Throwable t) {

		}
	}
}
