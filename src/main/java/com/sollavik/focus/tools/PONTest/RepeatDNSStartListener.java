/*
 * Starts a repeated DNS test on its own named thread and swaps the enabled state of the start and
 * stop buttons.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.RepeatDNSDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class RepeatDNSStartListener implements ActionListener {

	final JButton startButton, stopButton;

	final RepeatDNSDialog dialog;

	RepeatDNSStartListener(RepeatDNSDialog dialog, JButton startButton, JButton stopButton) {
		this.dialog = dialog;
		this.startButton = startButton;
		this.stopButton = stopButton;
	}

	public void actionPerformed(ActionEvent e) {
		// Disabling start first keeps a second click from launching another task while this one
		// runs.
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		// The task is stored on the dialog so RepeatDNSStopListener can reach it later. Each start
		// replaces the earlier reference.
		dialog.dnsTestRunnable = new DnsRepeatTask(dialog, dialog.forward);
		// A separate thread keeps the repeated lookups off the event thread.
		Thread thread = new Thread(dialog.dnsTestRunnable);
		thread.setName("RepeatDNSThread");
		thread.start();
	}

}
