/*
 * Builds the listener settings panel, copies a DirectorSettings into its controls with
 * loadSettings and back out with collectSettings, and checks the controls with validateSettings
 * before the values are kept. loadSettings remembers the settings it was given, and both refresh
 * and validateSettings reuse that object. So loadSettings should run first, and until it does the
 * internal-port check is skipped. isRestartRequired runs collectSettings on a copy and compares
 * only the listener fields with the old values. The remote-listener table is edited through
 * RemoteListenerDialog, which works on the same table model that collectSettings later reads.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.IntegerRangeField;
import com.sollavik.focus.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.director.SettingsHolder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The Listener sub-tab of the Advanced settings: the local IPP listener ports and their
 * authentication, the LPD listener, the remote listeners (hubs) polled for jobs, and the XMPP
 * listener. Port and listener changes take effect when the Director restarts.
 */
public class ListenerCommunicationTab extends JPanel {
	public static final long serialVersionUID = 1L;

	/**
	 * One shared panel, created on the first getInstance call.
	 */
	private static ListenerCommunicationTab instance = null;

	/**
	 * Looked up once, when the class is loaded, and reused by every port field and by the range
	 * checks in validateSettings.
	 */
	static final String portErrorMessage = DirectorSettings.getUIStrings().getText("BadPortErr");

	JPanel localListenerPanel;
	JCheckBox defaultPortCheckBox = new JCheckBox();
	JTextField defaultPortField = new IntegerRangeField(5, 5, portErrorMessage, "631", 1, 65535);
	JCheckBox additional1PortCheckBox = new JCheckBox();
	JTextField additional1PortField = new IntegerRangeField(5, 5, portErrorMessage, "", 1, 65535);
	JCheckBox additional2PortCheckBox = new JCheckBox();
	JTextField additional2PortField = new IntegerRangeField(5, 5, portErrorMessage, "", 1, 65535);

	JPanel lpdPanel;
	JCheckBox lpdCheckBox = new JCheckBox();

	JPanel remoteListenerPanel;
	RemoteListenerTableModel remoteListenerTableModel = new RemoteListenerTableModel();
	JTable remoteListenerTable = new JTable(remoteListenerTableModel);
	JCheckBox automaticPollingCheckBox = new JCheckBox();
	NewIntegerRangeSpinner pollingRateSpinner = new NewIntegerRangeSpinner(10, 1, 1440, 1);

	JPanel xmppPanel;
	JCheckBox xmppCheckBox = new JCheckBox();
	JTextField xmppServerField = new JTextField(25);
	JTextField xmppPortField = new IntegerRangeField(5, 5, portErrorMessage, "5222", 1, 65535);
	JPasswordField xmppPasswordField = new JPasswordField(15);

	/**
	 * Set by loadSettings; it supplies the internal ports for validateSettings and the values that
	 * refresh shows again.
	 */
	private DirectorSettings loadedSettings = null;

	protected ListenerCommunicationTab() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		localListenerPanel = AdvancedSettingsTab.titledPanel("LocalListenerLabel");
		AdvancedSettingsTab.addRow(localListenerPanel, 0, "DefaultPortLabel", defaultPortCheckBox, defaultPortField);
		AdvancedSettingsTab.addRow(localListenerPanel, 1, "AdditionalPort1Label", additional1PortCheckBox, additional1PortField);
		AdvancedSettingsTab.addRow(localListenerPanel, 2, "AdditionalPort2Label", additional2PortCheckBox, additional2PortField);

		lpdPanel = AdvancedSettingsTab.titledPanel("LPDListenerLabel");
		AdvancedSettingsTab.addRow(lpdPanel, 0, "EnableLPDListenerLabel", lpdCheckBox, null);

		remoteListenerPanel = new JPanel(new BorderLayout());
		remoteListenerPanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("RemoteListenersLabel")));
		JScrollPane scrollPane = new JScrollPane(remoteListenerTable);
		scrollPane.setPreferredSize(new Dimension(420, 90));
		remoteListenerTable.addMouseListener(new ListenerTabDoubleClickListener(this));
		JButton addButton = new JButton(DirectorSettings.getUIStrings().getText("AddButtonLabel"));
		addButton.addActionListener(new ListenerTabFirstActionListener(this));
		JButton removeButton = new JButton(DirectorSettings.getUIStrings().getText("DeleteButtonLabel"));
		removeButton.addActionListener(new ListenerTabSecondActionListener(this));
		JPanel pollingPanel = new JPanel(new GridBagLayout());
		AdvancedSettingsTab.addRow(pollingPanel, 0, "AutomaticPollingLabel", automaticPollingCheckBox, pollingRateSpinner);
		pollingPanel.add(addButton);
		pollingPanel.add(removeButton);
		remoteListenerPanel.add(scrollPane, BorderLayout.CENTER);
		remoteListenerPanel.add(pollingPanel, BorderLayout.SOUTH);
		Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionHeight", new ListenerTableRefreshListener(this));

		xmppPanel = AdvancedSettingsTab.titledPanel("XMPPListenerLabel");
		AdvancedSettingsTab.addRow(xmppPanel, 0, "EnableXMPPListenerLabel", xmppCheckBox, null);
		AdvancedSettingsTab.addRow(xmppPanel, 1, "XMPPServerNameLabel", null, xmppServerField);
		AdvancedSettingsTab.addRow(xmppPanel, 2, "XMPPServerPortLabel", null, xmppPortField);
		AdvancedSettingsTab.addRow(xmppPanel, 3, "XMPPPasswordLabel", null, xmppPasswordField);

		// The vertical glue after each panel takes up spare height, so the panels keep their
		// preferred size instead of stretching.
		for (JComponent panel : new JComponent[] { localListenerPanel, lpdPanel, remoteListenerPanel, xmppPanel }) {
			add(panel);
			add(Box.createVerticalGlue());
		}
	}


	/**
	 * Creates the single panel lazily; every later call returns that same object, so control
	 * values and loadedSettings persist from one call to the next.
	 */
	public static ListenerCommunicationTab getInstance() {
		if (instance == null) {
			instance = new ListenerCommunicationTab();
		}
		return instance;
	}

	/**
	 * Reloads the controls from the settings last passed to loadSettings, which discards unsaved
	 * edits in the panel; before any load it does nothing.
	 */
	public void refresh() {
		if (loadedSettings != null) {
			loadSettings(loadedSettings);
		}
	}

	/**
	 * Visibility comes from the enable flags, so a hidden section still has its values loaded here
	 * and collected later.
	 */
	public void loadSettings(DirectorSettings ds) {
		loadedSettings = ds;
		localListenerPanel.setVisible(ds.enableLocalListenerPanel);
		lpdPanel.setVisible(ds.enableLPDListenerPanel);
		remoteListenerPanel.setVisible(ds.enableRemoteListenerPanel);
		xmppPanel.setVisible(ds.enableXMPPListenerPanel);

		defaultPortCheckBox.setSelected(ds.defaultIPPPortEnabled);
		defaultPortField.setText(Integer.toString(ds.defaultIPPPort));
		additional1PortCheckBox.setSelected(ds.additional1PortEnabled);
		additional1PortField.setText(Integer.toString(ds.additional1Port));
		additional2PortCheckBox.setSelected(ds.additional2PortEnabled);
		additional2PortField.setText(Integer.toString(ds.additional2Port));
		lpdCheckBox.setSelected(ds.lpdPortEnabled);
		remoteListenerTableModel.setListeners(ds.remoteListenerList.getSettings());
		automaticPollingCheckBox.setSelected(ds.automaticPollingEnabled);
		pollingRateSpinner.setIntValue(ds.pollingRate);
		xmppCheckBox.setSelected(ds.enableXMPPListener);
		xmppServerField.setText(ds.xmppServerName);
		xmppPortField.setText(Integer.toString(ds.xmppServerPort));
		xmppPasswordField.setText(ds.xmppPassword);

		// Every input in the tab, including the table and its buttons, is disabled while the
		// configuration is read-only and enabled again otherwise.
		setEnabled(this, !Config.getService().isReadOnly());
	}

	/**
	 * Walks the component tree: the listed control types are switched directly, and any other
	 * Swing container is searched recursively, so the table is reached through its scroll pane and
	 * viewport. A NewIntegerRangeSpinner is treated as one control, and its children are not
	 * visited.
	 */
	private static void setEnabled(JComponent parent, boolean enabled) {
		for (java.awt.Component c : parent.getComponents()) {
			if ((c instanceof JTextField) || (c instanceof JCheckBox) || (c instanceof JComboBox) || (c instanceof JButton)
					|| (c instanceof NewIntegerRangeSpinner) || (c instanceof JTable)) {
				c.setEnabled(enabled);
			} else if (c instanceof JComponent) {
				setEnabled((JComponent) c, enabled);
			}
		}
	}

	/**
	 * Parses the trimmed text, or returns otherwise when it is not an integer; for example " 8080
	 * " gives 8080, while "" or "abc" gives otherwise. No range check is made here.
	 */
	private static int portOf(JTextField field, int otherwise) {
		try {
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * A port field that does not parse leaves the value already in ds unchanged, because that
	 * current value is passed as the fallback.
	 */
	public void collectSettings(DirectorSettings ds) {
		Logger.log(Level.FINER, "This is ListenerCommunicationTab.collect().");
		ds.defaultIPPPortEnabled = defaultPortCheckBox.isSelected();
		ds.defaultIPPPort = portOf(defaultPortField, ds.defaultIPPPort);
		ds.additional1PortEnabled = additional1PortCheckBox.isSelected();
		ds.additional1Port = portOf(additional1PortField, ds.additional1Port);
		ds.additional2PortEnabled = additional2PortCheckBox.isSelected();
		ds.additional2Port = portOf(additional2PortField, ds.additional2Port);
		ds.lpdPortEnabled = lpdCheckBox.isSelected();
		// Each table row goes through the RemoteListenerSettings constructor into a new list, so
		// ds receives new entry objects rather than the ones held by the table model.
		List<RemoteListenerSettings> listeners = new ArrayList<RemoteListenerSettings>();
		for (RemoteListenerSettings listener : remoteListenerTableModel.getListeners()) {
			listeners.add(new RemoteListenerSettings(listener));
		}
		ds.remoteListenerList = new com.sollavik.focus.common.RemoteListenerSettingsList(listeners);
		ds.automaticPollingEnabled = automaticPollingCheckBox.isSelected();
		ds.pollingRate = pollingRateSpinner.getIntValue();
		ds.enableXMPPListener = xmppCheckBox.isSelected();
		ds.xmppServerName = xmppServerField.getText().trim();
		ds.xmppServerPort = portOf(xmppPortField, ds.xmppServerPort);
		// getPassword returns a char array, which is turned into a String here.
		ds.xmppPassword = new String(xmppPasswordField.getPassword());
	}

	/**
	 * The local ports, the LPD listener and the XMPP listener are opened when the Director starts,
	 * so a change to them needs a restart.
	 */
	public boolean isRestartRequired(DirectorSettings old) {
		// The copy keeps old untouched while collectSettings fills in the current control values.
		DirectorSettings now = SettingsHolder.copyOf(old);
		collectSettings(now);
		// Only the local ports, the LPD flag and the XMPP fields count; a change to the remote
		// listeners or to the polling settings alone gives false.
		return (now.defaultIPPPortEnabled != old.defaultIPPPortEnabled) || (now.defaultIPPPort != old.defaultIPPPort)
				|| (now.additional1PortEnabled != old.additional1PortEnabled) || (now.additional1Port != old.additional1Port)
				|| (now.additional2PortEnabled != old.additional2PortEnabled) || (now.additional2Port != old.additional2Port)
				|| (now.lpdPortEnabled != old.lpdPortEnabled)
				|| (now.enableXMPPListener != old.enableXMPPListener) || !now.xmppServerName.equals(old.xmppServerName)
				|| (now.xmppServerPort != old.xmppServerPort) || !now.xmppPassword.equals(old.xmppPassword);
	}

	/**
	 * Each enabled local port must lie in 1 to 65535 and differ from the other listener ports
	 * and the Director's internal ports; a port below 1024 must be confirmed. An enabled XMPP
	 * listener needs its server and a valid port.
	 */
	public boolean validateSettings() {
		// Ports already taken. The three internal ports are added only when settings have been
		// loaded, and each accepted local port is appended so a later row can't reuse it.
		List<Integer> used = new ArrayList<Integer>();
		if (loadedSettings != null) {
			used.add(loadedSettings.ipcPort);
			used.add(loadedSettings.rqmPort);
			used.add(loadedSettings.localQueueMonitorPort);
		}
		JCheckBox[] boxes = { defaultPortCheckBox, additional1PortCheckBox, additional2PortCheckBox };
		JTextField[] fields = { defaultPortField, additional1PortField, additional2PortField };
		boolean wellKnown = false;
		for (int i = 0; i < boxes.length; i++) {
			// A disabled row is skipped, whatever text its field holds.
			if (!boxes[i].isSelected()) {
				continue;
			}
			// The fallback of -1 makes an empty or non-numeric field fail the range check.
			// Example: if the default port and additional port 1 are both enabled and both set to
			// 631, the first passes and is added to used, and the second is refused with
			// PortInUseErr.
			int port = portOf(fields[i], -1);
			if ((port < 1) || (port > 65535)) {
				return refuse(fields[i], portErrorMessage);
			}
			if (used.contains(port)) {
				// When settings are loaded, the internal ports are appended to the message;
				// otherwise an empty string is appended.
				String internal = (loadedSettings == null) ? "" : loadedSettings.formatInternalPorts();
				return refuse(fields[i], DirectorSettings.getUIStrings().getText("PortInUseErr") + " " + internal);
			}
			used.add(port);
			// Any accepted port below 1024, such as 631, triggers the confirmation asked at the
			// end.
			wellKnown |= (port < 1024);
		}
		// The XMPP port is checked only for range; it is not compared with the used list.
		if (xmppCheckBox.isSelected()) {
			if (xmppServerField.getText().trim().length() == 0) {
				return refuse(xmppServerField, DirectorSettings.getUIStrings().getText("InvalidIPErr"));
			}
			int port = portOf(xmppPortField, -1);
			if ((port < 1) || (port > 65535)) {
				return refuse(xmppPortField, portErrorMessage);
			}
		}
		// The confirmation is asked only after every other check has passed; declining brings this
		// sub-tab forward and returns false without focusing a field.
		if (wellKnown && !DirectorSettingsDialog.getInstance().confirmWellKnownPortUse()) {
			AdvancedSettingsTab.getInstance().selectTab(this);
			return false;
		}
		return true;
	}

	/**
	 * Shows the warning, brings this sub-tab forward in the Advanced tab, focuses the field and
	 * selects its text. It always returns false, so callers can return its result directly.
	 */
	private boolean refuse(JTextField field, String message) {
		JOptionPane.showMessageDialog(this, message, AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
		AdvancedSettingsTab.getInstance().selectTab(this);
		field.requestFocus();
		field.selectAll();
		return false;
	}

	final void addRemoteListener() {
		RemoteListenerDialog.addListener(DirectorSettingsDialog.getInstance(), remoteListenerTableModel);
	}

	/**
	 * Returns -1 when no row is selected.
	 */
	final int getSelectedRemoteListener() {
		return remoteListenerTable.getSelectedRow();
	}

	/**
	 * A negative row, as from an empty selection, is ignored.
	 */
	final void editRemoteListener(int row) {
		if (row >= 0) {
			RemoteListenerDialog.editListener(DirectorSettingsDialog.getInstance(), remoteListenerTableModel, row);
		}
	}

	final void removeRemoteListener() {
		// All selected row indexes are passed, so several listeners can be removed at once; the
		// array is empty when nothing is selected.
		RemoteListenerDialog.deleteListeners(DirectorSettingsDialog.getInstance(), remoteListenerTableModel, remoteListenerTable.getSelectedRows());
	}
}
