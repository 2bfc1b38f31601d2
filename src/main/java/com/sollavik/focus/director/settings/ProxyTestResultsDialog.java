/*
 * Shows a proxy test's outcome as five label-and-value rows, with an OK button that disposes the
 * dialog. While open it blocks the whole application, and it is owned by the window that contains
 * parent.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal report of a manual proxy test: whether the proxy's name resolved, its name and address,
 * and the HTTP and HTTPS response codes received through it (-1: no response).
 */
public class ProxyTestResultsDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	public ProxyTestResultsDialog(Component parent, String status, String hostname, String hostAddress, int httpResponseCode,
			int httpsResponseCode) {
		// getWindowAncestor gives null when parent is in no window, which leaves the dialog
		// without an owner.
		super(SwingUtilities.getWindowAncestor(parent), AppContext.getPdsName(), ModalityType.APPLICATION_MODAL);

		// Zero rows with two columns lets the grid grow by one row per addRow call, label on the
		// left and value on the right, in the order of the calls below.
		JPanel results = new JPanel(new GridLayout(0, 2, 10, 3));
		results.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addRow(results, "ProxyResolutionLabel", status);
		addRow(results, "ProxyHostNameLabel", hostname);
		addRow(results, "ProxyHostAddressLabel", hostAddress);
		addRow(results, "ProxyHttpTestLabel", describe(httpResponseCode));
		addRow(results, "ProxyHttpsTestLabel", describe(httpsResponseCode));

		JPanel buttons = new JPanel();
		JButton okButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(okButton);
		getContentPane().add(results, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter closes the dialog through OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(parent);
	}

	private static void addRow(JPanel panel, String labelKey, String value) {
		panel.add(new JLabel(DirectorSettings.getUIStrings().getText(labelKey)));
		panel.add(new JLabel(value));
	}

	private static String describe(int responseCode) {
		// Negative codes show the no-response text; 407 becomes "HTTP 407", and 0 also shows as
		// "HTTP 0".
		return (responseCode < 0) ? DirectorSettings.getUIStrings().getText("ProxyTestNoResponseText") : ("HTTP " + responseCode);
	}
}
