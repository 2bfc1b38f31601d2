/*
 * Opens a directory chooser through UIUtilities.chooseDirectory, passing the files dialog and its
 * destination field.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilesDestinationBrowseListener implements ActionListener {
   final PONTest.TestFilesDialog dialog;
   FilesDestinationBrowseListener(PONTest.TestFilesDialog testFilesDialog) {
      dialog = testFilesDialog;
   }
   public void actionPerformed(ActionEvent e) {
      // No return value is checked here; the field is handed over directly.
      UIUtilities.chooseDirectory(dialog, dialog.destinationFileField, "Select Destination");
   }
}
