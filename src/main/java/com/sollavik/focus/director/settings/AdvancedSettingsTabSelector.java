/*
 * Runnable that passes its tab to the settings dialog singleton's runLater, then tries to select
 * the stored component in that tab's tabbed pane.
 */
package com.sollavik.focus.director.settings;

import java.awt.Component;

final class AdvancedSettingsTabSelector implements Runnable {
	
	final AdvancedSettingsTab tab;
	
	final Component component;
	
	AdvancedSettingsTabSelector(AdvancedSettingsTab tab, Component component) {
		this.tab = tab;
		this.component = component;
	}
	
	public void run() {
		DirectorSettingsDialog.getInstance().runLater(this.tab);
		
		// Any exception from the selection is swallowed, for example the IllegalArgumentException
		// setSelectedComponent throws for a component not in the pane.
		try {
			this.tab.tabbedPane.setSelectedComponent(this.component);
		} catch (Exception e) {
			;
		}
		
	}
}
