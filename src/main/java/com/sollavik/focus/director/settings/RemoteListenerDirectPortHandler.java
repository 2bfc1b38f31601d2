package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the direct port state of the dialog on an action event.
 * 
 */
final class RemoteListenerDirectPortHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerDirectPortHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Any action event recomputes the direct port state; nothing in the event is read.
    dialog.updateDirectPortState();
  }
}
