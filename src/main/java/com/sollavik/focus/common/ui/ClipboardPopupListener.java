/*
 * Shows a shared clipboard popup menu on an enabled component when a mouse press or release is the
 * platform's popup trigger. getInstance creates one listener on first call and returns it after
 * that, so every component it is added to shares one popup, whose action states are refreshed from
 * the event before each showing.
 */
package com.sollavik.focus.common.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ClipboardPopupListener extends MouseAdapter {

	private static ClipboardPopupListener instance = null;
	
	private UIUtilities.ClipboardPopup popup = null;
	
	protected ClipboardPopupListener() {
		super();
		popup = new UIUtilities.ClipboardPopup(); 
	}
	
	public static ClipboardPopupListener getInstance() {
		if ( instance == null ) {
			instance = new ClipboardPopupListener();
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	
	private void showPopupIfTriggered(MouseEvent e) {
		// Both press and release are routed here because platforms differ on which of the two
		// reports isPopupTrigger.
		if (e != null && e.isPopupTrigger()) {
			// Trigger fired ...
			Component source = e.getComponent();
			if ( source != null && source.isEnabled() ) {
				// ... so show the popup only if the source is enabled.
				popup.updateActionStates(e);
				popup.show( source , e.getX(), e.getY() );
			}
		}
	}

}
