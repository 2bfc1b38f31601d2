package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.LocaleUtil;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * User interface for displaying the UI Language settings tab
 * 
 *
 */
public class UILanguageTab extends JPanel {
  /**
   * Set once by getInstance() and reused, so every caller shares one tab.
   */
  public static final long serialVersionUID = 1;
  JLabel uiLanguageLabel = null;
  JComboBox uiLanguageComboBox = null;
  
  private static UILanguageTab instance;

  /**
   * Protected constructor (Singleton pattern); use getInstance().
   */
  protected UILanguageTab() {
    buildLayout();
  }
  
  /**
   * Constructs and lays out widgets on tab.
   */
  private void buildLayout() {
    // Clearing first lets refresh() rebuild the tab instead of adding a second language panel
    // below the first.
    this.removeAll();
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Glue above and below keeps the language panel centred vertically in the tab.
    this.add(Box.createVerticalGlue());
    this.add(createLanguagePanel());
    this.add(Box.createVerticalGlue());
  }
  
  /**
   * Gets the instance of the tab.
   * @return the UI language tab
   */
  public static UILanguageTab getInstance() {
    if (instance == null) {
      instance = new UILanguageTab();
    }
    return instance;
  }
  
  /**
   * Refresh the state of the tab (lay it out all over again, as needed).
   */
  public void refresh() {
    buildLayout();
  }
  
  /**
   * Creates a drop-down in which the user can pick the UI language.
   * @return a panel with the relevant controls.
   */
  private JPanel createLanguagePanel() {
    JPanel uiLanguagePanel = new JPanel();
    
    // Laying out the language label and drop-down with GridBagLayout
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    uiLanguagePanel.setLayout(gbl);
    
    // Creating the language drop-down
    uiLanguageLabel =
        new JLabel(DirectorSettings.getUIStrings().getText("UILanguageLabel"));
    // The combo box holds display names, not locale keys; collectSettings and hasChanges map the
    // selection back to a key.
    uiLanguageComboBox = new JComboBox();
    List<String> localeList = LocaleUtil.getLocaleKeys();
    // Sorts the returned list in place by key, so the menu follows key order rather than
    // alphabetical display-name order.
    Collections.sort(localeList);
    for (String localeKey : localeList) {
      // The display names are shown; the key is looked up again when the
      // settings are collected.
      uiLanguageComboBox.addItem(LocaleUtil.getLocaleDisplayName(localeKey));
    }

    gbc.insets = new Insets(3, 3, 3, 3);
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.EAST;
    gbl.setConstraints(uiLanguageLabel, gbc);
    
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbl.setConstraints(uiLanguageComboBox, gbc);
    
    uiLanguagePanel.add(uiLanguageLabel);
    uiLanguagePanel.add(uiLanguageComboBox);
    
    return uiLanguagePanel;
  }
  
  /**
   * Reads modified user interface tab settings from the Swing components on the
   * tab.
   * 
   * @param ds
   *          The settings object that is being updated with settings from the
   *          tab.
   */
  public void collectSettings(DirectorSettings ds) {
    Logger.log(Level.FINER, "This is UILanguageTab.collect()");
    // Mapping a display name back to a key only works if every key has a distinct display name.
    ds.userLocaleCode =
        LocaleUtil.findLocaleKey((String) uiLanguageComboBox.getSelectedItem());
    Logger.log(Level.FINER, "... UILanguageTab.collect() is completing.");
  }
  
  /**
   * Populates Swing components with settings from a settings object.
   * 
   * @param ds
   *          The settings object from which the settings are being read.
   */
  public void loadSettings(DirectorSettings ds) {
    // On a non-editable JComboBox, a display name that matches no item leaves the current
    // selection unchanged.
    uiLanguageComboBox
        .setSelectedItem(LocaleUtil.getLocaleDisplayName(ds.userLocaleCode));
    updateEnabledState();
  }
  
  /**
   * Allow or disallow changing of the UI language depending on whether the
   * configuration is locked.
   */
  public void updateEnabledState() {
    // A locked configuration disables both the label and the drop-down.
    boolean enabled = !Config.getService().isReadOnly();
    uiLanguageLabel.setEnabled(enabled);
    uiLanguageComboBox.setEnabled(enabled);
  }
  
  /**
   * Determines if, from the last time the settings were loaded, any of the
   * settings have been changed.
   * 
   * @param ds
   *          The settings object that was used for loading the settings. These
   *          original settings are compared to the new settings that are on the
   *          tab.
   * 
   * @return True if settings have changed, otherwise false.
   */
  public boolean hasChanges(DirectorSettings ds) {
    return !(LocaleUtil.findLocaleKey((String) uiLanguageComboBox.getSelectedItem())
        .equals(ds.userLocaleCode));
  }
  
  /**
   * Determines if the Language tab should be visible on a running system.
   * 
   * @return true, always.
   */
  public boolean isApplicable() {
    return true;
  }
  
  /**
   * Paints the tab. Note that the underlying super.paint() is wrapped in a
   * try/catch so that painting errors are ignored.
   * 
   */
  @Override
  public void paint(Graphics g) {
    // Exceptions thrown while painting are swallowed, so a failed paint leaves the tab blank or
    // partly drawn instead of propagating.
    try {
      super.paint(g);
    } catch (Exception e) {
      // Nothing to do
    }
  }
}
