package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that adds an entry on the PrintProcessingTab
 */

final class PrintProcessingFirstActionListener implements ActionListener {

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
	PrintProcessingFirstActionListener(PrintProcessingTab tab) {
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
		// No selection or state check is made here. The press goes straight to addEntry, and the
		// event itself is ignored.
		tab.addEntry();
	}

}
