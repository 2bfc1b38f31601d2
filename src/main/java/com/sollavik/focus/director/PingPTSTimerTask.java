/*
 * Asks the director whether a license check is due and, if so, calls dispatchRegistrationTask;
 * otherwise it only logs. Each message is logged at FINE in a dev context and at FINER otherwise.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.TimerTask;

class PingPTSTimerTask extends TimerTask {
	
	final StartDirector director;
	
	PingPTSTimerTask(StartDirector director) {
		this.director = director;
	}

	public void run() {
				
		Logger.log(AppContext.getInstance().isDev() ? Level.FINE : Level.FINER, "Checking whether PingPTS call is required...");
		
		
		if (director.isLicenseCheckDue()) {
			director.dispatchRegistrationTask();
		} else {
			Logger.log(AppContext.getInstance().isDev() ? Level.FINE : Level.FINER, "PingPTS call is not required at this time.");
		}
		
		Logger.log(AppContext.getInstance().isDev() ? Level.FINE : Level.FINER, "... check for PingPTS completed.");
		
	}
}
