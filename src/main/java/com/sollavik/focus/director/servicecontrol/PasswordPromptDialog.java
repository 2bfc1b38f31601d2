package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.ConfigServiceLocator;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal prompt for the GUI password. The constructor itself runs the prompt and does not return
 * until the password matches or the user cancels, so callers read buttonPressed as soon as
 * construction ends.
 */
public class PasswordPromptDialog extends JDialog {
	JPasswordField passwordTextField;
	String guiPassword = "";

	/**
	 * Holds JOptionPane.OK_OPTION after OK and 1 after Cancel or closing the window. Any value
	 * other than OK_OPTION counts as a cancel.
	 */
	int buttonPressed;
	Action okAction; // The action to be performed when the OK is pressed
	Action cancelAction; // The action to be performed when the Cancel is pressed

	DirectorServiceControl parent;

	public PasswordPromptDialog(DirectorServiceControl parent) {
		// Modality makes each setVisible(true) in the constructor block until an action disposes
		// the dialog.
		super(parent, true); // Modal can't exit until it is closed
		this.parent = parent;
		setResizable(false);
		initActions();
		buildContentPane();
		setLocationRelativeTo(parent);

		// A failed read is logged at FINER and the dialog still runs, but no entry matches. Any
		// other Throwable shuts the application down.
		try {
			guiPassword = ConfigServiceLocator.getService().getString(ConfigSettings.guiPassword);
		} catch (Exception r) {
			guiPassword = null;
			Logger.log(Level.FINER, r.getMessage(), r);

		} catch (Throwable t) {
			AppContext.shutdown(false);
		}

		setTitle(LocalizedStrings.lookupText("PasswordRequiredTitle", "DirectorServiceControl", AppContext.getLocale())); //$NON-NLS-1$
		// Each pass shows the dialog again and ends on Cancel or a matching password. Otherwise a
		// warning is shown and the prompt repeats. The field is never cleared, so the last entry
		// reappears.
		while (true) {
			setVisible(true); // Force control to the dialog
			if (buttonPressed != JOptionPane.OK_OPTION) // the Cancel button was pressed!!!!
				return;
				if (getPasswordText().equals(guiPassword)) {

				return;
			}
			// The warning is parented to the main window, because this dialog is already disposed
			// at this point.
			JOptionPane.showMessageDialog(DirectorServiceControl.getInstance(), LocalizedStrings.lookupText("BadGUIPasswordWarning", "DirectorServiceControl", AppContext.getLocale()));
		}
	}

	/**
	 * This method returns the password input from the password text field.
	 * 
	 * @return This is the contents of the password text field.
	 */
	private String getPasswordText() {
		// getPassword returns a char array, so it is turned into a String for the equals check.
		return new String(passwordTextField.getPassword());
	}

	/**
	 * This method initializes the Action objects used in this dialog.
	 */
	private void initActions() {
		okAction = new AbstractAction(LocalizedStrings.lookupText("OKButtonLabel", "DirectorServiceControl", AppContext.getLocale())) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				// OK only records the choice and closes the dialog; the constructor loop checks
				// the password.
				buttonPressed = JOptionPane.OK_OPTION;
				PasswordPromptDialog.this.dispose();
			}
		};
		cancelAction = new AbstractAction(LocalizedStrings.lookupText("CancelButtonLabel", "DirectorServiceControl", AppContext.getLocale())) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				// Any non-OK_OPTION value makes the constructor loop return without checking the
				// password.
				buttonPressed = 1;
				PasswordPromptDialog.this.dispose();
			}
		};
	}

	/**
	 * This method create the panel with the Ok and Cancel buttons.
	 * 
	 * @return return An instance of JPanel with the Ok and Cancel buttons.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(okAction); // Create the Okay Button
		JButton cancelButton = new JButton(cancelAction); // Create the Cancel Button
		/* Make the buttons bottom justified */
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(cancelButton);

		/* Make the OK button the default button */
		okButton.setDefaultCapable(true); // Make the default button
		// Registering OK on the root pane lets the Enter key submit the password.
		getRootPane().setDefaultButton(okButton);

		return buttonPanel;
	}

	/**
	 * This method creates the main input panel for user interaction.
	 * 
	 * @return Return an instance of JPanel containing the input fields
	 */
	private JPanel createInputPanel() {
		JLabel pwdReminderLabel = new JLabel(LocalizedStrings.lookupText("EnterGUIPasswordReminder", "DirectorServiceControl", AppContext.getLocale())); //$NON-NLS-1$

		GridBagLayout labelLayout = new GridBagLayout();
		JPanel pwdLabelPane = new JPanel(labelLayout);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 1;
		c.ipadx = 5;
		c.ipady = 20;
		pwdReminderLabel.setSize(250, 250);
		labelLayout.setConstraints(pwdReminderLabel, c);
		pwdLabelPane.add(pwdReminderLabel);

		// Create and Initialize the password objects
		JPanel passwordPane;
		JLabel passwordLabel = new JLabel(LocalizedStrings.lookupText("PasswordLabel", "DirectorServiceControl", AppContext.getLocale())); //$NON-NLS-1$
		GridBagLayout passwordLayout = new GridBagLayout();
		passwordPane = new JPanel(passwordLayout);
		/* Create the password text field */
		passwordTextField = new JPasswordField(20);
		// The same constraints object is reused for every component, so each field is reset here;
		// values would otherwise carry over from the reminder label.
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		c.gridy = 1;
		c.ipadx = 0;
		c.ipady = 0;
		passwordLayout.setConstraints(passwordLabel, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2;
		c.gridy = 1;
		c.ipadx = 0;
		c.ipady = 0;
		passwordLayout.setConstraints(passwordTextField, c);
		passwordPane.add(passwordLabel);
		passwordPane.add(passwordTextField);

		// Create the main panel to hold the reminder panel and the password panel
		JPanel stackPane;
		GridBagLayout stackLayout = new GridBagLayout();
		stackPane = new JPanel(stackLayout);
		c.insets = new Insets(1, 3, 1, 3);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 1;
		c.ipadx = 0;
		c.ipady = 0;
		stackLayout.setConstraints(pwdLabelPane, c);
		stackPane.add(pwdLabelPane);

		c.gridx = 1;
		// Row 2 is empty and takes no space in GridBagLayout, so the password row sits directly
		// under the reminder.
		c.gridy = 3;
		c.ipadx = 0;
		c.ipady = 0;
		stackLayout.setConstraints(passwordPane, c);
		stackPane.add(passwordPane);
		return stackPane;
	}

	/**
	 * This method builds the complete password entry dialog.
	 */
	private void buildContentPane() {
		// pack() below resizes the window to its preferred size, which replaces the 350x145 set
		// here.
		setSize(new Dimension(350, 145));
		Container contentPane = getContentPane();
		contentPane.add(createInputPanel(), BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		this.pack();
	}

	/**
	 * Handle the closing of the window. Treat this as a Cancel operation
	 * 
	 * @param e A windowClosing instance of an event
	 */
	protected void processWindowEvent(WindowEvent e) {
		// Closing from the title bar goes through cancelAction, so buttonPressed becomes 1 and the
		// constructor loop returns.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancelAction.actionPerformed(null);
		}
		// The event is still passed on so the normal window close handling runs.
		super.processWindowEvent(e);
	}
}
