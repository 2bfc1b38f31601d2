/*
 * Each key release refreshes the single Import tab instance, so its button follows the serial
 * number field as the user types.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the serial number field updates the Import tab, whose button reads "Import" or
 * "Reimport" by whether a serial number is set.
 */
final class SerialNumberKeyListener extends KeyAdapter {

	final SecurityTab tab;

	SerialNumberKeyListener(SecurityTab tab) {
		this.tab = tab;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Runs on release, after the field has taken the key's character.
		ImportSettingsTab.getInstance().refreshPanel();
	}
}
