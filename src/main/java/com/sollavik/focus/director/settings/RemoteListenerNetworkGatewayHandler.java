package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the network gateway fields of the dialog on an action event.
 * 
 */
final class RemoteListenerNetworkGatewayHandler implements ActionListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerNetworkGatewayHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Every action event triggers the update, whatever its source or command; the event itself is
    // not read.
    dialog.updateNetworkGatewayFields();
  }
}
