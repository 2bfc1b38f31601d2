/*
 * Waits two seconds, then draws and discards one int from the shared SecureRandom on this
 * background thread. An interrupted sleep proceeds early, and exceptions are logged at FINER.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

final class DelayedRandomInitThread extends Thread {

	final StartDirector director;

	DelayedRandomInitThread(StartDirector director) {
		this.director = director;
	}

	public void run() {
		try {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
			}
			CryptoSupport.getInstance().getSecureRandom().nextInt();
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage());
		}
	}
}
