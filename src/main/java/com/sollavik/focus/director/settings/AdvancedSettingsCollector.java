package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * Used to collect the data out of the tabs into the provided settings instance.
 * 
 */
final class AdvancedSettingsCollector implements Runnable {

  final AdvancedSettingsTab tab;
  final DirectorSettings settings;

  /**
   * Constructor. Just instantiate, nothing else.
   * 
   * @param tab -
   *          the tab to use to collect.
   * @param settings -
   *          the settings to put data into.
   */
  AdvancedSettingsCollector(AdvancedSettingsTab tab, DirectorSettings settings) {
    this.tab = tab;
    this.settings = settings;
  }

  /**
   * Go through each tab and pull out its settings into the working instance of the settings.
   */
  @Override
  public void run() {
    Logger.log(Level.FINER, "This is AdvancedSettingsTab.collect().");
    // Every tab writes into the same settings instance in this order, so a later tab's value wins
    // if two tabs set one field.
    ListenerCommunicationTab.getInstance().collectSettings(settings);
    PrintProcessingTab.getInstance().collectSettings(settings);
    SecurityTab.getInstance().collectSettings(settings);
    DirectorLogTab.getInstance().collectSettings(settings);
    UserListTab.getInstance().collectSettings(settings);
    DirectorSSLTab.getInstance().collectSettings(settings);
    DirectorProxyTab.getInstance().applySettings(settings);
    PrintValetTab.getInstance().saveSettings(settings);
    // The zero-conf tab is saved only when that tab is enabled; PrintValet is always saved, and
    // before the QoS settings.
    if (settings.enableZeroConfTab == true) {
      ZeroConfTab.getInstance().saveSettings(settings);
    }
    QoSTab.getInstance().collectSettings(settings);
    Logger.log(Level.FINER, "... AdvancedSettingsTab.collect() is completing.");
  }
}
