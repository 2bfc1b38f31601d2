/*
 * On each run, asks the ServiceMonitor singleton whether running is OK and calls its handleOk or
 * handleNotOk to match.
 */
package com.sollavik.focus.director;

import java.util.TimerTask;

class ServiceCheckTimerTask extends TimerTask {
	
	final StartDirector director;

	ServiceCheckTimerTask(StartDirector director) {
		this.director = director;
	}
	
	public void run() {
		boolean okToRun = ServiceMonitor.getInstance().isOkToRun();
		if (okToRun) {
			ServiceMonitor.getInstance().handleOk();
		} else {
			ServiceMonitor.getInstance().handleNotOk();
		}
	}
}
