package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the text of the printer local name field to the dialog's add printer processing.
 * 
 */
final class DataFormatsFieldAction implements ActionListener {

  final DataFormatsDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog - The dialog to act upon
   * 
   */
  DataFormatsFieldAction(DataFormatsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The field text is passed as it is, possibly empty or untrimmed; the dialog's processing
    // handles whatever it receives.
    dialog.processAddPrinterAction(dialog.printerLocalNameField.getText());
  }
}
