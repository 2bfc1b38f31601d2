package com.sollavik.focus.director.release;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.ObservabilityImpl;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles communications to the serial port
 */
public class SerialConnection extends ObservabilityImpl implements SerialPortEventListener {
    // control byte 0x0B
    static final String primaryCode = new String(new byte[] { 0x0B });

    // control byte 0x14, sent to the device once the connection is open
    private static final String openSequence = new String(new byte[] { 0x14 });

    // control byte 0x1F
    private static final String resetSequence = new String(new byte[] { 0x1F });

    // Serial port reference
    private SerialPort serialPort;

    /**
     * Holds the requested port parameters. configurePort() overwrites them with the port's
     * previous values when applying them fails.
     */
    SerialSettings settings;

    // Flag indicate connection status
    volatile boolean open = false;

    OutputStream outputStream = null;

    InputStream inputStream = null;

    /**
     * Guarded by lock; holds the non-key characters of the current serial event.
     */
    StringBuilder inputBuffer = new StringBuilder(16);

    Object lock = new Object();

    SerialPortWriterThread writerThread = null;

    String lastCommand = null;

    private SerialPortReaderThread readerThread = null;

    /**
     * Guards startReaderThread() against a re-entrant call while a reader thread is being created.
     */
    private boolean creatingReaderThread = false;
    
    // The number of attempts to locate and open the serial port.
    // The key is the name of the serial port and the value is the 
    // attempt count.
    private static Map<String, Integer> portAttempts = 
            Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Constructs the object.
     */
    public SerialConnection(SerialSettings settings) {
        this.settings = settings;
        open = false;
        // The writer thread runs from construction, before the port is open.
        startWriterThread();
    }

    /**
     * Synchronized on this, the same monitor as sendCommand(), so a restart and an enqueue never
     * interleave.
     */
    final synchronized void startWriterThread() {
        Logger.log(Level.FINEST, "Constructing SerialPortWriterThread...");

        if (this.writerThread != null) {
            // tear down the old thread
            this.writerThread.shutdown();

            this.writerThread.interrupt();

            try {
                // The old thread gets 500 ms to stop before it is replaced.
                Thread.sleep(500); // Give the interrupt a brief moment to kill the writerThread
            } catch (InterruptedException ex) {
            }

            this.writerThread = null;
        }

        this.writerThread = new SerialPortWriterThread(this);
        this.writerThread.start();

        Logger.log(Level.FINEST, "... SerialPortWriterThread constructed.");
    }

    /**
     * Opens a connection to the serial port, and starts monitoring threads.
     */
    public void openConnection() {

        Logger.log(Level.FINER, "This is SerialConnection.openConnection().");

        startReaderThread();

        Logger.log(Level.FINER, "... startPortReaderThread() has been called.  It is: " + (readerThread == null ? "null" : "not null"));

        Logger.log(Level.FINER, "openConnection() is about to check for port open status...");

        // wait up to five seconds for the port to be opened
        for (int i = 0; (i < 50) && !this.open; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }

        if (this.open) {
            try {
                if (this.outputStream != null) {
                    // Sent only once the port is open and its output stream exists.
                    this.outputStream.write(openSequence.getBytes());
                    this.outputStream.flush();
                }
            } catch (IOException ex) {
                Logger.log(Level.FINER, "While attempting to openConnection(), caught IOException: " + ex.getClass().getName() + " - "
                        + ex.getMessage());
            }

            Logger.log(Level.FINER, "Request to openConnection() appears to have worked... open is: " + open);

        } else {
            Logger.log(Level.FINER, "Request to openConnection() doesn't appear to have worked... open is: " + open);
            // Clears any partly opened state so a later attempt starts from scratch.
            closePort();
        }

    } // openConnection

    final void startReaderThread() {
        if (this.creatingReaderThread) {
            Logger.log(Level.FINER, "initPortReaderThread already called... exiting re-entrant call");
            return;
        }

        Logger.log(Level.FINER, "This is SerialConnection.initPortReaderThread()");
        Logger.log(Level.FINER, "portReaderThread is: " + (this.readerThread == null ? "null" : "not null"));
        Logger.log(Level.FINER, "open is: " + open);
        Logger.log(Level.FINER, "creatingPortReaderThread is: " + this.creatingReaderThread);

        this.creatingReaderThread = true;

        Logger.log(Level.FINER, "about to create a new portReaderThread...");

        // Replaces any existing reader thread reference.
        this.readerThread = new SerialPortReaderThread(this);

        Logger.log(Level.FINER, "... new portReaderThread has been created.");

        this.readerThread.start();

        Logger.log(Level.FINER, "new portReaderThread has been started.");

        this.creatingReaderThread = false;
    }

    final void openSerialPort() throws SerialConnectionException {
        Logger.log(Level.FINER, "This is SerialConnection.openSerialConnection().");

        Logger.log(Level.FINEST, "CurrentThread class name is: " + Thread.currentThread().getClass().getName());
        Logger.log(Level.FINEST, "CurrentThread name is: " + Thread.currentThread().getName());

        // Returns without error if already open, so repeated calls are harmless.
        if (this.open) {
            Logger.log(Level.FINER, "Got request to openSerialConnection even though it's already open?!");
            return;
        }

        String portId = settings.getPortName();

        // Remove a stale lock file for the device
        if (!this.open && !AppContext.isWindows() && portId.indexOf("ttyUSB") >= 0) {
            // Example: "/dev/ttyUSB0" gives modemDevice "ttyUSB0" and lock file
            // "/var/lock/LCK..ttyUSB0".
            String modemDevice = portId.substring(portId.indexOf("ttyUSB"));
            String lockPath = "/var/lock/LCK.." + modemDevice;
            File lockFile = new File(lockPath);
            if (lockFile.exists()) {
                lockFile.delete();
            }
        }

        Logger.log(Level.FINER, "Starting to connect to comm port...");

        CommPortIdentifier portIdentifier = null;

        // -------------------------------------------------------------------------------------------
        // if the port is not found directly, enumerate the available ports

        try {
            // Logging is limited to the first 10 failed attempts per port so a permanently missing
            // device does not flood the log.
            if (getAttemptCount(portId) < 10) {
                Logger.log(Level.FINE, "Attempting to locate comm port: " + portId);
            }
            // Obtain a CommPortIdentifier object for a port on this computer
            portIdentifier = CommPortIdentifier.getPortIdentifier(portId);

        } catch (NoSuchPortException nspe) {
            if (getAttemptCount(portId) < 10) {
                incrementAttemptCount(portId);
                Logger.log(Level.FINE,
                        "While locating comm port, caught NoSuchPortException: " + nspe.getClass().getName() + " - " + nspe.getMessage());
            }

            Logger.log(Level.FINER, "Unable to locate required port; about to enumerate current existing ports...");

            Enumeration ports = CommPortIdentifier.getPortIdentifiers();
            while (ports.hasMoreElements()) {
                CommPortIdentifier enumPID = (CommPortIdentifier) ports.nextElement();
                Logger.log(Level.FINER, "Found port: " + enumPID.getName());
                // Only an exact name match is accepted; if several ports match, the last one found
                // is used.
                if (portId.equals(enumPID.getName())) {
                    portIdentifier = enumPID;
                }
            }

            Logger.log(Level.FINER, "... enumeration complete.");

            if (portIdentifier == null) {
                throw new SerialConnectionException(nspe.getMessage());
            }
        }
        // -------------------------------------------------------------------------------------------

        Logger.log(Level.FINER, "... about to open the comm port identified by portId.name: " + portIdentifier.getName());

        // -------------------------------------------------------------------------------------------
        // Open the port represented by the CommPortIdentifier object, and give the open port an owner name.
        try {
            // An already open serialPort is reused rather than opened again.
            if (this.serialPort == null) {
                String portOwner = "PDS";
                // Opens with owner name "PDS" and a 5000 ms wait for the port to become free.
                this.serialPort = (SerialPort) portIdentifier.open(portOwner, 5000);
            }
        } catch (PortInUseException piue) {
            if (getAttemptCount(portId) < 10) {
                incrementAttemptCount(portId);

                Logger.log(Level.FINER, "While opening serial port, caught exception: " + piue.getClass().getName() + ": " + piue.getMessage());
                Logger.log(Level.SEVERE, "While initializing Print Valet Keypad, caught PortInUseException: " + piue.getMessage());
                Logger.log(Level.SEVERE, "Unable to initialize serial port device with name: " + portId);
                Logger.log(Level.SEVERE, "Perhaps some other software is using this port: " + portId);
                Logger.log(Level.SEVERE, "Please disable the other software or select a different serial port for Print Valet.");
                Logger.log(Level.SEVERE, "Print Valet hardware release cannot operate using current configuration.");
            }
            throw new SerialConnectionException(piue.getMessage());
        }

        // Double check that the port was opened.
        if (this.serialPort == null) {
            if (getAttemptCount(portId) < 10) {
                incrementAttemptCount(portId);

                Logger.log(Level.FINER, "Unable to open serial port with name: " + settings.getPortName());
            }
            
            throw new SerialConnectionException("Unable to open serial port with name: " + settings.getPortName());

        }

        // Now configure our port.
        try {
            configurePort();
        } catch (SerialConnectionException sce) {
            if (getAttemptCount(portId) < 10) {
                incrementAttemptCount(portId);

                Logger.log(Level.FINER, "While configuring serial port, caught exception: " + sce.getClass().getName() + " - "
                        + sce.getMessage());
            }

            // The port is closed and cleared on configuration failure so the next attempt opens it
            // afresh.
            serialPort.close();
            serialPort = null;

            throw sce;
        }

        // Get the streams from the port.
        try {
            this.outputStream = this.serialPort.getOutputStream();
            this.inputStream = this.serialPort.getInputStream();
        } catch (IOException ie) {
            if (getAttemptCount(portId) < 10) {
                incrementAttemptCount(portId);

                Logger.log(Level.FINER, "While opening serial port streams, caught exception: " + ie.getClass().getName() + " - "
                        + ie.getMessage());
            }

            // Same cleanup as a configuration failure, so no half-opened port remains.
            this.serialPort.close();
            this.serialPort = null;

            throw new SerialConnectionException("Error opening i/o streams");
        }

        try {
            // Limits each read to 50 ms where the driver supports it; ports without support are
            // used without a timeout.
            this.serialPort.enableReceiveTimeout(50);
        } catch (UnsupportedCommOperationException ucoe) {
            // Do Nothing.  This is acceptable.
        }

        // Set only after the streams exist, because threads polling open use outputStream as soon
        // as it becomes true.
        this.open = true;

        resetAttemptCount(portId);

        Logger.log(Level.INFO, "Print Valet hardware release successfully initialized serial port device with name: " + portId);
        Logger.log(Level.FINER, "SerialConnection.openSerialConnection() is returning - open is: " + open);
    }
    
    /**
     * Gets the number of attempts made to open the specified serial port.
     * 
     * @param portName The name of the serial port.
     * @return The number of attempts made to open the specified serial port.
     */
    private int getAttemptCount(String portName) {
        // Make sure the cache is created.
        if (portAttempts == null) {
            portAttempts = Collections.synchronizedMap(new HashMap<String, Integer>());
        }
        
        // Get the attempt count for this port.
        Integer attemptCount = portAttempts.get(portName);
        if (attemptCount == null) {
            // The first lookup of a port stores an explicit 0 entry.
            attemptCount = new Integer(0);
        
            portAttempts.put(portName, attemptCount);
        }

        // Return the value.
        return attemptCount.intValue();
    }
    
    /**
     * Increments the number of attempts made to open the specified serial port.
     * 
     * @param portName The name of the serial port.
     * @return The number of attempts made to open the specified serial port.
     */
    private int incrementAttemptCount(String portName) {
        // Make sure the cache is created.
        if (portAttempts == null) {
            portAttempts = Collections.synchronizedMap(new HashMap<String, Integer>());
        }
        
        Integer attemptCount = portAttempts.get(portName);
        if (attemptCount == null) {
            attemptCount = new Integer(1);
        } else {
            // Saturates at Integer.MAX_VALUE instead of wrapping to a negative count.
            if (attemptCount.intValue() < Integer.MAX_VALUE) {
                attemptCount = new Integer(attemptCount.intValue() + 1);
            }
        }
        
        // Put our updated value in our map.
        portAttempts.put(portName, attemptCount);
        
        // Return the value.
        return attemptCount.intValue();
    }

    /**
     * Resets the number of attempts made to open the specified serial port.
     * 
     * @param portName The name of the serial port.  
     */
    private void resetAttemptCount(String portName) {
        // Make sure the cache is created.
        if (portAttempts == null) {
            portAttempts = Collections.synchronizedMap(new HashMap<String, Integer>());
        }
        
        // Replace the attempt count with a 0.
        portAttempts.put(portName, new Integer(0));
    }

    /**
     * Applies the configured port parameters and flow control to the open serial port.
     */
    public void configurePort() throws SerialConnectionException {

        // The port's current parameters are kept so settings can be reverted to them if the new
        // ones are rejected.
        int baudrate = this.serialPort.getBaudRate();
        int databits = this.serialPort.getDataBits();
        int stopbits = this.serialPort.getStopBits();
        int parity = this.serialPort.getParity();

        int configAttempt = 0;
        final int maxConfigAttempt = 5;

        // Up to 5 tries with 250 ms between them, so at most 4 sleeps (about 1 s) before giving
        // up.
        for (configAttempt = 0; configAttempt < maxConfigAttempt; configAttempt++) {
            try {
                this.serialPort.setSerialPortParams(settings.getBaudRate(), settings.getDataBits(), settings.getStopBits(),
                        settings.getParity());
                break;
            }
            catch (Exception ucoe) {
                if (configAttempt < maxConfigAttempt - 1) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException iett) {
                    }
                    continue;
                }

                // OK, revert to previous port parameters
                settings.setBaudRate(baudrate);
                settings.setDataBits(databits);
                settings.setStopBits(stopbits);
                settings.setParity(parity);

                throw new SerialConnectionException("Unsupported parameter");
            }

        } // for configAttempt < maxConfigAttempt

        try {
            // The in and out flow-control modes are bit flags, combined with OR into a single
            // mode.
            this.serialPort.setFlowControlMode(settings.getFlowControlIn() | settings.getFlowControlOut());
        } catch (UnsupportedCommOperationException ucoe) {
            throw new SerialConnectionException("Unsupported flow control");
        } catch (Exception ex) {
            throw new SerialConnectionException("While setting SerialPort params, caught Exception: " + ex.getClass().getName() + " - "
                    + ex.getMessage());
        }

    }

    /**
     * Closes the connection to the serial port, and stops monitoring threads.
     */
    public void closeConnection() {
        Logger.log(Level.FINER, "This is SerialConnection.closeConnection()");

        // we are stopping, so destroy the reader thread
        try {
            // Each thread is shut down in its own try so a failure in one never stops the port
            // from being closed.
            if (this.readerThread != null) {
                this.readerThread.shutdown();
            }

            this.readerThread = null;
        } catch (Throwable th) {
        }

        // and the writer thread
        try {
            if (this.writerThread != null) {
                this.writerThread.shutdown();
            }

            this.writerThread = null;
        } catch (Throwable th) {
        }

        closePort();
    }

    /**
     * Every close is attempted separately and its failure ignored. The fields are always cleared
     * and open always becomes false afterwards.
     */
    final void closePort() {
        Logger.log(Level.FINER, "SerialConnection.close() has been called.");

        // clean up streams and ports
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception ex) {
            }
        }

        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception ex) {
            }
        }

        if (this.serialPort != null) {
            try {
                this.serialPort.close();
            } catch (Exception ex) {
            }
        }

        this.outputStream = null;
        this.inputStream = null;
        this.serialPort = null;
        this.open = false;
        System.gc();

        Logger.log(Level.FINER, "SerialConnection.close() is exiting.");
    }

    /**
     * Is connection open.
     * 
     * @return true if open, or false if closed
     */
    public boolean isOpen() {
        return this.open;
    }

    /**
     * Queues a command for the writer thread.
     * 
     * @param command
     *            data
     */
    public synchronized void sendCommand(String command) {
        if (this.writerThread == null) {

            // Restarts the writer lazily, for example after closeConnection() has cleared it.
            startWriterThread();

            if (this.writerThread == null) {
                return;
            }
        }

        this.writerThread.enqueue(command);
    }

    /**
     * Creates a thread that repeatedly attempts to open the serial port until it is open.
     */
    Thread startPump(boolean ignoreFirst) {
        // The thread is returned unstarted; the caller must start it.
        return new ReconnectionThread(this, ignoreFirst);
    }

    /**
     * Reads the available input, dispatching key events and any buffered text.
     */
    @Override
    public void serialEvent(SerialPortEvent p_event) {
        synchronized (this.lock) {
            // Each event starts from an empty buffer, so text is never carried over from a
            // previous event.
            this.inputBuffer.setLength(0);
        }

        String evnt = null;

        switch (p_event.getEventType()) {
        case SerialPortEvent.DATA_AVAILABLE: {
            try {
                int i = 0;

                while (((i = this.inputStream.read()) != -1) && (i != -1)) {
                    // Key characters map to events: 'A' menu, '/' flag, '*' back, '-' help, '+'
                    // cancel, '.' clear. Any other character is buffered. Only the last key
                    // character read in one event is kept.
                    if ('A' == (char) i) {
                        evnt = "$menu";
                    } else if ('/' == (char) i) {
                        evnt = "$flag";
                    } else if ('*' == (char) i) {
                        evnt = "$back";
                    } else if ('-' == (char) i) {
                        evnt = "$help";
                    } else if ('+' == (char) i) {
                        evnt = "$cancel";
                    } else if ('.' == (char) i) {
                        evnt = "$clear";
                    } else {
                        synchronized (this.lock) {
                            this.inputBuffer.append((char) i);
                        }
                    }
                }

                // Buffered text is dispatched before the key event. Example: reading "42+"
                // dispatches "42" and then "$cancel".
                if (evnt != null) {
                    Object dispatchable = null;

                    String inputInput = null;
                    synchronized (this.lock) {
                        inputInput = this.inputBuffer.toString();
                    }
                    // A buffer holding exactly "\r\n" is reported as "$ok".
                    if (inputInput.equals("\r\n")) {
                        inputInput = "$ok";
                    }
                    if (inputInput.length() > 0) {
                        dispatchable = inputInput;
                        notifyObservers(dispatchable);
                    }

                    notifyObservers(evnt);

                    // Clear out our buffers
                    synchronized (this.lock) {
                        // Clearing the buffer here means the final block below dispatches nothing
                        // after a key event.
                        this.inputBuffer.setLength(0);

                    }
                    dispatchable = null;
                } // if evnt != null
            } // try
            catch (IOException ex) {
                Logger.log(Level.FINER, "During serialEvent(): " + ex.getClass().getName() + "; " + ex.getMessage());
                // On a read error the event ends without dispatching any buffered text.
                return;
            } // catch

            Object dispatchable = null;

            // Reached when no key character arrived, for example for "123\r\n", which is
            // dispatched as typed.
            String finalInput = null;
            synchronized (this.lock) {
                finalInput = this.inputBuffer.toString();
            }
            if (finalInput.length() > 0) {
                if (finalInput.equals("\r\n")) {
                    finalInput = "$ok";
                }
                dispatchable = finalInput;
                notifyObservers(dispatchable);
            }

            break;
        } // case serial port event

        default:
            Logger.log(Level.FINER, "During serialEvent(), received unexpected SerialPortEvent type: " + p_event.getEventType());
            break;

        } // switch (event.getEventType())

    } // serialEvent()

} // class SerialConnection
