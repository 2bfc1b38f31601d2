/*
 * Empties the files dialog's result field, then queues runSelectedTest on the Swing event thread
 * through FilesDeferredEnableRunnable.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class FilesClearAndRunListener implements ActionListener {
   final PONTest.TestFilesDialog dialog;
   FilesClearAndRunListener(PONTest.TestFilesDialog testFilesDialog) { dialog = testFilesDialog; }
   public void actionPerformed(ActionEvent e) {
      dialog.resultField.setText("");
      // Deferring puts the run after this event finishes, so the emptied field can repaint first.
      SwingUtilities.invokeLater(new FilesDeferredEnableRunnable(this));
   }
}
