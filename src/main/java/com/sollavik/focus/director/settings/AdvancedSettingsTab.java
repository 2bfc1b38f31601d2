/*
 * Presents the advanced settings as one tabbed pane of sub-tab singletons, where each tab is added
 * only when its config flag is on. buildPanel creates the pane and adds the enabled tabs in a
 * fixed order, then calls refreshSelectedTab to queue the initial selection. loadSettings builds
 * the help addresses that openHelp later opens for whichever tab is selected. The apply, store,
 * restore, add, remove and select operations each wrap their work in a helper object and hand it
 * to UIUtilities.runOnEventThread. buildPanel, refreshSelectedTab and isConfigurationValid each
 * read the same ten enable flags from the config service, and titledPanel and addRow are static
 * layout helpers for sections.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.serialnumber.SerialNumber;

import com.sollavik.focus.common.ui.EtchedTopLineBorder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * <code>AdvancedSettingsTab</code> is the GUI interface for editing the Advanced settings.
 *
 */
public class AdvancedSettingsTab extends JPanel {
    public static final long serialVersionUID = 1L;

    /**
     * Lazily created by getInstance on its first call; every later call returns this same object,
     * so all callers share one tab and its tabbed pane.
     */
    private static AdvancedSettingsTab instance = null;

    /**
     * Help page addresses stay null until loadSettings builds them by appending a page name to the
     * help base URL; openHelp reads them and appends the user's locale as a query parameter.
     */
    public String communicationHelpURL;
    public String processingHelpURL;
    
    public String printersHelpURL;
    public String securityHelpURL;
    public String proxyHelpURL;
    public String importSettingsURL;
    public String loggingHelpURL;
    public String usersHelpURL;
    public String sslHelpURL;
    public String printValetHelpURL;
    public String zeroConfHelpURL;
    public String qosHelpURL;
    
    /**
     * Each buildPanel call assigns a new pane here; openHelp reads its selected component, so
     * calling openHelp before buildPanel has run would dereference null.
     */
    JTabbedPane tabbedPane;

    DestinationTransactions session;

    /**
     * Passed to SerialNumber.verify in refreshSelectedTab, which uses the result to choose between
     * full selection logic and the security-tab-only branch.
     */
    private String serialNumber = "NONE";

    boolean doUpdate = true;
    /**
     * Read by refreshSelectedTab: null means there is no earlier tab to restore, and otherwise it
     * is compared by reference against each tab singleton.
     */
    Component oldComponent = null;

    /**
     * Constructor.
     * 
     */
    protected AdvancedSettingsTab() {
        // Building starts as part of construction, because initialize queues the rebuild straight
        // away.
        initialize();
    }

    public void initialize() {
        // Hands an AdvancedSettingsRebuilder bound to this tab to UIUtilities.runOnEventThread
        // with the flag true; resetTabs calls this again after refreshing every sub-tab.
        UIUtilities.runOnEventThread(new AdvancedSettingsRebuilder(this), true);
    }

    public static AdvancedSettingsTab getInstance() {
        // Creates the tab on the first call only; that constructor call also starts a rebuild
        // through initialize.
        if (instance == null) {
            instance = new AdvancedSettingsTab();
        }
        return instance;
    }

    /**
     * Reset all tabs.
     */
    public void resetTabs() {
        // Refreshes each of the ten sub-tab singletons through its own entry point, including tabs
        // disabled in the config: runLater for security and zero-conf, discoverProxy for proxy,
        // and refresh for the rest. It then rebuilds this tab through initialize.
        ListenerCommunicationTab.getInstance().refresh();
        PrintProcessingTab.getInstance().refresh();
        SecurityTab.getInstance().runLater();
        DirectorLogTab.getInstance().refresh();
        UserListTab.getInstance().refresh();
        DirectorSSLTab.getInstance().refresh();
        DirectorProxyTab.getInstance().discoverProxy();
        PrintValetTab.getInstance().refresh();
        ZeroConfTab.getInstance().runLater();
        QoSTab.getInstance().refresh();
        initialize();
    }

    /**
     * Select the appropriate tab based on the serial number.
     */
    public void refreshSelectedTab() {
        
        // consider false as opt out of the tab
        boolean enableListener = true;
        boolean enableProcessing = true;
        boolean enableSecurity = true;
        boolean enableLogging = true;
        boolean enableUsers = true;
        boolean enableSsl = true;
        boolean enableProxy = true;
        boolean enablePrintValet = true;
        boolean enableZeroConf = true;
        boolean enableQos = true;
        
        // Each flag starts true and is overwritten in order, so if a read throws, the flags read
        // before it keep their config values and the rest stay true. For example, a failure on the
        // logging flag leaves listener, processing and security as configured and the other seven
        // enabled.
        try {
            enableListener = Config.getService().getBoolean(ConfigSettings.enableListenerTab);
            enableProcessing = Config.getService().getBoolean(ConfigSettings.enableProcessingTab);
            enableSecurity = Config.getService().getBoolean(ConfigSettings.enableSecurityTab);
            enableLogging = Config.getService().getBoolean(ConfigSettings.enableLoggingTab);
            enableUsers = Config.getService().getBoolean(ConfigSettings.enableUsersTab);
            enableSsl = Config.getService().getBoolean(ConfigSettings.enableSslTab);
            enableProxy = Config.getService().getBoolean(ConfigSettings.enableProxyTab);
            enablePrintValet = Config.getService().getBoolean(ConfigSettings.enablePrintValetTab);
            enableZeroConf = Config.getService().getBoolean(ConfigSettings.enableZeroConfTab); 
            enableQos = Config.getService().getBoolean(ConfigSettings.enableQosTab); 
        } catch (Throwable t) {
         // do nothing
        }

        // With a verified serial number, the earlier tab is restored if it is still enabled;
        // otherwise only the security tab can be selected.
        if (SerialNumber.verify(serialNumber)) {
        
            if (oldComponent == null) {
                // When nothing was selected before, the listener tab is chosen if enabled, then
                // the security tab; if both are disabled, no selection is queued.
                try {
                    if (enableListener) {
                        // Select the first tab.
                        SwingUtilities.invokeLater(new TabSelector(this, ListenerCommunicationTab.getInstance()));
                    } else if (enableSecurity) {
                        // Select the security tab.
                        SwingUtilities.invokeLater(new TabSelector(this, SecurityTab.getInstance()));
                    }
                } catch (Throwable t) {
                    // do nothing
                }
            } else if (oldComponent == ListenerCommunicationTab.getInstance() && enableListener) {
                // Each branch reselects the previous tab only if that tab's own flag is still on.
                // Selection is queued with invokeLater, so it happens after the current event
                // finishes rather than during this call.
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == PrintProcessingTab.getInstance() && enableProcessing) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == SecurityTab.getInstance() && enableSecurity) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == DirectorLogTab.getInstance() && enableLogging) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == UserListTab.getInstance() && enableUsers) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == DirectorSSLTab.getInstance() && enableSsl) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == DirectorProxyTab.getInstance() && enableProxy) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == PrintValetTab.getInstance() && enablePrintValet) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == ZeroConfTab.getInstance() && enableZeroConf) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else if (oldComponent == QoSTab.getInstance() && enableQos) {
                SwingUtilities.invokeLater(new TabSelector(this, oldComponent));
            } else {
                // Reached when the previous tab is now disabled or matches none of the ten
                // singletons; the security tab is chosen here without checking enableSecurity.
                SwingUtilities.invokeLater(new TabSelector(this, SecurityTab.getInstance()));
            }
        } else {
            // With an unverified serial number, the security tab is the only candidate, and
            // nothing is selected when it is disabled.
            try { 
                // Select the security tab.
                if (enableSecurity) {
                    SwingUtilities.invokeLater(new TabSelector(this, SecurityTab.getInstance()));
                }
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /**
     * Returns the pending settings and sets up the help page URLs.
     *
     * @return the settings class
     */
    final DirectorSettings loadSettings() {
        // Captured before the try block, so the same settings object is returned even when
        // building the help URLs fails.
        DirectorSettings settings = DirectorServiceControl.getInstance().getPendingEditsChecker().current;

        try {
            // Each page name is concatenated directly onto this base, so the base needs its
            // trailing path separator for the page name to form a separate path segment.
            String baseUrl = AppContext.getInstance().getHelpUrl();
            communicationHelpURL = baseUrl + "director_with_firewall.htm";
            processingHelpURL = baseUrl + "print_processing_overview.htm";
            securityHelpURL = baseUrl + "setting_encryption_security_in_director.htm";
            usersHelpURL = baseUrl + "users.htm";
            sslHelpURL = baseUrl + "ssl.htm";
            loggingHelpURL = baseUrl + "logging.htm";
            proxyHelpURL = baseUrl + "proxy.htm";
            printValetHelpURL = baseUrl + "printValet.htm";
            zeroConfHelpURL = baseUrl + "zeroConf.htm";
            qosHelpURL = baseUrl + "qos.htm";
        } catch (Throwable t) {
            // Any failure here, including one from getHelpUrl, shows the configuration read error
            // and calls AppContext.shutdown(false); if shutdown returns, the method still returns
            // settings.
            JOptionPane.showMessageDialog(this, AppContext.getFormattedString("ConfigReadErr").toString(), AppContext.getPdsName(),
                JOptionPane.ERROR_MESSAGE);
            AppContext.shutdown(false);
        }

        return settings;
    }

    /**
     * Builds the panel for this tab. This is where the format of the panel is set up.
     *
     * @return JPanel created panel
     */
    final JPanel buildPanel() {
        JPanel theTab = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        theTab.setLayout(gridbag);
        // Gives one pixel of horizontal inset around the tabbed pane; with weight 1.0 and fill
        // BOTH below, the pane takes all the space in theTab.
        gbc.insets = new Insets(0, 1, 0, 1);

        // A fresh pane is created on each call, so a rebuild starts from an empty pane instead of
        // adding duplicate tabs to the old one.
        tabbedPane = new JTabbedPane();
        
        boolean enableListener = true;
        boolean enableProcessing = true;
        boolean enableSecurity = true;
        boolean enableLogging = true;
        boolean enableUsers = true;
        boolean enableSsl = true;
        boolean enableProxy = true;
        boolean enablePrintValet = true;
        boolean enableZeroConf = true;
        boolean enableQos = true;
        
        // Reads the flags the same way as refreshSelectedTab: each defaults to true, and a failed
        // read leaves the later flags true.
        try {
            enableListener = Config.getService().getBoolean(ConfigSettings.enableListenerTab);
            enableProcessing = Config.getService().getBoolean(ConfigSettings.enableProcessingTab);
            enableSecurity = Config.getService().getBoolean(ConfigSettings.enableSecurityTab);
            enableLogging = Config.getService().getBoolean(ConfigSettings.enableLoggingTab);
            enableUsers = Config.getService().getBoolean(ConfigSettings.enableUsersTab);
            enableSsl = Config.getService().getBoolean(ConfigSettings.enableSslTab);
            enableProxy = Config.getService().getBoolean(ConfigSettings.enableProxyTab);
            enablePrintValet = Config.getService().getBoolean(ConfigSettings.enablePrintValetTab);
            enableZeroConf = Config.getService().getBoolean(ConfigSettings.enableZeroConfTab); 
            enableQos = Config.getService().getBoolean(ConfigSettings.enableQosTab); 
        } catch (Throwable t) {
         // do nothing
        }
        
        // Tabs are added in this fixed order, which sets their position in the pane. A disabled
        // tab is skipped, but getInstance still creates its singleton, so resetTabs, openHelp and
        // the selection logic find every tab already built.
        if (enableListener) { 
            addTab(DirectorSettings.getUIStrings().getText("ListenerCommunicationTabLabel"), ListenerCommunicationTab.getInstance());
        } else {
            ListenerCommunicationTab.getInstance();
        }
        
        if (enableProcessing) { 
            addTab(DirectorSettings.getUIStrings().getText("PrintProcessingTabLabel"), PrintProcessingTab.getInstance());  
        } else {
            PrintProcessingTab.getInstance();
        }
        
        if (enableSecurity) { 
            addTab(DirectorSettings.getUIStrings().getText("SecurityTabLabel"), SecurityTab.getInstance());
        } else {
            SecurityTab.getInstance();
        }
        
        if (enableLogging) { 
            addTab(DirectorSettings.getUIStrings().getText("LoggingTabLabel"), DirectorLogTab.getInstance());
        } else {
            DirectorLogTab.getInstance();
        }
        
        if (enableUsers) { 
            addTab(DirectorSettings.getUIStrings().getText("UsersTabLabel"), UserListTab.getInstance());
        } else {
            UserListTab.getInstance();
        }
        
        if (enableSsl) { 
            addTab(DirectorSettings.getUIStrings().getText("SSLTabLabel"), DirectorSSLTab.getInstance());
        } else {
            DirectorSSLTab.getInstance();
        }
        
        if (enableProxy) { 
            addTab(DirectorSettings.getUIStrings().getText("ProxyTabLabel"), DirectorProxyTab.getInstance());
        } else {
            DirectorProxyTab.getInstance();
        }
        
        if (enablePrintValet) { 
            addTab(DirectorSettings.getUIStrings().getText("PrintValetTabLabel"), PrintValetTab.getInstance());
        } else {
            PrintValetTab.getInstance();
        }
        
        if (enableZeroConf) { 
            addTab(DirectorSettings.getUIStrings().getText("ZeroConfTabLabel"), ZeroConfTab.getInstance());
        } else {
            ZeroConfTab.getInstance();
        }
        
        if (enableQos) { 
            addTab(DirectorSettings.getUIStrings().getText("QoSTabLabel"), QoSTab.getInstance());
        } else {
            QoSTab.getInstance();
        }
        
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        theTab.add(tabbedPane, gbc);
        
        // React to tab selection changes.
        tabbedPane.addChangeListener(new AdvancedTabChangeListener(this));
        // Runs once the tabs are in place and the change listener is attached; it only queues the
        // selection, which runs later on the event thread.
        refreshSelectedTab();

        return theTab;
    }

    /**
     * Selects the given tab.
     * @param componentToSelect - this is the Tab Component that we want to select
     */
    public void selectTab(Component componentToSelect) {
        // Delegates to an AdvancedSettingsTabSelector; unlike initialize, this calls
        // runOnEventThread without the boolean flag.
        UIUtilities.runOnEventThread(new AdvancedSettingsTabSelector(this, componentToSelect));
    }

    /**
     * Refreshes the layout.
     */
    public void refresh() {
        refreshLayout();
    }

    /**
     * Stops the security tab's update timer.
     */
    public void reloadSecurityTab() {
        SecurityTab.getInstance().stopUpdateTimer();
    }

    final void refreshLayout() {
        // Both refresh and refreshLayout end here, handing an SslAndSecurityRefresher for this tab
        // to the event thread.
        UIUtilities.runOnEventThread(new SslAndSecurityRefresher(this));
    }

    /**
     * Opens the help page for the selected tab.
     */
    public void openHelp() {
        // With no tab selected this is null, and the first equals call would throw. Matching uses
        // equals against each singleton, and a component that matches none opens no page.
        Component c = tabbedPane.getSelectedComponent();

        // Listener is selected
        if (c.equals(ListenerCommunicationTab.getInstance())) {
            // For example, with locale en_US the opened address is the listener help URL followed
            // by ?userLang=en_US.
            UIUtilities.openURL(communicationHelpURL + "?userLang=" + AppContext.getLocale().toString());
        }
      
        // Processing is selected
        else if (c.equals(PrintProcessingTab.getInstance())) {
            UIUtilities.openURL(processingHelpURL + "?userLang=" + AppContext.getLocale().toString());
        }
        
        // Security is selected
        else if (c.equals(SecurityTab.getInstance())) {
            UIUtilities.openURL(securityHelpURL + "?userLang=" + AppContext.getLocale().toString());
        }

        // Users is selected
        else if (c.equals(UserListTab.getInstance())) {
            UIUtilities.openURL(usersHelpURL + "?userLang=" + AppContext.getLocale().toString());
        }

        // Logging is selected
        else if (c.equals(DirectorLogTab.getInstance())) {
            UIUtilities.openURL(loggingHelpURL + "?userLang=" + AppContext.getLocale().toString());
        }

        // SSL is selected
        else if (c.equals(DirectorSSLTab.getInstance())) {
            UIUtilities.openURL(sslHelpURL + "?userLang=" + AppContext.getLocale().toString());
        }

        // Proxy is selected
        else if (c.equals(DirectorProxyTab.getInstance())) {
            UIUtilities.openURL(proxyHelpURL + "?userLang=" + AppContext.getLocale().toString());
        } 

        // PrintValet is selected
        else if (c.equals(PrintValetTab.getInstance())) {
            UIUtilities.openURL(printValetHelpURL + "?userLang=" + AppContext.getLocale().toString());  
        }

        // ZeroConf is selected
        else if (c.equals(ZeroConfTab.getInstance())) {
            UIUtilities.openURL(zeroConfHelpURL + "?userLang=" + AppContext.getLocale().toString());  
        }

        // QoS is selected
        else if (c.equals(QoSTab.getInstance())) {
            UIUtilities.openURL(qosHelpURL + "?userLang=" + AppContext.getLocale().toString());  
        }
    }


    /**
     * Applies all panels of the advanced settings.
     *
     * @param settings current settings.
     * @return DirectorSettings with the new settings
     */
    public DirectorSettings applySettings(DirectorSettings settings) {
        // Returns the same reference it was given; no new DirectorSettings object is created here,
        // and the collector receives that same reference.
        UIUtilities.runOnEventThread(new AdvancedSettingsCollector(this, settings), true);
        return settings;
    }

    /**
     * Stores settings.
     *
     * @param settings what we will be saving.
     */
    public void storeSettings(DirectorSettings settings) {
        UIUtilities.runOnEventThread(new AdvancedSettingsApplier(this, settings), true);
    }

    /**
     * Sets the settings class and loads it into the GUI.
     */
    final void restoreSettings(DirectorSettings settings) {
        // Loading into the GUI is done by an AdvancedSettingsTabBuilder, queued without the
        // boolean flag, unlike storeSettings and applySettings.
        UIUtilities.runOnEventThread(new AdvancedSettingsTabBuilder(this, settings));
    }

    final boolean removeTab(Component c) {
        // The result is read from the remover right after runOnEventThread returns, so it reflects
        // whatever the remover recorded by then.
        TabRemover tabRemover = new TabRemover(this, c);
        UIUtilities.runOnEventThread(tabRemover, true);
        return tabRemover.isRemoved();

    }

    /**
     * Adds a new tab to the Tabbed Pane.
     *
     * @param tabName   name of the tab
     * @param component component shown in the tab
     * @return boolean true or false if was able to add the tab or not.
     */
    final boolean addTab(String tabName, Component component) {
        // Follows the same pattern as removeTab: the adder does the insertion on the event thread
        // and its isAdded value becomes the return value, which buildPanel ignores.
        TabAdder adder = new TabAdder(this, tabName, component);
        UIUtilities.runOnEventThread(adder, true);
        return adder.isAdded();
    }

    /**
     * Checks the current state of all enabled tabs to see if they are valid.
     *
     * @return boolean whether or not all tabs are valid.
     */
    public boolean isConfigurationValid() {
        
        // consider false as opt out of the tab
        boolean enableListener = true;
        boolean enableProcessing = true;
        boolean enableSecurity = true;
        boolean enableLogging = true;
        boolean enableUsers = true;
        boolean enableSsl = true;
        boolean enableProxy = true;
        boolean enablePrintValet = true;
        boolean enableZeroConf = true;
        boolean enableQos = true;
        
        // Reads the flags the same tolerant way as the other methods; a disabled tab is never
        // validated and cannot make the result false.
        try {
            enableListener = Config.getService().getBoolean(ConfigSettings.enableListenerTab);
            enableProcessing = Config.getService().getBoolean(ConfigSettings.enableProcessingTab);
            enableSecurity = Config.getService().getBoolean(ConfigSettings.enableSecurityTab);
            enableLogging = Config.getService().getBoolean(ConfigSettings.enableLoggingTab);
            enableUsers = Config.getService().getBoolean(ConfigSettings.enableUsersTab);
            enableSsl = Config.getService().getBoolean(ConfigSettings.enableSslTab);
            enableProxy = Config.getService().getBoolean(ConfigSettings.enableProxyTab);
            enablePrintValet = Config.getService().getBoolean(ConfigSettings.enablePrintValetTab);
            enableZeroConf = Config.getService().getBoolean(ConfigSettings.enableZeroConfTab); 
            enableQos = Config.getService().getBoolean(ConfigSettings.enableQosTab); 
        } catch (Throwable t) {
         // do nothing
        }
        
        // Checks run in this order and stop at the first failing tab; for example, a processing
        // failure returns false without calling the logging, security or later checks. Logging is
        // checked before security here, unlike the tab order in buildPanel.
        if (enableListener) {
            if (!ListenerCommunicationTab.getInstance().validateSettings()) {
                return false;
            }
        }

        if (enableProcessing) {
            if (!PrintProcessingTab.getInstance().validateSettings()) {
                return false;
            }
        }

        if (enableLogging) {
            if (!DirectorLogTab.getInstance().validateSettings()) {
                return false;
            }
        }

        if (enableSecurity) {
            if (!SecurityTab.getInstance().validateSettings()) {
                return false;
            }
        }

        // Not every tab uses validateSettings: users answers through isApplicable, print valet
        // through isInputValid and zero-conf through isAvailable.
        if (enableUsers) {
            if (!UserListTab.getInstance().isApplicable()) {
                return false;
            }
         }
 
        if (enableSsl) {
            if (!DirectorSSLTab.getInstance().validateSettings()) {
                return false;
            } 
        }

        if (enableProxy) {
            if (!DirectorProxyTab.getInstance().validateSettings()) {
                return false;
            }
        }
        
        if (enablePrintValet) {
           if (!PrintValetTab.getInstance().isInputValid()) {
             return false;
           }
        }
         
        if (enableZeroConf) {
            if (!ZeroConfTab.getInstance().isAvailable()) {
                return false;
            }
        }

        if (enableQos) {
            if (!QoSTab.getInstance().validateSettings()) {
                return false;
            }
        }
 
        // Reached only when every enabled tab passed its check, or when all ten tabs are disabled.
        return true;
    }

	/**
	 * A sub-tab section: a panel with a titled etched top line, laid out by addRow.
	 */
	static JPanel titledPanel(String titleKey) {
		JPanel panel = new JPanel(new GridBagLayout());
		// The title text is looked up by key in the settings UI strings and drawn with an
		// EtchedTopLineBorder.
		panel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText(titleKey)));
		return panel;
	}

	/**
	 * One row of a section: the label, then up to two components beside it.
	 */
	static void addRow(JPanel panel, int row, String labelKey, JComponent first, JComponent second) {
		// One constraints object is reused for all three adds; GridBagLayout copies the
		// constraints when a component is added, so changing gridx and anchor afterwards does not
		// move earlier components.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 3, 2, 3);
		c.gridy = row;
		// The label is anchored EAST and keeps the default gridx, while the components are
		// anchored WEST in columns 1 and 2, so each label sits against its fields.
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(DirectorSettings.getUIStrings().getText(labelKey)), c);
		c.anchor = GridBagConstraints.WEST;
		// A null component is skipped; if only the second one is given, column 1 stays empty in
		// that row.
		if (first != null) {
			c.gridx = 1;
			panel.add(first, c);
		}
		if (second != null) {
			c.gridx = 2;
			panel.add(second, c);
		}
	}
}
