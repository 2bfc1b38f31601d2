package com.sollavik.focus.director.release;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;

/**
 * Reads the owner's serial input, turns certain key bytes into "$" codes, passes all input to
 * owner.notifyObservers, and reopens the port whenever owner.open is false.
 */
class SerialPortReaderThread extends Thread
{
	boolean windingDown = false;
	int lastByte = -1;
	
	final SerialConnection owner;
	
	public SerialPortReaderThread(SerialConnection owner)
	{
		super();
		this.owner = owner;

		setName("SerialPortReaderThread-" + owner.settings.getQueueName());
		// NORM_PRIORITY + 4 is 9, one below MAX_PRIORITY.
		setPriority(Thread.NORM_PRIORITY + 4);
		// A daemon thread does not keep the JVM running; shutdown() is the way to stop it.
		setDaemon(true);                                           
	}

	/**
	 * Overrides the java.lang.Runnable.run() method. <p>
	 * 
	 * This contains the actual calls to read from the serial port.
	 */
	@Override
	public void run()
	{
		Logger.log(Level.FINER, "This is SerialPortReaderThread.run()");
		String specialCode = null;
				
		while (!windingDown) {
			// The buffer is shared through owner.lock, so every access here takes that lock.
			synchronized (owner.lock) {
				owner.inputBuffer.setLength(0);
			}

			if (owner.open) {				
				try {
					// for un-buffered reads of n bytes, we need InputStream.
					while (-1 != (lastByte = owner.inputStream.read())) {
						// A key code read earlier in this pass is delivered before the next byte is handled.
						if (specialCode != null) {
							deliverSpecialCode(specialCode);
							specialCode = null;
						}
						if (lastByte == -1) {
							// This indicates that the end of the stream has been reached
							break;
						}
						else if ((char)lastByte == 'A') {
							// View Print Menu
							specialCode = "$menu";
						}
						else if ((char)lastByte == '/') {
							// View Next Language
							specialCode = "$flag";
						}
						else if ((char)lastByte == '*') {
							// Cancel/Back
							specialCode = "$back";
						}
						else if ((char)lastByte == '-') {
							// Help
							specialCode = "$help";
						}
						else if ((char)lastByte == '+') {
							// Cancel / reset
							specialCode = "$cancel";
						}
						else if ((char)lastByte == '.') {
							// Clear
							specialCode = "$clear";
						}
						else {
							synchronized (owner.lock) {
								owner.inputBuffer.append((char)lastByte);
							}
						}
					} // end while
					
					// Text typed before the key code is passed first, so notifyObservers sees, for
					// example, "123" and then "$clear".
					if (specialCode != null) {
						deliverSpecialCode(specialCode);
						specialCode = null;
					}
					
					// Send a "heartbeat" (the last command again) if nothing was written for a while.
					if (System.currentTimeMillis() - owner.writerThread.getLastWriteTime() > (5 * 1000)) {
						String command = owner.lastCommand;
						// owner.lastCommand stays null until the writer sends something, so the
						// heartbeat then sends an empty command.
						command = (command == null)? "" : command;
						owner.sendCommand(command);
					}
				}
				catch (IOException ieo) {
					// An IOException is fatal to our connection.  Close it; the next iteration
					// through the loop will attempt to reopen the serial connection, as long as
					// "windingDown" isn't set.
					Logger.log(Level.FINER, "While reading from serial port, caught IOException: " + ieo.getClass().getName() + " - " + ieo.getMessage());
					owner.closePort();
				}
				catch (Exception e) {
					// Other exceptions are logged and the loop continues.
					Logger.log(Level.FINER, "While reading from serial port, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
				}

				// Send whatever's left in our inputBuffer as a command, then continue on.
				
				{
					// This runs after every pass, including one ended by an exception, so
					// characters read before a failure still reach notifyObservers.
					String command = null;
					
					synchronized (owner.lock) {
						command = owner.inputBuffer.toString();
					}

					if (command.length() > 0) {
						if (command.equals("\r\n")) {
							// Carriage-return + line-feed stands for the "Enter" key.  Send "$ok".
							command = "$ok";
						}
						owner.notifyObservers(command);
					}
				}
			}
			else { // if (!isOpen)
				// Looks like we have to try to open the connection.
				Logger.log(Level.FINER, "SerialPortReaderThread has determined that isOpen is false.");
				
				// shutdown() may have been called during this pass; the loop test then ends the
				// thread without another open attempt.
				if (windingDown) {	// re-check before trying to reopen
					continue;
				}
				
				try {
					Logger.log(Level.FINER, "SerialPortReaderThread is about to call openSerialConnection()...");
					owner.openSerialPort();
					Logger.log(Level.FINER, "SerialPortReaderThread has called openSerialConnection().  isOpen is: " + owner.open);

					// Wait up to five seconds for the port to report that it is open.
					
					int ms = 50;
					while (--ms >= 0 && !owner.open) {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException ie) {}
					}

					// Only after a successful open: start the writer if there is none, then feed
					// "$cancel" through notifyObservers twice.
					if (owner.open) {
						if (owner.writerThread == null) {
							// must start writer if not running
							owner.startWriterThread();
						}
						// send a "reset"
						owner.notifyObservers("$cancel");
						owner.notifyObservers("$cancel");
					}
				} 
				catch (SerialConnectionException sce) {
					// Just log the exception's description.
					Logger.log(Level.FINER, "While attempting to open SerialConnection, SerialPortReaderThread caught exception: " + sce.getClass().getName() + ": " + sce.getMessage());
				}
				
				// Wait a sec, literally, before trying again.
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) {}
			}
		}

		// We were asked to wind down.
		Logger.log(Level.FINER, "Exiting SerialPortReaderThread.run() with name: " + getName() + " ; windingDown: " + windingDown);
	}	
	
	/**
	 * Passes any buffered text first, then the given key code, to notifyObservers.
	 */
	private void deliverSpecialCode(String specialCode)
	{
		String code = null;
		synchronized (owner.lock) {
			code = owner.inputBuffer.toString();
			owner.inputBuffer.setLength(0);
		}
		// A lone CR LF is the Enter key.
		if (code.equals("\r\n")) {
			code = "$ok";
		}
		if (code.length() > 0) {
			owner.notifyObservers(code);
		}
		owner.notifyObservers(specialCode);
	}

	/**
	 * Sets the flag and interrupts any sleep; the thread ends at its next check of windingDown,
	 * which a blocking read can delay.
	 */
	public void shutdown() 
	{
		windingDown = true;
		interrupt();
	}
}
