package com.sollavik.focus.director.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables the DNS fields of the dialog when the item is deselected.
 * 
 */
final class RemoteListenerDnsEnableHandler implements ItemListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerDnsEnableHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Acts only when the item becomes deselected; a SELECTED event leaves the DNS fields exactly
    // as they are.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      dialog.enableDnsFields();
    }
  }

}
