/*
 * Backs the remote listener table with a list of RemoteListenerSettings, one row per listener,
 * showing the enabled, address, port and SSL columns under localized headers. Every change method
 * alters the list and fires the matching table event. Cells are never edited in place, because the
 * default isCellEditable is kept.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.RemoteListenerSettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The remote listeners (hubs) on the Listener tab: whether each is enabled, its address and port,
 * and whether it is reached over SSL.
 */
public class RemoteListenerTableModel extends AbstractTableModel {
	public static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "EnabledColumn", "ListenerAddressColumn", "ListenerPortColumn", "UseSSLColumn" };

	private final List<RemoteListenerSettings> listeners = new ArrayList<RemoteListenerSettings>();

	public int getRowCount() {
		return listeners.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return DirectorSettings.getUIStrings().getText(COLUMNS[column]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Boolean for columns 0 and 3 makes JTable draw check boxes there.
		return ((column == 0) || (column == 3)) ? Boolean.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		RemoteListenerSettings listener = listeners.get(row);
		switch (column) {
			case 0 :
				return Boolean.valueOf(listener.enabled);
			case 1 :
				return listener.hostAddress;
			case 2 :
				// The port is shown as text, so 8443 appears as "8443".
				return Integer.toString(listener.hostPort);
			default :
				return Boolean.valueOf(listener.useSSL);
		}
	}

	/**
	 * The listeners themselves, in table order.
	 */
	public List<RemoteListenerSettings> getListeners() {
		// The live list is returned; changing it directly fires no table event.
		return listeners;
	}

	public RemoteListenerSettings getListener(int row) {
		return listeners.get(row);
	}

	public void setListeners(List<RemoteListenerSettings> newListeners) {
		listeners.clear();
		for (RemoteListenerSettings listener : newListeners) {
			// Each entry is built with the RemoteListenerSettings constructor that takes the given
			// listener, rather than stored as given.
			listeners.add(new RemoteListenerSettings(listener));
		}
		fireTableDataChanged();
	}

	public void addListener(RemoteListenerSettings listener) {
		listeners.add(listener);
		// The new row is always the last index: adding to three listeners fires an insert at row
		// 3.
		fireTableRowsInserted(listeners.size() - 1, listeners.size() - 1);
	}

	public void setListener(int row, RemoteListenerSettings listener) {
		listeners.set(row, listener);
		fireTableRowsUpdated(row, row);
	}

	public void removeListener(int row) {
		listeners.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
