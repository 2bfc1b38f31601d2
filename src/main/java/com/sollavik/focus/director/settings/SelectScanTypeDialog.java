/*
 * The caller sets the three boxes through the setters, shows the dialog, and after setVisible
 * returns reads buttonPressed and the is-getters. Every setter calls updateControls, and one
 * ScanTypeChangeListener is attached to each box, so the enabled state of OK follows the boxes.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal choice of where to look for printers: this machine, the network's print servers and
 * ZeroConf. buttonPressed is JOptionPane.OK_OPTION or CANCEL_OPTION.
 */
public class SelectScanTypeDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	/**
	 * Starts as CANCEL_OPTION, so closing the window without pressing a button reads as a cancel.
	 */
	int buttonPressed = JOptionPane.CANCEL_OPTION;

	private final JCheckBox localCheckBox = new JCheckBox(DirectorSettings.getUIStrings().getText("ScanLocalPrintersLabel"));
	private final JCheckBox networkCheckBox = new JCheckBox(DirectorSettings.getUIStrings().getText("ScanNetworkPrintersLabel"));
	private final JCheckBox zeroConfCheckBox = new JCheckBox(DirectorSettings.getUIStrings().getText("ScanZeroConfPrintersLabel"));
	private final JButton okButton;

	public SelectScanTypeDialog(JDialog owner) {
		// Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		super(owner, AppContext.getPdsName(), true);

		JPanel boxes = new JPanel(new GridLayout(0, 1));
		boxes.setBorder(BorderFactory.createTitledBorder(DirectorSettings.getUIStrings().getText("SelectScanTypeTitle")));
		ScanTypeChangeListener change = new ScanTypeChangeListener(this);
		// One listener instance serves all three boxes. The grid has a single column, so the boxes
		// stack.
		for (JCheckBox box : new JCheckBox[] { localCheckBox, networkCheckBox, zeroConfCheckBox }) {
			box.addActionListener(change);
			boxes.add(box);
		}

		// The action records OK and hides the dialog. ScanTypeOkListener is added below as a
		// second listener on the same button.
		okButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.OK_OPTION;
				setVisible(false);
			}
		});
		okButton.addActionListener(new ScanTypeOkListener(this));
		JButton cancelButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ScanTypeCancelListener(this));

		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(boxes, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK, but a disabled default button does nothing.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * OK needs at least one kind of scan.
	 */
	final void updateControls() {
		// With all three boxes cleared, this disables OK.
		okButton.setEnabled(localCheckBox.isSelected() || networkCheckBox.isSelected() || zeroConfCheckBox.isSelected());
	}

	public void setScanLocal(boolean scan) {
		localCheckBox.setSelected(scan);
		updateControls();
	}

	public boolean isScanLocal() {
		return localCheckBox.isSelected();
	}

	public void setScanNetwork(boolean scan) {
		networkCheckBox.setSelected(scan);
		updateControls();
	}

	public boolean isScanNetwork() {
		return networkCheckBox.isSelected();
	}

	public void setScanZeroConf(boolean scan) {
		zeroConfCheckBox.setSelected(scan);
		updateControls();
	}

	public boolean isScanZeroConf() {
		return zeroConfCheckBox.isSelected();
	}
}
