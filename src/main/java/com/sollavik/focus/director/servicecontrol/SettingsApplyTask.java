package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.director.settings.DirectorSettings;

final class SettingsApplyTask implements Runnable {

  final DirectorSettings settings;
  final DirectorServiceControl control;

	SettingsApplyTask(DirectorServiceControl control, DirectorSettings settings) {
      this.control = control;
      this.settings = settings;
    }

		/**
		 * Applies newly saved settings to the main window. The current settings are compared with
		 * the pending-edits copy, and the queue monitor is shut down only when the printer map
		 * changed.
		 */
		public void run() {
			// If the printer settings have been changed
			if (control.pendingEditsChecker.current.printerMap.isEqualTo(settings.printerMap) == false) {
				// Shut down the queue monitor
				control.shutdownQueueMonitor();
			}

			// If no personality is set then ...
			if ("None".equalsIgnoreCase(settings.personality)) { //$NON-NLS-1$

				// Start button reflects the fact that it is undoable
				control.startRadio.setEnabled(false);
				// A personality of "None" (case-insensitive) disables both Start and Monitor; any
				// other value enables them.
				control.monitorButton.setEnabled(false);

			// If a personality is set then ...
			} else {

				// Start button reflects the fact that it is redoable
				control.startRadio.setEnabled(true);
				control.monitorButton.setEnabled(true);
			}
		}
	};
