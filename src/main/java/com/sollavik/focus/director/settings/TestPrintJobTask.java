/*
 * Runs PrinterListTab.testPrinter for one printer on the task thread.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

/**
 * Sends a test print job to a printer in the background and reports the outcome to the user.
 */
class TestPrintJobTask extends AsynchronousTask {

	private final Printer printer;

	final PrinterListTab tab;

	public TestPrintJobTask(PrinterListTab tab, TaskListener tl, Printer printer) {
		super(tl);

		this.tab = tab;
		this.printer = printer;

		taskID = nextTaskID();
		poolName = "TestPrintJobTask";
		maxActiveCount = 1;
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
	}

	@Override
	public void run() {

		initBeforeRun();

		try {
			// The finally block sets status 3 and notifies the listener even when testPrinter
			// throws, and the throw still leaves run afterwards. Status 3 alone therefore does not
			// mean the test succeeded.
			tab.testPrinter(printer);
		} finally {
			status = 3;
			if (taskListener != null) {
				taskListener.taskComplete(this);
			}
		}
	}
}
