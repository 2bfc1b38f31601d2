package com.sollavik.focus.director.settings;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener that updates the MembershipInfoDialog's controls on every document change.
 */
final class MembershipInfoDocumentListener implements DocumentListener {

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
	MembershipInfoDocumentListener(MembershipInfoDialog dialog) {
		super();
		this.dialog = dialog;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * called when the document changes
	 * 
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// changedUpdate reports attribute changes, while insertUpdate and removeUpdate report text
		// edits. All three call updateControls, so any change re-evaluates the dialog.
		dialog.updateControls();
	}

	/**
	 * called when text is inserted into the document
	 * 
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// This runs inside the document's own notification, and Swing does not allow changing that
		// document from here. updateControls must therefore not edit this field's text.
		dialog.updateControls();
	}

	/**
	 * called when text is removed from the document
	 * 
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.updateControls();
	}

}
