/*
 * Lets the user pick which printers an association string covers. The constructor splits the
 * incoming association into names with getPrinterNames, lists every printer from the Printers tab
 * with a tick when its name or number is among those names, and selects the radio button that
 * matches the string. Listeners on the radio buttons, table and button drive the list's enabled
 * state and bulk ticking. getAssociation builds the new string from the radio buttons and ticks
 * once the modal dialog returns.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationEntry;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Modal choice of the printers a Print Valet releases jobs to: all printers, or those ticked in
 * the list. An association reads "&lt;all printers&gt;", "&lt;no printers&gt;" or the printer
 * names separated by ";". buttonPressed is JOptionPane.OK_OPTION after OK.
 */
public class PrinterAssociationDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	static final String ALL_PRINTERS = "<all printers>";
	static final String NO_PRINTERS = "<no printers>";

	int buttonPressed = JOptionPane.CANCEL_OPTION;

	JRadioButton allPrintersRadioButton = new JRadioButton(DirectorSettings.getUIStrings().getText("AllPrintersLabel"));
	JRadioButton printerListRadioButton = new JRadioButton(DirectorSettings.getUIStrings().getText("SelectedPrintersLabel"));
	JButton modifySelectionButton = new JButton(DirectorSettings.getUIStrings().getText("ClearSelectionButtonLabel"));
	DestinationAssociationTableModel<DestinationEntry> destinationAssociationTableModel = new DestinationAssociationTableModel<DestinationEntry>();
	JTable printerTable = new JTable(destinationAssociationTableModel);

	public PrinterAssociationDialog(JDialog owner, String association) {
		super(owner, DirectorSettings.getUIStrings().getText("PrinterAssociationTitle"), true);

		List<String> names = getPrinterNames(association);
		List<DestinationEntry> entries = new ArrayList<DestinationEntry>();
		for (Printer printer : PrinterListTab.getInstance().getPrinterTableModel().copyDestinations()) {
			// A printer matches by sollavikName or sollavikNumber, but getAssociation writes back
			// names only, so an association given by number comes back as names after OK.
			boolean chosen = names.contains(printer.sollavikName) || names.contains(printer.sollavikNumber);
			entries.add(new DestinationEntry(printer, chosen));
		}
		destinationAssociationTableModel.setRows(entries);

		ButtonGroup group = new ButtonGroup();
		group.add(allPrintersRadioButton);
		group.add(printerListRadioButton);
		// Any string other than "<all printers>" (case ignored), including "<no printers>" and
		// null, opens in list mode.
		if (ALL_PRINTERS.equalsIgnoreCase(association)) {
			allPrintersRadioButton.setSelected(true);
		} else {
			printerListRadioButton.setSelected(true);
		}
		allPrintersRadioButton.addItemListener(new PrinterAssociationModeItemListener(this));
		printerListRadioButton.addItemListener(new PrinterAssociationSelectionItemListener(this));
		printerTable.getSelectionModel().addListSelectionListener(new PrinterAssociationListSelectionListener(this));
		modifySelectionButton.addActionListener(new PrinterAssociationActionListener(this));
		PrinterAssociationKeyAdapter keys = new PrinterAssociationKeyAdapter(this);
		modifySelectionButton.addKeyListener(keys);
		printerTable.addKeyListener(keys);
		Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionHeight", new PrinterAssociationPropertyListener(this));

		JPanel modes = new JPanel();
		modes.add(allPrintersRadioButton);
		modes.add(printerListRadioButton);
		modes.add(modifySelectionButton);
		JScrollPane scrollPane = new JScrollPane(printerTable);
		scrollPane.setPreferredSize(new Dimension(380, 220));

		JPanel buttons = new JPanel();
		JButton okButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.OK_OPTION;
				setVisible(false);
			}
		});
		buttons.add(okButton);
		buttons.add(new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		}));
		getContentPane().add(modes, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		// Sets the list's enabled state once for the starting mode; the item listeners were added
		// after the initial selection and so never saw it.
		updateListState(printerListRadioButton.isSelected());
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * The printer names of an association; none for "&lt;all printers&gt;" or "&lt;no printers&gt;".
	 */
	public static List<String> getPrinterNames(String association) {
		List<String> names = new ArrayList<String>();
		// Case is ignored for both markers. For example, "A; ;B" yields ["A", "B"], because blank
		// pieces are dropped and each name is trimmed.
		if ((association == null) || ALL_PRINTERS.equalsIgnoreCase(association) || NO_PRINTERS.equalsIgnoreCase(association)) {
			return names;
		}
		DelimitedTokenizer tokens = new DelimitedTokenizer(";", association);
		for (String name = null; (name = tokens.next()) != null;) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return names;
	}

	/**
	 * Ticks or clears every printer of the dialog.
	 */
	static void setAllSelected(PrinterAssociationDialog dialog, boolean selected) {
		// Column 1 holds the Boolean tick, and invertSelection reads and flips the same column.
		for (int row = 0; row < dialog.destinationAssociationTableModel.getRowCount(); row++) {
			dialog.destinationAssociationTableModel.setValueAt(Boolean.valueOf(selected), row, 1);
		}
	}

	final void invertSelection() {
		for (int row = 0; row < destinationAssociationTableModel.getRowCount(); row++) {
			boolean bound = ((Boolean) destinationAssociationTableModel.getValueAt(row, 1)).booleanValue();
			destinationAssociationTableModel.setValueAt(Boolean.valueOf(!bound), row, 1);
		}
	}

	/**
	 * "All printers" was left: the list may be edited.
	 */
	final void onModeItemDeselected() {
		updateListState(true);
	}

	/**
	 * The list was left for "all printers".
	 */
	final void onSelectionItemDeselected() {
		updateListState(false);
	}

	/**
	 * Disabling the table and its button leaves the ticks as they are; getAssociation ignores them
	 * while "all printers" is chosen.
	 */
	private void updateListState(boolean listMode) {
		printerTable.setEnabled(listMode);
		modifySelectionButton.setEnabled(listMode);
	}

	/**
	 * The chosen association.
	 */
	String getAssociation() {
		// Example: ticks on A and C give "A;C", and list mode with nothing ticked gives "<no
		// printers>", so an empty string is never returned.
		if (allPrintersRadioButton.isSelected()) {
			return ALL_PRINTERS;
		}
		StringBuilder sb = new StringBuilder();
		for (DestinationEntry entry : destinationAssociationTableModel.copyRows()) {
			if (entry.bound) {
				Destination printer = entry.destination;
				sb.append((sb.length() > 0) ? ";" : "").append(printer.sollavikName);
			}
		}
		return (sb.length() == 0) ? NO_PRINTERS : sb.toString();
	}
}
