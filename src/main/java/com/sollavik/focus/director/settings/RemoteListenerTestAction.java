package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the remote listener settings test of the dialog and logs anything it throws.
 * 
 */
final class RemoteListenerTestAction implements ActionListener {

  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerTestAction(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Anything thrown by the test, errors included, is logged at FINE and swallowed, so event
    // dispatch carries on and nothing reaches the user.
    try {
      dialog.testListenerSettings();
    } catch (Throwable t) {
      Logger.log(Level.FINE, "While attempting to testRemoteListenerSettings(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
    }
  }

}
