/*
 * Fills the proxy dialog from a fresh ServerSettings object, not from the shared
 * PONTest.proxySettings.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.ConfigureProxyDialog;
import com.sollavik.focus.tools.common.ServerSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyLoadListener implements ActionListener {
	
	final ConfigureProxyDialog dialog;

	ProxyLoadListener(ConfigureProxyDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		ServerSettings serverSettings = new ServerSettings();
		// This must run before populateFields, because the dialog is filled from whatever state
		// this call leaves in the new object.
		PONTest.setDefaultProxySettings(serverSettings);
		dialog.populateFields(serverSettings);
	}

}
