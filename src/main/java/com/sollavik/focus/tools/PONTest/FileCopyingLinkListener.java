/*
 * Sends a click either to the browser or to the test UI: with Ctrl held it opens a reference page,
 * otherwise ui.openTestFiles opens the file test.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.PONTestUI;
import com.sollavik.focus.tools.common.ui.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class FileCopyingLinkListener implements ActionListener {
	
	
	final PONTestUI ui;

	FileCopyingLinkListener(PONTestUI ui) {
		this.ui = ui;
	}
	
	public void actionPerformed(ActionEvent actionevent) {
		// Ctrl-click opens the related web page instead of the action
		if((actionevent.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			// A failed launch is caught and dropped, so nothing is shown and the file test does
			// not open in its place.
			try {
				BrowserLauncher.openURL("http://www.wikipedia.org/wiki/File_copying");
			} catch (IOException e) { }
		} else {
			ui.openTestFiles();
		}
	}

}
