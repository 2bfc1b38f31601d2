/*
 * Starts the PON tests on each action event by calling the dialog's runTests on the thread that
 * delivers the event.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestPONDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PonTestListener implements ActionListener {

	final TestPONDialog dialog;

	PonTestListener(TestPONDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.runTests();
	}

}
