/*
 * Each change of the selected tab calls applyTabChanges on the dialog; the event itself is not
 * read.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Brings the tabs' states up to date when another tab of the settings dialog is selected.
 */
final class TabChangeListener implements ChangeListener {

	final DirectorSettingsDialog dialog;

	TabChangeListener(DirectorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent event) {
		dialog.applyTabChanges();
	}
}
