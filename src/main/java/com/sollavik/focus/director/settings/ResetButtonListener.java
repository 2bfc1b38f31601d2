/*
 * Handles a click on the reset button by running ResetButtonRunnable inline on the Swing event
 * dispatch thread, and on a new thread otherwise.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Listener to handle the action of resetting the customization data.
 */
final class ResetButtonListener implements ActionListener {


  final ImportSettingsTab tab;


  ResetButtonListener(final ImportSettingsTab tab) {
    this.tab = tab;
  }


  @Override
  public void actionPerformed(final ActionEvent e) {

    final Runnable r = new ResetButtonRunnable(this);

    // Inline execution holds the dispatch thread for the reset and the 250 ms pause that follows
    // it.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    }
    else {
      new Thread(r).start();
    }

  }


}
