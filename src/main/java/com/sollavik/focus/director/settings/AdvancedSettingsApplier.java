package com.sollavik.focus.director.settings;

/**
 * Puts the settings of a DirectorSettings instance into the advanced settings tabs.
 * 
 */
final class AdvancedSettingsApplier implements Runnable {

  final AdvancedSettingsTab tab;
  final DirectorSettings settings;

  /**
   * The constructor just remembers the settings and tab to do work upon when the object is executed.
   * 
   * @param tab the advanced settings tab
   * @param settings the settings to load
   */
  AdvancedSettingsApplier(AdvancedSettingsTab tab, DirectorSettings settings) {
    this.tab = tab;
    this.settings = settings;
  }

  /**
   * Puts DirectorSettings into the tabs.
   */
  @Override
  public void run() {
    ListenerCommunicationTab.getInstance().loadSettings(settings);
    PrintProcessingTab.getInstance().loadSettings(settings);
    SecurityTab.getInstance().loadSettings(settings);
    DirectorLogTab.getInstance().loadSettings(settings);
    UserListTab.getInstance().loadSettings(settings);
    DirectorSSLTab.getInstance().loadSettings(settings);
    DirectorProxyTab.getInstance().loadSettings(settings);
    PrintValetTab.getInstance().loadSettings(settings);
    // Unlike collection, loading covers every tab, the zero-conf tab included, whatever the enable
    // flags say.
    ZeroConfTab.getInstance().loadSettings(settings);
    QoSTab.getInstance().loadSettings(settings);

    // Runs after every tab has loaded, so the outer tab restores its own state last.
    tab.restoreSettings(settings);
  }
}
