/*
 * An ActionListener whose body is empty; registering it is its whole effect, and the dialog
 * reference it keeps is not read here.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes Enter in the local name field, so that it does not press the dialog's OK button.
 */
final class NoOpActionListener implements ActionListener {

	final PrinterInfoDialog dialog;

	NoOpActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
	}
}
