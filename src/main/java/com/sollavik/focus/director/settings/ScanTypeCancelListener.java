/*
 * Listener for the scan type dialog's cancel action; it ignores the event and only asks the dialog
 * to refresh its controls.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScanTypeCancelListener implements ActionListener
{
   final SelectScanTypeDialog dialog;

   ScanTypeCancelListener(SelectScanTypeDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      dialog.updateControls();
   }
}
