/*
 * Turns a double-click on the printer table into the edit action, fired with an ActionEvent whose
 * source is the table and whose command is null, but only while that action is enabled.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double-click on a printer row edits it, when editing is enabled.
 */
final class PrinterTableDoubleClickListener extends MouseAdapter {

	final PrinterListTab tab;

	PrinterTableDoubleClickListener(PrinterListTab tab) {
		this.tab = tab;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if ((event.getClickCount() == 2) && tab.editPrinterAction.isEnabled()) {
			tab.editPrinterAction.actionPerformed(new ActionEvent(tab.printerInfoTable, ActionEvent.ACTION_PERFORMED, null));
		}
	}
}
