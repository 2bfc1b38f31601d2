/*
 * Keeps a reference to an email dialog but does nothing when fired.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailNoOpListener implements ActionListener {
   final PONTest.TestEmailDialog dialog;
   EmailNoOpListener(PONTest.TestEmailDialog testEmailDialog) {
      dialog = testEmailDialog;
   }
   /**
    * Events are accepted and dropped; the stored dialog is not touched.
    */
   public void actionPerformed(ActionEvent e) { }
}
