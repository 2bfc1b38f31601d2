package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ZeroConfTab represents the ZeroConfTab panel in the DirectorSettings UI. It holds the zero-configuration discovery and advertising settings,
 * the service name and note that are advertised, and the network interface that is used.
 */

public class ZeroConfTab extends JPanel {

	private static final long serialVersionUID = 1L;

	// ====================================================================================================
	// Static Members
	// ====================================================================================================

	/** instance is the singleton ZeroConfTab instance */
	private static ZeroConfTab instance = null;

	// ====================================================================================================
	// Instance Members
	// ====================================================================================================

	// ====================
	// Autodetection Settings
	// ====================
	JCheckBox enableZeroConfDiscoveryCheckBox;

	// ====================
	// Service Advertisement Settings
	// ====================
	JCheckBox enableZeroConfAdvertizingCheckBox;

	// ====================
	// Autodetection and Advertisement, common to both
	// ====================

	// The menu of available network interfaces
	JComboBox networkInterfaceComboBox;

	// The service name and note for the advertised name
	JLabel zeroConfServiceNameLabel;
	JTextField zeroConfServiceNameTextField;
	JLabel zeroConfNoteLabel;
	JTextField zeroConfNoteTextField;

	Map<String, String> networkInterfaceMap; // DisplayName ==> Name

	private boolean restartRequired = false;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * protected constructor (for singleton use)
	 */
	protected ZeroConfTab() {
		super();

		// The layout is built in the constructor, so every control field is non-null once
		// getInstance returns.
		rebuildLayout();

	}

	// ==============================
	// Other Methods
	// ==============================

	final void rebuildLayout() {
		// removeAll clears the previous panel, so calling this again replaces the controls instead
		// of stacking a second copy. Each rebuild creates new control objects, and any reference
		// kept to the old ones no longer reflects the tab.
		removeAll();

		// The panel is laid out between two vertical glues.

		JPanel panel;

		panel = createZeroConfPanel();
		panel.setAlignmentX(0.5f);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// A glue above and below the panel keeps it vertically centered when the tab is taller
		// than the panel. setAlignmentX(0.5f) centers it horizontally.
		add(Box.createVerticalGlue());
		add(panel);
		add(Box.createVerticalGlue());

	}

	/**
	 * @return the singleton instance of the ZeroConfTab
	 */
	public static ZeroConfTab getInstance() {
		// Created lazily on the first call and reused on every later call.
		if (instance == null) {
			instance = new ZeroConfTab();
		}
		return instance;
	}

	public void runLater() {
		// ZeroConfRefreshTask is handed to the event thread rather than run on the caller's
		// thread.
		UIUtilities.runOnEventThread(new ZeroConfRefreshTask(this), true);
	}

	private JPanel createZeroConfPanel() {
		GridBagConstraints gbc1 = new GridBagConstraints();
		GridBagLayout gridbag1 = new GridBagLayout();
		JPanel leftPanel = new JPanel(gridbag1);

		JLabel enableZeroConfDiscoveryLabel = new JLabel(DirectorSettings.getUIStrings().getText("EnableDiscoveryLabel"));
		enableZeroConfDiscoveryCheckBox = new JCheckBox();
		JLabel enableZeroConfAdvertizingLabel = new JLabel(DirectorSettings.getUIStrings().getText("EnableAdvertizingLabel"));
		enableZeroConfAdvertizingCheckBox = new JCheckBox();
		JLabel interfaceLabel = new JLabel(DirectorSettings.getUIStrings().getText("BroadcastInterfaceLabel"));
		networkInterfaceComboBox = new JComboBox();
		// A fixed prototype string sets the width of the combo box, so the width does not depend
		// on how long the interface names are.
		networkInterfaceComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		populateNetworkInterfaces(networkInterfaceComboBox);
		zeroConfServiceNameLabel = new JLabel(DirectorSettings.getUIStrings().getText("ZeroConfServiceNameLabel"));
		zeroConfServiceNameTextField = new JTextField(40);
		zeroConfServiceNameTextField.addMouseListener(ClipboardPopupListener.getInstance());
		zeroConfNoteLabel = new JLabel(DirectorSettings.getUIStrings().getText("Note"));
		zeroConfNoteTextField = new JTextField(40);
		zeroConfNoteTextField.addMouseListener(ClipboardPopupListener.getInstance());

		// Layout the grid of controls
		gbc1.insets = new Insets(1, 2, 1, 2); // top left bottom right

		// Column 0 holds right-aligned labels that never grow. Column 1 holds the controls, each
		// spanning two cells. Controls with weightx 1.0 and horizontal fill take the extra width.
		// The discovery checkbox in row 0 neither grows nor fills.
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.gridwidth = 1;
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.weightx = 0D;
		gbc1.fill = GridBagConstraints.NONE;
		gridbag1.setConstraints(enableZeroConfDiscoveryLabel, gbc1);
		gbc1.gridx = 1;
		gbc1.gridy = 0;
		gbc1.gridwidth = 2;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.weightx = 0D;
		gbc1.fill = GridBagConstraints.NONE;
		gridbag1.setConstraints(enableZeroConfDiscoveryCheckBox, gbc1);

		gbc1.gridx = 0;
		gbc1.gridy = 1;
		gbc1.gridwidth = 1;
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.weightx = 0D;
		gbc1.fill = GridBagConstraints.NONE;
		gridbag1.setConstraints(enableZeroConfAdvertizingLabel, gbc1);
		gbc1.gridx = 1;
		gbc1.gridy = 1;
		gbc1.gridwidth = 2;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.weightx = 1.0D;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gridbag1.setConstraints(enableZeroConfAdvertizingCheckBox, gbc1);

		gbc1.gridx = 0;
		gbc1.gridy = 2;
		gbc1.gridwidth = 1;
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.weightx = 0D;
		gbc1.fill = GridBagConstraints.NONE;
		gridbag1.setConstraints(interfaceLabel, gbc1);
		gbc1.gridx = 1;
		gbc1.gridy = 2;
		gbc1.gridwidth = 2;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.weightx = 1.0D;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gridbag1.setConstraints(networkInterfaceComboBox, gbc1);

		gbc1.gridx = 0;
		gbc1.gridy = 3;
		gbc1.gridwidth = 1;
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.weightx = 0D;
		gbc1.fill = GridBagConstraints.NONE;
		gridbag1.setConstraints(zeroConfServiceNameLabel, gbc1);
		gbc1.gridx = 1;
		gbc1.gridy = 3;
		gbc1.gridwidth = 2;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.weightx = 1.0D;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gridbag1.setConstraints(zeroConfServiceNameTextField, gbc1);

		gbc1.gridx = 0;
		gbc1.gridy = 4;
		gbc1.gridwidth = 1;
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.weightx = 0D;
		gbc1.fill = GridBagConstraints.NONE;
		gridbag1.setConstraints(zeroConfNoteLabel, gbc1);
		gbc1.gridx = 1;
		gbc1.gridy = 4;
		gbc1.gridwidth = 2;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.weightx = 1.0D;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gridbag1.setConstraints(zeroConfNoteTextField, gbc1);

		enableZeroConfDiscoveryCheckBox.addActionListener(new ZeroConfButtonListener(this));
		enableZeroConfAdvertizingCheckBox.addActionListener(new ZeroConfFieldListener(this));

		// These components are added without constraints, so they use the ones registered with
		// gridbag1 above.
		leftPanel.add(enableZeroConfDiscoveryLabel);
		leftPanel.add(enableZeroConfDiscoveryCheckBox);
		leftPanel.add(enableZeroConfAdvertizingLabel);
		leftPanel.add(enableZeroConfAdvertizingCheckBox);
		leftPanel.add(interfaceLabel);
		leftPanel.add(networkInterfaceComboBox);
		leftPanel.add(zeroConfServiceNameLabel);
		leftPanel.add(zeroConfServiceNameTextField);
		leftPanel.add(zeroConfNoteLabel);
		leftPanel.add(zeroConfNoteTextField);

		return leftPanel;
	}

	/**
	 * This method ensures that the networkInterfaceComboBox and the zeroConfServiceName text field are only enabled when needed. It only enables the networkInterfaceComboBox when either of the checkbox group
	 * ("Enable Discovery" and "Enable Advertizing") is selected, and it only enables the zeroConfServiceNameTextField when "Enable Advertizing" is selected.
	 */
	final void updateEnabledState() {
		networkInterfaceComboBox.setEnabled(enableZeroConfDiscoveryCheckBox.isSelected() || enableZeroConfAdvertizingCheckBox.isSelected());

		boolean enableServiceName = enableZeroConfAdvertizingCheckBox.isSelected();
		zeroConfServiceNameLabel.setEnabled(enableServiceName);
		zeroConfServiceNameTextField.setEnabled(enableServiceName);
		zeroConfNoteLabel.setEnabled(enableServiceName);
		zeroConfNoteTextField.setEnabled(enableServiceName);
	}

	private void populateNetworkInterfaces(JComboBox box) {
		// First we create a map to hold the usable network interfaces.
		// key: display name (with an address appended) ==> value: interface name
		if (networkInterfaceMap == null) {
			// The map is created only once. Later calls add to the same map, and a repeated
			// display name overwrites its earlier interface name.
			networkInterfaceMap = new HashMap<String, String>();
		}
		List<String> networkInterfaceDisplayNames = new ArrayList<String>();

		NetworkInterface networkInterface;
		Enumeration<NetworkInterface> networkInterfaces;
		try {
			networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				networkInterface = networkInterfaces.nextElement();
				// Ignore virtual interfaces
				if (!networkInterface.isVirtual() && !networkInterface.isLoopback()) {
					// This should ignore non-IPv4 interfaces (e.g. IPv6)
					boolean usingIPv4 = false;
					// An interface is kept only if at least one of its addresses is IPv4. The scan
					// stops at the first IPv4 address found.
					Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
					while (addresses.hasMoreElements()) {
						InetAddress address = addresses.nextElement();
						if (address instanceof Inet4Address) {
							usingIPv4 = true;
							break;
						}
					}
					if (!usingIPv4) {
						// This is not an IPv4 interface -- let's move on.
						Logger.log(Level.FINER, "ZeroConfTab has determined that this NetworkInterface isn't using IPv4, so we'll skip it.");
						continue;
					}

					// Interfaces whose hardware address is null are left out of the list.
					byte[] hardwareAddress = networkInterface.getHardwareAddress();
					if ((hardwareAddress != null) && (hardwareAddress.length >= 0)) {

						String displayName = networkInterface.getDisplayName();
						ArrayList<InetAddress> ipAddresses = Collections.list(networkInterface.getInetAddresses());
						if (ipAddresses.size() > 1) {
							displayName = displayName + " - " + ipAddresses.get(1).getHostAddress();
						} else if (ipAddresses.size() > 0) {
							displayName = displayName + " - " + ipAddresses.get(0).getHostAddress();
						}

						networkInterfaceDisplayNames.add(displayName);
						// The key is the text shown in the box. The value is the interface name
						// that saveSettings stores.
						networkInterfaceMap.put(displayName, networkInterface.getName());

					}
				}
			}

			// Let's sort the network interface names...
			Collections.sort(networkInterfaceDisplayNames);

			// Items are added only after the loop and in plain String order. The box therefore
			// lists interfaces alphabetically by display text, not in enumeration order.
			for (String s : networkInterfaceDisplayNames) {
				box.addItem(s);
			}
		}
		catch (SocketException e) {
			// On a SocketException no items reach the box, though map entries put before the
			// failure remain.
			Logger.log(Level.CONFIG, "While attempting to enumerate network interfaces, caught SocketException: " + e.getMessage());
		}
	}

	/**
	 * Load the values from a given DirectorSettings instance into the fields controlled by this panel.
	 * 
	 * @param ds
	 *            the DirectorSettings that contains the values we'd like to use to populate the ZeroConfTab's fields.
	 */
	public void loadSettings(DirectorSettings ds) {

		enableZeroConfDiscoveryCheckBox.setSelected(ds.enableZeroConfDiscovery);
		enableZeroConfAdvertizingCheckBox.setSelected(ds.enableZeroConfAdvertizing);
		// The box shows display names; the one that maps to the stored interface name is selected.
		for (Map.Entry<String, String> entry : networkInterfaceMap.entrySet()) {
			if (entry.getValue().equals(ds.zeroConfBroadcastNetworkInterface)) {
				networkInterfaceComboBox.setSelectedItem(entry.getKey());
			}
		}
		zeroConfServiceNameTextField.setText(ds.zeroConfServiceName);
		zeroConfNoteTextField.setText(ds.zeroConfNote);
		// setSelected fires no action events, so the enabled state is recomputed here to match the
		// loaded checkboxes.
		updateEnabledState();

	}

	/**
	 * Save the ZeroConfTab's fields into the provided DirectorSettings instance.
	 * 
	 * @param ds
	 *            the DirectorSettings to which the ZeroConfTab's field values should be saved.
	 */
	public void saveSettings(final DirectorSettings ds) {

		Logger.log(Level.FINER, "This is ZeroConfTab.collect().");

		// The fields themselves are trimmed first, so both the stored values and what the user
		// sees lose leading and trailing spaces.
		UIUtilities.cleanTextField(zeroConfServiceNameTextField);
		UIUtilities.cleanTextField(zeroConfNoteTextField);

		ds.enableZeroConfDiscovery = enableZeroConfDiscoveryCheckBox.isSelected();
		ds.enableZeroConfAdvertizing = enableZeroConfAdvertizingCheckBox.isSelected();
		// The display text is mapped back to the interface name. With no selection, or with text
		// that is not a key in the map, null is stored.
		ds.zeroConfBroadcastNetworkInterface = networkInterfaceMap.get(networkInterfaceComboBox.getSelectedItem());
		ds.zeroConfServiceName = zeroConfServiceNameTextField.getText();
		ds.zeroConfNote = zeroConfNoteTextField.getText();

		Logger.log(Level.FINER, "... ZeroConfTab.collect() is completing.");

	}

	/**
	 * @return always true
	 */
	@SuppressWarnings("static-method")
	public boolean isAvailable() {
		return true;
	}

}
