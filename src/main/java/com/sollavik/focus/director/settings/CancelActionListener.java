/*
 * Holds the settings dialog it was made for and passes each Cancel click to that dialog's
 * cancelSettings.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The settings dialog's Cancel button.
 */
final class CancelActionListener implements ActionListener {

	final DirectorSettingsDialog dialog;

	CancelActionListener(DirectorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.cancelSettings();
	}
}
