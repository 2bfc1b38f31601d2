package com.sollavik.focus.director.release;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes each queued command with a <VT> byte in front, with at least 100 ms between writes.
 */
class PortWriteThread extends Thread
{
	private List<String> queue = null;
	private List<String> pending = null;
	private Object lock = null;
	private long lastWriteTime = 0L;

	/** Indicates whether or not this service is globally running */
	private volatile boolean running = false;
	private boolean stopRequested = false;
	final EthernetConnection owner;

	public PortWriteThread(EthernetConnection owner)
	{
		this.owner = owner;

		queue = Collections.synchronizedList(new ArrayList<String>());
		pending = new ArrayList<String>();
		lock = new Object();

		// Make sure the thread is named something useful so it can be easily
		// identified in debugging and logs.
		String s = getName();
		setName("PortWriteThread(" + owner.address + ") - " + s);

		// Tell thread to run at maximum priority.
		setPriority(Thread.MAX_PRIORITY);

		setDaemon(true);
	}

	/**
	 * The notify wakes a run() that is waiting on an empty queue before its 1 second limit.
	 */
	public synchronized void enqueue(String s)
	{
		queue.add(s);
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	@Override
	public void run()
	{
		running = true;

		// Wait til port initialized
		int i = 0;
		// Waits until the handler has opened the connection, or until a stop is requested.
		while (!owner.open && !stopRequested)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e2)
			{
			}
		}

		// Continually process the queue until requested to stop or
		// port closed.
		while (true)
		{
			if (!owner.open || stopRequested)
				break;

			// Go to sleep and wait until something is added that needs to be
			// processed.
			int l = 0;
			synchronized (queue)
			{
				l = queue.size();
			}
			if (l == 0)
			{
				synchronized (lock)
				{
					try
					{
						// Waits up to 1 second for input. An interrupt ends the thread.
						lock.wait(1000);
					}
					catch (InterruptedException e1)
					{
						break;
					}
				}
			}

			synchronized (queue)
			{
				if (queue.size() > 0)
				{
					// Only one command is moved per pass, so pending holds at most one entry.
					pending.add(queue.remove(0));
				}
			}

			// Now that we're awake, send everything pending, as long as
			// the connection is open.
			for (String s : pending)
			{
				// Make sure enough time has elapsed since we last sent data out.
				if (System.currentTimeMillis() - lastWriteTime < 100)
				{
					try
					{
						Thread.sleep(100 - System.currentTimeMillis() + lastWriteTime);
					}
					catch (InterruptedException e)
					{
						break;
					}
				}

				// Now that enough time has elapsed, try and write the data.
				for (i = 0; i < 1; i++)
				{
					if (!owner.open)
						break;
					try
					{
						if (owner.output == null)
						{
							// Closing marks the connection as not open, so the handler thread
							// reconnects.
							owner.closeSocket(); // Attempt to close socket...

							break; // No point in trying sending to closed streams...
						}
						// 11 is <VT>, which the handler also ignores when it comes back in the
						// input.
						owner.output.write(11); // Prefix the command with <VT>...
						owner.output.write(s.getBytes()); // Write actual command...
						owner.output.flush();

						// These two values drive the handler's once-a-second keep-alive.
						owner.lastSent = s; // Save last transmitted command.
						owner.lastWriteTime = System.currentTimeMillis();
					}

					catch (IOException e1)
					{
						// Close port here because it is seen as dead!
						Logger.log(Level.FINER, "While writing to comm port " + owner.address + " via client socket on port " + owner.socket.getLocalPort()
								+ ", caught exception: " + e1.getClass().getName() + " - " + e1.getMessage());

						// closeSocket() clears open, which ends both this loop and the reader.
						owner.closeSocket();

						break; // out of internal send loop...
					}
				}

				// Stop sending once the connection has been closed.
				if (!owner.open)
					break;
				// This thread's own time, used only for the 100 ms spacing.
				lastWriteTime = System.currentTimeMillis();
			}
			// Now clear out pending queue
			pending.clear();
		}
		// Nullify the queue and pending to make sure we loose all references.
		queue = null;
		pending = null;
		running = false;
	}

	public void requestStop()
	{
		stopRequested = true;
	}

	public boolean isRunning()
	{
		return running;
	}
}
