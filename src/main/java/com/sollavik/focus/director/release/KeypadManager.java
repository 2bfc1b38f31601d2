package com.sollavik.focus.director.release;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.ObservabilityImpl;
import com.sollavik.focus.common.util.Observer2;

/**
 * <h1>KeypadManager</h1>
 * <p>
 * Manage connection to a print valet panel. Uses either a serial or ethernet
 * connection, depending on the port parameter. If the port value is a serial
 * port name, a serial connection is used; otherwise an ethernet connection is assumed.
 * <br>
 * This class receives notifications from the connection objects
 * it observes. Also sends commands to the print valet. 
 * <p>
 * There are two constants, 'spaces32' and 'spaces27' that are used in
 * assembling display lines. These comprise a single string of blanks
 * to be used as padding.  27 and 32 refers to the width of the lines.
 */
public class KeypadManager extends ObservabilityImpl implements Observer2 {
	
	/**
	 * Every pad is a substring of one of these, so a pad longer than 32 (or 27 with spaces27)
	 * throws StringIndexOutOfBoundsException.
	 */
	public static final String spaces32 = repeat(32, ' ');
	public static final String spaces27 = repeat(27, ' ');

	private String port = null;
	private SerialConnection serialDevice = null;	
	private EthernetConnection ethernetDevice = null;
	private boolean wide = false;
	/**
	 * Static, so the count of logged connection failures is shared by all instances; it is reset
	 * to 0 whenever a port reports open.
	 */
	private static int retryCount = 0;
	
	/**
	 * Uses either serial com or ethernet com depending on the
	 * port naming scheme. Any name that is not a serial port name
	 * initializes an ethernet connection.
	 * 
	 * @param port either a windows device name like "COM2" or an ethernet port.
	 * 		  On Linux, a name like "/dev/ttyUSB1" is required for serial ports
	 */
	public KeypadManager(String port) {
		this.port = port;
		// The connection kind is fixed here by the port name. port must not be null, since
		// isSerialPortName calls methods on it.
		initConnection(port);
	}

	/**
	 * Gets the wide.
	 * 
	 * @return the wide
	 */
	public synchronized boolean getWide() {
		return wide;
	}

	/**
	 * Sets the wide display mode.
	 * 
	 * @param wide the new wide
	 */
	public synchronized void setWide(boolean wide) {
		// Only records the display mode; every later sendLine pads to 27 when true and to 32 when
		// false.
		this.wide = wide;
	}
	
	/**
	 * Initializes connection to the print valet panel.
	 *
	 * @param port the port
	 */
	private void initConnection(String port) {
		if (isSerialPortName(port))
			initSerialConnection(port);
		else
			initEthernetConnection(port);
	}
	
	/**
	 * Initialize everything needed to send and receive data from a
	 * serial connection.
	 * 
	 * @param portName
	 */
	private void initSerialConnection(String portName) {
		Logger.log(Level.FINE, "This is KeypadManager.initSerialConnection().  Port: " + portName);
		if (!SerialPortLoader.areLibrariesLoaded()) {
			SerialPortLoader.ensureLibrariesDeployed();
		}
		// Line settings: 9600 baud, 8 data bits, parity value 0, 1 stop bit.
		SerialSettings settings = new SerialSettings();
		settings.setPortName(portName);
		settings.setBaudRate(9600);
		settings.setDataBits(8);
		settings.setParity(0);
		settings.setStopBits(1);
		try 
		{
			// A previous device is closed and unobserved before it is replaced, so it no longer
			// notifies this manager.
			if (serialDevice != null) {
				serialDevice.closeConnection();
				serialDevice.removeObserver(this);
			}
			serialDevice = new SerialConnection(settings);
			if (serialDevice == null)
				throw new SerialConnectionException("Unable to connect to serial device.");
			serialDevice.openConnection();
		}
		catch(java.lang.NoClassDefFoundError ncdfe) 
		{
			// If the libraries are already loaded, deploying cannot help, so the error is
			// rethrown. Otherwise deployment is tried once, and if the libraries are still not
			// loaded the application is shut down.
			if (SerialPortLoader.areLibrariesLoaded())
			{
				Logger.log(Level.SEVERE, "Unable to initialize Print Valet communication subsystem due to: " + ncdfe.getClass().getName() + ": " + ncdfe.getMessage());
				Logger.log(Level.SEVERE, "Print Valet hardware release cannot operate.");
				throw ncdfe;
			}
			if (!SerialPortLoader.ensureLibrariesDeployed())
			{
				Logger.log(Level.SEVERE, "Unable to deploy required Print Valet communication resources (i.e. RXTXcomm library, etc.)");
				Logger.log(Level.SEVERE, "Print Valet hardware release cannot operate.");
				throw ncdfe;
			}
			Logger.log(Level.SEVERE, "Attempting to deploy required Print Valet communication resources (i.e. RXTXcomm library, etc.).");
			if (!SerialPortLoader.areLibrariesLoaded())
				AppContext.shutdown(false);
		}
		catch(SerialConnectionException sce)
		{
			// Only the first 10 failures are logged; later ones are silent until a successful open
			// resets the count.
			if (retryCount < 10) {
				retryCount++;				
				Logger.log(Level.SEVERE, "While initializing KeypadManager, caught SerialConnectionException: " + sce.getMessage());
				Logger.log(Level.SEVERE, "Unable to initialize serial port device with name: " + portName);
				Logger.log(Level.SEVERE, "Perhaps some other software is using this port: " + portName);
				Logger.log(Level.SEVERE, "Please disable the other software or select a different serial port for Print Valet.");
				Logger.log(Level.SEVERE, "Print Valet hardware release cannot operate using current configuration.");
			}			
		}
		// Nothing was created, so return without waiting or registering.
		if (serialDevice == null) {
			Logger.log(Level.INFO, "Unable to initialize serial port device with name: " + portName + "; will be retried.");
			return;
		}
		
		// Must sleep for a bit after opening connection to make sure that it is open:
		try {
			Thread.sleep(250);
		} catch (InterruptedException ie) { }
		
		// After the fixed 250 ms pause, polls up to 50 times at 50 ms, so at most about 2.75 s in
		// all.
		int max = 50;
		int count = 0;
		while (count < max  &&  serialDevice.isOpen() == false)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) { }
			count++;
		}
		
		if (serialDevice.isOpen())
		{
			retryCount = 0;
		}
		// The observer is added even if the port never reported open.
		try {
			serialDevice.addObserver(this);
		} catch (Exception e) {
			Logger.log(Level.INFO, "While requesting serial device event notifications, caught " + e.getClass().getName() + ": " + e.getMessage());
		}
		
		if (serialDevice.isOpen()) {
			retryCount = 0;
			Logger.log(Level.INFO, "Print Valet hardware release successfully initialized.");					
		}
	}

	/**
	 * Initialize everything needed to send and receive data from an
	 * ethernet connection.
	 * 
	 * @param portName
	 */
	private void initEthernetConnection(String portName) {
		Logger.log(Level.FINE, "This is KeypadManager.initEthernetConnection().  Port: " + portName);
		this.ethernetDevice = new EthernetConnection(portName);
		this.ethernetDevice.openConnection();
		if (this.ethernetDevice == null) {
			Logger.log(Level.INFO, "Unable to initialize ethernet device with name: " + portName + "; will be retried.");
			return;
		}
		
		// Up to 50 polls of 50 ms, about 2.5 s, for the connection to report open.
		int max = 50;
		int count = 0;
		while (count < max  &&  this.ethernetDevice.isOpen() == false)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) { }
			count++;
		}
		
		try {
			this.ethernetDevice.addObserver(this);
		} catch (Exception e) {
			Logger.log(Level.INFO, "While requesting ethernet device event notifications, caught " + e.getClass().getName() + ": " + e.getMessage());
		}
		
		if (this.ethernetDevice.isOpen()) {
			retryCount = 0;
			Logger.log(Level.INFO, "Print Valet hardware release successfully initialized.");					
		}
	}


	/**
	 * Stops observing the connected device and closes the connection.
	 */
	public void disconnect() {
		// Only one device is ever set, chosen by the port name. The field is cleared even if
		// closing throws, so later sendLine calls are dropped.
		if (serialDevice != null) {
			serialDevice.removeObserver(this);
			try {
				serialDevice.closeConnection();
			} catch (Exception e) {}
			serialDevice = null;
		}
		else if (ethernetDevice != null) {
			ethernetDevice.removeObserver(this);
			try {
				ethernetDevice.closeConnection();
			} catch (Exception e) {}
			ethernetDevice = null;
		}
	}

	/**
	 * Hands the keys received with a notification on to the active state of this keypad.
	 *  
	 * @param observable
	 * @param arg
	 */
	@Override
	public void update(Observable2 observable, Object arg) {
		Observability.getInstance().dispatch(this, arg);
	}

	/**
	 * Lets a state that shows its own screen take this keypad's keys until its exit().
	 *
	 * @param state the state now waiting for input
	 */
	public void setInputState(InputState state) {
		Observability.getInstance().addObserver(state);
	}
	
	/**
	 * Send a single line of text to the keypad display, pad to 32 or 27 chars
	 *  
	 * @param s
	 */
	public synchronized void sendLine(String s) {
		// Synchronized with setWide so a line is padded for one display mode throughout.
		int width = 32;
		if (wide)
			width = 27;
		
		try {
			// The device is chosen from the port name, not from which field is set; with no device
			// the NullPointerException is caught and the line is dropped.
			if (isSerialPortName(port))
				serialDevice.sendCommand(padText(s, width));
			else
				ethernetDevice.send(padText(s, width));
		} catch (NullPointerException npe) {
			// No device connected; ignore.
		}
	}
	
	/**
	 * Add spaces to the end of a line so it fills a particular width.
	 * If the line orig line length is greater than the width value, the
	 * string is returned unchanged.
	 * 
	 * @param s original
	 * @param width amount of space to be filled
	 * @return padded string to sent to keypad
	 */
	public String padText(String s, int width) {
		// Null comes back as null, and a line longer than width comes back unchanged. Example:
		// "Hello" with width 32 and wide false gets 27 spaces, 32 characters in all. width must
		// not exceed 27 while wide is set.
		int extra = 0;
		String spaces = spaces32;
		if (wide) {
			spaces = spaces27;
		}
		if (s != null) {
			if (s.length() <= width  &&  width > 0) {
				extra = width - s.length();								
				s += spaces.substring(0, extra);						
			}
		}
		return s;
	}

	/**
	 * Basically same functionality as padText but the string is
	 * centered within the line instead of starting at pos 0.
	 * 
	 * @param s
	 * @return
	 */
	public String centerText(String s) {
		// Centres within 16 columns, or 27 when wide. Example: "Print" (5) in 16 gets 5 leading
		// spaces from (16-5)/2, then padText adds 6 trailing. Null or longer text is returned
		// unchanged.
		int width = 16;
		String spaces = spaces32;
		if (wide) {
			width = 27;
			spaces = spaces27;
		}
		if (s != null) {
			if (s.length() <= width) {
				s = padText(spaces.substring(0, (width - s.length()) / 2) + s, width);				
			}
		}
		return s;
	}
		
	/**
	 * Utility method to assemble a string out of a character.
	 * @param length large is fine
	 * @param ch blanks, dashes, etc
	 * @return string
	 */
	public static String repeat(int length, char ch) {
		// Allocate StringBuilder for the actual length of the result string.
		StringBuilder s = new StringBuilder(length);
		// A length of 0 gives an empty string; a negative length throws NegativeArraySizeException
		// from the StringBuilder constructor.
		for(int i = 0; i < length; i++) {
			s.append(ch);
		}
		return s.toString();
	}
	
	/**
	 * Getter for the port string. Set when the class is instantiated.
	 * @return
	 */
	public String getPort() {
		return port;
	}
	
	/**
	 * Serial port names have different patterns on windows than on linux. On Windows, they look like COM1, COM2, etc.
	 * and on Linux they look like /dev/ttyUSB0, /dev/tty1, etc.
	 */
	private boolean isSerialPortName(String portName) {
		if (AppContext.isWindows()) {
			// Matching ignores case and needs digits after the prefix: "com3" and "COM12" match,
			// "COM" and "COMA" do not.
			if (portName.toUpperCase().startsWith("COM") && portName.length() > 3) {
				String num = portName.substring(3);
				try {
					Integer.parseInt(num);
					return true;
				} catch (NumberFormatException nfe) {
					return false;
				}
			}
		} else {
			// on linux, look for a port name starting with "/dev/tty"
			if (portName.toLowerCase().startsWith("/dev/tty")) {
				// The prefix test ignores case and needs nothing after it, so "/dev/ttyS0" and
				// "/dev/ttyUSB1" both match.
				return true;
			}
		}
		return false;
	}		
}
