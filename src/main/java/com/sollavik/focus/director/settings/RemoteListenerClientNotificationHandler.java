package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the client notification state of the dialog on an action event.
 * 
 */
final class RemoteListenerClientNotificationHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerClientNotificationHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Each action event, regardless of its source or command string, refreshes the client
    // notification state.
    dialog.updateClientNotificationState();
  }
}
