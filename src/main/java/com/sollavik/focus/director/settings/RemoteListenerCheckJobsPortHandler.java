package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the check jobs port state of the dialog on an action event.
 * 
 */
final class RemoteListenerCheckJobsPortHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerCheckJobsPortHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event is not inspected, so each action, including a repeated one, recomputes the check
    // jobs port state.
    dialog.updateCheckJobsPortState();
  }
}
