package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

/**
 * RebindDestinationListTask represents a thread that will asynchronously rebind
 * all of the destinations and refresh the Printer combobox.
 */
class RebindDestinationListTask extends AsynchronousTask {

	private boolean forceRebind = false;
	private boolean skipPendingCheck = false;

	// ==============================
	// Objects
	// ==============================

	final DirectorSettingsDialog dialog;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of RebindDestinationListTask
	 * 
	 * @param dialog
	 * @param tl
	 *            the task listener to notify upon completion
	 * @param force
	 *            rebind even if the session reports no change in the destinations
	 * @param skipCheck
	 *            skip saving the pending changes before rebinding
	 */
	public RebindDestinationListTask(DirectorSettingsDialog dialog, TaskListener tl, boolean force, boolean skipCheck) {
		super(tl);

		this.dialog = dialog;

		taskID = nextTaskID();
		poolName = "RebindDestinationListTask";
		maxActiveCount = 1;
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
		forceRebind = force;
		skipPendingCheck = skipCheck;
	}

	// ====================
	// Thread body
	// ====================

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		initBeforeRun();

		try {

			// get a handle to the PendingEditsChecker so we can check for changes...
			SettingsHolder pendingEditsChecker = DirectorServiceControl.getInstance().getPendingEditsChecker();

			// The rebind happens only when forced, or when the session reports that the current
			// and pending destination lists differ. Otherwise the task just completes.
			if (forceRebind || dialog.session.destinationListChanged(pendingEditsChecker.current, pendingEditsChecker.pending)) {

				if (!skipPendingCheck) {
					// Pending proxy changes are saved before the rebind, unless the caller asked
					// to skip that step.
					pendingEditsChecker.saveProxyChanges();
				}

				dialog.rebindDestinationList2(DirectorServiceControl.getInstance().getPendingEditsChecker(), "Printer", false);
			}

		}
		catch (Exception e) {
		}
		catch (Throwable t) {
			// Any Exception is dropped without logging. Any other Throwable shuts the application
			// down. The listener is notified on both the normal path and the Exception path.
			AppContext.shutdown(false);
		}

		// Set before the callback so the listener sees the finished status.
		status = 3;

		if (taskListener != null) {
			taskListener.taskComplete(this);
		}

	}

}
