/*
 * Holds a dialog and one of its tab components and, when run, makes that component the dialog's
 * selected tab, swallowing any throwable the selection raises.
 */
package com.sollavik.focus.director.settings;

import java.awt.Component;

/**
 * Selects a tab of the settings dialog on the event thread.
 */
final class ComponentTask implements Runnable {

	final DirectorSettingsDialog dialog;

	final Component component;

	ComponentTask(DirectorSettingsDialog dialog, Component component) {
		this.dialog = dialog;
		this.component = component;
	}

	public void run() {
		// A tab that is not in the pane (hidden by its setting) leaves the selection as it is.
		try {
			dialog.tabbedPane.setSelectedComponent(component);
		} catch (Throwable t) {
		}
	}
}
