package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;

/**
 * Sends a message to a NotificationClient indicating whether jobs are waiting.
 */
class MessageTransmitTask implements Runnable {
	
	private NotificationClient client;
	
	private boolean hasJobs;
	
	private boolean flush;
	
	final NotificationRegistry registry;
	
	public MessageTransmitTask(NotificationRegistry registry, NotificationClient client, boolean hasJobs, boolean flush) {
		this.registry = registry;
		this.client = null;
		this.hasJobs = false;
		this.flush = true;
		
		this.client = client;
		this.hasJobs = hasJobs;
		this.flush = flush;
	}

	@Override
	public void run() {
		// Cancel the client's keep-alive timer, then transmit the job status message.
		// A client that can't be reached is removed from the registry.
		try {
			Logger.log(Level.FINER, "About to transmit message to NotificationClient with ID: " + client.getClientId());
			// The keep-alive is cancelled before the send, so it stays cancelled even when the
			// send fails.
			client.cancelKeepAliveTask();
			
			if (hasJobs) {
				// num_jobs is only ever 0 or 1, a flag rather than a count.
				client.sendMessage("return_code=0?num_jobs=1".getBytes(), flush);
			} else {
				client.sendMessage("return_code=0?num_jobs=0".getBytes(), flush);
			}
			Logger.log(Level.FINER, "Message to NotificationClient with ID: " + client.getClientId() + " has been transmitted.");
		} catch (IOException ioe) {
			String s = "While attempting to transmit notification to Client with ID: " + client.getClientId()
					+ ", caught IOException: " + ioe.getClass().getName()
					+ " - " + ioe.getMessage() + " - this client will be retired.";
			Logger.log(Level.FINER, s);
			// Only an IOException retires the client. Other exceptions leave this method and the
			// client stays registered.
			registry.removeClient(client.getClientId());
		}
	}
	
}
