/*
 * Shows the DirectorServiceControl singleton's window by making it visible.
 */
package com.sollavik.focus.director.servicecontrol;

final class MainWindowShowTask implements Runnable {

public void run() {
	DirectorServiceControl.uniqueInstance.setVisible(true);
}
}
