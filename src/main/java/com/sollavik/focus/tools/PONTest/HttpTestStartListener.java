/*
 * Starts an HTTP test from a button press: it shows a waiting message, then queues
 * HttpTestRunnable, which reads the checkbox and calls performRequest.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestHTTPDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

final class HttpTestStartListener implements ActionListener {
	
	final JCheckBox checkBox;
	
	final TestHTTPDialog dialog;

	HttpTestStartListener(TestHTTPDialog dialog, JCheckBox checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}
	
	public void actionPerformed(ActionEvent e) {
		// This text is set before the request is queued, so it is the field's content until
		// performRequest changes it.
		dialog.resultField.setText("Working, please wait...");
		// invokeLater lets this handler return first, and the request then runs later on the event
		// thread.
		SwingUtilities.invokeLater(new HttpTestRunnable(this));
	}

}
