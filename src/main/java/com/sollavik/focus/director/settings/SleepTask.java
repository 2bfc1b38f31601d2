package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

/**
 * SleepTask represents a thread that will do no real work, and instead just sleep for a period of time
 */
class SleepTask extends AsynchronousTask {

	private final long sleepMillis;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of SleepTask
	 * 
	 * @param tl the task listener to notify upon completion
	 * @param ms the number of milliseconds to sleep before notifying the listener
	 */
	public SleepTask(TaskListener tl, long ms) {
		super(tl);
		taskID = nextTaskID();
		poolName = "DoNothingTask";
		maxActiveCount = 1;
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
		
		sleepMillis = ms;
	}

	// ====================
	// Thread body
	// ====================

	/** @see java.lang.Runnable#run() */
	@Override
	public void run() {

		initBeforeRun();

		try {

			// sleep, if necessary
			try {
				// Zero or a negative value skips the sleep, so the listener is notified at once.
				if (sleepMillis > 0) {
					// The catch below swallows an interrupt, so waking early still ends in a
					// normal completion callback.
					Thread.sleep(sleepMillis);
				}
			}
			catch (Throwable t) {
				// don't care
			}

		}
		catch (Exception e) {
		}
		catch (Throwable t) {
			t.printStackTrace();
		}

		// Set before the callback so the listener sees the finished status.
		status = 3;
		if (taskListener != null) {
			taskListener.taskComplete(this);
		}
	}

}
