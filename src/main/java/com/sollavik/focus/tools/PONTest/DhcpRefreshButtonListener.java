/*
 * Clears the fields of the DHCP test dialog each time the button it is registered on fires an
 * action.
 */
package com.sollavik.focus.tools.PONTest;

final class DhcpRefreshButtonListener implements java.awt.event.ActionListener {

	final PONTest.TestDHCPDialog dialog;

	DhcpRefreshButtonListener(PONTest.TestDHCPDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		dialog.clearFields();
	}
}
