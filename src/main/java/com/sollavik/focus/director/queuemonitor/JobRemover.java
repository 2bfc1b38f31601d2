/*
 * Runnable that calls the monitor's removeJobs when run.
 */
package com.sollavik.focus.director.queuemonitor;

final class JobRemover implements Runnable {
	final QueueMonitor monitor;

	JobRemover(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.removeJobs();
	}
}
