/*
 * Starts the DNS dialog's test for every action event it receives.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DNSStartTestListener implements ActionListener {
   final PONTest.TestDNSDialog dialog;
   DNSStartTestListener(PONTest.TestDNSDialog d) { dialog = d; }
   /**
    * Unlike DNSDialogToggleListener, the Ctrl modifier is not checked here.
    */
   public void actionPerformed(ActionEvent e) { dialog.startTest(); }
}
