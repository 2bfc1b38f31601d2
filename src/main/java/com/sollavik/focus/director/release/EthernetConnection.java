package com.sollavik.focus.director.release;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.ObservabilityImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class provides for reading from and writing to an external sensor / input device connected to a
 * network using an ethernet socket instead of a direct connection to a serial port.
 */
public class EthernetConnection extends ObservabilityImpl
{
	/**
	 * The single <DC4> byte sent right after connecting. The handler thread also drops this byte
	 * when it comes back in the input.
	 */
	public static final String HANDSHAKE = new String(new byte[] { 0x14 });
	/**
	 * A buffered input made up of only this carriage return byte is reported to observers as
	 * "$ok".
	 */
	static final String TERMINATOR = new String(new byte[] { 0x0d });

	// These are shared with the helper threads.
	String address = null;
	/**
	 * The socket and open flag are volatile because the helper threads read them while this object
	 * changes them.
	 */
	volatile Socket socket = null;
	volatile boolean open = false;
	OutputStream output = null;
	InputStream input = null;

	/**
	 * The writer sets this after each write. The handler thread also sets it when it sends the
	 * keep-alive, so it sends at most one per second.
	 */
	long lastWriteTime = 0;
	/**
	 * The last command written, which the handler resends as the keep-alive.
	 */
	volatile String lastSent = null;

	// A background thread that opens the connection and processes the input read from the socket.
	private PortHandlerThread portHandler = null;
	// Indicates whether or not the port handler thread is in the process of being set up.
	private boolean creatingPortHandler = false;

	/**
	 * Counts failures since the last successful connect. It is reset to 0 on success and is used
	 * only to thin out the log messages.
	 */
	private long failedAttempts = 0;

	/**
	 * The handler replaces this with a new writer on every new connection, and send() always uses
	 * whichever writer is current.
	 */
	PortWriteThread writer = null;

	/**
	 * Each received byte is stored as a sign-extended Integer, so bytes 0x80 to 0xFF arrive as
	 * negative values.
	 */
	private List<Integer> inputQueue = Collections.synchronizedList(new ArrayList<Integer>(32));
	/**
	 * Notified after each batch of input so the handler's 5 ms wait ends early.
	 */
	Object inputLock = new Object();

	/**
	 * The constructor is passed a TCP/IP address string formatted as IP or Hostname + ":" & Port #.
	 * Examples:
	 * 
	 * <pre>
	 * 127.0.0.1:41
	 * localhost:7123
	 * </pre>
	 * 
	 * NOTE: If the port number is not provided, port 41 is used.
	 * 
	 * @param address
	 *            a TCP/IP address string formatted as IP or Hostname + ":" & Port #.
	 */
	public EthernetConnection(String address)
	{
		// The address is not parsed here. openSocket() parses it again on each connection attempt.
		this.address = address;
	}

	/**
	 * This method is called to open the connection to the Ethernet socket used to communicate with the device.
	 */
	public void openConnection()
	{
		// Returns after at most about 2.5 seconds whether or not the connection opened. The
		// handler thread keeps trying in the background.
		Logger.log(Level.FINEST, "This is EthernetConnection.openConnection().");

		startPortHandler();

		Logger.log(Level.FINER, "... startPortHandlerThread() has been called.  It is: " + (portHandler == null ? "null" : "not null"));

		// wait up to 2.5 seconds for isOpen to be true.
		Logger.log(Level.FINER, "openConnection() is about to check for port open status...");

		// 50 checks of 50 ms each give the 2.5 second limit. Interrupts are ignored so the wait
		// always runs to the end.
		for (int i = 0; i < 50; i++)
		{
			if (open)
				break; // Port is already open.

			try
			{
				Thread.sleep(50L);
			}
			catch (InterruptedException e)
			{
			}
		}

		if (!open)
			Logger.log(Level.FINER, "Request to openConnection() doesn't appear to have worked... open is: " + open);
	}

	/**
	 * A method to stop the helper threads and close the socket on the EthernetConnection.
	 */
	public void closeConnection()
	{
		Logger.log(Level.FINER, "This is EthernetConnection.closeConnection()");
		// Any failure while stopping the handler is swallowed, so closeSocket() below always runs.
		try
		{
			if (portHandler != null)
			{
				// shutdown() sets the stop flag and stops the helper threads. interrupt() wakes
				// the handler from a sleep or wait.
				portHandler.shutdown(); // REQUEST PortHandler Thread to stop processing.
				portHandler.interrupt();
			}

			// WAIT for PortHandler Thread to terminate processing up to 2.5 seconds...
			for (int i = 0; i < 50; i++)
			{
				if (!portHandler.isRunning())
					break; // Port Handler Thread is no longer running.

				try
				{
					Thread.sleep(50L);
				}
				catch (InterruptedException e)
				{
				}
			}

			// Clearing the reference lets the next openConnection() create a fresh handler.
			portHandler = null;
		}
		catch (Throwable t)
		{
		}

		// Close the socket.
		closeSocket();
	}

	/**
	 * Closes the output stream, the input stream and the socket, then clears the internal references and marks the
	 * connection as closed.
	 */
	final void closeSocket()
	{
		// The streams are closed before the socket. Each close has its own try block so one
		// failure doesn't skip the others.
		if (socket != null)
		{
			try
			{
				output.close();
			}
			catch (Exception e)
			{
			}

			try
			{
				input.close();
			}
			catch (Exception e)
			{
			}

			try
			{
				socket.close();
			}
			catch (Exception e)
			{
			}

			output = null;
			input = null;
			socket = null;
		}

		// open is cleared even when there was no socket, which ends the read, write and operate
		// loops.
		open = false;
		System.gc();
	}

	/**
	 * The EthernetConnection maintains a flag to indicate if it is currently "open".
	 * 
	 * @return a flag indicating if the Socket of the input device is open.
	 */
	public boolean isOpen()
	{
		return open;
	}

	/**
	 * This method will start up an independent PortHandlerThread to handle all aspects of opening and using the ethernet
	 * socket on this Port Object.
	 */
	private void startPortHandler()
	{
		// A call made while a handler is being set up returns at once.
		if (creatingPortHandler == true)
		{
			Logger.log(Level.FINER, "startPortHandlerThread already called... exiting re-entrant call");
			return;
		}

		Logger.log(Level.FINER, "This is EthernetConnection.startPortHandlerThread()");
		Logger.log(Level.FINER, "portHandlerThread is: " + (portHandler == null ? "null" : "not null"));
		Logger.log(Level.FINER, "open is: " + open);
		Logger.log(Level.FINER, "creatingPortHandlerThread is: " + creatingPortHandler);

		creatingPortHandler = true;

		// A new handler is created only when there is none or the old one has stopped. A running
		// handler is left alone.
		if ((portHandler == null || portHandler.isRunning() == false))
		{
			Logger.log(Level.FINER, "about to create a new portHandlerThread...");

			portHandler = new PortHandlerThread(this);

			Logger.log(Level.FINER, "... new portHandlerThread has been created.");

			portHandler.start(); // Start background thread that opens and services the connection.
			Logger.log(Level.FINER, "new portHandlerThread has been started.");
		}

		creatingPortHandler = false;
	}

	final void openSocket() throws IOException
	{
		Logger.log(Level.FINER, "This is EthernetConnection.openEthernetConnection().");

		if (open)
		{
		}

		String host = address;
		int port = 41;

		if (this.address.indexOf(":") > -1)
		{
			host = this.address.substring(0, this.address.indexOf(":"));

			try
			{
				port = Integer.valueOf(this.address.substring(this.address.indexOf(":") + 1));
			}
			catch (NumberFormatException e)
			{
			}
		}

		if (shouldLogAttempt() == true)
			Logger.log(Level.FINE, "Attempting to connect to Print Valet keypad at IP Address: " + host + " port: " + port);

		try
		{
			InetSocketAddress socketAddress = new InetSocketAddress(host, port);

			// Open Standard Socket connection with a five second Timeout...
			socket = new Socket();
			// Gives up after 5000 ms if the device doesn't accept the connection.
			socket.connect(socketAddress, 5000);

			input = new BufferedInputStream(socket.getInputStream());
			output = new BufferedOutputStream(socket.getOutputStream());

			// open is set before the handshake is written. If that write throws, the catch below
			// sets it back to false.
			open = true;

			// Send Connection Query (Handshake "<DC4>") immediately after opening the connection.
			output.write(HANDSHAKE.getBytes());
			output.flush();

			Logger.log(Level.FINE, "Apparently successful connecting to " + this.address);
			// Resetting the count makes the logging go back to full rate after the next failure.
			failedAttempts = 0;
		}
		catch (IOException e)
		{
			if (shouldLogAttempt() == true)
				Logger.log(Level.FINE, "While attempting to connect to " + this.address + ", caught Exception: " + e.getClass().getName() + " - "
						+ e.getMessage());
			// Clears the partly opened streams so the helper threads don't use them, then passes
			// the error to the caller.
			input = null;
			output = null;
			socket = null;
			open = false;
			throw e;
		}
		finally
		{
			// Counts the attempt as a failure whenever open ends up false, whatever the exception.
			if (open == false)
				failedAttempts++;
		}
	}

	// Log the first attempts, then only every 300th and every 3600th failed attempt.
	private boolean shouldLogAttempt()
	{
		// The count checked here doesn't yet include the current attempt. Attempts 0 to 9 are
		// logged, then 300, 600 and so on up to 3300, then 3600, 7200 and so on.
		if (failedAttempts < 10)
			return true;

		if (failedAttempts < 3600 && failedAttempts % 300 == 0)
			return true;

		if (failedAttempts % 3600 == 0)
			return true;

		return false;
	}

	/**
	 * Send the provided String out the opened ethernet socket... (if an active ethernet socket is open)
	 * 
	 * @param s
	 *            A String to send out the ethernet socket.
	 */
	public synchronized void send(String s)
	{
		// Waits up to 2.5 seconds for a writer to appear. If none appears, the string is dropped
		// without any error.
		if (writer == null)
		{
			for (int i = 0; i < 50; i++)
			{
				if (writer != null)
					break; // writer is active now.

				// Wait up to 2.5 seconds for the writer to start
				try
				{
					Thread.sleep(50L);
				}
				catch (InterruptedException e)
				{
				}
			}

			if (writer == null)
			{
				return; // Still NULL.
			}
		}

		writer.enqueue(s);
	}

	/**
	 * Returns the oldest queued byte, or null when the queue is empty.
	 */
	final Integer pollInput()
	{
		synchronized (inputQueue)
		{
			if (inputQueue.size() > 0) return inputQueue.remove(0);
		}

		return null;
	}

	/**
	 * Only the first len bytes of the buffer are queued. They are added under the list's lock so
	 * one batch is never mixed with another.
	 */
	final void enqueueBytes(byte[] buffer, int len)
	{
		synchronized (inputQueue)
		{
			for (int i = 0; i < len; i++)
			{
				// The byte is widened with its sign, so values of 0x80 and above become negative.
				inputQueue.add(new Integer(buffer[i]));
			}
		}

		synchronized (inputLock)
		{
			inputLock.notifyAll();
		}
	}
}
