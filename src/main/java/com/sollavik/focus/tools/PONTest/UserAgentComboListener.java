/*
 * Fills the HTTP dialog's user agent field with a preset string chosen in a combo box, and clears
 * the old result when a new preset is picked.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestHTTPDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class UserAgentComboListener implements ActionListener {
	
	final JComboBox comboBox;

	final TestHTTPDialog dialog;

	UserAgentComboListener(TestHTTPDialog dialog, JComboBox comboBox) {
		this.dialog = dialog;
		this.comboBox = comboBox;
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = comboBox.getSelectedItem();
		// A null selection or a non-String item returns at once, so the result field is kept as it
		// was.
		if(!(obj instanceof String))
			return;
		// The result is cleared for every String selection, before any label is matched, so it is
		// cleared even when the label matches no preset.
		dialog.resultField.setText("");
		String s = (String)comboBox.getSelectedItem();
		// Labels are compared without regard to case, so "ie 8" picks the same string as "IE 8".
		// An unknown label leaves the user agent field as it was, and "<None>" empties it.
		if(s.equalsIgnoreCase("Default"))
			dialog.userAgentField.setText("POC PDS 2.6AA");
		else
		if(s.equalsIgnoreCase("<None>"))
			dialog.userAgentField.setText("");
		else
		if(s.equalsIgnoreCase("FF 2"))
			dialog.userAgentField.setText("Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.1.18) Gecko/20081029 Firefox/2.0.0.18");
		else
		if(s.equalsIgnoreCase("FF 3"))
			dialog.userAgentField.setText("Mozilla/5.0 (Windows; U; Windows NT 6.1; en; rv:1.9.0.5) Gecko/2008120122 Firefox/3.0.5");
		else
		if(s.equalsIgnoreCase("IE 7"))
			dialog.userAgentField.setText("Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; InfoPath.1)");
		else
		if(s.equalsIgnoreCase("IE 8"))
			dialog.userAgentField.setText("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0)");
	}
}
