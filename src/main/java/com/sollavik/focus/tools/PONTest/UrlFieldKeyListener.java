/*
 * keyTyped fires for each character typed into the field, so every typed edit clears the result.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Typing into an input field clears the dialog's result field, as the dialogs' other controls do.
 */
final class UrlFieldKeyListener extends KeyAdapter {
	final JTextField resultField;
	UrlFieldKeyListener(JTextField resultField) {
		this.resultField = resultField;
	}
	@Override
	public void keyTyped(KeyEvent e) {
		resultField.setText("");
	}
}
