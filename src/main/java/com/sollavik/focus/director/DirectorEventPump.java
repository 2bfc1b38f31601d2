package com.sollavik.focus.director;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.event.PrintEvent;
import com.sollavik.focus.director.event.PrintEventRegistry;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements a Singleton Design Pattern.  
 * 
 * DESCRIPTION: This class serves two functions.  First, it serves as a 
 * storage for all PrintEvents.  Second, it manages the thread that will
 * loop through the events and raise each of them.
 */
public class DirectorEventPump extends Thread {
	/**
	 * Created lazily by the synchronized getInstance(). The constructor does not start the thread.
	 */
	private static DirectorEventPump instance = null;
	private List<PrintEvent> pendingEvents = null;
	private Object lock = null;

	/**
	 * Constructor - Raised via getInstance().
	 */
	protected DirectorEventPump() {
		// As a daemon, this thread never keeps the JVM running on its own.
		setDaemon(true);
		setName("DirectorEventPump");

		// The list is synchronized because post() and run() use it from different threads.
		pendingEvents = Collections.synchronizedList(new LinkedList<PrintEvent>());
		lock = new Object();
	}

	/**
	 * Get the single instance of DirectorEventPump, or create a new one if not
	 * already created.
	 * 
	 * @return DirectorEventPump the instance
	 */
	public static synchronized DirectorEventPump getInstance() {
		if (instance == null)
			instance = new DirectorEventPump();
		return instance;
	}

	/**
	 * Add an event to the queue of events to be processed (raised).
	 * 
	 * @param event PrintEvent to post to the thread.
	 */
	public synchronized void post(PrintEvent event) {
		// Validate the posted event.
		if (event == null) {
			return;
		}

		// Add the event to the queue of pending events.
		pendingEvents.add(event);

		// Notify the lock object of the new event.
		synchronized (lock) {
			// This wakes the pump early. A missed notify only delays processing until the
			// five-second wait ends.
			lock.notifyAll();
		}
	}

	/**
	 * Process events in the pending events queue and fire each of them.
	 * If no events to process, wait until notified or for up to five seconds.
	 */
	@Override
	public void run() {
		PrintEvent event = null;

		while (true) {
			try {
				// Process pending print events
				while (pendingEvents.size() > 0) {
					// The head is read here and removed once fire() completes or throws, so an
					// event whose handler throws is not fired again.
					event = pendingEvents.get(0);

					// Bail if the event is null
					if (event == null) {
						break;
					}

					// Fire the event.
					try {
						PrintEventRegistry.getInstance().fire(event);
					} finally {
						// Remove the event from the queue.
						pendingEvents.remove(0);
					}
				}
			} catch (Exception e) {
				Logger.log(Level.FINER, "EventPump caught exception: " + e.getMessage());
			}

			// Wait for activity.
			synchronized (lock) {
				try {
					lock.wait(5000);
				} catch (InterruptedException ie) {
				}
			}
		}
	}
}
