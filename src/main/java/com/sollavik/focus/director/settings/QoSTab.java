/*
 * Builds the QoS panel and moves the QoS settings between a DirectorSettings and its controls.
 * Layout, loading, collecting, validating and refreshing go through helper tasks, and the last
 * four are handed to UIUtilities.runOnEventThread. Those tasks rely on the package methods here to
 * build the controls and to keep the enabled state and the address field consistent. loadSettings
 * remembers its argument, so reloadSettings can rebuild the controls and show the same values
 * again.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The QoS sub-tab of the Advanced settings: whether the Director reports its quality of service
 * (and its printers' status) to the monitoring server, at which address and how often (minutes).
 */
public class QoSTab extends JPanel {
	public static final long serialVersionUID = 1L;

	private static QoSTab instance = null;

	JCheckBox enableQoSCheckBox;
	JCheckBox enablePrinterStatusReportingCheckBox;
	JRadioButton defaultQoSURLRadioButton;
	JRadioButton customQoSURLRadioButton;
	JTextField customURLField;
	NewIntegerRangeSpinner qosUpdateIntervalField;

	private DirectorSettings loadedSettings = null;

	protected QoSTab() {
		// The layout task runs directly on the constructing thread.
		new QoSTabLayoutTask(this).run();
	}

	public static QoSTab getInstance() {
		if (instance == null) {
			instance = new QoSTab();
		}
		return instance;
	}

	/**
	 * Each call creates new controls and stores them in the fields, replacing any earlier ones, so
	 * references kept from a previous build no longer match the fields.
	 */
	final JPanel createQoSPanel() {
		enableQoSCheckBox = new JCheckBox();
		enablePrinterStatusReportingCheckBox = new JCheckBox();
		defaultQoSURLRadioButton = new JRadioButton(DirectorSettings.getUIStrings().getText("DefaultQoSURLLabel"));
		customQoSURLRadioButton = new JRadioButton(DirectorSettings.getUIStrings().getText("CustomQoSURLLabel"));
		// The group lets only one of the two address choices be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(defaultQoSURLRadioButton);
		group.add(customQoSURLRadioButton);
		customURLField = new JTextField(35);
		qosUpdateIntervalField = new NewIntegerRangeSpinner(10, 1, 1440, 1, DirectorSettings.getUIStrings().getText("QoSIntervalErr"));

		enableQoSCheckBox.addActionListener(new QoSActionListener(this));
		defaultQoSURLRadioButton.addActionListener(new QoSButtonListener(this));
		customQoSURLRadioButton.addActionListener(new QoSRadioListener(this));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("QoSLabel")));
		addRow(panel, 0, "EnableQoSLabel", enableQoSCheckBox);
		addRow(panel, 1, "QoSURLLabel", defaultQoSURLRadioButton);
		addRow(panel, 2, null, customQoSURLRadioButton);
		addRow(panel, 3, null, customURLField);
		addRow(panel, 4, "QoSUpdateIntervalLabel", qosUpdateIntervalField);
		addRow(panel, 5, "EnablePrinterStatusReportingLabel", enablePrinterStatusReportingCheckBox);
		return panel;
	}

	/**
	 * With a key, a right-aligned label goes before the field; without one, the row has only the
	 * field in column 1, lined up under the other fields.
	 */
	private static void addRow(JPanel panel, int row, String labelKey, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 3, 2, 3);
		c.gridy = row;
		if (labelKey != null) {
			c.anchor = GridBagConstraints.EAST;
			panel.add(new JLabel(DirectorSettings.getUIStrings().getText(labelKey)), c);
		}
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		panel.add(field, c);
	}

	public void refresh() {
		UIUtilities.runOnEventThread(new QoSRefreshTask(this), true);
	}

	/**
	 * Builds the tab again and shows the settings last loaded.
	 */
	final void reloadSettings() {
		new QoSTabLayoutTask(this).run();
		// The rebuild replaced every control, so the last loaded values are loaded into the new
		// ones; without loaded settings, the new controls keep their built-in starting values.
		if (loadedSettings != null) {
			new QoSSettingsLoadTask(this, loadedSettings).run();
		}
		revalidate();
	}

	public void loadSettings(DirectorSettings ds) {
		loadedSettings = ds;
		UIUtilities.runOnEventThread(new QoSSettingsLoadTask(this, ds), true);
	}

	public void collectSettings(DirectorSettings ds) {
		UIUtilities.runOnEventThread(new QoSSettingsCollector(this, ds), true);
	}

	public boolean validateSettings() {
		QoSUrlValidator validator = new QoSUrlValidator(this);
		// The validator does its check on the event thread, and its result is read afterwards.
		UIUtilities.runOnEventThread(validator, true);
		return validator.isValid();
	}

	/**
	 * Everything follows the QoS box; nothing is editable while the configuration is read-only.
	 */
	final void updateEnabledState() {
		// A read-only configuration disables everything, including the QoS box itself.
		boolean enabled = enableQoSCheckBox.isSelected() && !Config.getService().isReadOnly();
		enableQoSCheckBox.setEnabled(!Config.getService().isReadOnly());
		defaultQoSURLRadioButton.setEnabled(enabled);
		customQoSURLRadioButton.setEnabled(enabled);
		qosUpdateIntervalField.setEnabled(enabled);
		enablePrinterStatusReportingCheckBox.setEnabled(enabled);
		updateURLControls();
	}

	/**
	 * The address can be typed only when the custom one is chosen; otherwise it shows the default.
	 */
	final void updateURLControls() {
		// Choosing the default overwrites the field's text with the default address, so a typed
		// custom address is lost.
		boolean custom = customQoSURLRadioButton.isSelected();
		customURLField.setEnabled(enableQoSCheckBox.isSelected() && custom && !Config.getService().isReadOnly());
		if (!custom) {
			customURLField.setText(getDefaultQoSURL());
		}
	}

	/**
	 * An http or https address with a host.
	 */
	final boolean isQoSURLValid() {
		String text = customQoSURLRadioButton.isSelected() ? customURLField.getText().trim() : getDefaultQoSURL();
		try {
			URL url = new URL(text);
			return (url.getProtocol().equals("http") || url.getProtocol().equals("https")) && (url.getHost().length() > 0);
		} catch (Exception e) {
			return false;
		}
	}

	final String getDefaultQoSURL() {
		// Taken from the qosUrl default in ConfigSettings and cast to String.
		return (String) ConfigSettings.qosUrl.defaultValue;
	}
}
