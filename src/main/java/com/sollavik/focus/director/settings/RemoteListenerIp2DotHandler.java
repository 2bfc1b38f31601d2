package com.sollavik.focus.director.settings;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Moves the focus to the second IP address field when a dot is typed.
 * 
 */
final class RemoteListenerIp2DotHandler implements KeyListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerIp2DotHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyTyped(KeyEvent e) {
    // handle the dots on the 4-field IPv4 address string
    if (e.getKeyChar() == '.') {
      // The event is not consumed, so the dot still reaches its source component; only the
      // keyboard focus moves to the second IP field.
      dialog.ip2TextField.requestFocus();
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }
}
