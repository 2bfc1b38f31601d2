/*
 * Forwards every kind of document change on a membership field (insert, remove and attribute
 * change) to the dialog's updateControls, so the dialog's controls are refreshed as the text is
 * edited.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * MembershipFieldDocumentListener updates the MembershipInfoDialog's controls when a field's value changes
 */

final class MembershipFieldDocumentListener implements DocumentListener {

	// ==============================
	// Objects
	// ==============================

	final MembershipInfoDialog dialog;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * @param dialog the MembershipInfoDialog
	 */
	MembershipFieldDocumentListener(MembershipInfoDialog dialog) {
		super();
		// The dialog is not checked for null here; a null dialog only shows up as a failure at the
		// first document event.
		this.dialog = dialog;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// In Swing, changedUpdate reports attribute changes, not text edits.
		dialog.updateControls();
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.updateControls();
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		// Clearing a field to empty also arrives here, so the dialog refreshes for an empty value
		// too.
		dialog.updateControls();
	}

}
