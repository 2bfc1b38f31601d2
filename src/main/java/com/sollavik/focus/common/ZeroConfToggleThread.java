package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * Thread which starts or stops the ZeroConf Listener according to the current
 * ZeroConf printer browsing setting.
 */
final class ZeroConfToggleThread extends Thread {
	
	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The setting is read when the thread runs, not when it is created, so the latest value
		// decides whether the listener starts or stops.
		if (ServerSettings.getEnableZeroConfPrinterBrowsing())  {
			Logger.log(Level.FINER, "Starting ZeroConf Listener...");
			ZeroConfManager.getInstance().initializeListener();
			Logger.log(Level.FINER, "... ZeroConf listener started.");
		}
		else {	
			Logger.log(Level.FINER, "Stopping ZeroConf Listener...");
			ZeroConfManager.getInstance().shutdownListener();
			Logger.log(Level.FINER, "... ZeroConf listener stopped.");
		}
	}
}
