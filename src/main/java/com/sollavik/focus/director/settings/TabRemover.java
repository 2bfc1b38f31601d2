package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.awt.Component;

/**
 * Removes a component from the tabbed pane of the advanced settings tab.
 * 
 */
class TabRemover implements Runnable {

  final AdvancedSettingsTab tab;
  private Component component;
  /**
   * Stays false unless the component was found and removed; a component absent from the pane also
   * gives false.
   */
  private boolean removed;

  /**
   * Creates a Runnable that removes the given component's tab.
   * 
   * @param tab the advanced settings tab
   * @param component the component to remove
   */
  public TabRemover(AdvancedSettingsTab tab, Component component) {
    this.tab = tab;
    this.removed = false;
    this.component = component;
  }

  /**
   * Removes the component if it is on the tabbed pane. A failure is logged and not thrown.
   */
  @Override
  public void run() {
    Component[] tabComponents;
    tabComponents = tab.tabbedPane.getComponents();

    synchronized (tabComponents) {
      for (Component c1 : tabComponents) {
        // Compares by identity, so only this exact component instance is removed, never an equal
        // one.
        if (c1 == component) {
          try {
            tab.tabbedPane.remove(component);
            removed = true;
            return;
          } catch (Throwable t) {
            Logger.log(Level.FINER, "Unexpected problem removing a tab: " + component.getName());
            removed = false;
            return;
          }
        }
      }
    }

    // Only gets here if the component is not on the tabbed pane.
    removed = false;

  }

  /**
   * Returns true if the component provided to this object was successfully removed.
   * 
   * @return whether the component was removed
   */
  public boolean isRemoved() {
    return removed;
  }

}
