/*
 * Passes each action event on to the DNS test dialog's toggleFieldsByMode, using nothing from the
 * event itself.
 */
package com.sollavik.focus.tools.PONTest;

final class DnsTestButtonListener implements java.awt.event.ActionListener {

	final PONTest.TestDNSDialog dialog;

	DnsTestButtonListener(PONTest.TestDNSDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		dialog.toggleFieldsByMode();
	}
}
