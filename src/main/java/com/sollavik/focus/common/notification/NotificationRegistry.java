package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.filter.StatusFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Keeps track of NotificationClients.
 */
public class NotificationRegistry extends Thread
{
	/**
	 * Collections.synchronizedList locks on the list itself. run() and removeEventsForPrinter hold
	 * that lock for whole scans, so publishEvent blocks while a scan is in progress.
	 */
	private List<NotificationEvent> pendingEvents           = null;
	private Object                  eventLock               = null;

	/**
	 * clientMap is keyed by client ID. printerClientMap holds one client per printer ID, so a
	 * client registering an already mapped printer takes that printer over. Where both locks are
	 * held, clientMap is always taken first.
	 */
	Map<String, NotificationClient> clientMap         = null;
    Map<String, NotificationClient> printerClientMap  = null;
	/**
	 * Notified after the client maps change.
	 */
	Object                          changeLock        = null;

	/**
	 * Daemon timer that runs every client's keep-alive task on its single thread.
	 */
	private Timer                   timeoutTimer      = null;
	private ExecutorService         executor     = null;

	boolean                         stopped           = false;

	/**
	 * Constructor - initializes the map and starts the maintenance threads
	 */
	public NotificationRegistry()
	{
		pendingEvents   = Collections.synchronizedList(new LinkedList<NotificationEvent>());

		clientMap        = initClientMap();
        printerClientMap = initPrinterMap();
		
		executor         = getExecutor();

		stopped         = false;

		eventLock       = new Object();
		changeLock      = new Object();

		// Daemon, so this thread never keeps the JVM alive. The constructor does not call start().
		setDaemon(true);
		setName("NotificationRegistry");

		// initialize a timer for checking for client timeouts
		timeoutTimer = new Timer("NotificationTimeoutTimer", true);

		// start the "maintenance" thread
		Thread clientMapMaintenanceHandler = new Thread(new ClientMapMaintenanceRunnable(this));
		clientMapMaintenanceHandler.setName("NotificationClientMapMaintenance");
		clientMapMaintenanceHandler.setDaemon(true);
		// Started only after every field is assigned, since its runnable receives this.
		clientMapMaintenanceHandler.start();
	}

	/**
	 * Initializes the clientMap used to store NotificationClients by client ID.
	 * 
	 * @return clientMap
	 */
	private Map<String, NotificationClient> initClientMap()
	{
		// Returns the existing map if one is already set, so repeated calls keep the same
		// instance.
		if (clientMap == null)
		{
			clientMap = Collections.synchronizedMap(new HashMap<String, NotificationClient>());
		}

		return clientMap;
	}
	
	/**
	 * Initializes the printerClientMap used to store NotificationClients by printer.
	 * 
	 * @return printerClientMap;
	 */
	private Map<String, NotificationClient> initPrinterMap()
	{
		if (printerClientMap == null)
		{
			printerClientMap = Collections.synchronizedMap(new HashMap<String, NotificationClient>());
		}
		
		return printerClientMap;
	}

	/**
	 * Returns a copy of the list of NotificationClients in the map.
	 * 
	 * @return list of NotificationClients
	 */
	public List<NotificationClient> getClients()
	{
		return new ArrayList<NotificationClient>(clientMap.values());
	}

	/**
	 * Returns the list of pending NotificationEvents.
	 * 
	 * @return the pending events
	 */
	public List<NotificationEvent> getPendingEvents()
	{
		return this.pendingEvents;
	}

	/**
	 * Returns the executor used to send messages to NotificationClients created
	 * on-the-fly.
	 * 
	 * @return ExecutorService used to send messages to NotificationClients
	 */
	public ExecutorService getExecutor()
	{
		if (executor == null)
		{
			// Example: 4 processors and a backlog of 50 give core 8 and max 50; a backlog of 0
			// gives max 8. With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never
			// starts threads beyond the core size, and core threads do not time out here, so the
			// pool stays at corePoolSize.
			int corePoolSize = Runtime.getRuntime().availableProcessors();
			if (corePoolSize < 8) corePoolSize = 8;

			int maxPoolSize = ServerSettings.getServerSocketBacklog();

			if (maxPoolSize < corePoolSize) maxPoolSize = corePoolSize;

			// The rejection handler receives tasks submitted after shutdown(), such as ones
			// arriving while clearClients() is between shutting down and recreating the pool.
			executor = new ThreadPoolExecutor(corePoolSize,                  // Number of threads to keep in the pool, even if they are idle
					maxPoolSize,                                             // Maximum number of threads to allow in the pool
					5000,                                                    // Maximum, in milliseconds, timeout when idle, for a thread to terminate
					TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(),
					new NotificationThreadFactory(this),
					new NotificationRejectedHandler(this));
			((ThreadPoolExecutor)executor).allowCoreThreadTimeOut(false);
			((ThreadPoolExecutor)executor).prestartAllCoreThreads();		// Start the core threads right away
		}

		return executor;
	}

	/**
	 * Adds the specified NotificationClient to the registry.
	 *
	 * @param registryClient
	 */
	public synchronized void addClient(NotificationClient registryClient)
	{
		// Synchronized on this, so registrations never interleave. The removal methods do not take
		// this lock; they rely on the map locks.
		if (registryClient == null) return;

		NotificationClient existingClient = null;

		synchronized (clientMap)
		{
			// Check to see if the client is already known to us, if so,
			// update the state with the new one's state...
			existingClient = clientMap.get(registryClient.getClientId());

			if (existingClient == null)
			{
			    Logger.log(Level.FINER, "Adding NotificationClient with ID: " + registryClient.getClientId());
				clientMap.put(registryClient.getClientId(), registryClient);
				
				// Remember the printers that this client is interested in
				String[] printerIds = registryClient.getPrinterIdentifiers();
				synchronized(printerClientMap)
				{
				    for (int i = 0; i < printerIds.length; i++)
				    {
				        // Overwrites any other client already mapped to the same printer.
				        printerClientMap.put(printerIds[i], registryClient);
				    }
				}

				// Start keep-alive timer for this client.
				timeoutTimer.schedule(registryClient.getKeepAliveTask(), registryClient.getTimeout());
				existingClient = registryClient;
			}
			else
			{
			    // Order matters here. The old keep-alive task is cancelled and the old printer IDs
			    // are removed before copyFrom() replaces them; after the copy, only the new IDs
			    // are known. java.util.Timer throws IllegalStateException for a TimerTask already
			    // scheduled or cancelled, so getKeepAliveTask() must hand back an unused task for
			    // the reschedule below.
			    Logger.log(Level.FINER, "We already have a NotificationClient with ID: " + existingClient.getClientId()
			        + "; updating; lastNotificationTime: " + existingClient.getLastNotificationTime());
				// Remove the timeout task using the old timeout value,
				// so existing timeout value can be updated
				existingClient.cancelKeepAliveTask();
				
				// Forget all remembered printer IDs
                String[] printerIds = existingClient.getPrinterIdentifiers();
                synchronized(printerClientMap)
                {
                    for (int i = 0; i < printerIds.length; i++)
                    {
                        if (printerClientMap.get(printerIds[i]) == existingClient)
                        {
                            printerClientMap.remove(printerIds[i]);
                        }
                    }
                }

                // Reset the "missed polls" counter
				existingClient.resetMissedPolls();
				
				existingClient.markActivity();
				
				// Copy the new one's properties to the old one, which
				// retains its old clientId.
				existingClient.setJobTypes(registryClient.getJobTypes());

				// Copy the rest of the elements from the new one to the old one...
				existingClient.copyFrom(registryClient);

				// From here on, registryClient is the kept instance, so the pending-job check
				// below uses the merged state.
				registryClient = existingClient;

				// Now add it to the list again with it's original ID
				clientMap.put(registryClient.getClientId(), registryClient);
				// And the printers that it's interested in.
				String[] newPrinterIds = registryClient.getPrinterIdentifiers();
				synchronized(printerClientMap)
				{
    				for (int i = 0; i < newPrinterIds.length; i++)
    				{
    					printerClientMap.put(newPrinterIds[i], existingClient);
    				}
				}

				// Start/reset the timer for this one
				timeoutTimer.schedule(registryClient.getKeepAliveTask(), registryClient.getTimeout());
			}
		}
		
		// If the client is enabled, alert it now about any pending jobs
        if (registryClient.isEnabled())
        {
            DocumentInfo docInfo = null;
            
    		// Only the first available job this client subscribes to is considered, so at most one
    		// event is published per registration.
    		List<DocumentInfo> jobs = PJAFileWriterLocator.getInstance().getJobs(new StatusFilter(DocumentInfo.availableStatus.shortValue()), false);
    		if (jobs != null && jobs.size() > 0)
    		{
    	        for (DocumentInfo jobInfo : jobs)
    	        {
    	            if (registryClient.isSubscribedTo(jobInfo))
    	            {
    	                docInfo = jobInfo;
    	                break;
    	            }
    	        }
    		}
    
            if (docInfo != null)
	        {
	        	registryClient.logState(Level.FINER);
	        	// timeReceived is scaled by 1000 to compare with the millisecond notification
	        	// time. A job received before the last notification publishes nothing.
	        	if (docInfo.timeReceived * 1000L > registryClient.getLastNotificationTime())
	        	{
		            publishEvent(new NotificationEvent(docInfo));
	        	}
	        }
        }

        synchronized (changeLock)
		{
			changeLock.notifyAll();
		}
	}

    /**
     * Returns the NotificationClient with the specified ID if known, null otherwise
     * 
     * @param clientId the ID of the client to get
     * @return the specified NotificationClient if known, null otherwise
     */
	public NotificationClient getClient(String clientId)
    {
	    if (clientId == null) return null;
	    return clientMap.get(clientId);
    }

    /**
     * Check to see if the notification client with the specified ID is currently active
     * 
     * @param clientId the ID of the client to check
     * @return true if the client is active, false otherwise
     */
	public boolean isClientActive(String clientId)
	{
	    NotificationClient notificationClient = getClient(clientId);
	    if (notificationClient == null) return false;
	    // Active means registered and not timed out. A null or unknown ID is inactive.
	    return ! notificationClient.isTimedOut();
	}

    /**
	 * Removes the specified client.
	 * 
	 * @param clientId the id of the client to remove
	 */
	public void removeClient(String clientId)
	{
	    Logger.log(Level.FINE, "Removing NotificationClient with ID: " + clientId);
		Logger.log(Level.FINER, "Before removing NotificationClient, notificationClientMap size is: " + clientMap.size());
		NotificationClient notificationClient = clientMap.remove(clientId);
		if (notificationClient != null)
		{
            // Printer entries are removed only where they still point to this client.
            String[] printerIds = notificationClient.getPrinterIdentifiers();
            synchronized(printerClientMap)
            {
	            for (int i = 0; i < printerIds.length; i++)
	            {
	                if (printerClientMap.get(printerIds[i]) == notificationClient)
	                {
	                    printerClientMap.remove(printerIds[i]);
	                }
	            }
            }
	
	        notificationClient.cleanUp();
		}
		Logger.log(Level.FINER, "After removing NotificationClient, notificationClientMap size is: " + clientMap.size());

		synchronized (changeLock)
		{
			changeLock.notifyAll();
		}
	}

    /**
	 * Removes notification clients for the specified {@link NotificationConnector}.
	 * 
	 * @param connector the NotificationConnector
	 */
	public void removeClientsForConnector2(NotificationConnector connector)
	{
		// Iterates a copy of the values, so clientMap can change inside the loop; iter.remove()
		// only trims the copy. A Throwable from the map removal is logged, and the client still
		// counts as removed.
		if (connector == null) return;
		
		boolean didRemove = false;
		
		synchronized (clientMap)
		{
			List<NotificationClient> clients = new ArrayList<NotificationClient>(clientMap.values());
			for (ListIterator<NotificationClient> iter = clients.listIterator(); iter.hasNext();)
			{
				NotificationClient tc = iter.next();

				if (tc.getConnector().matchesTarget(connector))
				{
                    // Forget all remembered printer IDs
					String[] printerIds = tc.getPrinterIdentifiers();
    				synchronized(printerClientMap)
    				{
    					for (int i = 0; i < printerIds.length; i++)
    					{
    						if (printerClientMap.get(printerIds[i]) == tc)
    						{
    							printerClientMap.remove(printerIds[i]);
    						}
    					}
    				}

				    tc.cleanUp();

				    iter.remove();
				    
			        try
			        {
				        NotificationClient removedClient = clientMap.remove(tc.getClientId());
		                if (removedClient == null)
		                {
		                    Logger.log(Level.FINEST, "While removing a NotificationClient from the map, it appears it's already gone!");
		                }
		                else
		                {
		                    Logger.log(Level.FINEST, "Successfully removed NotificationClient with ID: " + removedClient.getClientId() + " from the map.");
		                }
			        }
			        catch (Throwable t)
			        {
			            Logger.log(Level.FINER, "While processing removeClientsForConnector(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			        }
			        
			        didRemove = true;
					break;           // Only the first matching client is removed
				}
			}
		}

		if (didRemove)
		{
			synchronized (changeLock)
			{
				changeLock.notifyAll();
			}
		}
	}
	
	/**
	 * Remove all clients from the registry.
	 */
	public void clearClients()
	{
		Logger.log(Level.FINER, "Clearing NotificationClientMap.");
		
		// Holds clientMap for the whole shutdown, including the wait of up to 15 s, so other
		// clientMap users block meanwhile.
		synchronized (clientMap)
		{
			List<NotificationClient> clients = new ArrayList<NotificationClient>(clientMap.values());
			Collections.sort(clients, new NotificationClientComparator(System.currentTimeMillis()));
	
			// Alert each client by submitting a message task to the executor...
			if (clients.size() > 0)
			{
			    Logger.log(Level.FINE, "Alerting " + clients.size() + " NotificationClients that this server is being shut down.");
				boolean maxAlertsSent = false;
				while (! maxAlertsSent && clients.size() > 0)
				{
					NotificationClient nc = clients.remove(0);
					if (nc == null)
					{
						maxAlertsSent = true;
					}
					else
					{
					    // The keep-alive task is cancelled before the shutdown message is queued.
					    nc.cancelKeepAliveTask();
					    
					    getExecutor().submit(new MessageTransmitTask(this, nc, false, false));
					}
					
					// Forget all remembered printer IDs
					String[] printerIds = nc.getPrinterIdentifiers();
    				synchronized(printerClientMap)
    				{
    					for (int i = 0; i < printerIds.length; i++)
    					{
    						printerClientMap.remove(printerIds[i]);
    					}
    				}
				}

				// Allow the scheduled messages to be sent before shutting the executor down
				getExecutor().shutdown();

				// shutdown() lets queued messages run. After 15 s, shutdownNow() interrupts
				// whatever is left.
				boolean terminated = false;
				try
				{
					terminated = getExecutor().awaitTermination(15000L, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException e)
				{
					Logger.log(Level.FINER, "While clearing NotificationClientMap, caught InterruptedException.");
				}

				if (! terminated)
				{
					getExecutor().shutdownNow();
				}
				
				// Clean up the clients
				for (NotificationClient nc : clientMap.values())
				{
					nc.cleanUp();
				}
                // A shut-down executor rejects new tasks, so a fresh pool is built for later
                // notifications. This happens only when there were clients to alert.
                executor = null;
                getExecutor();      // NB: We create a new thread pool
				
                Logger.log(Level.FINE, "NotificationClients have been alerted that this server is being shut down.");
			}
		}

		// Both maps are cleared even when no client was alerted. The cleanUp loop above runs only
		// when there were clients.
		clientMap.clear();
		printerClientMap.clear();

		synchronized (changeLock)
		{
			changeLock.notifyAll();
		}

		Logger.log(Level.FINER, "NotificationClientMap has been cleared.");
	}

    /**
	 * Removes all clients associated with the server running on the
	 * specified port.
	 * 
	 * @param port the port number
	 */
	public void removeClientsForPort(int port)
	{
		Logger.log(Level.FINER, "Clearing NotificationClientMap for server on port " + port);
		
		// Clients are collected under the clientMap lock, then alerted and removed without holding
		// it, so other registrations are not blocked during the wait.
		List<NotificationClient> clients = new ArrayList<NotificationClient>();
		
		// Iterate the list of clients and assemble the list of those associated with the specified port
		synchronized (clientMap)
		{
			for (NotificationClient notificationClient : clientMap.values())
			{
			    if (notificationClient.getSessionNumber() == port)
			    {
			    	clients.add(notificationClient);
			    }
			}
		}
		
		Collections.sort(clients, new NotificationClientComparator(System.currentTimeMillis()));
	
		// Alert each client by posting a message on the executor...
		if (clients.size() > 0)
		{
		    Logger.log(Level.FINE, "Alerting " + clients.size() + " NotificationClients that this server is being shut down.");
            List<NotificationClient> clientsToClean = new ArrayList<NotificationClient>(clients);
			boolean maxAlertsSent = false;
	        List<Future<?>> tasks = new ArrayList<Future<?>>();
			// The loop ends when the list is drained; maxAlertsSent is never set here. A message
			// goes out only when the connector's session number also equals port, but every
			// collected client is removed and cleaned up.
			while (! maxAlertsSent && clients.size() > 0)
			{
				NotificationClient nc = clients.remove(0);
				if (nc == null)
				{
					continue;
				}
				else
				{
				    nc.cancelKeepAliveTask();
				    
				    if (nc.getConnector().getSessionNumber() == port)
				    {
					    tasks.add(getExecutor().submit(new MessageTransmitTask(this, nc, false, false)));
				    }
				}
			}

			// We have submitted a bunch of tasks to notify the clients;
			// we will wait for around 2 seconds in total to give
			// the tasks a chance to get off the ground...
			long startTime = System.currentTimeMillis();
			// Each unfinished task gets up to 250 ms, and the loop stops once more than 2000 ms
			// have passed. With slow tasks it breaks after about the ninth (9 × 250 = 2250 ms).
			// Tasks not waited for are not cancelled and may still run after their client is
			// cleaned up.
			for (Future<?> task : tasks)
			{
			    try
			    {
			        // Give each unfinished task about 1/4 second
			        if (! task.isDone()) { task.get(250L, TimeUnit.MILLISECONDS); }
			    }
			    catch (InterruptedException ie) { }
			    catch (ExecutionException ee) { }
			    catch (TimeoutException te) { }
			    
			    if ((System.currentTimeMillis() - startTime) > 2000L) break; // We've been long enough
			}

			for (NotificationClient nc : clientsToClean)
			{
                synchronized(clientMap)
                {
                    clientMap.remove(nc.getClientId());
                }
                    
                // Forget all remembered printer IDs
                String[] printerIds = nc.getPrinterIdentifiers();
                synchronized(printerClientMap)
                {
                    for (int i = 0; i < printerIds.length; i++)
                    {
                        if (printerClientMap.get(printerIds[i]) == nc)
                        {
                            printerClientMap.remove(printerIds[i]);
                        }
                    }
                }
                    
                nc.cleanUp();
			}
	
			synchronized (changeLock)
			{
				changeLock.notifyAll();
			}
		}
		else
		{
		    Logger.log(Level.FINE, "There are no NotificationClients for this IppServer port ( " + port + " )");
		}
	}

	/**
     * Attempts to publish an event, adding it to a list of pending events
     * if it's not already in the list.
     * 
     * @param event the event
     */
	public void publishEvent(NotificationEvent event)
	{
		// Duplicates are detected with equals(), meaning the same jobId/printerId pair. The
		// earlier event and its creation time are kept.
		if (event == null) return;

		Logger.log(Level.FINER, "A NotificationEvent is being published for job with ID: " + event.getJobId() + " and printer ID: " + event.getPrinterId());

		// Make sure we don't already have this event
        if (!pendingEvents.contains(event))
        {
            pendingEvents.add(event);
            
            // Alert any threads (like the one running this object) that event has been added
            synchronized (eventLock)
            {
                // Wakes run() so a new event is looked at without waiting out the current wait.
                eventLock.notifyAll();
            }
        }
        else
        {
            Logger.log(Level.FINER, "We already know about this NotificationEvent (jobID: " + event.getJobId() + ") - no need to republish it.");
        }
	}

	/**
	 * Returns the number of clients in the registry.
	 * 
	 * @return number of clients
	 */
	public int getClientCount()
	{
		return clientMap.size();
	}

	/**
	 * The main routine that:
	 * 
	 * a) looks through the list of pending NotificationEvents, and where it finds matches with
	 *    NotificationClients, it sends the events to the clients. 
	 */
	public void run()
	{
		while (! stopped)
		{
            // eventNumber advances only when an event is deferred. Every removal leaves it in
            // place, so the next entry shifts into that slot. waitValue starts at the 5 s ceiling
            // and shrinks to the shortest remaining time found.
            int eventNumber = 0;
            long waitValue = 5 * 1000L;
			
			synchronized (pendingEvents)
			{
				// x caps one scan at 500 steps, removals included. Anything beyond that is looked
				// at on the next pass.
				int x = 0;
				
				// "While we haven't been told to stop, and we haven't checked too many events, and
				// there are still events to check, then look for a match"
				while (! stopped && x++ < 500 && pendingEvents.size() > eventNumber)
				{
				    NotificationEvent event = pendingEvents.get(eventNumber);
				    if (event == null)
				    {
				        // Null entry; remove it
                        try { pendingEvents.remove(eventNumber); } catch (Throwable t) {}
				        continue;
				    }
				    
				    String printerId = event.getPrinterId();
				    NotificationClient client = printerClientMap.get(printerId);
		            if (client == null)
		            {
		                Logger.log(Level.FINER, "We have no client for this notification event, printerID: " + printerId + " - removing event from list.");
		                // An event whose printer has no client is dropped, together with every
		                // other pending event for that printer, due or not.
		                pendingEvents.remove(event);
		                removeEventsForPrinter(printerId, false);
		            }
		            else if (client.isSubscribedTo(event.getDocumentInfo()))
		            {
		                // We have a client for this printer!
    					
    					if (isReadyToNotify(event, client))
        				{
    					    // Order: drop this event and the client's other due events, reset
    					    // activity and missed polls, queue the message, then record the
    					    // notification time. That time starts the 15 s limit checked in
    					    // isReadyToNotify.
    					    Logger.log(Level.FINER, "Notifying Client with ID: " + client.getClientId() + " of available print job.");

    					    // Forget this one...
                            pendingEvents.remove(event);
                            
                            // Once a notification is to be sent, forget the other due pending
                            // notifications for this client's printers
                            removeEventsForClient(client, true);

        					client.markActivity();
        					
        					// Reset the count of missed polls
        					client.resetMissedPolls();

        					// Send the notification message
        					getExecutor().submit(new MessageTransmitTask(this, client, true, true));
        					
                            // Record the time at which notification was sent
        					client.recordNotification();
        				}
        				else if (shouldDiscard(event, client))
        				{
       						pendingEvents.remove(event);      // Forget this one; the index stays where it is
        				}
        				else  // Not ready yet...
        				{
        				    // Check to see how long until it will be ready
        				    long clientWaitTime = getRemainingTime(event, client);
        				    if (clientWaitTime < waitValue)
        				    {
        				        waitValue = clientWaitTime;
        				    }
            			    String message = "Deferring notification of Client with ID: " + client.getClientId() + " of available print job; event age: " + event.getAge() + "; remainingTime: " + clientWaitTime;
        					Logger.log(Level.FINEST, message);
        					eventNumber++;	  // Ready to check the next in the list...
        				}
		            }
					else	  // The client doesn't care about this one...
					{
                        Logger.log(Level.FINER, "We have a client for this printerID: " + printerId + " but the client doesn't care about this event - removing event from list.");
						pendingEvents.remove(event);      // The index stays where it is
					}
				}
			}
			
			// Wait until an event is published or the next event may be due
            synchronized (eventLock)
            {
                // A zero wait skips waiting and rescans at once; Object.wait(0) would instead wait
                // until notified.
                if (waitValue > 0)
                {
                    try { eventLock.wait(waitValue); } catch (InterruptedException ie) {}
                }
            }
		}
	}
	
	/**
	 * Returns true if an event is ready to be processed, meaning jobs have had some time
	 * to be ready to print, otherwise it returns false.
	 * 
	 * @param event the NotificationEvent
	 * 
	 * @return true if the event should be processed now, false otherwise
	 */
	private boolean isReadyToNotify(NotificationEvent event, NotificationClient client)
	{
		// Two conditions: the event must be due (its pacing delay plus a 5000 ms minimum), and the
		// client must not have been notified within the last 15000 ms.
		if (event == null) return false;
		
		// Check to see if the job may be "in the pipe"
        if (! event.isDue(5000))
        {
            return false;
        }

		// Check to see if this client has been notified "too recently"
		if ((System.currentTimeMillis() - client.getLastNotificationTime()) < 15000L)
        {
			// Limit the notification frequency
			return false;
        }
    	
        return true;
	}
	
	/**
	 * Returns true if an event should be discarded; currently never.
	 * 
	 * @param event the NotificationEvent
	 * 
	 * @return true if the event should be discarded, false otherwise
	 */
	private boolean shouldDiscard(NotificationEvent event, NotificationClient client)
	{
		// Always false, so run() never takes its discard branch.
		return false;
	}
	
    /**
     * Returns a long value indicating how long before the event is sendable
     * to the client (or zero if it should be sent now)
     */
    private long getRemainingTime(NotificationEvent event, NotificationClient client)
    {
        if (event == null || client == null)
        {
        	// Long.MAX_VALUE never lowers the wait in run().
        	return Long.MAX_VALUE;
        }
        
		// Example: a due event whose client was notified 6000 ms ago returns 9000. A not-yet-due
		// event returns its whole delay from creation, not what is left; run() caps the wait at 5
		// s anyway.
		if (event.isDue(5000))
		{
			// If the limiter is enforced, then calculate how long until it will be allowed...
			long timeSinceLastAlert = System.currentTimeMillis() - client.getLastNotificationTime();
			if (timeSinceLastAlert < 15000L)
			{
			    return 15000L - timeSinceLastAlert;
			}
			
			return 0L;	// it's been a long time since alerted
		}
		
		// The event is not yet deliverable...
		return event.getDelay(5000);
    }
 
	/**
	 * Removes pending events for the specified printer
	 * 
     * @param printerId the identifier of the printer whose events should 
     *        be removed
	 * @param checkAge true if only due events should be removed, false if all events should be removed
	 */
	private void removeEventsForPrinter(String printerId, boolean checkAge)
    {
        // Takes the list's own lock, which run() already holds when calling this; Java monitors
        // are reentrant, so this does not deadlock. With checkAge true, only events already due
        // are removed.
        synchronized (pendingEvents)
        {
            for (ListIterator<NotificationEvent> eventIter = pendingEvents.listIterator(); eventIter.hasNext(); )
            {
                NotificationEvent event = eventIter.next();

                if (event.getPrinterId().equals(printerId) && (! checkAge || event.isDue(5000)))
                {
                    eventIter.remove();
                }
            }
        }
    }

    /**
     * Removes pending events for printers defined in the specified client
     * 
     * @param client the client whose printers' events should be removed
     * @param checkAge true if only due events should be removed, false if all events should be removed
     */
    private void removeEventsForClient(NotificationClient client, boolean checkAge)
    {
        String[] printerIds = client.getPrinterIdentifiers();
        for (String printerId : printerIds)
        {
            removeEventsForPrinter(printerId, checkAge);
        }
    }

}
