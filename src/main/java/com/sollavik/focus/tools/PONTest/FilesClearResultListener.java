/*
 * Empties the files dialog's result field on every action event.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilesClearResultListener implements ActionListener {
   final PONTest.TestFilesDialog dialog;
   FilesClearResultListener(PONTest.TestFilesDialog testFilesDialog) {
      dialog = testFilesDialog;
   }
   /**
    * The event itself is ignored; only the result field is changed.
    */
   public void actionPerformed(ActionEvent e) { dialog.resultField.setText(""); }
}
