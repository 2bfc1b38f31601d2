package com.sollavik.focus.tools.PONTest;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.sollavik.focus.tools.common.util.NetworkUtils;

/**
 * Modal dialog, owned by the main frame, that queries DHCP for a chosen network interface. It
 * shows the server, subnet mask, gateway, DNS servers, domain name and WPAD server.
 */
class TestDHCPDialog extends JDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Holds every interface name, even when only one exists and the combo box is not displayed.
	 * refreshDhcpInfo always reads the selection from here.
	 */
	JComboBox interfaceNameComboBox;
	/**
	 * These fields are display-only. setFocusable(false) below keeps the keyboard out of them, and
	 * refreshDhcpInfo and clearFields set their text.
	 */
	JTextField interfaceAddressField;
	JTextField dhcpServerField;
	JTextField subnetMaskField;
	JTextField defaultGatewayField;
	JTextField domainServerField;
	JTextField domainNameField;
	JTextField wpadServerField;
	
	final PONTest owner;

	public TestDHCPDialog(PONTest _owner, JFrame _ownerFrame) {
		super(_ownerFrame, true);
		owner = _owner;
		setResizable(true);
		initLayout();
		// initLayout has already packed the dialog, so the packed size is what gets kept.
		PONTest.keepWindowSize(getSize(), this);
		setLocationRelativeTo(_ownerFrame);
	}

	private void initLayout() {
    	 getContentPane().add(createInputPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        setTitle("Test DHCP");
        pack();
    }

	private JPanel createInputPanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridBayLayout = new GridBagLayout();
        JPanel myPanel = new JPanel(gridBayLayout);

        JLabel interfaceNameLabel1 = new JLabel("Interface Name");
        JLabel interfaceAddressLabel = new JLabel("Interface Address");
        JLabel dhcpServerLabel = new JLabel("DHCP Server");
        JLabel subnetMaskLabel = new JLabel("Subnet Mask");
        JLabel defaultGatewayLabel = new JLabel("Default Gateway");
        JLabel dnsServerLabel = new JLabel("DNS Server");
        JLabel domainNameLabel = new JLabel("Domain Name");
        JLabel wpadServerLabel = new JLabel("WPAD Server");
        
        interfaceNameComboBox = new JComboBox();
        String firstEntry = null;
        Map<String, String> map = NetworkUtils.getAllInterfaceAddresses();
        Set<String> keys = map.keySet();
        for (String key : keys) {
        	interfaceNameComboBox.addItem(key);
        	// Preselects the first name, in the map's iteration order, that does not contain
        	// "VMware". If every name does, no explicit selection is made, and the combo box keeps
        	// its first added item selected.
        	if (firstEntry == null 	&& 	!(key.indexOf("VMware") > -1)) {
        		firstEntry = key;
        	}
        }
        interfaceNameComboBox.setEditable(false);
        if (firstEntry != null) interfaceNameComboBox.setSelectedItem(firstEntry);
        
        // The interface chooser is shown only when there is more than one interface to pick from.
        // With one entry, or none, the label and combo box are never added to the panel.
        boolean hasInterfaceSelection = (map.size() > 1);
        
        interfaceAddressField = new JTextField(35);
        interfaceAddressField.setFocusable(false);
        dhcpServerField = new JTextField(35);
        dhcpServerField.setFocusable(false);
        subnetMaskField = new JTextField(35);
        subnetMaskField.setFocusable(false);
        defaultGatewayField = new JTextField(35);
        defaultGatewayField.setFocusable(false);
        domainServerField = new JTextField(35);
        domainServerField.setFocusable(false);
        domainNameField = new JTextField(35);
        domainNameField.setFocusable(false);
        wpadServerField = new JTextField(35);
        wpadServerField.setFocusable(false);

        gridBagConstraints.insets = new Insets(1, 1, 1, 1);

    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 1;
    	gridBagConstraints.anchor = GridBagConstraints.EAST;
    	gridBagConstraints.weightx = 0;
    	gridBagConstraints.weighty = 0;
    	gridBagConstraints.fill = GridBagConstraints.NONE;
    	gridBayLayout.setConstraints(interfaceNameLabel1, gridBagConstraints);

    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 1;
    	gridBagConstraints.anchor = GridBagConstraints.WEST;
    	// The value column takes all extra width, so the fields stretch when the dialog is
    	// resized, while the labels stay right-aligned in column 0.
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 0;
    	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    	gridBayLayout.setConstraints(interfaceNameComboBox, gridBagConstraints);


        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(interfaceAddressLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(interfaceAddressField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(dhcpServerLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(dhcpServerField, gridBagConstraints);    	

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(subnetMaskLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(subnetMaskField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(defaultGatewayLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(defaultGatewayField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(dnsServerLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(domainServerField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(domainNameLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(domainNameField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(wpadServerLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(wpadServerField, gridBagConstraints);

        if (hasInterfaceSelection) {
        	myPanel.add(interfaceNameLabel1);
        	myPanel.add(interfaceNameComboBox);
        }
        
        myPanel.add(interfaceAddressLabel);
        myPanel.add(interfaceAddressField);
        
        myPanel.add(dhcpServerLabel);
        myPanel.add(dhcpServerField);

        myPanel.add(subnetMaskLabel);
        myPanel.add(subnetMaskField);

        myPanel.add(defaultGatewayLabel);
        myPanel.add(defaultGatewayField);

        myPanel.add(dnsServerLabel);
        myPanel.add(domainServerField);

        myPanel.add(domainNameLabel);
        myPanel.add(domainNameField);

        myPanel.add(wpadServerLabel);
        myPanel.add(wpadServerField);

        // The listener is added only after the combo box is filled and preselected, so building
        // the dialog does not fire a selection event.
        interfaceNameComboBox.addItemListener(new DhcpSelectionListener(this));
        
        return myPanel;
	}
	
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton testButton = new JButton("Test");
		JButton clearButton = new JButton("Reset");
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(testButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(clearButton);
		testButton.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(testButton);

		testButton.addActionListener(new DhcpTestButtonListener(this));
		// "Reset" is wired to the refresh listener rather than to clearFields directly.
		clearButton.addActionListener(new DhcpRefreshButtonListener(this));
		
		return buttonPanel;
	}

	/**
	 * Blanks the result fields but leaves the interface selection unchanged.
	 */
	final void clearFields() {
		interfaceAddressField.setText("");
    	dhcpServerField.setText("");
    	subnetMaskField.setText("");
    	defaultGatewayField.setText("");
    	domainServerField.setText("");
    	domainNameField.setText("");
    	wpadServerField.setText("");
	}

	/**
	 * Resolves the address of the selected interface, queries DHCP from it and fills each field.
	 * The query runs on the calling thread, so a wait cursor is shown for its duration.
	 */
	final void refreshDhcpInfo() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String address = NetworkUtils.getInterfaceAddress((String) this.interfaceNameComboBox.getSelectedItem());
		Map<String, String> dhcpResults = NetworkUtils.queryDhcpInfo(address); 
		interfaceAddressField.setText(address);
		// Keys are DHCP option numbers: 54 server identifier, 1 subnet mask, 3 router, 6 DNS
		// servers, 15 domain name, 252 WPAD. Any option missing from the result is shown as "<not
		// obtained>".
		String dhcpServer = dhcpResults.get("Option54");
		dhcpServerField.setText((dhcpServer == null || dhcpServer.equals("0.0.0.0")) ? "<not obtained>" : dhcpServer);
		String subnetMask = dhcpResults.get("Option1");
		subnetMaskField.setText((subnetMask == null) ? "<not obtained>" : subnetMask);
		String defaultGateway = dhcpResults.get("Option3");
		defaultGatewayField.setText((defaultGateway == null) ? "<not obtained>" : defaultGateway);
		String dnsServers = dhcpResults.get("Option6");
		domainServerField.setText((dnsServers == null) ? "<not obtained>" : dnsServers);
		String domainName = dhcpResults.get("Option15");
		domainNameField.setText((domainName == null) ? "<not obtained>" : domainName);
		String wpadServer = dhcpResults.get("Option252");
		wpadServerField.setText((wpadServer == null) ? "<not obtained>" : wpadServer);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
