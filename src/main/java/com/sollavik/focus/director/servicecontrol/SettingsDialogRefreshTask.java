/*
 * Refreshes the control's settings dialog when run, and does nothing if no dialog exists.
 */
package com.sollavik.focus.director.servicecontrol;

final class SettingsDialogRefreshTask implements Runnable {
  final DirectorServiceControl control;

	SettingsDialogRefreshTask(DirectorServiceControl control){
      this.control =control;
    }

      public void run() {
			if (control.settingsDialog !=null) {
			  control.settingsDialog.refresh();
			}
		}
	};
