package com.sollavik.focus.director.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Disables the DNS fields of the dialog when the item is deselected.
 * 
 */
final class RemoteListenerDnsDisableHandler implements ItemListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerDnsDisableHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Only a DESELECTED change disables the fields; when the item becomes selected, this listener
    // leaves them untouched.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      dialog.disableDnsFields();
    }
  }
}
