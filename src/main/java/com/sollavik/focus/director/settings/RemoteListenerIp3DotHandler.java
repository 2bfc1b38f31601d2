package com.sollavik.focus.director.settings;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Moves the focus to the third IP address field when a dot is typed.
 * 
 */
final class RemoteListenerIp3DotHandler implements KeyListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerIp3DotHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyTyped(KeyEvent e) {
    // handle the dots on the 4-field IPv4 address string
    if (e.getKeyChar() == '.') {
      // Focus jumps to the third IP field; the typed dot is left unconsumed, so its source
      // component still receives it.
      dialog.ip3TextField.requestFocus();
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }
}
