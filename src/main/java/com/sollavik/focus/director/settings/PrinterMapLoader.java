/*
 * Runs reload on a settings object's printer map, so the reload can be handed to a thread or
 * dispatcher as a Runnable.
 */
package com.sollavik.focus.director.settings;

/**
 * Loads the printer map of a settings object from the configuration, on its own thread.
 */
final class PrinterMapLoader implements Runnable {

	final DirectorSettings settings;

	PrinterMapLoader(DirectorSettings settings) {
		this.settings = settings;
	}

	public void run() {
		settings.printerMap.reload();
	}
}
