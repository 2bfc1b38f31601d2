package com.sollavik.focus.director.settings;

import java.awt.Component;

/**
 * Selects a component's tab on the tabbed pane of the advanced settings tab.
 * 
 */
class TabSelector implements Runnable {

  final AdvancedSettingsTab tab;
  private Component component;

  /**
   * Creates a Runnable that selects the given component's tab.
   * 
   * @param tab the advanced settings tab
   * @param component the component to select
   */
  public TabSelector(AdvancedSettingsTab tab, Component component) {
    this.tab = tab;
    this.component = component;
  }

  /**
   * Selects the component's tab, or the security tab if that fails. Any further failure is ignored.
   */
  @Override
  public void run() {
    try {
      tab.tabbedPane.setSelectedComponent(component);
    } catch (Throwable t) {
      try {
        this.tab.tabbedPane.setSelectedComponent(SecurityTab.getInstance());
      } catch (Throwable t2) {
        // ignored
      }

    }
  }

}
