/*
 * Keeps a text component's font suited to its text. Each insert, remove or attribute change
 * re-reads the whole text and applies the font from UIUtilities.getFontForText. It reads the
 * component given at construction, not the event's document.
 */
package com.sollavik.focus.common.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Document listener for updating the font of a text component to suit its text */
class FontUpdatingListener implements DocumentListener  {
	final JTextComponent textComponent;

	public FontUpdatingListener(JTextComponent source) {
		this.textComponent = source;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		textComponent.setFont( UIUtilities.getFontForText( textComponent.getText() ));				
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		textComponent.setFont( UIUtilities.getFontForText( textComponent.getText() ));
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		textComponent.setFont( UIUtilities.getFontForText( textComponent.getText() ));
	}
	
}
