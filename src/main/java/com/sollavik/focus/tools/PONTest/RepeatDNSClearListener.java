/*
 * Clears the DNS repeat dialog's results area. It does nothing if that area has not been created.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.RepeatDNSDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepeatDNSClearListener implements ActionListener {
	
	final RepeatDNSDialog dialog;

	RepeatDNSClearListener(RepeatDNSDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (dialog.resultsTextArea != null) {
			// Clearing happens while holding the text area's own monitor, so it cannot interleave
			// with other code that synchronizes on the same area.
			synchronized (dialog.resultsTextArea) {
				dialog.resultsTextArea.setText("");
			}
		}
	}

}
