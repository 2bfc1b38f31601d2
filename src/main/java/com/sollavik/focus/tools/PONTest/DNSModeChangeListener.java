/*
 * Forwards each action event to the DNS dialog's toggleFieldsByMode.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DNSModeChangeListener implements ActionListener {
   final PONTest.TestDNSDialog dialog;
   DNSModeChangeListener(PONTest.TestDNSDialog d) { dialog = d; }
   /**
    * The event's source and modifiers are never read.
    */
   public void actionPerformed(ActionEvent e) { dialog.toggleFieldsByMode(); }
}
