package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrinterInfoDialog$2 extends AbstractAction
{
   private static final long serialVersionUID = 1L;
   final PrinterInfoDialog dialog;

   PrinterInfoDialog$2(PrinterInfoDialog dialog, String s)
   {
      super(s);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Closes with buttonPressed 1 without validating any input.
      dialog.buttonPressed = 1;
      dialog.dispose();
   }
}
