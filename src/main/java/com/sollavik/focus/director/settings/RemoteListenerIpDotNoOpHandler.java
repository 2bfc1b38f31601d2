package com.sollavik.focus.director.settings;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Key listener for an IP address field that takes no action on a typed dot.
 * 
 */
final class RemoteListenerIpDotNoOpHandler implements KeyListener {
  final RemoteListenerDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog -
   *          actual dialog instance to use.
   */
  RemoteListenerIpDotNoOpHandler(RemoteListenerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyTyped(KeyEvent e) {
    // A typed dot is neither consumed nor redirected here, so the focus stays put and the
    // character reaches the source component.
    if (e.getKeyChar() == '.') {
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

}
