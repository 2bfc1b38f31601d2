package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.destination.Destination;

/**
 * ApplySettingsTask allows the user interface to apply settings in the background.
 */
class ApplySettingsTask implements Runnable {

	private final Destination destination;

	private final DirectorSettings settings;

	private final String printerName;

	private final boolean skipConfirm;

	/**
	 * Holds 1 until run finishes, and afterwards the value returned by doBind2.
	 */
	private int result;

	// ==============================
	// Objects
	// ==============================

	final DirectorSettingsDialog dialog;

	// ==============================
	// Constructors
	// ==============================

	/**
	 * Creates a new instance of ApplySettingsTask
	 * 
	 * @param dialog
	 * @param d the Destination
	 * @param computedSettings the DirectorSettings, fully formed and ready to be applied to the destination
	 * @param currentDestinationName the Printer
	 * @param skipConfirm
	 */
	public ApplySettingsTask(DirectorSettingsDialog dialog, Destination d, DirectorSettings computedSettings, String currentDestinationName, boolean skipConfirm) {

		this.dialog = dialog;

		// getResult returns this starting value if it is read before run has completed.
		result = 1;
		destination = d;
		settings = computedSettings;
		printerName = currentDestinationName;
		this.skipConfirm = skipConfirm;
	}

	// ====================
	// Thread body
	// ====================

	/** @see java.lang.Runnable#run() */
	@Override
	public void run() {

		// The bind runs on whichever thread executes this Runnable. Nothing here catches
		// exceptions, so a failure leaves result at 1.
		result = dialog.doBind2(destination, settings, printerName, skipConfirm);

	}

	// ==============================
	// Accessors
	// ==============================

	public int getResult() {
		return result;
	}

}
