/*
 * Runnable that asks the PrintingSystemClient singleton to check for new print jobs.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.rmi.PrintingSystemClient;

final class NewJobChecker implements Runnable {
	final QueueMonitor monitor;

	NewJobChecker(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			PrintingSystemClient.getInstance().checkForNewJobs();
		} catch (Throwable t) {
			// Failures are only logged at FINE and are not rethrown, so whoever runs this sees no
			// exception and the user gets no message.
			Logger.log(Level.FINE,
					"While attempting to check for new print jobs, caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage());
		}
	}
}
