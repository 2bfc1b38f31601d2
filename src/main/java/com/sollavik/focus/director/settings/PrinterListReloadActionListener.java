/*
 * Reloads the printer list for the tree dialog, caches it on the printer list tab, swaps in a
 * rebuilt tree, repaints at once and disables OK until the tree selection listener enables it
 * again.
 */
package com.sollavik.focus.director.settings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class PrinterListReloadActionListener implements ActionListener {
	
	final PrinterTreeListDialog dialog;
	
	PrinterListReloadActionListener(PrinterTreeListDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event) {
		Object value = null;
		
		// Shift held while clicking changes how the list is loaded
		List printers;
		// Bit 1 is ActionEvent.SHIFT_MASK, and its state becomes loadPrinterList's boolean
		// argument.
		if ((event.getModifiers() & 1) != 0) {
			printers = PrinterTreeListDialog.loadPrinterList(this.dialog, true);
		} else {
			printers = PrinterTreeListDialog.loadPrinterList(this.dialog, false);
		}
		
		// A null list ends the reload, leaving the cache and the tree as they were.
		if (printers == null)
			return;
		PrinterListTab.getInstance().setCachedPrinterList(printers);
		// The tree is removed from the viewport before rebuilding and added back after, so the
		// viewport holds the tree as it stands once rebuilt.
		this.dialog.scrollPane.getViewport().remove(this.dialog.printerListTree);
		this.dialog.rebuildPrinterTree();
		this.dialog.scrollPane.getViewport().add(this.dialog.printerListTree);
		this.dialog.scrollPane.setPreferredSize(new Dimension(300, 300));
		// paintImmediately repaints synchronously instead of queuing a repaint.
		this.dialog.scrollPane.paintImmediately(this.dialog.scrollPane.getBounds());
		this.dialog.printerInfoPanel.paintImmediately(this.dialog.printerInfoPanel.getBounds());
		this.dialog.okButton.setEnabled(false);
	}
}
