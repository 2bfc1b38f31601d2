/*
 * Swing window that lists print jobs and lets the user print, delete, pause or remove them and
 * switch between Automatic and Manual printing. At startup it reads settings, exports itself over
 * RMI as a print event listener and, only if that works, builds the GUI and starts two Swing
 * timers. Remote events come in through eventFired into a PrintEventBuffer. Every bufferInterval
 * milliseconds the event timer moves queued events to the event thread and refreshes the table.
 * The JTable, its sorter and the column-name map are static and visible to other classes in the
 * package, and close writes the column layout, sort state and window geometry back to config.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServiceControl;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.director.rmi.PrintingSystemClient;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.focus.director.settings.DeletePrintJobTask;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.RemovePrintJobTask;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Focus Queue Monitor. Focus Queue Monitor provides a window where print jobs received by Focus can be viewed.
 */
public class QueueMonitor extends javax.swing.JFrame implements com.sollavik.focus.director.rmi.PrintEventListener,
        ActionListener {
    public static final long serialVersionUID = 1L;

    /**
     * Created lazily by getUIStrings, and initGUI resets it to null to force a reload. Static
     * initializers run in textual order, so this explicit null runs before the static block below
     * and cannot wipe the strings that block loads.
     */
    private static LocalizedStrings uistrings = null;

    // Private variables used by class.
    private static final transient int TABLE_ROW_HEIGHT = 15;

    /** Print Job Type. */
    public static final transient String PRINT_JOB_TYPE = "Print Job";
    /** Fax Type. */
    public static final transient String FAX_TYPE = "Fax";

    /** Request ID column header. */
    public static final transient String REQUEST_ID = "Request ID";
    /** Request Name column header. */
    public static final transient String REQUEST_NAME = "Request Name";
    /** Size column header. */
    public static final transient String SIZE = "Size(KB)";
    /** Time column header. */
    public static final transient String TIME = "Time";
    /** Date column header. */
    public static final transient String DATE = "Date";

    /** Printer alias column header. */
    public static final transient String PRINTER_ALIAS = "Printer Alias";
    /** Printer name column header. */
    public static final transient String PRINTER_NAME = "Printer/Fax Dir";

    /** Printer Number column header. */
    public static final transient String PRINTER_NUMBER = "Printer Number";
    /** Owner column header. */
    public static final transient String OWNER = "Owner";
    /** Status column header. */
    public static final transient String STATUS = "Status";
    /** Destination type column header. */
    public static final transient String DESTINATION_TYPE = "Type";
    /** Pages column header. */
    public static final transient String PAGES = "Pages";
    /** Reference ID column header. */
    public static final transient String REFERENCE_ID = "PTID";
    /**
     * This hashmap contains known column names and will be used in the config file to associate width sizes
     */
    public static final Map<String, String> columnNames = new HashMap<String, String>();

    static {
        // Keys are the English constants that close stores in config, and values are the localized
        // titles shown in the table header. lookupColumnNameKey maps a header back to its key, so
        // saved column names do not depend on the UI language. Only these eleven keys are
        // registered, so PRINTER_ALIAS and PRINTER_NUMBER have no entry.
        columnNames.put(REQUEST_ID, getUIStrings().getText("Request IDColumnTitle"));
        columnNames.put(REQUEST_NAME, getUIStrings().getText("Request NameColumnTitle"));
        columnNames.put(SIZE, getUIStrings().getText("Size(KB)ColumnTitle"));
        columnNames.put(TIME, getUIStrings().getText("TimeColumnTitle"));
        columnNames.put(DATE, getUIStrings().getText("DateColumnTitle"));
        columnNames.put(PRINTER_NAME, getUIStrings().getText("PrinterColumnTitle"));
        columnNames.put(OWNER, getUIStrings().getText("OwnerColumnTitle"));
        columnNames.put(STATUS, getUIStrings().getText("StatusColumnTitle"));

        columnNames.put(DESTINATION_TYPE, getUIStrings().getText("TypeColumnTitle"));
        columnNames.put(PAGES, getUIStrings().getText("PagesColumnTitle"));
        columnNames.put(REFERENCE_ID, getUIStrings().getText("ReferenceColumnTitle"));
    }

    /** Status Labels. */
    public static final transient String[] statusLabel = { getUIStrings()
            .getText("StatusLabel_0"), getUIStrings().getText("StatusLabel_1"),
            getUIStrings().getText("StatusLabel_2"), getUIStrings().getText("StatusLabel_3"),
            getUIStrings().getText("StatusLabel_4"), getUIStrings().getText("StatusLabel_5"),
            getUIStrings().getText("StatusLabel_6"), getUIStrings().getText("StatusLabel_7"),
            getUIStrings().getText("StatusLabel_8"), getUIStrings().getText("StatusLabel_9"),
            getUIStrings().getText("StatusLabel_10"), getUIStrings().getText("StatusLabel_11"),
            getUIStrings().getText("StatusLabel_12"), getUIStrings().getText("StatusLabel_13"),
            getUIStrings().getText("StatusLabel_14"), getUIStrings().getText("StatusLabel_15"),
            getUIStrings().getText("StatusLabel_16"), getUIStrings().getText("StatusLabel_17"),
            getUIStrings().getText("StatusLabel_18"), getUIStrings().getText("StatusLabel_19"),
            getUIStrings().getText("StatusLabel_20"), getUIStrings().getText("StatusLabel_21"),
            getUIStrings().getText("StatusLabel_22"), getUIStrings().getText("StatusLabel_23"),
            getUIStrings().getText("StatusLabel_24"), getUIStrings().getText("StatusLabel_25"),
            getUIStrings().getText("StatusLabel_26"), getUIStrings().getText("StatusLabel_27"), };

    // GUI forms.
    private transient JScrollPane scrollPane = new JScrollPane();
    private transient JPanel statusBarPanel = new JPanel();
    private transient JLabel statusBarLabel = new JLabel();
    /** counter showing number of document(s) in queue. */
    transient JLabel jobCountLabel = new JLabel();
    /**
     * Holds the two localized mode names, in the order Automatic then Manual. doSwitchMode selects
     * the matching entry, and oldSelectedItem records the last one it accepted.
     */
    transient JComboBox printModeComboBox = new JComboBox<Object>();

    private transient JMenuBar menubar;
    private transient JToolBar toolbar;
    transient JPopupMenu popup;
    transient JCheckBoxMenuItem automaticMenuItem;
    transient JCheckBoxMenuItem manualMenuItem;
    transient javax.swing.Action deleteAction;
    private transient javax.swing.Action printAction;
    private transient javax.swing.Action pauseAction;
    private transient javax.swing.Action removeAction;
    private transient javax.swing.Action pollAction;

    // Member variables.
    /** whether automatic mode is selected. */
    transient boolean automaticMode;
    /** type of printing; Automatic/Manual. */
    transient String printingType;
    /**
     * Read by loadConfig and must be non-null when initGUI runs, which adds a Discard suffix to
     * the title when this equals Discard in any case.
     */
    private transient String printingMode;
    /** sorter. */
    static transient com.sollavik.focus.director.queuemonitor.QueueMonitorTableSorter sorter;
    /** table containing job information. */
    static transient JTable documentTable;

    /** help url. */
    transient String helpURL;
    /**
     * Entry the combo box showed after the last completed doSwitchMode. A refused switch puts the
     * combo back to it. It is null until the first switch completes.
     */
    private transient Object oldSelectedItem;
    /** this is the burst interval. */
    transient int bufferInterval = 500;
    /** this will buffer events. */
    private transient Timer eventBufferTimer = null;
    /** repaint the Job count every 30 seconds. */
    private transient Timer repaintTimer = null;
    /** model for the QueueMonitor JTable */
    JobTableModel dataModel = null;
    /**
     * Used to synchronize access and creation of data model
     */
    Object dataModelSynchronizationObject = new Object();
    /**
     * Collects events until the next event-timer tick. On each tick that finds events,
     * actionPerformed replaces this field with a new queue, so the object it refers to changes
     * over time.
     */
    private transient com.sollavik.focus.director.event.PrintEventQueue incomingEventBuffer;
    /**
     * Filled and emptied only inside actionPerformed, through drainFrom and processBufferedEvents.
     */
    private transient com.sollavik.focus.director.event.PrintEventQueue processingEventBuffer;
    /**
     * The mode listeners are kept in fields so removeActionListeners can detach the very same
     * instances that addActionListeners attached.
     */
    private transient ActionListener comboBoxListener;
    private transient ActionListener automaticListener;
    private transient ActionListener manualListener;
    /**
     * Keyboard handler for job actions. It is created in initGUI and attached or detached by
     * enableActions.
     */
    private transient KeyListener jobTableKeyListener;
    /** is queue monitor running.. ? */
    private boolean isRunning = false;
    /** whether a listening is going on or not. */
    boolean listening = false;
    /** handles print events. */
    private PrintEventBuffer printEventHandler = null;
    /**
     * Obtained lazily. Several methods fetch the service when this is still null, so any of them
     * may be the first to set it.
     */
    private ConfigSettings config;
    /** saves information on which column to display. */
    JCheckBoxMenuItem[] columnEnable = null;
    /** delete jobs button. */
    JButton jButtonDelete = new JButton();

    // Used to control the availability of some GUI elements
    private boolean enablePrintingTypeControls = true;
    /**
     * This attribute controls whether Manual printing mode is permitted. This is set by reading the value from the
     * config file.
     */
    boolean manualPrintingTypePermitted = true;
    /**
     * These flags and enablePrintingTypeControls start as true and are overwritten by loadConfig.
     * initGUI reads them to decide which buttons, menu items and menus to build.
     */
    private boolean enableCheckNowButton = true;
    private boolean enablePauseButton = true;
    boolean enableHelpButton = true;

    /** dialog containing list of printers. */
    JDialog printerListDialog = null;

    /**
     * Registered with the AWT toolkit by initializePropertyChangeListeners for four desktop
     * properties on window frame metrics.
     */
    private PropertyChangeListener propertyListener = new StructureChangeListener(this);

    /**
     * Create a Queue Monitor.
     */
    public QueueMonitor() {
        System.setProperty("vm.name", "DirectorGUI");
        this.incomingEventBuffer = new com.sollavik.focus.director.event.PrintEventQueue();
        this.processingEventBuffer = new com.sollavik.focus.director.event.PrintEventQueue();

        // Created here but started only after registration and initGUI succeed.
        this.printEventHandler = new PrintEventBuffer(this);

        // Set up the frame icon
        ImageIcon frameImageIcon = getImageIcon("queue_monitor.img", "director_up.png", 64);
        // A file named queue_monitor.img in the data directory takes precedence over the bundled
        // icon. Images larger than 64 pixels on a side are scaled down.
        if (frameImageIcon != null) {
            this.setIconImage(frameImageIcon.getImage());
        }

        // Load config data for multiple classes.
        loadConfig();
        // loadConfig runs first because it fills printingType, printingMode, bufferInterval and
        // the enable flags that the steps below and initGUI read. If config cannot be read,
        // positionAndSize falls back to a 640 by 480 window at the screen origin.
        positionAndSize();
        // printingType comes from loadConfig. If that read failed (no Director to read the settings
        // from), it is still null here and the monitor shuts down.
        if (this.printingType == null) {
            AppContext.shutdown(false);
        }
        // Any stored value other than Automatic, compared without case, means Manual mode.
        this.automaticMode = this.printingType.equalsIgnoreCase("Automatic");

        // The GUI, the timers and the PrintEventBuffer are started only after the RMI export and
        // listener registration succeed. Otherwise the monitor is closed and isRunning stays
        // false.
        if (!registerQueueMonitor()) {
            close();
            this.isRunning = false;
        } else {
            this.initGUI();

            // Events queued before the handler starts are dropped. The table is filled once before
            // the timer's first tick.
            this.incomingEventBuffer.clear();
            this.printEventHandler.start();
            this.updateJobTable();

            // Fires every bufferInterval milliseconds: 500 unless config supplies
            // eventUpdateInterval. Swing runs the callback, actionPerformed, on the event thread,
            // where it batches pending events and refreshes the table.
            this.eventBufferTimer = new Timer(this.bufferInterval, this);
            this.eventBufferTimer.start();

            // The window is shown only once the table has its first contents queued and the event
            // timer is running.
            this.setVisible(true);

            // Fires every 30 seconds. actionPerformed treats it like any other source and only
            // refreshes the job count label.
            this.repaintTimer = new Timer(30000, this);
            this.repaintTimer.start();
            this.isRunning = true;
        }
    }

    /**
     * Get common UI strings.
     * 
     * @return UI strings
     */
    public static LocalizedStrings getUIStrings() {
        // Built on first use with the application's current locale. If construction throws, the
        // stack trace is printed and null is returned. A later call then tries again.
        if (uistrings == null) {
            try {
                uistrings = new LocalizedStrings("QueueMonitor", AppContext.getLocale());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uistrings;
    }

    /**
     * Set the position on the screen
     */
    private void positionAndSize() {
        // Defaults used when the config reads below fail. Reading stops at the first failing key,
        // so a failure after the width keeps the stored width but defaults for the rest.
        int width = 640;
        int height = 480;
        double x = 0.0;
        double y = 0.0;

        try {
            if (this.config == null) {
                this.config = com.sollavik.focus.common.config.Config.getService();
            }
            width = this.config.getInt(ConfigSettings.frameWidth);
            height = this.config.getInt(ConfigSettings.frameHeight);
            x = this.config.getDouble(ConfigSettings.frameTopLeftX);
            y = this.config.getDouble(ConfigSettings.frameTopLeftY);
        } catch (Throwable tx) {
            // nothing to do, just use defaults if we fail to access the config settings
        }
        this.setSize(width, height);
        UIUtilities.keepWindowSize(new Dimension(480, 240), this);
        UIUtilities.constrainToScreen(this);
        // Stored coordinates are doubles and are truncated to whole pixels; for example 120.7
        // becomes 120.
        this.setLocation(new Point((int) x, (int) y));
    }

    /**
     * Register the Queue Monitor
     * 
     * @return true or false indicating the status of the queue monitor.
     */
    private boolean registerQueueMonitor() {
        // Exports this frame as an RMI remote object and registers it with the printing system
        // client. The first attempt uses the configured queueMonitorPort. Each failure then picks
        // a random port and waits 250 ms, for at most 100 attempts, so a full run of failures
        // takes about 25 seconds. The error dialog shows the configured port, or 4998 if reading
        // it failed.
        boolean registered = false;
        int queueMonitorPort;
        int port = 4998;

        try {
            queueMonitorPort = this.config.getInt(ConfigSettings.queueMonitorPort);
            port = queueMonitorPort;

            int exportPort = 0;
            for (int tries = 0; tries < 100 && !registered; tries++) {
                try {
                    // On retries queueMonitorPort holds a random port from 1024 to 65535:
                    // Math.random() times 64511, plus 1024, rounded. For example, 0.5 gives
                    // 33279.5, which rounds to 33280. The min/max clamp holds the bounds at the
                    // extremes.
                    exportPort = queueMonitorPort;

                    if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
                        Logger.log(Level.FINER, "Local Queue Monitor port is: " + exportPort);
                    }

                    try {
                        // Forcibly unexports any earlier export of this object first, so a later
                        // registration such as the one resetConnection makes can export it again.
                        // NoSuchObjectException only means it was not exported yet.
                        UnicastRemoteObject.unexportObject(this, true);
                    } catch (NoSuchObjectException nsoe) {
                        // OK, just wasn't there to begin with
                    }

                    // A port already in use makes the export throw, which sends control to the
                    // catch branch that picks another port.
                    UnicastRemoteObject.exportObject(this, exportPort);
                    PrintingSystemClient.getInstance().registerPrintEventListener(this);
                    registered = true;
                } catch (Throwable t) {
                    // unable to export this service at this port; pick another random port and try it
                    queueMonitorPort = (int) Math.min(Math.max(Math.round(Math.random() * 64511d + 1024d), 1024L), 65535L);

                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException ie) {
                        // nothing to do
                    }
                }
            }
            if (!registered) {
                // Reached only when all 100 attempts failed. Throwing routes control to the shared
                // error dialog below.
                throw new Throwable("Unable to find available port for Queue Monitor callbacks.");
            }
        } catch (Throwable t) {
            JOptionPane.showMessageDialog(this,
                    getUIStrings().getText("ExceptionRegisteringForCallbacks") + port,
                    getUIStrings().getText("QueueMonitorTitle"), JOptionPane.ERROR_MESSAGE);
            registered = false;
        }
        return registered;
    }

    /**
     * Set the list of selected IDs.
     * 
     * @param ids
     *            list of IDs to set selected
     */
    protected static void setSelectedIDs(List<Integer> ids) {
        int id, key, rows;
        Integer sel = null;

        // Rows here are view indexes of the sorted table, so each ID is read through the table,
        // not the model. The Request ID column is found by its localized header. If that column is
        // not shown, the index is -1, getValueAt throws, and the exception is swallowed.
        synchronized (documentTable) {
            key = getColIndex(uistrings.getText("Request IDColumnTitle"));
            rows = documentTable.getRowCount();
            for (id = 0; id < rows; id++) {
                try {
                    sel = (Integer) documentTable.getValueAt(id, key);
                } catch (Throwable t) {
                }
                if (ids.contains(sel)) {
                    // addRowSelectionInterval extends the current selection, so rows selected
                    // beforehand stay selected.
                    documentTable.addRowSelectionInterval(id, id);
                }
            }
        }
    }

    /**
     * Return the list of all selected IDs.
     * 
     * @return list of selected IDs
     */
    protected static List<Integer> getSelectedIDs() {
        int[] selectedIDs;
        int id, key;
        List<Integer> ids = new ArrayList<Integer>();
        Integer sel = null;

        // Takes the same lock on the shared static table as setSelectedIDs. getColIndex takes it
        // again inside, which Java monitors allow because they are reentrant.
        synchronized (documentTable) {
            selectedIDs = documentTable.getSelectedRows();
            key = getColIndex(uistrings.getText("Request IDColumnTitle"));

            for (id = 0; id < selectedIDs.length; id++) {
                try {
                    sel = (Integer) documentTable.getValueAt(selectedIDs[id], key);
                } catch (Throwable t) {
                }
                if (sel != null) {
                    ids.add(sel);
                }
            }
        }
        return ids;
    }

    /**
     * Get the table model that contains the data.
     * 
     * @return table model data model
     */
    final JobTableModel getDataModel() {
        // Creates the model on first use while holding the lock, so only one thread builds it. It
        // retries up to 50 times, pausing 250 ms after each failure, about 12.5 seconds in all. If
        // every attempt fails it returns null, which updateJobTable treats as nothing to show.
        // resetConnection sets the field to null to force a rebuild here.
        synchronized (this.dataModelSynchronizationObject) {
            int tries = 0;

            while (this.dataModel == null && tries++ < 50) {
                try {
                    this.dataModel = new JobTableModel();
                } catch (Throwable t) {
                }
                if (this.dataModel == null) {
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException ie) {
                        // nothing to do here
                    }
                }
            }
        }
        return this.dataModel;
    }

    /**
     * Update the job table been displayed.
     */
    public void updateJobTable() {
        // Returns without doing anything when no model could be built. Otherwise the refresh is
        // handed to TableRefresher on the Swing event thread, where Swing components are meant to
        // be updated.
        JobTableModel dataModel = this.getDataModel();
        if (dataModel == null) {
            return;
        }
        UIUtilities.runOnEventThread(new com.sollavik.focus.director.queuemonitor.TableRefresher(this, dataModel));
    }

    /**
     * Initialise Row selection model.
     */
    private void initRowSelectionModel() {
        ListSelectionModel lsm = null;
        synchronized (documentTable) {
            lsm = documentTable.getSelectionModel();
        }
        // The lock is needed only to fetch the selection model; the listener, which receives this
        // monitor, is added after the lock is released.
        lsm.addListSelectionListener(new SelectionListener(this));
    }

    /**
     * Initialise the GUI components of the Queue Monitor.
     */
    void initGUI() {

        // Calls JNIWindows.newJobReceived(false) only when its native library loaded. close,
        // print, delete, pause and removeJobs make the same call.
        if (com.sollavik.focus.common.JNIWindows.libraryOK) com.sollavik.focus.common.JNIWindows.newJobReceived(false);
        // Drops the cached strings so the next getUIStrings call reloads them with the current
        // locale. columnNames and statusLabel were filled when the class loaded and keep those
        // earlier texts.
        uistrings = null;
        this.getContentPane().setLayout(new BorderLayout());
        String title = getUIStrings().getText("QueueMonitorTitle");
        if (this.printingMode.equalsIgnoreCase("Discard")) {
            title += " (Discard)";
        }

        this.setTitle(title);

        // The table displays the sorter, which wraps the model, so view row and column indexes can
        // differ from model indexes. Both the sorter and the table are static fields that other
        // classes in the package can reach.
        sorter = new QueueMonitorTableSorter(getDataModel());
        documentTable = new JTable(sorter);
        sorter.setTableHeader(documentTable.getTableHeader());
        // sets the sort mode of all the columns. Means no column will be sorted with "not sorted" state.
        sorter.setAllowNotSorted(false);

        initRowSelectionModel();

        documentTable.addMouseListener(new PopupMouseHandler(this));
        // One custom renderer handles text, whole-number and decimal cells alike.
        documentTable.setDefaultRenderer(java.lang.String.class, new CustomTextRenderer());
        documentTable.setDefaultRenderer(java.lang.Integer.class, new CustomTextRenderer());
        documentTable.setDefaultRenderer(java.lang.Double.class, new CustomTextRenderer());
        // Zero intercell spacing leaves no gap between neighbouring cells.
        documentTable.setIntercellSpacing(new Dimension(0, 0));

        // doSwitchMode selects combo entries by these same LocaleUtil texts. On this non-editable
        // combo box, setSelectedItem ignores a value that is not in the list, so the texts must
        // match exactly.
        this.printModeComboBox.addItem(LocaleUtil.getPrintModeText("Automatic"));
        this.printModeComboBox.addItem(LocaleUtil.getPrintModeText("Manual"));
        // The same size is used as preferred and maximum, so the toolbar keeps the combo box at
        // 105 by 22 pixels instead of stretching it.
        Dimension dim = new Dimension(105, 22);
        this.printModeComboBox.setPreferredSize(dim);
        this.printModeComboBox.setMaximumSize(dim);

        // Every toolbar button gets this 50 by 25 pixel size.
        int buttonWidth = 50;
        int buttonHeight = 25;

        ImageIcon checkBoxImage = getImageIcon("search.gif");
        // Each Action object is shared by its toolbar button, menu items and popup entry. Enabling
        // or disabling it in enableActions therefore changes every place it appears.
        this.pollAction = new javax.swing.AbstractAction(getUIStrings().getText("CheckforNewJobs"), checkBoxImage) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                QueueMonitor.this.checkForNewJobs();
            }
        };

        JButton pollButton = new JButton();
        pollButton.setAction(this.pollAction);
        // Clears the text the Action supplied, so the toolbar button shows only its icon. The
        // tooltip carries the label instead.
        pollButton.setText("");
        pollButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        pollButton.setSize(new Dimension(buttonWidth, buttonHeight));
        pollButton.setToolTipText(getUIStrings().getText("CheckforNewJobs"));
        // This action stays enabled at all times, because enableActions never changes pollAction.
        this.pollAction.setEnabled(true);

        ImageIcon removeImage = getImageIcon("remove.png");
        this.removeAction = new javax.swing.AbstractAction(getUIStrings().getText("RemoveActionLabel"), removeImage) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                QueueMonitor.this.remove();
            }
        };

        JButton removeButton = new JButton();
        removeButton.setAction(this.removeAction);
        removeButton.setText("");
        removeButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        removeButton.setSize(new Dimension(buttonWidth, buttonHeight));
        removeButton.setToolTipText(getUIStrings().getText("RemoveActionLabel"));

        ImageIcon deleteIcon = getImageIcon("delete.gif");
        this.deleteAction = new javax.swing.AbstractAction(getUIStrings().getText("DeleteActionLabel"), deleteIcon) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {

                // Holding Ctrl while triggering Delete removes the rows instead of deleting the
                // jobs. In both cases the window is made visible again afterwards.
                if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                    QueueMonitor.this.remove();
                } else {
                    QueueMonitor.this.delete();
                }
                QueueMonitor.this.setVisible(true);
            }
        };

        // Replaces the button created by the field initializer, so the field refers to this
        // configured instance.
        this.jButtonDelete = new JButton();
        this.jButtonDelete.setAction(this.deleteAction);
        this.jButtonDelete.setText("");
        this.jButtonDelete.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        this.jButtonDelete.setSize(new Dimension(buttonWidth, buttonHeight));
        this.jButtonDelete.setToolTipText(getUIStrings().getText("DeleteActionLabel"));

        ImageIcon pauseIcon = getImageIcon("pause.gif");
        this.pauseAction = new javax.swing.AbstractAction(getUIStrings().getText("PauseActionLabel"), pauseIcon) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                QueueMonitor.this.pause();
            }
        };

        JButton pauseButton = new JButton();
        pauseButton.setAction(this.pauseAction);
        pauseButton.setText("");
        pauseButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        pauseButton.setSize(new Dimension(buttonWidth, buttonHeight));
        pauseButton.setToolTipText(getUIStrings().getText("PauseActionLabel"));

        ImageIcon printIcon = getImageIcon("print.gif");
        this.printAction = new javax.swing.AbstractAction(getUIStrings().getText("PrintActionLabel"), printIcon) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                QueueMonitor.this.print();
            }
        };

        JButton printButton = new JButton();
        printButton.setAction(this.printAction);
        printButton.setText("");
        printButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        printButton.setSize(new Dimension(buttonWidth, buttonHeight));
        printButton.setToolTipText(getUIStrings().getText("PrintActionLabel"));

        ImageIcon helpIcon = getImageIcon("help.gif");
        javax.swing.Action helpAction = new javax.swing.AbstractAction(getUIStrings().getText("HelpActionLabel"), helpIcon) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {

                // With Ctrl held, Help opens the printer list. Otherwise the help page opens with
                // the locale added as a userLang query parameter, for example ?userLang=en_US.
                if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                    QueueMonitor.this.showPrinterList();
                } else {
                    UIUtilities.openURL(QueueMonitor.this.helpURL + "?userLang=" + AppContext.getLocale().toString());
                }
            }
        };

        JButton helpButton = new JButton();
        helpButton.setAction(helpAction);
        helpButton.setText("");
        helpButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        helpButton.setSize(new Dimension(buttonWidth, buttonHeight));
        helpButton.setToolTipText(getUIStrings().getText("HelpActionLabel"));

        // Create menu actions.
        javax.swing.Action closeAction = new javax.swing.AbstractAction(getUIStrings().getText("CloseActionLabel")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                QueueMonitor.this.close();
            }
        };

        javax.swing.Action aboutAction = new javax.swing.AbstractAction(getUIStrings().getText("AboutQueueMonitorTitle")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The about box appears unless Ctrl is held while the help button is disabled.
                // Only that combination opens the printer list from About.
                if (((e.getModifiers() & ActionEvent.CTRL_MASK) == 0) || QueueMonitor.this.enableHelpButton) {
                    JOptionPane.showMessageDialog(QueueMonitor.this,
                            getUIStrings().getText("AboutQueueMonitor"),
                            getUIStrings().getText("AboutQueueMonitorTitle"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    QueueMonitor.this.showPrinterList();
                }
            }
        };

        this.menubar = new JMenuBar();
        this.setJMenuBar(this.menubar);

        // Add File menu.
        JMenu fileMenu = new JMenu(getUIStrings().getText("FileMenuLabel"));
        fileMenu.add(closeAction);
        this.menubar.add(fileMenu);

        // Add Job menu.
        JMenu jobMenu = new JMenu(getUIStrings().getText("JobMenuLabel"));
        jobMenu.add(this.printAction);
        jobMenu.add(this.deleteAction);
        // Pause and Check for New Jobs are added to the Job menu only when their config flags
        // allow it. Their Action objects exist either way.
        if (this.enablePauseButton) {
            jobMenu.add(this.pauseAction);
        }

        if (this.enableCheckNowButton) {
            jobMenu.add(this.pollAction);
        }

        this.menubar.add(jobMenu);

        // Add View menu.
        JMenu viewMenu = new JMenu(getUIStrings().getText("ViewMenuLabel"));
        // One slot per model column, indexed by model index. The Request ID column gets no menu
        // item, so its slot stays null and that column cannot be hidden from this menu.
        this.columnEnable = new JCheckBoxMenuItem[JobTableModel.visibleColumnCount];
        for (int i = 0; i < getDataModel().getColumnCount(); i++) {
            int index = i;
            String colname = getDataModel().getColumnName(i);
            // Passes a model index to the view's column model. This matches here only because the
            // columns were just created in model order and none has been removed or moved yet.
            TableColumn col = documentTable.getColumnModel().getColumn(getDataModel().findColumn(colname));

            if (colname.equalsIgnoreCase(QueueMonitor.uistrings.getText("Request IDColumnTitle"))) {
                continue;
            }
            this.columnEnable[i] = new JCheckBoxMenuItem(colname);
            this.columnEnable[i].setSelected(true);
            // ColumnToggleListener receives the model index and the TableColumn object captured at
            // this point.
            this.columnEnable[i].addActionListener(new ColumnToggleListener(this, index, col));
            viewMenu.add(this.columnEnable[i]);

        }
        this.menubar.add(viewMenu);

        // Add Mode menu.
        JMenu mode = new JMenu(getUIStrings().getText("ModeMenuLabel"));
        ButtonGroup group = new ButtonGroup();
        this.automaticMenuItem = new JCheckBoxMenuItem(LocaleUtil.getPrintModeText("Automatic"));
        this.manualMenuItem = new JCheckBoxMenuItem(LocaleUtil.getPrintModeText("Manual"));
        // The ButtonGroup makes the two check-box items mutually exclusive, like radio buttons.
        group.add(this.automaticMenuItem);
        mode.add(this.automaticMenuItem);
        group.add(this.manualMenuItem);
        mode.add(this.manualMenuItem);

        // The Mode menu is always built, but it is shown only when enablePrintingTypeControls is
        // set. doSwitchMode updates its items either way.
        if (this.enablePrintingTypeControls) {
            this.menubar.add(mode);
        }

        // Help menu.
        JMenu status = new JMenu(getUIStrings().getText("HelpMenuLabel"));
        if (this.enableHelpButton) {
            status.add(helpAction);
        }

        status.add(aboutAction);
        this.menubar.add(status);

        // Set up the table.
        documentTable.setAutoCreateColumnsFromModel(false);
        // Automatic column creation has just been turned off, so the table does not rebuild its
        // columns when the model's structure changes. Columns hidden by setColumnWidths and widths
        // set by the user survive refreshes.
        documentTable.setRowHeight(TABLE_ROW_HEIGHT);

        this.getContentPane().add(this.scrollPane, java.awt.BorderLayout.CENTER);
        this.scrollPane.getViewport().add(documentTable, null);
        this.scrollPane.getViewport().setBackground(Color.white);

        // Toolbar creation.
        this.toolbar = new JToolBar();
        this.toolbar.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.toolbar.setFloatable(false);
        this.toolbar.add(printButton);
        this.toolbar.add(this.jButtonDelete);

        if (this.enablePauseButton) {
            this.toolbar.add(pauseButton);
        }
        if (this.enableCheckNowButton) {
            this.toolbar.add(pollButton);
        }

        if (this.enableHelpButton) {
            this.toolbar.add(helpButton);
        }
        // The glue pushes the print mode label and combo box to the right end of the toolbar.
        this.toolbar.add(javax.swing.Box.createHorizontalGlue());

        if (this.enablePrintingTypeControls) {
            this.toolbar.add(new javax.swing.JLabel(getUIStrings().getText("PrintModeLabel")));
            this.toolbar.addSeparator();
            this.toolbar.add(this.printModeComboBox);
        }

        this.getContentPane().add(this.toolbar, java.awt.BorderLayout.NORTH);

        // Creation of pop up menu when right clicked on job.
        this.popup = new JPopupMenu();
        // The right-click popup offers print, delete and, when enabled, pause. Remove and
        // check-for-new-jobs are not in it.
        this.popup.add(this.printAction);
        this.popup.add(this.deleteAction);
        if (this.enablePauseButton) {
            this.popup.add(this.pauseAction);
        }

        // Set up the status bar.
        this.statusBarPanel.setLayout(new BoxLayout(this.statusBarPanel, BoxLayout.X_AXIS));
        this.statusBarPanel.add(this.statusBarLabel);
        this.statusBarPanel.add(Box.createHorizontalGlue());
        this.statusBarPanel.add(Box.createHorizontalStrut(3));
        this.statusBarPanel.add(Box.createHorizontalGlue());
        this.statusBarPanel.add(this.jobCountLabel);

        this.statusBarLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                BorderFactory.createEmptyBorder(2, 3, 1, 3)));
        this.statusBarLabel.setPreferredSize(new Dimension(5000, 20));

        this.jobCountLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                BorderFactory.createEmptyBorder(2, 3, 1, 3)));
        this.statusBarPanel.setBorder(BorderFactory.createEmptyBorder());
        this.getContentPane().add(this.statusBarPanel, java.awt.BorderLayout.SOUTH);

        // Restore sorting and column widths, then apply the printing mode.
        restoreSortingColumnAndOrder();
        // setColumnWidths unticks items in columnEnable, which was built with the View menu above,
        // so it must run after the menus exist.
        setColumnWidths();
        // checkPermitted is false here, so the startup mode is applied without the serial-number
        // check.
        switchMode(this.automaticMode, false);
        this.enableActions();
        this.comboBoxListener = new PrintModeListener(this);
        // Each menu item gets the listener that acts in the other mode: the Automatic item
        // switches out of Manual mode and the Manual item out of Automatic mode.
        this.automaticListener = new ManualModeListener(this);
        this.manualListener = new AutomaticModeListener(this);
        this.jobTableKeyListener = new KeyHandler(this);

        // Attach main component listeners.
        addActionListeners();
        initializePropertyChangeListeners();

    }// end initGUI

    /**
     * Update the printer list.
     */
    public void updatePrinterList() {
        // Rebuilds the printer list only while printerListDialog is non-null. PrinterListDialog
        // clears that field when the user closes it.
        if (this.printerListDialog != null) {
            this.showPrinterList();
        }
    }

    /**
     * Show the printer list.
     */
    final void showPrinterList() {
        // The work is handed to PrinterListRefresher on the Swing event thread.
        UIUtilities.runOnEventThread(new com.sollavik.focus.director.queuemonitor.PrinterListRefresher(this));
    }

    /**
     * Return a printer dialog list.
     * 
     * @param params
     *            parameter for creating the dialog rows
     * @return a printer list dialog
     */
    final JDialog getPrinterListDialog(List<Destination> params) {
        // A null list counts as zero printers. More than 750 entries produces an error message and
        // a null result instead of a dialog.
        int count = params == null ? 0 : params.size();
        if (count > 750) {
            JOptionPane.showMessageDialog(this, "Sorry!  Your system has too many printers ( " + count
                    + " ) to show in this simple dialog!", getUIStrings().getText("QueueMonitorTitle"),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Each row has seven grid columns. Twenty-pixel struts in columns 0, 2, 4 and 6 space out
        // the name, number and device labels in columns 1, 3 and 5. Row 0 holds the bold headers,
        // and printer i goes in row i + 1.
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gbag = new GridBagLayout();

        JPanel panel = new JPanel(gbag);

        int strutWidth = 20;
        Font headerFont = UIUtilities.adjustFont(new Font("SansSerif", Font.BOLD, 11));

        JLabel printerIdLabel = new JLabel(getUIStrings().getText("SollaVikIDColumnName"));
        printerIdLabel.setFont(headerFont);
        JLabel num_label = new JLabel(getUIStrings().getText("PrinterNumberColumnName"));
        num_label.setFont(headerFont);
        JLabel local_name_label = new JLabel(getUIStrings().getText("LocalNameColumnName"));
        local_name_label.setFont(headerFont);

        Component delimit_strut_row0 = Box.createHorizontalStrut(strutWidth);
        Component delimit_strut_row0_2 = Box.createHorizontalStrut(strutWidth);
        Component delimit_strut_row0_3 = Box.createHorizontalStrut(strutWidth);
        Component delimit_strut_row0_4 = Box.createHorizontalStrut(strutWidth);
        // One constraints object is reused for every cell. GridBagLayout.setConstraints stores a
        // copy, so changing gridx, gridy and anchor afterwards does not affect cells already set.
        c.insets = new Insets(1, 2, 1, 2);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        gbag.setConstraints(delimit_strut_row0, c);
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        gbag.setConstraints(printerIdLabel, c);
        c.gridx = 2;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        gbag.setConstraints(delimit_strut_row0_2, c);
        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        gbag.setConstraints(num_label, c);
        c.gridx = 4;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        gbag.setConstraints(delimit_strut_row0_3, c);
        c.gridx = 5;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        gbag.setConstraints(local_name_label, c);
        c.gridx = 6;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        gbag.setConstraints(delimit_strut_row0_4, c);

        panel.add(delimit_strut_row0);
        panel.add(printerIdLabel);
        panel.add(delimit_strut_row0_2);
        panel.add(num_label);
        panel.add(delimit_strut_row0_3);
        panel.add(local_name_label);
        panel.add(delimit_strut_row0_4);

        JLabel[] printerIdLabels = new JLabel[count];
        JLabel[] num_label_a = new JLabel[count];
        JLabel[] local_name_label_a = new JLabel[count];
        Component[] delimit_strut_row_a = new Component[count];
        Component[] delimit_strut_row_a_2 = new Component[count];
        Component[] delimit_strut_row_a_3 = new Component[count];
        Component[] delimit_strut_row_a_4 = new Component[count];

        // Sorts the caller's list in place, by Destination's natural order, before the rows are
        // laid out.
        Collections.sort(params);

        for (int i = 0; i < count; i++) {
            delimit_strut_row_a[i] = Box.createHorizontalStrut(strutWidth);

            printerIdLabels[i] = new JLabel(params.get(i).sollavikName);
            delimit_strut_row_a_2[i] = Box.createHorizontalStrut(strutWidth);

            num_label_a[i] = new JLabel(params.get(i).sollavikNumber);
            delimit_strut_row_a_3[i] = Box.createHorizontalStrut(strutWidth);

            local_name_label_a[i] = new JLabel(params.get(i).device);
            delimit_strut_row_a_4[i] = Box.createHorizontalStrut(strutWidth);

            c.gridx = 0;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.EAST;
            gbag.setConstraints(delimit_strut_row_a[i], c);
            c.gridx = 1;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.EAST;
            gbag.setConstraints(printerIdLabels[i], c);
            c.gridx = 2;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.EAST;
            gbag.setConstraints(delimit_strut_row_a_2[i], c);
            c.gridx = 3;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.CENTER;
            gbag.setConstraints(num_label_a[i], c);
            c.gridx = 4;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.CENTER;
            gbag.setConstraints(delimit_strut_row_a_3[i], c);
            c.gridx = 5;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.WEST;
            gbag.setConstraints(local_name_label_a[i], c);
            c.gridx = 6;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.WEST;
            gbag.setConstraints(delimit_strut_row_a_4[i], c);

            panel.add(delimit_strut_row_a[i]);
            panel.add(printerIdLabels[i]);
            panel.add(delimit_strut_row_a_2[i]);
            panel.add(num_label_a[i]);
            panel.add(delimit_strut_row_a_3[i]);
            panel.add(local_name_label_a[i]);
            panel.add(delimit_strut_row_a_4[i]);
        }

        // Created hidden and non-modal, with this monitor both as owner and as the monitor whose
        // field it clears on close; it is not shown here.
        JDialog dialog = new PrinterListDialog(this, this, false);
        dialog.setVisible(false);

        // Lists of more than 15 printers go into a scroll pane that is 290 pixels tall, as wide as
        // the panel, and scrolls only vertically. For example, 40 printers appear in a scrolling
        // 290-pixel area. Shorter lists are added to the dialog directly.
        if (count > 15) {
            Dimension panelSize = panel.getPreferredSize();
            JScrollPane scroll = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setPreferredSize(new Dimension(panelSize.width, 290));
            scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            dialog.add(scroll);
        } else {
            dialog.add(panel);
        }

        dialog.setTitle(getUIStrings().getText("PrinterListTitle"));
        // pack sizes the dialog to its content before that size is passed to keepWindowSize.
        // setLocationRelativeTo then centres the dialog on the monitor.
        dialog.pack();

        Dimension d = dialog.getSize();
        UIUtilities.keepWindowSize(d, dialog);
        dialog.setLocationRelativeTo(this);
        dialog.setResizable(true);

        return dialog;
    }

    /**
     * Close the Queue Monitor.
     */
    public void close() {
        // Order of work: hide the window, unregister from the printing system, stop the event
        // timer, save the layout and config, stop the PrintEventBuffer, and notify the service
        // control. If unregistering throws, isRunning is cleared and AppContext.shutdown(false) is
        // called.
        this.setVisible(false);
        if (com.sollavik.focus.common.JNIWindows.libraryOK) com.sollavik.focus.common.JNIWindows.newJobReceived(false);
        try {
            com.sollavik.focus.director.rmi.PrintingSystemClient.getInstance().unregisterPrintEventListener(this);
        } catch (Throwable t) {
            this.isRunning = false;
            AppContext.shutdown(false);
        }

        // The timer is null when close is reached from the constructor after a failed
        // registration.
        if (this.eventBufferTimer != null) {
            this.eventBufferTimer.stop();
        }

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // the sorter does not exist yet when registration failed before the GUI was built
        if (sorter != null) {
            // restoreSortingColumnAndOrder accepts a stored sort value only if it contains an
            // equals sign.
            Config.getService().storeString(ConfigSettings.sortColumn, sorter.getSortState());
        }
        // documentTable is null when close runs before initGUI. In that case no layout is saved,
        // but the config is still saved below.
        if (documentTable != null) {
            synchronized (documentTable) {
                // The arrays are sized by the model's column count. Visible columns fill the first
                // slots in view order with their actual widths and config keys. Each remaining
                // known key is then appended with width -100. For example, with 8 of the 11 known
                // columns shown, slots 0 to 7 hold real widths and slots 8 to 10 hold -100.
                int colCount = this.getDataModel().getColumnCount();
                String[] cols = new String[colCount];
                int[] widths = new int[colCount];
                List<String> colsToRemove = new ArrayList<String>(columnNames.keySet());
                int colidx = 0;
                int countVisibleCol = documentTable.getColumnCount();

                for (int i = 0; i < countVisibleCol; i++) {
                    if (i < countVisibleCol) {
                        widths[i] = documentTable.getColumnModel().getColumn(i).getWidth();
                        // The header text is mapped back to its English key. An unrecognised
                        // header is saved as the string unknown.
                        String colNameKey = lookupColumnNameKey(documentTable.getColumnName(i));
                        cols[i] = colNameKey;
                        // Removing each visible key leaves colsToRemove holding only the hidden
                        // columns.
                        colsToRemove.remove(colNameKey);
                        colidx++;
                    }
                }

                // hidden columns are stored with a negative width
                for (String col : colsToRemove) {
                    // setColumnWidths later uses the absolute value, 100, as the preferred width
                    // and removes the column because the stored value is negative.
                    widths[colidx] = -100;
                    cols[colidx] = col;
                    colidx++;
                }

                try {
                    if (this.config == null) {
                        this.config = com.sollavik.focus.common.config.Config.getService();
                    }
                    this.config.setIntArray(ConfigSettings.widthOfColumn, widths);
                    this.config.setStringArray(ConfigSettings.nameOfColumn, cols);

                    // Window size and top-left corner are stored for positionAndSize to restore at
                    // the next start.
                    this.config.storeInt(ConfigSettings.frameWidth, this.getWidth());
                    this.config.storeInt(ConfigSettings.frameHeight, this.getHeight());
                    Point p = new Point(this.getLocation());
                    this.config.setDouble(ConfigSettings.frameTopLeftX, p.getX());
                    this.config.setDouble(ConfigSettings.frameTopLeftY, p.getY());
                } catch (Throwable t) {
                    this.isRunning = false;
                    AppContext.shutdown(false);
                }

            }
        }

        // Save the config.
        com.sollavik.focus.common.config.Config.getService().save();
        this.isRunning = false;
        this.printEventHandler.stopped = true;
        this.printEventHandler.interrupt();

        DirectorServiceControl.getInstance().queueMonitorHasClosed();

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Look up the column name for this table.
     * 
     * @param name
     *            Name of the column
     * @return Looked up column name
     */
    private String lookupColumnNameKey(String name) {
        // Reverse lookup in columnNames by exact, case-sensitive title. It returns the string
        // unknown when no title matches.
        for (String key : columnNames.keySet()) {
            if (columnNames.get(key).equals(name)) {
                return key;
            }
        }
        return "unknown";
    }

    /**
     * Handle process window events
     * 
     * @param e
     *            a window event
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // A wait cursor is shown and close runs before the event is passed on, so the layout and
        // config are saved before the default close handling.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            close();
        }
        super.processWindowEvent(e);
    }

    /**
     * Print the document
     * 
     */
    void print() {
        if (com.sollavik.focus.common.JNIWindows.libraryOK) com.sollavik.focus.common.JNIWindows.newJobReceived(false);

        // Prohibit selected print operation because serial number is invalid?
        if (!isOperationPermitted()) {
            displayNotPermittedMessage();
            return;
        }

        List<Integer> indices;
        short sts;
        // Jobs are submitted one at a time, in ascending ID order, after the selection is cleared.
        // A job qualifies if its status is pending or reprintable, or if it has the
        // restricted-print status while the config flag is not set. The && binds tighter than the
        // ||, so the flag matters only for the restricted status. Other selected jobs are skipped
        // silently, and a failed submit is only logged.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        indices = com.sollavik.focus.director.queuemonitor.QueueMonitor.getSelectedIDs();
        synchronized (documentTable) {
            documentTable.clearSelection();
        }
        Collections.sort(indices);
        for (int id = 0, count = indices.size(); id < count; id++) {
            // The status comes from the model's job list, not from the table cell. An ID that is
            // no longer in the list gives UNKNOWN_STATUS.
            sts = getStatus(indices.get(id));
            if (com.sollavik.focus.common.DocumentHelper.isPendingStatus(sts) || com.sollavik.focus.common.DocumentHelper.isReprintableStatus(sts)
                    || !com.sollavik.focus.common.AppContext.getInstance().isConfigFlagSet()
                    && com.sollavik.focus.common.DocumentInfo.RESTRICTED_PRINT_STATUS == sts) {
                try {
                    com.sollavik.focus.director.rmi.PrintingSystemClient.getInstance().submitPrintJob(
                            indices.get(id).intValue());
                } catch (Throwable t) {
                    Logger.log(Level.FINE, "While attempting to issue print command for job: " + indices.get(id).toString()
                            + ", caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
                }
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Deletes a print job.
     */
    void delete() {
        if (com.sollavik.focus.common.JNIWindows.libraryOK) com.sollavik.focus.common.JNIWindows.newJobReceived(false);

        // Prohibit selected delete operation because serial number is invalid?
        if (!isOperationPermitted()) {
            displayNotPermittedMessage();
            return;
        }

        // The ID list is read before the confirm dialog. Declining recomputes which actions are
        // enabled and leaves the selection as it was.
        List<Integer> indices = QueueMonitor.getSelectedIDs();
        String msg = QueueMonitor.getUIStrings().getText("ConfirmDelete");
        // The plural text is used for two or more jobs. With nothing selected the singular text
        // still appears, and a yes then does nothing.
        if (indices.size() > 1) {
            msg = QueueMonitor.getUIStrings().getText("ConfirmDeletes");
        }

        int success = javax.swing.JOptionPane.showConfirmDialog(this, msg, QueueMonitor
                .getUIStrings().getText("QueueMonitorTitle"), javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE);

        int jobCtr;

        if (success == javax.swing.JOptionPane.YES_OPTION) {
            synchronized (documentTable) {
                documentTable.clearSelection();
            }
            Collections.sort(indices);
            jobCtr = indices.size();
            if (jobCtr != 0) {
                // A single job is deleted directly, and only when its status is active. Any other
                // status is skipped without notice.
                if (jobCtr == 1) {
                    Integer nextIndex = indices.get(0);
                    if (com.sollavik.focus.common.DocumentHelper.isActiveStatus(getStatus(nextIndex.intValue()))) {
                        try {
                            com.sollavik.focus.director.rmi.PrintingSystemClient.getInstance().deleteJob(nextIndex.intValue());
                        } catch (Throwable t) {
                            Logger.log(Level.FINE,
                                    "While attempting to issue delete command for job: " + nextIndex + ", caught Throwable: "
                                            + t.getClass().getName() + " - " + t.getMessage());
                        }
                    }
                } else if (jobCtr > 1) {
                    // Several jobs go to a DeletePrintJobTask, which AsynchronousDispatcher runs
                    // with a progress dialog. The dialog is shown only if the task has not already
                    // reached a final status. A resulting status other than 3 is logged.
                    try {
                        String[] deleteIDs = new String[jobCtr];

                        for (int i = 0; i < jobCtr; i++) {
                            deleteIDs[i] = indices.get(i).toString();
                        }

                        String waitMsg = DirectorSettings.getUIStrings().getText("WorkingPleaseWaitMessage");
                        InProgressDialog dialog = new InProgressDialog(this, waitMsg, true, true);
                        DeletePrintJobTask deleteJobTask = new DeletePrintJobTask(dialog, deleteIDs);
                        AsynchronousDispatcher.getInstance().dispatch(deleteJobTask, true);
                        if (!deleteJobTask.isFinalStatus()) {
                            dialog.setVisible(true);
                        }

                        if (deleteJobTask.getStatus() != 3) {
                            Logger.log(Level.FINE,
                                    "Task: " + deleteJobTask.getName() + " with ID: " + deleteJobTask.getTaskID()
                                            + " exiting with status: " + deleteJobTask.getStatus());
                        }

                    } catch (Throwable t) {
                        Logger.log(Level.FINER,
                                "While deleting multiple print jobs, caught Throwable: " + t.getClass().getName() + " - "
                                        + t.getMessage());
                    }
                }
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            this.enableActions();
        }
    }

    /**
     * Check for incoming documents.
     */
    void checkForNewJobs() {
        // The wait cursor covers only the hand-off of NewJobChecker to runOnEventThread.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        UIUtilities.runOnEventThread(new com.sollavik.focus.director.queuemonitor.NewJobChecker(this));
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Remove jobs button pushed.
     */
    void remove() {

        // JobRemover is handed to the Swing event thread. If that hand-off throws, the error is
        // logged and the cursor is still reset.
        try {
            UIUtilities.runOnEventThread(new com.sollavik.focus.director.queuemonitor.JobRemover(this));
        } catch (Throwable t) {
            Logger.log(Level.FINER,
                    "While attempting to invoke remove jobs command, caught Throwable: " + t.getClass().getName() + " - "
                            + t.getMessage());
        }

        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * User has pressed the remove jobs button. Remove the selected rows from the table. Optionally, delete any related
     * Job Attribute records from the database.
     */
    void removeJobs() {
        if (com.sollavik.focus.common.JNIWindows.libraryOK) com.sollavik.focus.common.JNIWindows.newJobReceived(false);
        if (!isOperationPermitted()) {
            displayNotPermittedMessage();
            return;
        }

        List<Integer> indices = QueueMonitor.getSelectedIDs();
        String msg = QueueMonitor.getUIStrings().getText("ConfirmRemove");
        if (indices.size() > 1) {
            msg = QueueMonitor.getUIStrings().getText("ConfirmRemoves");
        }

        int success = javax.swing.JOptionPane.showConfirmDialog(this, msg, QueueMonitor
                .getUIStrings().getText("QueueMonitorTitle"), javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE);

        int jobCtr;
        // Starts at -1, so a task that throws also counts as failed. Any result other than 3 or 6
        // shows the RemoveJobFailure warning.
        int status = -1;

        if (success == javax.swing.JOptionPane.YES_OPTION) {
            synchronized (documentTable) {
                documentTable.clearSelection();
            }

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Collections.sort(indices);
            jobCtr = indices.size();
            String[] removeIDs = new String[jobCtr];

            for (int i = 0; i < jobCtr; i++) {
                removeIDs[i] = indices.get(i).toString();
            }

            try {
                // Passing true asks the task to delete the jobs' attribute records as well.
                status = doRemovePrintJobsTask(removeIDs, true);
            } catch (Throwable t) {
                Logger.log(Level.FINE,
                        "While processing RemovePrintJobsTask, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
            }
            try {
                // A half-second pause comes before the cursor is restored and the result is
                // reported.
                Thread.sleep(500);
            } catch (Throwable t) {

            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (status != 3 && status != 6) {
                JOptionPane.showMessageDialog(this, getUIStrings().getText("RemoveJobFailure"), getUIStrings()
                        .getText("QueueMonitorTitle"), JOptionPane.WARNING_MESSAGE);
            }
        } else {
            this.enableActions();
        }
    }

    /**
     * Perform remove print job task.
     * 
     * @param removeIDs
     *            IDs to remove
     * @param deleteJobAttributeRecords
     *            whether to delete job records
     * @return status of remove jobs operation
     */
    private int doRemovePrintJobsTask(String[] removeIDs, boolean deleteJobAttributeRecords) {
        // Dispatches a RemovePrintJobTask with a progress dialog through AsynchronousDispatcher.
        // The dialog is shown only when the task is not already final on return. The value
        // returned is the task's status read after that step, and a status other than 3 is also
        // logged at FINER.
        RemovePrintJobTask removeJobsTask;
        InProgressDialog dialog;
        String msg;
        Logger.log(Level.FINER,
                "This is doRemovePrintJobTask... setting up to remove several jobs, count: " + removeIDs.length);

        msg = DirectorSettings.getUIStrings().getText("WorkingPleaseWaitMessage");
        dialog = new InProgressDialog(this, msg, true, true);
        removeJobsTask = new RemovePrintJobTask(dialog, removeIDs, deleteJobAttributeRecords);
        com.sollavik.focus.common.task.AsynchronousDispatcher.getInstance().dispatch(removeJobsTask, true);
        if (!removeJobsTask.isFinalStatus()) {
            dialog.setVisible(true);
        }

        if (removeJobsTask.getStatus() != 3) {
            Logger.log(Level.FINER, "Task: " + removeJobsTask.getName() + " with ID: "
                    + removeJobsTask.getTaskID() + " exiting with status: " + removeJobsTask.getStatus());
        }
        return removeJobsTask.getStatus();
    }

    /**
     * Verify if given set of status value represents the status of job selected in Job Table. This is determined by
     * matching statuses derived by status index against the Status column of Job Table.
     * 
     * @param statusIndices
     *            set of index entries in to statusLabel[]
     * @return whether the set up status values match with selected entries.
     */
    final boolean selectionIntersects(short[] statusIndices) {
        // Compares the displayed Status text of each selected row with the statusLabel entries at
        // the given indexes, so it relies on cells holding exactly those labels. Each index must
        // be 0 to 27, the range of statusLabel. For example, if the selected rows show the texts
        // of labels 2 and 5, indexes {5, 9} match through 5 and the result is true. With no rows
        // selected the result is false.
        HashSet<Object> selectedStatuses = new HashSet<Object>();
        int col = getColIndex(columnNames.get(STATUS));
        int[] rows = documentTable.getSelectedRows();
        int numRows = rows.length;
        for (int i = 0; i < numRows; i++) {
            selectedStatuses.add(documentTable.getValueAt(rows[i], col));
        }
        int numStatuses = statusIndices.length;
        for (int i = 0; i < numStatuses; i++) {
            if (selectedStatuses.contains(statusLabel[statusIndices[i]])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enable or disable action buttons based on status of the selected row(s).
     */
    final void enableActions() {
        // In Automatic mode with Manual permitted, every job action is disabled and the table's
        // key handler is detached. Otherwise each action follows the selection: delete, pause and
        // print are enabled when any selected row has a matching status, print also covers the
        // restricted status while the config flag is unset, and remove is enabled whenever at
        // least one row is selected.
        if (this.automaticMode && this.manualPrintingTypePermitted) {
            this.deleteAction.setEnabled(false);
            this.pauseAction.setEnabled(false);
            this.printAction.setEnabled(false);
            this.removeAction.setEnabled(false);
            documentTable.removeKeyListener(this.jobTableKeyListener);
        } else {
            // Removing before adding keeps exactly one registration, however often enableActions
            // runs.
            documentTable.removeKeyListener(this.jobTableKeyListener);
            documentTable.addKeyListener(this.jobTableKeyListener);
            this.deleteAction.setEnabled(selectionIntersects(com.sollavik.focus.common.DocumentInfo.DELETABLE_STATUSES));
            this.pauseAction.setEnabled(selectionIntersects(com.sollavik.focus.common.DocumentInfo.PAUSABLE_STATUSES));
            this.printAction.setEnabled(
                    selectionIntersects(com.sollavik.focus.common.DocumentInfo.PRINTABLE_STATUSES)
                            || selectionIntersects(com.sollavik.focus.common.DocumentInfo.REPRINTABLE_STATUSES)
                            || (!com.sollavik.focus.common.AppContext.getInstance().isConfigFlagSet() && selectionIntersects(new short[] { com.sollavik.focus.common.DocumentInfo.RESTRICTED_PRINT_STATUS })));

            this.removeAction.setEnabled(documentTable.getSelectedRows().length > 0);
        }
    }

    /**
     * Switch printing mode.
     * 
     * @param automaticMode
     *            automatic mode selected
     * @param checkPermitted
     *            check whether only permitted operations are allowed
     */
    void switchMode(boolean automaticMode, boolean checkPermitted) {
        // Both arguments are handed to ModeSwitcher on the Swing event thread.
        UIUtilities.runOnEventThread(new com.sollavik.focus.director.queuemonitor.ModeSwitcher(this, automaticMode, checkPermitted));
    }

    /**
     * Actually switch printing mode.
     * 
     * @param automaticMode
     *            automatic mode selected
     * @param checkPermitted
     *            check whether only permitted operations are allowed
     */
    void doSwitchMode(boolean automaticMode, boolean checkPermitted) {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (com.sollavik.focus.common.AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
                Logger.log(Level.FINEST, "checkPermissions is: " + checkPermitted);
            }
            // The mode listeners are detached first, so the setSelectedItem and setSelected calls
            // below do not fire them and start another switch. Both normal exits attach them
            // again.
            removeActionListeners();
            boolean displayErrorIfNotPermitted = false;

            // When checks are requested and the serial number does not verify, the combo box is
            // put back to the last accepted entry and the mode stays unchanged. The error appears
            // only if the combo was showing a different entry, for example the user picked Manual
            // while Automatic was the accepted mode.
            if (checkPermitted && !isOperationPermitted()) {
                // Before any switch has completed this is null, so nothing is reverted and no
                // error is shown.
                if (this.oldSelectedItem != null) {
                    if (!this.printModeComboBox.getSelectedItem().toString()
                            .equalsIgnoreCase(this.oldSelectedItem.toString())) {
                        displayErrorIfNotPermitted = true;
                    }
                    this.printModeComboBox.setSelectedItem(this.oldSelectedItem);
                    if (this.oldSelectedItem.toString().equalsIgnoreCase(LocaleUtil.getPrintModeText("Automatic"))) {
                    }
                }
                if (displayErrorIfNotPermitted) {
                    displayNotPermittedMessage();
                }
                addActionListeners();
                return;
            }
            this.automaticMode = automaticMode;

            if (automaticMode) {
                if (this.manualPrintingTypePermitted) {
                    this.statusBarLabel.setText(getUIStrings().getText("ModeIsAutomaticLabel"));
                } else {
                    // blank out the status bar in cases where manual printing mode is not permitted
                    this.statusBarLabel.setText(" ");
                }
                this.automaticMenuItem.setSelected(true);
                this.enableActions();
                this.printModeComboBox.setSelectedItem(LocaleUtil.getPrintModeText("Automatic"));
                this.printingType = "Automatic";
                try {
                    // The stored printing type is read before auto printing starts. The config is
                    // saved only when that stored value is not exactly Automatic. The Manual
                    // branch below follows the same rule with stopAutoPrinting.
                    String originalPrintingType = com.sollavik.focus.common.config.Config.getService().getString(ConfigSettings.printingType);
                    com.sollavik.focus.director.rmi.PrintingSystemClient.getInstance().startAutoPrinting();
                    if (!originalPrintingType.equals("Automatic")) {
                        this.config.save();
                    }
                } catch (Throwable t) {
                    Logger.log(Level.FINE,
                            "While attempting to switch to Auto printing, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
                }
            }
            // Manual case
            else {
                this.statusBarLabel.setText(getUIStrings().getText("ModeIsManualLabel"));
                this.manualMenuItem.setSelected(true);
                this.printModeComboBox.setSelectedItem(LocaleUtil.getPrintModeText("Manual"));
                this.printingType = "Manual";
                try {
                    String originalPrintingType = com.sollavik.focus.common.config.Config.getService().getString(ConfigSettings.printingType);
                    com.sollavik.focus.director.rmi.PrintingSystemClient.getInstance().stopAutoPrinting();
                    if (!originalPrintingType.equals("Manual")) {
                        this.config.save();
                    }
                } catch (Throwable t) {
                    Logger.log(Level.FINE,
                            "While attempting to switch to Manual printing, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
                }
            }

            // Don't let user select anything in Automatic mode - enable.
            this.documentTable.setRowSelectionAllowed(!this.automaticMode || !this.manualPrintingTypePermitted);

            // Row selection is allowed unless the monitor is in Automatic mode with Manual
            // permitted. In every case the current selection is cleared.
            this.documentTable.clearSelection();

            // Records the entry now showing, so a later refused switch can return to it.
            this.oldSelectedItem = this.printModeComboBox.getSelectedItem();
            this.updateJobCountDisplay();
            this.addActionListeners();
        } catch (Throwable t) {
            Logger.log(Level.FINER,
                    "While handling printing mode switch, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Pause method pauses a Print Job so it won't be automatically printed.
     */
    void pause() {
        if (com.sollavik.focus.common.JNIWindows.libraryOK) com.sollavik.focus.common.JNIWindows.newJobReceived(false);

        // Prohibit selected pause operation because serial number is invalid?
        if (!isOperationPermitted()) {
            displayNotPermittedMessage();
            return;
        }

        List<Integer> indices;
        indices = QueueMonitor.getSelectedIDs();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        documentTable.clearSelection();
        Collections.sort(indices);
        // Only jobs with a submittable status are set to paused, in ascending ID order. Other jobs
        // are skipped, and a failed remote call is logged.
        for (int id = 0; id < indices.size(); id++) {
            short istatus = getStatus(indices.get(id).intValue());
            if (!com.sollavik.focus.common.DocumentHelper.isSubmittableStatus(istatus)) {
                continue;
            } else {
                try {
                    com.sollavik.focus.director.rmi.PrintingSystemClient.getInstance().setJobStatus(indices.get(id).intValue(), com.sollavik.focus.common.DocumentInfo.PAUSED_STATUS);
                } catch (Throwable t) {
                    Logger.log(Level.FINE, "While attempting to issue pause command for job " + indices.get(id).toString()
                            + ", caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
                }
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Set the column widths for the table.
     */
    private void setColumnWidths() {
        // Get saved column widths, if possible, only for columns we have data for
        int colCount = this.getDataModel().getColumnCount();
        // Walks the model column indexes. For each index that the table still covers, it reads the
        // width saved at that index by close. The absolute value becomes the preferred width. A
        // negative value, for any column other than Request ID, unticks the View menu item and
        // queues the column for removal. For example, a saved -100 gives a 100-pixel preferred
        // width and a hidden column.
        TableColumnModel columnModel = documentTable.getColumnModel();
        TableColumn col;
        List<TableColumn> colsToRemove = new ArrayList<TableColumn>();
        for (int i = 0; i < colCount; i++) {
            if (i < documentTable.getColumnCount()) {
                col = columnModel.getColumn(i);
                // Stays -100 when the read fails, so a column with no saved width is hidden unless
                // it is Request ID.
                int width = -100;
                try {
                    // retrieve the column width from "prefs"
                    if (this.config == null) {
                        this.config = com.sollavik.focus.common.config.Config.getService();
                    }
                    width = this.config.getIntOrDefault(ConfigSettings.widthOfColumn, i);
                } catch (ConfigKeyException keyException) {
                    javax.swing.JOptionPane.showMessageDialog(this, AppContext.getFormattedString("ConfigReadErr"),
                            QueueMonitor.getUIStrings().getText("ConfigurationErrorTitle"), javax.swing.JOptionPane.ERROR_MESSAGE);
                    Logger.log(Level.FINER, keyException.getMessage(), keyException);
                } catch (Throwable t) {
                    Logger.log(Level.FINE,
                            "While attempting to switch to set column widths, caught Throwable: " + t.getClass().getName() + " - "
                                    + t.getMessage());
                }
                col.setPreferredWidth(Math.abs(width));

                if (!(getDataModel().getColumnName(i).equalsIgnoreCase(QueueMonitor.uistrings
                        .getText("Request IDColumnTitle")))) {
                    if (width < 0) {
                        this.columnEnable[i].setSelected(false);
                        colsToRemove.add(col);
                    }
                }
            } else {
                // Model columns beyond the table's column count are unticked.
                this.columnEnable[i].setSelected(false);
            }
        }

        // Removal waits until the loop ends, because removing columns inside it would shift the
        // positions that getColumn(i) reads.
        for (TableColumn column : colsToRemove) {
            documentTable.removeColumn(column);
        }
    }

    /**
     * Restore the column sorting and ordering preferences from Config. If no such key found, then it will apply the
     * default no sorting to all columns.
     */
    private void restoreSortingColumnAndOrder() {
        try {
            if (this.config == null) {
                this.config = com.sollavik.focus.common.config.Config.getService();
            }

            // A stored value containing an equals sign is handed to the sorter whole. Anything
            // else is treated like a missing key: every column is reset to sort order 0, and the
            // older format is tried instead, with sortColumn as an integer index (0 if unreadable)
            // and sortAscending as true, false or an integer.
            String sorting = this.config.getString(ConfigSettings.sortColumn);
            if (sorting.indexOf('=') > -1) {
                sorter.setSortState(sorting);
            } else {
                throw new ConfigKeyException("Unexpected sorting data.");
            }
        } catch (ConfigKeyException confExc1) {
            for (int i = 0; i < JobTableModel.visibleColumnCount; i++) {
                sorter.setSortOrder(i, 0);
            }

            try {
                int colIndex = 0;
                try {
                    colIndex = this.config.getInt(ConfigSettings.sortColumn);
                } catch (ConfigKeyException confExc2) {
                    // use the default
                }

                String ascending = this.config.getString(ConfigSettings.sortAscending);
                int ascend = 0;
                // true maps to 1, false to -1, and a number is used as written; for example "-1"
                // gives -1. Any other text gives 1.
                if (ascending.equalsIgnoreCase("true")) {
                    ascend = 1;
                } else if (ascending.equalsIgnoreCase("false")) {
                    ascend = -1;
                } else {
                    try {
                        ascend = Integer.parseInt(ascending);
                    } catch (NumberFormatException e) {
                        ascend = 1;
                    }
                }

                sorter.setSortOrder(colIndex, ascend);
            } catch (ConfigKeyException confExc2) {

            }
        } catch (Throwable t) {
            Logger.log(Level.FINE,
                    "While attempting to restore column sorting and order, caught Throwable: " + t.getClass().getName() + " - "
                            + t.getMessage());
        }
    }

    /**
     * Return the status of a job given its ID.
     * 
     * @param jobID
     *            id of job
     * @return the status value
     */
    private short getStatus(int jobID) {
        // A linear scan of the model's job list by job ID that skips null entries. It returns
        // UNKNOWN_STATUS if no job has that ID.
        for (DocumentInfo docInfo : getDataModel().jobList) {
            if (docInfo != null && docInfo.jobId == jobID) {
                return docInfo.status;
            }
        }
        return DocumentInfo.UNKNOWN_STATUS;
    }

    /**
     * Return the column index for a given column name.
     * 
     * @param name
     *            column name to lookup
     * @return the column index of the column.
     */
    protected static int getColIndex(String name) {
        // Returns the view index of the first column whose header equals name, ignoring case, or
        // -1 when that column is hidden or absent. The result is a table index, not a model index.
        synchronized (documentTable) {
            int size = documentTable.getColumnCount();
            for (int i = 0; i < size; i++) {
                if (documentTable.getColumnName(i).equalsIgnoreCase(name)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Is the current operation permitted?
     * 
     * @return whether the operation is permitted.
     */
    final boolean isOperationPermitted() {
        // The serial number is fetched and verified on every call; nothing is cached here.
        String serialNumber = com.sollavik.focus.common.ServerSettings.getSoftwareSerialNumber();
        return com.sollavik.serialnumber.SerialNumber.verify(serialNumber);
    }

    /**
     * Display no permission message.
     */
    final void displayNotPermittedMessage() {
        JOptionPane.showMessageDialog(this, getUIStrings().getText("OperationNotPermitted"), QueueMonitor
                .getUIStrings().getText("QueueMonitorTitle"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Remove ActionListeners.
     */
    final void removeActionListeners() {
        // listening is false while the listeners are detached. processConfigChange checks it to
        // avoid starting a mode switch during that time.
        this.listening = false;

        this.printModeComboBox.removeActionListener(this.comboBoxListener);
        this.automaticMenuItem.removeActionListener(this.automaticListener);
        this.manualMenuItem.removeActionListener(this.manualListener);
    }

    /**
     * Add ActionListeners.
     */
    final void addActionListeners() {
        // Swing keeps duplicate listener registrations, so each call must follow a matching
        // removeActionListeners. Otherwise every listener would fire twice.
        this.listening = true;
        this.printModeComboBox.addActionListener(this.comboBoxListener);
        this.automaticMenuItem.addActionListener(this.automaticListener);
        this.manualMenuItem.addActionListener(this.manualListener);
    }

    /**
     * Read config settings.
     */
    private void loadConfig() {
        // A missing key shows ConfigReadErr, clears isRunning and disposes the window. Any other
        // failure is only logged. In both cases, values read before the failure are kept and the
        // rest keep their defaults.
        try {
            if (this.config == null) {
                this.config = Config.getService();
            }
            this.printingType = this.config.getString(ConfigSettings.printingType);
            this.printingMode = this.config.getString(ConfigSettings.printingMode);
            this.bufferInterval = this.config.getInt(ConfigSettings.eventUpdateInterval);

            this.enableCheckNowButton = this.config.getBoolean(ConfigSettings.enableCheckNowButton);
            this.enablePauseButton = this.config.getBoolean(ConfigSettings.enablePauseButton);
            this.enableHelpButton = this.config.getBoolean(ConfigSettings.enableHelpButton);
            this.enablePrintingTypeControls = this.config.getBoolean(ConfigSettings.enablePrintingTypeControls);
            this.manualPrintingTypePermitted = this.config.getBoolean(ConfigSettings.manualPrintingTypePermitted);

            // The help page name is appended to AppContext's help URL with no separator added.
            this.helpURL = com.sollavik.focus.common.AppContext.getInstance().getHelpUrl() + "processing_manually.htm";
        } catch (ConfigKeyException keyException) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    AppContext.getFormattedString("ConfigReadErr"),
                    QueueMonitor.getUIStrings().getText("QueueMonitorTitle"), javax.swing.JOptionPane.ERROR_MESSAGE);
            Logger.log(Level.FINER, keyException.getMessage(), keyException);
            this.isRunning = false;
            this.dispose();
        } catch (Throwable t) {
            Logger.log(Level.FINE,
                    "While attempting to load config, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        }
    }

    /**
     * Reload the configuration settings.
     */
    private void reloadConfig() {
        // Re-reads only printingType, with the same error handling as loadConfig.
        try {
            if (this.config == null) {
                this.config = Config.getService();
            }
            this.printingType = this.config.getString(ConfigSettings.printingType);
        } catch (ConfigKeyException keyException) {
            javax.swing.JOptionPane.showMessageDialog(this, AppContext.getFormattedString("ConfigReadErr"),
                    QueueMonitor.getUIStrings().getText("QueueMonitorTitle"), javax.swing.JOptionPane.ERROR_MESSAGE);
            Logger.log(Level.FINER, keyException.getMessage(), keyException);
            this.isRunning = false;
            this.dispose();
        } catch (Throwable t) {
            Logger.log(Level.FINE,
                    "While attempting to reload config, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        }
    }

    /**
     * Receive event from Print Event Server.
     * 
     * @param evt
     *            inbound print event
     */
    @Override
    public void eventFired(com.sollavik.focus.director.event.PrintEvent evt) {
        // When this is called remotely it runs on an RMI thread, so it only hands the event to the
        // PrintEventBuffer and returns.
        this.printEventHandler.enqueue(evt);
    }

    /**
     * Receive event from Print Event Server.
     * 
     * @param evt
     *            inbound print event
     */
    final void handlePrintEvent(com.sollavik.focus.director.event.PrintEvent evt) {
        // Each event becomes a PrintEventHandler task on the Swing event thread.
        UIUtilities.runOnEventThread(new com.sollavik.focus.director.queuemonitor.PrintEventHandler(this, evt));
    }

    /**
     * Handles a Config change.
     */
    final void processConfigChange() {
        Logger.log(Level.FINEST, "This is QueueMonitor.processConfigChange()");

        // printingType is reloaded and, unless a mode switch currently has the listeners detached,
        // the mode is reapplied without the permission check.
        reloadConfig();
        if (this.listening) {
            switchMode(this.printingType.equalsIgnoreCase("Automatic"), false);
        }

        // Update all the destinations' PRINTER_NAME column names
        try {
            Logger.log(Level.FINEST,
                    "QueueMonitor.processConfigChange() is about to construct the printerNameMap...");
            Map<String, String> printerNameMap = new HashMap<String, String>();

            // find the number of printers in the config file
            int numPrinters = Config.getService().getInt(ConfigSettings.numOfPrinters);

            // Builds a map from printer identifier to configured name. The key is the printer
            // number when Destination accepts it as one, otherwise the URL with one leading slash
            // removed; for example /lp1 becomes lp1. A missing number stays null for
            // isPrinterNumber to judge. An empty URL makes charAt throw, which the outer catch
            // logs, and the rest of the update is skipped.
            for (int i = 0; i < numPrinters; i++) {
                String name = Config.getService().getStringOrDefault(ConfigSettings.printerName, i);
                String url = this.config.getStringOrDefault(ConfigSettings.printerUrl, i);
                if (url.charAt(0) == '/') {
                    url = url.substring(1);
                }
                String printerNumber = null;
                try {
                    printerNumber = this.config.getStringOrDefault(ConfigSettings.printerNumber, i);
                } catch (com.sollavik.focus.exceptions.ConfigKeyException cke) {
                    // printer number is optional
                }
                if (com.sollavik.focus.common.destination.Destination.isPrinterNumber(printerNumber)) {
                    printerNameMap.put(printerNumber, name);
                } else {
                    printerNameMap.put(url, name);
                }
            }
            Logger.log(Level.FINEST,
                    "... printerNameMap has been constructed; size: " + printerNameMap.size());
            // The job rows are changed under the model lock, and only when the Printer/Fax Dir
            // column is shown with a positive width.
            synchronized (this.dataModelSynchronizationObject) {
                int columnIndex = -1;
                int colWidth = -1;

                int colCount = documentTable.getColumnCount();
                // determine the Printer Name column's index within the JTable
                for (int i = 0; i < colCount; i++) {
                    // The column is found by mapping each header back to its English key, so this
                    // works in any UI language.
                    if (lookupColumnNameKey(documentTable.getColumnName(i)).equals(QueueMonitor.PRINTER_NAME)) {
                        columnIndex = i;
                        colWidth = documentTable.getColumnModel().getColumn(i).getWidth();
                        break;
                    }
                }
                Logger.log(Level.FINEST,
                        "QueueMonitor.processConfigChange() has found the PRINTER_NAME column index: " + columnIndex + " and width: "
                                + colWidth);

                if (columnIndex >= 0 && colWidth > 0) {
                    DocumentInfo docInfo;
                    Destination dest;
                    String url;
                    String name;
                    int numRows = getDataModel().jobList.size();

                    // For each printer destination, the identifier is looked up in the map. When
                    // the mapped name differs, both the destination's device and the table cell
                    // are updated. An identifier with no entry gives a null name, and dest.device
                    // must be non-null for the comparison.
                    for (int i = 0; i < numRows; i++) {
                        docInfo = getDataModel().jobList.get(i);
                        dest = docInfo.getDestination();
                        if (dest != null && dest instanceof com.sollavik.focus.common.destination.Printer) {
                            url = dest.getPrinterIdentifier();
                            name = printerNameMap.get(url);
                            if (!dest.device.equals(name)) {
                                docInfo.getDestination().device = name;
                                getDataModel().setValueAt(name, i, columnIndex);
                            }
                        }
                    }
                }
                Logger.log(Level.FINER,
                        "QueueMonitor.processConfigChange() has applied the updated PRINTER_NAME value(s); job count: "
                                + getDataModel().jobList.size());
            }
        } catch (Throwable t) {
            Logger.log(Level.FINE,
                    "While attempting to process config change, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        }
        Logger.log(Level.FINEST, "... QueueMonitor.processConfigChange() is exiting.");
    }

    /**
     * Hand every buffered event to the event handler.
     */
    private void processBufferedEvents() {

        // Drains the processing queue, scheduling each event on the event thread in order. An
        // event that fails is logged, and the loop moves on to the next one.
        while (!this.processingEventBuffer.isEmpty()) {
            try {
                handlePrintEvent(this.processingEventBuffer.take());
            } catch (Throwable t) {
                Logger.log(Level.FINE,
                        "While attempting to process buffered events, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
            }
        }
    }

    /**
     * Event in response.
     * 
     * @param e
     *            response action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Both timers call this on the event thread. For the event timer, when either queue holds
        // events, the incoming queue is swapped for a new one under its lock, the old one is
        // drained into the processing queue, and each event is dispatched. The table is refreshed
        // on every tick, even when nothing was queued. Both timers then refresh the job count.
        if (e.getSource() == this.eventBufferTimer) {
            if (!this.incomingEventBuffer.isEmpty() || !this.processingEventBuffer.isEmpty()) {
                com.sollavik.focus.director.event.PrintEventQueue tempBuffer = null;
                synchronized (this.incomingEventBuffer) {
                    tempBuffer = this.incomingEventBuffer;
                    this.incomingEventBuffer = new com.sollavik.focus.director.event.PrintEventQueue();
                }
                this.processingEventBuffer.drainFrom(tempBuffer);
                processBufferedEvents();
            }

            updateJobTable();
        } else if (e.getSource() == this.repaintTimer) {

        }

        updateJobCountDisplay();
    }

    /**
     * Is the queue monitor running.
     * 
     * @return whether the queue monitor is running
     */
    public boolean isRunning() {
        // True only once the constructor has registered and built the GUI. It is cleared by close
        // and by config failures.
        return this.isRunning;
    }

    /**
     * Reset the connection.
     */
    public void resetConnection() {
        // Needs a monitor whose constructor registered, since eventBufferTimer is used directly.
        // It waits up to 15 seconds (30 checks, 500 ms apart) for the core service, then tries
        // registerQueueMonitor up to 60 times with 500 ms pauses, and each of those calls can
        // itself try up to 100 ports. If none succeeds the monitor is closed; otherwise the timer
        // restarts. The model is then dropped, so getDataModel builds a new one.
        this.eventBufferTimer.stop();

        // wait a bit for things to (hopefully) get going
        for (int i = 0; i < 30 && !ServiceControl.isCoreRunning(); i++) {
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }

        boolean registered = false;
        for (int i = 0; !registered && i < 60; i++) {
            if (registerQueueMonitor()) {
                registered = true;
            } else {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
            }
        }

        if (!registered) {
            close();
        } else {
            this.eventBufferTimer.start();
        }

        // rebuild the "look" of the queue monitor
        this.dataModel = null;
        updateJobTable();
    }

    /**
     * Update the display with the job count.
     */
    final void updateJobCountDisplay() {
        // JobCountUpdater updates the label on the Swing event thread.
        UIUtilities.runOnEventThread(new JobCountUpdater(this));
    }

    /**
     * Main method for starting the Queue Monitor.
     * 
     * @param args
     *            java arguments
     */
    public static void main(String[] args) {
        // The constructor does all the work, including showing the window and starting the timers.
        QueueMonitor queueMonitorRef = new QueueMonitor();
    }

    /**
     * Uses the same name for the disk file and the bundled resource, and limits the icon to 16
     * pixels on a side.
     */
    private ImageIcon getImageIcon(String resourceName) {
        return getImageIcon(resourceName, resourceName, 16);
    }

    /**
     * Prefers a file of that name in the application data directory. It falls back to the class
     * resource when the file is missing, unreadable or not a decodable image. An image whose width
     * or height exceeds maxWidthOrHeight is scaled to fit that square; for example, a 128 by 64
     * image with a limit of 64 goes to scaleIcon with 64 by 64.
     */
    private ImageIcon getImageIcon(String diskFilename, String resourceName, int maxWidthOrHeight) {
        ImageIcon result = null;
        String myDataDir = com.sollavik.focus.common.AppContext.getDataDirectory();

        InputStream stream = null;

        try {
            if (diskFilename != null) {
                // The file is read through a 32 KB buffer. A missing file throws here and leaves
                // stream null.
                stream = new BufferedInputStream(new FileInputStream(new File(myDataDir, diskFilename)), 32768);
            }
        } catch (Exception e) {
            // nothing bad happened. Just fall back to using default resource
        }

        if (stream != null) {
            try {
                result = new ImageIcon(HttpClientUtil.readFully(stream));
            } catch (Exception e) {
                // There really was not a valid file. Fall back to using default resource
                result = null;
            }

            if (result == null) {
                Logger.log(Level.FINE, "File exists but an image could not be constructed from it; file name: " + diskFilename);
            } else if (isValidSize(result)) {
                Logger.log(Level.FINE, "QueueMonitor - ImageIcon created from disk file; height: " + result.getIconHeight() + ", width: "
                        + result.getIconWidth());
            } else {
                Logger.log(Level.FINE, "File exists but data does not appear to be a valid image; file name: " + diskFilename);
            }
        }

        // An icon whose width or height is -1 did not decode, so it is treated as if there were no
        // file.
        if (result == null || !isValidSize(result)) {
            try {
                // getResource resolves resourceName relative to this class's package. A missing
                // resource throws here and leaves stream unchanged.
                stream = this.getClass().getResource(resourceName).openStream();
            } catch (Exception e) {
                // no resource stream; the image creation below fails and is reported
            }

            // Now, use the resource to get the image:
            try {
                result = new ImageIcon(HttpClientUtil.readFully(stream));
            } catch (Exception e) {
            }

            if (isValidSize(result)) {
                Logger.log(Level.FINER, "Using default image.");
            } else {
                Logger.log(Level.FINER, "Unable to create image!");
            }
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable t) {

            }
        }

        if (result != null && (result.getIconWidth() > maxWidthOrHeight || result.getIconHeight() > maxWidthOrHeight)) {
            result = UIUtilities.scaleIcon(result, maxWidthOrHeight, maxWidthOrHeight);
        }

        return result;
    }

    protected boolean isValidSize(ImageIcon icon) {
        // ImageIcon reports -1 for width and height when its image failed to load.
        return icon.getIconHeight() != -1 && icon.getIconWidth() != -1;
    }

    private void initializePropertyChangeListeners() {
        // These desktop property names refer to frame caption and sizing-border metrics. A change
        // to any of them notifies StructureChangeListener, which was given this monitor.
        Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionHeight", this.propertyListener);
        Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionButtonHeight", this.propertyListener);
        Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionButtonWidth", this.propertyListener);
        Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.sizingBorderWidth", this.propertyListener);
    }
}
