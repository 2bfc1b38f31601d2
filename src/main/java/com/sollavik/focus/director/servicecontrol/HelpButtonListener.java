/*
 * Handles Help button clicks. With Ctrl held it constructs a PONTest; otherwise it opens the
 * control's helpURL with the current locale appended as a userLang query parameter.
 */
package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.tools.PONTest.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpButtonListener implements ActionListener {
  final DirectorServiceControl control;

	HelpButtonListener(DirectorServiceControl control){
      this.control =control;
    }

		public void actionPerformed(ActionEvent e) {

			if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
				new PONTest();
			} else {
			  UIUtilities.openURL(control.helpURL + "?userLang=" + AppContext.getLocale().toString()); //$NON-NLS-1$ 
			}
		}
	};
