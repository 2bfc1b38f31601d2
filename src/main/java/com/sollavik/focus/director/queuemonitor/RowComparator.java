/*
 * Compares two model rows of the sorter's table by each sorting column in turn, so that sorting
 * these objects gives the row order. Nulls come first, and the first unequal column decides,
 * negated when that column's pair has -1 as its second value.
 */
package com.sollavik.focus.director.queuemonitor;

import java.util.Iterator;

/*
 * This simple compound comparator stores the indexes of the rows to
 * be compared.
 */
class RowComparator implements Comparable {
	final QueueMonitorTableSorter sorter;
	int row;

	public RowComparator(QueueMonitorTableSorter TableSorter, int i) {
		this.sorter = TableSorter;
		row = i;

	}

	@Override
	@SuppressWarnings("boxing")	
	public int compareTo(Object other) {
		// All column reads for one comparison happen while holding the sorter's model lock.
		synchronized (sorter.tableModelSynchronizationObject) {
			int row2 = ((RowComparator) other).row;
			for (Iterator i = sorter.sortingColumns.iterator(); i.hasNext();) {
				IntPair pair = (IntPair) i.next();
				int column = pair.first;
				Comparable o1 = (Comparable) sorter.tableModel.getValueAt(row, column);
				Comparable o2 = (Comparable) sorter.tableModel.getValueAt(row2, column);
				int comparison = 0;
				// Define null less than everything, except null.
				if (o1 == null && o2 == null) {
					comparison = 0;
				} else if (o1 == null) {
					comparison = -1;
				} else if (o2 == null) {
					comparison = 1;
				} else {
					comparison = sorter.getComparator(column).compare(o1, o2);
				}
				if (comparison != 0)
					return (pair.second == -1) ? -comparison : comparison;
			}
			// Reached when every sorting column ties, or when there are no sorting columns.
			return 0;
		}
	}
}
