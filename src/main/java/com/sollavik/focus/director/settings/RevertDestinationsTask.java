/*
 * Passes the holder's current and pending settings to the dialog's printer-change method with the
 * kind "Printer" and records whether anything changed. Status is 3 when that call returns and 4
 * when it throws an Exception. Any other Throwable shuts the application down and leaves status at
 * 0, yet the listener is still told.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.SettingsHolder;

/**
 * RevertDestinationsTask undoes, in the background, the printer binds made in a cancelled
 * settings session: the current printers are bound and handed to the printing system again, and
 * printers added in the session are unbound.
 */
class RevertDestinationsTask extends AsynchronousTask {

	private final SettingsHolder holder;

	/**
	 * Stays false when applyPrinterChanges throws.
	 */
	private boolean reverted = false;

	final DirectorSettingsDialog dialog;

	public RevertDestinationsTask(DirectorSettingsDialog dialog, TaskListener tl, SettingsHolder holder) {
		super(tl);

		this.dialog = dialog;

		taskID = nextTaskID();
		poolName = "RevertDestinationsTask";
		maxActiveCount = 1;
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
		this.holder = holder;
	}

	@Override
	public void run() {

		initBeforeRun();

		try {
			reverted = dialog.applyPrinterChanges(holder.current, holder.pending, "Printer");
			status = 3;
		} catch (Exception e) {
			status = 4;
		} catch (Throwable t) {
			AppContext.shutdown(false);
		}

		if (taskListener != null) {
			taskListener.taskComplete(this);
		}
	}

	/**
	 * Whether any printer was changed back.
	 */
	public boolean isReverted() {
		return reverted;
	}
}
