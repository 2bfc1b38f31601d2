package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that moves an entry down on the PrintProcessingTab
 */

final class PrintProcessingFifthActionListener implements ActionListener {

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
	PrintProcessingFifthActionListener(PrintProcessingTab tab) {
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
		// Goes straight to moveEntryDown. There is no check at this level for the last row or for
		// an empty selection.
		tab.moveEntryDown();
	}

}
