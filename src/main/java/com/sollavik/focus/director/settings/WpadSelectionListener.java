/*
 * Any action on the WPAD choice makes the proxy tab recompute the states of its controls. The
 * event's details are not read.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing WPAD on the proxy tab disables the manual proxy fields and enables Discover.
 */
final class WpadSelectionListener implements ActionListener {

	final DirectorProxyTab proxyTab;

	WpadSelectionListener(DirectorProxyTab proxyTab) {
		this.proxyTab = proxyTab;
	}

	public void actionPerformed(ActionEvent event) {
		proxyTab.updateControlStates();
	}
}
