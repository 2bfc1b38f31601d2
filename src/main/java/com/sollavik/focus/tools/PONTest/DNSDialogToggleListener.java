package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DNSDialogToggleListener implements ActionListener {
   final PONTest.TestDNSDialog dialog;
   DNSDialogToggleListener(PONTest.TestDNSDialog d) { dialog = d; }
   public void actionPerformed(ActionEvent e) {
      // With Ctrl held the test is started instead of a plain lookup
      if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
         dialog.startTest();
      }
      else {
         dialog.lookupHost();
      }
   }
}
