package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * TableSorter is a decorator for TableModels; adding sorting functionality to
 * a supplied TableModel. TableSorter does not store or copy the data in the
 * TableModel, instead it maintains a map from the row indexes of the view to
 * the row indexes of the model. As requests are made of the sorter (like
 * getValueAt(row, col) they are passed to the underlying model after the row
 * numbers have been translated via the internal mapping array. This way, the
 * TableSorter appears to hold another copy of the table with the rows in a
 * different order.
 * <p/>
 * TableSorter registers a listener on the underlying model, just as the
 * JTable itself would.
 * <p/>
 * The sortingState methods provide an encoding of the
 * current sorted columns and order, in the form
 * "ColumnName1=order;ColumnName2=order".  Order is an integer value.
 */
public class TableSorter extends AbstractTableModel {

	public static final long serialVersionUID = 1L;

	protected TableModel tableModel;
	
	// Allows sorted JTable to return to a state where no column is sorted
	boolean allowNotSorted = true;
	/**
	 * Shared sentinel with order 0, returned when a column is not sorted. Callers compare it by
	 * identity, so it must never be added to sortingColumns.
	 */
	static SortingColumn notSortedColumn = new SortingColumn( -1, 0 );

	/**
	 * Comparator used for values which are not Comparable.
	 */
	public static final Comparator defaultComparator = new DefaultComparator();

	/**
	 * Comparator used for values which are Comparable.
	 */
	public static final Comparator comparableComparator = new ComparableComparator();

	/**
	 * Registry of comparators for columns by data type.
	 */
	private Map<Class<?>, Comparator<?>> columnComparators = new HashMap<>();

	private JTableHeader tableHeader;

	private MouseListener mouseListener;
	private TableModelListener tableModelListener;

	// Currently sorted columns, in order of priority
	List<SortingColumn> sortingColumns = new ArrayList<>();

	public TableSorter() {
		mouseListener = new MouseHandler( this );
		tableModelListener = new TableModelHandler( this );
	}

	public TableSorter(TableModel tableModel) {
		this();
		setTableModel( tableModel );
	}

	/**
	 * JTable uses this method to determine the default renderer/
	 * editor for each cell.
	 */
	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass( column );
	}

	/**
	 * By default, implement TableModel by forwarding all messages
	 * to the model.
	 */
	public Object getValueAt(int aRow, int aColumn) {
		return tableModel.getValueAt( getModelIndex( aRow ), aColumn );
	}

	public void setValueAt(Object aValue, int aRow, int aColumn) {
		tableModel.setValueAt( aValue, getModelIndex( aRow ), aColumn );
	}

	/**
	 * Both maps are rebuilt lazily on next access. Call this whenever the model, its rows or the
	 * sort columns change, or stale indexes are served.
	 */
	final void invalidateIndexMaps() {
		viewToModel = null;
		modelToView = null;
	}

	public void setTableModel(TableModel tableModel) {
		if (this.tableModel != null) {
			this.tableModel.removeTableModelListener( tableModelListener );
		}

		this.tableModel = tableModel;
		if (this.tableModel != null) {
			this.tableModel.addTableModelListener( tableModelListener );
		}

		 // The maps are invalidated before the event fires, so listeners that query rows see the
		 // new model.
		 invalidateIndexMaps();
		fireTableStructureChanged();
	}

	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null) {
			this.tableHeader.removeMouseListener( mouseListener );
			TableCellRenderer defaultRenderer = this.tableHeader.getDefaultRenderer();
			if (defaultRenderer instanceof SortHeaderRenderer) {
				this.tableHeader.setDefaultRenderer(
						 ((SortHeaderRenderer) defaultRenderer).delegate );
			}
		}

		this.tableHeader = tableHeader;
		if (this.tableHeader != null) {
			this.tableHeader.addMouseListener( mouseListener );
			this.tableHeader.setDefaultRenderer(
					 new SortHeaderRenderer( this, this.tableHeader.getDefaultRenderer() ) );
		}
	}

	public boolean isSorting() {
		return sortingColumns.size() != 0;
	}

	public void setAllowNotSorted( boolean allowNotSorted ) {
		this.allowNotSorted = allowNotSorted;
	}

	final SortingColumn findSortingColumn( int columnIndex ) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			SortingColumn c = (SortingColumn) sortingColumns.get( i );
			if (c.columnIndex == columnIndex) {
				return c;
			}
		}

		return notSortedColumn;
	}

	public int getSortOrder(int columnIndex) {
		return findSortingColumn( columnIndex ).order;
	}
	
	/**
	 * Set the sorting state to that denoted by the sorting state, which should be of the
	 * form:
	 * "ColumnName1=SortOrder1;ColumnName2=SortOrder2..." Since the row indexes are
	 * not fixed, state is restored based on the column names. The order
	 * is an integer value.
	 * 
	 * @param sortingState The sorting state to restore
	 */
	public void setSortingState( String sortingState ) {

		// Existing sort columns are kept. Entries are applied in string order, so "Name=1;Size=-1"
		// makes Name primary and Size secondary. Parsing stops at the first token without '='.
		// Unknown names are skipped, but a non-integer order still throws NumberFormatException.
		invalidateIndexMaps();

		DelimitedTokenizer tokenizer = new DelimitedTokenizer( ";",
				sortingState );
		String curTok;

		while ((curTok = tokenizer.next()) != null && curTok.indexOf( "=" ) != -1) {

			String colName = curTok.substring( 0, curTok.indexOf( "=" ) );
			String sortOrderStr = curTok.substring( curTok.indexOf( "=" ) + 1 );

			int columnIndex = -1;
			int nCols = tableModel.getColumnCount();
			for (int i = 0; i < nCols; i++) {
				if (tableModel.getColumnName( i ).equals( colName )) {
					columnIndex = i;
					break;
				}
			}

			int sortOrder = Integer.parseInt( sortOrderStr );

			// Set the state for the column
			if (columnIndex > -1) {
				setSortOrder( columnIndex, sortOrder );
			}

		}
	}
	
	private void updateSortingView() {
		invalidateIndexMaps();
		fireTableDataChanged();
		if (tableHeader != null) {
			tableHeader.repaint();
		}
	}

	/**
	 * Removing and then re-adding moves the column to the lowest priority. An order of 0 only
	 * removes it.
	 */
	public void setSortOrder(int columnIndex, int order) {
		SortingColumn sortingColumn = findSortingColumn( columnIndex );
		if (sortingColumn != notSortedColumn) {
			sortingColumns.remove( sortingColumn );
		}

		if (order != 0) {
			sortingColumns.add( new SortingColumn( columnIndex, order ) );
		}

		updateSortingView();
	}

	protected Icon getHeaderIcon(int columnIndex, int iconSize) {
		SortingColumn column = findSortingColumn( columnIndex );
		if (column == notSortedColumn) {
			return null;
		}
		// The column's position in sortingColumns is its sort priority, passed to the icon.
		return new SortArrowIcon( column.order == -1, iconSize, sortingColumns.indexOf( column ) );
	}

	final void clearSortingState() {
		sortingColumns.clear();
		updateSortingView();
	}

	/**
	 * The class lookup is exact, so a comparator registered for a superclass is not used.
	 */
	protected Comparator getColumnComparator( int column ) {
		//If there's a comparator for this column class, return it
		Class cl = tableModel.getColumnClass( column );
		Comparator comparator = (Comparator) columnComparators.get( cl );

		if (comparator != null) {
			return comparator;
		}

		//No easy one found - if this is a comparable, use Comparable comparator
		if (Comparable.class.isAssignableFrom( cl )) {
			return comparableComparator;
		}

		//Otherwise fall back to the default comparator
		return defaultComparator;
	}

	private SortableRow viewToModel[];
	int modelToView[];

	/**
	 * Built once per invalidation. Unsorted, the mapping is the identity. Sorted, the order comes
	 * from SortableRow's comparison.
	 */
	private SortableRow[] buildViewToModel() {
		if (viewToModel == null) {
			int rowCount = tableModel.getRowCount();
			viewToModel = new SortableRow[rowCount];
			for (int row = 0; row < rowCount; row++) {
				viewToModel[row] = new SortableRow( this, row );
			}
			if (isSorting()) {
				java.util.Arrays.sort( viewToModel );
			}
		}
		return viewToModel;
	}

	/**
	 * A view index outside the current row count throws ArrayIndexOutOfBoundsException.
	 */
	public int getModelIndex(int viewIndex) {
		return buildViewToModel()[viewIndex].modelIndex;
	}

	/**
	 * Inverse of the view-to-model map. Example: view-to-model [2,0,1] gives model-to-view
	 * [1,2,0].
	 */
	final int[] buildModelToView() {
		if (modelToView == null) {
			int rowCount = tableModel.getRowCount();
			modelToView = new int[rowCount];
			for (int row = 0; row < rowCount; row++) {
				modelToView[getModelIndex( row )] = row;
			}
		}
		return modelToView;
	}

	// TableModel interface methods
	public int getRowCount() {
		// With no model set, the table reports zero rows. The other forwarding methods dereference
		// the model without a check.
		return (tableModel == null) ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return (tableModel == null) ? 0 : tableModel.getColumnCount();
	}

	public String getColumnName( int column ) {
		return tableModel.getColumnName( column );
	}

	public boolean isCellEditable( int row, int column ) {
		return tableModel.isCellEditable( getModelIndex( row ), column );
	}

	/**
	 * A sorted column and its order: 1 ascending, -1 descending.
	 */
	static class SortingColumn {
		final int columnIndex;
		final int order;

		SortingColumn( int columnIndex, int order ) {
			this.columnIndex = columnIndex;
			this.order = order;
		}
	}

	/**
	 * A model row, ordered by the sorted columns in their priority. Nulls come first in
	 * ascending order.
	 */
	static class SortableRow implements Comparable<SortableRow> {
		final TableSorter sorter;
		final int modelIndex;

		SortableRow( TableSorter sorter, int modelIndex ) {
			this.sorter = sorter;
			this.modelIndex = modelIndex;
		}

		public int compareTo( SortableRow other ) {
			for (SortingColumn column : sorter.sortingColumns) {
				Object o1 = sorter.tableModel.getValueAt( modelIndex, column.columnIndex );
				Object o2 = sorter.tableModel.getValueAt( other.modelIndex, column.columnIndex );
				int comparison;
				if (o1 == null && o2 == null) {
					comparison = 0;
				} else if (o1 == null) {
					comparison = -1;
				} else if (o2 == null) {
					comparison = 1;
				} else {
					comparison = sorter.getColumnComparator( column.columnIndex ).compare( o1, o2 );
				}
				if (comparison != 0) {
					return (column.order == -1) ? -comparison : comparison;
				}
			}
			return 0;
		}
	}

	/**
	 * Orders values by their text.
	 */
	static class DefaultComparator implements Comparator<Object> {
		public int compare( Object o1, Object o2 ) {
			return o1.toString().compareTo( o2.toString() );
		}
	}

	/**
	 * Orders values by their own compareTo.
	 */
	static class ComparableComparator implements Comparator<Object> {
		@SuppressWarnings("unchecked")
		public int compare( Object o1, Object o2 ) {
			return ((Comparable<Object>) o1).compareTo( o2 );
		}
	}

	/**
	 * A click on a column header cycles its order: unsorted, ascending, descending (SHIFT goes
	 * the other way). Without CTRL the other columns are unsorted first.
	 */
	static class MouseHandler extends MouseAdapter {
		final TableSorter sorter;

		MouseHandler( TableSorter sorter ) {
			this.sorter = sorter;
		}

		@Override
		public void mouseClicked( MouseEvent e ) {
			TableColumnModel columnModel = ((JTableHeader) e.getSource()).getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX( e.getX() );
			if (viewColumn == -1) {
				return;
			}
			int column = columnModel.getColumn( viewColumn ).getModelIndex();
			int order = sorter.getSortOrder( column );
			if (!e.isControlDown()) {
				sorter.sortingColumns.clear();
			}
			do {
				order = (order + (e.isShiftDown() ? -1 : 1) + 4) % 3 - 1;
			} while (!sorter.allowNotSorted && order == 0);
			sorter.setSortOrder( column, order );
		}
	}

	/**
	 * Passes the model's changes on. A structure change drops the sorting; while sorted, any
	 * change can move rows, so the whole view is refreshed.
	 */
	static class TableModelHandler implements TableModelListener {
		final TableSorter sorter;

		TableModelHandler( TableSorter sorter ) {
			this.sorter = sorter;
		}

		public void tableChanged( TableModelEvent e ) {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				sorter.sortingColumns.clear();
			}
			sorter.invalidateIndexMaps();
			if (sorter.isSorting()) {
				sorter.fireTableDataChanged();
			} else {
				sorter.fireTableChanged( e );
			}
		}
	}

	/**
	 * Header renderer that adds the sort arrow to the delegate's label.
	 */
	static class SortHeaderRenderer implements TableCellRenderer {
		final TableSorter sorter;
		final TableCellRenderer delegate;

		SortHeaderRenderer( TableSorter sorter, TableCellRenderer delegate ) {
			this.sorter = sorter;
			this.delegate = delegate;
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
			Component c = delegate.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;
				label.setHorizontalTextPosition( SwingConstants.LEFT );
				label.setIcon( sorter.getHeaderIcon( table.convertColumnIndexToModel( column ), label.getFont().getSize() ) );
			}
			return c;
		}
	}

	/**
	 * Triangle pointing up for ascending and down for descending; columns of lower priority get
	 * smaller ones.
	 */
	static class SortArrowIcon implements Icon {
		final boolean descending;
		final int size;
		final int priority;

		SortArrowIcon( boolean descending, int size, int priority ) {
			this.descending = descending;
			this.size = size;
			this.priority = priority;
		}

		public void paintIcon( Component c, Graphics g, int x, int y ) {
			int width = (int) (size / 2 * Math.pow( 0.8, priority ));
			int top = y + (size - width / 2) / 2;
			int bottom = top + width / 2;
			g.setColor( (c == null) ? Color.GRAY : c.getForeground() );
			if (descending) {
				g.fillPolygon( new int[] { x, x + width, x + width / 2 }, new int[] { top, top, bottom }, 3 );
			} else {
				g.fillPolygon( new int[] { x, x + width, x + width / 2 }, new int[] { bottom, bottom, top }, 3 );
			}
		}

		public int getIconWidth() {
			return size;
		}

		public int getIconHeight() {
			return size;
		}
	}

}
