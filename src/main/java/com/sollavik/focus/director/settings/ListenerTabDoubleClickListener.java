package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * ListenerTabDoubleClickListener opens the selected remote listener for editing when the user double clicks, unless the configuration is read-only.
 */

final class ListenerTabDoubleClickListener extends MouseAdapter {

	// ==============================
	// Objects
	// ==============================

	final ListenerCommunicationTab listenerTab;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of ListenerTabDoubleClickListener.
	 * 
	 * @param llt
	 *            the Listener tab to which this listener is bound
	 */
	ListenerTabDoubleClickListener(ListenerCommunicationTab llt) {
		super();
		listenerTab = llt;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a click count of exactly 2 opens the editor. A third rapid click reports 3 and is
		// ignored.
		if (e.getClickCount() == 2) {
			// Editing is refused while the configuration is read-only. The click is then
			// dropped without any message.
			if (!Config.getService().isReadOnly()) {
				// The current selection is passed on exactly as returned, with no check here.
				listenerTab.editRemoteListener(listenerTab.getSelectedRemoteListener());
			}
		}
	}

}
