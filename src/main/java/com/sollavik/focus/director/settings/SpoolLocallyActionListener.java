package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * SpoolLocallyActionListener tracks whether the user wishes to enable/disable local spooling
 */

final class SpoolLocallyActionListener implements ActionListener {

	// ==============================
	// Objects
	// ==============================

	final PrintProcessingTab tab;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * @param tab the PrintProcessingTab with the spoolLocallyCheckBox
	 */
	SpoolLocallyActionListener(PrintProcessingTab tab) {
		super();
		this.tab = tab;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {

		boolean canceled = false;

		boolean newValue = tab.spoolLocallyCheckBox.isSelected();

		// Confirmation is asked only when the box is turned off, and turning it on is accepted
		// without a prompt. Any answer other than Yes, including closing the dialog, counts as
		// cancel.
		if ((!newValue) // it was changed to be OFF
				&& (JOptionPane.showConfirmDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("ConfirmDisableLocalSpooling"), AppContext.getPdsName(),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
			canceled = true;
		}

		// On cancel the box is set back to checked. setSelected fires no action event, so this
		// listener is not re-entered.
		if (canceled) {
			// restore the value of the local spooling checkbox
			tab.spoolLocallyCheckBox.setSelected(true);
		}

		// Runs in every case, so dependent controls follow the final checkbox value.
		tab.updateEnabledState();
	}

}
