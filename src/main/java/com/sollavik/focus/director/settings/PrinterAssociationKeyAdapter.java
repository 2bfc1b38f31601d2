/*
 * Relabels the dialog's selection button while Ctrl is held: pressing Ctrl shows the invert label,
 * but only when the printer-list radio button is selected.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PrinterAssociationKeyAdapter extends KeyAdapter {
	
	final PrinterAssociationDialog dialog;
	
	PrinterAssociationKeyAdapter(PrinterAssociationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_CONTROL) {
			if (this.dialog.printerListRadioButton.isSelected())
				this.dialog.modifySelectionButton.setText(DirectorSettings.getUIStrings().getText("InvertSelectionButtonLabel"));
		}
	}
	
	/**
	 * Releasing Ctrl restores the clear label whatever the radio buttons show, so the invert text
	 * cannot stay after the key comes up.
	 */
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_CONTROL)
			this.dialog.modifySelectionButton.setText(DirectorSettings.getUIStrings().getText("ClearSelectionButtonLabel"));
	}
}
