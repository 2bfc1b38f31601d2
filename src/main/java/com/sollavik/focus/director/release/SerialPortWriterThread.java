package com.sollavik.focus.director.release;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends queued requests one at a time, each prefixed with SerialConnection.primaryCode, at least
 * 100 ms apart; the reader uses getLastWriteTime for its heartbeat.
 */
class SerialPortWriterThread extends Thread  
{
	private List<String> queue = null;
	private Object lock = null;
	private long lastWriteTime = 0;
	private boolean stopping = false;
	
	final SerialConnection owner;
	
	/**
	 * SerialPortWriterThread constructor
	 */
	public SerialPortWriterThread(SerialConnection owner)
	{
		this.owner = owner;
		
		// Message Queue
		queue = Collections.synchronizedList(new ArrayList<String>());
		lock = new Object();
		
		// lastCommand remembers the last request written to the port.
		owner.lastCommand = null;
		
		setName("SerialPortWriterThread-" + owner.settings.getQueueName());
		setPriority(Thread.NORM_PRIORITY + 4);
		setDaemon(true);                                           
	}
	
	/**
	 * Will add request to end of queue.
	 * 
	 * @param request
	 */
	public synchronized void enqueue(String request)
	{
		if (queue != null) {
			queue.add(request);
		}
		
		synchronized(lock) {
			// Wakes run at once instead of at the end of its five-second wait.
			lock.notifyAll();
		}
	}

	/**
	 * This contains the main loop that reads from the outgoing request queue
	 * and writes those requests to the serial port.
	 */	
	@Override
	public void run()
	{		
		// Wait for port to be opened
		while (!owner.open && !stopping) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Do nothing
			}
		}
		
		// initially set last write time to now.
		lastWriteTime = System.currentTimeMillis();
		
		while (!stopping) {			
			// If we have no messages to send, just wait until we are 
			// notified again.
			while (queue.size() == 0 && !stopping) {
				synchronized(lock) {
					try {
						// The timeout bounds how long a missed notify or a shutdown goes unseen.
						lock.wait(5000);
					}
					catch (InterruptedException e) {
						// We don't care if wait times out on a notify
					}
				}
			}

			if (queue.size() > 0) {
				String request = queue.remove(0);
				
				if (request == null) {
					continue;
				}
				
				// Keep at least 100 ms between writes.
				if ((System.currentTimeMillis() - lastWriteTime) < 100 ) {
					try {
						// Sleeps for the rest of the 100 ms: last write at 1000, now 1040, sleep
						// 60.
						Thread.sleep((100 - System.currentTimeMillis() + lastWriteTime));
					}
					catch (InterruptedException e) {
					}
				}
				
				lastWriteTime = System.currentTimeMillis();
				
				// Recorded before the write, so it becomes the heartbeat command even if the write
				// fails.
				owner.lastCommand = request;
				
				try {
						if (owner.outputStream != null) {
							owner.outputStream.write(SerialConnection.primaryCode.getBytes());
							owner.outputStream.write(request.getBytes());						
						}
				}
				catch (IOException ioe) {
					// An IOException is fatal to our connection.  Tear everything down.
					Logger.log(Level.FINE, "While writing to comm port, caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
					owner.startPump(true).start();
					owner.closeConnection();
					
					// terminate this thread
					break;
				}
			}
		}

		// Requests still queued when the thread ends are dropped.
		queue.clear();
	}	
	
	public void shutdown()
	{
		stopping = true;
		interrupt();
	}
	
	public long getLastWriteTime()
	{
		return lastWriteTime;
	}
}
