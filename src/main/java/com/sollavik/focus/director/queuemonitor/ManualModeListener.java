/*
 * Handles the manual-mode menu item. While the monitor is listening and its printing type is
 * "Manual", it calls switchMode(true, true) if the operation is permitted, and otherwise shows the
 * not-permitted message and puts the menu selection back.
 */
package com.sollavik.focus.director.queuemonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualModeListener implements ActionListener {
	final QueueMonitor monitor;

	ManualModeListener(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!monitor.listening)
			return;
		else if (monitor.printingType.equalsIgnoreCase("Manual")) {
			// Clearing listening first makes this listener and the automatic one ignore the events
			// fired by the menu changes below until it is set again.
			monitor.listening = false;
			if (monitor.isOperationPermitted())
				monitor.switchMode(true, true);
			else {
				monitor.displayNotPermittedMessage();
				monitor.removeActionListeners();
				monitor.manualMenuItem.setSelected(true);
				monitor.automaticMenuItem.setSelected(false);
				monitor.addActionListeners();
			}
			monitor.listening = true;
		}
	}
}
