package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.ImprintTransaction;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.ServiceControlPanel;
import com.sollavik.focus.common.ui.StartupGuiTask;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.Observer2;
import com.sollavik.focus.common.util.SSLUtil;
import com.sollavik.focus.director.CollectorConnection;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.queuemonitor.QueueMonitor;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.DirectorSettingsDialog;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;
import com.sollavik.serialnumber.SerialNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DirectorServiceControl extends ServiceControlPanel implements Observer2, ActionListener {

	static final long serialVersionUID = 1;
	private static LocalizedStrings uistrings = null;

	private static final String TITLE_IMAGE_FILE_NAME = "title";
	private static final String DIRECTOR_UP = "director_up";
	private static final String DIRECTOR_DOWN = "director_down";

	static DirectorServiceControl uniqueInstance; // singleton

	/**
	 * The serial number of the installed Director. <br>
	 * A new serial number is set each time the serialNumberLabel is updated.
	 */
	private String serialNumber;

	boolean startRadioSelected;
	private long configTime = 0;
	long clickTime;
	String helpURL;

	private boolean bCommunicationUp = false; // communication to/from Listener

	JButton settingsButton;
	JButton monitorButton;

	JPanel infoLabel;
	JLabel versionLabel;
	JLabel versionField;
	JLabel upgradeField;
	JLabel serialNumberLabel;
	JLabel serialNumberField;

	JTextArea copyrightLabel;

	private Font normalFont;
	private Font boldFont;

	// Subordinate GUI windows
	QueueMonitor queueMonitor = null;
	DirectorSettingsDialog settingsDialog = null;

	boolean requirePassword = false;

	boolean startClick = false, stopClick = false, settingsClick = false;
	
	private boolean settingsHasRun = false;

	private Thread communicationCheckerThread = null;
	/**
	 * Volatile so that a write from another thread is seen by actionPerformed without locking.
	 */
	volatile boolean communicationOK = false;

	SettingsHolder pendingEditsChecker = null;

	protected DirectorServiceControl() throws ConfigKeyException, IOException {
		// Load configuration; with many printers this is done behind a progress dialog
		int numPrinters = 0;
		try {
			// Any failure leaves numPrinters at 0, which selects the inline load.
			numPrinters = Config.getService().getInt(ConfigSettings.numOfPrinters);
		} catch (Throwable t) {

		}

		DirectorSettings settings = new DirectorSettings();
		// Above 100 printers, loading runs on the dispatcher behind a progress dialog; at 100 or
		// fewer it runs inline. If the printer count cannot be read, numPrinters stays 0 and the
		// inline path is taken.
		if (numPrinters > 100) {

			ImageIcon infoIcon = getImageIcon(DIRECTOR_DOWN + ".img", DIRECTOR_DOWN + ".png");
			// A throwaway frame owns the progress dialog, since this panel is not built yet. It
			// only carries the down icon.
			JFrame mf = new JFrame();
			if (infoIcon != null) {
				mf.setIconImage(infoIcon.getImage());

			}

			InProgressDialog dialog = new InProgressDialog(mf,
					"Loading initial settings (" + numPrinters + " printers); please wait...", false, true);
			InitialSettingsTask task = new InitialSettingsTask(dialog, settings);
			AsynchronousDispatcher.getInstance().dispatch(task);
			dialog.setVisible(true);
			try {
				// Waits at most the absolute value of the task's timeout, so a negative timeout
				// still gives a positive bound. An interrupt only ends the wait, and construction
				// carries on either way.
				task.join(Math.abs(task.getTimeout()));

			} catch (InterruptedException e) {
			}

		} else {
			settings.load();
		}

		pendingEditsChecker = new SettingsHolder(settings, true);

		// Start checking Listener communications
		startCommunicationCheckerThread();

		// Set this class to "observe" any changes to ConfigSettings
		Config.getService().addObserver(this);

	}

	public SettingsHolder getPendingEditsChecker() {
		return pendingEditsChecker;
	}

	public static LocalizedStrings getUIStrings() {
		// Loaded lazily. A failure leaves uistrings null, and loading is tried again on the next
		// call.
		if (uistrings == null) {
			try {
				uistrings = new LocalizedStrings("DirectorServiceControl", AppContext.getLocale());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uistrings;
	}

	/**
	 * Starts the subsystems needed by the GUI.
	 */
	static void initializeSubsystems() {
		// Start searching for printers
		ZeroConfManager.startListenerAsync();
	}

	/**
	 * A singleton method to return the instance of the control panel.
	 * 
	 * @return the instance of the control panel, with "visible" set to false
	 */
	public synchronized static DirectorServiceControl getInstance() {

		try {
			// loadConfig runs before initGUI because initGUI builds the info label from version.
			// pack runs before centering so the window size is known. Off the event thread,
			// invokeAndWait makes centering and showing complete before this returns. On the event
			// thread it would throw, so the tasks run directly instead.
			if (uniqueInstance == null) {
				uniqueInstance = new DirectorServiceControl();
				uniqueInstance.setVisible(false);
				uniqueInstance.loadConfig();
				uniqueInstance.initGUI();
				uniqueInstance.pack();
				Runnable c = new CenterWindowTask();

				Runnable s = new MainWindowShowTask();
				if (SwingUtilities.isEventDispatchThread()) {

					c.run();
					s.run();
				} else {
					SwingUtilities.invokeAndWait(c);
					SwingUtilities.invokeAndWait(s);
				}
			} else {
				uniqueInstance.pack();
			}
		} catch (Throwable t) {
			// Any failure while building ends the application through handleThrowable.
			// uniqueInstance may then be null or only partly built.
			handleThrowable(t);
		}
		return uniqueInstance;
	}

	public void settingsDialogHasClosed() {
		this.settingsDialog = null;

		setVisible(true);
		setFocusable(true);
	}

	public void queueMonitorHasClosed() {
		queueMonitor = null;
	}

	public boolean isQueueMonitorRunning() {
		return this.queueMonitor != null;
	}

	public void restartQueueMonitor() {
		if (!requirePassword) {
			startMonitor();
			// Without a password, startMonitor always leaves queueMonitor non-null, so toBack
			// cannot meet null. With a password nothing is restarted, since startMonitor would
			// prompt.
			queueMonitor.toBack();
		}
	}

	/**
	 * A status of 0 is treated as not running. The user is told, and the JVM exits with status 0
	 * once the message is dismissed.
	 */
	static void checkCollectorStatus(Component parent) {
		if (enforceServiceRunning &&
				JNIWindowsNT.getServiceStatus("Print Delivery Station") == 0) {
			JOptionPane.showMessageDialog(parent, getUIStrings().getText("ServiceIsNotRunning"),
					AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * Reads the version, the help page URL and whether a password is required.
	 */
	@Override
	protected void loadConfig() {
		try {
			// Get version number and help URL
			version = AppContext.getInstance().getFullVersion();
			helpURL = AppContext.getInstance().getHelpUrl() + "starting_and_stopping_director.htm";
			requirePassword = Config.getService().getBoolean(ConfigSettings.requireGuiPassword);
		} catch (ConfigKeyException ex) {
			// shut down Director
			AppContext.shutdown(false);
		} catch (Throwable t) {
			handleThrowable(t);
		}

		// Reset timer
		configTime = System.currentTimeMillis();
	}

	protected void reloadConfig() {
		Logger.log(Level.FINEST, "This is DirectorServiceControl.reloadConfig()");
		try {
			// Get version number
			version = AppContext.getInstance().getFullVersion();

			requirePassword = Config.getService().getBoolean(ConfigSettings.requireGuiPassword);
			updateRadioButtons();

			// Verify the software serial number. If not a valid serial number, stop
			// Listener communications
			try {
				if (SerialNumber.verify(ServerSettings.getSoftwareSerialNumber())) {
					checkCollectorStatus(this);

				} else {
					// communication with Listener to stop all CCs
					if (CollectorConnection.getInstance().isCollectorRunning()) {
						Logger.log(Level.CONFIG, "The Serial Number is invalid; stopping Listener communications.");
						CollectorConnection.getInstance().stopCollector();
					}
				}
			} catch (Throwable t) {
				// Ignored
			}

			String printingType = Config.getService().getString(ConfigSettings.printingType);
			pendingEditsChecker.setPrintingType(printingType);
			// The holder, its current copy and its pending copy all get the same printing type, so
			// the two copies stay equal for this field.
			pendingEditsChecker.current.printingType = printingType;
			pendingEditsChecker.pending.printingType = printingType;

		} catch (ConfigKeyException ex) {
			// Log the error and shut down Director
			Logger.log(Level.FINER, ex.getMessage(), ex);
			AppContext.shutdown(false);
		} catch (Throwable t) {
			handleThrowable(t);
		}

		// Reset timer
		configTime = System.currentTimeMillis();
		Logger.log(Level.FINEST, "DirectorServiceControl.reloadConfig() is exiting.");
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			// Track changes in the Listener communication state
			if (communicationOK) {
				if (!bCommunicationUp) {
					Logger.log(Level.INFO, "Listener communications OK!");
				}
				bCommunicationUp = true;
			} else {
				if (bCommunicationUp) {
					Logger.log(Level.INFO, "Listener communications not OK!");
				}
				bCommunicationUp = false;
			}

		} catch (Throwable t) {
			DirectorServiceControl.handleThrowable(t);
		}
		if (bCommunicationUp) {
			animPanel.startAnimation();
			// Icons are compared by identity, so the frame icon is replaced only when the state
			// changes.
			if (upIcon != null && getIconImage() != upIcon.getImage()) {
				setIconImage(upIcon.getImage());
			}
		} else {
			animPanel.stopAnimation();
			if (downIcon != null && getIconImage() != downIcon.getImage()) {
				setIconImage(downIcon.getImage());
			}
		}

		// Poll for an updated configuration every 15 seconds
		long currentTime = System.currentTimeMillis();
		// Reloads once more than 15,000 ms have passed since the last load. For example,
		// configTime 1,000 and now 16,001 gives 15,001 and triggers a reload. Every load resets
		// configTime, including one started by an observed change, which pushes the next poll
		// back.
		if (currentTime - configTime > 15000) {
			reloadConfig();
		}

		// Update version and serial number fields
		updateInfoLabel();
	}

	/** Starts the daemon thread that checks Listener communications. */
	private void startCommunicationCheckerThread() {
		if (communicationCheckerThread == null) {
			communicationCheckerThread = new CommunicationPollThread(this);
			communicationCheckerThread.setName("CommunicationCheckThread");
			communicationCheckerThread.setDaemon(true);
			communicationCheckerThread.start();
		}
	}

	@Override
	public void update(Observable2 observable, Object arg) {

		ConfigSettings changes = null;
		if (observable instanceof ConfigSettings) {
			changes = (ConfigSettings) observable;
		} else if (arg instanceof ConfigSettings) {
			changes = (ConfigSettings) arg;
		}

		if (changes == null) {
			return;
		}

		reloadConfig();

	}

	/**
	 * Updates the GUI's label with version and serial number information.
	 * 
	 * @return the panel holding the version and serial number fields
	 */
	private JPanel updateInfoLabel() {

		// The panel is built on the first call only, and later calls just refresh it. initGUI
		// makes the first call after the fonts exist.
		if (infoLabel == null) {

			FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
			fl.setVgap(0);
			JPanel versionPanel = new JPanel(fl);
			versionLabel = new JLabel(getUIStrings().getText("VersionLabel") + ":");
			versionLabel.setFont(normalFont);
			versionField = new JLabel();
			versionField.setFont(boldFont);
			upgradeField = new JLabel();
			upgradeField.setFont(UIUtilities.getUnderlinedFont(normalFont));
			upgradeField.setForeground(Color.BLUE);

			// The upgrade field shows a link text when a new version is available

			versionPanel.add(versionLabel);
			versionPanel.add(versionField);
			versionPanel.add(upgradeField);

			FlowLayout flSerial = new FlowLayout(FlowLayout.LEFT);
			flSerial.setVgap(0);
			JPanel serialNumberPanel = new JPanel(flSerial);
			serialNumberLabel = new JLabel(getUIStrings().getText("SerialNumberLabel") + ":");
			serialNumberLabel.setFont(normalFont);
			serialNumberField = new JLabel();
			serialNumberField.setFont(boldFont);
			serialNumberPanel.add(serialNumberLabel);
			serialNumberPanel.add(serialNumberField);

			infoLabel = new JPanel();
			infoLabel.setLayout(new BoxLayout(infoLabel, BoxLayout.Y_AXIS));
			infoLabel.add(versionPanel);
			infoLabel.add(serialNumberPanel);
		}

		// Refresh the fields
		if (version == null) {
			version = "Unknown";
		}
		// Text is set only when it differs, to avoid needless relayout on each call.
		if (!versionField.getText().equals(version)) {
			versionField.setText(version);
		}

		String upgradeText = "";

		if (AppContext.getInstance().isUpgradeAvailable()) {
			upgradeText = getUIStrings().getText("UpgradeAvailable");
		}

		if (!upgradeField.getText().equals(upgradeText)) {
			upgradeField.setText(upgradeText);
			// A click listener is attached only when the upgrade text becomes non-empty.
			if (!upgradeText.equals("")) {
				upgradeField.addMouseListener(new UpgradeClickListener(this));
			}
		}

		String assignedSerialNumber = ServerSettings.getSoftwareSerialNumber();

		// display "Invalid" if invalid Serial Number
		if (serialNumber == null || !serialNumber.equals(assignedSerialNumber)) {
			serialNumber = assignedSerialNumber;
			if (!SerialNumber.verify(serialNumber)) {
				serialNumber = getUIStrings().getText("InvalidSerialNumber");
			}
			serialNumberField.setText(serialNumber);
		}

		return infoLabel;

	}

	/**
	 * This method is called by clicking the <b>Stop</b> button. It stops
	 * communication with the Listener and switches the animation to the
	 * "nonrunning" state.
	 */
	final boolean stopCollector() {

		// The modal prompt returns 0 in buttonPressed to go ahead; any other value aborts without
		// changing anything.
		if (requirePassword) {
			PasswordPromptDialog promptDlg = new PasswordPromptDialog(getInstance());
			// The password prompt dialog is modal and so will return when completed
			if (promptDlg.buttonPressed != 0) {
				return false;
			}
		}

		// change main panel to waiting cursor -- hourglass
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The GUI timer stays stopped until the stop sequence has finished, and is started again
		// before the confirmation message. paintImmediately makes the stopped animation visible
		// before the blocking calls that follow.
		updateGUITimer.stop();
		animPanel.stopAnimation();
		// Repaint immediately to make sure the change is seen
		animPanel.paintImmediately(animPanel.getBounds());
		// Notify the collector
		try {
			// Failures while stopping the collector are ignored, and the stop is still reported as
			// done.
			CollectorConnection.getInstance().stopCollector();
		} catch (Throwable t) {
		}

		// When a restart is needed, a self-closing progress dialog runs the restart task and the
		// queue monitor's connection is reset. Otherwise there is a one-second pause.
		if (directorRestartRequired()) {
			InProgressDialog ipd = new InProgressDialog(this, getUIStrings().getText("StoppingDirector"));
			RestartServiceTask task = new RestartServiceTask(ipd);
			AsynchronousDispatcher.getInstance().dispatch(task);
			// InProgressDialog will show and be self-destructing
			ipd.setVisible(true);
			if (queueMonitor != null && queueMonitor.isRunning()) {
				// Reset the queue monitor's connection
				queueMonitor.resetConnection();
			}
			invalidate();
			repaint();
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		updateGUITimer.start();
		// set cursor back to original
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		JOptionPane.showMessageDialog(this, getUIStrings().getText("DirectorStopped"),
				getUIStrings().getText("WarningTitle"), JOptionPane.INFORMATION_MESSAGE);

		Logger.log(Level.CONFIG, "Local and Remote Listener communication stopped.");
		bCommunicationUp = false;
		return true;
	}

	/**
	 * This method is called by clicking the <b>Start</b> button. It checks the
	 * software's validity, performs an Imprint transaction when needed and starts
	 * communication with the Listener.
	 */
	final boolean startCollector() {

		if (requirePassword) {
			PasswordPromptDialog promptDlg = new PasswordPromptDialog(getInstance());
			// The password prompt dialog is modal and so will return when completed
			if (promptDlg.buttonPressed != 0) {
				return false;
			}
		}

		// Checks run in this order: password, expiry, serial number, then Imprint. Each failure
		// returns false before the cursor changes or the collector is contacted. Expiry and serial
		// failures clear bCommunicationUp; an Imprint failure does not.
		if (AppContext.getInstance().isOlderThanMinimum()) {
			// tell user that the software has expired
			JOptionPane.showMessageDialog(this, getUIStrings().getText("SoftwareIsExpiredWarning"),
					getUIStrings().getText("WarningTitle"), JOptionPane.INFORMATION_MESSAGE);
			Logger.log(Level.SEVERE,
					"This software has expired; a newer version may be available at www.vendor.example.");
			bCommunicationUp = false;
			return false;

		}

		// Do last-minute verification of the Director Serial Number
		if (!SerialNumber.verify(ServerSettings.getSoftwareSerialNumber())) {
			JOptionPane.showMessageDialog(this, getUIStrings().getText("CouldNotStartCollector"),
					getUIStrings().getText("WarningTitle"), JOptionPane.INFORMATION_MESSAGE);
			Logger.log(Level.CONFIG,
					"Communication with Listener could not start because Director does not have a valid serial number.");
			bCommunicationUp = false;
			return false;

		}

		// Perform an Imprint transaction when one is required
		if (ImprintTransaction.getCallerMethodName()) {
			ImprintTransaction it = new ImprintTransaction();

			try {
				Logger.log(Level.FINER, "Starting Imprint transaction...");

				it.doTransaction2();

				Logger.log(Level.FINER, "... Imprint transaction completed successfully.");
			} catch (PTSException e) {
				Logger.log(Level.SEVERE, AppContext.getFormattedString("EventLogImprintErr"));
				Logger.log(Level.FINER, e.getMessage(), e);
				JOptionPane.showMessageDialog(this, getUIStrings().getText("NoImprintWarning"),
						getUIStrings().getText("WarningTitle"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// change main panel to waiting cursor -- hourglass
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		boolean bCommunicationOK = false;

		// communication with Listener to start/initialize all CCs
		try {
			// An exception here counts as a failed start. On failure, stopCollector is called to
			// undo any partial start before the user is told.
			bCommunicationOK = CollectorConnection.getInstance().startCollector();
		} catch (Throwable t) {
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (bCommunicationOK) {
			// On success bCommunicationUp is left for actionPerformed to set from communicationOK.
			return true;
		} else {
			try {
				CollectorConnection.getInstance().stopCollector();
			} catch (Throwable t) {
			}

			JOptionPane.showMessageDialog(this, getUIStrings().getText("CouldNotStartService"),
					getUIStrings().getText("WarningTitle"), JOptionPane.INFORMATION_MESSAGE);
			Logger.log(Level.WARNING, "Could not start communication with Listener.");
			bCommunicationUp = false;
			return false;
		}
	}

	/** Creates the Start and Stop radio buttons. */
	private void initRadioButtons() {
		// Create the Start and Stop buttons
		startRadio = new JRadioButton(getUIStrings().getText("StartButtonLabel"));
		stopRadio = new JRadioButton(getUIStrings().getText("StopButtonLabel"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(startRadio);
		bg.add(stopRadio);

		updateRadioButtons();
		// add the event handler for the radio buttons
		startRadio.addActionListener(new StartClickListener(this));
		stopRadio.addActionListener(new StopClickListener(this));
	}

	/**
	 * reloadConfig can reach this through the observer registered in the constructor, before
	 * initGUI has created the radio buttons. That is why both buttons are null-checked. If the
	 * config read fails, runService stays false and handleThrowable ends the application.
	 */
	private void updateRadioButtons() {
		boolean runService = false;
		try {
			runService = Config.getService().getBoolean(ConfigSettings.runService);
		} catch (Throwable t) {
			// log the error and shutdown Director
			handleThrowable(t);
		}
		if (runService) {
			if (startRadio != null) {
				startRadio.setSelected(true);
			}
			startRadioSelected = true;
		} else {
			if (stopRadio != null) {
				stopRadio.setSelected(true);
			}
			startRadioSelected = false;
		}
	}

	/**
	 * Builds the GUI by adding the logo, animation, information panel, radio
	 * buttons and buttons.
	 */
	@Override
	protected void initGUI() {

		// Disable frame for now
		setVisible(false);
		// Add a little dialog that shows we are loading
		InProgressDialog dialog = new InProgressDialog(this, getUIStrings().getText("StartingMessage"));
		StartupGuiTask task = new StartupGuiTask(dialog);
		AsynchronousDispatcher.getInstance().dispatch(task);
		// InProgressDialog will show and be self-destructing
		dialog.setVisible(true);

		upIcon = getScaledImageIcon(getImageIcon(DIRECTOR_UP + ".img", DIRECTOR_UP + ".png"), 64, 64);
		downIcon = getScaledImageIcon(getImageIcon(DIRECTOR_DOWN + ".img", DIRECTOR_DOWN + ".png"), 64, 64);

		normalFont = new Font("tahoma", Font.PLAIN, 10);
		boldFont = new Font("tahoma", Font.BOLD, 10);

		Object leadComponent = null;

		// Setup image header
		ImageIcon logoIcon = getScaledAnimatedGIF(getImageIconInputStream(TITLE_IMAGE_FILE_NAME + ".img", TITLE_IMAGE_FILE_NAME + ".png"), -291,  -65);
		// Falls back to the plain title icon when the scaled animated image comes back null.
		if (logoIcon == null) {
			logoIcon = getImageIcon(TITLE_IMAGE_FILE_NAME + ".img", TITLE_IMAGE_FILE_NAME + ".png");
		}
		JLabel titleLabel = new JLabel(logoIcon);
		titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel logoPanel = new JPanel();
		logoPanel.setAlignmentX(0.5f);
		logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.X_AXIS));
		logoPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		logoPanel.setBackground(Color.WHITE);
		logoPanel.add(Box.createHorizontalGlue());
		logoPanel.add(titleLabel);
		logoPanel.add(Box.createHorizontalGlue());

		initAnimPanel();
		animPanel.setAlignmentX(0.5f);
		JPanel animationPanel = new JPanel();
		animationPanel.setAlignmentX(0.5f);
		animationPanel.setLayout(new BoxLayout(animationPanel, BoxLayout.X_AXIS));
		animationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		animationPanel.setBackground(Color.WHITE);
		animationPanel.add(Box.createHorizontalGlue());
		animationPanel.add(animPanel);
		animationPanel.add(Box.createHorizontalGlue());

		// Add logo and animation to a panel together
		JPanel headerPanel = new JPanel();
		headerPanel.setAlignmentX(0.5f);
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
		headerPanel.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
						BorderFactory.createLineBorder(Color.darkGray)));
		headerPanel.add(logoPanel);
		headerPanel.add(animationPanel);

		// MIDDLE PANEL (INFO PANE AND BUTTONS)
		JPanel middlePanel = new JPanel(new BorderLayout());

		// Let an internal method create the version label
		infoLabel = updateInfoLabel();

		copyrightLabel = new JTextArea(5, 25);
		copyrightLabel.setLineWrap(true);
		copyrightLabel.setWrapStyleWord(true);
		// Copy the label background into a new Color instance
		Color bc = UIManager.getColor("Label.background");
		Color c = new Color(bc.getRed(), bc.getGreen(), bc.getBlue());
		copyrightLabel.setBackground(c);
		copyrightLabel.setEditable(false);
		copyrightLabel.setHighlighter(null);
		copyrightLabel.setSelectionColor(Color.black);
		copyrightLabel.setSelectedTextColor(Color.black);
		copyrightLabel.setText(AppContext.getString("CopyrightStatement"));
		copyrightLabel.setFont(normalFont);
		copyrightLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		copyrightLabel.setRequestFocusEnabled(false);
		copyrightLabel.setFocusable(false);

		JPanel infoPanel = new JPanel(new BorderLayout());

		infoPanel.add(infoLabel, BorderLayout.NORTH);
		infoPanel.add(copyrightLabel, BorderLayout.SOUTH);

		// Start // stop radio buttons placed here.
		initRadioButtons();

		JPanel radioPanel = new JPanel(new GridLayout(1, 2));
		radioPanel.add(startRadio);
		radioPanel.add(stopRadio);

		// The start button is enabled unless the product personality is None
		boolean enableStart= true;
		try {
			if("None".equalsIgnoreCase(ServerSettings.getProductPersonality())) {
				enableStart = false;
			}
		}catch(Throwable t) {
			
		}
		 startRadio.setEnabled(enableStart);
		 
		 int tryIcon = 0;

		// Settings
		settingsButton = new JButton();
		
			if (tryIcon == 0) {
				settingsButton = new JButton(getUIStrings().getText("SettingsButtonLabel"));
				Dimension d = new Dimension(70, 20);
				settingsButton.setPreferredSize(d);
			} else {
				layoutButton(settingsButton, (tryIcon == 0 ? null
						: getScaledImageIcon(getImageIcon("settings.img", "gear_256.png"), 20, 20)),
						getUIStrings().getText("SettingsButtonLabel"));
			}

			// Monitor
			if (tryIcon == 0) {
				monitorButton = new JButton(getUIStrings().getText("MonitorButtonLabel"));
				Dimension d = new Dimension(70, 20);
				monitorButton.setPreferredSize(d);
			} else {
				monitorButton = new JButton();
				layoutButton(monitorButton, (tryIcon == 0 ? null
						: getScaledImageIcon(getImageIcon("monitor.img", "search.gif"), 20, 20)),
						getUIStrings().getText("MonitorButtonLabel"));
			}
			
			// disable if the product personality is set to None
			boolean enableMonitor = true;
			try {
				if("None".equalsIgnoreCase(ServerSettings.getProductPersonality())) {
					enableMonitor = false;
				}
			}catch(Throwable t) {
				
			}
			monitorButton.setEnabled(enableMonitor);

			// Help
			JButton helpButton = new JButton();
			if (tryIcon == 0) {
				helpButton = new JButton(getUIStrings().getText("HelpButtonLabel"));
				helpButton.setPreferredSize(new Dimension(70, 20));
			} else {
				layoutButton(helpButton,
						(tryIcon == 0 ? null : getScaledImageIcon(getImageIcon("help.img", "help.png"), 20, 20)),
						getUIStrings().getText("HelpButtonLabel"));
			}

			JPanel buttonPanel = new JPanel(new GridLayout(3, 1, 0, 4));
			buttonPanel.add(settingsButton);
			buttonPanel.add(monitorButton);
			buttonPanel.add(helpButton);

			JPanel plainButtons = new JPanel(new BorderLayout());
			plainButtons.add(radioPanel, BorderLayout.NORTH);
			plainButtons.add(buttonPanel, BorderLayout.SOUTH);

			// Add listeners to the settings, monitor and help buttons
			monitorButton.addActionListener(new MonitorClickListener(this));
			settingsButton.addActionListener(new SettingsClickListener(this));
			settingsButton.addFocusListener(new RootPaneFocusResetListener(this));
			helpButton.addActionListener(new HelpButtonListener(this));
			helpButton.addFocusListener(new ButtonFocusResetListener(this));

			// Add panels to the middle panel
			middlePanel.add(infoPanel, BorderLayout.WEST);
			middlePanel.add(plainButtons, BorderLayout.EAST);
			middlePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
			middlePanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		// TOP LEVEL PANEL -- CONTAINERS SO FAR + BUTTONS
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		if (downIcon != null) {
			setIconImage(downIcon.getImage());
		}
		setTitle(AppContext.getPdsName());

		mainPanel.add(headerPanel);
		mainPanel.add(middlePanel);

		getContentPane().add(mainPanel);
		pack();

		invalidate();

		initializePropertyChangeListeners();

		setVisible(false);

	}

	/**
	 * Lays out a left strut 5 pixels wide (0 without an icon), then the icon, then the text
	 * between two glue columns of weight 1, which centres it. The panel is added inside the given
	 * button with zero margins.
	 */
	private void layoutButton(JButton nullButton, Icon icon, String string) {

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel innerPanel = new JPanel(gbl);
		innerPanel.setPreferredSize(new Dimension(70, 20));
		Component iconLeft = Box.createHorizontalStrut(icon == null ? 0 : 5);
		JLabel iconLabel = new JLabel(icon);
		Component glueMiddle = Box.createHorizontalGlue();
		JLabel textLabel = new JLabel(string);
		Component glueRight = Box.createHorizontalGlue();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(iconLeft, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(iconLabel, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(glueMiddle, gbc);

		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(textLabel, gbc);

		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(glueRight, gbc);

		innerPanel.add(iconLeft);
		innerPanel.add(iconLabel);
		innerPanel.add(glueMiddle);
		innerPanel.add(textLabel);
		innerPanel.add(glueRight);

		nullButton.setMargin(new Insets(0, 0, 0, 0));
		nullButton.add(innerPanel);

	}

	private void initializePropertyChangeListeners() {
	}

	protected void resetPropertyChangeListeners() {
	}

	private boolean pendingEditsExist() {
		SettingsHolder checker = getPendingEditsChecker();
		return (checker.hasUnsavedChanges());
	}

	@Override
	protected boolean shutdownChildren() {
		if (shutdownSettingsDialog()) {
			return shutdownQueueMonitor();
		}
		return false;
	}

	private boolean shutdownSettingsDialog() {
		if (this.settingsDialog != null) {
			if (settingsDialog.cancelSettings()) {
				// Cancel has been handled
				this.settingsDialog = null;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean shutdownQueueMonitor() {
		try {
			if (this.queueMonitor != null) {
				this.queueMonitor.close();
			}
		} catch (Throwable t) {
		}
		this.queueMonitor = null;
		return true;
	}

	public boolean handleSettings(DirectorSettings settings) {

		// The settings are applied on the event thread, and true is returned whatever the outcome.
		UIUtilities.runOnEventThread(new SettingsApplyTask(this, settings));

		return true;
	}

	/**
	 * The main method to initiate the start-up process on SwingUtilities.
	 * 
	 * @param args
	 *            the command-line args (ignored)
	 */
	public static void main(String[] args) {

		// Perform checks on a GUI Thread
		SwingUtilities.invokeLater(new GuiStartupTask());

	}

	static void handleThrowable(Throwable t) {
		// The service status check comes first and may exit the process before the shutdown with
		// the throwable happens. uniqueInstance may still be null here and is then used as the
		// dialog parent.
		checkCollectorStatus(uniqueInstance);
		AppContext.shutdown(false, t);
	}

	private boolean settingsDialogHasRun() {

		// A missing key is logged and treated as false. Any other failure ends the application.
		try {
			return Config.getService().getBoolean(ConfigSettings.settingsDialogHasRun);
		} catch (ConfigKeyException ex) {
			Logger.log(Level.FINER, ex.getMessage(), ex);
		} catch (Throwable t) {
			// log the error and shutdown Director
			handleThrowable(t);
		}
		return false;
	}

	private boolean directorRestartRequired() {
		boolean localComm = false;
		boolean defaultPort = false;
		boolean port1 = false;
		boolean port2 = false;
		try {
			// These are a list of the options that when changed require Director restart
			localComm = Config.getService().getBoolean(ConfigSettings.localComm);
			defaultPort = Config.getService().getBoolean(ConfigSettings.defaultPortEnabled);
			port1 = Config.getService().getBoolean(ConfigSettings.port1Active);
			port2 = Config.getService().getBoolean(ConfigSettings.port2Active);
		} catch (ConfigKeyException ex) {
			// Log the error and shut down Director
			Logger.log(Level.FINER, ex.getMessage(), ex);
			AppContext.shutdown(false);
		} catch (Throwable t) {
			// log the error and shutdown Director
			handleThrowable(t);
		}

		return false;
	}

	final void startSettings() {

		// A password is only asked for when no settings dialog exists yet
		boolean prompt = requirePassword;
		if (settingsDialog != null) {
			prompt = false;
		}

		if (prompt) {
			PasswordPromptDialog promptDlg = new PasswordPromptDialog(getInstance());
			// The password prompt dialog is modal and so will return when completed
			if (promptDlg.buttonPressed != 0) {
				// Re-enable the settings button
				settingsButton.setEnabled(true);

				settingsClick = false;

				return;
			}
		}

		// Get the Settings dialog
		settingsDialog = DirectorSettingsDialog.getInstance();
		settingsDialog.selectDefaultTab();
		settingsHasRun = true;

		// The dialog refresh is deferred to a later turn of the event thread.
		SwingUtilities.invokeLater(new SettingsDialogRefreshTask(this));
	}

	final void startMonitor() {
		// There are three cases. With no monitor, prompt and create one. With a hidden monitor,
		// prompt, close it if running, wait 500 ms, then replace it. With a visible monitor,
		// restore it if iconified and bring it to front without a prompt.
		if (this.queueMonitor == null) {
			if (requirePassword) {
				PasswordPromptDialog promptDlg = new PasswordPromptDialog(getInstance());
				// The password prompt dialog is modal and so will return when completed
				if (promptDlg.buttonPressed != 0) {
					return;
				}
			}
			this.queueMonitor = new QueueMonitor();
		} else {
			if (!this.queueMonitor.isVisible()) {
				if (requirePassword) {
					PasswordPromptDialog promptDlg = new PasswordPromptDialog(getInstance());
					// The password prompt dialog is modal and so will return when completed
					if (promptDlg.buttonPressed != 0) {
						return;
					}
				}

				if (this.queueMonitor.isRunning()) {
					// Close the running monitor and wait briefly before replacing it
					this.queueMonitor.close();
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
					}
				}
				this.queueMonitor = new QueueMonitor();
			} else {
				if (this.queueMonitor.getState() == JFrame.ICONIFIED) {
					this.queueMonitor.setState(JFrame.NORMAL);
				}
				this.queueMonitor.toFront();
			}
		}
	}

	public void updateQueueMonitorPrinterList() {
		try {
			if (this.queueMonitor != null) {
				this.queueMonitor.updatePrinterList();
			}
		} catch (Throwable t) {
		}
	}

	final void startMonitorRQM() {
		try {
			if (Config.getService().getBoolean(ConfigSettings.enableLocalPort)) {
				boolean sslEnabled = Config.getService().getBoolean(ConfigSettings.enableSslLocalPort);
				int port = Config.getService().getInt(ConfigSettings.localPort);
				String urlPrefix = "http://";
				if (sslEnabled) {
					urlPrefix = "https://";
				}

				String ip = null;
				if (sslEnabled) {
					SSLUtil sslUtil = new SSLUtil();
					sslUtil.loadDefault();
					ip = sslUtil.getCommonName();
					ip = urlPrefix + sslUtil.getCommonName();
				} else {
					ip = "127.0.0.1";
					ip = urlPrefix + ip;
				}
				String url = ip + ":" + port + "/FocusHome.class";
				String language = "?userLang=" + AppContext.getLocale().toString();
				UIUtilities.openURL(url + language);

			}
		} catch (ConfigKeyException ex) {
			// Log the error and shut down Director
			Logger.log(Level.FINER, ex.getMessage(), ex);
			AppContext.shutdown(false);
		} catch (Throwable t) {
			handleThrowable(t);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Keep the copyright background in line with the current label background
		try {
			Color c = UIManager.getColor("Label.background");
			if (copyrightLabel != null)
				copyrightLabel.setBackground(c);
		} catch (Exception e) {

		}
		try {
			super.paint(g);
		} catch (Exception e) {

		}
	}

}
