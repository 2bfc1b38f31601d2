/*
 * Settings tab for the director's HTTP proxy. A check box turns proxying on, two radio buttons
 * choose WPAD discovery or a manual host, port, user name and password, and a button tests the
 * chosen mode. buildLayout creates every control and ends by calling updateControlStates, so
 * addListeners, load and collect can only run after it, since they use those controls. load copies
 * a ServerSettings into the controls and collect copies them back. One shared instance comes from
 * getInstance, and the listener classes in this package call its test methods and read its
 * protected fields.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.IntegerRangeField;
import com.sollavik.focus.common.ui.ProxyTab;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.util.UIStrings;
import com.sollavik.focus.common.webserver.ProxyDiscovery;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * The Director sub-class of the Settings Dialog Proxies tab.
 *
 */
public class DirectorProxyTab extends ProxyTab {
	public static final long serialVersionUID = 1L;

	protected DirectorProxyTab() {
		super();
	}

	/**
	 * Shared tab, created on the first getInstance call and returned unchanged after that.
	 */
	private static DirectorProxyTab instance = null;

	public static DirectorProxyTab getInstance() {
		if (instance == null)
			instance = new DirectorProxyTab();
		return instance;
	}

	/**
	 * The WPAD and manual-mode controls added by this subclass; all are created in buildLayout.
	 */
	protected JLabel enableWPADLabel;
	protected JRadioButton enableWPADRadioButton;
	protected JLabel enableManualConfigLabel;
	protected JRadioButton enableManualConfigRadioButton;
	protected ButtonGroup radioButtonGroup;
	protected JButton discoverNowButton;

	public void discoverProxy() {
		Runnable refresher = new ProxyTabRefresher(this);
		// The refresher is handed to UIUtilities.runOnEventThread because Swing components should
		// be touched only on the event dispatch thread.
		UIUtilities.runOnEventThread(refresher, true);
	}

	@Override
	protected void initStrings() {
		// Strings come from the director settings bundle, and the service name from
		// AppContext.getPdsName().
		uistrings = DirectorSettings.getUIStrings();
		this.serviceControlName = AppContext.getPdsName();
	}

	@Override
	protected void buildLayout() {
		// Removing earlier children lets buildLayout run again without adding a second set of
		// controls.
		removeAll();

		// Create layout manager
		GridBagLayout gridbag = new GridBagLayout();
		// One constraints object serves every control; gridx, gridy, gridwidth and anchor persist
		// between setConstraints calls, so each block inherits what the previous block left.
		GridBagConstraints c = new GridBagConstraints();

		// Set border
		this.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), getStrings().getText("ProxyLabel")));

		// Create labels
		JLabel proxyEnableLabel = new JLabel(getStrings().getText("EnableProxyLabel"));
		enableWPADLabel = new JLabel(getStrings().getText("UseWPADLabel"));
		enableManualConfigLabel = new JLabel(getStrings().getText("UseManualConfigurationLabel"));
		proxyURLLabel = new JLabel(getStrings().getText("ProxyAddressLabel"));
		proxyPortLabel = new JLabel(getStrings().getText("ProxyPortLabel"));
		userNameLabel = new JLabel(getStrings().getText("ProxyUserNameLabel"));
		password1Label = new JLabel(getStrings().getText("ProxyPasswordLabel"));
		password2Label = new JLabel(getStrings().getText("ProxyReEnterPasswordLabel"));

		// Create check box
		enableProxyCheckBox = new JCheckBox();

		// Create radio buttons
		enableWPADRadioButton = new JRadioButton();
		enableManualConfigRadioButton = new JRadioButton();
		// The group keeps the two radio buttons mutually exclusive; load always selects one of
		// them.
		radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(enableWPADRadioButton);
		radioButtonGroup.add(enableManualConfigRadioButton);

		// Create WPAD Discover Button
		discoverNowButton = new JButton(getStrings().getText("DiscoverNowButtonLabel"));
		discoverNowButton.setSize(new Dimension(60, 35));
		discoverNowButton.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 3, 1, 3)));

		// Create text fields
		proxyURLField = new JTextField(30);
		proxyURLField.addMouseListener(ClipboardPopupListener.getInstance());

		proxyPortField = new IntegerRangeField(5, 5, AppContext.getFormattedString("ProxyPortRangeErr"), "80", 1,
				65535);
		proxyPortField.addMouseListener(ClipboardPopupListener.getInstance());

		userNameField = new JTextField(20);
		userNameField.addMouseListener(ClipboardPopupListener.getInstance());
		password1Field = new JPasswordField(20);
		password2Field = new JPasswordField(20);

		// Create the test button
		testButton = new JButton(getStrings().getText("TestProxyButtonLabel"));
		testButton.setPreferredSize(new Dimension(150, 35));

		// Put elements in a GridBagLayout
		setLayout(gridbag);

		// Add the labels to the layout
		c.insets = new Insets(3, 3, 3, 3);
		// Column 1 holds right-anchored labels in rows 1 to 8; column 2 holds the matching
		// controls, left-anchored from the next block on.
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints(proxyEnableLabel, c);
		c.gridx = 1;
		c.gridy = 2;
		gridbag.setConstraints(enableWPADLabel, c);
		c.gridx = 1;
		c.gridy = 3;
		gridbag.setConstraints(enableManualConfigLabel, c);
		c.gridx = 1;
		c.gridy = 4;
		gridbag.setConstraints(proxyURLLabel, c);
		c.gridx = 1;
		c.gridy = 5;
		gridbag.setConstraints(proxyPortLabel, c);
		c.gridx = 1;
		c.gridy = 6;
		gridbag.setConstraints(userNameLabel, c);
		c.gridx = 1;
		c.gridy = 7;
		gridbag.setConstraints(password1Label, c);
		c.gridx = 1;
		c.gridy = 8;
		gridbag.setConstraints(password2Label, c);

		// Add checkbox to the layout
		c.gridx = 2;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(enableProxyCheckBox, c);

		// Add radio buttons to the layout
		c.gridx = 2;
		c.gridy = 2;
		gridbag.setConstraints(enableWPADRadioButton, c);
		c.gridx = 2;
		c.gridy = 3;
		gridbag.setConstraints(enableManualConfigRadioButton, c);

		// Add text fields to the layout
		c.gridx = 2;
		c.gridy = 4;
		// Each text field spans columns 2 and 3.
		c.gridwidth = 2;
		gridbag.setConstraints(proxyURLField, c);
		c.gridx = 2;
		c.gridy = 5;
		c.gridwidth = 2;
		gridbag.setConstraints(proxyPortField, c);
		c.gridx = 2;
		c.gridy = 6;
		c.gridwidth = 2;
		gridbag.setConstraints(userNameField, c);
		c.gridx = 2;
		c.gridy = 7;
		c.gridwidth = 2;
		gridbag.setConstraints(password1Field, c);
		c.gridx = 2;
		c.gridy = 8;
		c.gridwidth = 2;
		gridbag.setConstraints(password2Field, c);

		// Add WPAD Discover Button to the layout
		c.gridx = 3;
		c.gridy = 2;
		// Resetting the width to 1 places the button only in column 3 of row 2, beside the WPAD
		// radio button; the spacer below also inherits this width of 1.
		c.gridwidth = 1;
		gridbag.setConstraints(discoverNowButton, c);

		// Add empty text label for spacing
		JLabel spacerLabel = new JLabel(" ");
		c.gridx = 1;
		// Row 10 holds a blank label as a gap; row 9 stays empty.
		c.gridy = 10;
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(spacerLabel, c);

		// Add Test button
		c.gridx = 1;
		c.gridy = 11;
		// The test button spans four columns starting at column 1 and is centred in row 11.
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(testButton, c);

		// Add elements
		add(proxyEnableLabel);
		add(enableWPADLabel);
		add(enableManualConfigLabel);
		add(proxyURLLabel);
		add(proxyPortLabel);
		add(userNameLabel);
		add(password1Label);
		add(password2Label);
		add(enableProxyCheckBox);
		add(enableWPADRadioButton);
		add(enableManualConfigRadioButton);
		add(proxyURLField);
		add(proxyPortField);
		add(userNameField);
		add(password1Field);
		add(password2Field);

		add(discoverNowButton);

		add(spacerLabel);

		add(testButton);

		// The check box starts unchecked, so this disables every control updateControlStates
		// handles, leaving only the check box and its label enabled.
		updateControlStates();
	}

	@Override
	protected void addListeners() {
		// Add UI event handlers
		enableProxyCheckBox.addActionListener(new ProxyEnableListener(this));
		// Both radio buttons react to clicks; the manual one only refreshes enabled states through
		// ProxyEnableStateListener.
		enableWPADRadioButton.addActionListener(new WpadSelectionListener(this));
		enableManualConfigRadioButton.addActionListener(new ProxyEnableStateListener(this));
		discoverNowButton.addActionListener(new ProxyDiscoverListener(this));
		testButton.addActionListener(new ProxyTestListener(this));
	}

	final void testManualProxy() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// -1 marks a connection test that never ran; the results dialog receives -1 when the host
		// did not resolve.
		int httpResponseCode = -1;
		int httpsResponseCode = -1;
		HostResolver configuredHost = null;

		try {
			ProxySettings settings = getProxySettings();
			String protocol = "http";
			if (settings.getProxyPort() == 443)
				protocol += "s";
			configuredHost = new HostResolver(protocol + "://" + settings.getProxyHost() + ":" + settings.getProxyPort());
		} catch (Exception e) {
			// Any failure while reading the settings or building the resolver leaves the host
			// null, so the dialog shows the error status, the unresolved names and -1 codes.
			configuredHost = null;
		}

		String status = getStrings().getText("ProxyResolutionErrorText");
		String displayHostname = getStrings().getText("ProxyResolutionUnresolvedText");
		String displayHostDNS = getStrings().getText("ProxyResolutionUnresolvedText");
		try {
			if (configuredHost != null) {
				// InetSocketAddress tries to resolve the host when constructed; isUnresolved is
				// true when that lookup failed, which skips both connection tests.
				InetSocketAddress endpoint = new InetSocketAddress(configuredHost.getHost(), configuredHost.getPort());
				InetAddress possibleAddr = endpoint.getAddress();
				if (!endpoint.isUnresolved()) {
					status = getStrings().getText("ProxyResolutionOKText");
					displayHostname = possibleAddr.getCanonicalHostName();
					displayHostDNS = possibleAddr.getHostAddress();
					// getCanonicalHostName returns the address text when the reverse lookup fails,
					// so equal strings mean no name was found.
					if (displayHostname.equals(displayHostDNS)) {
						// canonical name failed, use what the user typed
						displayHostname = configuredHost.getHost();
					}
					httpResponseCode = testConnection(false);
					httpsResponseCode = testConnection(true);
				}
			}
		} catch (Throwable e1) {
			// A failure only prints its message; the dialog still opens with whatever status,
			// names and codes were set before it.
			System.out.println(e1.getMessage());
		} finally {
			// The cursor is reset in finally, so the wait cursor clears before the modal dialog
			// opens, even after an error.
			setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
		}

		ProxyTestResultsDialog testDialog = new ProxyTestResultsDialog(this, status, displayHostname, displayHostDNS,
				httpResponseCode, httpsResponseCode);
		testDialog.setVisible(true);
	}

	final void testWPADProxy() {
		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		// Apply the pending proxy edits for the test
		SettingsHolder pendingEditsChecker = DirectorServiceControl.getInstance().getPendingEditsChecker();
		// This call is paired with revertProxyChanges below; anything placed between them runs
		// with the unsaved edits applied.
		pendingEditsChecker.saveProxyChanges();

		ProxyDiscovery disco = ProxyDiscovery.getInstance();
		boolean wpad = disco.testCommunication();

		// Restore the pending edits
		pendingEditsChecker.revertProxyChanges();

		// The cursor is reset before the message box, so it does not look busy while the box waits
		// for the user.
		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

		String message;
		int showStyle = 0;
		// Success shows an information box and failure an error box; both are titled with
		// AppContext.getPdsName().
		if (wpad) {
			message = getStrings().getText("CommunicationViaWPAD_OK");
			showStyle = JOptionPane.INFORMATION_MESSAGE;
		} else {
			message = getStrings().getText("CommunicationViaWPAD_FAILED");
			showStyle = JOptionPane.ERROR_MESSAGE;
		}

		JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), message, AppContext.getPdsName(),
				showStyle);
	}

	// Enables or disables the controls according to the proxy check box and the selected proxy mode.
	@Override
	protected void updateControlStates() {

		boolean en = enableProxyCheckBox.isSelected();
		enableWPADLabel.setEnabled(en);
		enableManualConfigLabel.setEnabled(en);
		enableWPADRadioButton.setEnabled(en);
		enableManualConfigRadioButton.setEnabled(en);
		// The test button follows only the check box, so it is usable in both modes.
		testButton.setEnabled(en);

		// Discover Now needs proxying on and WPAD selected; for example, with the box checked and
		// WPAD chosen, discover is enabled and the manual fields below are disabled.
		en = (enableProxyCheckBox.isSelected() && enableWPADRadioButton.isSelected());
		discoverNowButton.setEnabled(en);

		// The manual fields need proxying on and the manual button selected; with the check box
		// off, every one of them is disabled whichever button is chosen.
		en = enableProxyCheckBox.isSelected() && enableManualConfigRadioButton.isSelected();
		userNameLabel.setEnabled(en);
		proxyURLLabel.setEnabled(en);
		proxyPortLabel.setEnabled(en);
		password1Label.setEnabled(en);
		password2Label.setEnabled(en);

		proxyURLField.setEnabled(en);
		proxyPortField.setEnabled(en);
		userNameField.setEnabled(en);
		password1Field.setEnabled(en);
		password2Field.setEnabled(en);
	}

	/**
	 * Copies the proxy information from the passed settings object into the GUI.
	 */
	@Override
	public void load(ServerSettings arg) {
		// Copy information from the server settings to the user interface
		enableProxyCheckBox.setSelected(arg.httpProxyEnabled);

		// A false auto-discovery flag selects manual mode, so exactly one button is selected after
		// load.
		if (arg.httpProxyAutoDiscoveryEnabled)
			enableWPADRadioButton.setSelected(true);
		else
			enableManualConfigRadioButton.setSelected(true);

		proxyURLField.setText(arg.httpProxyURL);
		proxyPortField.setText(Integer.toString(arg.httpProxyPort));
		userNameField.setText(arg.httpProxyUserName);
		// Both password fields get the same value, so they agree until the user edits one.
		password1Field.setText(arg.httpProxyPassword);
		password2Field.setText(arg.httpProxyPassword);

		// This runs before the read-only block, so in read-only mode that block overrides the states it
		// sets.
		updateControlStates();

		// If the configuration is read-only, disable these fields
		if (Config.getService().isReadOnly()) {
			// The labels, the test button and the discover button are not touched here and keep
			// the states updateControlStates gave them.
			enableProxyCheckBox.setEnabled(false);
			enableWPADRadioButton.setEnabled(false);
			enableManualConfigRadioButton.setEnabled(false);
			proxyURLField.setEnabled(false);
			proxyPortField.setEnabled(false);
			userNameField.setEnabled(false);
			password1Field.setEnabled(false);
			password2Field.setEnabled(false);
		}
	}

	/**
	 * A method used to collect information from the GUI and stuff it in the passed object.
	 */
	@Override
	public void collect(ServerSettings arg) {
		Logger.log(Level.FINER, "This is DirectorProxyTab.collect().");

		UIUtilities.cleanTextField(proxyURLField);
		UIUtilities.cleanTextField(userNameField);
		UIUtilities.cleanTextField(password1Field);
		UIUtilities.cleanTextField(password2Field);

		// Copy the fields into the settings
		arg.httpProxyEnabled = enableProxyCheckBox.isSelected();
		arg.httpProxyAutoDiscoveryEnabled = enableWPADRadioButton.isSelected();
		// Only the host is trimmed; the user name and password are stored as the fields hold them
		// after cleanTextField.
		arg.httpProxyURL = proxyURLField.getText().trim();

		try {
			// Non-numeric text, such as an empty field, leaves arg.httpProxyPort at its previous
			// value.
			arg.httpProxyPort = Integer.parseInt(proxyPortField.getText());
		} catch (NumberFormatException nfe) {
		}
		arg.httpProxyUserName = userNameField.getText();
		// Only the first password field is stored; this method never reads the re-entered copy.
		arg.httpProxyPassword = new String(password1Field.getPassword());

		Logger.log(Level.FINER, "... DirectorProxyTab.collect() is completing.");
	}

	@Override
	protected void showTab(JPanel panel) {
		// The given panel is shown by selecting it within the shared AdvancedSettingsTab.
		AdvancedSettingsTab parent = AdvancedSettingsTab.getInstance();
		parent.selectTab(panel);
	}

	@Override
	protected JDialog getDialog() {
		// Returns the shared director settings dialog, the same window used as parent for the WPAD
		// result box.
		return DirectorSettingsDialog.getInstance();
	}

	@Override
	protected UIStrings getStrings() {
		return DirectorSettings.getUIStrings();
	}
}
