/*
 * Attached to a label, this listener turns a click on it into a programmatic click on the given
 * check box.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * A click on a check box's label clicks the check box, so its action listeners run as well.
 */
final class LabelClickListener extends MouseAdapter {
	final JCheckBox checkBox;
	LabelClickListener(JCheckBox checkBox) {
		this.checkBox = checkBox;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks on the label of a disabled box are ignored.
		if (checkBox.isEnabled()) {
			checkBox.doClick();
		}
	}
}
