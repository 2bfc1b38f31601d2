/*
 * Checks the killSwitch config flag on each run. When it is true, this logs a SEVERE message with
 * the director serial number, shuts the director down and exits the JVM with status 0. A
 * ConfigKeyException from either lookup is swallowed, and that run does nothing further.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.TimerTask;

class LicenseDisableTimerTask extends TimerTask {
	
	final StartDirector director;
	
	LicenseDisableTimerTask(StartDirector director) {
		this.director = director;
	}
	
	public void run() {
	
		try {
			if (director.config.getBoolean(ConfigSettings.killSwitch)) {
					String serialNumber = director.config.getString(ConfigSettings.directorSerialNumber);
					String restartMessage = "This software has been forcibly disabled.  Please contact Customer Support at www.vendor.example for further information.  (Serial Number: "+serialNumber+")";
					Logger.log(Level.SEVERE, restartMessage);
					director.shutdown();
					System.exit(0);
			}
		} catch (ConfigKeyException cke) {
		} 
	}
}
