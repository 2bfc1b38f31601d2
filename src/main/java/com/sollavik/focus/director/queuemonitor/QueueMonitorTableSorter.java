package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * TableSorter is a decorator for TableModels; adding sorting functionality to a supplied TableModel.
 * TableSorter does not store or copy the data in its TableModel; instead it maintains a map from the
 * row indexes of the view to the row indexes of the model. As requests are made of the sorter (like
 * getValueAt(row, col)) they are passed to the underlying model after the row numbers have been translated
 * via the internal mapping array. This way, the TableSorter appears to hold another copy of the table
 * with the rows in a different order.
 */

public class QueueMonitorTableSorter extends AbstractTableModel {

	public static final long serialVersionUID = 1L;
	protected TableModel tableModel;
	/**
	 * Guards access to tableModel and to the row mappings that are built on demand.
	 */
	Object tableModelSynchronizationObject = new Object();

	boolean allowNotSorted = true;

	/**
	 * Shared marker for an unsorted column, with order 0. Callers compare it by identity, so it
	 * must never be added to sortingColumns or changed.
	 */
	static IntPair defaultSortColumn = new IntPair(-1, 0);

	public static final Comparator<Object> comparableComparator = new NaturalOrderComparator();
	public static final Comparator<Object> objectComparator = new StringOrderComparator();

	/**
	 * Built on demand and set to null whenever the rows or the sort order change. modelToView is
	 * its inverse.
	 */
	private RowComparator[] viewToModel;
	int[] modelToView;

	private JTableHeader tableHeader;
	private MouseListener mouseListener;
	private TableModelListener tableModelListener;
	private Map<Class<?>, Comparator<?>> columnComparators = new HashMap<Class<?>, Comparator<?>>();
	/**
	 * List order is sort priority: the first entry is the primary key, and each entry's index is
	 * drawn on the header icon.
	 */
	List<IntPair> sortingColumns = new ArrayList<IntPair>();

	public QueueMonitorTableSorter() {
		this.mouseListener = new TableHeaderClickListener(this);
		this.tableModelListener = new SortingModelListener(this);
	}

	public QueueMonitorTableSorter(TableModel tableModel) {
		this();
		setTableModel(tableModel);
	}

	final void clearMappings() {
		viewToModel = null;
		modelToView = null;
	}

	public void setTableModel(TableModel tableModel) {

		synchronized (this.tableModelSynchronizationObject) {

			// The listener moves from the old model to the new one, so events from the old model
			// stop reaching this sorter.
			if (this.tableModel != null) {
				this.tableModel.removeTableModelListener(tableModelListener);
			}

			this.tableModel = tableModel;
			if (this.tableModel != null) {
				this.tableModel.addTableModelListener(tableModelListener);
			}
		}
		clearMappings();
		fireTableStructureChanged();
	}

	public void setTableHeader(JTableHeader tableHeader) {
		// Unwraps an earlier SortIconRenderer so calling this again does not nest wrappers.
		if (this.tableHeader != null) {
			this.tableHeader.removeMouseListener(mouseListener);
			TableCellRenderer defaultRenderer = this.tableHeader.getDefaultRenderer();
			if (defaultRenderer instanceof SortIconRenderer) {
				this.tableHeader.setDefaultRenderer(((SortIconRenderer) defaultRenderer).delegate);
			}
		}
		this.tableHeader = tableHeader;
		if (this.tableHeader != null) {
			this.tableHeader.addMouseListener(mouseListener);
			this.tableHeader.setDefaultRenderer(new SortIconRenderer(this, this.tableHeader.getDefaultRenderer()));
		}
	}

	public boolean isSorting() {
		return !(sortingColumns.size() == 0);
	}

	public void setAllowNotSorted(boolean allow) {
		this.allowNotSorted = allow;
	}

	final IntPair getSortingColumn(int column) {
		for (int i = 0; i < sortingColumns.size(); ++i) {
			IntPair p = sortingColumns.get(i);
			if (p.first == column) {
				return p;
			}
		}
		return defaultSortColumn;
	}

	public int getSortOrder(int column) {
		return getSortingColumn(column).second;
	}

	/**
	 * Produces "key=order;" for each sorted column, e.g. "Status=1;Date=-1;". It uses unlocalized
	 * keys, so the state survives a language change.
	 */
	public String getSortState() {

		synchronized (this.tableModelSynchronizationObject) {

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < sortingColumns.size(); i++) {
				IntPair p = (IntPair) sortingColumns.get(i);
				sb.append(getColumnKey(this.tableModel.getColumnName(p.first)));
				sb.append("=");
				sb.append(p.second);
				sb.append(";");
			}
			return sb.toString();
		}
	}

	/**
	 * Tokens are applied in order, so the saved priority is restored. Existing sorting entries for
	 * other columns are kept. A token without "=" ends parsing, an unknown key is skipped, and a
	 * non-numeric order throws NumberFormatException.
	 */
	public void setSortState(String sortState) {

		clearMappings();

		synchronized (this.tableModelSynchronizationObject) {

			DelimitedTokenizer dtTokens = new DelimitedTokenizer(";", sortState);
			String token = null;
			while ((token = dtTokens.next()) != null) {
				if (token.indexOf("=") == -1) {
					break;
				}
				String colKey = token.substring(0, token.indexOf("="));
				String stringSortOrder = token.substring(token.indexOf("=") + 1);

				// Attempt to determine column index by looking up its key
				// via the mapping in QueueMonitor.columnNames.
				int colIndex = -1;
				int colCount = tableModel.getColumnCount();
				for (int i = 0; i < colCount; i++) {
					if (getColumnKey(tableModel.getColumnName(i)).equals(colKey)) {
						colIndex = i;
						break;
					}
				}

				int sortOrder = Integer.parseInt(stringSortOrder);

				if (colIndex > -1) {
					setSortOrder(colIndex, sortOrder);
				}
			}
		}
	}

	/**
	 * Reverse lookup from localized title to key. A title with no key is returned unchanged.
	 */
	private String getColumnKey(String title) {
		for (String key : QueueMonitor.columnNames.keySet()) {
			String localizedColName = QueueMonitor.columnNames.get(key);
			if (localizedColName.equals(title)) {
				return key;
			}
		}
		return title;
	}

	private void refreshView() {

		clearMappings();
		fireTableDataChanged();
		if (tableHeader != null) {
			tableHeader.repaint();
		}
	}

	/**
	 * Set the sort order of the supplied column. Any existing entry for the column is removed
	 * from the list of sorting columns; unless sortOrder is 0 (not sorted), the column is then
	 * appended to the end of the list with the new sort order.
	 * 
	 * @param column
	 *            the column to add to the list, 0 is the first column
	 * @param sortOrder
	 *            1 (ascending), -1 (descending) or 0 (not sorted)
	 */
	public void setSortOrder(int column, int sortOrder) {
		// Re-sorting a column moves it to the end: with [A, B], setting A gives [B, A]. Order 0
		// only removes it.
		IntPair p = getSortingColumn(column);
		if (p != defaultSortColumn) {
			sortingColumns.remove(p);
		}
		if (sortOrder != 0) {
			p = new IntPair(column, sortOrder);
			sortingColumns.add(p);
		}
		refreshView();
	}

	protected Icon getHeaderIcon(int column, int style) {
		IntPair p = getSortingColumn(column);
		if (p == defaultSortColumn) {
			return null;
		}
		// The icon points descending when the order is -1. The last argument is the column's sort
		// priority.
		return new SortIcon(p.second == -1, style, sortingColumns.indexOf(p));
	}

	final void clearSortState() {
		sortingColumns.clear();
		refreshView();
	}

	/**
	 * Get the comparator specific for a given column. If none is registered for the
	 * column's class, then the default Comparator, either comparableComparator or
	 * objectComparator will be returned.
	 * 
	 * @param column
	 *            the column whose Comparator to return
	 */
	@SuppressWarnings("unchecked")
	protected Comparator<Object> getComparator(int column) {

		synchronized (this.tableModelSynchronizationObject) {

			// A comparator registered for the column class wins. Otherwise Comparable classes use
			// natural order and all others use string order.
			Class<?> clazz = this.tableModel.getColumnClass(column);
			Comparator<Object> comparator = (Comparator<Object>) columnComparators.get(clazz);
			if (comparator != null) {
				return comparator;
			}

			if (Comparable.class.isAssignableFrom(clazz)) {
				return comparableComparator;
			}

			return objectComparator;
		}
	}

	private RowComparator[] getViewToModel() {
		synchronized (this.tableModelSynchronizationObject) {
			if (viewToModel == null) {
				// Rows are listed in model order and sorted only when some column is sorted, so
				// unsorted view rows match model rows.
				int rowCount = tableModel.getRowCount();
				viewToModel = new RowComparator[rowCount];
				for (int row = 0; row < rowCount; row++) {
					viewToModel[row] = new RowComparator(this, row);
				}
				if (isSorting()) {
					Arrays.sort(viewToModel);
				}
			}
			return viewToModel;
		}
	}

	public int convertToModelRow(int viewRow) {
		return getViewToModel()[viewRow].row;
	}

	final int[] getModelToView() {
		synchronized (this.tableModelSynchronizationObject) {

			if (modelToView == null) {
				int n = tableModel.getRowCount();
				modelToView = new int[n];
				for (int i = 0; i < n; i++) {
					// Inverts the view mapping: view order [2, 0, 1] gives modelToView [1, 2, 0].
					modelToView[convertToModelRow(i)] = i;
				}
			}
			return modelToView;
		}
	}

	// TableModel interface methods

	@Override
	public int getRowCount() {
		
		synchronized (this.tableModelSynchronizationObject) {
			// A null model reports no rows or columns. The other delegating methods require a
			// model.
			return (tableModel == null) ? 0 : tableModel.getRowCount();
		}
	}

	@Override
	public int getColumnCount() {
		
		synchronized (this.tableModelSynchronizationObject) {
			return (tableModel == null) ? 0 : tableModel.getColumnCount();
		}
	}

	@Override
	public String getColumnName(int column) {
		
		synchronized (this.tableModelSynchronizationObject) {
			return tableModel.getColumnName(column);
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		
		synchronized (this.tableModelSynchronizationObject) {
			return tableModel.getColumnClass(column);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		
		synchronized (this.tableModelSynchronizationObject) {
			// Only rows are reordered, so the column index passes through unchanged.
			return tableModel.isCellEditable(convertToModelRow(row), column);
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		
		synchronized (this.tableModelSynchronizationObject) {
			return tableModel.getValueAt(convertToModelRow(row), column);
		}
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		
		synchronized (this.tableModelSynchronizationObject) {
			tableModel.setValueAt(aValue, convertToModelRow(row), column);
		}
	}
}
