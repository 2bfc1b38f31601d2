/*
 * Passing null to setDefaultButton on focus loss leaves the control's root pane without a default
 * button until one is set again.
 */
package com.sollavik.focus.director.servicecontrol;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class RootPaneFocusResetListener extends FocusAdapter {
  final DirectorServiceControl control;

	RootPaneFocusResetListener(DirectorServiceControl control) {
      this.control = control;
    }

		public void focusLost(FocusEvent e) {
			control.getRootPane().setDefaultButton(null);
		}
	};
