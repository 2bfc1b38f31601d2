/*
 * Edits one PrintValet in a modal form and reports the outcome through buttonPressed, which stays
 * CANCEL_OPTION unless OK passes validateInput. The static helpers build the dialog, block on
 * setVisible(true) until OK or Cancel hides it, and only on OK write getPrintValet into the
 * PrintValetTableModel. editIndex tells validation which row is being edited, and is -1 when
 * adding. The language combo shows display names, and getPrintValet maps the chosen one back to a
 * locale key.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.util.LocaleUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal form for one Print Valet release station: whether it runs, the port its keypad is on (a
 * serial port, or host:port for a network keypad), its default language and the printers it
 * releases to. The static methods add, edit and delete rows of the Print Valet table.
 */
public class PrintValetDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	int buttonPressed = JOptionPane.CANCEL_OPTION;

	final JCheckBox enabledCheckBox = new JCheckBox();
	final JTextField portNameField = new JTextField(20);
	final JComboBox<String> languageComboBox = new JComboBox<String>();
	final JTextField associationField = new JTextField(25);

	private final PrintValetTableModel model;
	private final int editIndex;

	PrintValetDialog(JDialog owner, PrintValetTableModel model, int editIndex, PrintValet valet) {
		super(owner, DirectorSettings.getUIStrings().getText(editIndex < 0 ? "AddPrintValetTitle" : "EditPrintValetTitle"), true);
		this.model = model;
		this.editIndex = editIndex;

		// The combo is filled in locale-key order, not display-name order; the stored language is
		// then selected by its display name.
		List<String> keys = LocaleUtil.getLocaleKeys();
		Collections.sort(keys);
		for (String key : keys) {
			languageComboBox.addItem(LocaleUtil.getLocaleDisplayName(key));
		}
		enabledCheckBox.setSelected(valet.enabled);
		portNameField.setText(valet.portName);
		languageComboBox.setSelectedItem(LocaleUtil.getLocaleDisplayName(valet.defaultLanguage));
		associationField.setText(valet.printerAssociation);
		// Read-only: the association changes only through PrinterAssociationDialog, and only when
		// that dialog closes with OK.
		associationField.setEditable(false);

		JButton associationButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("ElipsesLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				PrinterAssociationDialog dialog = new PrinterAssociationDialog(PrintValetDialog.this, associationField.getText());
				dialog.setVisible(true);
				if (dialog.buttonPressed == JOptionPane.OK_OPTION) {
					associationField.setText(dialog.getAssociation());
				}
			}
		});

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		addRow(form, c, 0, "PrintValetEnabledLabel", enabledCheckBox);
		addRow(form, c, 1, "PrintValetPortNameLabel", portNameField);
		addRow(form, c, 2, "PrintValetDefaultLanguageLabel", languageComboBox);
		addRow(form, c, 3, "PrinterAssociationLabel", associationField);
		// After the last addRow call gridy is still 3, so the browse button lands on the
		// association row, in a third column.
		c.gridx = 2;
		form.add(associationButton, c);

		JButton okButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			// The dialog stays open when validation fails. Closing the window instead leaves
			// buttonPressed at CANCEL_OPTION.
			public void actionPerformed(ActionEvent e) {
				if (validateInput()) {
					buttonPressed = JOptionPane.OK_OPTION;
					setVisible(false);
				}
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		}));
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Shares one GridBagConstraints across calls and sets gridx, gridy and anchor each time, so
	 * earlier rows leave nothing behind: the label sits right-aligned in column 0 and the field
	 * left-aligned in column 1.
	 */
	private static void addRow(JPanel form, GridBagConstraints c, int row, String labelKey, JComponent field) {
		c.gridy = row;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		form.add(new JLabel(DirectorSettings.getUIStrings().getText(labelKey)), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		form.add(field, c);
	}

	/**
	 * The port must be given, and no other Print Valet may use it.
	 */
	final boolean validateInput() {
		String port = portNameField.getText().trim();
		String error = null;
		if (port.length() == 0) {
			error = "PrintValetPortRequiredErr";
		} else {
			// Port names are compared ignoring case, so "COM1" clashes with "com1". The row being
			// edited is skipped, so a valet may keep its own port. The loop does not stop at the
			// first clash, and the outcome is the same.
			for (int row = 0; row < model.getRowCount(); row++) {
				if ((row != editIndex) && port.equalsIgnoreCase(model.getRow(row).portName)) {
					error = "DuplicatePrintValetErr";
				}
			}
		}
		if (error == null) {
			return true;
		}
		JOptionPane.showMessageDialog(this, DirectorSettings.getUIStrings().getText(error), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
		portNameField.requestFocus();
		portNameField.selectAll();
		return false;
	}

	PrintValet getPrintValet() {
		// The port is trimmed here too, matching the text that validateInput checked.
		return new PrintValet(enabledCheckBox.isSelected(), portNameField.getText().trim(),
				LocaleUtil.findLocaleKey((String) languageComboBox.getSelectedItem()), associationField.getText());
	}

	public static void addPrintValet(JDialog owner, PrintValetTableModel model) {
		// New valets start enabled, with an empty port and the default language shown on the Print
		// Valet tab.
		PrintValet valet = new PrintValet(true, "", PrintValetTab.getInstance().rqmDefaultLanguge.getText());
		PrintValetDialog dialog = new PrintValetDialog(owner, model, -1, valet);
		dialog.setVisible(true);
		if (dialog.buttonPressed == JOptionPane.OK_OPTION) {
			model.addRow(dialog.getPrintValet());
		}
	}

	public static void editPrintValet(JDialog owner, PrintValetTableModel model, int row) {
		// An out-of-range row, such as -1 when nothing is selected, opens no dialog.
		if ((row < 0) || (row >= model.getRowCount())) {
			return;
		}
		PrintValetDialog dialog = new PrintValetDialog(owner, model, row, model.getRow(row));
		dialog.setVisible(true);
		if (dialog.buttonPressed == JOptionPane.OK_OPTION) {
			model.setRow(row, dialog.getPrintValet());
		}
	}

	/**
	 * Removes the given model rows (in ascending order).
	 */
	public static void deletePrintValets(JDialog owner, PrintValetTableModel model, int[] rows) {
		// Descending removal keeps the remaining indexes valid: rows {0, 2} remove row 2 first,
		// then row 0.
		for (int i = rows.length - 1; i > -1; i--) {
			model.removeRow(rows[i]);
		}
	}
}
