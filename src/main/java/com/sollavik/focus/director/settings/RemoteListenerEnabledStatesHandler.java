package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the enabled states of the dialog's controls on an action event.
 * 
 */
final class RemoteListenerEnabledStatesHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerEnabledStatesHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Every action event refreshes all enabled states; the event's source and command string are
    // not examined.
    dialog.updateEnabledStates();
  }
}
