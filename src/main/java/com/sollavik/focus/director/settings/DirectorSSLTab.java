/*
 * Shows the Director's SSL settings for its listener ports, SSLv3 and the FAPI server, and the
 * keystore used for its certificate. loadSettings fills the controls, collectSettings copies them
 * back, and isRestartRequired compares the result with the previous settings. validateSettings
 * demands an existing keystore file whenever a port uses SSL. checkSettings and applySettings open
 * the keystore as entered through SSLUtil; only after a successful open does applySettings store
 * the four keystore values and save the configuration.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.common.util.SSLUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The SSL sub-tab of the Advanced settings: SSL on the Director's listener ports and on its web
 * site, the FAPI command server, and the keystore holding the Director's certificate, which can
 * be checked and put into effect at once. Changes take effect when the Director restarts.
 */
public class DirectorSSLTab extends JPanel {
	public static final long serialVersionUID = 1L;

	private static DirectorSSLTab instance = null;

	/**
	 * The parent of the file chooser.
	 */
	static Component parent = null;

	/**
	 * Read once when the class loads and used for every label and message here.
	 */
	static LocalizedStrings uistrings = DirectorSettings.getUIStrings();

	JCheckBox defaultPortSSLCheckBox = new JCheckBox();
	JCheckBox port1SSLCheckBox = new JCheckBox();
	JCheckBox port2SSLCheckBox = new JCheckBox();
	JCheckBox localPortSSLCheckBox = new JCheckBox();
	JCheckBox disableSSLv3CheckBox = new JCheckBox();
	JCheckBox fapiServerCheckBox = new JCheckBox();
	JComboBox<String> fapiAuthenticationComboBox = new JComboBox<String>(new String[] { "NONE", "BASIC", "DIGEST" });
	JTextField keyStoreFileTextField = new JTextField(30);
	JPasswordField keyStorePassPhraseField = new JPasswordField(15);
	JTextField keyNameTextField = new JTextField(15);
	JPasswordField keyPassPhraseField = new JPasswordField(15);

	/**
	 * Keystore rows 0 to 3 hold the fields, and the Check and Apply buttons go on row 4, spanning
	 * the three columns.
	 */
	protected DirectorSSLTab() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel portsPanel = AdvancedSettingsTab.titledPanel("SSLPortsLabel");
		AdvancedSettingsTab.addRow(portsPanel, 0, "DefaultPortSSLLabel", defaultPortSSLCheckBox, null);
		AdvancedSettingsTab.addRow(portsPanel, 1, "Port1SSLLabel", port1SSLCheckBox, null);
		AdvancedSettingsTab.addRow(portsPanel, 2, "Port2SSLLabel", port2SSLCheckBox, null);
		AdvancedSettingsTab.addRow(portsPanel, 3, "LocalPortSSLLabel", localPortSSLCheckBox, null);
		AdvancedSettingsTab.addRow(portsPanel, 4, "DisableSSLv3Label", disableSSLv3CheckBox, null);
		AdvancedSettingsTab.addRow(portsPanel, 5, "EnableFAPIServerLabel", fapiServerCheckBox, fapiAuthenticationComboBox);

		JPanel keystorePanel = AdvancedSettingsTab.titledPanel("KeystoreLabel");
		JButton browseButton = new JButton(uistrings.getText("ElipsesLabel"));
		browseButton.addActionListener(new SelectKeystoreFileListener(this));
		AdvancedSettingsTab.addRow(keystorePanel, 0, "KeystoreFileLabel", keyStoreFileTextField, browseButton);
		AdvancedSettingsTab.addRow(keystorePanel, 1, "KeystorePassPhraseLabel", keyStorePassPhraseField, null);
		AdvancedSettingsTab.addRow(keystorePanel, 2, "KeyNameLabel", keyNameTextField, null);
		AdvancedSettingsTab.addRow(keystorePanel, 3, "KeyPassPhraseLabel", keyPassPhraseField, null);
		JPanel buttons = new JPanel();
		JButton checkButton = new JButton(uistrings.getText("CheckButtonLabel"));
		checkButton.addActionListener(new SslCheckListener(this));
		JButton applyButton = new JButton(uistrings.getText("ApplyButtonLabel"));
		applyButton.addActionListener(new SslApplyListener(this));
		buttons.add(checkButton);
		buttons.add(applyButton);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 4;
		c.gridwidth = 3;
		keystorePanel.add(buttons, c);

		add(portsPanel);
		add(Box.createVerticalGlue());
		add(keystorePanel);
		add(Box.createVerticalGlue());
	}


	/**
	 * Created on first use and shared; this call also sets parent.
	 */
	public static DirectorSSLTab getInstance() {
		if (instance == null) {
			instance = new DirectorSSLTab();
			parent = instance;
		}
		return instance;
	}

	/**
	 * Nothing can be changed while the configuration is read-only.
	 */
	public void refresh() {
		// The Browse, Check and Apply buttons are not in this list and stay enabled.
		boolean editable = !Config.getService().isReadOnly();
		for (JComponent c : new JComponent[] { defaultPortSSLCheckBox, port1SSLCheckBox, port2SSLCheckBox, localPortSSLCheckBox,
				disableSSLv3CheckBox, fapiServerCheckBox, fapiAuthenticationComboBox, keyStoreFileTextField, keyStorePassPhraseField,
				keyNameTextField, keyPassPhraseField }) {
			c.setEnabled(editable);
		}
	}

	public void loadSettings(DirectorSettings ds) {
		defaultPortSSLCheckBox.setSelected(ds.enableSSLLocalListener1);
		port1SSLCheckBox.setSelected(ds.enableSSLLocalListener2);
		port2SSLCheckBox.setSelected(ds.enableSSLLocalListener3);
		localPortSSLCheckBox.setSelected(ds.enableSSLLocalPort);
		disableSSLv3CheckBox.setSelected(ds.disableSSLv3);
		fapiServerCheckBox.setSelected(ds.enableFAPIServer);
		fapiAuthenticationComboBox.setSelectedItem(ds.FAPIAuthenticationType);
		keyStoreFileTextField.setText(UIUtilities.nullToEmpty(ds.keyStoreFile));
		keyStorePassPhraseField.setText(ds.keyStorePassPhrase);
		keyNameTextField.setText(UIUtilities.nullToEmpty(ds.keyName));
		keyPassPhraseField.setText(ds.keyPassPhrase);
		// Re-applies the read-only state after the values are loaded.
		refresh();
	}

	public void collectSettings(DirectorSettings ds) {
		Logger.log(Level.FINER, "This is DirectorSSLTab.collect().");
		UIUtilities.cleanTextField(keyStoreFileTextField);
		UIUtilities.cleanTextField(keyNameTextField);
		ds.enableSSLLocalListener1 = defaultPortSSLCheckBox.isSelected();
		ds.enableSSLLocalListener2 = port1SSLCheckBox.isSelected();
		ds.enableSSLLocalListener3 = port2SSLCheckBox.isSelected();
		ds.enableSSLLocalPort = localPortSSLCheckBox.isSelected();
		ds.disableSSLv3 = disableSSLv3CheckBox.isSelected();
		ds.enableFAPIServer = fapiServerCheckBox.isSelected();
		ds.FAPIAuthenticationType = (String) fapiAuthenticationComboBox.getSelectedItem();
		ds.keyStoreFile = keyStoreFileTextField.getText();
		ds.keyStorePassPhrase = new String(keyStorePassPhraseField.getPassword());
		ds.keyName = keyNameTextField.getText();
		ds.keyPassPhrase = new String(keyPassPhraseField.getPassword());
	}

	/**
	 * Copies old into a fresh object first, so fields this tab does not collect keep their old
	 * values. The comparison covers all eleven SSL-tab values, so changing only a passphrase also
	 * reports a restart.
	 */
	public boolean isRestartRequired(DirectorSettings old) {
		DirectorSettings now = new DirectorSettings();
		now.copy(old);
		collectSettings(now);
		return (now.enableSSLLocalListener1 != old.enableSSLLocalListener1) || (now.enableSSLLocalListener2 != old.enableSSLLocalListener2)
				|| (now.enableSSLLocalListener3 != old.enableSSLLocalListener3) || (now.enableSSLLocalPort != old.enableSSLLocalPort)
				|| (now.disableSSLv3 != old.disableSSLv3) || (now.enableFAPIServer != old.enableFAPIServer)
				|| !now.FAPIAuthenticationType.equals(old.FAPIAuthenticationType) || !now.keyStoreFile.equals(old.keyStoreFile)
				|| !now.keyStorePassPhrase.equals(old.keyStorePassPhrase) || !now.keyName.equals(old.keyName)
				|| !now.keyPassPhrase.equals(old.keyPassPhrase);
	}

	/**
	 * Only the four port check boxes count; the SSLv3 and FAPI settings do not demand a keystore.
	 */
	private boolean sslInUse() {
		return defaultPortSSLCheckBox.isSelected() || port1SSLCheckBox.isSelected() || port2SSLCheckBox.isSelected()
				|| localPortSSLCheckBox.isSelected();
	}

	/**
	 * SSL on any port needs an existing keystore file.
	 */
	public boolean validateSettings() {
		// A relative path resolves against the process working directory. With SSL on, an empty
		// field fails because it names no file.
		if (!sslInUse() || new File(keyStoreFileTextField.getText().trim()).isFile()) {
			return true;
		}
		JOptionPane.showMessageDialog(this, uistrings.getText("KeystoreFileNotFoundErr"), AppContext.getPdsName(),
				JOptionPane.ERROR_MESSAGE);
		AdvancedSettingsTab.getInstance().selectTab(this);
		keyStoreFileTextField.requestFocus();
		return false;
	}

	/**
	 * The file and key names are trimmed, but the passphrases are passed as typed, so spaces
	 * count.
	 */
	private SSLUtil.KeystoreSettings keystore() {
		return new SSLUtil.KeystoreSettings(keyStoreFileTextField.getText().trim(), keyNameTextField.getText().trim(),
				new String(keyPassPhraseField.getPassword()), new String(keyStorePassPhraseField.getPassword()));
	}

	/**
	 * Opens the keystore and its key as entered and reports the certificate found, or the error.
	 */
	final void checkSettings() {
		// Uses a new SSLUtil on each check: the subject is read after a successful load, and the
		// load error after a failed one.
		SSLUtil ssl = new SSLUtil();
		if (ssl.load(keystore())) {
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), uistrings.getText("KeystoreCheckOK") + "\n\n" + ssl.getSubjectDN(),
					AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), uistrings.getText("KeystoreCheckFailed") + "\n\n" + ssl.getLoadError(),
					AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Stores the keystore as entered in the configuration at once, once it opens.
	 */
	final void applySettings() {
		// When the keystore does not open, nothing is stored, and checkSettings loads it again to
		// report the error.
		if (!new SSLUtil().load(keystore())) {
			checkSettings();
			return;
		}
		// Only the keystore values are stored and saved here; the port, SSLv3 and FAPI choices
		// wait for the normal save.
		Config.getService().storeString(ConfigSettings.keyStoreFile, keyStoreFileTextField.getText().trim());
		Config.getService().storeString(ConfigSettings.keyStorePassPhrase, new String(keyStorePassPhraseField.getPassword()));
		Config.getService().storeString(ConfigSettings.keyName, keyNameTextField.getText().trim());
		Config.getService().storeString(ConfigSettings.keyPassPhrase, new String(keyPassPhraseField.getPassword()));
		Config.getService().save();
		JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), uistrings.getText("KeystoreApplied"), AppContext.getPdsName(),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
