package com.sollavik.focus.director.settings;

/**
 * PrintProcessingRefreshTask runs the updateListeners method on the PrintProcessingTab
 */

final class PrintProcessingRefreshTask implements Runnable {

	// ==============================
	// Objects
	// ==============================

	final PrintProcessingTab tab;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * @param tab the PrintProcessingTab that is being refreshed
	 */
	PrintProcessingRefreshTask(PrintProcessingTab tab) {
		super();
		this.tab = tab;
	}

	// ==============================
	// Other Methods
	// ==============================

	/**
	 * the thread body, which is simply to run the updateListeners method on the tab
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// No thread hand-off happens here. updateListeners runs on whichever thread calls run.
		tab.updateListeners();
	}

}
