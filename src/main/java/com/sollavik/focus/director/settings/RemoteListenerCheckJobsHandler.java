package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the check jobs state of the dialog on an action event.
 * 
 */
final class RemoteListenerCheckJobsHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerCheckJobsHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event details are ignored; any action from the registered source refreshes the check
    // jobs state.
    dialog.updateCheckJobsState();
  }
}
