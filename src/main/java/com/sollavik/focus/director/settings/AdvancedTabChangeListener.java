/*
 * Listens to the Advanced tabbed pane: on every selection change it records the selected sub-tab,
 * then calls the tab's refresh.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Remembers the chosen Advanced sub-tab, so that it is chosen again after a rebuild, and
 * refreshes the SSL tab and the security tab's timer.
 */
final class AdvancedTabChangeListener implements ChangeListener {

	final AdvancedSettingsTab tab;

	AdvancedTabChangeListener(AdvancedSettingsTab tab) {
		this.tab = tab;
	}

	public void stateChanged(ChangeEvent event) {
		// A null selection, as when the pane holds no tabs, keeps the sub-tab remembered before.
		if (tab.tabbedPane.getSelectedComponent() != null) {
			tab.oldComponent = tab.tabbedPane.getSelectedComponent();
		}
		tab.refresh();
	}
}
