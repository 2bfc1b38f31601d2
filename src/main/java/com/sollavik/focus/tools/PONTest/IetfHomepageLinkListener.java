/*
 * Sends a click to the browser or to the test UI: with Ctrl held it opens a reference page,
 * otherwise ui.openTestDhcp opens the DHCP test.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.PONTestUI;
import com.sollavik.focus.tools.common.ui.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class IetfHomepageLinkListener implements ActionListener {
	
	final PONTestUI ui;

	IetfHomepageLinkListener(PONTestUI ui) {
		this.ui = ui;
	}
	
	public void actionPerformed(ActionEvent actionevent) {
		// Ctrl-click opens the related web page instead of the action
		if((actionevent.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			// A failed launch is caught and dropped, and the DHCP test is not opened instead.
			try {
				BrowserLauncher.openURL("http://www.ietf.org");
			} catch (IOException e) { }
		} else {
			ui.openTestDhcp();
		}
	}

}
