/*
 * Shows or hides one table column when its checkbox in the monitor's columnEnable array changes,
 * adding the kept TableColumn back to the shared documentTable or removing it.
 */
package com.sollavik.focus.director.queuemonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableColumn;

final class ColumnToggleListener implements ActionListener {
	final QueueMonitor monitor;
	final int column;
	final TableColumn tableColumn;

	ColumnToggleListener(QueueMonitor monitor, int column, TableColumn tableColumn) {
		this.monitor = monitor;
		this.column = column;
		this.tableColumn = tableColumn;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (monitor.columnEnable[column].isSelected()) {
			// A column re-added narrower than 100 pixels is widened to 100 so it stays visible,
			// e.g. width 20 becomes 100.
			if (tableColumn.getWidth() < 100)
				tableColumn.setWidth(100);
			QueueMonitor.documentTable.addColumn(tableColumn);
		} else {
			QueueMonitor.documentTable.removeColumn(tableColumn);
		}
	}
}
