package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.SettingsHolder;

/**
 * PendingEditsCheckTask represents a thread that will asynchronously check if there are any edits that could be saved.
 */
class PendingEditsCheckTask extends AsynchronousTask {

	/**
	 * Holds the result read through hasPendingEdits after the listener is told the task is
	 * complete. It stays false if the check throws.
	 */
	final SettingsHolder pendingEditsChecker;
	private boolean pendingEdits = false;

	// ==============================
	// Objects
	// ==============================

	final DirectorSettingsDialog dialog;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of PendingEditsCheckTask
	 * 
	 * @param dialog
	 * @param tl the task listener to notify upon completion
	 * @param holder the holder which knows how to check for edits
	 */
	public PendingEditsCheckTask(DirectorSettingsDialog dialog, TaskListener tl, SettingsHolder holder) {
		super(tl);

		this.dialog = dialog;

		taskID = nextTaskID();
		poolName = "CheckSettingsTask";
		maxActiveCount = 1;
		// -60 * 10 * 1000 evaluates to -600000, which is ten minutes in milliseconds with a
		// negative sign. AsynchronousTask decides what the sign means.
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
		pendingEditsChecker = holder;
	}

	// ====================
	// Thread body
	// ====================

	/**
	 * the thread body
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		initBeforeRun();

		try {

			// do the actual work of the thread, which is to check
			// for pending edits
			// that can be saved
			pendingEdits = pendingEditsChecker.hasUnsavedChanges();

		}
		catch (Exception e) {
			// An Exception is only logged at FINER, and the listener is still notified below. Any
			// other Throwable shuts the application down instead.
			Logger.log(Level.FINER, "While checking for pending edits, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
		}
		catch (Throwable t) {
			AppContext.shutdown(false);
		}

		// The status is set before the callback so the listener sees the finished state.
		status = 3;

		if (taskListener != null) {
			taskListener.taskComplete(this);
		}

	}

	// ==============================
	// Accessors
	// ==============================

	public boolean hasPendingEdits() {
		return pendingEdits;
	}

}
