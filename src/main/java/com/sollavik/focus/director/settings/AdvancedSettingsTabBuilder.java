/*
 * Decides, for each of ten sub-tabs, whether it appears on the advanced settings tab, reading one
 * enable flag per sub-tab from the settings. run visits the sub-tabs in a fixed order, calling
 * addTab with a label looked up in the UI strings when the flag is set and removeTab otherwise.
 * Each sub-tab is a shared instance got through getInstance, so a change made here is seen by
 * every other code that uses that instance.
 */
package com.sollavik.focus.director.settings;

/**
 * Adds each enabled tab to the advanced settings tab, in order, and removes each disabled one.
 * 
 */
final class AdvancedSettingsTabBuilder implements Runnable {

  final AdvancedSettingsTab tab;
  /**
   * Only the enable flags of these settings are read; nothing is written back to them.
   */
  final DirectorSettings settings;

  /**
   * Constructor. Just instantiate the Runnable.
   * 
   * @param tab -
   *          the tab to add the tabs to.
   * @param settings -
   *          the settings instance to use to figure out what to enable.
   */
  AdvancedSettingsTabBuilder(AdvancedSettingsTab tab, DirectorSettings settings) {
    this.tab = tab;
    this.settings = settings;
  }

  /**
   * Running this again after the flags change updates the tab set, since every sub-tab is either
   * added or removed on each run.
   */
  @Override
  public void run() {
    // Both branches pass the same getInstance result, so the instance that addTab was given is the
    // one that removeTab later gets.
    if (settings.enableListenerTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("ListenerCommunicationTabLabel"), ListenerCommunicationTab.getInstance());
    } else {
      tab.removeTab(ListenerCommunicationTab.getInstance());
    }
    if (settings.enableProcessingTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("PrintProcessingTabLabel"), PrintProcessingTab.getInstance());
    } else {
      tab.removeTab(PrintProcessingTab.getInstance());
    }
    if (settings.enableSecurityTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("SecurityTabLabel"), SecurityTab.getInstance());
    } else {
      tab.removeTab(SecurityTab.getInstance());
    }
    if (settings.enableLoggingTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("LoggingTabLabel"), DirectorLogTab.getInstance());
    } else {
      tab.removeTab(DirectorLogTab.getInstance());
    }
    if (settings.enableUsersTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("UsersTabLabel"), UserListTab.getInstance());
    } else {
      tab.removeTab(UserListTab.getInstance());
    }
    if (settings.enableSSLTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("SSLTabLabel"), DirectorSSLTab.getInstance());
    } else {
      tab.removeTab(DirectorSSLTab.getInstance());
    }
    if (settings.enableProxyTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("ProxyTabLabel"), DirectorProxyTab.getInstance());
    } else {
      tab.removeTab(DirectorProxyTab.getInstance());
    }
    if (settings.enablePrintValetTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("PrintValetTabLabel"), PrintValetTab.getInstance());
    } else {
      tab.removeTab(PrintValetTab.getInstance());
    }
    // The collector reads this same flag to decide whether the zero conf tab's settings are saved.
    if (settings.enableZeroConfTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("ZeroConfTabLabel"), ZeroConfTab.getInstance());
    } else {
      tab.removeTab(ZeroConfTab.getInstance());
    }
    if (settings.enableQoSTab) {
      tab.addTab(DirectorSettings.getUIStrings().getText("QoSTabLabel"), QoSTab.getInstance());
    } else {
      tab.removeTab(QoSTab.getInstance());
    }
  }
}
