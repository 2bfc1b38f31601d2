package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that removes a remote listener on the ListenerCommunicationTab
 */

final class ListenerTabSecondActionListener implements ActionListener {

	// ==============================
	// Objects
	// ==============================

	final ListenerCommunicationTab listenerTab;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of ListenerTabSecondActionListener.
	 * 
	 * @param lcn
	 *            ListenerCommunicationTab the instance to which this action listener is bound
	 * 
	 */
	ListenerTabSecondActionListener(ListenerCommunicationTab lcn) {
		super();
		listenerTab = lcn;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Delegates straight to the tab without inspecting the event or the selection. Which entry
		// is removed is left entirely to removeRemoteListener.
		listenerTab.removeRemoteListener();
	}

}
