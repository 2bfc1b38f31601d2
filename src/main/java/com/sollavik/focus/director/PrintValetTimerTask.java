package com.sollavik.focus.director;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.release.ReleaseManager;
import com.sollavik.focus.director.settings.DirectorSettings;

import java.util.ListIterator;
import java.util.TimerTask;

/**
 * Matches running ReleaseManagers to the configured Print Valet list. Each entry gets its manager
 * created, restarted or updated, then managers whose port is no longer configured are stopped.
 */
class PrintValetTimerTask extends TimerTask {
	
	/**
	 * Counts start attempts that threw. At 30 the entry is reset instead of tried again.
	 */
	private int failureCount = 0;

	/**
	 * Set for the length of a run, so a second call made during it returns at once.
	 */
	private boolean ongoing = false;
	
	final StartDirector director;
	
	PrintValetTimerTask(StartDirector director) {
		this.director = director;
	}
	
	public void run() {
		Logger.log(Level.FINEST, "This is PrintValetTimerTask.run().");
		
		if (ongoing) {
			Logger.log(Level.FINEST, "ongoing is true so we'll return now.");
			return;
		}
		ongoing = true;

		// The list must exist before the removal pass below reads its size.
		if (StartDirector.releaseManagers == null) {
			this.director.initializeReleaseManagerList2();
		}

		int num = 0;
		try {
			DirectorSettings settings = new DirectorSettings();
			settings.printValetList.load();
			// If the list cannot be loaded, num stays 0 and only the removal pass runs.
			num = settings.printValetList.size();				
		} catch (Throwable th) {
		}

		Logger.log(Level.FINER, "About to check configured ReleaseManagers; num: " + num);
		
		for (int i = 0; i < num; i++) {
			Logger.log(Level.FINER, "Looking for ReleaseManagerInfo( " + i + " )");
			
			ReleaseManagerInfo p = this.director.createValetHandle(i);

			Logger.log(Level.FINER, "Got ReleaseManagerInfo( " + i + " ) - portName is: " + p.portName);
			
			Logger.log(Level.FINER, "Looking for ReleaseManager for port: " + p.portName);
			ReleaseManager r = this.director.findReleaseManager(p.portName);
			if (r == null) {
				Logger.log(Level.FINER, "Unable to find a ReleaseManager for port: " + p.portName);
			} else {
				Logger.log(Level.FINER, "Found a ReleaseManager for port: " + r.title);
			}
			updateReleaseManager(p, r);
		}

		Logger.log(Level.FINER, "About to check running ReleaseManagers; num: " + StartDirector.releaseManagers.size());
		
		// An explicit iterator lets de-configured managers be removed during iteration without
		// ConcurrentModificationException.
		ListIterator listIterator = StartDirector.releaseManagers.listIterator();
		while (listIterator.hasNext()) {
			ReleaseManager rm = (ReleaseManager) listIterator.next();
			
			Logger.log(Level.FINER, "Looking for releaseManagerInfo for port: " + rm.getQueueName());
			if (this.director.findPrintValet(rm.getQueueName()) == null) {
				Logger.log(Level.FINE, "ReleaseManager running on port: " + rm.getQueueName() + " has been de-configured; we will stop it now.");
				rm.shutdown();
				Logger.log(Level.FINE, "ReleaseManager on port: " + rm.getQueueName() + " has been stopped.");
				listIterator.remove();
			} else {
				Logger.log(Level.FINER, "Found the ReleaseManager for port: " + rm.getQueueName() + "; no action to be taken at this time.");
			}
		}
		
		ongoing = false;
	}


	private void updateReleaseManager(ReleaseManagerInfo p, ReleaseManager releaseManager) {
		try {
			// On first sight, records the settings the manager started with; later runs compare
			// user lists against these.
			if (releaseManager != null && releaseManager.initialSettings == null) {
				releaseManager.initialSettings = p.settings;
			}
			
			Logger.log(Level.FINER, "About to check whether any settings for this ReleaseManager have changed.");

			boolean oldRunning = false;
			boolean newRunning = p.running;
			String oldPortName = null;
			String newPortName = p.portName;
			String oldDefaultLanguage = null;
			String newDefaultLanguage = p.defaultLanguage;

			Logger.log(Level.FINER, "New config settings for this ReleaseManager: ");
			Logger.log(Level.FINER, "newRunning: " + newRunning);
			Logger.log(Level.FINER, "newPortName: " + newPortName);
			Logger.log(Level.FINER, "newDefaultLanguage: " + newDefaultLanguage);
			
			
			
			boolean runningChanged = false;
			boolean portNameChanged = false;
			boolean languageChanged = false;
			boolean userListChanged = false;
			boolean settingsChanged = false;

			// With no manager yet, the old port and language are copied from the new ones, so only
			// the running flag can register a change. An enabled entry with no manager gives
			// runningChanged true.
			if (releaseManager == null) {
				oldRunning = false;
				oldPortName = newPortName;
				oldDefaultLanguage = newDefaultLanguage;

				runningChanged = (newRunning != oldRunning);
				portNameChanged = !(newPortName.equals(oldPortName));
				languageChanged = !(newDefaultLanguage.equals(oldDefaultLanguage));
				userListChanged = false;
			} else {
				// The manager's verbose, title and description fields serve as the last applied
				// running flag, port name and default language.
				oldRunning = releaseManager.verbose;
				oldPortName = releaseManager.title;
				oldDefaultLanguage = releaseManager.description;

				runningChanged = (newRunning != oldRunning);
				portNameChanged = !(newPortName.equals(oldPortName));
				languageChanged = !(newDefaultLanguage.equals(oldDefaultLanguage));

				userListChanged = !(p.settings.userList.sameUsers(releaseManager.initialSettings.userList));
			}

			settingsChanged = (runningChanged || portNameChanged || languageChanged || userListChanged);

			
			if (settingsChanged) {
				Logger.log(Level.FINE, "Print Valet settings have changed!");
				Logger.log(Level.FINER, "runningChanged: " + runningChanged);
				Logger.log(Level.FINER, "portNameChanged: " + portNameChanged);
				Logger.log(Level.FINER, "languageChanged: " + languageChanged);
				Logger.log(Level.FINER, "userListChanged: " + userListChanged);
			} else {
				Logger.log(Level.FINER, "Print Valet settings have NOT changed.");
			}
			
			if (settingsChanged) {
				//
				// Something in updated config file requires action...
				//
				if (newRunning) {
					// Release Manager is now running, so...
					//
					if (oldRunning) {
						// Release Manager was already running, so restart with
						// new settings.
						Logger.log(Level.CONFIG, "Restarting Print Valet release manager with default language: " + newDefaultLanguage + " on port: " + newPortName);

						//
						// Old and new both tell us it has been running, so there
						// is something here that has changed.
						//
						if (portNameChanged) {
							//
							// PortName has changed, so shutdown current one.
							//
							if (releaseManager != null) {
								// On a port change the old manager is stopped and given 250 ms to
								// finish. It is then dropped from the shared list, and a new
								// manager is created on the new port.
								releaseManager.shutdown();

								//
								// We had shutdown this release manager, so
								// sleep for a little to give it a bit of
								// time to stop.
								//
								try {
									Thread.sleep(250);
								} catch (InterruptedException ie) {
								}
								StartDirector.releaseManagers.remove(releaseManager);
							}

							//
							// Now we must create a new ReleaseManager.
							//
							releaseManager = new ReleaseManager(newPortName);
							StartDirector.releaseManagers.add(releaseManager);
							;
						} else {
							//
							// Only want to restart if userList or
							// defaultLanguage have changed
							//
							if (languageChanged || userListChanged) {
								Logger.log(Level.CONFIG, "Print Valet default language or user list has changed; calling ReleaseManager restart...");

								if (releaseManager != null) {
									// When the port is unchanged, only a change of language or
									// user list triggers interruptAndWait.
									releaseManager.interruptAndWait();
								}
								try {
									Thread.sleep(250);
								} catch (InterruptedException ie) {
								}
							}
						}
						
						
						// Storing the new values here means the next run sees no change and does
						// not restart again.
						if (releaseManager != null) {
							//
							// Update all the fields that might have
							// changed.
							//
							releaseManager.verbose = true;
							releaseManager.title = newPortName;
							releaseManager.description = newDefaultLanguage;
							releaseManager.initialSettings = p.settings;
						}
						
						//
						// Reset failureCount so that if
						// ReleaseManager blows up again
						// we'll have to do this 30 times
						// before giving up again.
						//
						failureCount = 0;
					} else {
						//
						// Release Manager now running, but wasn't,
						// so start it now.
						//
						Logger.log(Level.CONFIG, "Starting Print Valet release manager with default language: " + newDefaultLanguage + " on port: " + newPortName);

						//
						// If release Manager has been created, but
						// can't be started, remember how many times.
						//
						if (failureCount < 30) {
							// failureCount grows only when creating the manager throws.
							try {
								//
								// Drop any previous ReleaseManager for
								// this entry, then create a new one.
								//
								if (releaseManager != null) {
									StartDirector.releaseManagers.remove(releaseManager);
								}
								
								releaseManager = new ReleaseManager(newPortName);
								StartDirector.releaseManagers.add(releaseManager);

								releaseManager.verbose = true;
								releaseManager.title = newPortName;
								releaseManager.description = newDefaultLanguage;
								releaseManager.initialSettings = p.settings;

								//
								// Reset failureCount so that if
								// ReleaseManager blows up again
								// we'll have to do this 30 times
								// before giving up again.
								//
								failureCount = 0;
							} catch (Throwable th) {
								Logger.log(Level.WARNING, "Unable to initialize ReleaseManager due to Throwable: " + th.getClass().getName() + ": " + th.getMessage());
								failureCount++;
							}
						} else {
							//
							// Was too many times, so try resetting
							// from scratch.
							//
							Logger.log(Level.WARNING, "After repeated failures to initialize Print Valet release manager, attempting to reset.");

							// After 30 failures the manager is stopped and marked not running,
							// then removed from the list. Counting starts over.
							if (releaseManager != null) {
								releaseManager.shutdown();

								releaseManager.verbose = false;
								releaseManager.title = newPortName;
								releaseManager.description = newDefaultLanguage;
								releaseManager.initialSettings = p.settings;
								StartDirector.releaseManagers.remove(releaseManager);
							}
							failureCount = 0;
						}
					}
				} else {
					// Release Manager no longer being used
					//
					if (oldRunning) {
						//
						// Was still running so shut it down...
						//
						Logger.log(Level.CONFIG, "Stopping Print Valet release manager.");

						if (releaseManager != null) {
							releaseManager.shutdown();

							//
							// We had shutdown this release manager, so
							// sleep for a little to give it a bit of time
							// to stop.
							//
							try {
								Thread.sleep(250);
							} catch (InterruptedException ie) {
							}
							releaseManager.verbose = false;
						}
						failureCount = 0;
					}

					//
					// Release Manager still isn't running, but update it with
					// new data anyway...
					//
					if (releaseManager != null) {
						releaseManager.title = newPortName;
						releaseManager.description = newDefaultLanguage;
						releaseManager.initialSettings = p.settings;
						// A disabled entry's manager is removed from the shared list, with its
						// fields updated first.
						StartDirector.releaseManagers.remove(releaseManager);
					}
				}
			}

		} catch (Throwable th) {
		}
	}

}
