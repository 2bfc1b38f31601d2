/*
 * Each press calls openHelp on the dialog given at construction; the event is ignored, so any
 * source wired to it behaves the same.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The settings dialog's Help button.
 */
final class HelpActionListener implements ActionListener {

	final DirectorSettingsDialog dialog;

	HelpActionListener(DirectorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.openHelp();
	}
}
