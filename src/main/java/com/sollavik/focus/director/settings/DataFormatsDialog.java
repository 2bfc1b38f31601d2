/*
 * Lets the user choose which document formats a printer accepts. setDestination fills the table
 * model with one row per entry of DocumentHelper.FORMAT_MIME_TYPES, and the table shows the rows
 * through a TableSorter tied to its header. The listeners edit the rows, and getFormatsString
 * reads the enabled rows back into their stored form. Typing a local name and pressing Enter can
 * load another printer's defaults through processAddPrinterAction.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.ui.TableSorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Modal editor of the data formats a printer accepts: one row per known format, enabled or not
 * (a double-click toggles a row; octet-stream always stays as it is). buttonPressed is
 * JOptionPane.OK_OPTION after OK.
 */
public class DataFormatsDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	/**
	 * The formats as PriorityEntry rows: rank is the format code, label the MIME type.
	 */
	static class DataFormatsTableModel extends AbstractTableModel {
		public static final long serialVersionUID = 1L;

		private static final String[] COLUMNS = { "Enabled", "Format Code", "Mime Type" };

		/**
		 * setDestination keeps these rows in ascending code order; the sorter changes only the
		 * displayed order, so getFormatsString reads the codes in this order.
		 */
		private final List<PriorityEntry> entries = new ArrayList<PriorityEntry>();

		List<PriorityEntry> getEntries() {
			return entries;
		}

		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? Boolean.class : String.class;
		}

		public Object getValueAt(int row, int column) {
			PriorityEntry entry = entries.get(row);
			// Column 0 is the enabled flag as a Boolean, column 1 the code as text, and any other
			// column the MIME type.
			return (column == 0) ? Boolean.valueOf(entry.enabled) : (column == 1) ? entry.rank.toString() : entry.label;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only the enabled column can be written; values for other columns are ignored, and a
			// cell update is fired for the model's listeners.
			if (column == 0) {
				entries.get(row).enabled = ((Boolean) value).booleanValue();
				fireTableCellUpdated(row, column);
			}
		}
	}

	/**
	 * Starts as Cancel so that closing the dialog by its window frame also counts as Cancel; only
	 * the OK button sets OK_OPTION.
	 */
	int buttonPressed = JOptionPane.CANCEL_OPTION;

	DataFormatsTableModel dataFormatsTableModel = new DataFormatsTableModel();
	TableSorter tableSorter = new TableSorter(dataFormatsTableModel);
	JTable dataFormatsTable = new JTable(tableSorter);
	JButton enableAllButton = new JButton(DirectorSettings.getUIStrings().getText("EnableAllLabel"));
	JTextField printerLocalNameField = new JTextField(30);

	private Destination destination = null;

	/**
	 * @param isFormatConfigurable whether another local name may be typed to show that printer's
	 *        formats
	 */
	public DataFormatsDialog(JDialog owner, boolean isFormatConfigurable) {
		super(owner, DirectorSettings.getUIStrings().getText("DataFormatsTitle"), true);

		tableSorter.setTableHeader(dataFormatsTable.getTableHeader());
		// One listener instance watches modifier keys on both the table and the Enable All button.
		ModifierKeyListener modifierKeys = new ModifierKeyListener(this);
		dataFormatsTable.addMouseListener(new DataFormatsMouseListener(this));
		dataFormatsTable.addKeyListener(modifierKeys);
		enableAllButton.addKeyListener(modifierKeys);
		enableAllButton.addActionListener(new EnableAllActionListener(this));
		// When the dialog is not configurable the field cannot be edited, so it only shows the
		// current printer's name.
		printerLocalNameField.setEditable(isFormatConfigurable);
		printerLocalNameField.addActionListener(new DataFormatsFieldAction(this));

		JPanel top = new JPanel();
		top.add(new JLabel(DirectorSettings.getUIStrings().getText("LocalNameLabel")));
		top.add(printerLocalNameField);
		JScrollPane scrollPane = new JScrollPane(dataFormatsTable);
		scrollPane.setPreferredSize(new Dimension(420, 260));
		scrollPane.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		JButton okButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.OK_OPTION;
				setVisible(false);
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(enableAllButton);
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		setTitle(getTitle() + " - " + AppContext.getPdsName());
	}

	/**
	 * Shows the formats of the given printer.
	 */
	public void setDestination(Destination destination) {
		this.destination = destination;
		printerLocalNameField.setText(destination.device);
		// Every known format gets a row, sorted by code, whatever the destination supports; the
		// old rows are cleared first so that repeated calls do not pile up.
		List<Short> codes = new ArrayList<Short>(DocumentHelper.FORMAT_MIME_TYPES.keySet());
		Collections.sort(codes);
		List<PriorityEntry> entries = dataFormatsTableModel.getEntries();
		entries.clear();
		for (Short code : codes) {
			// A destination that supports all formats shows every row enabled; otherwise a row is
			// enabled only if its code is among the natively supported ones.
			boolean enabled = destination.supportsAllFormats() || destination.getNativelySupportedFormats().contains(code);
			entries.add(new PriorityEntry(code, enabled, DocumentHelper.FORMAT_MIME_TYPES.get(code)));
		}
		// Fired on the sorter, which is the table's model, so the table shows the new rows.
		tableSorter.fireTableDataChanged();
	}

	/**
	 * Shows the formats a printer with the given local name accepts by default.
	 */
	final void processAddPrinterAction(String localName) {
		// The name is trimmed; when createPrinter returns null the dialog keeps showing the
		// previous printer.
		Destination printer = DestinationFactory.createPrinter(localName.trim());
		if (printer != null) {
			setDestination(printer);
		}
	}

	/**
	 * The enabled formats as stored in the printer settings, e.g. "0;2;7;".
	 */
	public String getFormatsString() {
		List<Short> codes = new ArrayList<Short>();
		for (PriorityEntry entry : dataFormatsTableModel.getEntries()) {
			if (entry.enabled) {
				codes.add(entry.rank);
			}
		}
		// The all-formats marker is returned only when the shown destination supports all formats
		// and no row was disabled: disabling one row of such a printer yields the explicit list of
		// the others instead. Before setDestination, destination is null and the list form is
		// always used.
		if ((destination != null) && destination.supportsAllFormats() && (codes.size() == dataFormatsTableModel.getEntries().size())) {
			return "<all formats>";
		}
		return Destination.formatSupportedFormats(codes);
	}
}
