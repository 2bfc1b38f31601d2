/*
 * On a double click over a leaf node of the printer tree, runs the dialog's OK action with a null
 * event.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class PrinterTreeMouseAdapter extends MouseAdapter {
	
	final PrinterTreeListDialog.FocusJTree tree;
	
	final PrinterTreeListDialog dialog;
	
	PrinterTreeMouseAdapter(PrinterTreeListDialog.FocusJTree tree, PrinterTreeListDialog dialog) {
		this.tree = tree;
		this.dialog = dialog;
	}
	
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			int x = event.getX();
			int y = event.getY();
			TreePath path = this.tree.getPathForLocation(x, y);
			// A null path means the click hit no row, so nothing happens; double clicks on
			// non-leaf nodes also do nothing here.
			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (node.isLeaf())
					this.tree.dialog.okAction.actionPerformed(null);
			}
		}
	}
}
