/*
 * Toggles all eleven apply boxes of the printer dialog together on a mouse click: if at least one
 * is checked, every checked box is clicked off, otherwise every box is clicked on.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * A click on the "Apply" column header of the multi-printer dialog clears every apply box when
 * any is checked, else checks them all.
 */
final class PrinterInfoKeyToggleListener extends MouseAdapter {

	final PrinterInfoDialog dialog;

	PrinterInfoKeyToggleListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		JCheckBox[] boxes = { dialog.applyBindingTypeCheckBox, dialog.applyPrivacyCheckBox, dialog.applyAnonymityCheckBox,
				dialog.applyIsColourCheckBox, dialog.applyDuplexingTypeCheckBox, dialog.applyIPPAuthenticationTypeCheckBox,
				dialog.applyEnableReprintsCheckBox, dialog.applyMaxReprintsCheckBox, dialog.applyReprintIntervalCheckBox,
				dialog.applyDataFormatsCheckBox, dialog.applyEnableDataFormatDiscoveryCheckBox };
		boolean anyChecked = false;
		for (JCheckBox box : boxes) {
			anyChecked |= box.isSelected();
		}
		// doClick runs each box's own listener, which updates the fields it governs.
		for (JCheckBox box : boxes) {
			// Clicking only the boxes whose state equals anyChecked moves them all to the opposite
			// state; with 2 of 11 checked, those 2 are clicked and all end clear.
			if (box.isSelected() == anyChecked) {
				box.doClick();
			}
		}
	}
}
