/*
 * Clears the shared DirectorServiceControl's root-pane default button whenever the listened
 * component loses keyboard focus.
 */
package com.sollavik.focus.director.servicecontrol;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ButtonFocusResetListener extends FocusAdapter {

    final DirectorServiceControl control;

	ButtonFocusResetListener(DirectorServiceControl control) {
      this.control = control;
    }

		public void focusLost(FocusEvent e) {
			control.getRootPane().setDefaultButton(null);
		}
	};
