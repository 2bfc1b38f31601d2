/*
 * Periodically reconciles the director's collector thread with the license state and the
 * runService setting, and starts, restarts or stops it through StartDirector methods. Nothing is
 * done while the director is winding down. With a valid license and runService on, an exited
 * thread is restarted, one that suggests a restart is wound down and then replaced, and one not
 * running is started. With runService off or an invalid license, a running thread is stopped and
 * replaced. Any Throwable is swallowed, so an error never propagates out of run and stops the
 * java.util.Timer thread.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.TimerTask;

class CollectorCheckTimerTask extends TimerTask {

		final StartDirector director;

		CollectorCheckTimerTask(StartDirector director) {
			this.director = director;
		}
		
		public void run() {
			try {
				Logger.log(Level.FINER, "This is CheckCollectorThreadTimerTask.run()");
				
				//	If we are being shutdown, do nothing here.  Let the shutdown
				//	process do the work.
				if (director.windingDown) {
					Logger.log(Level.FINER, "StartDirector.windingDown is true!");
					return;
				}
				
				director.getCollectorThread();

				if (AppContext.getInstance().isLicenseValid()) {
					// Defaults to false, so a missing key or any lookup failure counts as the
					// service being off, and a running collector is then stopped.
					boolean runService = false;
					try {
						runService = director.config.getBoolean(ConfigSettings.runService);
					} catch (ConfigKeyException e) {
						}
					catch (Throwable th) {
						}

					if (runService) {
                        // Order matters: an exited thread is restarted at once, before the
                        // restart-suggested branch is checked, so no wind-down wait is spent on
                        // it.
                        if (director.getCollectorThread().hasExited()) {
                            // If the CollectorThread has exited, we will restart it.
                            Logger.log(Level.FINE,
                                            "CollectorThread has exited; restarting.");

                            director.ensureCollectorRunning();
                        } else if (director.getCollectorThread()
                                        .restartSuggested()) {
							// Check whether the CollectorThread wants us to
							// restart it.
							Logger.log(
									Level.FINE,
									"CollectorThread hasn't been able to communicate with any Remote Listener for a long time; restarting.");
							director.getCollectorThread().windingDown = true;
							if ((director.getCollectorThread().isAlive())
									&& director.getCollectorThread()
											.getIsSleeping()) {
								director.getCollectorThread().interrupt();
							}
							// Waits up to 40 x 250 ms, about 10 seconds, for the old thread to
							// exit; ensureCollectorRunning is called afterwards even if it still
							// has not exited.
							for (int x = 0; (x < 40)
									&& !director.getCollectorThread().hasExited(); x++) {
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {}
							}
							director.ensureCollectorRunning();
						} else if (director.getCollectorThread().isRunning() == false) {
							// If the CollectorThread is not running, start it.
							Logger.log(Level.FINE, "Starting CollectorThread.");

							director.ensureCollectorRunning();
						} else {
							Logger.log(Level.FINER,
									"CollectorThread not being restarted.");
						}
					} else {
						// User has turned the collector service off, so shut
						// down & dispose the CollectorThread.
						if (director.getCollectorThread().isRunning()) {
							Logger.log(Level.FINE, "Stopping CollectorThread.");

							director.getCollectorThread().stopRunning();
							director.replaceCollectorThread();
						}
					}
				} else {
					Logger.log(Level.FINER,
							"StartDirector.softwareEnabled is false!");
					if (director.getCollectorThread().isRunning()) {
						Logger.log(Level.FINE, "Shutting down CollectorThread.");

						director.shutdownCollector(2);
						director.replaceCollectorThread();
					}
				}
			} catch (Throwable th) {
			}
		}
		
	}
