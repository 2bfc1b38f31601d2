package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that edits an entry on the PrintProcessingTab
 */

final class PrintProcessingSecondActionListener implements ActionListener {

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
	PrintProcessingSecondActionListener(PrintProcessingTab tab) {
		super();
		this.tab = tab;
	}

	//==============================
	// Other Methods
	//==============================

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The event is ignored and no selection is checked here. editEntry on the tab decides
		// which entry is edited.
		tab.editEntry();
	}

}
