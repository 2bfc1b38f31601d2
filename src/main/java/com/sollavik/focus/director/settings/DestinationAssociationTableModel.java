/*
 * Table model that lists destination entries in two columns: the destination's name in column 0,
 * and its bound flag in column 1 as an editable check box. setRows loads the rows and copyRows
 * reads them back. Both pass each given entry to the DestinationEntry constructor and work with
 * the new objects it returns.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DestinationAssociationTableModel<T extends DestinationEntry> extends AbstractTableModel {
	public static final long serialVersionUID = 1L;

	public DestinationAssociationTableModel() {
	}

	private List<T> data = new ArrayList<T>();

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return this.data.size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 reports String and column 1 Boolean, so a JTable draws column 1 as a check box;
		// any other index falls back to String.
		switch (columnIndex) {
			case 0 : // ID
				return String.class;
			case 1 : // enabled flag
				return Boolean.class;
			default :
				return String.class;
		}
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0 : // ID
				return DirectorSettings.getUIStrings().getText("SollaVikIDColumn");
			case 1 : // enabled flag
				return DirectorSettings.getUIStrings().getText("EnabledColumn");
			default :
				return DirectorSettings.getUIStrings().getText("SollaVikIDColumn");
		}
	}

	@Override
	public Object getValueAt(int row, int column) {

		DestinationEntry destination = data.get(row);

		switch (column) {
			case 0 : // ID
				return destination.destination.sollavikName;
			case 1 : // enabled flag
			{
				return destination.bound;
			}
			default :
				return null;
		}
	}

	/**
	 * Only column 1 returns true, so a JTable edits just the bound flag and sends the edited
	 * Boolean to setValueAt case 1.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		// only column 1 is editable
		if (column == 1) {
			return true;
		}

		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {

		DestinationEntry entry = data.get(row);
		Destination destination = entry.destination;

		switch (column) {
			case 0 : // ID
				destination.sollavikName = (String) value;

			case 1 : // enabled flag
			{
				entry.bound = (Boolean) value;
				break;
			}
		}

		data.set(row, (T) entry);
		// Tells listeners that this one cell changed so the table repaints it.
		fireTableCellUpdated(row, column);
	}

	public List<T> copyRows() {

		List<T> destinationCopy = new ArrayList<T>();

		// Each row goes through the DestinationEntry constructor; an empty table gives an empty
		// list.
		for (T destination : this.data) {
			destinationCopy.add((T) new DestinationEntry(destination));
		}

		return destinationCopy;
	}

	/**
	 * Clears the current rows and refills them from the given list; an empty list leaves zero
	 * rows.
	 */
	public void setRows(List<T> destinations) {
		if (data == null)
			data = new ArrayList<T>();
		data.clear();
		for (T destination : destinations) {
			data.add((T) new DestinationEntry(destination));
		}
	}

}
