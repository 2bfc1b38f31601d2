package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the check jobs test of the dialog on an action event.
 * 
 */
final class RemoteListenerTestCheckJobsHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerTestCheckJobsHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Runs on the thread that delivers the event; any exception from the test propagates to that
    // caller.
    dialog.testCheckJobs();
  }
}
