/*
 * Shows the configured printers in a sortable Swing table, with buttons to add, edit, delete and
 * test them and to update or export the list through a comma-separated file. One shared panel is
 * built by getInstance; buildPanel creates the actions, the TableSorter-wrapped table and its
 * listeners, and updateActionStates recomputes which actions are enabled from the selection and
 * the read-only state. A test print builds a DocumentInfo, writes a data file, hands it to the
 * local job handler or to PrintingSystemClient, then polls or waits for the job's status. The
 * panel also holds a cached list of print server groups, read and replaced only through its
 * synchronized methods.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.commands.JobCommand;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.RenderingPrinter;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.TableSorter;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.DelimitedTokenizer;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.webserver.util.IdGenerator;
import com.sollavik.focus.director.document.PrintDocument;
import com.sollavik.focus.director.rmi.PrintingSystemClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class PrinterListTab extends JPanel implements TaskListener {
	public static final long serialVersionUID = 1L;
	/**
	 * Created on the first getInstance call and returned by every later call, so every caller
	 * shares the same table and model.
	 */
	private static PrinterListTab instance;

	/**
	 * The table shows the model through the sorter, so a view row index from the table must be
	 * mapped with sorter.getModelIndex before it is used on printerTableModel.
	 */
	JTable printerInfoTable;
	DestinationTableModel<Printer> printerTableModel;
	Action addPrinterAction;
	Action editPrinterAction;
	Action deletePrintersAction;
	private Action testPrinterAction;
	Action updateExportListAction;

	/**
	 * Null means no list is cached, and getVisiblePrinters then returns null; the field is read
	 * and written only inside the synchronized methods at the end of the class.
	 */
	private List<PrintServerGroup> cachedPrinterList = null;
	TableSorter sorter;

	JButton addPrinterButton;
	JButton deletePrintersButton;

	/**
	 * Monitor shared between processTestJob, which waits on it, and taskComplete, which notifies
	 * it; it stays null until the first processTestJob call creates one.
	 */
	private Object signalObject = null;

	/**
	 * Builds the whole panel at once; outside callers go through getInstance instead.
	 */
	protected PrinterListTab() {
		buildPanel();
	}

	public static PrinterListTab getInstance() {
		if (instance == null) {
			instance = new PrinterListTab();
		}
		return instance;
	}

	@SuppressWarnings("serial")
	final void buildPanel() {
		// Clears any earlier components so that calling buildPanel again rebuilds the panel rather
		// than adding a second table and button row.
		this.removeAll();
		JButton editPrinterButton;
		JButton webLinkButton;
		JButton testPrinterButton;
		JScrollPane scrollArea;
		JPanel bottomButtonPanel;
		JButton updateExportListButton;
		// Add and delete are shown and update/export is hidden unless the config says otherwise;
		// if one read fails, the flags read before it keep their new values and the rest keep
		// these defaults.
		boolean enableAddPrinterButton = true;
		boolean enableDeletePrinterButton = true;
		boolean enableUpdateExportPrintersButton = false;

		try {
			enableAddPrinterButton = Config.getService().getBoolean(ConfigSettings.enableAddPrinterButton);
			enableDeletePrinterButton = Config.getService().getBoolean(ConfigSettings.enableDeletePrinterButton);
			enableUpdateExportPrintersButton = Config.getService()
					.getBoolean(ConfigSettings.enableUpdateExportPrintersButton);
		} catch (Throwable t) {
			// Keep the default button visibility if the settings cannot be read.
		}

		// Must run before the buttons are created, because each JButton takes its label and
		// enabled state from its action.
		createActions();
		addPrinterButton = new JButton(addPrinterAction);
		editPrinterButton = new JButton(editPrinterAction);
		deletePrintersButton = new JButton(deletePrintersAction);

		webLinkButton = new JButton("PrintHub.example");
		testPrinterButton = new JButton(testPrinterAction);
		bottomButtonPanel = new JPanel();
		updateExportListButton = new JButton(updateExportListAction);

		scrollArea = new JScrollPane();

		printerTableModel = new DestinationTableModel<>();
		sorter = new TableSorter(printerTableModel);
		// Anonymous table subclass whose renderer components follow the table's own enabled state,
		// so disabling the table also greys out every cell.
		printerInfoTable = new JTable(sorter) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer arg0, int arg1, int arg2) {
				Component comp = super.prepareRenderer(arg0, arg1, arg2);
				comp.setEnabled(this.isEnabled());
				return comp;
			}
		};

		// Hooking the sorter to the header lets header clicks change the sort; the initial sort is
		// on the first column.
		sorter.setTableHeader(printerInfoTable.getTableHeader());
		sorter.setSortOrder(0, 1);

		// Selection, mouse and key handling are delegated to separate listener classes that each
		// receive this panel.
		printerInfoTable.getSelectionModel().addListSelectionListener(createSelectionListener());
		scrollArea.getViewport().add(printerInfoTable, null);
		printerInfoTable.addMouseListener(createMouseListener());

		// Add, delete and update/export buttons are placed only when their config flags allow;
		// edit, test and the link button are always added, in that left-to-right order.
		if (enableAddPrinterButton) {
			bottomButtonPanel.add(addPrinterButton);
		}

		bottomButtonPanel.add(editPrinterButton);
		if (enableDeletePrinterButton) {
			bottomButtonPanel.add(deletePrintersButton);
		}
		bottomButtonPanel.add(testPrinterButton);
		if (enableUpdateExportPrintersButton) {
			bottomButtonPanel.add(updateExportListButton);
		}
		bottomButtonPanel.add(webLinkButton);
		this.setLayout(new BorderLayout());
		this.add(scrollArea, BorderLayout.CENTER);
		this.add(bottomButtonPanel, BorderLayout.SOUTH);

		webLinkButton.addActionListener(new HelpLinkAction(this));
		PrinterTableKeyListener printerTableKeyListener = new PrinterTableKeyListener(PrinterListTab.this);
		printerInfoTable.addKeyListener(printerTableKeyListener);

	}

	/**
	 * Sets preferred widths by column position: the first column gets 100 and every other one 175,
	 * so a four-column model gets 100, 175, 175, 175; it has effect only once the column model
	 * holds the columns.
	 */
	final void setColumnWidths() {
		for (int i = 0; i < printerInfoTable.getColumnModel().getColumnCount(); i++) {
			TableColumn tc = printerInfoTable.getColumnModel().getColumn(i);

			if (i == 0) {
				tc.setPreferredWidth(100);
			} else {
				tc.setPreferredWidth(175);
			}
		}
	}

	@SuppressWarnings("serial")
	private void createActions() {
		// After the add dialog returns, the action states are refreshed because the row count
		// decides whether update/export is enabled, and focus goes back to the table for keyboard
		// use.
		addPrinterAction = new AbstractAction(DirectorSettings.getUIStrings().getText("AddButtonLabel")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addPrinter2();
				updateActionStates();
				printerInfoTable.requestFocus();
			}
		};
		editPrinterAction = new AbstractAction(DirectorSettings.getUIStrings().getText("EditButtonLabel")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// With Ctrl held and more than one row selected, all selected model rows go to the
				// bulk editor; otherwise only the lead selected row is edited, and after a bulk
				// edit the action stays enabled only if exactly one row is still selected.
				if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0 && printerInfoTable.getSelectedRowCount() > 1) {
					editPrinters(getSelectedModelRows());
					editPrinterAction.setEnabled(printerInfoTable.getSelectedRowCount() == 1);
					printerInfoTable.requestFocus();
				} else {
					int row = getSelectedModelRow();
					editPrinter(row);
					printerInfoTable.requestFocus();
				}
			}
		};
		// Edit, delete, test and update/export all start disabled; updateActionStates turns them
		// on once rows exist or are selected.
		editPrinterAction.setEnabled(false);

		deletePrintersAction = new AbstractAction(DirectorSettings.getUIStrings().getText("DeleteButtonLabel")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deletePrinters(getSelectedModelRows());
				updateActionStates();
				printerInfoTable.requestFocus();
			}
		};
		deletePrintersAction.setEnabled(false);

		testPrinterAction = new AbstractAction(DirectorSettings.getUIStrings().getText("TestButtonLabel")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The printer as currently edited in the settings dialog.
				final Printer dialogPrinter = printerTableModel.getDestination(getSelectedModelRow());

				// The printer as known to the running system.
				Destination runtimePrinter = null;
				String runtimeName = null;

				// If the running system already knows this printer under a different device name,
				// the user must confirm before the edited name is pushed to it for the test;
				// declining ends the action with nothing sent. Any failure while preparing is
				// logged at FINE and the test still goes ahead.
				try {
					runtimePrinter = PrintingSystemClient.getInstance()
							.getDestination(dialogPrinter.getPrinterIdentifier());
					if (runtimePrinter != null && !runtimePrinter.device.equals(dialogPrinter.device)) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						int rc = JOptionPane.showOptionDialog(DirectorSettingsDialog.getInstance(),
								DirectorSettings.getUIStrings().getText("PendingLocalNameEditsWarning"),
								AppContext.getPdsName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
								null, null, null);
						if (rc != JOptionPane.YES_OPTION) {
							return;
						}
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						// Remember the running system's device name so it can
						// be restored afterwards.
						runtimeName = runtimePrinter.device;

						// Give the running system the edited device name for
						// the test job.
						PrintingSystemClient.getInstance().updateDestination(dialogPrinter);
					}
				} catch (Throwable th) {
					Logger.log(Level.FINE, "While preparing to send Test Print Job, caught Throwable: "
							+ th.getClass().getName() + " - " + th.getMessage());
				}

				// The progress dialog is shown only if the task has not already reached its final
				// status during dispatch, so it is not left open after a task that finished at
				// once; the restore below runs after setVisible returns.
				InProgressDialog dialog = new InProgressDialog(DirectorSettingsDialog.getInstance(),
						"Sending test print job; please wait...");
				TestPrintJobTask task = new TestPrintJobTask(PrinterListTab.this, dialog, dialogPrinter);
				AsynchronousDispatcher.getInstance().dispatch(task);
				if (!task.isFinalStatus()) {
					dialog.setVisible(true);
				}

				// Restore the running system's original device name.
				if (runtimeName != null) {
					try {
						// Puts the remembered device name back on the runtime copy and sends it
						// again, undoing the temporary update made for the test.
						runtimePrinter.device = runtimeName;
						PrintingSystemClient.getInstance().updateDestination(runtimePrinter);
					} catch (Throwable th) {
						Logger.log(Level.FINE, "While cleaning up after sending Test Print Job, caught Throwable: "
								+ th.getClass().getName() + " - " + th.getMessage());
					}
				}
			}
		};
		testPrinterAction.setEnabled(false);

		updateExportListAction = new AbstractAction("Update/Export") {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOrExportList();
			}
		};
		updateExportListAction.setEnabled(false);
	}

	/**
	 * Converts the table's selected view row to a model row, since sorting can show model row 3 at
	 * view row 0.
	 */
	final int getSelectedModelRow() {
		return sorter.getModelIndex(printerInfoTable.getSelectedRow());
	}

	/**
	 * Same mapping for every selected row, keeping the order the table reports them in.
	 */
	final int[] getSelectedModelRows() {
		int[] viewRows = printerInfoTable.getSelectedRows();
		int[] modelRows = new int[viewRows.length];

		for (int i = 0; i < viewRows.length; i++) {
			int viewRow = viewRows[i];
			modelRows[i] = sorter.getModelIndex(viewRow);
		}
		return modelRows;
	}

	public void loadSettings(final DirectorSettings settings) {
		// invokeLater always queues the loader and returns at once, so the table may still hold
		// the old printers when this method returns.
		SwingUtilities.invokeLater(new PrinterListLoader(PrinterListTab.this, settings));
	}

	public void replacePrinters(final List<Printer> printers) {
		// Table replacement, collection into settings and redisplay go through
		// UIUtilities.runOnEventThread with the flag set to true, whereas loadSettings and
		// reloadPrinters use plain invokeLater.
		UIUtilities.runOnEventThread(new PrinterTableUpdater(PrinterListTab.this, printers), true);
	}

	public void applySettings(final DirectorSettings settings) {
		UIUtilities.runOnEventThread(new PrinterCollector(PrinterListTab.this, settings), true);
	}

	public void reloadPrinters() {
		SwingUtilities.invokeLater(new PrinterListRefreshRunnable(PrinterListTab.this));
	}

	public void refreshDisplay() {
		UIUtilities.runOnEventThread(new PrinterListReloadRunnable(PrinterListTab.this), true);
	}

	/**
	 * Rebuilds each printer from a snapshot taken on the event thread by passing its device name
	 * to DestinationFactory, keeping the original object when the factory returns null; the
	 * TreeMap orders the result by printer identifier, and a later printer with the same
	 * identifier replaces an earlier one.
	 */
	public Map<String, Printer> getPrintersByName() {
		Map<String, Printer> printersByName = new TreeMap<>();
		PrinterListSnapshot snapshot = new PrinterListSnapshot(PrinterListTab.this);
		UIUtilities.runOnEventThread(snapshot, true);
		for (Printer p : snapshot.getPrinters()) {
			Printer printer = DestinationFactory.createPrinter(p.device, p);
			if (printer == null) {
				printersByName.put(p.getPrinterIdentifier(), p);
			} else {
				printersByName.put(printer.getPrinterIdentifier(), printer);
			}
		}
		return printersByName;
	}

	/**
	 * Opens the add dialog only when the Security tab reports a valid serial number; otherwise it
	 * shows an error and switches the settings dialog to the Security page inside the advanced
	 * settings tab, so no printer can be added in that state.
	 */
	final void addPrinter2() {
		System.out.println("In addPrinter(), isEventDispatchThread: " + SwingUtilities.isEventDispatchThread());
		if (SecurityTab.getInstance().isSerialNumberValid()) {
			PrinterInfoDialog.addPrinter(DirectorSettingsDialog.getInstance(), printerTableModel);
		} else {
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
					DirectorSettings.getUIStrings().getText("InvalidSerialNumberNoBindWarning"),
					AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);

			DirectorSettingsDialog.getInstance().runLater(AdvancedSettingsTab.getInstance());
			AdvancedSettingsTab.getInstance().selectTab(SecurityTab.getInstance());
		}
	}

	private void editPrinter(int selectedRow) {
		PrinterInfoDialog.editPrinter(DirectorSettingsDialog.getInstance(), printerTableModel, selectedRow);
	}

	private void editPrinters(int[] selectedRows) {
		PrinterInfoDialog.editPrinters(DirectorSettingsDialog.getInstance(), printerTableModel, selectedRows);
	}

	private void deletePrinters(int[] selectedRows) {
		PrinterInfoDialog.deletePrinters(DirectorSettingsDialog.getInstance(), printerTableModel, selectedRows);
	}

	/**
	 * Runs a test job on the calling thread using the administrator ID and password collected from
	 * the Security tab into a fresh DirectorSettings, then reports success or failure in a message
	 * box; the cursor is reset to the default on both paths before the dialog appears.
	 */
	@SuppressWarnings("unused")
	void testPrinter(Printer printer) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		DirectorSettings settings = new DirectorSettings();
		SecurityTab.getInstance().collectSettings(settings);
		if (runTestJob(printer, new AdminCredentials(settings.administratorID, settings.administratorPassword), null)) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
					DirectorSettings.getUIStrings().getText("TestPrintJobOK"), AppContext.getPdsName(),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
					DirectorSettings.getUIStrings().getText("TestPrintJobFailed"), AppContext.getPdsName(),
					JOptionPane.WARNING_MESSAGE);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private ListSelectionListener createSelectionListener() {
		return new PrinterSelectionListener(PrinterListTab.this);
	}

	final void updateActionStates() {
		// Examples in the editable state: with 0 rows selected, delete, edit and test are off;
		// with 1 row, edit and delete are on and test follows the config flag; with 3 rows, only
		// delete is on. Update/export depends on the table's row count, not on the selection.
		int selectedCount = printerInfoTable.getSelectedRows().length;

		// While the configuration is read-only, all editing is disabled. Testing is still
		// allowed for exactly one selected row when the config flag is set.
		if (Config.getService().isReadOnly()) {
			addPrinterAction.setEnabled(false);
			deletePrintersAction.setEnabled(false);
			editPrinterAction.setEnabled(false);
			updateExportListAction.setEnabled(false);
			if (selectedCount == 1) {
				testPrinterAction.setEnabled(AppContext.getInstance().isConfigFlagSet());
			} else {
				testPrinterAction.setEnabled(false);
			}
		} else {
			addPrinterAction.setEnabled(true);
			if (selectedCount == 0) {
				deletePrintersAction.setEnabled(false);
			} else {
				deletePrintersAction.setEnabled(true);
			}
			if (selectedCount == 1) {
				editPrinterAction.setEnabled(true);
				testPrinterAction.setEnabled(AppContext.getInstance().isConfigFlagSet());
			} else {
				editPrinterAction.setEnabled(false);
				testPrinterAction.setEnabled(false);
			}
			updateExportListAction.setEnabled(printerInfoTable.getRowCount() > 0);
		}
	}

	public MouseAdapter createMouseListener() {
		// Double-clicks on the table are handled by a separate listener class that receives this
		// panel.
		return new PrinterTableDoubleClickListener(this);
	}

	/**
	 * Checks only when the zero-conf browsing feature is on: it stops at the first zero-conf
	 * printer found while discovery is unchecked on the ZeroConf tab, shows an error, selects that
	 * row and returns false. An empty table, a disabled feature or no such printer all give true.
	 */
	public boolean validateZeroConf() {
		boolean isZeroconfEnabled = true;
		if (ServerSettings.getEnableZeroConfBrowsingFeature()) {
			int rowCount = printerTableModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Printer p = (Printer) printerTableModel.getDestination(i);
				if (p.isZeroconfDevice() && !ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected()) {
					ImageIcon icon = new ImageIcon(getClass().getResource("director_down.gif"));
					// A fresh frame serves only as the message box's parent so that the dialog
					// carries the icon loaded above.
					JFrame fr = new JFrame();
					fr.setIconImage(icon.getImage());
					JOptionPane.showMessageDialog(fr,
							DirectorSettings.getUIStrings().getText("ZeroConfDiscoveryDisabledErr"),
							AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
					printerInfoTable.getSelectionModel().setSelectionInterval(i, i);
					isZeroconfEnabled = false;
					break;
				}
			}
		}
		return isZeroconfEnabled;
	}

	public DestinationTableModel<Printer> getPrinterTableModel() {
		return printerTableModel;
	}

	/**
	 * Runs one test job end to end: it reads the job directory, builds the DocumentInfo, assigns a
	 * job ID, writes the data file, registers the job, dispatches and watches it, and removes it
	 * when the ID is 0. A failure to read the job directory shuts the application down through
	 * AppContext.shutdown(false).
	 */
	private boolean runTestJob(Printer destination, AdminCredentials credentials, String ptid) {
		Logger.log(Level.FINE, "Creating test print job for destination: " + destination.device);
		boolean succeeded = false;

		String jobDir = "";
		try {
			jobDir = ServerSettings.getPrintJobDirectory();
		} catch (Throwable t) {
			AppContext.shutdown(false);
		}

		DocumentInfo info = createTestDocumentInfo(destination, credentials, ptid);
		if (AppContext.isDirectorCore()) {
			// Job IDs are multiples of ten; for example, a counter value of 42 gives job ID 420,
			// the same ID that findUniqueJobId probes for.
			info.jobId = IdGenerator.generateId() * 10;
		} else {
			info.jobId = nextJobId() * 10;
		}
		Logger.log(Level.FINE, "Generating test print job data...");
		// Plain text jobs get a generated banner page, while PDF, TIFF and EMF jobs get a bundled
		// sample file; a failure on either path ends the test as failed before anything is
		// registered.
		if (info.dataType == DocumentInfo.DATA_TYPE_TEXT.shortValue()) {
			if (!writeTextTestDocument(jobDir, info, destination)) {
				return false;
			}
		} else if (!writeTestDocument(jobDir, info)) {
			return false;
		}
		Logger.log(Level.FINE, "... test print job data has been generated.");

		// In director core the job goes straight to the local job handler, and the data file just
		// written is deleted if the handler refuses it.
		if (AppContext.isDirectorCore()) {
			if (!PJAFileWriterLocator.getInstance().addJob(info, false, false)) {
				Logger.log(Level.FINE, "Could not add test print job to job handler.");
				FileUtil.deleteFileInDir(jobDir, info.getDataFileName());
				return false;
			}
			Logger.log(Level.FINE, "Test print job has been added to the job handler.");
		} else {
			// Outside director core, a nonzero ID is registered remotely through
			// PrintingSystemClient, while ID 0 is added to the local job handler and processed at
			// once through processTestJob.
			if (info.jobId != 0) {
				try {
					if (PrintingSystemClient.getInstance().updateDocumentInfo(info)) {
						Logger.log(Level.FINE, "Test print job has been added to the job handler.");
					} else {
						Logger.log(Level.FINE, "Could not add test print job to job handler.");
						return false;
					}
				} catch (Throwable t) {
					Logger.log(Level.FINE, "While attempting to add test print job to job handler, " + "caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage());
					return false;
				}
			} else if (PJAFileWriterLocator.getInstance().addJob(info, false, false)) {
				Logger.log(Level.FINE, "Test print job has been added to the job handler.");
				processTestJob(destination, info.jobId);
			} else {
				Logger.log(Level.FINE, "Could not add test print job to job handler.");
				FileUtil.deleteFileInDir(jobDir, info.getDataFileName());
				return false;
			}
		}

		if (AppContext.isDirectorCore()) {
			if (JobCommand.dispatchPrintJob(info.jobId)) {
				Logger.log(Level.FINE, "Test print job has been dispatched for processing.");
				DocumentInfo job = null;
				boolean dispatchComplete = false;
				// Polls up to 60 times at 250 ms, about 15 seconds in all, and stops early once
				// the job is finished, in printer error or reprintable; a null lookup just counts
				// as another try.
				for (int tries = 0; tries < 60 && !dispatchComplete; tries++) {
					job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(info.jobId));
					if (job == null) {
						Logger.log(Level.FINEST, "Did not get information about the test print job?!");
					} else {
						Logger.log(Level.FINEST, "Got information about the test print job; status: " + job.status);
						if (job.isFinished() || job.status == DocumentHelper.STATUS_PRINTER_ERROR.shortValue()
								|| job.status == DocumentHelper.STATUS_REPRINTABLE.shortValue()) {
							Logger.log(Level.FINER, "The test print job is done processing.");
							dispatchComplete = true;
							break;
						}
						Logger.log(Level.FINEST, "The test print job is still ongoing.");
					}

					try {
						Thread.sleep(250);
					} catch (Throwable t) {
					}
				}

				if (!dispatchComplete) {
					Logger.log(Level.FINE,
							"The test print job may have timed-out.  Please check the printer before trying again.");
				}

				// Success depends only on the last polled status: the job must have been found and
				// must not be in printer error, so a finished or reprintable job, or one still
				// running when polling ended, counts as success.
				succeeded = job == null
						? false
						: job.status == DocumentHelper.STATUS_PRINTER_ERROR.shortValue() ? false : true;
			} else {
				Logger.log(Level.FINE, "Unable to dispatch test print job for processing?!");
				succeeded = false;
			}
		} else {
			// ID 0 is processed through processTestJob; otherwise the job is submitted remotely
			// and polled the same way, and any exception is logged while job keeps the last value
			// fetched.
			if (info.jobId == 0) {
				succeeded = processTestJob(destination, info.jobId);
			} else {
				DocumentInfo job = null;
				try {
					PrintingSystemClient.getInstance().submitPrintJob(info.jobId);
					boolean dispatchComplete = false;
					for (int tries = 0; tries < 60 && !dispatchComplete; tries++) {
						job = PrintingSystemClient.getInstance().getJob(info.jobId);
						if (job == null) {
							Logger.log(Level.FINEST, "Did not get information about the test print job?!");
						} else {
							Logger.log(Level.FINEST, "Got information about the test print job; status: " + job.status);
							if (job.isFinished() || job.status == DocumentHelper.STATUS_PRINTER_ERROR.shortValue()
									|| job.status == DocumentHelper.STATUS_REPRINTABLE.shortValue()) {
								Logger.log(Level.FINER, "The test print job is done processing.");
								dispatchComplete = true;
								break;
							}
							Logger.log(Level.FINEST, "The test print job is still ongoing.");
						}

						try {
							Thread.sleep(250);
						} catch (Throwable t) {
						}
					}
					if (!dispatchComplete) {
						Logger.log(Level.FINE,
								"The test print job may have timed-out.  Please check the printer before trying again.");
					}
				} catch (Throwable t) {
					Logger.log(Level.FINE, "While attempting to process test print job, caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage());
				}
				succeeded = job == null
						? false
						: job.status == DocumentHelper.STATUS_PRINTER_ERROR.shortValue() ? false : true;
			}

		}

		// Job data is removed only when the job ID is 0, through the local job handler; a removal
		// failure is only logged and does not change the result.
		if (info.jobId == 0) {
			if (AppContext.isDirectorCore() || info.jobId == 0) {
				if (PJAFileWriterLocator.getInstance().removeJob(info.jobId, false, false)) {
					Logger.log(Level.FINER, "Test print job data removed from system  - OK.");
				} else {
					Logger.log(Level.FINER, "Unable to remove print job data from system?!");
				}
			} else {
				try {
					if (PrintingSystemClient.getInstance().removePrintJob(info.jobId)) {
						Logger.log(Level.FINER, "Test print job data removed from system  - OK.");
					} else {
						Logger.log(Level.FINER, "Unable to remove print job data from system?!");
					}
				} catch (Throwable t) {
					Logger.log(Level.FINE,
							"While attempting to clean up test print job, caught Throwable: "
									+ t.getClass().getName() + " - " + t.getMessage());
				}
			}
		}

		return succeeded;
	}

	/**
	 * Synchronized and static so that two callers never read the same counter value. An
	 * out-of-range counter such as 0 or 10000000 restarts at 1, the first free ID from there is
	 * returned, and the counter is stored as that ID plus one; any failure returns 1 without
	 * advancing the counter.
	 */
	private static synchronized int nextJobId() {
		try {
			int jobId = Config.getService().getInt(ConfigSettings.nextJobId);
			if (jobId > 9999999 || jobId < 1) {
				jobId = 1;
			}
			jobId = findUniqueJobId(jobId);
			Config.getService().setInt(ConfigSettings.nextJobId, jobId + 1);
			return jobId;
		} catch (Throwable t) {
			Logger.log(Level.SEVERE, "Unable to process job ID counter... assigning job ID: 1");
		}
		return 1;
	}

	/**
	 * Asks the running system whether job ID jobId * 10 already exists and steps forward until one
	 * is free, wrapping to 1 at 9999999. For example, if 41 is the start and 410 exists but 420
	 * does not, 42 is returned. A failed lookup returns the current ID unchecked, and the attempt
	 * limit bounds the loop at 9999998 probes before it settles on 1.
	 */
	private static int findUniqueJobId(int jobId) {
		int tries = 1;
		while (tries++ < 9999999) {
			try {
				DocumentInfo existingJob = PrintingSystemClient.getInstance().getJob(jobId * 10);
				if (existingJob != null) {
					jobId++;
					// Stepping to 9999999 wraps to 1 before it is probed, so for example if
					// 9999998 is taken the next probe is for ID 1.
					if (jobId >= 9999999) {
						jobId = 1;
					}
				} else {
					return jobId;
				}
			} catch (Throwable t) {
				Logger.log(Level.FINE, "While attempting to generate a unique Job ID, caught Throwable: "
						+ t.getClass().getName() + " - " + t.getMessage());
				return jobId;
			}
		}
		Logger.log(Level.WARNING, "Unable to find unique job ID for test print job, resetting to: 1");
		return 1;
	}

	/**
	 * Copies the bundled sample for the job's data type into the job's data file; any other type
	 * returns false before a file is created. A missing resource makes the first read fail, which
	 * the outer catch turns into false.
	 */
	private boolean writeTestDocument(String jobDir, DocumentInfo info) {
		try {
			InputStream inStream1 = null;
			if (info.dataType == DocumentInfo.DATA_TYPE_PDF.shortValue()) {
				inStream1 = new BufferedInputStream(getClass().getResourceAsStream("TestDoc.pdf"));
			} else if (info.dataType == DocumentInfo.DATA_TYPE_TIFF.shortValue()) {
				inStream1 = new BufferedInputStream(getClass().getResourceAsStream("TestDoc.tiff"));
			} else if (info.dataType == DocumentInfo.DATA_TYPE_EMF.shortValue()) {
				inStream1 = new BufferedInputStream(getClass().getResourceAsStream("TestDoc.emf"));
			} else {
				return false;
			}

			OutputStream outStream = new BufferedOutputStream(new FileOutputStream(info.getDataFile()));
			try {
				int totalBytesWritten = 0;
				int bytesWritten = 0;
				byte buff[] = new byte[1024];

				// Copies in 1 KB chunks and counts the bytes so the size can be recorded; for
				// example, 3072 bytes copied gives a fileSize of 3.0.
				while (-1 != (bytesWritten = inStream1.read(buff))) {
					outStream.write(buff, 0, bytesWritten);
					totalBytesWritten += bytesWritten;
				}

				// File size is recorded in kilobytes.
				info.fileSize = totalBytesWritten / 1024.0;
			} finally {
				try {
					if (inStream1 != null) {
						inStream1.close();
					}
				} catch (Exception ignore) {
				}
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (Exception ignore) {
				}
			}
			return true;
		} catch (Exception e) {
			Logger.log(Level.FINE, "Caught exception: " + e.getMessage());
			Logger.log(Level.FINE, "Could not create test print job data file.");
			return false;
		}
	}

	/**
	 * Writes a short fixed banner with CRLF line endings that names the destination's sollavikID
	 * and local device name, encoding each line with the platform default charset; the size is set
	 * to a fixed 0.2 rather than measured.
	 */
	private boolean writeTextTestDocument(String jobDir, DocumentInfo info, Destination destination) {
		try {
			OutputStream outStream = new BufferedOutputStream(new FileOutputStream(info.getDataFile()));
			outStream.write("******************************\r\n".getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write("        Test Print Job        \r\n".getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write("******************************\r\n".getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write(("PrintHub ID: " + info.sollavikID + "\r\n").getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write(("Local Name: " + destination.device + "\r\n").getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write("Test print job succeeded!\r\n".getBytes());
			outStream.flush();
			outStream.close();

			info.fileSize = .2;
			return true;
		} catch (Exception e) {
			Logger.log(Level.FINE, "Could not create test print job data file.");
			return false;
		}
	}

	/**
	 * Fills a one-page, one-copy job for the destination, entered as received now in epoch seconds
	 * from the loopback address, with no compression or encryption.
	 */
	private DocumentInfo createTestDocumentInfo(Destination destination, AdminCredentials credentials, String ptid) {
		DocumentInfo info = new DocumentInfo();

		info.documentName = "Test Print Job";
		info.copiesRequested = 1;
		info.pages = 1;
		// With reprints enabled, the print count starts one below the maximum, so maxReprints 3
		// gives printCount 2; otherwise it starts at 0.
		if (destination.enableReprints) {
			info.printCount = (short) (destination.maxReprints - 1);
		} else {
			info.printCount = 0;
		}

		// Complete credentials supply the user and password; otherwise the password is left unset
		// and only the user name is filled in.
		if (credentials != null && credentials.isComplete()) {
			info.userEmail = credentials.userName;
			info.userPassword = credentials.password;
		} else {
			// Without usable credentials, submit the job as the local user.
			info.userEmail = System.getProperty("user.name");
		}

		if (ptid != null) {
			info.PTID = ptid;
		}

		info.timeReceived = System.currentTimeMillis() / 1000;
		info.userUrl = "127.0.0.1";
		info.sollavikID = destination.sollavikName;

		info.compressionType = 0;
		info.encryptionType = 0;

		Logger.log(Level.FINE, "Generating test print job data for destination: " + destination.device + " of type: "
				+ destination.getClass().getName());
		// Chooses the data format in priority order: PDF whenever the destination accepts it, then
		// the rendering format for queue devices, and plain text for everything else, which
		// decides which writer runIestJob uses.
		if (destination.supportsFormat(DocumentInfo.DATA_TYPE_PDF.shortValue())) {
			info.dataType = DocumentInfo.DATA_TYPE_PDF;
		} else if (destination.isQueueDevice()) {
			info.dataType = RenderingPrinter.selectRenderingFormat(destination);
		} else {
			info.dataType = DocumentInfo.DATA_TYPE_TEXT;
		}

		Logger.log(Level.FINE, "Test print job data is dataType: " + info.dataType);
		return info;
	}

	/**
	 * Creates a fresh monitor before dispatching the job with this panel as listener, then waits
	 * at most 120000 ms, which is two minutes, for taskComplete; the test counts as passed only
	 * when the job's status is then 3.
	 */
	private boolean processTestJob(Destination destination, int jobId) {
		boolean succeeded = false;
		PrintDocument job = null;
		try {
			job = PrintDocument.getDocument(jobId, destination, this);
			if (job != null) {
				signalObject = new Object();
				AsynchronousDispatcher.getInstance().dispatch(job);
				synchronized (signalObject) {
					try {
						signalObject.wait(120000);
					} catch (InterruptedException ie) {
						Logger.log(Level.FINE, "Test print job timed out!");
					}
				}
				if (job.getStatus() == 3) {
					Logger.log(Level.FINE, "Test print job succeeded!");
					succeeded = true;
				} else {
					Logger.log(Level.FINE, "Test print job failed!");
				}
			} else {
				Logger.log(Level.FINE, "Unable to create test job?!");
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "In processTestJob, caught exception: " + e.getMessage());
		}
		return succeeded;
	}

	@Override
	public void taskUpdate(AsynchronousTask task) {
	}

	@Override
	public void taskComplete(AsynchronousTask task) {
		synchronized (signalObject) {
			signalObject.notifyAll();
		}
	}

	/**
	 * Linear search on sollavikName that returns the first matching index, or -1 when no printer
	 * has that name.
	 */
	private static int indexOfPrinter(List<Printer> printers, String printerName) {
		for (int i = 0; i < printers.size(); i++) {
			if (printers.get(i).sollavikName.equals(printerName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs only when the dialog returns with button 1. The copy of the model's printers is used to
	 * find a row by name, and that index is then used on the model, so the copy must keep the
	 * model's row order. Update applies lines as they are read, so a bad line stops processing
	 * while earlier changes stay in the model; export writes the copy sorted.
	 */
	final void updateOrExportList() {
		PrinterListUpdateExportDialog dialog = new PrinterListUpdateExportDialog(
				DirectorSettingsDialog.getInstance());

		dialog.setVisible(true);

		if (dialog.buttonPressed == 1) {
			List<Printer> printers = (List<Printer>) printerTableModel.copyDestinations();
			String filename = dialog.getFilePath();

			File upexFile = new File(filename);

			if (dialog.isUpdateSelected()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Logger.log(Level.CONFIG, "Updating printer list information from file with name: " + filename);

				BufferedReader reader = null;

				try {
					reader = new BufferedReader(new FileReader(upexFile));

					int updateCount = 0;
					String line = null;

					while ((line = reader.readLine()) != null) {
						line = line.trim();

						Logger.log(Level.FINER, "While updating printer list information, read line: " + line);
						if (line.length() == 0) {
							Logger.log(Level.FINE, "While updating printer list information, encountered blank line; skipping.");
							continue;
						}
						if (line.startsWith("#")) {
							Logger.log(Level.FINE, "While updating printer list information, encountered comment line; skipping.");

							continue;
						}

						// Each data line is Name,Number,Local Name; for example "Lobby,17,Queue2"
						// changes the device of the printer named Lobby to Queue2, but only if
						// that printer's number is 17.
						DelimitedTokenizer st = new DelimitedTokenizer(",", line);

						String printerName = st.next();
						String printerNumber = st.next();
						String printerLocalName = st.next();

						// isBlank checks only for null or empty before trimming, so a field of
						// spaces passes here and is trimmed to an empty string below.
						if (isBlank(printerName) || isBlank(printerNumber) || isBlank(printerLocalName)) {
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

							JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
									"Encountered bad or missing data while processing specified file.\n"
											+ "Log files may contain more details.",
									AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);

							if (isBlank(printerName)) {
								Logger.log(Level.CONFIG,
										"While updating printer list information, encountered bad or missing printerName field.");
							}
							if (isBlank(printerNumber)) {
								Logger.log(Level.CONFIG,
										"While updating printer list information, encountered bad or missing printerNumber field.");
							}
							if (isBlank(printerLocalName)) {
								Logger.log(Level.CONFIG,
										"While updating printer list information, encountered bad or missing printerLocalName field.");
							}

							break;
						}

						printerName = printerName != null ? printerName.trim() : printerName;
						printerNumber = printerNumber != null ? printerNumber.trim() : printerNumber;
						printerLocalName = printerLocalName != null ? printerLocalName.trim() : printerLocalName;
						Logger.log(Level.FINER,
								"While parsing line, obtained printerName: " + printerName + ", printerNumber: "
										+ printerNumber + ", printerLocalName: " + printerLocalName);

						Printer printer = null;
						// An unknown name and a number that does not match the named printer each
						// stop the whole run after an error box.
						int rowIndex = indexOfPrinter(printers, printerName);

						if (rowIndex != -1) {
							printer = (Printer) printerTableModel.getDestination(rowIndex);
						}

						if (printer == null) {
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

							JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
									"While updating printer list information, encountered unknown printer (" + printerName
											+ ").\n\n"
											+ "The specified Printer Number (" + printerNumber + ") is not recognized\n"
											+ "or does not correspond to the specified Printer Name.\n\n"
											+ "Please correct your data and try again.\n\n"
											+ "Log files may contain more details.",
									AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);

							Logger.log(Level.CONFIG,
									"While updating printer list information, encountered unknown printer ("
											+ printerName + ").  The specified Printer Number (" + printerNumber
											+ ") is not recognized or does not correspond to the specified Printer Name.  "
											+ "Please correct your data and try again.  "
											+ "Processing cannot continue.");
							break;
						} else if (!printerNumber.equals(printer.sollavikNumber)) {
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

							JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
									"While updating printer list information, encountered mismatched printer number ("
											+ printerNumber + ")\n" + "for printer with name " + printerName + ".\n\n"
											+ "Please correct your data and try again.\n\n"
											+ "Log files may contain more details.",
									AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);

							Logger.log(Level.CONFIG,
									"While updating printer list information, encountered mismatched Printer Number ("
											+ printerNumber + ") for printer with Name " + printerName + ".  "
											+ "Please correct your data and try again.  "
											+ "Processing cannot continue.");
							break;
						} else {
							Logger.log(Level.FINE, "Updating printer with Name: " + printerName + " and Number: "
									+ printerNumber + " with Local Name: " + printerLocalName);
							// The model is written only when the local name actually changes, but
							// updateCount counts every matched line, unchanged ones included.
							if (!printer.device.equals(printerLocalName)) {
								printer.device = printerLocalName;
								printerTableModel.setDestination(rowIndex, printer);
							}
							updateCount++;
						}
					}

					if (reader != null) {
						try {
							reader.close();
						} catch (Throwable t) {
						}
					}

					// The table is redrawn once after all lines, and only if at least one line
					// matched.
					if (updateCount > 0) {
						printerTableModel.fireTableDataChanged();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

						JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
								"Successfully processed " + updateCount + " printer" + (updateCount == 1 ? "" : "s") + ".",
								AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
						Logger.log(Level.CONFIG, "Update printer list operation is complete.  "
								+ "Successfully processed " + updateCount + " records.");
					} else {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

						JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
								"No updates were processed.", AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
						Logger.log(Level.CONFIG,
								"Update printer list operation is complete.  No records were successfully processed.");
					}
				} catch (FileNotFoundException e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
							"The file you specified does not exist.  Please check your information and try again.\n"
									+ filename,
							AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);

					Logger.log(Level.CONFIG,
							"Update printer list operation failed; the file you specified does not exist or could not be read: "
									+ filename);
				} catch (IOException e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
							"Encountered an error while processing the specified file.  "
									+ "Log files may contain more details.",
							AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
					Logger.log(Level.CONFIG, "Update printer list operation failed; while processing, "
							+ "encountered IOException: " + e.getClass().getName() + " - " + e.getMessage());
				} catch (Throwable t) {
					Logger.log(Level.CONFIG, "Update printer list operation failed; while processing, "
							+ "encountered Throwable: " + t.getClass().getName() + " - " + t.getMessage());
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Throwable t) {
						}
					}
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else if (dialog.isExportSelected()) {
				// Declining the overwrite returns before the cursor changes and before anything is
				// written.
				if (upexFile.exists()) {
					int rc = JOptionPane.showOptionDialog(PrinterListTab.this,
							"The file you have specified already exists; do you want to overwrite it?",
							AppContext.getPdsName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
							null, null);
					if (rc != JOptionPane.YES_OPTION) {
						return;
					}
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Logger.log(Level.CONFIG, "Exporting printer list information to file with name: " + filename);
				PrintWriter writer = null;

				try {
					writer = new PrintWriter(upexFile);

					// Header lines start with '#' so that an exported file can be fed straight
					// back into Update, which skips such lines and reads the same three-field
					// format.
					writer.println(
							"#PDS " + AppContext.getInstance().getFullVersion() + " Serial Number: " + ServerSettings.getSoftwareSerialNumber());
					writer.println("#Printer List Information exported: " + new Timestamp().formatDateTime());
					writer.println("#Printer Count: " + printers.size());
					writer.println("#Printer Name,Printer Number,Printer Local Name");

					// Sorts the copy by Printer's natural ordering; the table model itself is not
					// reordered.
					Collections.sort(printers);
					for (Printer printer : printers) {
						String line = printer.sollavikName + "," + printer.sollavikNumber + "," + printer.device;

						Logger.log(Level.FINER, "Writing line: " + line);
						writer.println(line);
					}

					writer.close();

					Logger.log(Level.CONFIG,
							"Printer list information exported OK - " + printers.size() + " line"
									+ (printers.size() == 1 ? "" : "s") + " written to file: " + filename);

					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
							"Exported " + printers.size() + " printer" + (printers.size() == 1 ? "" : "s")
									+ " to: \n" + filename,
							AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
				} catch (FileNotFoundException e) {
					Logger.log(Level.CONFIG, "While exporting printer list information, encountered "
							+ "FileNotFoundException: " + e.getClass().getName() + " - " + e.getMessage());
				} catch (Throwable t) {
					Logger.log(Level.CONFIG,
							"While exporting printer list information, caught Throwable: " + t.getClass().getName()
									+ " - " + t.getMessage());
				} finally {
					if (writer != null) {
						writer.close();
					}
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			// Makes sure the default cursor is restored whichever branch ran.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Null or empty counts as blank; whitespace does not.
	 */
	private static boolean isBlank(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * Returns null when nothing is cached. With zero-conf discovery unchecked, it builds a new
	 * list that leaves out any group whose display name matches the direct printers label,
	 * ignoring case; otherwise callers get the cached list object itself.
	 */
	public synchronized List<PrintServerGroup> getVisiblePrinters() {
		if (cachedPrinterList == null) {
			return null;
		}

		if (!ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected()) {
			List<PrintServerGroup> filteredList = new ArrayList<>();

			for (PrintServerGroup psg : cachedPrinterList) {
				if (!(psg.getDisplayName().equalsIgnoreCase(PrintServerGroup.directPrintersLabel))) {
					filteredList.add(psg);
				}
			}
			return filteredList;
		} else {
			return cachedPrinterList;
		}
	}

	public synchronized void setCachedPrinterList(List<PrintServerGroup> cachedPrinterList) {
		// Replaces the cached list under this panel's lock.
		this.cachedPrinterList = cachedPrinterList;
	}

	public synchronized void clearCachedPrinters() {
		// Dropping the cache also resets PrinterTreeListDialog, so the next getVisiblePrinters
		// call returns null until a new list is set.
		cachedPrinterList = null;
		PrinterTreeListDialog.reset();
	}
}
