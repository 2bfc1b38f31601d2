/*
 * Forwards every document event, whether an insertion, a removal or an attribute change, to the
 * printer dialog's updateDetailsButton, so the button state is recomputed after each edit.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Enables the Details button of the printer dialog while the ID field holds text.
 */
final class DocumentChangeListener implements DocumentListener {

	final PrinterInfoDialog dialog;

	DocumentChangeListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Attribute changes also trigger the recompute, even though the text does not change.
	 */
	public void changedUpdate(DocumentEvent e) {
		dialog.updateDetailsButton();
	}

	public void insertUpdate(DocumentEvent e) {
		dialog.updateDetailsButton();
	}

	public void removeUpdate(DocumentEvent e) {
		dialog.updateDetailsButton();
	}
}
