/*
 * Opens a file chooser seeded with the current text of the dialog's file field and writes any
 * chosen path back into that field.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileBrowseActionListener implements ActionListener {
	
	final PrinterListUpdateExportDialog dialog;
	
	FileBrowseActionListener(PrinterListUpdateExportDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		String selectedFile = UIUtilities.chooseFilePath(this.dialog, this.dialog.fileTextField.getText(), "Select File");
		// A null result leaves the earlier text in place.
		if (selectedFile != null)
			this.dialog.fileTextField.setText(selectedFile);
	}
}
