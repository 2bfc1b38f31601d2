/*
 * Rebuilds the printer tab's panel, then revalidates and repaints it so Swing lays out and draws
 * the new components.
 */
package com.sollavik.focus.director.settings;

/**
 * Builds the printer tab again, so the buttons follow the settings in force.
 */
final class PrinterListReloadRunnable implements Runnable {

	final PrinterListTab tab;

	PrinterListReloadRunnable(PrinterListTab tab) {
		this.tab = tab;
	}

	public void run() {
		tab.buildPanel();
		tab.revalidate();
		tab.repaint();
	}
}
