/*
 * Applies one print event to the monitor's job table model, choosing the update by event subclass.
 * An append upserts the event's document, a status change sets the job's status, a delete removes
 * the job and an update replaces it, each keyed by the event's job ID. A config change goes to the
 * monitor's processConfigChange instead of the model.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.event.AppendEvent;
import com.sollavik.focus.director.event.ChangeStatusEvent;
import com.sollavik.focus.director.event.ConfigChangeEvent;
import com.sollavik.focus.director.event.DeleteEvent;
import com.sollavik.focus.director.event.PrintEvent;
import com.sollavik.focus.director.event.UpdateEvent;

final class PrintEventHandler implements Runnable {
	final QueueMonitor monitor;
	final PrintEvent event;

	PrintEventHandler(QueueMonitor monitor, PrintEvent event) {
		this.monitor = monitor;
		this.event = event;
	}

	@Override
	public void run() {
		try {
			// Only the first matching type applies, and events of any other type are ignored.
			if (event instanceof AppendEvent) {
				monitor.getDataModel().upsertJob(((AppendEvent) event).document);
			} else if (event instanceof ChangeStatusEvent) {
				monitor.getDataModel().setJobStatus(event.getJobId(),
						((ChangeStatusEvent) event).status);
			} else if (event instanceof ConfigChangeEvent) {

				monitor.processConfigChange();
			} else if (event instanceof DeleteEvent) {
				monitor.getDataModel().removeJob(event.getJobId());
			} else if (event instanceof UpdateEvent) {
				monitor.getDataModel().replaceJob(event.getJobId(),
						((UpdateEvent) event).document);
			}
		} catch (Throwable t) {
			// Any exception is only logged at FINE and is not passed on, so a failed event leaves
			// the model as it was at the point of failure.
			Logger.log(Level.FINE,
					"While attempting to handle printEventRunnable, caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage());
		}
	}
}
