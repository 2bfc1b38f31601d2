/*
 * Puts the DNS test dialog back to its default host name and an empty address field whenever the
 * action fires.
 */
package com.sollavik.focus.tools.PONTest;

final class DnsResetButtonListener implements java.awt.event.ActionListener {

	final PONTest.TestDNSDialog dialog;

	DnsResetButtonListener(PONTest.TestDNSDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		dialog.urlField.setText("www.print-service.example");
		dialog.addressField.setText("");
	}
}
