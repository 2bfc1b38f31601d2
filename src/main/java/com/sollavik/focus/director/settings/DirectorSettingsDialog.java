package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.SettingsService;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.FocusServer;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.ServerConfigTransaction;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.rmi.PrintingSystemClient;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.serialnumber.SerialNumber;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * This class is the main setting dialog for Director Service UI.  It contains
 * all the tabs and dealing with all the necessary settings.
 */
public class DirectorSettingsDialog extends JDialog {
	public static final long serialVersionUID = 1L;
		
	public void setPrintingType( String printingType ) {
		DirectorServiceControl.getInstance().getPendingEditsChecker().setPrintingType( printingType );
	}

	static DirectorSettingsDialog instance;

	public String printersHelpURL;
	public String importSettingsURL;
	public String uiLanguageURL;

	JTabbedPane tabbedPane;
	DestinationTransactions session;

	private boolean firstGo;
	private String userLocaleCode = "en_US";

	boolean doUpdate = true;
	private String oldPersonality = null;


	/**
	 * Default private constructor.
	 */
	private DirectorSettingsDialog() {
		// A non-modal dialog owned by the DirectorServiceControl window.
		super(DirectorServiceControl.getInstance(), false);
		initHelpUrls();

		AppContext.setLocale(LocaleUtil.getLocale( userLocaleCode ));

		// cache personality for reference (case when it is changed within
		// session and other settings do not need to be refreshed)
		oldPersonality = DirectorServiceControl.getInstance().getPendingEditsChecker().current.personality;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Displays a message warning the user this Director is read-only.
	 */
	public void showReadOnlyWarning() {
		// The warning is shown only when the Config service reports read-only.
		if (Config.getService().isReadOnly()) {
			JOptionPane.showMessageDialog(this,
					DirectorSettings.getUIStrings().getText(
							"ReadOnlyConfigFileWarning"), AppContext.getPdsName(),
							JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Returns a new, single-instance, Director Settings Dialog.
	 *
	 * @return The Director Settings Dialog.
	 */
	public static synchronized DirectorSettingsDialog getInstance() {
		if (null == instance) {

			// Initialize the Swing UI elements (if necessary).
			UIUtilities.applyLookAndFeel();

			// Create the instance.
			instance = new DirectorSettingsDialog();

			// Activate window events.
			instance.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

			// Load in our settings and initialize the tabs.
			DirectorSettings ds = DirectorServiceControl.getInstance()
					.getPendingEditsChecker().getOriginal();
			// Tabs load their settings before initTabs adds them, and pack comes after both, so
			// the size reflects the loaded content.
			instance.loadTabs(ds);
			instance.initTabs();
			instance.pack();

			// Place this window.
			UIUtilities.centerWindow(instance);

			// Register the window for automatic sizing and placement.
			UIUtilities.keepWindowSize(instance.getSize(), instance);

			// Activate the window.
			instance.setVisible(true);

			// session and firstGo are set only after the window is activated.
			instance.session = new DestinationTransactions();
			instance.firstGo = true;

		}

		return instance;
	}

	/**
	 * Initialize the locations for help files.
	 */
	private void initHelpUrls() {
		printersHelpURL = AppContext.getInstance().getHelpUrl() + "adding_to_printers_tab.htm";
		importSettingsURL = AppContext.getInstance().getHelpUrl() + "importSettings.htm";
		uiLanguageURL = AppContext.getInstance().getHelpUrl() + "uiLanguage.htm";
		userLocaleCode = ServerSettings.getUserLocaleCode();
	}

	/**
	 * Loads the given settings into the tabs.
	 */
	private void loadTabs(DirectorSettings ds) {
		ImportSettingsTab.getInstance().applySettings(ds);
		AdvancedSettingsTab.getInstance().storeSettings(ds);
		PrinterListTab.getInstance().loadSettings(ds);
		UILanguageTab.getInstance().loadSettings(ds);
	}

	/**
	 * Allows a component to be added to AWT event dispatch thread.
	 *
	 * @param component
	 *            The component to be added.
	 */
	public void runLater(Component component) {
		SwingUtilities.invokeLater(new ComponentTask(this, component));
	}

	/**
	 * Create the panel for the OK, Cancel and Help buttons.
	 *
	 * @return The panel containing the buttons.
	 */
	private JPanel createButtonPanel() {
		JPanel jpButton = new JPanel();
		jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.X_AXIS));
		jpButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Declare the buttons.
		Dimension btnSize = new Dimension(70, 25);
		Insets btnMargin = new Insets(2, 0, 2, 0);
		JButton okButton = new JButton(DirectorSettings.getUIStrings().getText("OKButtonLabel"));
		okButton.setPreferredSize(btnSize);
		okButton.setMargin(btnMargin);

		JButton cancelButton = new JButton(
				DirectorSettings.getUIStrings().getText("CancelButtonLabel"));
		cancelButton.setPreferredSize(btnSize);
		cancelButton.setMargin(btnMargin);

		JButton helpButton = new JButton(
				DirectorSettings.getUIStrings().getText("HelpButtonLabel"));
		helpButton.setPreferredSize(btnSize);
		helpButton.setMargin(btnMargin);

		// Attach the buttons.
		jpButton.add(Box.createHorizontalGlue());
		jpButton.add(okButton);
		jpButton.add(Box.createRigidArea(new Dimension(5, 0)));
		jpButton.add(cancelButton);
		jpButton.add(Box.createRigidArea(new Dimension(5, 0)));
		jpButton.add(helpButton);

		// Set up listeners.
		okButton.addActionListener(new OkActionListener(this));

		// If the config is read only then disable the ok button
		if (Config.getService().isReadOnly()) {
			okButton.setEnabled(false);
		}

		cancelButton.addActionListener(new CancelActionListener(this));
		helpButton.addActionListener(new HelpActionListener(this));

		return (jpButton);
	}

	/**
	 * Initialize the all tabs.
	 */
	private void initTabs() {
		// Set tab settings
		setTitle(DirectorSettings.getUIStrings().getText("SettingsDialogTitle"));

		tabbedPane = new JTabbedPane();
		
		//read tab enables settings which like all
		//other settings wouldn't have been loaded
		//until after this call
		boolean importEnabled = true;
		boolean printersEnabled  = true;
		boolean advancedEnabled  = true;
		boolean uiLanguageEnabled = false;
		
		// If any read throws, that flag and the later ones keep their defaults: import, printers
		// and advanced shown, UI language hidden.
		try {
			importEnabled = Config.getService().getBoolean(ConfigSettings.enableImportTab);
			printersEnabled = Config.getService().getBoolean(ConfigSettings.enablePrintersTab);
			advancedEnabled = Config.getService().getBoolean(ConfigSettings.enableAdvancedTab);
			uiLanguageEnabled = Config.getService().getBoolean(ConfigSettings.enableUiLanguageTab);
		} catch (Throwable t) {
		}

		// The else branches still call getInstance, so every tab singleton exists even when its
		// tab is hidden. Other methods use all four unconditionally.
		if ( importEnabled ) {
			tabbedPane.add(DirectorSettings.getUIStrings().getText("ImportSettingsTabLabel"), ImportSettingsTab.getInstance());
		} else
			ImportSettingsTab.getInstance();
		if ( printersEnabled ) {
			tabbedPane.add(DirectorSettings.getUIStrings().getText("PrintersTabLabel"), PrinterListTab.getInstance());
		} else
			PrinterListTab.getInstance();
		if ( advancedEnabled ) {
			tabbedPane.add(DirectorSettings.getUIStrings().getText("AdvancedSettingsTabLabel"), AdvancedSettingsTab.getInstance());
		} else
			AdvancedSettingsTab.getInstance();
		
		if ( uiLanguageEnabled ) {
			tabbedPane.add(DirectorSettings.getUIStrings().getText("UILanguageTabLabel"),
					UILanguageTab.getInstance());
		} else {
			UILanguageTab.getInstance();
		}
		AdvancedSettingsTab.getInstance().refreshSelectedTab();

		Container contentPane = getContentPane();
		contentPane.add(tabbedPane, BorderLayout.CENTER);

		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);

		// The default tab is chosen before the change listener is added, so the first selection
		// does not reach TabChangeListener.
		selectDefaultTab();

		// register the change listener to change the default button correctly
		tabbedPane.addChangeListener(new TabChangeListener(this));

	}

	public void selectDefaultTab() {
		// don't bring up the ImportSettingsTab unless
		// there's no valid serial number
		if (SerialNumber.verify(ServerSettings.getSoftwareSerialNumber())) {
			// setSelectedComponent throws IllegalArgumentException when the tab is not in the
			// pane, for example when it is disabled. That is ignored and the selection stays as it
			// is.
			try {
				tabbedPane.setSelectedComponent(PrinterListTab.getInstance());
			} catch (Throwable t) {
			}
		} else {
			try {
				tabbedPane.setSelectedComponent(ImportSettingsTab.getInstance());
			} catch (Throwable t) {
			}
		}
	}
	
	/*
	 * update tab status if needed
	 */
	final void applyTabChanges() {
		ImportSettingsTab.getInstance().refreshPanel();
		AdvancedSettingsTab.getInstance().refresh();
		UILanguageTab.getInstance().updateEnabledState();
	}
	
	/**
	 * Shows the dialog again, with the tab states brought up to date.
	 */
	public void refresh() {
		applyTabChanges();
		setVisible(true);
		toFront();
	}

	/**
	 * The settings in force (as last loaded or saved).
	 */
	DirectorSettings getSettings() {
		return DirectorServiceControl.getInstance().getPendingEditsChecker().current;
	}

	/*
	 * refresh the Security tab if needed
	 */
	final void refreshAdvancedTab() {
		AdvancedSettingsTab.getInstance().reloadSecurityTab();
	}

	/**
	 * Show the settings dialog with the given settings and ensure that our
	 * active status is set to true;
	 *
	 * @param ds
	 *            The Director settings to display.
	 */
	public void display(DirectorSettings ds) {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		DirectorServiceControl.getInstance().handleSettings(ds);

		//if a personality has changed, we need to refresh the following tabs:
		// import, printers, advanced and ui language
		if ( ! ds.personality.equals( oldPersonality ) ) {
			Logger.log( Level.FINEST, "In DirectorSettingsDialog.display(), personality is changing - new value is: " + ds.personality );
			ImportSettingsTab.getInstance().reload();

			PrinterListTab.getInstance().refreshDisplay();
			AdvancedSettingsTab.getInstance().resetTabs();
			UILanguageTab.getInstance().refresh();
		}

		// Pause for a bit (allowing things to settle).
		try {
			Thread.sleep(100);
		} catch (Throwable t) {
			// Catch and ignore all...
		}

		ImportSettingsTab.getInstance().applySettings(ds);
		PrinterListTab.getInstance().loadSettings(ds);
		AdvancedSettingsTab.getInstance().storeSettings(ds);
		UILanguageTab.getInstance().loadSettings(ds);
		
		// The packed size is used only to place the window; the size it had before is restored
		// afterwards.
		updateTabVisibility( ds );

		// Now save the size of things so we can force the size.
		Dimension storedSize = instance.getSize();

		// Recompute the size.
		pack();

		// Place this window.
		UIUtilities.centerWindow(instance);

		// Restore the original size.
		instance.setSize(storedSize);

		// Activate the window.
		instance.setVisible(true);

		// oldPersonality is recorded only after the tabs are loaded, so the next call compares
		// against this one.
		oldPersonality = ds.personality;

		setCursor(Cursor.getDefaultCursor());

	}

	/**
	 * A re-enabled tab is appended at the end of the tab row, not returned to its former place.
	 * addTab does nothing if the tab is already present.
	 */
	private void updateTabVisibility(DirectorSettings ds) {
		if ( ds.enableImportTab ) {
			addTab( DirectorSettings.getUIStrings().getText("ImportSettingsTabLabel"), ImportSettingsTab.getInstance());
		} else {
			removeTab( ImportSettingsTab.getInstance() );
		}
		if ( ds.enablePrintersTab ) {
			addTab( DirectorSettings.getUIStrings().getText("PrintersTabLabel"), PrinterListTab.getInstance());
		} else {
			removeTab( PrinterListTab.getInstance() );
		}
		if ( ds.enableAdvancedTab ) {
			addTab( DirectorSettings.getUIStrings().getText("AdvancedSettingsTabLabel"), AdvancedSettingsTab.getInstance());
		} else {
			removeTab( AdvancedSettingsTab.getInstance() );
		}
		if ( ds.enableUILanguageTab) {
			addTab( DirectorSettings.getUIStrings().getText("UILanguageTabLabel"), UILanguageTab.getInstance());
		} else {
			removeTab( UILanguageTab.getInstance() );
		}
	}

	/**
	 * Compares by identity with the pane's direct children. Returns false when the tab is absent
	 * or its removal throws.
	 */
	private boolean removeTab( Component cmp ) {
		synchronized( tabbedPane ) {
			Component[] comps = tabbedPane.getComponents();
			for ( Component c : comps ) {
				if ( c == cmp ) {
					try {
						tabbedPane.remove( cmp );
						return true;
					} catch ( Throwable t ) {
						Logger.log(Level.FINER, "Unexpected problem removing a tab: " + cmp.getName());
						return false;
					}
				}
			}
		}
		return false;
	}

	private boolean addTab( String tabLabel, Component cmp ) {
		synchronized( tabbedPane ) {
			Component[] comps = tabbedPane.getComponents();
			for ( Component c : comps ) {
				if ( c == cmp ) {
					return true;
				}
			}
		}
		tabbedPane.add(tabLabel, cmp );
		return true;
	}

	/**
	 * Open a browser window to the help page of the selected tab.
	 */
	final void openHelp() {
		Component errComponent = tabbedPane.getSelectedComponent();
		if (errComponent.equals(PrinterListTab.getInstance())) {
			UIUtilities.openURL(printersHelpURL+"?userLang="+AppContext.getLocale().toString());
		} else if (errComponent.equals(ImportSettingsTab.getInstance())) {
			UIUtilities.openURL(importSettingsURL+"?userLang="+AppContext.getLocale().toString());
		} else if (errComponent.equals(AdvancedSettingsTab.getInstance())) {
			AdvancedSettingsTab.getInstance().openHelp();
		} else if (errComponent.equals(UILanguageTab.getInstance())) {
			UIUtilities.openURL(uiLanguageURL+"?userLang="+AppContext.getLocale().toString());
		}
	}

	/**
	 * Asks the user to confirm the restarting of the Director Service.
	 *
	 * @return True if they want to, false otherwise.
	 */
	private boolean confirmServiceRestart() {
		// 0 is YES_OPTION. No, or closing the prompt (-1), counts as refusal.
		return (0 == JOptionPane.showOptionDialog(this, DirectorSettings
				.getUIStrings().getText("DirectorMustRestartPrompt"), AppContext
				.getPdsName(), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, null, null));
	}

	/**
	 * Asks the user to confirm the restarting of the Director Core.
	 *
	 * @return True if they want to, false otherwise.
	 */
	private boolean confirmCoreRestart() {
		return (0 == JOptionPane.showOptionDialog(this, DirectorSettings
				.getUIStrings().getText("DirectorCoreMustRestartPrompt"), AppContext
				.getPdsName(), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, null, null));
	}


	/**
	 * Asks the user to confirm the stopping of the Director UI.
	 *
	 * @return True if they want to, false otherwise.
	 */
	private boolean confirmUiStop() {
		return (0 == JOptionPane.showOptionDialog(this, DirectorSettings
				.getUIStrings().getText("DirectorUIMustStopPrompt"), AppContext
				.getPdsName(), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, null, null));
	}

	/**
	 * Collects the settings entered on all tabs, starting from a copy of the
	 * current settings.
	 *
	 * @return The collected settings.
	 */
	DirectorSettings collectSettings() {
		Logger.log(Level.FINER, "This is DirectorSettings.collectSettings().");

		// Starts from a copy of current, so fields that no tab writes keep their values. The tabs
		// are applied in a fixed order, and a later tab overwrites any field an earlier one set.
		DirectorSettings ds = new DirectorSettings();
		ds.copy(DirectorServiceControl.getInstance().getPendingEditsChecker().current);
		Logger.log(Level.FINER, "... initial load of settings done.");

		// Collect the settings from the various tabs.
		ImportSettingsTab.getInstance().displaySettings(ds);
		AdvancedSettingsTab.getInstance().applySettings(ds);
		PrinterListTab.getInstance().applySettings(ds);
		UILanguageTab.getInstance().collectSettings(ds);

		Logger.log(Level.FINER, "... DirectorSettings.collectSettings() is completing.");

		// Return the new settings.
		return (ds);
	}

	/**
	 * Transmit the server settings if a serial number is configured.
	 * 
	 * @param oldSettings
	 *            The old settings
	 * @param newSettings
	 *            The new settings
	 * @return False if publishing the server settings did not succeed.
	 */
	private boolean publishServerSettings(DirectorSettings oldSettings,
			DirectorSettings newSettings) {
			// A null destination binds the Director itself with MODIFY. Without a serial number
			// nothing is published and true is returned.
			if (newSettings.isSerialNumberSet()) {
				if (bindDestination(null, newSettings, "MODIFY", true) != 0 )
					return false;
			} else {
				Logger.log(Level.FINE,
						"Unable to publish server settings - no Serial Number is configured.");
			}
		return true;
	}

	/**
	 * Determines what needs to be done about each printer destination
	 * and executes appropriate action.
	 * <p>
	 *
	 * @param serverSettings
	 *            The current and pending Director settings.
	 * @param destinationType
	 *            The type of destination list to consider.
	 * @param doRestart
	 *            Whether or not the Director is being restarted.
	 * @return True if the rebind was done, false if the user cancelled all
	 *         binds, a rebind failed or the destination type is not handled.
	 */
	public boolean rebindDestinationList2(SettingsHolder serverSettings, String destinationType,
			boolean doRestart) {

		Logger.log(Level.FINER, "This is rebindDestinationList()");

		// Only "Printer" (in any case) is handled. Anything else returns false before proxy
		// changes are touched.
		if( ! destinationType.equalsIgnoreCase( "Printer" ) )
			return false;

		Logger.log(Level.FINER, "Rebinding destinations using newSettings.directorSerialNumber: " + serverSettings.pending.getDirectorSerialNumber());

		int result = 2;
		boolean delete = false;
		boolean doRebind = false;
		boolean snChanged = false;
		List<BoundDestination> list = null;
		ListIterator<BoundDestination> itr = null;

		// Grab the appropriate destination list.
		if( destinationType.equalsIgnoreCase( "Printer" ) ) {
			// A sorted copy of the printers is iterated, so itr.remove and itr.add change only
			// this local list and never pending.printerMap.
			list = new ArrayList<BoundDestination>();
			list.addAll(serverSettings.pending.printerMap.getPrinters().values());		
		}

		if (list == null)
			return (true);
		Collections.sort(list);

		itr = list.listIterator();
		if (itr == null)
			return (true);

		// Proxy changes are saved before any bind, so a cancel-all (3) or a failed re-add can
		// revert them.
		serverSettings.saveProxyChanges();

		while (itr.hasNext()) {
			BoundDestination bd = itr.next();
			if (!session.needsRebindFor(bd.sollavikName, serverSettings.current,
					serverSettings.pending)) {
				Logger.log(Level.FINER, "No need to rebind destination with name: " + bd.sollavikName);

				// Go to next item
				continue;
			}

			Logger.log(Level.FINER, "Rebinding a destination with name: " + bd.sollavikName);
			Logger.log(Level.FINER, "The destination bind state is currently: " + bd.bound);

			// The serial number changed between two valid serial numbers.
			snChanged = false;
			if (!serverSettings.pending.getDirectorSerialNumber().equals(
					serverSettings.current.getDirectorSerialNumber())) {
				if (serverSettings.pending.isSerialNumberSet()) {
					if (serverSettings.current.isSerialNumberSet()) {
						snChanged = true;
					}
				}
			}

			// Determine the function to perform.
			String function = (bd.bound ? "MODIFY" : "ADD");

			// With no pending serial number, or a changed one, the destination is unbound using
			// the current (old) settings instead of being bound with the pending ones.
			if ((!serverSettings.pending.isSerialNumberSet()) || (snChanged)) {
				// In either circumstance, it is necessary to unbind everything
				// from the old serial number
				function = "DELETE";
			}

			// Identity comparison holds because function only ever holds string literals, which
			// are interned.
			if (function == "DELETE") {
				result = bindDestination(bd, serverSettings.current,
						function, doRestart);
				doRebind = true;
				if (result == 0)
					itr.remove();
			} else {
				result = bindDestination(bd, serverSettings.pending, function,
						doRestart);
				doRebind = true;
			}

			// After a successful DELETE under the old serial number, the same destination is added
			// under the new one. itr.add inserts it before the cursor, so it is not visited again.
			// A failed re-add sets delete, which later reverts everything.
			if (result == 0 && snChanged) {
				// ... binding to the new serial number is required.
				function = "ADD";
				result = bindDestination(bd, serverSettings.pending,
						function, doRestart);
				doRebind = true;
				if (result == 0) {
					itr.add(bd);
				} else
					delete = true;
			}

			// Result 2 only shows a message and moves on to the next destination. Result 3 stops
			// at once and reverts the proxy changes.
			if (result == 0) {
				// One last sanity check...
				if (function != "DELETE")
					bd.bound = true;
			} else if (result == 2) {
				JOptionPane.showMessageDialog(this, DirectorSettings
						.getUIStrings().getText("BindCancelled"),
						AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
			} else if (result == 3) {
				JOptionPane.showMessageDialog(this, DirectorSettings
						.getUIStrings().getText("BindAllCancelled"),
						AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
				serverSettings.revertProxyChanges();
				return (false);
			}

		}

		// A destination removed from the old serial number could not be
		// added to the new one.
		if (delete) {

			JOptionPane.showMessageDialog(this, DirectorSettings
					.getUIStrings().getText("RebindFailurePrompt"),
					AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
			PrinterListTab.getInstance().loadSettings(serverSettings.pending);
			tabbedPane.setSelectedComponent(PrinterListTab.getInstance());

			serverSettings.revertProxyChanges();
			return (false);
		}
		
		// Save the config file if any bind was performed
		if ( doRebind ) {
			Config.getService().save();
			if (doRestart) {
				Config.getService().load();
			}
		}

		Logger.log(Level.FINER, "rebindDestinationList() is returning true.");
		return (true);

	}

	/**
	 * Validate the all tab inputs: Printers, Advanced settings (ports, SSL,
	 * etc.), Import settings, and UI language tabs.
	 * 
	 * @return true if all tabs passed the validation
	 */
	private boolean validateAllTabs() {
		// if validation fails on the printers tab we will switch to that tab
		if (!PrinterListTab.getInstance().validateZeroConf()) {
			tabbedPane.setSelectedComponent(PrinterListTab.getInstance());
			return false;
		}
		if (!AdvancedSettingsTab.getInstance().isConfigurationValid()) {
			return false;
		}
		if (!ImportSettingsTab.getInstance().allowsClose()) {
			return false;
		}
		if (!UILanguageTab.getInstance().isApplicable()) {
			return false;
		}
		return true;
	}

	/**
	 * Confirm the use of a well-known port.
	 *
	 * @return True if the user wants to keep this, false otherwise.
	 */
	boolean confirmWellKnownPortUse() {
		// 0 is YES_OPTION. No, or closing the prompt, counts as not keeping the port.
		return (JOptionPane.showOptionDialog(this, DirectorSettings
				.getUIStrings().getText(
						"ConfirmWellKnownPortUsed"), AppContext.getPdsName(),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
						null, null, null) == 0);
	}

	/**
	 * Each tab compares its own values against dsOld. Personality and UI language never require a
	 * core restart here.
	 */
	private boolean isCoreRestartRequired(DirectorSettings dsOld,
			DirectorSettings dsNew) {
		boolean personalityRestart = false;
		
		boolean listenerRestart = ListenerCommunicationTab.getInstance()
				.isRestartRequired(dsOld);
		boolean sslRestart = DirectorSSLTab.getInstance().isRestartRequired(dsOld);
		boolean proxyRestart = DirectorProxyTab.getInstance().isRestartRequired(dsOld);
		boolean printValetRestart = PrintValetTab.getInstance().isRestartRequired(dsOld);
		
		boolean uiLangRestart = false;
		
		boolean isCoreRestartRequired = personalityRestart || listenerRestart
				|| sslRestart || proxyRestart || printValetRestart
				|| uiLangRestart;
		if (isCoreRestartRequired) {
			Logger.log(Level.FINER, "coreRestartRequired - ");
			Logger.log(Level.FINER, "personalityRestart: " + personalityRestart);
			Logger.log(Level.FINER, "listenerRestart: " + listenerRestart);
			Logger.log(Level.FINER, "sslRestart: " + sslRestart);
			Logger.log(Level.FINER, "proxyRestart: " + proxyRestart);
			Logger.log(Level.FINER, "printValetRestart: " + printValetRestart);
			Logger.log(Level.FINER, "uiLanguageRestart: " + uiLangRestart);
		}
		return isCoreRestartRequired;
	}

	/*
	 * Returns true if a change to the dynamic settings has been made that will require the
	 * UI to be restarted (to pick up the changes). 
	 */
	private boolean isUiRestartRequired(DirectorSettings dsOld,
			DirectorSettings dsNew) {
		// Only UI language changes make the UI stop here.
		boolean personalityRestart = false;
		boolean listenerRestart = false;
		boolean sslRestart = false;
		boolean proxyRestart = false;
		boolean printValetRestart = false;
		
		boolean uiLangRestart = false;
		uiLangRestart = UILanguageTab.getInstance().hasChanges(dsOld);

		boolean isUiRestartRequired = personalityRestart || listenerRestart
				|| sslRestart || proxyRestart || printValetRestart
				|| uiLangRestart;
		if (isUiRestartRequired) {
			Logger.log(Level.FINER, "uiRestartRequired - ");
			Logger.log(Level.FINER, "personalityRestart: " + personalityRestart);
			Logger.log(Level.FINER, "listenerRestart: " + listenerRestart);
			Logger.log(Level.FINER, "sslRestart: " + sslRestart);
			Logger.log(Level.FINER, "proxyRestart: " + proxyRestart);
			Logger.log(Level.FINER, "printValetRestart: " + printValetRestart);
			Logger.log(Level.FINER, "uiLanguageRestart: " + uiLangRestart);
		}
		return isUiRestartRequired;
	}

	/**
	 * Process the OK click on the settings dialog.
	 */
	public void ok() {
	// Any Throwable is logged at FINER and ends processing. Steps already done are not undone.
	try {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		boolean pendingEdits = false;

		// Determine whether or not a complete restart is required.
		// (i.e., is anything being changed that requires a full restart)
		boolean coreRestartRequired = false;
		boolean uiRestartRequired = false;

		SettingsHolder serverSettings = DirectorServiceControl.getInstance().getPendingEditsChecker();

		InProgressDialog waitDialog2 = new InProgressDialog(getInstance(),
		"Checking settings; please wait...");

		PendingEditsCheckTask pendingEditsCheckTask = new PendingEditsCheckTask(this,
				waitDialog2, serverSettings);

		AsynchronousDispatcher.getInstance().dispatch(pendingEditsCheckTask);
		// The wait dialog is shown only when the task has not already reached a final status.
		if (!pendingEditsCheckTask.isFinalStatus()) {
			waitDialog2.setVisible(true);
		}

		pendingEdits = pendingEditsCheckTask.hasPendingEdits();

		// Tabs are validated only when edits are pending. An unchanged dialog closes even if a tab
		// would fail validation.
		if (pendingEdits && (!validateAllTabs())) {
			setCursor(Cursor.getDefaultCursor());
			return;
		}

		coreRestartRequired = isCoreRestartRequired(
				serverSettings.current, serverSettings.pending);
		uiRestartRequired = isUiRestartRequired(serverSettings.current,
				serverSettings.pending);

		// Confirm restart of Director service if necessary.

		if (coreRestartRequired && uiRestartRequired) {
			if (!confirmServiceRestart()) {
				setCursor(Cursor.getDefaultCursor());
				return;
			}
		} else if (coreRestartRequired) {
			if (!confirmCoreRestart()) {
				setCursor(Cursor.getDefaultCursor());
				return;
			}
		} else if (uiRestartRequired) {
			if (!confirmUiStop()) {
				setCursor(Cursor.getDefaultCursor());
				return;
			}
		}

		if (!pendingEdits && !coreRestartRequired && !uiRestartRequired) {
			// no changes: refresh the queue monitor and close the dialog
			setCursor(Cursor.getDefaultCursor());
			if (DirectorServiceControl.getInstance().isQueueMonitorRunning()) {
				DirectorServiceControl.getInstance().updateQueueMonitorPrinterList();
			}
			ZeroConfManager.startListenerAsync();
			hideDialog();
			return;
		}

		// check if all printers have been deleted while serial is not set.
		if ((!serverSettings.pending.isSerialNumberSet())
				&& (serverSettings.pending.printerMap.size() > 0)) {
			setCursor(Cursor.getDefaultCursor());
			// confirm delete all jobs for the printers
			if ((JOptionPane.showOptionDialog(this, DirectorSettings
					.getUIStrings().getText(
							"MustUnbindDestinationsFirst"), AppContext
							.getPdsName(), JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, null, null)) != 0) {
				return; // cancel
			}
			List<DocumentInfo> jobs = null;
			List<Destination> dests = new ArrayList<Destination>(
					serverSettings.current.printerMap.getPrinterList());
			if (purgeJobs(dests, jobs) != 0)
			{
				return;
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		boolean proxyChangesSaved = false;
		// A critical setting change, or any destination needing a rebind (checked with the empty
		// name), republishes the server settings first. Proxy changes are saved so a failed
		// publish can be undone.
		boolean tokenChanged = serverSettings.pending
				.criticalSettingChanged(serverSettings.current);

		// Also check the list of destinations for accuracy.
		if (tokenChanged || session.needsRebindFor("", serverSettings.current,
				serverSettings.pending)) {
			// use proxy since it may be a dirty settings update & undo
			// is needed upon error
			serverSettings.saveProxyChanges();
			proxyChangesSaved = true;

			// Publish new Director Config information
			if (!publishServerSettings( serverSettings.current,
					serverSettings.pending)) {
				// undo
				serverSettings.revertProxyChanges();

				setCursor(Cursor.getDefaultCursor());
				return;
			}
		}

		InProgressDialog waitDialog = new InProgressDialog(getInstance(),
				"Processing printer list; please wait...");

		RebindDestinationListTask rebindDestinationListTask = new RebindDestinationListTask(
				this, waitDialog, tokenChanged, proxyChangesSaved);

		AsynchronousDispatcher.getInstance().dispatch(
				rebindDestinationListTask);
		if (!rebindDestinationListTask.isFinalStatus()) {
			waitDialog.setVisible(true);
		}

		// Any task status other than 3 reverts the proxy changes and keeps the dialog open.
		if (rebindDestinationListTask.getStatus() != 3) {
			// undo
			serverSettings.revertProxyChanges();
			setCursor(Cursor.getDefaultCursor());
			return;
		}

		Logger.log(Level.FINER, "DirectorSettingsDialog is about to store the updated settings...");

		waitDialog = new InProgressDialog(getInstance(),
				"Storing settings; please wait...");

		StoreSettingsTask storeSettingsTask = new StoreSettingsTask(this, waitDialog,
				serverSettings.getOriginal() );
		AsynchronousDispatcher.getInstance().dispatch(storeSettingsTask);
		if (!storeSettingsTask.isFinalStatus()) {
			waitDialog.setVisible(true);
		}
		Logger.log(Level.FINER, "... DirectorSettingsDialog has stored the updated settings.");

		// Now that everything has been saved, restart if necessary,
		if (coreRestartRequired) {
			Logger.log(Level.FINER, "DirectorSettingsDialog has determined that a core restart is required.");
			// Only the first tab that requires a restart is named in the log, even when several
			// do.
			if (ListenerCommunicationTab.getInstance().isRestartRequired( serverSettings.current)) {
				Logger.log(Level.FINE,
						"Director Service restart required due to ListenerCommunicationTab changes.");
			} else if (DirectorSSLTab.getInstance().isRestartRequired( serverSettings.current)) {
				Logger.log(Level.FINE,
						"Director Service restart required due to DirectorSSLTab changes.");
			} else if (DirectorProxyTab.getInstance().isRestartRequired( serverSettings.current)) {
				Logger.log(Level.FINE,
						"Director Service restart due to DirectorProxyTab changes.");
			} else if (PrintValetTab.getInstance().isRestartRequired( serverSettings.current)) {
				Logger.log(Level.FINE,
						"Director Service restart required due to PrintValetTab changes.");
			}
			Logger.log(Level.FINER, "DirectorSettingsDialog is about to restart the core...");
			restartCore();
			Logger.log(Level.FINER, "... DirectorSettingsDialog has restarted the core.");
		} else {
			Logger.log(Level.FINER, "DirectorSettingsDialog has determined that a core restart is not required.");
			Logger.log(Level.FINER, "DirectorSettingsDialog is about to call applySettings()...");
			SettingsService.getInstance().applySettings();
			Logger.log(Level.FINER, "... DirectorSettingsDialog has called applySettings().");

			if (DirectorServiceControl.getInstance().isQueueMonitorRunning()) {
				Logger.log(Level.FINER, "DirectorSettingsDialog is about to alert " +
						"the QueueMonitor that the printer list may have changed...");
				DirectorServiceControl.getInstance().updateQueueMonitorPrinterList();
				Logger.log(Level.FINER, "... DirectorSettingsDialog has alerted " +
						"the QueueMonitor that the printer list has changed.");
			}

		}
		if (uiRestartRequired) {
			uiRestartRequired = true;
			if (UILanguageTab.getInstance().hasChanges(serverSettings.current)) {
				Logger.log(Level.FINE,
						"UI Restart required due to UILanguageTab changes.");
			} else {
				Logger.log(Level.FINE,
						"UI Restart required due to Director Service restart.");
			}

		} else {
			Logger.log(Level.FINER, "DirectorSettingsDialog has determined that the UI does not need to stop.");
		}

		// pending is copied into the reference copy, so the next pending-edits check compares
		// against what was just saved. Failures here are ignored and the dialog still closes.
		try {
			Logger.log(Level.FINER, "DirectorSettingsDialog is about to make a copy of " +
					"the settings that were just saved...");

			// ... to synchronize the reference copy for next session while
			// this dialog is still alive.
			DirectorServiceControl.getInstance().getPendingEditsChecker()
					.applySettings(
							DirectorServiceControl.getInstance()
									.getPendingEditsChecker().pending);
			Logger.log(Level.FINER, "... DirectorSettingsDialog has made a copy of " +
					"the settings that were just saved.");

		} catch (Throwable t) {
		}
		setCursor(Cursor.getDefaultCursor());
		closeAndRestart( uiRestartRequired );

	} catch( Throwable t ) {
		Logger.log( Level.FINER, "During DirectorSettingsDialog.ok(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
	}

	}

	/**
	 * Bind a destination with AMS
	 *
	 * @param d destination to bind (or 'null' if Director itself only)
	 * @param ds Director settings (either old or pending values)
	 * @param action bind action: "ADD", MODIFY", or "DELETE"
	 * @param doRestart passed on to the bind dialogs
	 * @return the bind result: 0 on success, 1 on failure, 2 if cancelled,
	 *         3 if all binds were cancelled
	 */
	public int bindDestination( Destination d, DirectorSettings ds, String action, boolean doRestart ) {

		//create Bind task to run in EventQueue
		ApplySettingsTask task = new ApplySettingsTask( this, d, ds, action, doRestart );
		// On the event dispatch thread the task runs directly, because invokeAndWait must not be
		// called from that thread. Elsewhere the caller blocks until the task has run. If
		// invokeAndWait throws, whatever result the task holds is returned.
		if( SwingUtilities.isEventDispatchThread() )
			task.run();
		else {
			try {
				SwingUtilities.invokeAndWait( task );
			} catch (Throwable t) {
				Logger.log( Level.FINER, "While attempting to complete bind operation, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			}
		}
		return task.getResult();
	}

	/**
	 * Bind a destination with AMS
	 *
	 * @param d destination to bind (or 'null' if Director itself only)
	 * @param ds Director settings (either old or pending values)
	 * @param action bind action: "ADD", MODIFY", or "DELETE"
	 * @param doRestart passed on to the bind dialogs
	 * @return the bind result: 0 on success, 1 on failure, 2 if cancelled,
	 *         3 if all binds were cancelled
	 */
	final int doBind2( Destination d, DirectorSettings ds, String action, boolean doRestart ) {
		// an unbound destination that is being deleted is not sent
		if ( (d != null) && action.equals( "DELETE" ) && (d instanceof BoundDestination) && !((BoundDestination)d).bound )
			return 0;

		String ums = null;
		BoundDestination bound = null;
		String pt = null;
		int retry = 0;
		String msg = null;

		// Grab the actual destination/printer itself (if necessary) and
		// determine the message that will be displayed during the progress
		// dialog session.
		if (null == d) { // Configuring the Server.
			ums = DirectorSettings.getUIStrings().getText(
					"ConfiguringServerMessage");
			d = new FocusServer();
			d.sollavikName = "";
			pt = "SERVER";
		} else {

			// Configuring a Printer
			if (action.equals("ADD")) { // Binding a printer.
				msg = DirectorSettings.getUIStrings().getText(
						"BindingPrinterMessage");
			} else if (action.equals("DELETE")) { // Unbinding a printer.
				msg = DirectorSettings.getUIStrings().getText(
						"UnbindingPrinterMessage");
			} else if (action.equals("MODIFY")) {
				msg = DirectorSettings.getUIStrings().getText(
						"RebindingPrinterMessage");
			}

			ums = msg + d.sollavikName + "...";

			// Only a Printer gets the "LPR" type and a non-null bound reference. Any other
			// destination keeps both null.
			if ( d instanceof Printer ) {
				bound = (BoundDestination)d;
				pt = "LPR";
			}
		}

		retry = 0;

		// Each pass looks up credentials, builds a fresh transaction and runs it. The loop is left
		// only by a return: 0 on success, 1 on a final failure, 2 or 3 on cancellation.
		while (true) {

			// Confirm
			AdminCredentials adm = session.findTransaction(d.sollavikName);
			// Only the first lookup in the dialog's life, when the session holds no credentials
			// for this name, considers the administrator ID and password held in ds. firstGo is
			// cleared whatever AdminCredentials.isBlank answers, so every later lookup without
			// session credentials opens MembershipInfoDialog.
			if ( (adm == null) && firstGo ) {
				if ( ! AdminCredentials.isBlank(ds.administratorID, ds.administratorPassword) ) {
					adm = new AdminCredentials(ds.administratorID,
							ds.administratorPassword);
				}
				firstGo = false;
			}
			if (null == adm) {
				MembershipInfoDialog mmbr = new MembershipInfoDialog(this,
						d.sollavikName, doRestart);
				mmbr.setVisible(true);
				// buttonPressed 1 takes the entered credentials. 2 cancels this destination
				// (result 2), and 3 cancels all remaining binds (result 3).
				if (mmbr.buttonPressed == 1) {
					adm = mmbr.getCredentials();
				}
				if (mmbr.buttonPressed == 2) {
					return 2;
				}
				if (mmbr.buttonPressed == 3) {
					return 3;
				}
			}

			Logger.log( Level.FINEST, "Launching PTSServerConfig with directorSerialNumber: " + ds.getDirectorSerialNumber() );
			Logger.log( Level.FINEST, "Launching PTSServerConfig with rsaPublicKey: " + ds.rsaPublicKeyString );
			Logger.log( Level.FINEST, "Launching PTSServerConfig with encryptinPolicy: " + ds.encryptionPolicy );

			String pid = d.getPrinterIdentifier();
			ServerConfigTransaction trans = new ServerConfigTransaction();
			trans.setPrinterAlias( pid );
			trans.setSerialNumber(ds.getDirectorSerialNumber());
			trans.setHandler(adm);
			trans.setPublicKey(ds.rsaPublicKeyString);
			trans.setPrivateKey(ds.rsaPrivateKeyString);
			trans.setPrivateKeyFormat(ds.rsaPrivateKeyFormat);
			trans.setKeypairTimestamp(ds.rsaKeyPairTimestamp);
			trans.setCryptoPolicy(ds.encryptionPolicy);
			trans.setKeyAlgorithm( ds.encryptionAlgorithmID );
			trans.setPrinterFunction(action);
			trans.verifySerialNumber( pt );
			trans.setPrivacyLevel(d.privacyPrintingScheme);
			trans.setAnonymityLevel(d.anonymityLevel);
			trans.setDuplexingType( d.duplexing );
			trans.processPrinterData2( d.isColour );
			trans.setFlushOnUpdate( false );

			// Using a progress dialog to indicate that something is being done.
			InProgressDialog waitDialog = new InProgressDialog(this, ums, doRestart);
			BindPrinterTask bindPrinterTask = new BindPrinterTask(waitDialog, trans);

			AsynchronousDispatcher.getInstance().dispatch(bindPrinterTask, true);
			if (!bindPrinterTask.isFinalStatus()) {
				waitDialog.setVisible(true);
			}

			// an interrupted progress dialog cancels all binds
			if (waitDialog.isInterrupted()) {
				Logger
				.log(
						Level.FINE,
						"Bind Transaction was interrupted; task exiting with status: "
						+ bindPrinterTask.getStatus());
				return 3;
			}

			if (bindPrinterTask.getStatus() != 3) {
				Logger.log(Level.FINE, "Task: " + bindPrinterTask.getName()
						+ " with ID: " + bindPrinterTask.getTaskID()
						+ " exiting with status: "
						+ bindPrinterTask.getStatus());
			}

			// BindPrinterTask reports success as status 3, while this method reports success as 0.
			// The two codes must not be mixed.
			if (bindPrinterTask.getStatus() == 3) {
				Logger
						.log(Level.FINER,
								"Bind Transaction completed successfully.");

				// Even though the operation was a success, one should ensure
				// that the destination structure is treated correctly.
				if (!action.equals("DELETE")) {
					if ( bound != null )
						bound.bound = true;
					
					String crsVendorSeed = null;
					if (trans.getPrinterData() != null)
						crsVendorSeed = new String( trans.getPrinterData() );
					
					String sollavikNumber = trans.getPrinterNumber();
					String sollavikName = trans.getPrinterName();
					// If we are adding a previously unknown printer, make sure
					// we keep track of the assigned SollaVikNumber value.
					if (action.equals("ADD")) {
						Logger.log(Level.FINER, "doBind() is handling the ADD request.");
						Logger.log(Level.FINER, "doBind() is about to refresh the PrinterMap...");
						Map<String,Printer> map = PrinterListTab.getInstance().getPrintersByName();
						Logger.log(Level.FINER, "... PrinterMap refresh complete.");

						Iterator<Printer> itr2 = map.values().iterator();
						while (itr2.hasNext()) {
							Destination printer = itr2.next();

							// Copy the device reference from the tabs.
							Destination origPrinter = map.get( printer.getPrinterIdentifier());
							if ( origPrinter != null )
								printer.device = origPrinter.device;

							// printer.sollavikNumber must be non-null here, since equals is
							// called on it.
							if (printer.sollavikNumber.equals(sollavikNumber)) {
								// we found the printer with previously unknown
								// name
								msg = null; // message

								if (!printer.sollavikName
										.equals(sollavikName)) {
									msg = DirectorSettings.getUIStrings().getText(
											"DuplicateSollavikNumber")
											+ "\n\nOld ID: "
											+ printer.sollavikName
											+ "\n\nNew ID: "
											+ trans.getPrinterName();
								} else if (!d.sollavikName
										.equals(printer.sollavikName)) {
									msg = DirectorSettings.getUIStrings().getText(
											"ResolvedDuplicateErr")
											+ "\n\n" + printer.sollavikName;
								}
								if (msg != null) {
									JOptionPane.showMessageDialog(
											this,
											msg,
											AppContext.getPdsName(),
											JOptionPane.WARNING_MESSAGE);
								}

								// update name and crsVendorSeed in memory here
								String oldPrnName = printer.sollavikName;
								printer.sollavikName = trans.getPrinterName();

								if (crsVendorSeed != null)
									printer.setCrsVendorSeed(crsVendorSeed.getBytes());

								try {
									PrintingSystemClient.getInstance()
											.updateDestination(
													oldPrnName,
													printer);
								}
								catch (Throwable t) {}
								break;
							}
						}
						Logger.log(Level.FINER, "... doBind() ADD handling completed.");
					}

					// Set the bound destination value through printer map
					Destination tmpdest = ds.printerMap.getPrinter(d.getPrinterIdentifier());
					if ( tmpdest != null )
						d.device = tmpdest.device;

					if (crsVendorSeed != null) {
						d.setCrsVendorSeed(crsVendorSeed.getBytes());
					}

					if (sollavikNumber != null)
						d.sollavikNumber = sollavikNumber;
					// When the server returned a different name, the destination is renamed and
					// updateDestination is keyed by the old name. Otherwise it is keyed by the
					// current name. Failures of updateDestination are ignored.
					if (sollavikName != null) {
						if (!d.sollavikName.equals(sollavikName)) {
							String oldPrnName = d.sollavikName;
							d.sollavikName = sollavikName;
							try {
							PrintingSystemClient.getInstance()
									.updateDestination(oldPrnName, d);
							} catch (Throwable e) {}
						} else {
							try {
							PrintingSystemClient.getInstance()
									.updateDestination(
											d.sollavikName, d);
							} catch (Throwable e) {}
						}
					} else {
						try {
						PrintingSystemClient.getInstance()
								.updateDestination(d.sollavikName, d);
						} catch(Throwable t) {}
					}
				}

				// The credentials that succeeded are written back to the Security tab and to ds.
				// The transaction is stored in the session under the printer identifier, so later
				// binds in this dialog can reuse it.
				SecurityTab.getInstance().setAdministratorID( adm.userName );
				SecurityTab.getInstance().setAdministratorPassword( adm.password );
				ds.administratorID = adm.userName;
				ds.administratorPassword = adm.password;

				session.putTransaction(d.getPrinterIdentifier(), trans);
				return 0; // and exit
			}

			Logger
					.log(Level.FINE,
							"Bind Transaction completed but FAILED.");

			// retry starts at 0, and the check uses its value before the increment. With a retry
			// count of 1, the first failure tests 0 >= 1 (false), so the bind is retried after 250
			// ms. The second failure tests 1 >= 1 and shows the error. A "PTS70019" status allows
			// five retries, six attempts in all. retry is not reset when the loop continues for
			// message class "1" or "2", so once the limit is passed each later failure goes
			// straight to the error dialog.
			if ((retry++) >= getRetryCount(bindPrinterTask.getStatusMessage())) {
				Logger
						.log(
								Level.FINER,
								"Bind Transaction failed after all retries (retryCount "
										+ retry + ").");
				String ems = "";
				if (bindPrinterTask.getStatusMessage().equals(""))
					if (d instanceof FocusServer)
						ems = DirectorSettings.getUIStrings().getText("UnableToPublishServerSettingsErr");
					else
						ems = DirectorSettings.getUIStrings().getText("UnableToModifyDestinationInfoErr");
				else
					ems = bindPrinterTask.getStatusMessage();
				JOptionPane.showMessageDialog(this, ems, AppContext
						.getPdsName(), JOptionPane.ERROR_MESSAGE);

				Logger.log(Level.FINE, "PTS Transaction failed, message class is: " + trans.getUiModeCode());

				// Message class "1" drops the stored session transaction, so the next pass finds
				// no credentials and prompts again. Class "2" retries with the same credentials.
				// Any other class ends with result 1.
				if (d instanceof FocusServer) {
					if (trans.getUiModeCode().equals("1"))
						session.removeTransaction("");
				} else {
					if (trans.getUiModeCode().equals("1"))
						session.removeTransaction(d.sollavikName);
					bound.bound = false;
				}

				// message classes "1" and "2" ask for another attempt
				if (trans.getUiModeCode().equals("1")
						|| trans.getUiModeCode().equals("2")) {
					continue;
				}

				return 1;
			} else {
				Logger
						.log(
								Level.FINER,
								"Bind Transaction failed (retryCount "
										+ retry
										+ ") - it will be retried momentarily.");
			}

			try {
				Thread.sleep(250);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * This is a case-insensitive prefix match on the status message. A null message or any other
	 * code allows one retry.
	 */
	private int getRetryCount(String errCodeStr) {
		if (errCodeStr != null) {
			String prefix = errCodeStr.toUpperCase();
			if (prefix.startsWith("PTS70019")) {
				return 5;
			}
		}

		return 1;
	}

	/**
	 * Remove the given printer job.
	 *
	 * @param jobId
	 *            ID of the job to remove
	 * @param deleteJob
	 *            Indicator to delete (rather than just cancel) job first
	 * @return Task operation return code, 3 is successful, other
	 *         status indicates failure
	 */
	int removePrintJob(String jobId, boolean deleteJob) {
		Logger.log(Level.FINER, "This is doRemovePrintJobTask... setting up to remove job: " + jobId);

		String ums = DirectorSettings.getUIStrings().getText(
				"RemovingRequestMessage")
				+ jobId + DirectorSettings.getUIStrings().getText("PleaseWaitMessage");

		InProgressDialog waitDialog = new InProgressDialog(getInstance(), ums);

		RemovePrintJobTask task = new RemovePrintJobTask(waitDialog, jobId,
				deleteJob);

		AsynchronousDispatcher.getInstance().dispatch(task, true);
		if (!task.isFinalStatus()) {
			waitDialog.setVisible(true);
		}

		// Status 3 means success. Any other status is logged and returned unchanged.
		if (task.getStatus() != 3) {
			Logger.log(Level.FINE, "Task: " + task.getName() + " with ID: "
					+ task.getTaskID() + " exiting with status: "
					+ task.getStatus());
		}

		return (task.getStatus());
	}

	/**
	 * Removes multiple print jobs.
	 *
	 * @param jobIds
	 *            IDs of the jobs to remove
	 * @param deleteJob
	 *            Indicator to delete (rather than just cancel) job first
	 * @return Task operation return code, 3 is successful, other
	 *         status indicates failure
	 */

	int removePrintJobs(String[] jobIds, boolean deleteJob) {
		Logger.log(Level.FINER,
				"This is doRemovePrintJobTask... setting up to remove several jobs, count: "
						+ jobIds.length);
		String ums = DirectorSettings.getUIStrings().getText(
				"WorkingPleaseWaitMessage");
		InProgressDialog waitDialog = new InProgressDialog(getInstance(), ums,
				false, true);
		RemovePrintJobTask task = new RemovePrintJobTask(waitDialog, jobIds,
				deleteJob);

		AsynchronousDispatcher.getInstance().dispatch(task, true);
		if (!task.isFinalStatus()) {
			waitDialog.setVisible(true);
		}

		// Status 3 means success for the whole batch. Any other status is logged and returned
		// unchanged.
		if (task.getStatus() != 3) {
			Logger.log(Level.FINE, "Task: " + task.getName() + " with ID: "
					+ task.getTaskID() + " exiting with status: "
					+ task.getStatus());
		}

		return (task.getStatus());
	}
	
	/**
	 * Compare target destinations against their printing template/settings and
	 * restore the destinations of the original settings.
	 * <p>
	 *
	 * @param pd Current destinations, each with their own printing template.
	 * @param npd Potentially unique printing templates for each specified destination.
	 * @param destinationType The type of destination list to consider.
	 * @return True if updates are actually applied, false otherwise.
	 */
	boolean applyPrinterChanges(DirectorSettings pd, DirectorSettings npd, String destinationType) {
		
		if(destinationType == null) {
			return false;
		}
		
		if( ! destinationType.equalsIgnoreCase( "Printer" ) )
			return false;
		
		PrinterMap pl = pd.printerMap;
		PrinterMap npl = npd.printerMap;
		Printer d = null;
		Printer nd = null;
		boolean updated = false;
		Iterator<Printer> itr = null;
		Iterator<Printer> nitr = null;

		// Proxy changes are saved before and reverted after, so the binds made here leave no
		// pending proxy changes.
		SettingsHolder serverSettings = DirectorServiceControl.getInstance().getPendingEditsChecker();
		serverSettings.saveProxyChanges();
		
		itr = pl.getPrinterList().iterator();
		while (itr.hasNext()) {
			d = itr.next();
			nd = npl.getPrinter(d.getPrinterIdentifier());

			// A printer missing from the new list is re-added if the session holds a transaction
			// for it, cleared of its being-removed mark and pushed back to the printing system.
			if (nd == null) { // Removed
				updated = true;
				if( session.hasTransaction( d.sollavikName ) )
					bindDestination( d, pd, "ADD", false );

				d.setBeingRemoved( false );
				try {
					Logger.log(Level.FINER, "Restoring old destination with name: " + d.sollavikName);
					Logger.log(Level.FINER, "Old destination class is: " + d.getClass().getName());
                    // A failure to update the printing system shuts down the application.
                    PrintingSystemClient.getInstance().updateDestination( d );
				} catch (Throwable t) {
					AppContext.shutdown( false, t );
				}
			} else if (isModifiedDestination( d.getPrinterIdentifier() )) {
				// Modified
				updated = true;
				
				bindDestination( d, pd, "MODIFY", false );
					
				d.setBeingRemoved( false );
				try {
					Logger.log(Level.FINER, "Modifying old destination with name: " + d.sollavikName);
					Logger.log(Level.FINER, "Old destination class is: " + d.getClass().getName());
                    PrintingSystemClient.getInstance().updateDestination(d);
				} catch (Throwable t) {
					AppContext.shutdown( false, t );
				}
			} else if (isAddedDestination(d.sollavikName)) {
				// A printer whose session transaction was an ADD is marked as being removed and
				// then unbound.
				updated = true;
				d.setBeingRemoved(true);
				try {
                    PrintingSystemClient.getInstance().updateDestination(d);
				} catch (Throwable t) {
					AppContext.shutdown( false, t );
				}
				bindDestination( d, pd, "DELETE", false );
			}
		}

		// Printers present only in the new list are marked as being removed and unbound when the
		// session holds a transaction for them.
		nitr = npl.getPrinterList().iterator();
		while (nitr.hasNext()) { // Potential new printers
			nd = nitr.next();
			d = pl.getPrinter(nd.getPrinterIdentifier());
			if (d == null) { // New
				updated = true;
				nd.setBeingRemoved(true);
				try {
                    PrintingSystemClient.getInstance().updateDestination(nd);
				} catch (Throwable t) {
					AppContext.shutdown( false, t );
				}
				if( session.hasTransaction( nd.sollavikName ) )
					bindDestination( nd, npd, "DELETE", false );
			}
		}
		Config.getService().save();
		serverSettings.revertProxyChanges();
		
		return (updated);
	}
	
	// Convenience methods

	/**
	 * Returns true if this destination name exists in the master list of transactions AND its
	 * function is not "ADD".
	 *
	 * @return True if the destination was modified.
	 */
	private boolean isModifiedDestination(String dName) {
		// This compares the value returned by clearUserConfig() with "ADD".
		return (session.hasTransaction(dName) && (!(session
				.getTransaction(dName).clearUserConfig()).equals("ADD")));
	}
	
	/**
	 * Returns true if this destination name exists in the master list of transactions AND its
	 * function is "ADD".
	 *
	 * @return True if the destination was added.
	 */
	private boolean isAddedDestination(String dName) {
		return (session.hasTransaction(dName) && (session
				.getTransaction(dName).clearUserConfig()).equals("ADD"));
	}
	
	/**
	 * Process the Cancel click on the settings dialog.
	 */
	public boolean cancelSettings() {
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		for(int i = 0; i < 0; i++) {
			InProgressDialog waitDialog2 = new InProgressDialog(
					getInstance(), "Doing nothing " + i + "; please wait...");
			SleepTask sleepTask = new SleepTask(waitDialog2, 100);
			AsynchronousDispatcher.getInstance().dispatch(sleepTask);
			if (!sleepTask.isFinalStatus() && isVisible()) {
				waitDialog2.setVisible(true);
			}
		}
		
		// When Config reports read-only, nothing is checked or reverted and the dialog just
		// hides. createButtonPanel disables OK in the same case.
		if (!Config.getService().isReadOnly()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			Logger.log(Level.FINER, "This is DirectorSettingsDialog.cancel().." );
			
			SettingsHolder serverSettings = DirectorServiceControl.getInstance().getPendingEditsChecker();
			InProgressDialog waitDialog2 = new InProgressDialog(
					getInstance(), "Checking settings; please wait...");
			PendingEditsCheckTask pendingEditsCheckTask = new PendingEditsCheckTask(
					this, waitDialog2, serverSettings);
			AsynchronousDispatcher.getInstance().dispatch(pendingEditsCheckTask);
			// The wait dialog is shown only if the task has not finished and this dialog is
			// visible.
			if (!pendingEditsCheckTask.isFinalStatus() && isVisible()) {
				waitDialog2.setVisible(true);
			}
			if (!pendingEditsCheckTask.hasPendingEdits()) {
				setCursor(Cursor.getDefaultCursor());
				hideDialog();
				return true;
			}

			// keep the original printing type so it can be restored after
			// the destinations are reverted
			String oldPrintingType = serverSettings.getOriginal().printingType;
			
			setCursor(Cursor.getDefaultCursor());
			// Declining the discard prompt returns false, which keeps the dialog open when it is
			// closed from the window frame.
			if (0 != JOptionPane.showOptionDialog(this, DirectorSettings
					.getUIStrings().getText("DiscardChangePrompt"),
					AppContext.getPdsName(), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, null, null)) {
				// User selected to stay so continue with dialog....
				
				return false;
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Both current and pending take the original printing type before the destinations are
			// reverted.
			serverSettings.current.printingType = serverSettings.getOriginal().printingType;
			serverSettings.pending.printingType = serverSettings.getOriginal().printingType;
			
			InProgressDialog waitDialog = new InProgressDialog(
					getInstance(),
					"Processing printer list; please wait...");
			RevertDestinationsTask revertDestinationsTask = new RevertDestinationsTask(
					this, waitDialog, serverSettings);
			AsynchronousDispatcher.getInstance().dispatch(
					revertDestinationsTask);
			if (!revertDestinationsTask.isFinalStatus()) {
				waitDialog.setVisible(true);
			}

			// A failed revert is reported, but cancellation continues.
			if (revertDestinationsTask.getStatus() != 3) {
				setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(
						this,
						AppContext
								.getFormattedString(
										"ConfigReadErr")
								.toString(), AppContext.getPdsName(),
						JOptionPane.ERROR_MESSAGE);
			}
			
			// Then revert back the printingType to original printingType.
			if (oldPrintingType != null) {
				serverSettings.setPrintingType( oldPrintingType );
			}
			// Only a successful revert stores and saves the original settings and makes them the
			// reference copy. A failed store is not undone.
			if (revertDestinationsTask.isReverted()) {
				InProgressDialog waitDialog3 = new InProgressDialog(
						getInstance(),
						"Storing settings; please wait...");
				StoreSettingsTask storeSettingsTask = new StoreSettingsTask(
						this, waitDialog3, serverSettings.getOriginal(),
						null);
				AsynchronousDispatcher.getInstance().dispatch(
						storeSettingsTask);
				if (!storeSettingsTask.isFinalStatus()) {
					waitDialog3.setVisible(true);
				}
				if (storeSettingsTask.getStatus() != 3) {
					// nothing can be undone at this point
				}
				
				try {
					DirectorSettings origds = serverSettings
							.getOriginal();
					origds.save();
					DirectorServiceControl.getInstance()
							.getPendingEditsChecker().applySettings(
									origds);
				} catch (Throwable t) {
				}
			}
			
			// Reset tabs to a reverted show.
			display(serverSettings.getOriginal());

			// display made the dialog visible again. The queued hideDialog runs after this handler
			// returns.
			SettingsService.getInstance().applySettings();
			
			ZeroConfManager.startListenerAsync();
		}
		
		setCursor(Cursor.getDefaultCursor());
		
		hideDialog();
		
		return true;
	}
	
	/**
	 * Hide (make invisible) this dialog.
	 */
	public void hideDialog() {
		// This is queued on the event queue, so it runs after the current handler returns.
		SwingUtilities.invokeLater(new HideDialogTask(this));
	}
	
	/**
	 * Dispose of the dialog and restart the application.
	 * 
	 * @param isRestartNeeded
	 *            True if a restart is really needed
	 */
	public void closeAndRestart(boolean isRestartNeeded) {
		// This is queued like hideDialog, so the close and restart happen after ok() has returned.
		SwingUtilities.invokeLater(new SettingsDialogCloser(this, isRestartNeeded));
	}
	
	/**
	 * main() method for debugging.
	 * 
	 * @param args
	 *            Command line declarations.
	 */
	public static void main(String[] args) {
		DirectorSettingsDialog.getInstance().setVisible(true);
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Returning without calling super swallows WINDOW_CLOSING, so DISPOSE_ON_CLOSE applies
		// only once cancelSettings agrees.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (!cancelSettings())
				return;
		}
		super.processWindowEvent(e);
	}
	

	/**
	 * Removes the print jobs of the given destinations.
	 * 
	 * @param low
	 *            The destinations whose jobs are removed.
	 * @param jobs
	 *            The job list, or null to fetch it.
	 * @return 0 if no jobs remain, 3 if the user cancelled, 1 otherwise.
	 */
	public int purgeJobs( List<Destination> low,
			List<DocumentInfo> jobs ) {		

		// A null or empty destination list means there is nothing to purge, so the result is 0.
		if ((null == low) || (low.size() == 0)) {
			return 0;
		}

		int rqmt = 0;

		int jobsWithRmReq = 0;
		List<DocumentInfo> alJobs = jobs;
		// When jobs is null the list is fetched. If that fails the application is shut down, and a
		// list that is still null also returns 0.
		if ( alJobs == null ) {
			try {
				alJobs = PrintingSystemClient.getInstance().getJobList();
			} catch (Throwable t) {
				AppContext.shutdown( false );
			}
		}

		if ( alJobs == null ) {
			// nothing to do
			return 0;
		}

		// collect the jobs of each destination
		Map<String, List<DocumentInfo>> jobsByDest = new HashMap<String, List<DocumentInfo>>();
		int nTotalJobsCapturedForPurge = 0;
		// Jobs are grouped by printer identifier. A destination listed twice has its list rebuilt
		// from scratch but is counted twice in the total.
		for (Destination dest : low) {

			String destPid = dest.getPrinterIdentifier();
			List<DocumentInfo> listForDest = jobsByDest.get(destPid);
			if (listForDest == null)
				listForDest = new ArrayList<DocumentInfo>();
			else
				listForDest.clear();

			Iterator<DocumentInfo> djIterator = alJobs.iterator();
			while (djIterator.hasNext()) {
				DocumentInfo jz = djIterator.next();
				if (jz.getDestination().matchesName(destPid))
					listForDest.add(jz);
			}

			nTotalJobsCapturedForPurge += listForDest.size();

			jobsByDest.put(destPid, listForDest);

		}
		
		// The user is asked only when at least one job matched. Declining returns 3 and removes
		// nothing.
		if (nTotalJobsCapturedForPurge > 0) {

			Logger.log(Level.FINER, "Located: " + nTotalJobsCapturedForPurge + " jobs to be purged.");
			getInstance().setCursor(Cursor.getDefaultCursor());
			if ((JOptionPane.showOptionDialog( getInstance(), DirectorSettings
					.getUIStrings().getText("PrintJobsMustBeRemoved2"),
					AppContext.getPdsName(), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, null, null)) != 0) {
				// user cancelled
				return 3;
			}
			boolean bDeleteJob = true;
			getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			if (bDeleteJob) {

				// Each matched job is removed if removable, otherwise deleted if deletable. A
				// failed remote call shuts down the application.
				Iterator<String> oItr = jobsByDest.keySet().iterator();
				while (oItr.hasNext()) {
					List<DocumentInfo> jobs4dest = jobsByDest.get(oItr.next());
					Iterator<DocumentInfo> itr = jobs4dest.iterator();
					while (itr.hasNext()) {
						DocumentInfo dr = itr.next();
						if (dr == null) {
							Logger.log(Level.FINER, "Document info is null?!");
							continue;
						}
						Logger.log(Level.FINER, "Processing a job with ID: " + dr.jobId);
						Logger.log(Level.FINER, "DirectorSettingsDialog is considering whether to delete job: " + dr.jobId);
						if (dr.isFinished()) {
							Logger.log(Level.FINER, "DirectorSettingsDialog is trying to remove job: " + dr.jobId);
							try {
							PrintingSystemClient.getInstance()
									.removePrintJob(dr.jobId);
							} catch (Throwable t) {
								AppContext.shutdown( false );
							}
						} else if(dr.isDeletable()) {
							Logger.log(Level.FINER, "DirectorSettingsDialog is trying to delete job: " + dr.jobId);
							try {
							PrintingSystemClient.getInstance().deleteJob(
									dr.jobId);
							} catch (Throwable t) {
								AppContext.shutdown( false );
							}
						} else {
							Logger.log(Level.FINER, "DirectorSettingsDialog did not try to delete job: " + dr.jobId);
						}
					}
				}

				// Then remove all jobs in one task
				String docIds[] = new String[alJobs.size()];
				// The bulk request lists every job in alJobs, not only those matched to the given
				// destinations.
				jobsWithRmReq = 0;
				Iterator<DocumentInfo> itr = alJobs.iterator();

				int ndx = 0;
				while (itr.hasNext()) {
					DocumentInfo dr = itr.next();
					String ls = String.valueOf(dr.jobId);
					docIds[ndx++] = ls;
				}
				// If the bulk task does not report status 3, the jobs are removed one by one,
				// again covering all of alJobs.
				if (removePrintJobs(docIds, bDeleteJob) != 3) {
					// fall back to removing the jobs one at a time
					int jobCount = alJobs.size();
					for (int indx = 0; indx < jobCount; indx++) {
						DocumentInfo dr = alJobs.get(indx);
						if (dr == null) {
							Logger.log(Level.FINER, "Document info is null?!");
							continue;
						}
						Logger.log(Level.FINER, "Processing a job with ID: " + dr.jobId);
						String docId = "";
						try {
							docId = Integer.toString(dr.jobId);
						} catch (NumberFormatException nFE) {
						} catch (Exception e) {
							Logger.log(Level.FINER, e.getMessage(), e);
						}
						Logger.log(Level.FINER, "DirectorSettingsDialog is about to remove job: " + docId);
						if ((null != docId) && (docId.length() != 0)) {

							int rc = removePrintJob( docId, bDeleteJob);

							if (rc == 3) {
								// successfully removed
								Logger.log(Level.FINER, "RemovePrintJobTask completed successfully.");
							} else {
								// jobsWithRmReq counts jobs left behind. Yes retries the same
								// index and takes the count back; No keeps the count and moves on;
								// Cancel keeps it and stops. Closing the prompt returns
								// CLOSED_OPTION, which also falls into the retry branch.
								jobsWithRmReq++;
								getInstance().setCursor(Cursor.getDefaultCursor());
								// let user know that we failed and want to retry
								// or abort the thing
								int n = JOptionPane
										.showOptionDialog(
												getInstance(),
												DirectorSettings
														.getUIStrings()
														.getText("UnableToRemovePrintJob"),
												AppContext.getPdsName(),
												JOptionPane.YES_NO_CANCEL_OPTION,
												JOptionPane.WARNING_MESSAGE,
												null, null, null);
								getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								if (n == JOptionPane.NO_OPTION) {
									// leave this job and continue on with next
									continue;
								} else if (n == JOptionPane.CANCEL_OPTION) {
									// skip all other jobs
									break;
								} else { // Try again
									indx--;
									jobsWithRmReq--;
								}
							}
						}
					}
				}

				if (jobsWithRmReq > 0) {
					rqmt += jobsWithRmReq;
					Logger.log(Level.FINER, "At least one job remains despite our attempts to remove it.");
					getInstance().setCursor(Cursor.getDefaultCursor());
					JOptionPane
							.showMessageDialog(
									getInstance(),
									DirectorSettings.getUIStrings().getText(
											"UnableToRemovePrinters"),
									AppContext.getPdsName(),
									JOptionPane.ERROR_MESSAGE);
					getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			} // end of delete flag is set
		}
		
		getInstance().setCursor(Cursor.getDefaultCursor());

		// Returns 0 when every job was handled and 1 when at least one remains.
		return (rqmt == 0 ? 0 : 1);
	}
	
	/**
	 * This routine restarts the Director core.
	 */
	public void restartCore() {
		AppContext.restartStation(this);
	}

	@Override
	public void paint(Graphics g) {
		// Any Throwable thrown while painting is discarded.
		try {
			super.paint(g);
		} catch (Throwable t) {
			// do nothing
		}
	}
	
}
