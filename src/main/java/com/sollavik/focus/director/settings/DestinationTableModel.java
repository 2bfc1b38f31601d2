/*
 * Read-only table model for destinations, with a name column and a column for the local name or
 * local directory. addDestination, removeDestination and setDestination change one row each and
 * fire the matching row event. setDestinations and copyDestinations load and read the whole list
 * by passing each destination and its device to DestinationFactory.createDestination, so the model
 * keeps the objects that factory returns.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.Printer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DestinationTableModel<T extends Destination> extends AbstractTableModel {
	public static final long serialVersionUID = 1L;

	public DestinationTableModel() {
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

		switch (columnIndex) {
			case 2 : // Is this destination Online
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
			case 1 : // Local Name
			{
				// The column 1 header depends only on the first row: no rows or a Printer first
				// gives LocalNameColumn, anything else gives LocalDirectoryColumn; for example,
				// rows [non-Printer, Printer] give LocalDirectoryColumn.
				Destination destination = this.data.size() > 0 ? data.get(0) : null;
				if (destination == null) {
					return DirectorSettings.getUIStrings().getText("LocalNameColumn");
				}
				else if (destination instanceof Printer) {
					return DirectorSettings.getUIStrings().getText("LocalNameColumn");
				}
				else {
					return DirectorSettings.getUIStrings().getText("LocalDirectoryColumn");
				}
			}
			case 2 : // Is this destination Online
				return DirectorSettings.getUIStrings().getText("OnlineColumn");
			default :
				return DirectorSettings.getUIStrings().getText("SollaVikIDColumn");
		}
	}

	@Override
	public Object getValueAt(int row, int column) {

		T destination = data.get(row);

		switch (column) {
			case 0 : // ID
				return destination.sollavikName;
			case 1 : // Local Name
				return destination.device;
			default :
				return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell is editable, so a JTable never calls setValueAt from a cell edit; rows change
		// through the destination methods below.
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {

		Destination destination = data.get(row);

		switch (column) {
			case 0 : // ID
				destination.sollavikName = (String) value;

			case 1 : // Local Name
				destination.device = (String) value;
				break;
		}

		data.set(row, (T) destination);
		fireTableCellUpdated(row, column);
	}

	public void addDestination(Destination destination) {
		data.add((T) destination);
		// The new row is always last, so the inserted range is size-1 to size-1; for example,
		// adding to 3 rows fires rows 3 to 3.
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	public T getDestination(int row) {
		return data.get(row);
	}

	public void removeDestination(int row) {
		data.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void setDestination(int row, Destination argDestination) {
		data.set(row, (T) argDestination);
		fireTableRowsUpdated(row, row);
	}

	@SuppressWarnings("unchecked")
	public List<T> copyDestinations() {

		List<T> destinationCopy = new ArrayList<T>();

		for (Destination destination : this.data) {
			// Each copy is whatever DestinationFactory.createDestination returns for the row's
			// device and the row itself.
			destinationCopy.add((T) DestinationFactory.createDestination(destination.device, destination));
		}

		return destinationCopy;
	}

	/**
	 * Replaces all rows with factory-built objects and fires no table event of its own.
	 */
	@SuppressWarnings("unchecked")
	public void setDestinations(List<T> destinations) {
		if (data == null)
			data = new ArrayList<T>();
		data.clear();
		for (T dest : destinations) {
			T destination = (T) DestinationFactory.createDestination(dest.device, dest);
			this.data.add((T) destination);
		}
	}

}
