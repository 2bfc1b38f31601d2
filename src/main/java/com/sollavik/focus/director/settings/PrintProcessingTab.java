/*
 * Holds the job-processing settings in Swing controls and a table of peer listeners. loadSettings
 * copies a DirectorSettings into the controls and into the entries list, collectSettings writes
 * them back, and validateSettings checks the print job directory before the settings are kept. The
 * entries list is the only storage behind the table model, so every method here that changes it
 * calls updateListeners afterwards to redraw the table. updateEnabledState keeps each spinner and
 * the directory controls in step with their check boxes and the read-only state; it runs after
 * loading and whenever one of the four option boxes is toggled.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.PeerEndpoint;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The Processing sub-tab of the Advanced settings: where print jobs are spooled, how long job
 * history is kept, the purging and retrying of failed and abandoned jobs, the job size limit, and
 * the peer listeners (entries that can be added, edited, removed and reordered).
 */
public class PrintProcessingTab extends JPanel {
	public static final long serialVersionUID = 1L;

	/**
	 * Shared panel, created by the first getInstance call.
	 */
	static PrintProcessingTab instance = null;

	JCheckBox spoolLocallyCheckBox = new JCheckBox();
	JTextField directoryTextField = new JTextField(30);
	JButton browseButton = new JButton(DirectorSettings.getUIStrings().getText("ElipsesLabel"));
	NewIntegerRangeSpinner historySpinner = new NewIntegerRangeSpinner(3, 0, 8760, 1);
	JCheckBox failedPurgeCheckBox = new JCheckBox();
	NewIntegerRangeSpinner failedPurgeSpinner = new NewIntegerRangeSpinner(1, 1, 8760, 1);
	JCheckBox failedRetryCheckBox = new JCheckBox();
	NewIntegerRangeSpinner retryLimitSpinner = new NewIntegerRangeSpinner(3, 1, 100, 1);
	NewIntegerRangeSpinner retryIntervalSpinner = new NewIntegerRangeSpinner(1, 1, 1440, 1);
	JCheckBox abandonedPurgeCheckBox = new JCheckBox();
	NewIntegerRangeSpinner abandonedPurgeSpinner = new NewIntegerRangeSpinner(72, 1, 8760, 1);
	JCheckBox maxJobSizeCheckBox = new JCheckBox();
	NewIntegerRangeSpinner maxJobSizeSpinner = new NewIntegerRangeSpinner(32, 1, 2048, 1);

	/**
	 * The peer listeners: enabled flag and address, in order.
	 */
	final List<PeerEndpoint> entries = new ArrayList<PeerEndpoint>();
	/**
	 * Reads and writes entries directly: column 0 is the enabled flag, shown as a Boolean check
	 * box, and column 1 is the peer address, which is read-only. The model is not told when the
	 * list changes, which is why callers fire updateListeners.
	 */
	final AbstractTableModel entryTableModel = new AbstractTableModel() {
		public static final long serialVersionUID = 1L;

		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return DirectorSettings.getUIStrings().getText((column == 0) ? "EnabledColumn" : "PeerAddressColumn");
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		public Object getValueAt(int row, int column) {
			return (column == 0) ? Boolean.valueOf(entries.get(row).getEnabled()) : entries.get(row).getUrl();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only column 0 is editable, so this only ever sets the enabled flag.
			entries.get(row).setEnabled(((Boolean) value).booleanValue());
		}
	};
	JTable entryTable = new JTable(entryTableModel);

	protected PrintProcessingTab() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel spoolPanel = AdvancedSettingsTab.titledPanel("PrintJobSpoolingLabel");
		AdvancedSettingsTab.addRow(spoolPanel, 0, "SpoolLocallyLabel", spoolLocallyCheckBox, null);
		AdvancedSettingsTab.addRow(spoolPanel, 1, "PrintJobDirectoryLabel", directoryTextField, browseButton);
		spoolLocallyCheckBox.addActionListener(new SpoolLocallyActionListener(this));
		browseButton.addActionListener(new PrintJobDirectoryBrowseListener(this));

		JPanel purgePanel = AdvancedSettingsTab.titledPanel("PrintJobHistoryLabel");
		AdvancedSettingsTab.addRow(purgePanel, 0, "HoursToKeepHistoryLabel", null, historySpinner);
		AdvancedSettingsTab.addRow(purgePanel, 1, "PurgeFailedJobsLabel", failedPurgeCheckBox, failedPurgeSpinner);
		AdvancedSettingsTab.addRow(purgePanel, 2, "RetryFailedJobsLabel", failedRetryCheckBox, retryLimitSpinner);
		AdvancedSettingsTab.addRow(purgePanel, 3, "RetryIntervalLabel", null, retryIntervalSpinner);
		AdvancedSettingsTab.addRow(purgePanel, 4, "PurgeAbandonedJobsLabel", abandonedPurgeCheckBox, abandonedPurgeSpinner);
		AdvancedSettingsTab.addRow(purgePanel, 5, "MaximumJobSizeLabel", maxJobSizeCheckBox, maxJobSizeSpinner);
		// Toggling any of these boxes runs updateEnabledState again, so the matching spinner
		// follows at once.
		for (JCheckBox box : new JCheckBox[] { failedPurgeCheckBox, failedRetryCheckBox, abandonedPurgeCheckBox, maxJobSizeCheckBox }) {
			box.addActionListener(e -> updateEnabledState());
		}

		JPanel entryPanel = new JPanel(new BorderLayout());
		entryPanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("PeerListenersLabel")));
		JScrollPane scrollPane = new JScrollPane(entryTable);
		scrollPane.setPreferredSize(new Dimension(400, 80));
		JPanel buttons = new JPanel();
		String[] labels = { "AddButtonLabel", "EditButtonLabel", "DeleteButtonLabel", "MoveUpButtonLabel", "MoveDownButtonLabel" };
		// Paired with labels by index, so the two arrays must keep the same order and length.
		java.awt.event.ActionListener[] actions = { new PrintProcessingFirstActionListener(this), new PrintProcessingSecondActionListener(this),
				new PrintProcessingThirdActionListener(this), new PrintProcessingFourthActionListener(this), new PrintProcessingFifthActionListener(this) };
		for (int i = 0; i < labels.length; i++) {
			JButton button = new JButton(DirectorSettings.getUIStrings().getText(labels[i]));
			button.addActionListener(actions[i]);
			buttons.add(button);
		}
		entryPanel.add(scrollPane, BorderLayout.CENTER);
		entryPanel.add(buttons, BorderLayout.SOUTH);

		for (JComponent panel : new JComponent[] { spoolPanel, purgePanel, entryPanel }) {
			add(panel);
			add(Box.createVerticalGlue());
		}
	}


	public static PrintProcessingTab getInstance() {
		if (instance == null) {
			instance = new PrintProcessingTab();
		}
		return instance;
	}

	public void refresh() {
		// The refresh task is handed to the event thread rather than run on the calling thread.
		UIUtilities.runOnEventThread(new PrintProcessingRefreshTask(this), true);
	}

	public void loadSettings(DirectorSettings ds) {
		spoolLocallyCheckBox.setSelected(ds.spoolLocally);
		directoryTextField.setText(UIUtilities.nullToEmpty(ds.printJobDir));
		historySpinner.setIntValue(ds.historyValue);
		failedPurgeCheckBox.setSelected(ds.enableFailedJobPurge);
		failedPurgeSpinner.setIntValue(ds.failedIntervalValue);
		failedRetryCheckBox.setSelected(ds.enableFailedJobRetry);
		retryLimitSpinner.setIntValue(ds.failedJobRetryLimit);
		retryIntervalSpinner.setIntValue(ds.failedJobRetryInterval);
		abandonedPurgeCheckBox.setSelected(ds.enableAbandonedJobPurge);
		abandonedPurgeSpinner.setIntValue(ds.abandonedJobPurgeInterval);
		maxJobSizeCheckBox.setSelected(ds.enableMaximumJobSizeLimit);
		maxJobSizeSpinner.setIntValue(ds.maximumJobSizeLimit);
		// Cleared first, so a reload replaces the list instead of appending to it. Each peer goes
		// through the PeerEndpoint constructor, so edits in the table act on new objects rather
		// than the ones in ds.
		entries.clear();
		for (PeerEndpoint peer : ds.peerList) {
			entries.add(new PeerEndpoint(peer));
		}
		// The table is redrawn, and the enabled state is brought in line with the check boxes just
		// loaded.
		updateListeners();
		updateEnabledState();
	}

	public void collectSettings(DirectorSettings ds) {
		Logger.log(Level.FINER, "This is PrintProcessingTab.collect().");
		// Runs on the directory field before its text is read.
		UIUtilities.cleanTextField(directoryTextField);
		ds.spoolLocally = spoolLocallyCheckBox.isSelected();
		ds.printJobDir = directoryTextField.getText();
		ds.historyValue = historySpinner.getIntValue();
		ds.enableFailedJobPurge = failedPurgeCheckBox.isSelected();
		ds.failedIntervalValue = failedPurgeSpinner.getIntValue();
		ds.enableFailedJobRetry = failedRetryCheckBox.isSelected();
		ds.failedJobRetryLimit = retryLimitSpinner.getIntValue();
		ds.failedJobRetryInterval = retryIntervalSpinner.getIntValue();
		ds.enableAbandonedJobPurge = abandonedPurgeCheckBox.isSelected();
		ds.abandonedJobPurgeInterval = abandonedPurgeSpinner.getIntValue();
		ds.enableMaximumJobSizeLimit = maxJobSizeCheckBox.isSelected();
		ds.maximumJobSizeLimit = maxJobSizeSpinner.getIntValue();
		// A fresh list of new PeerEndpoint objects; numOfPeers is set to its size so the two stay
		// equal.
		ds.peerList = new ArrayList<PeerEndpoint>();
		for (PeerEndpoint peer : entries) {
			ds.peerList.add(new PeerEndpoint(peer));
		}
		ds.numOfPeers = ds.peerList.size();
	}

	/**
	 * When jobs are spooled locally, the print job directory must be given; one that does not
	 * exist yet is created once the user agrees.
	 */
	public boolean validateSettings() {
		// Without local spooling the directory is not checked at all, even when it is empty.
		if (!spoolLocallyCheckBox.isSelected()) {
			return true;
		}
		String directory = directoryTextField.getText().trim();
		String error = null;
		if (directory.length() == 0) {
			error = "InvalidPrintJobDirectoryErr";
		} else if (!new File(directory).isDirectory()) {
			int answer = JOptionPane.showOptionDialog(this,
					DirectorSettings.getUIStrings().getText("PrintJobOutputDirectoryExistenceErr"), AppContext.getPdsName(),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
			// Yes followed by a successful mkdirs accepts the settings; No, a closed dialog or a
			// failed create leads to PrintJobOutputDirectoryCreateErr.
			if ((answer == JOptionPane.YES_OPTION) && new File(directory).mkdirs()) {
				return true;
			}
			error = "PrintJobOutputDirectoryCreateErr";
		}
		if (error == null) {
			return true;
		}
		// error holds a UI string key; the message is followed by bringing this sub-tab forward
		// and selecting the directory text.
		JOptionPane.showMessageDialog(this, DirectorSettings.getUIStrings().getText(error),
				AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
		AdvancedSettingsTab.getInstance().selectTab(this);
		directoryTextField.requestFocus();
		directoryTextField.selectAll();
		return false;
	}

	/**
	 * The directory follows the spool box, each number its own box; nothing is editable while
	 * the configuration is read-only.
	 */
	final void updateEnabledState() {
		// The spool box and the history spinner depend only on the read-only state. Every other
		// control also needs its box checked, and both retry spinners follow the retry box.
		boolean editable = !Config.getService().isReadOnly();
		spoolLocallyCheckBox.setEnabled(editable);
		directoryTextField.setEnabled(editable && spoolLocallyCheckBox.isSelected());
		browseButton.setEnabled(editable && spoolLocallyCheckBox.isSelected());
		historySpinner.setEnabled(editable);
		failedPurgeSpinner.setEnabled(editable && failedPurgeCheckBox.isSelected());
		retryLimitSpinner.setEnabled(editable && failedRetryCheckBox.isSelected());
		retryIntervalSpinner.setEnabled(editable && failedRetryCheckBox.isSelected());
		abandonedPurgeSpinner.setEnabled(editable && abandonedPurgeCheckBox.isSelected());
		maxJobSizeSpinner.setEnabled(editable && maxJobSizeCheckBox.isSelected());
	}

	/**
	 * Shows the peer listeners again.
	 */
	final void updateListeners() {
		// Needed after every change to entries; as a side effect, the table's selection is
		// cleared.
		entryTableModel.fireTableDataChanged();
	}

	/**
	 * Returns null on cancel or blank input; otherwise it returns a new peer parsed from the
	 * trimmed text and set enabled.
	 */
	private PeerEndpoint askForEntry(String url) {
		String answer = (String) JOptionPane.showInputDialog(DirectorSettingsDialog.getInstance(),
				DirectorSettings.getUIStrings().getText("PeerAddressPrompt"), AppContext.getPdsName(), JOptionPane.QUESTION_MESSAGE, null, null, url);
		if ((answer == null) || (answer.trim().length() == 0)) {
			return null;
		}
		PeerEndpoint peer = new PeerEndpoint();
		peer.parseUrl(answer.trim());
		peer.setEnabled(true);
		return peer;
	}

	final void addEntry() {
		PeerEndpoint peer = askForEntry("http://");
		if (peer != null) {
			entries.add(peer);
			updateListeners();
		}
	}

	final void editEntry() {
		int row = entryTable.getSelectedRow();
		// With no selection, getSelectedRow gives -1 and nothing is edited.
		if (row < 0) {
			return;
		}
		PeerEndpoint peer = askForEntry(entries.get(row).getUrl());
		if (peer != null) {
			// askForEntry always returns an enabled peer, so the old row's enabled flag and
			// trust-all-certs setting are copied over and only the address changes.
			peer.setEnabled(entries.get(row).getEnabled());
			peer.setTrustAllCerts(entries.get(row).getTrustAllCerts());
			entries.set(row, peer);
			updateListeners();
		}
	}

	final void removeEntry() {
		int[] rows = entryTable.getSelectedRows();
		// Selected rows come back in ascending order and are removed from the highest down, so
		// earlier removals don't shift later indexes; for example, a selection of {1, 3} removes
		// row 3 and then row 1. With nothing selected the loop doesn't run.
		for (int i = rows.length - 1; i > -1; i--) {
			entries.remove(rows[i]);
		}
		updateListeners();
	}

	final void moveEntryUp() {
		moveEntry(-1);
	}

	final void moveEntryDown() {
		moveEntry(1);
	}

	/**
	 * A step of -1 moves the entry up and 1 moves it down. Example: with five rows, row 4 and step
	 * 1 give target 5, which is out of range, so nothing changes; row 2 and step -1 remove the
	 * entry and reinsert it at 1, swapping it with its neighbour.
	 */
	private void moveEntry(int step) {
		int row = entryTable.getSelectedRow();
		int target = row + step;
		if ((row < 0) || (target < 0) || (target >= entries.size())) {
			return;
		}
		entries.add(target, entries.remove(row));
		updateListeners();
		// The moved row is selected again because the data-changed event cleared the selection, so
		// repeated clicks keep moving the same entry.
		entryTable.getSelectionModel().setSelectionInterval(target, target);
	}
}
