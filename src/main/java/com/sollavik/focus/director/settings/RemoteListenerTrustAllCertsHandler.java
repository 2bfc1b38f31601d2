package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the trust-all-certificates state of the dialog on an action event.
 * 
 */
final class RemoteListenerTrustAllCertsHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerTrustAllCertsHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Every action, whatever its source, recomputes the trust-all-certificates state; the event
    // object is not used.
    dialog.updateTrustAllCertsState();
  }
}
