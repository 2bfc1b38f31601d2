package com.sollavik.focus.director.document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Very simple thread which 'pumps'/copies data from an input stream
 * into an output stream.<br>
 */
public class StreamPump extends Thread
{
	/**
	 * Written by the pump thread and polled from the transmitting thread through isFinished().
	 */
	private volatile boolean finished = false;
	private InputStream input = null;
	private OutputStream output = null;


	/**
	 * Constructor initializes the data for this stream pump
	 * 
	 * @param owner      transmitter this pump works for
	 * @param is         input stream to read data from
	 * @param os         output stream to write data to
	 */
	public StreamPump(LrsqTransmitter owner, InputStream is, OutputStream os)
	{
		super();

		input = is;
		output = os;
		finished = false;
	}


	/**
	 * Runs the thread that pumps the data.
	 */
	public void run()
	{
		// finished becomes true once input reaches end of stream or a read or write throws
		// IOException, so waiters stop polling in either case.
		finished = false;

		try
		{
			int readStatus = 0;
			byte[] buffer = new byte[256];


			while (-1 != (readStatus = input.read(buffer)))
			{
				output.write(buffer, 0, readStatus);
			}


			if (output != null)
			{
				output.flush();
			}
		}
		catch (IOException exc)
		{
			// Interrupting this thread during a blocking read() or write()
			// can end up here, so this exception is ignored ...
		}


		// Mark that we've finished the thread's work
		finished = true;
	}


	/**
	 * Returns a boolean denoting whether this job is finished
	 * 
	 * @return  true if the job is finished; false otherwise
	 */
	public boolean isFinished()
	{
		return finished;
	}


}  // End of class StreamPump
