/*
 * Builds a modal form with a message, the administrator ID, the password and any extra labelled
 * text fields, and records which button closed it. Callers construct it, adjust it with the
 * setters and show it; showing blocks until close or the window hides it. They then read
 * buttonPressed, getCredentials and getEntryValue. OK's enabled state depends on
 * credentialsRequired and on the ID and password contents, and updateControls recomputes it.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal prompt for the administrator credentials (user ID and password) used to bind a
 * destination, optionally with further entry fields. buttonPressed tells how it closed: 1 OK, 2
 * Cancel, 3 Cancel All (offered only when several binds run in a row), -1 closed by the window.
 */
public class MembershipInfoDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	/**
	 * Stays -1 unless a button action runs; closing the window resets it to -1.
	 */
	int buttonPressed = -1;

	JTextField userIdField = new JTextField(25);
	JPasswordField passwordField = new JPasswordField(25);
	/**
	 * Parallel to entryLabels: entryFields[i] holds the value for entryLabels[i].
	 */
	JTextField[] entryFields;
	private String[] entryLabels;
	private JLabel messageLabel = new JLabel();
	/**
	 * False by default, so OK stays enabled whatever the fields hold until
	 * setCredentialsRequired(true) is called.
	 */
	private boolean credentialsRequired = false;
	private Action okAction;

	/**
	 * Asks for the credentials to bind the named destination ("" for the Director itself).
	 */
	public MembershipInfoDialog(JDialog owner, String destinationName, boolean offerCancelAll) {
		super(owner, true);
		String message = DirectorSettings.getUIStrings().getText("EnterAdministratorCredentialsPrompt");
		// A null or empty name leaves the plain prompt; "Queue1" gives the prompt followed by "
		// (Queue1)".
		if ((destinationName != null) && (destinationName.length() > 0)) {
			message += " (" + destinationName + ")";
		}
		build(new String[0], message, offerCancelAll);
	}

	/**
	 * Asks for the credentials and one value for each label.
	 */
	public MembershipInfoDialog(JDialog owner, String[] entryLabels) {
		super(owner, true);
		// This form never offers Cancel All.
		build(entryLabels, DirectorSettings.getUIStrings().getText("EnterAdministratorCredentialsPrompt"), false);
	}

	private void build(String[] labels, String message, boolean offerCancelAll) {
		setTitle(AppContext.getPdsName());
		entryLabels = labels;
		entryFields = new JTextField[labels.length];

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.gridx = 0;
		// Row 0 holds the message across both columns. addRow increments gridy first, so the ID
		// lands on row 1, the password on row 2 and extra entries from row 3 on.
		c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		messageLabel.setText(message);
		form.add(messageLabel, c);
		c.gridwidth = 1;
		addRow(form, c, DirectorSettings.getUIStrings().getText("AdministratorIDLabel"), userIdField);
		addRow(form, c, DirectorSettings.getUIStrings().getText("AdministratorPasswordLabel"), passwordField);
		for (int i = 0; i < labels.length; i++) {
			entryFields[i] = new JTextField(25);
			addRow(form, c, labels[i], entryFields[i]);
		}

		MembershipFieldDocumentListener changes = new MembershipFieldDocumentListener(this);
		userIdField.getDocument().addDocumentListener(changes);
		passwordField.getDocument().addDocumentListener(new MembershipInfoDocumentListener(this));
		userIdField.addFocusListener(new MembershipFieldFocusListener(this));

		// Assigned only here, after the document listeners are attached, which is why
		// updateControls checks it for null.
		okAction = new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				close(1);
			}
		};
		JPanel buttons = new JPanel();
		JButton okButton = new JButton(okAction);
		buttons.add(okButton);
		buttons.add(new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				close(2);
			}
		}));
		if (offerCancelAll) {
			buttons.add(new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelAllButtonLabel")) {
				public static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					close(3);
				}
			}));
		}
		// Enter in the form presses OK through the default button; while okAction is disabled, the
		// button is disabled too.
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		// Sets OK's initial state; while credentialsRequired is still false, OK is enabled.
		updateControls();
	}

	private void addRow(JPanel form, GridBagConstraints c, String label, JTextField field) {
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		form.add(new JLabel(label), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		form.add(field, c);
	}

	/**
	 * Hiding rather than disposing ends the modal wait and keeps the fields readable.
	 */
	private void close(int button) {
		buttonPressed = button;
		setVisible(false);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing overwrites any earlier value, so a reused dialog closed by its frame reports -1
		// rather than the previous button.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			buttonPressed = -1;
		}
		super.processWindowEvent(e);
	}

	/**
	 * With credentials required, OK is enabled only when both the ID and the password are filled.
	 */
	final void updateControls() {
		if (okAction != null) {
			okAction.setEnabled(!credentialsRequired
					|| ((userIdField.getText().trim().length() > 0) && (passwordField.getPassword().length > 0)));
		}
	}

	public AdminCredentials getCredentials() {
		// The ID is trimmed, but the password is passed exactly as typed.
		return new AdminCredentials(userIdField.getText().trim(), new String(passwordField.getPassword()));
	}

	public void setUserId(String userId) {
		userIdField.setText(userId);
	}

	public void setPassword(String password) {
		passwordField.setText(password);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
		// Repacks because a longer message can widen the dialog.
		pack();
	}

	public void setCredentialsRequired(boolean required) {
		credentialsRequired = required;
		updateControls();
	}

	public void setFocusedEntry(int index) {
		if ((index >= 0) && (index < entryFields.length)) {
			entryFields[index].requestFocusInWindow();
		}
	}

	/**
	 * Matches labels exactly and case-sensitively, and the first field wins when labels repeat. An
	 * unknown label gives null, which setEntryValue ignores and getEntryValue returns.
	 */
	private JTextField entryField(String label) {
		for (int i = 0; i < entryLabels.length; i++) {
			if (entryLabels[i].equals(label)) {
				return entryFields[i];
			}
		}
		return null;
	}

	public void setEntryValue(String label, String value) {
		JTextField field = entryField(label);
		if (field != null) {
			field.setText(value);
		}
	}

	public String getEntryValue(String label) {
		JTextField field = entryField(label);
		return (field == null) ? null : field.getText().trim();
	}

	/**
	 * Selects the entry's text when selected is true.
	 */
	public void setEntrySelected(String label, boolean selected) {
		JTextField field = entryField(label);
		// False leaves any current selection untouched.
		if ((field != null) && selected) {
			field.selectAll();
		}
	}
}
