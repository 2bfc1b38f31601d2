package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that moves an entry up on the PrintProcessingTab
 */

final class PrintProcessingFourthActionListener implements ActionListener {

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
	PrintProcessingFourthActionListener(PrintProcessingTab tab) {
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
		// Goes straight to moveEntryUp. There is no check at this level for the first row or for
		// an empty selection.
		tab.moveEntryUp();
	}

}
