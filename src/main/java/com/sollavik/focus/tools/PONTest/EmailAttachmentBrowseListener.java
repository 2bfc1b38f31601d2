/*
 * Opens a file chooser owned by PONTest.testUI and copies the chosen path into the email dialog's
 * attachment field.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailAttachmentBrowseListener implements ActionListener {
   final PONTest.TestEmailDialog dialog;
   EmailAttachmentBrowseListener(PONTest.TestEmailDialog d) { dialog = d; }
   public void actionPerformed(ActionEvent e) {
      String tmp = UIUtilities.chooseFilePath(PONTest.testUI, "", "Select Attachment File");
      // A null result leaves the field's current text unchanged.
      if (tmp != null) dialog.attachmentField.setText(tmp);
   }
}
