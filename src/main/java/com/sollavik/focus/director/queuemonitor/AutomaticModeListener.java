/*
 * Handles the automatic-mode menu item. While the monitor is listening and its printing type is
 * "Automatic", it calls switchMode(false, true) if the operation is permitted, and otherwise shows
 * the not-permitted message and puts the menu selection back.
 */
package com.sollavik.focus.director.queuemonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutomaticModeListener implements ActionListener {
	final QueueMonitor monitor;

	AutomaticModeListener(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!monitor.listening)
			return;
		else if (monitor.printingType.equalsIgnoreCase("Automatic")) {
			// Clearing listening first makes this listener and the manual one ignore the events
			// fired by the menu changes below until it is set again.
			monitor.listening = false;
			if (monitor.isOperationPermitted())
				monitor.switchMode(false, true);
			else {
				monitor.displayNotPermittedMessage();
				monitor.removeActionListeners();
				monitor.automaticMenuItem.setSelected(true);
				monitor.manualMenuItem.setSelected(false);
				monitor.addActionListeners();
			}
			monitor.listening = true;
		}
	}
}
