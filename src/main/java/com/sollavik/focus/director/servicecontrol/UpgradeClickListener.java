/*
 * Opens the upgrade page when clicked and shows a hand cursor while the mouse is over the
 * component. A click within 250 ms of the previous one is ignored. When requirePassword is set,
 * the password dialog must be confirmed first.
 */
package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

final class UpgradeClickListener implements MouseListener {

    final DirectorServiceControl control;

	UpgradeClickListener(DirectorServiceControl control) {
      this.control = control;
    }

		public void mouseClicked(MouseEvent e) {

			// clickTime is set after each click that passes the password prompt, ignored clicks
			// included, so clicks at 0, 200 and 400 ms open the page only once.
			if(System.currentTimeMillis() - control.clickTime > 250){
				// only do this if more than 250ms since the last click, guards against dbl click
				if(control.requirePassword){
					// The dialog's constructor loops until the correct password or Cancel, so
					// buttonPressed is settled when it returns.
					PasswordPromptDialog passwordDialog = new PasswordPromptDialog(DirectorServiceControl.getInstance());
					int buttonPressed = passwordDialog.buttonPressed;
					if(buttonPressed != JOptionPane.OK_OPTION)
						return;
				}

				try {
					String upgradeURL = "http://www.vendor.example/Page?PAGE=PortalUpgradeFocus";
					try {
						// The URL from the current settings replaces the built-in default; if
						// reading it throws, the default is kept.
						upgradeURL = DirectorServiceControl.getInstance().getPendingEditsChecker().current.getUpgradeURL();
					} catch (Throwable t) {
						// ignore me.
					}
					UIUtilities.openURL(upgradeURL + "&userLang=" + AppContext.getLocale().toString()); //$NON-NLS-1$
				} catch (Exception g) {
				}
			}
			control.clickTime = System.currentTimeMillis();
			return;
		}
		public void mouseEntered(MouseEvent e) {
			control.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		public void mouseExited(MouseEvent e) {
			control.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		public void mousePressed(MouseEvent e) {
		}
		public void mouseReleased(MouseEvent e) {
		}
	};
