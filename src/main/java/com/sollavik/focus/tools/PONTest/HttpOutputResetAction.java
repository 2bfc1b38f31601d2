/*
 * Blanks the HTTP test dialog's result field whenever its action fires; no other field of that
 * dialog is touched here.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestHTTPDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HttpOutputResetAction implements ActionListener {
	
	final TestHTTPDialog dialog;
	
	HttpOutputResetAction(TestHTTPDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		this.dialog.resultField.setText("");
	}

}
