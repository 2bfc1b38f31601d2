/*
 * Calls director.rebindDestinations once on a separate thread, then ends.
 */
package com.sollavik.focus.director;

final class DirectorWorkerThread extends Thread {

	final StartDirector director;

	DirectorWorkerThread(StartDirector director) {
		this.director = director;
	}

	public void run() {
		director.rebindDestinations();
	}
}
