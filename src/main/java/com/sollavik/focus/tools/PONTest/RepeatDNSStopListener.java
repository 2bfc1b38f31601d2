/*
 * Stops a repeated DNS test by asking the task stored on the dialog to stop, then re-enables start
 * and disables stop.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.RepeatDNSDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class RepeatDNSStopListener implements ActionListener {
	
	final JButton startButton, stopButton;

	final RepeatDNSDialog dialog;

	RepeatDNSStopListener(RepeatDNSDialog dialog, JButton startButton, JButton stopButton) {
		this.dialog = dialog;
		this.startButton = startButton;
		this.stopButton = stopButton;
	}

	public void actionPerformed(ActionEvent e) {
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		// dnsTestRunnable stays null until a first start, so pressing stop before any start only
		// toggles the buttons.
		if (dialog.dnsTestRunnable != null) {
			// The thread is not joined, so it may still be running when this handler returns.
			dialog.dnsTestRunnable.requestStop();
		}
	}

}
