/*
 * Relabels the Print Valet tab's delete button while Shift is held: pressing Shift shows the
 * ToggleText string, and releasing it shows DeleteText again.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * While Shift is held on the Print Valet tab, its Delete button toggles the selected valets on
 * and off instead of deleting them.
 */
final class PrintValetTabKeyListener extends KeyAdapter {

	/**
	 * Only the button text changes here, and keys other than Shift are ignored.
	 */
	final PrintValetTab tab;

	PrintValetTabKeyListener(PrintValetTab tab) {
		this.tab = tab;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
			tab.deletePrintValetsButton.setText(DirectorSettings.getUIStrings().getText("ToggleText"));
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
			tab.deletePrintValetsButton.setText(DirectorSettings.getUIStrings().getText("DeleteText"));
		}
	}
}
