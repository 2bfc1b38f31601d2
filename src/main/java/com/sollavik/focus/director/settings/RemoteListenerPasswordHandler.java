package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates whether the password is enabled in the dialog on an action event.
 * 
 */
final class RemoteListenerPasswordHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerPasswordHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Each action event recomputes whether the password is enabled; the event's source and command
    // are ignored.
    dialog.updatePasswordEnabled();
  }
}
