/*
 * Empties the result field of the NTP test dialog on each action event, leaving every other field
 * of that dialog unchanged.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestNTPDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NtpClearResultListener implements ActionListener {
		
	final TestNTPDialog dialog;

	NtpClearResultListener(TestNTPDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.resultField.setText("");
	}

}
