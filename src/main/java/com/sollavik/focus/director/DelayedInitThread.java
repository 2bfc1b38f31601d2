/*
 * Sleeps half a second, then obtains the PJAFileWriterLocator singleton on this background thread.
 * An interrupted sleep just proceeds early, and an exception is logged at FINER by its message
 * only.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

final class DelayedInitThread extends Thread {
	final StartDirector director;
	
	DelayedInitThread(StartDirector director) {
		this.director = director;
	}
	
	public void run() {
		try {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {	}
			
			//	Initialize the locator after a short delay.
			PJAFileWriterLocator.getInstance();
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage());
		}
	}
}
