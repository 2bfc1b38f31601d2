package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrinterInfoDialog$1 extends AbstractAction
{
   private static final long serialVersionUID = 1L;
   final PrinterInfoDialog dialog;

   PrinterInfoDialog$1(PrinterInfoDialog dialog, String s)
   {
      super(s);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Invalid input leaves the dialog open, and buttonPressed is set to 0 only after
      // validateInput passes.
      if (!dialog.validateInput())
      {
         return;
      }
      dialog.buttonPressed = 0;
      dialog.dispose();
   }
}
