package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that adds a remote listener on the ListenerCommunicationTab
 */

final class ListenerTabFirstActionListener implements ActionListener {

	// ==============================
	// Objects
	// ==============================

	final ListenerCommunicationTab listenerTab;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of ListenerTabFirstActionListener.
	 * 
	 * @param lcn
	 *            ListenerCommunicationTab the instance to which this action listener is bound
	 * 
	 */
	ListenerTabFirstActionListener(ListenerCommunicationTab lcn) {
		super();
		listenerTab = lcn;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Delegates straight to the tab. The event is not inspected, so every control wired to
		// this listener adds a remote listener when it fires.
		listenerTab.addRemoteListener();
	}

}
