package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * PrintJobDirectoryBrowseListener lets the user choose the print job directory for the PrintProcessingTab's directory field
 */

final class PrintJobDirectoryBrowseListener implements ActionListener {

	//==============================
	// Objects
	//==============================

	final PrintProcessingTab tab;

	//==============================
	// Constructors
	//==============================

	/**
	 * @param tab the PrintProcessingTab
	 */
	PrintJobDirectoryBrowseListener(PrintProcessingTab tab) {
		super();
		this.tab = tab;
	}

	//==============================
	// Other Methods
	//==============================

	/**
	 * triggers the directory chooser in response to the user pressing the 'browse' button
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The chooser is parented on PrintProcessingTab.instance and given tab.directoryTextField
		// as its target. The dialog title is read from the UI strings under
		// SelectPrintJobDirectoryTitle.
		UIUtilities.chooseDirectory(PrintProcessingTab.instance, tab.directoryTextField, DirectorSettings.getUIStrings().getText("SelectPrintJobDirectoryTitle"));
	}

}
