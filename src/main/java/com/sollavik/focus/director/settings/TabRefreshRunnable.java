/*
 * Runnable that asks the ImportSettingsTab to rebuild its layout.
 */
package com.sollavik.focus.director.settings;

final class TabRefreshRunnable implements Runnable {


  final ImportSettingsTab tab;

  TabRefreshRunnable(final ImportSettingsTab tab) {
    this.tab = tab;
  }


  @Override
  public void run() {
    tab.rebuildLayout();
  }

}
