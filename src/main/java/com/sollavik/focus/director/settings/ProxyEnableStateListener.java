/*
 * Calls the proxy tab's updateControlStates whenever the manual configuration radio button is
 * clicked.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyEnableStateListener implements ActionListener {
	ProxyEnableStateListener(DirectorProxyTab tab) {
		proxyTab = tab;
	}

	final DirectorProxyTab proxyTab;

	@Override
	public void actionPerformed(ActionEvent e) {
		proxyTab.updateControlStates();
	}

}
