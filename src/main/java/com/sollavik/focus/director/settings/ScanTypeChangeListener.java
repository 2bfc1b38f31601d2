package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the dialog's controls on an action.
 */
final class ScanTypeChangeListener implements ActionListener
{
   final SelectScanTypeDialog dialog;

   ScanTypeChangeListener(SelectScanTypeDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Any action on a scan type control re-derives the enabled state of the whole dialog.
      dialog.updateControls();
   }
}
