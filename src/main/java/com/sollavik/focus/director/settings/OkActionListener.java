/*
 * Every action event calls ok on the dialog given at construction; the event itself is not
 * inspected.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The settings dialog's Ok button.
 */
final class OkActionListener implements ActionListener {

	final DirectorSettingsDialog dialog;

	OkActionListener(DirectorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.ok();
	}
}
