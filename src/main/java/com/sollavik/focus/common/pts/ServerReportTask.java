/*
 * Sends one server report transaction to PTS and ends with status 3 on success, on a PTS error
 * reply and on any other caught exception; each of these paths first waits 250 ms. The listener is
 * then told the task is complete.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.PTSException;

public class ServerReportTask extends AsynchronousTask {
	/**
	 * Shared by all instances to number tasks; the first task gets id 0.
	 */
	private static int taskCounter = 0;

	public ServerReportTask(TaskListener listener) {
		super(listener);

		// Wrapping at Integer.MAX_VALUE - 1 keeps the post-increment below from overflowing; the
		// largest id handed out is MAX_VALUE - 2, and the next task gets 0.
		if (taskCounter >= Integer.MAX_VALUE - 1) {
			taskCounter = 0;
		}
		taskID = taskCounter++;
		poolName = "ServerReportTask";
		timeout = 30000;
		retryNumber = 0;
		maxRetries = 0;
		maxActiveCount = 10;
		status = 0;
		statusMessage = "";

		super.setName(poolName + taskID);
	} // end of constructor

	@Override
	public void run() {
		super.initBeforeRun();

		try {
			ServerReportTransaction transaction = new ServerReportTransaction();

			transaction.setTimeout(timeout);
			transaction.doTransaction2();
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {
			}
			status = 3;
		} catch (PTSException e) {

			// Strips the prefix to keep the server's own text, e.g. "PTS ERROR: denied" leaves
			// statusMessage as "denied".
			if (e.getMessage().startsWith("PTS ERROR: ")) {
				statusMessage = e.getMessage().substring("PTS ERROR: ".length());

				Logger.log(Level.FINE, "While processing ServerReportTask, caught PTSException: " + statusMessage);
				Logger.logStackTrace(Level.FINE, e);
				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
				}
				status = 3;
			} else {
				Logger.log(Level.FINE, "While processing ServerReportTask, caught unexpected PTSException: " + e.getMessage());
				Logger.logStackTrace(Level.FINE, e);
				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
				}

				status = 3;
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "While processing ServerReportTask, caught exception: " + e.getClass().getName() + ": " + e.getMessage());
			Logger.logStackTrace(Level.FINE, e);
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {
			}

			status = 3;
		}

		if (retryNumber == maxRetries || status == 3) {
			if (taskListener != null) {
				// Callback when task completes
				taskListener.taskComplete(this);
			}
		}

		Logger.log(Level.FINEST, "Server report request - end of run().");

	} // end of run

}
