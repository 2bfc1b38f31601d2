/*
 * Keyboard listener for the job table that maps Ctrl, Delete and Escape to table actions and
 * refreshes the job count display after each key event it receives.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.DocumentInfo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler extends KeyAdapter {
	final QueueMonitor monitor;

	KeyHandler(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// While Ctrl is held, delete is enabled for any selection, since Ctrl+Delete removes
		// rather than deletes; releasing Ctrl limits it again to selections with a deletable
		// status.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			monitor.deleteAction
					.setEnabled(QueueMonitor.documentTable.getSelectedRows().length > 0);
		else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			// Plain Delete only acts when at least one selected job has one of
			// DocumentInfo.DELETABLE_STATUSES.
			if (e.isControlDown())
				monitor.remove();
			else if (monitor.selectionIntersects(DocumentInfo.DELETABLE_STATUSES))
				monitor.delete();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			synchronized (QueueMonitor.documentTable) {
				// Clearing happens while holding the table's lock, as the other selection clears
				// in this package also synchronize on documentTable.
				QueueMonitor.documentTable.clearSelection();
			}
		monitor.updateJobCountDisplay();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			monitor.deleteAction
					.setEnabled(monitor.selectionIntersects(DocumentInfo.DELETABLE_STATUSES));
		monitor.updateJobCountDisplay();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			synchronized (QueueMonitor.documentTable) {
				QueueMonitor.documentTable.clearSelection();
			}
		monitor.deleteAction
				.setEnabled(monitor.selectionIntersects(DocumentInfo.DELETABLE_STATUSES));
		monitor.updateJobCountDisplay();
	}
}
