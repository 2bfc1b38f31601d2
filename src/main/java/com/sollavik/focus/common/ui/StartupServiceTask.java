/*
 * Asks the operating system, through JNIWindowsNT, to start a service by name, then polls its
 * state every half second for up to a minute and tells its listener once at the end.
 */
package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;

/**
 * Starts the named service and waits until it reports running; the in-progress dialog that
 * listens to this task closes when it ends. Status 3 means the service runs.
 */
public class StartupServiceTask extends AsynchronousTask {

	private static int taskCounter = 0;

	private final String serviceName;

	public StartupServiceTask(InProgressDialog dialog, String serviceName) {
		super(dialog);
		this.serviceName = serviceName;
		taskID = taskCounter++;
		poolName = "StartupServiceTask";
		timeout = 60000;
		maxRetries = 0;
		maxActiveCount = 1;
		status = 0;
		statusMessage = "";
		super.setName(poolName + taskID);
	}

	@Override
	public void run() {
		super.initBeforeRun();
		status = 4;
		// When the start request itself fails, there is no waiting and status stays 4.
		if (JNIWindowsNT.startService(serviceName)) {
			long end = System.currentTimeMillis() + timeout;
			while (System.currentTimeMillis() < end) {
				// At 60000 ms and 500 ms per sleep this is roughly 120 polls; an interrupt stops
				// the waiting and leaves the failure status.
				if (JNIWindowsNT.getServiceStatus(serviceName) == JNIWindowsNT.SERVICE_RUNNING) {
					status = 3;
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
		Logger.log(Level.FINE, "Start of service " + serviceName + (status == 3 ? " succeeded." : " failed."));
		if (taskListener != null)
			taskListener.taskComplete(this);
	}
}
