/*
 * Handles the stop action of the PON test dialog by calling its resetStatusIcons, which is the
 * only step it takes.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestPONDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PonStopListener implements ActionListener {

	final TestPONDialog dialog;

	PonStopListener(TestPONDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.resetStatusIcons();
	}

}
