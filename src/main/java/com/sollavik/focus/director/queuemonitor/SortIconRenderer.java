/*
 * Wraps another header renderer and, when that renderer returns a JLabel, adds the sorter's icon
 * for the column, sized to the label's font and placed to the right of the text.
 */
package com.sollavik.focus.director.queuemonitor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class SortIconRenderer implements TableCellRenderer {
	final QueueMonitorTableSorter sorter;
	TableCellRenderer delegate;

	public SortIconRenderer(QueueMonitorTableSorter TableSorter, TableCellRenderer tcr) {
		this.sorter = TableSorter;
		this.delegate = tcr;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		try{
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel) {
				JLabel l = (JLabel) c;
				l.setHorizontalTextPosition(SwingConstants.LEFT);
				// The icon is looked up by model column because the view may order columns
				// differently.
				int modelColumn = table.convertColumnIndexToModel(column);
				l.setIcon(sorter.getHeaderIcon(modelColumn, l.getFont().getSize()));
			}
			return c;
		}catch(Exception ucs){
			return null;
		}
	}
}
