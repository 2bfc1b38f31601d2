/*
 * Runnable that carries a target mode and a notify flag and passes both to the monitor's
 * doSwitchMode when run.
 */
package com.sollavik.focus.director.queuemonitor;

final class ModeSwitcher implements Runnable {
	final QueueMonitor monitor;
	final boolean automatic;
	final boolean notifyChange;

	ModeSwitcher(QueueMonitor monitor, boolean automatic, boolean notifyChange) {
		this.monitor = monitor;
		this.automatic = automatic;
		this.notifyChange = notifyChange;
	}

	@Override
	public void run() {
		monitor.doSwitchMode(automatic, notifyChange);
	}
}
