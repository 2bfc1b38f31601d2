/*
 * Shows the Director's logging settings and the tail of a log file, and puts some of them into
 * effect. loadSettings fills the fields from a DirectorSettings, and collectSettings writes them
 * back, converting sizes between bytes and the KB and MB shown. validateSettings checks the fields
 * before apply writes the level, directory and sizes straight to the configuration and reloads the
 * view. The view reads the newest matching file in the directory typed in the field, not the saved
 * one. showSecondary is set just before a LogTabRefresher is scheduled and chooses which kind of
 * log is read.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.IntegerRangeField;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Logging sub-tab of the Advanced settings: the Director's log level, log directory and log
 * sizes (one file in KB, all files in MB), print logging and the PMS job notice, and a view of
 * the latest Director log (or print log), which can be refreshed and saved.
 */
public class DirectorLogTab extends JPanel {
	public static final long serialVersionUID = 1L;

	/**
	 * Created by the first getInstance call and shared after that.
	 */
	private static DirectorLogTab instance = null;

	/**
	 * The log view shows at most the last this many bytes of a log.
	 */
	private static final int VIEW_SIZE = 64 * 1024;

	JPanel debugLogPanel;
	/**
	 * Holds the level names as strings, so setLogLevel only selects a level whose stored name
	 * matches one of these exactly.
	 */
	JComboBox<String> levelComboBox = new JComboBox<String>(new String[] { Level.OFF.getName(), Level.SEVERE.getName(),
			Level.WARNING.getName(), Level.INFO.getName(), Level.CONFIG.getName(), Level.FINE.getName(), Level.FINER.getName(),
			Level.FINEST.getName(), Level.TRACE.getName() });
	JTextField logDirectoryField = new JTextField(25);
	JTextField fileSizeField = new IntegerRangeField(6, 6, DirectorSettings.getUIStrings().getText("LogFileSizeErr"), "512", 1, 999999);
	JTextField totalSizeField = new IntegerRangeField(5, 5, DirectorSettings.getUIStrings().getText("LogTotalSizeErr"), "1", 1, 99999);

	JPanel printLogPanel;
	JCheckBox printLoggingCheckBox = new JCheckBox();
	JTextField printLogDirectoryField = new JTextField(25);

	JPanel pmsPanel;
	JCheckBox pmsCheckBox = new JCheckBox();
	JTextField pmsURLField = new JTextField(25);
	JCheckBox pmsTrustAllCheckBox = new JCheckBox();

	JTextArea logView = new JTextArea(10, 50);

	/**
	 * Whether the view shows the print log rather than the Director log.
	 */
	private boolean showSecondary = false;

	/**
	 * Row indices give the order within each titled panel. The debug panel's Apply button sits
	 * beside the total size field on row 3.
	 */
	protected DirectorLogTab() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		debugLogPanel = AdvancedSettingsTab.titledPanel("DebugLogLabel");
		AdvancedSettingsTab.addRow(debugLogPanel, 0, "LogLevelLabel", levelComboBox, null);
		AdvancedSettingsTab.addRow(debugLogPanel, 1, "LogDirectoryLabel", logDirectoryField, null);
		AdvancedSettingsTab.addRow(debugLogPanel, 2, "LogFileSizeLabel", fileSizeField, null);
		AdvancedSettingsTab.addRow(debugLogPanel, 3, "LogTotalSizeLabel", totalSizeField, button("ApplyButtonLabel", new LogTabApplyListener(this)));
		levelComboBox.addActionListener(new LogLevelActionListener(this));
		fileSizeField.addFocusListener(new TotalSizeFocusListener(this));

		printLogPanel = AdvancedSettingsTab.titledPanel("PrintLoggingLabel");
		AdvancedSettingsTab.addRow(printLogPanel, 0, "EnablePrintLoggingLabel", printLoggingCheckBox, null);
		AdvancedSettingsTab.addRow(printLogPanel, 1, "PrintLogDirectoryLabel", printLogDirectoryField, null);

		pmsPanel = AdvancedSettingsTab.titledPanel("PMSNotificationLabel");
		AdvancedSettingsTab.addRow(pmsPanel, 0, "EnablePMSNotificationLabel", pmsCheckBox, null);
		AdvancedSettingsTab.addRow(pmsPanel, 1, "PMSNotificationURLLabel", pmsURLField, null);
		AdvancedSettingsTab.addRow(pmsPanel, 2, "TrustAllSSLCertsLabel", pmsTrustAllCheckBox, null);

		JPanel viewPanel = new JPanel(new BorderLayout());
		viewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("LogViewLabel")));
		logView.setEditable(false);
		logView.setFont(new Font("Monospaced", Font.PLAIN, 11));
		JScrollPane scrollPane = new JScrollPane(logView);
		scrollPane.setPreferredSize(new Dimension(450, 150));
		JPanel viewButtons = new JPanel();
		viewButtons.add(button("RefreshButtonLabel", new LogTabRefreshListener(this)));
		viewButtons.add(button("ShowPrintLogButtonLabel", new LogTabSecondaryListener(this)));
		viewButtons.add(button("UpdateButtonLabel", new LogTabUpdateListener(this)));
		viewButtons.add(button("SaveButtonLabel", new LogTabSaveListener(this)));
		viewPanel.add(scrollPane, BorderLayout.CENTER);
		viewPanel.add(viewButtons, BorderLayout.SOUTH);

		add(debugLogPanel);
		add(printLogPanel);
		add(pmsPanel);
		add(viewPanel);
	}

	private static JButton button(String labelKey, java.awt.event.ActionListener listener) {
		JButton button = new JButton(DirectorSettings.getUIStrings().getText(labelKey));
		button.addActionListener(listener);
		return button;
	}


	public static DirectorLogTab getInstance() {
		if (instance == null) {
			instance = new DirectorLogTab();
		}
		return instance;
	}

	public void refresh() {
		refreshLog();
	}

	public void loadSettings(DirectorSettings ds) {
		debugLogPanel.setVisible(ds.enableDebugLogPanel);
		printLogPanel.setVisible(ds.enablePrintLoggingPanel);
		pmsPanel.setVisible(ds.enablePMSPanel);
		setLogLevel(ds.logLevel);
		setLogDirectory(ds.logDir);
		// Stored sizes are in bytes and shown in whole KB and MB, truncated. For example, 524288
		// bytes shows 512, and 1536000 shows 1500. Math.max keeps small values from showing 0:
		// 1000 bytes shows 1, and 1048575 bytes of total size shows 1 MB.
		fileSizeField.setText(Integer.toString(Math.max(1, ds.logFileSize / 1024)));
		totalSizeField.setText(Integer.toString(Math.max(1, ds.logTotalSize / (1024 * 1024))));
		setPrintLoggingEnabled(ds.enablePrintLogging);
		setPrintLoggingDirectory(ds.printLoggingDirectory);
		pmsCheckBox.setSelected(ds.enablePMSNotification);
		pmsURLField.setText(UIUtilities.nullToEmpty(ds.pmsNotificationURL));
		pmsTrustAllCheckBox.setSelected(ds.pmsNotificationTrustAllSSLCerts);
		// With a read-only configuration every input is disabled, but the buttons stay enabled.
		boolean editable = !Config.getService().isReadOnly();
		for (JComponent c : new JComponent[] { levelComboBox, logDirectoryField, fileSizeField, totalSizeField, printLoggingCheckBox,
				printLogDirectoryField, pmsCheckBox, pmsURLField, pmsTrustAllCheckBox }) {
			c.setEnabled(editable);
		}
	}

	public void collectSettings(DirectorSettings ds) {
		Logger.log(Level.FINER, "This is DirectorLogTab.collect().");
		UIUtilities.cleanTextField(logDirectoryField);
		UIUtilities.cleanTextField(printLogDirectoryField);
		UIUtilities.cleanTextField(pmsURLField);
		ds.logLevel = (String) levelComboBox.getSelectedItem();
		ds.logDir = logDirectoryField.getText();
		// The file size returns to bytes: 512 KB gives 524288.
		ds.logFileSize = sizeOf(fileSizeField) * 1024;
		// The multiplication is done in long and capped, because 2048 MB or more would overflow
		// int. For example, 99999 MB gives 104856551424, which is stored as 2147483647.
		ds.logTotalSize = (int) Math.min(Integer.MAX_VALUE, (long) sizeOf(totalSizeField) * 1024 * 1024);
		ds.enablePrintLogging = printLoggingCheckBox.isSelected();
		ds.printLoggingDirectory = printLogDirectoryField.getText();
		ds.enablePMSNotification = pmsCheckBox.isSelected();
		ds.pmsNotificationURL = pmsURLField.getText();
		ds.pmsNotificationTrustAllSSLCerts = pmsTrustAllCheckBox.isSelected();
	}

	/**
	 * Empty or non-numeric text gives 0, which validateSettings rejects as smaller than 1.
	 */
	private static int sizeOf(JTextField field) {
		try {
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A log directory must be given, both sizes must be positive and all log files together may
	 * not be smaller than one file; with print logging on, its directory must be given.
	 */
	public boolean validateSettings() {
		// The checks run in order, and the first failure decides which field and message are
		// reported.
		JTextField bad = null;
		String error = null;
		if (logDirectoryField.getText().trim().length() == 0) {
			bad = logDirectoryField;
			error = "InvalidLogDirectoryErr";
		} else if (sizeOf(fileSizeField) < 1) {
			bad = fileSizeField;
			error = "LogFileSizeErr";
		} else if ((sizeOf(totalSizeField) < 1) || ((long) sizeOf(totalSizeField) * 1024 < sizeOf(fileSizeField))) {
			bad = totalSizeField;
			error = "LogTotalSizeErr";
		} else if (printLoggingCheckBox.isSelected() && (printLogDirectoryField.getText().trim().length() == 0)) {
			bad = printLogDirectoryField;
			error = "InvalidLogDirectoryErr";
		}
		if (bad == null) {
			return true;
		}
		// Reports the error, brings this sub-tab to the front, and focuses and selects the
		// offending field so the user can retype it.
		JOptionPane.showMessageDialog(this, DirectorSettings.getUIStrings().getText(error),
				AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
		AdvancedSettingsTab.getInstance().selectTab(this);
		bad.requestFocus();
		bad.selectAll();
		return false;
	}

	/**
	 * Puts the log level, directory and sizes into effect at once, without waiting for OK.
	 */
	final void apply() {
		if (!validateSettings()) {
			return;
		}
		// Collects into a fresh DirectorSettings. Of its fields, only the level, directory and
		// sizes are written here; the print logging and PMS values are left for the normal save.
		DirectorSettings ds = new DirectorSettings();
		collectSettings(ds);
		Config.getService().setString(ConfigSettings.logLevel, ds.logLevel);
		Config.getService().setString(ConfigSettings.logDirectory, ds.logDir);
		Config.getService().setInt(ConfigSettings.logFileSize, ds.logFileSize);
		Config.getService().setInt(ConfigSettings.logTotalSize, ds.logTotalSize);
		// Switches the view back to the Director log, even if the print log was showing.
		refreshLog();
	}

	/**
	 * Writes the log view to a file the user chooses.
	 */
	final void save() {
		// Saves the text in the view, at most the last VIEW_SIZE bytes as loaded, not the whole
		// log file.
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(DirectorSettingsDialog.getInstance()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// FileWriter writes in the platform's default charset. A failed write is reported in a
		// dialog and nothing is retried.
		try (Writer writer = new FileWriter(chooser.getSelectedFile())) {
			writer.write(logView.getText());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), e.getMessage(), AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows the latest Director log.
	 */
	final void refreshLog() {
		// Set before the refresher is scheduled, so the mode is already chosen when it runs.
		showSecondary = false;
		UIUtilities.runOnEventThread(new LogTabRefresher(this), true);
	}

	/**
	 * Shows the latest print log.
	 */
	final void refreshSecondary() {
		showSecondary = true;
		UIUtilities.runOnEventThread(new LogTabRefresher(this), true);
	}

	/**
	 * Loads the end of the newest log file of the chosen kind into the view.
	 */
	final void updateDisplay() {
		// Uses the text currently in the field, so a directory typed but not yet applied is the
		// one read.
		String name = showSecondary ? printLogDirectoryField.getText().trim() : logDirectoryField.getText().trim();
		File directory = new File(name);
		// A relative name is resolved under the data directory: "logs" becomes the "logs" folder
		// inside it.
		if (!directory.isAbsolute()) {
			directory = new File(AppContext.getDataDirectory(), name);
		}
		File newest = null;
		// listFiles gives null for a missing path or a non-directory. That leaves newest null, and
		// the view shows the not-found message with the path.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				// For the print log any regular file counts; for the Director log only names
				// starting with "Director" and ending in ".log". The test is strictly newer, so on
				// equal times the file listed first is kept.
				boolean wanted = showSecondary ? file.isFile() : (file.getName().startsWith("Director") && file.getName().endsWith(".log"));
				if (wanted && ((newest == null) || (file.lastModified() > newest.lastModified()))) {
					newest = file;
				}
			}
		}
		if (newest == null) {
			logView.setText(DirectorSettings.getUIStrings().getText("NoLogFileFound") + " " + directory.getPath());
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(newest, "r")) {
			// Reads at most the last 64 KB. A 100000-byte file starts at 34464 and reads 65536
			// bytes, while a 10000-byte file is read from 0. The cut can fall inside a line or a
			// multi-byte UTF-8 character.
			long start = Math.max(0, in.length() - VIEW_SIZE);
			byte[] data = new byte[(int) (in.length() - start)];
			in.seek(start);
			in.readFully(data);
			logView.setText(new String(data, "UTF-8"));
			// Moves the caret to the end so the scroll pane shows the newest lines.
			logView.setCaretPosition(logView.getDocument().getLength());
		} catch (IOException e) {
			logView.setText(e.getMessage());
		}
	}

	public void setLogLevel(String level) {
		levelComboBox.setSelectedItem(level);
	}

	public void setLogDirectory(String directory) {
		logDirectoryField.setText(UIUtilities.nullToEmpty(directory));
	}

	public void setPrintLoggingEnabled(boolean enabled) {
		printLoggingCheckBox.setSelected(enabled);
	}

	public void setPrintLoggingDirectory(String directory) {
		printLogDirectoryField.setText(UIUtilities.nullToEmpty(directory));
	}
}
