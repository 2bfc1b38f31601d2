/*
 * Sends the email dialog's test message, then puts the dialog's cursor back to the default one.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailSendListener implements ActionListener {
   final PONTest.TestEmailDialog dialog;
   EmailSendListener(PONTest.TestEmailDialog testEmailDialog) {
      dialog = testEmailDialog;
   }
   public void actionPerformed(ActionEvent e) {
      dialog.sendTestEmail();
      // Runs only after sendTestEmail returns normally; if that call throws, the cursor is not
      // reset.
      dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
}
