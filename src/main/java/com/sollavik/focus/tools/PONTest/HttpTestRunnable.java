/*
 * Runs the HTTP request that HttpTestStartListener queued.
 */
package com.sollavik.focus.tools.PONTest;

final class HttpTestRunnable implements Runnable {

	final HttpTestStartListener listener;
	
	HttpTestRunnable(HttpTestStartListener startListener) {
		this.listener = startListener;
	}
	
	public void run() {
		// The redirect checkbox is read here, when the task runs, not when the button was pressed.
		boolean redirect = this.listener.checkBox.isSelected();
		this.listener.dialog.performRequest(redirect);
	}

}
