/*
 * Reacts to finished selection changes in the job table by refreshing the monitor's enabled
 * actions.
 */
package com.sollavik.focus.director.queuemonitor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {
	final QueueMonitor monitor;

	SelectionListener(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		// In automatic mode, when manual printing is permitted, the selection is cleared at once
		// instead, so no action is enabled for it.
		if (monitor.automaticMode && monitor.manualPrintingTypePermitted) {
			synchronized (QueueMonitor.documentTable) {
				QueueMonitor.documentTable.clearSelection();
			}
			return;
		}
		monitor.enableActions();
	}
}
