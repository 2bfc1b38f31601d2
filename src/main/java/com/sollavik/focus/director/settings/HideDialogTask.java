/*
 * run does nothing but call setVisible(false) on the dialog given at construction; it does not
 * dispose the window.
 */
package com.sollavik.focus.director.settings;

/**
 * Hides the settings dialog on the event thread; it stays alive for the next opening.
 */
final class HideDialogTask implements Runnable {

	final DirectorSettingsDialog dialog;

	HideDialogTask(DirectorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.setVisible(false);
	}
}
