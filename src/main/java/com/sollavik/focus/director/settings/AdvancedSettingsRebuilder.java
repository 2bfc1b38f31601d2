/*
 * Rebuilds the Advanced tab's contents: it reloads settings first so buildPanel sees them, then
 * replaces all old children with one newly built panel and lays the tab out again.
 */
package com.sollavik.focus.director.settings;

import java.awt.BorderLayout;

/**
 * Builds the Advanced tab's panel of sub-tabs (again).
 */
final class AdvancedSettingsRebuilder implements Runnable {

	final AdvancedSettingsTab tab;

	AdvancedSettingsRebuilder(AdvancedSettingsTab tab) {
		this.tab = tab;
	}

	public void run() {
		// loadSettings also sets the help page addresses.
		tab.loadSettings();
		tab.removeAll();
		tab.setLayout(new BorderLayout());
		tab.add(tab.buildPanel(), BorderLayout.CENTER);
		tab.revalidate();
	}
}
