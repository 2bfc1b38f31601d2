/*
 * Runnable that rewrites the monitor's job count label from the shared documentTable, using
 * localized prefixes from getUIStrings.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

final class JobCountUpdater implements Runnable {
	final QueueMonitor monitor;

	JobCountUpdater(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// In manual mode with a selection it shows the selected row count, e.g. "Selected Job
			// Count: 3"; in every other case it shows the total row count.
			if ((QueueMonitor.documentTable.getSelectedRowCount() > 0)
					&& "Manual".equalsIgnoreCase(monitor.printingType))
				monitor.jobCountLabel.setText(QueueMonitor.getUIStrings().getText(
						"SelectedJobCountLabel")
						+ QueueMonitor.documentTable.getSelectedRowCount());
			else
				monitor.jobCountLabel.setText(QueueMonitor.getUIStrings().getText(
						"JobCountLabel")
						+ QueueMonitor.documentTable.getRowCount());
		} catch (Throwable t) {
			// Any failure is only logged at FINE, so the label keeps its previous text.
			Logger.log(Level.FINE,
					"While attempting to process update job cound display runnable, caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage());
		}
	}
}
