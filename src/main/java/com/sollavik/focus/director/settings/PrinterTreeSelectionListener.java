/*
 * Enables the tree dialog's OK button only when the last selected node is neither a print-server
 * group nor the located-print-servers label; an empty selection also disables it.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

class PrinterTreeSelectionListener implements TreeSelectionListener {
	
	final PrinterTreeListDialog dialog;
	
	PrinterTreeSelectionListener(PrinterTreeListDialog dialog) {
		this.dialog = dialog;
	}
	
	public void valueChanged(TreeSelectionEvent event) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.dialog.printerListTree.getLastSelectedPathComponent();
		if (node == null) {
			this.dialog.okButton.setEnabled(false);
		} else {
			Object userObject = node.getUserObject();
			if (userObject instanceof PrintServerGroup) {
				this.dialog.okButton.setEnabled(false);
			} else if (userObject.toString().equals(PrintServerGroup.locatedPrintServersLabel)) {
				this.dialog.okButton.setEnabled(false);
			} else {
				this.dialog.okButton.setEnabled(true);
			}
		}
	}
}
