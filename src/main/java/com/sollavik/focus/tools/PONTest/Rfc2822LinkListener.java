/*
 * Sends a click to the browser or to the test UI: with Ctrl held it opens a reference page,
 * otherwise ui.openTestEmail opens the email test.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.PONTestUI;
import com.sollavik.focus.tools.common.ui.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class Rfc2822LinkListener implements ActionListener {
	
	final PONTestUI ui;

	Rfc2822LinkListener(PONTestUI ui) {
		this.ui = ui;
	}
	
	public void actionPerformed(ActionEvent actionevent) {
		// Ctrl-click opens the related web page instead of the action
		if((actionevent.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			// An IOException from the launch is dropped, and the email test is not opened.
			try {
				BrowserLauncher.openURL("http://tools.ietf.org/html/rfc2822");
			} catch (IOException e) { }
		} else {
			ui.openTestEmail();
		}
	}

}
