/*
 * Builds the Director settings dialog's customization tab, one shared panel with an information
 * text, an import button and a reset button, and runs the import and reset work those buttons lead
 * to. Import and reset each dispatch a background task through AsynchronousDispatcher and show an
 * InProgressDialog. They then branch on the task's integer result to refresh the settings dialog,
 * the pending-edits checker and tabs such as SecurityTab and PrinterListTab, and to show an
 * outcome message. displaySettings, applySettings, reload and refreshPanel do not change widgets
 * themselves but pass runnables to the event thread.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.director.rmi.PrintingSystemClient;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.focus.director.settings.importer.ImportSettingsTask;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Container class for this dialog's Import panel.
 */

public class ImportSettingsTab extends JPanel {
    
    public static final long serialVersionUID = 1L;
    
    // Singleton instance.
    private static ImportSettingsTab instance;
    
    /**
     * Package-visible widget fields, reassigned each time createCustomizationPanel runs.
     */
    JTextArea customizationInfoLabel;
    JTextField personalityTextField;
    JButton importButton;
    JButton resetButton;
    
    protected ImportSettingsTab() {
        super();
        
        rebuildLayout();
    }
    
    final void rebuildLayout() {
        // Removing all children first makes a repeated call replace the panel instead of stacking
        // a second copy; the glue above and below centers the customization panel vertically.
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalGlue());
        // createCustomizationPanel creates new widgets and reassigns the fields, so references to
        // the old buttons or text field are stale after a rebuild.
        add(createCustomizationPanel());
        add(Box.createVerticalGlue());
    }
    
    /**
     * Return singleton instance of this class.
     * @return class instance
     */
    public static ImportSettingsTab getInstance() {
        // The first call also builds the whole widget tree, because the constructor runs
        // rebuildLayout.
        if (instance == null) {
            instance = new ImportSettingsTab();
        }
        
        return instance;
    }
    
    /**
     * Reload this tab asynchronously.
     */
    public void reload() {
        UIUtilities.runOnEventThread(new TabRefreshRunnable(this), true);
    }
    
    /**
     * Builds a one-column GridBagLayout panel with the info text in row 0, the import button in
     * row 1 and the reset button in row 2, all centered with 3-pixel insets inside a titled
     * border. It also attaches each button to a listener that holds this tab.
     */
    private JPanel createCustomizationPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        customizationInfoLabel = new JTextArea(6, 50);
        Color c1 = UIManager.getColor("Label.background");
        // Copying only the RGB parts into a plain Color gives a value that is not a UIResource, so
        // a look-and-feel update does not replace it; any alpha is dropped.
        Color c2 = new Color(c1.getRed(), c1.getGreen(), c1.getBlue());
        customizationInfoLabel.setBackground(c2);
        customizationInfoLabel.setLineWrap(true);
        customizationInfoLabel.setWrapStyleWord(true);
        customizationInfoLabel.setEditable(false);
        // With no highlighter, selections are not painted, so the text area reads like a static
        // label.
        customizationInfoLabel.setHighlighter(null);
        customizationInfoLabel.setSelectionColor(Color.black);
        customizationInfoLabel.setSelectedTextColor(Color.black);
        customizationInfoLabel.setText(DirectorSettings.getUIStrings().getText("CustomizationInfoLabel"));
        // Not focusable, so keyboard focus traversal skips the text and lands on the buttons.
        customizationInfoLabel.setRequestFocusEnabled(false);
        customizationInfoLabel.setFocusable(false);
        
        // importCustomizationData reads this field's text as the personality to keep after an
        // import.
        personalityTextField = new JTextField(35);
        importButton = new JButton(DirectorSettings.getUIStrings().getText("ImportCustomizationFileButtonLabel"));
        resetButton = new JButton(DirectorSettings.getUIStrings().getText("ResetToDefaultsButtonLabel"));
        
        panel.setLayout(gridbag);
        panel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(),
                DirectorSettings.getUIStrings().getText("PrintDeliveryStationCustomizationLabel")));
        
        c.insets = new Insets(3, 3, 3, 3);
        
        // GridBagLayout.setConstraints stores a copy of c, so reusing and changing the same object
        // for the next row leaves earlier rows unchanged.
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(customizationInfoLabel, c);
        
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(importButton, c);
        
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(resetButton, c);
        
        panel.add(customizationInfoLabel);
        panel.add(importButton);
        panel.add(resetButton);
        
        importButton.addActionListener(new ImportButtonListener(this));
        resetButton.addActionListener(new ResetButtonListener(this));
        
        // Fixed preferred size of 492 by 510 pixels, which the vertical BoxLayout in rebuildLayout
        // uses when it places the panel between the glue.
        panel.setPreferredSize(new Dimension(492, 510));
        
        return panel;
    }
    
    /**
     * Import an XML file containing customization data and apply it to the Director.
     */
    final void importCustomizationData() {
        // The finally block restores the default cursor on every exit, including the success path,
        // which switches back to the wait cursor several times.
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Read before the import so the personality afterwards can be compared with it to
            // decide whether personality defaults must be applied.
            String initialPersonality = ServerSettings.getProductPersonality();
            
            InProgressDialog dialog = new InProgressDialog(
                    DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings()
                    .getText("ImportingCustomizationTaskMessage"));
            ImportSettingsTask task = new ImportSettingsTask(dialog, ServerSettings.getSoftwareSerialNumber());
            AsynchronousDispatcher.getInstance().dispatch(task);
            
            // The progress dialog opens only while the task lacks a final status; a task that has
            // already finished skips it, and getResult is read at once.
            if (!task.isFinalStatus()) {
                dialog.setVisible(true);
            }
            
            int resultCode = task.getResult();
            
            // refreshPanel only queues the button update, while invalidate and paintImmediately
            // redraw the tab's current bounds synchronously before any message box appears.
            refreshPanel();
            
            invalidate();
            paintImmediately(getBounds());
            
            // Just sleep here to give paintImmediately() time to finish.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                ;
            }
            
            // The level check avoids building the log string when FINER output is off.
            if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
                Logger.log(Level.FINER, "... got it, resultCode: " + resultCode);
            }
            
            // Order in this branch: the text field's personality overrides the collected settings,
            // and defaults are applied and saved only on a personality change. Then the dialog,
            // printing system, security tab and printer list are refreshed, and the pending-edits
            // baseline is set last so it matches ds2keep as displayed.
            if (resultCode == 15) {
                // The settings were imported successfully.
                // Display a message informing about this.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // The default cursor shows while the modal message waits for the user, then the
                // wait cursor returns for the remaining work.
                JOptionPane.showMessageDialog(
                        DirectorSettingsDialog.getInstance(),
                        DirectorSettings.getUIStrings().getText("ImportXMLFileOK"),
                        AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                DirectorSettings ds2keep = DirectorSettingsDialog.getInstance().collectSettings();
                ds2keep.personality = personalityTextField.getText();
                
                // There may or may not have been a personality change.
                if (!ds2keep.personality.equalsIgnoreCase(initialPersonality)) {
                    ds2keep.setDefaultsForPersonality(true);
                    
                    // save is given the pending-edits checker's original settings.
                    ds2keep.save(DirectorServiceControl.getInstance().getPendingEditsChecker().getOriginal());
                }
                
                // Clears PrinterListTab's cached printers before the dialog is redisplayed and
                // that tab is scheduled to run again below.
                PrinterListTab.getInstance().clearCachedPrinters();
                
                DirectorSettingsDialog.getInstance().display(ds2keep);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                // Any failure while refreshing the printing system's settings, Errors included, is
                // ignored, so the UI updates that follow still run.
                try {
                    PrintingSystemClient.getInstance().refreshSettings();
                } catch (Throwable t) {
                    ;
                }
                
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                // Update the UI objects with the new values.
                AdminCredentials ac = task.getSettings();
                // If getSettings returned null, this line would throw and land in the Exception
                // handler below, skipping the remaining steps.
                SecurityTab.getInstance().setAdministratorID(ac.userName);
                SecurityTab.getInstance().setAdministratorPassword(ac.password);
                
                // Refresh the printer list.
                DirectorSettingsDialog.getInstance().runLater(PrinterListTab.getInstance());
                
                // Set this so that it can be compared to see if it's changed later.
                DirectorServiceControl.getInstance().getPendingEditsChecker().applySettings(ds2keep);
                
            } else if (resultCode == 32768) {
                // Code 32768 shows no message; only the cursor is restored.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } else if (resultCode == -1) {
                // The import contained no data.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
                        DirectorSettings.getUIStrings().getText("ImportXMLFileNoData"), AppContext.getPdsName(),
                        JOptionPane.WARNING_MESSAGE);
            } else {
                // The selected file was not imported successfully.
                // Show a message box indicating that fact.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // Any code other than 15, 32768 or -1, for example 0, ends here with the failure
                // message.
                JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
                        DirectorSettings.getUIStrings().getText("ImportXMLFileFailed"), AppContext.getPdsName(),
                        JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            // Exceptions are only logged at FINER; the user sees no message for them.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            Logger.log(Level.FINER, "ImportSettingsTab.importCustomizationData() caught Exception: "
                    + e.getClass().getName() + " - " + e.getMessage());
        } catch (Throwable t) {
            // Errors and other non-Exception throwables shut the application down through
            // AppContext.shutdown(false) instead of being logged.
            AppContext.shutdown(false);
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Reset all customization data.
     */
    final void resetCustomizationData() {
        // Unlike the import, the reset always shows the progress dialog, and the reset task is
        // given this tab as well as the dialog.
        InProgressDialog dialog = new InProgressDialog(
                DirectorSettingsDialog.getInstance(), "Resetting customization data; please wait...");
        ResetSettingsTask task = new ResetSettingsTask(this, dialog);
        AsynchronousDispatcher.getInstance().dispatch(task);
        dialog.setVisible(true);
        // 32768 redisplays the original settings, 15 displays the reset result and restarts the
        // session, and 12 to 14 report success and restart without redisplaying. Any other code
        // below 32768 reports failure; codes above 32768 match no branch, so nothing happens.
        int resetProgress = task.getResetProgress();
        
        if (resetProgress == 32768) {
            try {
                // Displays a new DirectorSettings filled through copy from the pending-edits
                // original; any failure is ignored and leaves the dialog as it was.
                DirectorSettings settings = new DirectorSettings();
                settings.copy(DirectorServiceControl.getInstance().getPendingEditsChecker().getOriginal());
                DirectorSettingsDialog.getInstance().display(settings);
            } catch (Throwable t) {
                ;
            }
        } else if (resetProgress == 15) {
            DirectorSettingsDialog.getInstance().display(task.getResultSettings());
            // Copying into the checker's current settings makes the pending-edits state match what
            // the dialog now shows.
            DirectorServiceControl.getInstance().getPendingEditsChecker().current.copy(task.getResultSettings());
            
            Logger.log(Level.FINE, "Reset of customization data succeeded.");
            JOptionPane.showMessageDialog(
                    DirectorSettingsDialog.getInstance(),
                    DirectorSettings.getUIStrings().getText("ResetXMLFileOK"),
                    AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
            
            // The session restarts only after the user dismisses the modal message.
            DirectorSettingsDialog.getInstance().session.restart();
        } else if (resetProgress >= 12
                && resetProgress < 15) {
            // Reset succeeded, but some data files could not be deleted.
            Logger.log(Level.FINE, "Reset of customization data succeeded; " +
                    "some data files could not be deleted from: "
                    + AppContext.getDataDirectory());
            
            // Shows the same success text as code 15 but neither displays the result settings nor
            // updates the pending-edits state before the restart.
            JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
                    DirectorSettings.getUIStrings().getText("ResetXMLFileOK"),
                    AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
            
            DirectorSettingsDialog.getInstance().session.restart();
        } else if (resetProgress < 32768) {
            // Log any other code as a generic failure.
            Logger.log(Level.FINER, "Reset of customization data failed with code: " + resetProgress);
            JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings()
                    .getText("ResetXMLFileFailed"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
        }
    }
    
    // Set default values in the configuration, saving it if requested.
    void persistDefaults(boolean save) {
        // Writes four ptsAuth settings, including a fresh Timestamp and a ptsAuthTokenSeedTtl of
        // 24. Saves the configuration only when save is true; any Throwable, a failed save
        // included, is swallowed, so callers get no sign of failure.
        try {
            Config.getService().setString(ConfigSettings.ptsAuthTokenSeed, "");
            Config.getService().setString(ConfigSettings.ptsAuthTokenSeedTimestamp, new Timestamp().toString());
            Config.getService().setInt(ConfigSettings.ptsAuthTokenSeedTtl, 24);
            Config.getService().setString(ConfigSettings.ptsAuthSecret, "");
            
            if (save) {
                Config.getService().save();
            }
        } catch (Throwable t) {
        }
    }
    
    /**
     * Display the given settings on this tab asynchronously.
     * 
     * @param ds
     *            settings to display
     */
    public void displaySettings(DirectorSettings ds) {
        UIUtilities.runOnEventThread(new CollectPersonalityRunnable(this, ds), true);
    }
    
    /**
     * Apply this tab's UI settings to the given settings asynchronously.
     * 
     * @param ds
     *            settings to update
     */
    public void applySettings(DirectorSettings ds) {
        UIUtilities.runOnEventThread(new ApplyPersonalityRunnable(this, ds), true);
    }
    
    /**
     * Schedules an update of this panel's state on the event thread.
     */
    public void refreshPanel() {
        // Because invokeLater only queues the runnable, the button update has not run yet when
        // this method returns.
        SwingUtilities.invokeLater(new UpdateImportButtonRunnable(this));
    }
    
    /**
     * Always returns true.
     * 
     * @return true
     */
    public boolean allowsClose() {
        return true;
    }
    
    @Override
    public void paint(Graphics g) {
        try {
            // Reset the background
            Color c = UIManager.getColor("Label.background");
            Color c2 = new Color(c.getRed(), c.getGreen(), c.getBlue());
            
            if (customizationInfoLabel != null) {
                customizationInfoLabel.setBackground(c2);
            }
        } catch (Exception e) {
            // Ignored.
        }
        
        // Exceptions from painting the panel and its children are ignored, so none propagate out
        // of paint.
        try {
            super.paint(g);
        } catch (Exception e) {
            // Ignored.
        }
    }
}
