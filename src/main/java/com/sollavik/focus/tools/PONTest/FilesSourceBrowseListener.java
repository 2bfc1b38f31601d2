/*
 * Hands the files dialog and its source field to UIUtilities.chooseFile.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilesSourceBrowseListener implements ActionListener {
   final PONTest.TestFilesDialog dialog;
   FilesSourceBrowseListener(PONTest.TestFilesDialog d) { dialog = d; }
   public void actionPerformed(ActionEvent e) {
      // The field is passed in rather than a path being returned, and nothing else in the dialog
      // changes.
      UIUtilities.chooseFile(dialog, dialog.sourceFileField, "Select Source File");
   }
}
