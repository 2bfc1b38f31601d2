package com.sollavik.focus.director.release;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * A thread dedicated to opening the ethernet socket, starting the read and write threads and processing the single
 * byte data values read from the socket - re-opening the connection any time it is not open or the helper threads are
 * not running.
 */
class PortHandlerThread extends Thread
{
	private PortReadThread reader = null;

	/**
	 * The time of the last byte with a positive value. operate() ends a burst once 50 ms pass
	 * without one.
	 */
	private long lastActivityTime = 0;
	/**
	 * Null means no key is waiting to be dispatched. It starts as an empty string, so the first
	 * pass through operate() dispatches the buffer and this empty key.
	 */
	private String pendingKey = "";

	private boolean shutdownRequested = false;
	private boolean running = false;
	private StringBuilder buffer = new StringBuilder();
	private int idleCounter = 0;
	final EthernetConnection owner;

	/**
	 * The public constructor which enables creating a PortHandlerThread instance.
	 */
	public PortHandlerThread(EthernetConnection owner)
	{
		this.owner = owner;
		String s = getName();
		setName("PortHandlerThread(" + owner.address + ") - " + s);
		// As a daemon thread it doesn't keep the JVM alive.
		setDaemon(true);
	}

	// The bit of code which spawns the write and read threads.
	private void restartThreads()
	{
		// (Re)Start new instance of PortWriteThread.
		startWriteThread();

		// (Re)Start new instance of PortReadThread.
		startReadThread();
	}

	/**
	 * Asks the old writer to stop and waits up to 500 ms (10 × 50 ms). It then blocks until the
	 * new writer sets running, which is the first thing its run() does.
	 */
	private void startWriteThread()
	{
		if (owner.writer != null)
		{
			owner.writer.requestStop();
			for (int i = 0; owner.writer.isRunning() && i < 10; i++)
				try
					{
						Thread.sleep(50L);
					}
					catch (InterruptedException e)
					{
					}
		}
		owner.writer = new PortWriteThread(owner);
		owner.writer.start();
		while (!owner.writer.isRunning())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * Asks the old reader to stop and waits up to 500 ms. It then waits up to 2.5 seconds for the
	 * new reader to start reading.
	 */
	private void startReadThread()
	{
		if (reader != null)
		{
			reader.stopReading();
			for (int i = 0; reader.isReading() && i < 10; i++)
				try
					{
						Thread.sleep(50L);
					}
					catch (InterruptedException e)
					{
					}
		}
		reader = new PortReadThread(owner);
		reader.start(); // Start background thread to read the socket input.

		// wait up to 2.5 seconds for the read thread to come up.
		for (int i = 0; i < 50; i++)
		{
			if (reader.isReading())
			{
				break; // read thread is now up.
			}

			try
			{
				Thread.sleep(50L);
			}
			catch (InterruptedException e)
			{
			}
		}
		Logger.log(Level.FINER, "new portReadThread has been started.");
	}

	/**
	 * Both helpers must be running. Otherwise run() goes back to opening the connection.
	 */
	private boolean isReadyToOperate()
	{
		if (reader != null && reader.isReading() && owner.writer != null && owner.writer.isRunning())
		{
			return true;
		}

		return false;
	}

	// Attempt to open EthernetConnection instance... and start reader and writer threads if successful.
	private void openAndHandshake()
	{
		try
		{
			// Attempt to OPEN a connection to the ethernet device...
			Logger.log(Level.FINER, "EthernetPortHandlerThread is about to call openEthernetConnection()...");
			// A failed attempt is logged and swallowed below, and run() tries again right away.
			// This is why openSocket() thins out its own log messages.
			owner.openSocket();
			Logger.log(Level.FINER, "EthernetPortHandlerThread has called openEthernetConnection().  open is: " + owner.open);

			// If just connected to the socket...
			if (owner.open == true)
			{
				// Once the port is opened, restart threads for reading and writing port
				restartThreads();

				// Announce a Help key press, then a Cancel key press one second later.
				owner.notifyObservers("$help");
				// The Help key is reported first, then Cancel one second later.
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException e)
				{
				}
				owner.notifyObservers("$cancel");
			}
		}
		catch (Exception e)
		{
			Logger.log(Level.FINER, "While attempting to open EthernetConnection, EthernetPortHandlerThread caught exception: " + e.getClass().getName()
					+ ": " + e.getMessage());
		}
	}

	// Translate Data coming and going out of the PortObject... while connected.
	private void operate()
	{
		// Handles one burst of input. It keeps reading while bytes arrive less than 50 ms apart,
		// then dispatches what it collected.
		buffer.setLength(0);
		try
		{
			Integer token;

			lastActivityTime = System.currentTimeMillis();

			while (shutdownRequested == false)
			{
				// Wait briefly for the read thread to signal new input.
				synchronized (owner.inputLock)
				{
					try
					{
						// The 5 ms limit bounds the delay when no notify arrives. enqueueBytes()
						// wakes this wait early.
						owner.inputLock.wait(5L);
					}
					catch (InterruptedException e)
					{
					}
				}

				token = owner.pollInput();
				while (token != null)
				{
					if (token != null)
					{
						int b = token.intValue();

						// Because bytes are sign-extended, only values 1 to 127 count as data and
						// reset the activity time.
						if (b > 0) // Negative values carry no data.
						{
							// Actual data has been received... so update the activity time.
							lastActivityTime = System.currentTimeMillis();

							// A key selection read earlier in this burst is broadcast before the next byte is
							// handled, so no key is lost; the empty starting key waits for the end of the burst.
							if (pendingKey != null && pendingKey.length() > 0)
								broadcastPendingKey();

							if (b == 0x0B)
								; // IGNORE <VT> (11/0x0B) Vertical TAB character.
							else if (b == 0x14)
								; // IGNORE <DC4> (20/0x14), the handshake character.
							else if ('A' == (char) b)
								pendingKey = "$menu";
							else if ('/' == (char) b)
								pendingKey = "$flag";
							else if ('*' == (char) b)
								pendingKey = "$back";
							else if ('-' == (char) b)
								pendingKey = "$help";
							else if ('+' == (char) b)
								pendingKey = "$cancel";
							else if ('.' == (char) b)
								pendingKey = "$clear";
							else
								buffer.append((char) b);
						}
						else if (b == -2)
						{
						}
						else if (b == -1)
						{
							// Ends only the draining of this batch. The outer loop still runs
							// until 50 ms pass without data.
							break;
						}
					}

					token = owner.pollInput();
				}

				// If no input for more than 50 milliseconds... end this session.
				if (System.currentTimeMillis() - lastActivityTime > 50)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			Logger.log(Level.FINER, "PortHandlerThread.operate() caught exception: " + e.getClass().getName() + " - " + e.getMessage());
		}

		// Broadcast based on Menu Prompt / Keypad Selection...
		if (pendingKey != null)
		{
			broadcastPendingKey();
		}

		// At most once a second, resend the last command (or an empty one) to keep the connection alive.
		if (System.currentTimeMillis() - owner.lastWriteTime > 1000)
		{
			owner.lastWriteTime = System.currentTimeMillis();

			if (owner.open)
			{
				if (idleCounter++ > 50)
				{
					idleCounter = 0;
				}

				if (owner.lastSent == null)
				{
					// send() may block this thread for up to 2.5 seconds when no writer is
					// running.
					owner.send("");
				}
				else
				{
					owner.send(owner.lastSent); // Duplicate Last transmitted command.
				}
			}
		}

		// Text typed without an action key is still dispatched after the burst. If a key was
		// dispatched above, the buffer was already cleared.
		if (buffer.length() > 0)
		{
			String text = buffer.toString();

			if (text.equals(EthernetConnection.TERMINATOR)) text = "$ok";

			// Send the remaining buffered input.
			owner.notifyObservers(text);
		}

	}

	// Broadcasts the buffered input, then the pending key selection, and clears both.
	private void broadcastPendingKey()
	{
		String text = buffer.toString();

		// A buffer holding only the carriage return terminator is reported as "$ok".
		if (text.equals(EthernetConnection.TERMINATOR)) text = "$ok";

		// First Broadcast any pre-buffered input...
		if (text.length() > 0)
		{
			owner.notifyObservers(text);
		}

		// Then BROADCAST the key selection input...
		owner.notifyObservers(pendingKey);
		buffer.setLength(0);
		pendingKey = null;
	}

	/**
	 * Opens the connection when needed and processes its input until shut down.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// Each pass either handles one burst of input or tries to reconnect, until shutdown() is
		// called.
		running = true;

		while (shutdownRequested == false)
		{
			// If the connection is open and the helper threads are up... process the input.
			if (owner.open && isReadyToOperate())
			{
				operate();
				continue;
			}

			// If not shutting down... attempt to Open a new Connection with auto handshake.
			if (shutdownRequested == false)
			{
				openAndHandshake();
			}
		}

		running = false;
		Logger.log(Level.FINER, "Exiting EthernetPortHandlerThread with name: " + getName() + " ; shutdown: " + shutdownRequested);
	}

	/**
	 * A simple boolean method used to allow calling methods to know if this service is still running.
	 * 
	 * @return true if the service is running and false if not.
	 */
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * A simple mechanism to allow the calling methods to attempt to stop this service.
	 */
	public void shutdown()
	{
		// Stopping the reader and writer here lets isReadyToOperate() fail, so the loop in run()
		// can end.
		shutdownRequested = true;
		if (reader != null) reader.stopReading();
		if (owner.writer != null) owner.writer.requestStop();
	}

}
