package com.sollavik.focus.director.settings;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Moves the focus to the fourth IP address field when a dot is typed.
 * 
 */
final class RemoteListenerIp4DotHandler implements KeyListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerIp4DotHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyTyped(KeyEvent e) {
    // handle the dots on the 4-field IPv4 address string
    if (e.getKeyChar() == '.') {
      // A typed dot sends focus to the fourth IP field; the key event is not consumed, so the dot
      // is not swallowed.
      dialog.ip4TextField.requestFocus();
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }
}
