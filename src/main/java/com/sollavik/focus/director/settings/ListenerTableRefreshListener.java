package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ListenerTableRefreshListener refreshes the RemoteListenerTableModel when a property change is fired.
 */

class ListenerTableRefreshListener implements PropertyChangeListener {

	// ==============================
	// Objects
	// ==============================

	final ListenerCommunicationTab listenerTab;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of ListenerTableRefreshListener.
	 * 
	 * @param lcn
	 *            ListenerCommunicationTab the instance to which this action listener is bound
	 * 
	 */
	ListenerTableRefreshListener(ListenerCommunicationTab lcn) {
		super();
		listenerTab = lcn;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * Called when a PropertyChange event has been fired.
	 * @param e
	 *            PropertyChangeEvent the instance to which this event is bound
	 * 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// pause briefly before refreshing the table
		try {
			// The 500 ms pause blocks whichever thread fires the property change. It happens for
			// every change event, whatever property changed.
			Thread.sleep(500);
		}
		catch (InterruptedException ie) {
			// don't care, just continue
		}
		UIUtilities.refreshUI();
		// Runs after refreshUI. A structure change makes the table rebuild its columns as well as
		// its rows, not just repaint cell values.
		listenerTab.remoteListenerTableModel.fireTableStructureChanged();
	}

}
