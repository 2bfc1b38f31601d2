package com.sollavik.focus.director.settings;

import java.awt.Component;

/**
 * Adds a component to the tabbed pane of the advanced settings tab.
 * 
 */
class TabAdder implements Runnable {

  final AdvancedSettingsTab tab;
  private String title = null;
  private Component component = null;
  private boolean added = false;

  /**
   * Creates a Runnable that adds a tab for the given component.
   * 
   * @param tab the advanced settings tab
   * @param title the tab title
   * @param component the component to add
   */
  public TabAdder(AdvancedSettingsTab tab, String title, Component component) {
    this.tab = tab;
    this.title = title;
    this.component = component;
  }

  /**
   * Adds the tab unless the component is already on the tabbed pane.
   */
  @Override
  public void run() {
    // A component that is already on the tabbed pane is not added again.
    Component[] tabComponents;
    tabComponents = tab.tabbedPane.getComponents();

    synchronized (tabComponents) {
      for (Component c1 : tabComponents) {
        // The match is by identity, and the title is not compared, so a tab already present keeps
        // its old title.
        if (c1 == component) {
          // A component already present counts as added, so isAdded also reports true when nothing
          // changed.
          added = true;
          return;
        }
      }
    }

    // Only gets here if the component is not on the tabbed pane yet.

    tab.tabbedPane.add(title, component);
    // Set only after add returns; if add throws, the flag stays false and the exception reaches
    // the caller.
    added = true;
  }

  /**
   * Returns true if the component provided to this object is on the tabbed pane after running.
   * 
   * @return whether the component was added
   */
  public boolean isAdded() {
    return added;
  }

}
