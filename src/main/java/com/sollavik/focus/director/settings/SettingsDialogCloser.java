/*
 * Hides the settings dialog, then either calls AppContext.shutdown(true) when built with restart
 * set, or tears the dialog down: it refreshes the advanced tab, empties and drops the tabbed pane,
 * disposes the dialog, clears the static instance and tells DirectorServiceControl the dialog has
 * closed.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

/**
 * Small utility Runnable used to close the settings dialog in various ways.
 * 
 * 
 */
final class SettingsDialogCloser
    implements Runnable {
  final boolean restart;

  final DirectorSettingsDialog dialog;

  SettingsDialogCloser(DirectorSettingsDialog dialog, boolean restart) {
    this.dialog = dialog;
    this.restart = restart;
  }

  public void run() {
    dialog.doUpdate = false;
    dialog.setVisible(false);
    if (restart) {
      AppContext.shutdown(true);
    } else {
      dialog.refreshAdvancedTab();
      if (dialog.tabbedPane != null) {
        dialog.tabbedPane.removeAll();
      }
      dialog.tabbedPane = null;

      // Dispose of the dialog directly.
      dialog.dispose();
      // Clearing the static field means a later lookup cannot hand back this disposed dialog.
      DirectorSettingsDialog.instance = null;

      DirectorServiceControl.getInstance().settingsDialogHasClosed();
    }
  }
}
