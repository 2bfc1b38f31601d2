package com.sollavik.focus.director.queuemonitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Clicking a column header cycles the sort order of that column.
 * Without CTRL the current sorting of all columns is cleared first;
 * with CTRL the other columns keep their sorting.
 * SHIFT reverses the cycling order.
 */
class TableHeaderClickListener extends MouseAdapter {
	/**
	 * -1 means no click has been handled yet; the first click then adopts a column that is already
	 * sorted.
	 */
	int lastColumnIndex = -1;
	int defaultSortOrder = 0;
	final QueueMonitorTableSorter sorter;

	TableHeaderClickListener(QueueMonitorTableSorter s) {
		this.sorter = s;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		JTableHeader th = (JTableHeader) e.getSource();
		TableColumnModel columnModel = th.getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();
		// Picking up an existing sort means the first click on that column continues its cycle
		// instead of restarting it.
		if (lastColumnIndex == -1) {
			// Search for a column that has non-default sorting...
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				// This is a reference comparison, so only the shared defaultSortColumn instance
				// counts as unsorted.
				if (sorter.getSortingColumn(i) != QueueMonitorTableSorter.defaultSortColumn) {
					lastColumnIndex = i;
					defaultSortOrder = sorter.getSortingColumn(i).second;
					break;
				}
			}
			if (lastColumnIndex == -1)
				lastColumnIndex = column;
		}
		if (column != -1) {
			int sortOrder = sorter.getSortOrder(column); // 1=Ascending, -1=Descending, 0=Unsorted
			if (!e.isControlDown()) {
				// no CTRL, clear the current sorting
				sorter.clearSortState();
			}
			// With the +4 the operand stays positive, so the cycle is 1 -> -1 -> 0 -> 1. For
			// example, (1+1+4)%3-1 = -1 and with SHIFT (-1-1+4)%3-1 = 1. When allowNotSorted is
			// false, 0 is skipped.
			if (column == lastColumnIndex) {
				// If the last column that was sorted was clicked, then
				// cycle through the sort sequence for this column.
				do {
					// cycles -1 -> 0 -> 1 -> -1, or the reverse with SHIFT
					sortOrder = (sortOrder + (e.isShiftDown() ? -1 : 1) + 4) % 3 - 1;
				} while (!sorter.allowNotSorted && sortOrder == 0);
			} else {
				// if we're switching columns, only change one thing at a time
				sortOrder = defaultSortOrder;
			}
			sorter.setSortOrder(column, sortOrder);
			lastColumnIndex = column; // remember this
			// The order just set becomes the starting order for the next column clicked.
			defaultSortOrder = sortOrder;
		}
	}
}
