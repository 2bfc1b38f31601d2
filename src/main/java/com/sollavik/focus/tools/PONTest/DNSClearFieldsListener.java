/*
 * Clears whichever DNS input field matches the lookup mode chosen in the dialog, keeping the other
 * field's text.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DNSClearFieldsListener implements ActionListener {
   final PONTest.TestDNSDialog dialog;
   DNSClearFieldsListener(PONTest.TestDNSDialog d) { dialog = d; }
   public void actionPerformed(ActionEvent e) {
      // When forwardRB is selected the address field is emptied; in every other case the URL field
      // is emptied.
      if (dialog.forwardRB.isSelected()) {
         dialog.addressField.setText("");
      }
      else {
         dialog.urlField.setText("");
      }
   }
}
