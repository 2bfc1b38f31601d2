/*
 * Handles Settings clicks. A Ctrl-click only shows the environment name, or PROD when it is empty,
 * after the WSM site label. Otherwise, when no start or stop click is in progress, it sets
 * settingsClick, disables the button, loads config and opens the settings dialog, then restores
 * the button, cursor and flag.
 */
package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SettingsClickListener implements ActionListener {
  final DirectorServiceControl control;

	SettingsClickListener(DirectorServiceControl control) {
      this.control = control;
    }

		public void actionPerformed(ActionEvent e) {

			if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
				String envName = AppContext.getInstance().getEnvironmentName();
				JOptionPane.showMessageDialog(control, DirectorServiceControl.getUIStrings().getText( //$NON-NLS-1$ //$NON-NLS-2$
				    "WSMSiteLabelLabel") //$NON-NLS-1$
				    + (envName.length() == 0 ? "PROD" : envName), AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
				return;
			}

			// The startClick and stopClick flags keep settings from opening while a start or stop
			// handler runs; settingsClick in turn makes StartClickListener back off.
			if (control.startClick == false && control.stopClick == false) {
				control.settingsClick = true;
				control.settingsButton.setEnabled(false);
				control.loadConfig();
				control.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Instantiate, show settings dialog and wait for it.
				control.startSettings();

				// If no settings dialog was created, re-enable the settings button
				if (control.settingsDialog == null) {
					control.settingsButton.setEnabled(true);
					control.settingsButton.invalidate();
				} else {

					control.settingsDialog.setVisible(true);

					try {
						// Records that the settings dialog has run the first time it is shown;
						// errors reading or writing the flag are ignored.
						if (Config.getService().getBoolean(ConfigSettings.settingsDialogHasRun) == false) {
							Config.getService().setBoolean(ConfigSettings.settingsDialogHasRun, true);
						}
					} catch (Throwable t) {
					}
				}

				control.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				control.settingsButton.setEnabled(true);
				control.settingsClick = false;
			}

		}
	};
