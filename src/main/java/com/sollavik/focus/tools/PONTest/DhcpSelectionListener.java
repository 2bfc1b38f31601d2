/*
 * Clears the fields of the DHCP test dialog on every item state change, whether an item was
 * selected or deselected.
 */
package com.sollavik.focus.tools.PONTest;

final class DhcpSelectionListener implements java.awt.event.ItemListener {

	final PONTest.TestDHCPDialog dialog;

	DhcpSelectionListener(PONTest.TestDHCPDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(java.awt.event.ItemEvent evt) {
		dialog.clearFields();
	}
}
