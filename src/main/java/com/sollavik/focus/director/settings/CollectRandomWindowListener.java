package com.sollavik.focus.director.settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sets the exit status to 0 and disposes the dialog when its window is closing, and gives the canvas the focus when the window opens.
 * 
 */
final class CollectRandomWindowListener extends WindowAdapter {

  final CollectRandom dialog;

  CollectRandomWindowListener(CollectRandom dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent w) {
    // The exit status is set before dispose, so it is already 0 by the time the dialog is
    // released.
    dialog.exitStatus = 0;
    dialog.dispose();
  }

  @Override
  public void windowOpened(WindowEvent w) {
    // Give the canvas the keyboard focus.
    dialog.canvas.requestFocus();
  }

}
