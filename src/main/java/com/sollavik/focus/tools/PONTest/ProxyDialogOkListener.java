/*
 * Calls the proxy dialog's updateFieldStates on each action event and does nothing else, so any
 * closing or saving is left to other code.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.ConfigureProxyDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyDialogOkListener implements ActionListener {
	
	final ConfigureProxyDialog dialog;

	ProxyDialogOkListener(ConfigureProxyDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.updateFieldStates();
	}

}
