/*
 * When the reprints checkbox is ticked, asks the user to confirm; any answer but Yes unticks it,
 * and the reprint fields are updated in every case.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class PrinterInfoReprintsActionListener implements ActionListener {
	
	final PrinterInfoDialog dialog;
	
	PrinterInfoReprintsActionListener(PrinterInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		// Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION; unticking the box asks
		// nothing.
		if (this.dialog.enableReprintsCheckBox.isSelected() && JOptionPane.showConfirmDialog(DirectorSettingsDialog.getInstance(), PrinterInfoDialog.uiStrings.getText("ConfirmReprintsFeature"), AppContext.getPdsName(), 0) != 0)
			this.dialog.enableReprintsCheckBox.setSelected(false);
		this.dialog.updateReprintFields();
	}
}
