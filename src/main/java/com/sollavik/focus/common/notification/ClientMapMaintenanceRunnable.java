package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runnable that maintains the clientMap.  We perform client removals from within this
 * Runnable's run method.
 */
class ClientMapMaintenanceRunnable implements Runnable {
	
	/**
	 * Waiting time before re-running the main loop.
	 */
	private long waitMillis;
	
	/**
	 * Maintained so we don't log the NotificationClientMap's size every iteration through
	 * the outer loop.
	 */
	private boolean sizeLogged;
	
	final NotificationRegistry registry;
	
	public ClientMapMaintenanceRunnable(NotificationRegistry registry) {
		this.registry = registry;
		waitMillis = 0;
		sizeLogged = false;
	}

	@Override
	public void run() {
		Logger.log(Level.FINEST, "This is ClientMapMaintenanceRunnable.run()");
		while (!registry.stopped) {
			try {
				Logger.log(Level.FINEST, "Top of ClientMapMaintenanceRunnable main loop.");
				
				// We wait at most 15 seconds before re-running the main loop; less if the time
				// remaining before our 'next' client times out is shorter than that.
				waitMillis = 15000;
				
				// Get a snapshot of all the entries in the NotificationClientMap.
				List<NotificationClient> clientList = null;
				// Snapshot, sort and removals all happen under the clientMap lock, so no client
				// can be added or removed while a pass decides what to expire.
				synchronized(registry.clientMap) {
					if (registry.clientMap.size() > 0) {
						// Reset while the map has entries, so the size is logged once each time it
						// becomes empty again.
						sizeLogged = false;
						clientList = new ArrayList<NotificationClient>(registry.clientMap.values());
					}
					if (clientList != null) {
						// We want to limit the amount of time that we have the clientMap
						// locked, so we only process a limited number of entries in our main loop.
						// First, we sort the entries.
						Collections.sort(clientList, new NotificationClientComparator(System.currentTimeMillis()));
						
						// Second, we iterate through the first 500 entries or until we encounter
						// a client that isn't idle.
						int clientCount = 0;
						boolean crossedThreshold = false;
						waitMillis = 15000;
						// At most 500 clients per pass bounds how long the lock is held. The rest
						// wait for the next pass, which comes at least 100 ms later. The loop
						// stops at the first client whose activity has not expired, so it relies
						// on the sort putting expired clients first.
						while (!crossedThreshold && clientCount < 500) {
							if (clientList.size() > 0) {
								NotificationClient client = clientList.get(0);
								if (client.isActivityExpired()) {
									// A client is removed only after three missed polls. Until
									// then its count rises and its activity is re-marked, giving
									// it another full timeout.
									if (client.getMissedPolls() >= 3) {
										// Third, we remove the NotificationClient entries that have expired.
										Logger.log(Level.FINEST, "NotificationClient with ID: " + client.getClientId() + " has EXPIRED - cleaning up.");
										clientList.remove(0);
										registry.clientMap.remove(client.getClientId());
										
										// Be sure to remove the entries for this client's printers
										// in the printerClientMap as well.
										synchronized(registry.printerClientMap) {
											for (String s : client.getPrinterIdentifiers()) {
												registry.printerClientMap.remove(s);							
											}
										}
										client.cleanUp();
										
										// Increment the client count so that we limit the number
										// of clients we process.
										++clientCount;
									} else {
										Logger.log(Level.FINEST, "NotificationClient with ID: " + client.getClientId() + " is IDLE - incrementing timeout count.");
										client.incrementMissedPolls();
										client.markActivity();
										clientList.remove(0);
										++clientCount;
									}
									// waitMillis ends as the shortest timeout or remaining time
									// seen, capped at 15000.
									if (client.getTimeout() < waitMillis) {
										waitMillis = client.getTimeout();
									}									
								} else {
									Logger.log(Level.FINEST, "NotificationClient with ID: " + client.getClientId() + " is not IDLE.");
									// Stop processing the list.
									crossedThreshold = true;
									if (client.getRemainingTime() < waitMillis) {
										waitMillis = client.getRemainingTime();
									}
									Logger.log(Level.FINEST, "shortestTimeToIdle value: " + waitMillis);
								}
							} else {
								// Stop processing the list.
								crossedThreshold = true;
							}
						}
					} else {
						if (!sizeLogged) {
							Logger.log(Level.FINEST, "NotificationClientMap.size(): " + registry.clientMap.size());
							sizeLogged = true;
						}
						waitMillis = 15000;
					}
				}
				
				// Now we wait for the calculated time period, minimum 100 ms.
				synchronized(registry.changeLock) {
					// Clamp to 100..15000 ms: for example, 0 or -5 gives 100, 40 gives 100, 3000
					// gives 3000 and 20000 gives 15000.
					long waitFor = 100;
					if (waitMillis <= 0) {
						waitFor = 100;
					} else {
						if (waitMillis < 15000) {
							waitFor = waitMillis;
						} else {
							waitFor = 15000;
						}
					}
					waitFor = Math.max(waitFor, 100);
					
					Logger.log(Level.FINEST, "ClientMapMaintenanceRunnable about to wait for: " + waitFor + " ms.");
					try {
						// A notify on changeLock wakes the loop early. After an interrupt the loop
						// simply rechecks registry.stopped.
						registry.changeLock.wait(waitFor);
					} catch (InterruptedException ie) {
						// Don't care.
					}
				}
			} catch (Throwable t) {
				// Catching Throwable keeps this maintenance thread alive after any failure in a
				// pass.
				Logger.log(Level.FINE, "In ClientMapMaintenanceRunnable main loop, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			}
		}
		Logger.log(Level.FINEST, "ClientMapMaintenanceRunnable.run() has exited.");
	}

}
