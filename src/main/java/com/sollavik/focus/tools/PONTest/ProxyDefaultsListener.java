/*
 * Passes the static PONTest.proxySettings object to the proxy dialog's applyFields on each action
 * event.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.ConfigureProxyDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyDefaultsListener implements ActionListener {
	
	final ConfigureProxyDialog dialog;

	ProxyDefaultsListener(ConfigureProxyDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		// This is the shared object itself, not a new ServerSettings like the one
		// ProxyLoadListener builds.
		dialog.applyFields(PONTest.proxySettings);
	}

}
