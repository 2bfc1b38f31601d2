/*
 * Polls every half second for the configured service until it appears or 15 seconds pass, then
 * reports completion once to its listener.
 */
package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;

/**
 * Runs while a control window starts behind its "please wait" dialog: it reaches the service's
 * settings (over RMI in a GUI VM), then ends, which closes the dialog. Status 3 when the settings
 * answered, 4 when they did not within the timeout.
 */
public class StartupGuiTask extends AsynchronousTask {

	private static int taskCounter = 0;

	public StartupGuiTask(InProgressDialog dialog) {
		super(dialog);
		// Each instance takes the next number from the shared counter, giving thread names
		// StartupGuiTask0, StartupGuiTask1 and so on.
		taskID = taskCounter++;
		poolName = "StartupGuiTask";
		timeout = 15000;
		maxRetries = 0;
		maxActiveCount = 1;
		status = 0;
		statusMessage = "";
		super.setName(poolName + taskID);
	}

	@Override
	public void run() {
		super.initBeforeRun();
		// Status is set to 4 first, so both the timeout and an interrupt end as failure; only
		// finding the service changes it to 3.
		status = 4;
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			if (Config.getService() != null) {
				status = 3;
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
				break;
			}
		}
		Logger.log(Level.FINER, "GUI startup task ended with status " + status);
		if (taskListener != null)
			taskListener.taskComplete(this);
	}
}
