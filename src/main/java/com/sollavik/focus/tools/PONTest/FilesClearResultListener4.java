/*
 * Empties the files dialog's result field whenever an action event arrives.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilesClearResultListener4 implements ActionListener {
   final PONTest.TestFilesDialog dialog;
   FilesClearResultListener4(PONTest.TestFilesDialog testFilesDialog) {
      dialog = testFilesDialog;
   }
   /**
    * Setting an empty string leaves no previous result visible.
    */
   public void actionPerformed(ActionEvent e) { dialog.resultField.setText(""); }
}
