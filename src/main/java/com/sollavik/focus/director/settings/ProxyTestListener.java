/*
 * On click, runs the proxy test only if the tab's settings validate: the manual test when manual
 * mode is selected, otherwise the WPAD test.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyTestListener implements ActionListener {
	ProxyTestListener(DirectorProxyTab tab) {
		proxyTab = tab;
	}

	final DirectorProxyTab proxyTab;

	@Override
	public void actionPerformed(ActionEvent e) {
		if (proxyTab.validateSettings()) {
			if (proxyTab.enableManualConfigRadioButton.isSelected()) {
				proxyTab.testManualProxy();
			} else {
				proxyTab.testWPADProxy();
			}
		}
	}
}
