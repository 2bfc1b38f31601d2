package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * MembershipFieldFocusListener responds to a text field losing the focus by trimming the value contained in the field
 */

final class MembershipFieldFocusListener implements FocusListener {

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
	MembershipFieldFocusListener(MembershipInfoDialog dialog) {
		super();

		this.dialog = dialog;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * called when the field gains the focus
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		//
		// when the field gains focus, we do nothing.
		//
	}

	/**
	 * called when the field loses the focus
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		//
		// when the field loses focus, we trim the field's contents
		//
		if (e.getComponent() instanceof JTextField) {
			// Only a JTextField source is trimmed, and focus loss on any other component is
			// ignored. The field is taken from the event, so one instance can serve every text
			// field in the dialog.
			UIUtilities.cleanTextField((JTextField) e.getComponent());
		}
	}

}
