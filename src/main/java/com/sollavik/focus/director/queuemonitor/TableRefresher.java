/*
 * Runnable that puts a job table model into the shared sorter and redraws the table while keeping
 * the same jobs selected.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.List;

final class TableRefresher implements Runnable {
	final QueueMonitor monitor;
	final JobTableModel model;

	TableRefresher(QueueMonitor monitor, JobTableModel model) {
		this.monitor = monitor;
		this.model = model;
	}

	@Override
	public void run() {
		try {
			// Selected job IDs are captured before the data change, which resets the selection,
			// and reapplied afterwards.
			List selectedIDs = QueueMonitor.getSelectedIDs();
			QueueMonitor.sorter.setTableModel(model);
			QueueMonitor.sorter.fireTableDataChanged();
			QueueMonitor.setSelectedIDs(selectedIDs);
		} catch (Throwable t) {
			// Failures are logged at FINER with only the exception message.
			Logger.log(Level.FINER, t.getMessage());
		}
	}
}
