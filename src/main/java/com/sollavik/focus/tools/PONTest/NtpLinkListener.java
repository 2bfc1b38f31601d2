/*
 * Sends a click to the browser or to the test UI: with Ctrl held it opens a reference page,
 * otherwise ui.openTestNtp opens the time test.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.PONTestUI;
import com.sollavik.focus.tools.common.ui.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class NtpLinkListener implements ActionListener {
	
	final PONTestUI ui;

	NtpLinkListener(PONTestUI ui) {
		this.ui = ui;
	}
	
	public void actionPerformed(ActionEvent actionevent) {
		// Ctrl-click opens the related web page instead of the action
		if((actionevent.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			// An IOException from the launch is dropped, and the time test is not opened.
			try {
				BrowserLauncher.openURL("http://www.ntp.org");
			} catch (IOException e) { }
		} else {
			ui.openTestNtp();
		}
	}

}
