/*
 * Sends a click to the browser or to the test UI: with Ctrl held it opens a reference page,
 * otherwise ui.openTestPon opens the PON test.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.PONTestUI;
import com.sollavik.focus.tools.common.ui.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class PonLinkListener implements ActionListener {
	
	final PONTestUI ui;

	PonLinkListener(PONTestUI ui) {
		this.ui = ui;
	}
	
	public void actionPerformed(ActionEvent actionevent) {
		// Ctrl-click opens the related web page instead of the action
		if((actionevent.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			// A failed launch is caught and dropped, so the user sees nothing and the PON test
			// does not open.
			try {
				BrowserLauncher.openURL("http://www.vendor.example");
			} catch (IOException e) { }
		} else {
			ui.openTestPon();
		}
	}

}
