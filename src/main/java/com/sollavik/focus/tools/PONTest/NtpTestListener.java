/*
 * Starts a time server query on each action event by calling the NTP dialog's queryTimeServer on
 * the thread that delivers the event.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestNTPDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NtpTestListener implements ActionListener {

	final TestNTPDialog dialog;

	NtpTestListener(TestNTPDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.queryTimeServer();
	}

}
