/*
 * Sets vm.name, then creates the application context, then the control singleton, then its
 * subsystems; any Throwable is passed to handleThrowable.
 */
package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;

final class GuiStartupTask implements Runnable {

		public void run() {
			try {
                System.setProperty("vm.name", "DirectorGUI");

				// Instantiate app context
				AppContext.getInstance();

				// set up and initialize gui
				DirectorServiceControl.getInstance();
				DirectorServiceControl.initializeSubsystems();

			} catch (Throwable t) {
				DirectorServiceControl.handleThrowable(t);
			}
		}
	};
