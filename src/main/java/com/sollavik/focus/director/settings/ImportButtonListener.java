/*
 * Handles a click on the import button by running ImportButtonRunnable inline on the Swing event
 * dispatch thread, and on a new thread otherwise.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Listener to handle the action of loading the customization file.
 */
final class ImportButtonListener implements ActionListener {


  final ImportSettingsTab tab;


  ImportButtonListener(final ImportSettingsTab tab) {
    this.tab = tab;
  }


  @Override
  public void actionPerformed(final ActionEvent e) {

    final Runnable r = new ImportButtonRunnable(this);

    // Inline execution holds the dispatch thread for the import and the 250 ms pause that follows
    // it.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    }
    else {
      new Thread(r).start();
    }

  }

}
