package com.sollavik.focus.director.queuemonitor;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SortingModelListener implements TableModelListener {
	final QueueMonitorTableSorter sorter;

	SortingModelListener(QueueMonitorTableSorter sorter) {
		this.sorter = sorter;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Without sorting, view and model rows match, so the event is forwarded as it is.
		if (!sorter.isSorting()) {
			sorter.clearMappings();
			sorter.fireTableChanged(e);
			return;
		}

		// A first row of -1 signals a header (structure) change:
		// reset the sorting and pass the event on.
		if (e.getFirstRow() == -1) {
			sorter.clearSortState();
			sorter.fireTableChanged(e);
			return;
		}
		int column = e.getColumn();

		// A single cell change in an unsorted column only needs its row
		// mapped to the view; anything else re-sorts the whole table.
		if ((e.getFirstRow() == e.getLastRow()) && (column != -1) && sorter.getSortOrder(column) == 0 && sorter.modelToView != null) {
			// The model row is translated to the view row before the event is re-fired.
			int viewRow = sorter.getModelToView()[e.getFirstRow()];
			sorter.fireTableChanged(new TableModelEvent(sorter, viewRow, viewRow, column, e.getType()));
			return;
		}
		// Any other change invalidates the mapping, and the view must be rebuilt.
		sorter.clearMappings();
		sorter.fireTableDataChanged();
	}
}
