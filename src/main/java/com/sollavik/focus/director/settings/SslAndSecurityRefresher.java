package com.sollavik.focus.director.settings;

/**
 * Refreshes the SSL tab and the timer state of the security tab.
 * 
 */
final class SslAndSecurityRefresher implements Runnable {

  final AdvancedSettingsTab tab;

  /**
   * The constructor only creates the Runnable.
   * 
   * @param tab the advanced settings tab
   */
  SslAndSecurityRefresher(AdvancedSettingsTab tab) {
    this.tab = tab;
  }

  /**
   * Refreshes the SSL and Security tabs.
   */
  @Override
  public void run() {
    // Works on the singleton tabs, not on the stored tab; the SSL refresh runs before the security
    // timer update.
    DirectorSSLTab.getInstance().refresh();
    SecurityTab.getInstance().updateTimerState();
  }
}
