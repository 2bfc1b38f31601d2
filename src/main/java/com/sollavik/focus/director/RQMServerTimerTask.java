/*
 * Keeps the director's webServer in line with the enableLocalPort setting. When the setting is
 * enabled and no server exists, this builds an RQMServer on localPort with the SSL flag and starts
 * it; when it is disabled, a running server is stopped and the field is cleared. A null webServer
 * is the only marker of whether a server exists, so a changed port or SSL flag is not applied to a
 * server that is already running.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.webserver.RQMServer;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.TimerTask;

class RQMServerTimerTask extends TimerTask {
	
	final StartDirector director;
	
	RQMServerTimerTask(StartDirector director) {
		this.director = director;
	}
	
	public void run() {
		Logger.log(Level.FINER,"This is RQMServerTimerTask.run().");
		
		// Reads stop at the first failure and the later values keep these defaults. For example, a
		// failed enableLocalPort read leaves localEnabled false, which stops any running server.
		int localPort = 0;
		boolean localEnabled = false;
		boolean localSecure = false;
		try {
			
			localEnabled = director.config.getBoolean(ConfigSettings.enableLocalPort);
			localPort = director.config.getInt(ConfigSettings.localPort);
			localSecure = director.config.getBoolean(ConfigSettings.enableSslLocalPort);
		} catch (ConfigKeyException cke) {
			Logger.log(Level.FINER,cke.getMessage());
		} catch (Throwable th) {
		}
		
		Logger.log(Level.FINER,"RQMServer is "+(localEnabled?"":"not ")+"enabled.");
		
		if (localEnabled) {
			//
			// We want the RQMServer to be started, so check whether it has been
			// already... and if not, start it.
			//
			if (director.webServer == null) {
				Logger.log(Level.FINER,"RQMServer isn't running yet.");				
				// A port of 0 means no port is set; nothing is started, and the check repeats on
				// the next run.
				if (localPort != 0) {
					Logger.log(Level.FINER,"Attempting to start RQMServer...");
					director.webServer = new RQMServer(localPort, localSecure);
					Logger.log(Level.FINER,"... RQMServer constructed...");
					director.webServer.start();
					Logger.log(Level.FINER,"... RQMServer started.");
				}
			}
		} else {
			//
			// We want the RQMServer to be stopped, so check whether it is
			// running... and if so, stop it.
			//
			if (director.webServer != null) {
				Logger.log(Level.FINER,"RQMServer isn't null; we'll try to stop it.");				
				director.webServer.stop();
				Logger.log(Level.FINER,"RQMServer has been stopped (maybe...)");				
				director.webServer = null;
				Logger.log(Level.FINER,"RQMServer set to null.");				
			}
		}
	}
}
