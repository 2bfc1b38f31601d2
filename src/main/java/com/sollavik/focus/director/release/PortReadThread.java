package com.sollavik.focus.director.release;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * A separate thread dedicated to reading the data that arrives on the Input Stream of the Client Socket and handing it
 * to the connection's input queue.
 */
class PortReadThread extends Thread
{
	private boolean stopRequested = false;

	private boolean reading = false;

	final EthernetConnection owner;

	/**
	 * The public constructor used to create the Port Reader Object.
	 */
	public PortReadThread(EthernetConnection owner)
	{
		this.owner = owner;

		// Make the name a little more useful
		String s = getName();
		setName("PortReadThread(" + owner.address + ") - " + s);

		// Run just below maximum priority.
		setPriority(Thread.MAX_PRIORITY - 1);

		setDaemon(true);
	}

	/**
	 * The required method used for executing a thread.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		int len = -2;
		byte[] inputBuffer = new byte[128];

		reading = true;

		// Read input until the connection is no longer open or a stop is requested...
		do
		{
			try
			{
				len = -2;
				// The loop ends once closeSocket() clears open or the input stream.
				if (!owner.open || owner.input == null)
				{
					break;
				}

				// Blocks until data arrives. Only a positive byte count is forwarded, so an end of
				// stream (-1) queues nothing.
				len = owner.input.read(inputBuffer);
				if (len > 0)
				{
					// ONLY IF DATA was returned during the blocking read... forward it for processing...
					owner.enqueueBytes(inputBuffer, len);
				}
			}
			catch (SocketTimeoutException e1)
			{
			}
			catch (IOException e)
			{
			}
		}
		while (len != -1 && !stopRequested);

		reading = false;
	}

	/**
	 * Method to determine if this service is still running / reading.
	 * 
	 * @return true if the service is still running / reading.
	 */
	public boolean isReading()
	{
		return reading;
	}

	/**
	 * Method used to request a graceful stop of this reading service.
	 */
	public void stopReading()
	{
		stopRequested = true;
		// The stop flag is seen at the next check in the loop.
		interrupt();
	}
}
