/*
 * Runs one save on the task thread and reports the result through status: 3 once save returns, 4
 * when it throws. Which settings are saved is fixed in the constructor, not at run time.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

/**
 * StoreSettingsTask writes settings to the configuration in the background. Given only the
 * settings that were originally loaded, it stores the dialog's pending settings over them (the
 * original tells how many list entries the file holds); given the settings to store as well, it
 * stores those, where null stores the given original settings themselves.
 */
class StoreSettingsTask extends AsynchronousTask {

	private final DirectorSettings original;

	private final DirectorSettings toStore;

	final DirectorSettingsDialog dialog;

	public StoreSettingsTask(DirectorSettingsDialog dialog, TaskListener tl, DirectorSettings original) {
		// The pending settings are read here, when the task is created, not when it runs.
		this(dialog, tl, original, DirectorServiceControl.getInstance().getPendingEditsChecker().pending);
	}

	public StoreSettingsTask(DirectorSettingsDialog dialog, TaskListener tl, DirectorSettings original, DirectorSettings toStore) {
		super(tl);

		this.dialog = dialog;

		taskID = nextTaskID();
		poolName = "StoreSettingsTask";
		maxActiveCount = 1;
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
		this.original = original;
		this.toStore = toStore;
	}

	@Override
	public void run() {

		initBeforeRun();

		try {
			// A null toStore saves original with a null argument. Otherwise original is passed as
			// the base to save against.
			if (toStore == null) {
				original.save(null);
			} else {
				toStore.save(original);
			}
			status = 3;
		} catch (Throwable t) {
			// Any failure, Errors included, is logged at FINE only, and the listener is still told
			// below.
			Logger.log(Level.FINE, "While storing settings, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			status = 4;
		}

		if (taskListener != null) {
			taskListener.taskComplete(this);
		}
	}
}
