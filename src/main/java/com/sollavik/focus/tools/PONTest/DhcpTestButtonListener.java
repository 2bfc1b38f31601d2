/*
 * Has the DHCP test dialog refresh its DHCP information each time the component it is registered
 * on fires an action.
 */
package com.sollavik.focus.tools.PONTest;

final class DhcpTestButtonListener implements java.awt.event.ActionListener {

	final PONTest.TestDHCPDialog dialog;

	DhcpTestButtonListener(PONTest.TestDHCPDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		dialog.refreshDhcpInfo();
	}
}
