/*
 * Maps Insert, Delete and Enter on the printer table to the tab's add, delete and edit actions,
 * firing the chosen action with the table as the event source.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * Keys on the printer table: Insert adds, Delete deletes and Enter edits, when the action is
 * enabled.
 */
final class PrinterTableKeyListener extends KeyAdapter {

	final PrinterListTab tab;

	PrinterTableKeyListener(PrinterListTab tab) {
		this.tab = tab;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		Action action = null;
		if (event.getKeyCode() == KeyEvent.VK_INSERT) {
			action = tab.addPrinterAction;
		} else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
			action = tab.deletePrintersAction;
		} else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			action = tab.editPrinterAction;
		}
		if ((action != null) && action.isEnabled()) {
			// Consuming the key keeps the table's own key bindings, such as Enter moving to the
			// next row, from also acting; a disabled action leaves the key unconsumed.
			event.consume();
			action.actionPerformed(new ActionEvent(tab.printerInfoTable, ActionEvent.ACTION_PERFORMED, null));
		}
	}
}
