/*
 * Empties the result field of the files test dialog when its action fires, leaving every other
 * field of that dialog unchanged.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.PONTest.PONTest.TestFilesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilesClearResultListener6 implements ActionListener {
	
	final TestFilesDialog dialog;

	FilesClearResultListener6(TestFilesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)	{
		dialog.resultField.setText("");
	}

}
