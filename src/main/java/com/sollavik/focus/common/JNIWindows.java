package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DelimitedTokenizer;
import com.sollavik.focus.common.util.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The JNIWindows class allows Focus to access Windows-specific
 * services, such as getting a listing of network printers, querying
 * the Windows registry, submitting jobs directly to shared printers,
 * and more.<p>
 * 
 * The native methods for the JNIWindows class are implemented in the 
 * ServiceDLL.dll file.
 */
public class JNIWindows {
	
	/**
	 * Registry path to PDS settings.
	 */
	public static final String PDS_KEY = "Software\\SollaVik Corporation\\Print Delivery Station";
	
	/**
	 * Registry path to PDH settings. 
	 */
	public static final String PDH_KEY = "Software\\SollaVik Corporation\\Print Delivery Hub";

	/**
	 * Registry path to DrPrint settings.
	 */
	public static final String DRPRINT_KEY = "Software\\SollaVik Corporation\\Dr. Print";
	
	/**
	 * Registry path to DrTIFF settings.
	 */
	public static final String DRTIFF_KEY = "Software\\SollaVik Corporation\\Dr. TIFF";
	
	/**
	 * Registry path to DrEMF settings.
	 */
	public static final String DREMF_KEY = "Software\\SollaVik Corporation\\Dr. EMF";
	
	/**
	 * Registry path to DrURF settings.
	 */
	public static final String DRURF_KEY = "Software\\SollaVik Corporation\\Dr. URF";
	
	/**
	 * Registry path to RenderDoc settings.
	 */
	public static final String RENDERDOC_KEY = "Software\\SollaVik Corporation\\RenderDoc";

	/**
	 * Registry path to SPICER version of DrPrint settings.
	 */
	public static final String SPICER_DRPRINT_KEY = "Software\\Spicer Corporation\\Dr. Print";
	
	/**
	 * Registry path to SPICER version of DrTIFF settings.
	 */
	public static final String SPICER_DRTIFF_KEY = "Software\\Spicer Corporation\\Dr. TIFF";
	
	/** 
	 * Registry path to SPICER version of DrEMF settings.
	 */
	public static final String SPICER_DREMF_KEY = "Software\\Spicer Corporation\\Dr. EMF";
	
	/**
	 * Registry path to SPICER version of DrURF settings.
	 */
	public static final String SPICER_DRURF_KEY = "Software\\Spicer Corporation\\Dr. URF";
	
	/**
	 * Registry path to LRSQueue settings.
	 */
	public static final String LRSQ_KEY = "Software\\Levi, Ray & Shoup, Inc.\\LRSQueue";

	/**
	 * Name of the System Tray wrapper program.
	 */
	public static final String DIRECTOR_TRAY = "DirectorSystemTrayWrapper";
	
	/**
	 * Name of the Listener System Tray wrapper program.
	 */
	public static final String LISTENER_TRAY = "ListenerSystemTrayWrapper";

	public static final String REQUIRED_JRE_VERSION = "1.6.0";
	
	/**
	 * These names are compile-time constants, so classes that use them, JNIWindowsNT included, get
	 * their own copy at compile time. They match the PDHName and PDSName strings in
	 * UIStringsBundle, and they decide which service ServiceControl.startCore starts.
	 */
	public static final String LISTENERSERVICE = "Print Delivery Hub";
	public static final String DIRECTORSERVICE = "Print Delivery Station";
	
	/**
	 * Indicates that the native library functions correctly; we test this when we try to
	 * locate and load the library.
	 */
	public static boolean libraryOK = false;

	/**
	 * Indicates that we should skip trying to use the library; this is set to true if we don't
	 * load the library correctly.
	 */
	public static boolean skipLibrary = false;
	
	
	static {
		// Runs once, when the class is first used, so every guarded wrapper below sees the load
		// result without an explicit call. Any class that reads libraryOK triggers it.
		reloadLibrary();
	}
	
	/**
	 * Attempts to reload the library.
	 */
	public static void reloadLibrary() {
		// Both flags are cleared first. loadLibrary returns early when libraryOK is already true,
		// so without this reset a reload would never be attempted.
		libraryOK = false;
		skipLibrary = false;
		loadLibrary();
	}
	
	/**
	 * Loads the native library required for this class to work.
	 */
	private static void loadLibrary() {
		
		// Off Windows nothing is loaded and libraryOK stays false, so every guarded wrapper
		// returns its empty default.
		if (libraryOK || !AppContext.isWindows()) {
			skipLibrary = true;
			return;
		}
		
		// Two passes. The first tries three locations and, if all fail, deploys the bundled DLL.
		// The second retries the same locations and, if they fail again, sets skipLibrary.
		for (int i = 0; i < 2; i++) {
			try {
				// try the library path first
				System.loadLibrary("ServiceDLL");
				libraryOK = true;
			}
			catch(UnsatisfiedLinkError linkx) {
				try {
					// Fallback order: java.library.path first, then the working directory, then
					// user.dir.
					System.load(AppContext.getWorkingDirectory() + File.separator + "ServiceDLL.dll");
					
					libraryOK = true;
				}
				catch(UnsatisfiedLinkError ule) {
					try {
						System.load(System.getProperty("user.dir") + File.separator + "ServiceDLL.dll");
						libraryOK = true;
					}
					catch (UnsatisfiedLinkError ulee) {
						if (i >= 1) {
							skipLibrary = true;
						}
						else {
							// The copy goes to ".", a relative path. This is normally the same
							// directory the user.dir attempt checks on the second pass.
							deployFile("ServiceDLL.dll", ".");
						}
					}
				}
			}
		}
		
	} // loadLibrary

	
	/**
	 * Deploy the library file.
	 * 
	 * Attempts to copy the DLL onto each of the paths specified; if the copy
	 * turns out empty or missing, it is removed and no further attempts are made.
	 * 
	 * @param filename the name of the .dll file
	 * @param path the path to where the file should be copied
	 */
	private static boolean deployFile(String filename, String path) {
		InputStream library = null;
		OutputStream lib = null;
		// The path argument may list several directories, split on ";" on Windows and ":"
		// elsewhere. Passing "." gives a single entry.
		DelimitedTokenizer tok = new DelimitedTokenizer(
											(AppContext.isWindows() ? ";" : ":"), path);

		while (true) {
			String nextPath = tok.next();
			if (nextPath == null) {
				break;
			}
			
			try {
				// The DLL is read from the classpath through the system class loader. A missing
				// resource gives a null stream; the resulting exception is caught below and the
				// loop moves on to the next path.
				library = ClassLoader.getSystemResourceAsStream(filename);
				File f = new File(nextPath, filename);
				lib = new BufferedOutputStream(new FileOutputStream(f));
				byte[] chunk = new byte[256];
				int read = -1;
				while (-1 != (read = library.read(chunk))) {
					lib.write(chunk, 0, read);
				}
				
				lib.flush();
				lib.close();
				library.close();
				
				// sanity check for existence and non-zero file size
				if (!f.exists() || (f.length() == 0)) {
					Logger.log(Level.SEVERE, "Unable to deploy resource file: " + filename + "; cleaning up.");
					f.delete();
					return false;
				}
				
			}
			catch (IOException ioe) {
				Logger.log(Level.FINER, "Caught IOException: " + ioe.getClass().getName() + ": " + ioe.getMessage());
			}
			catch (Throwable tx) {
				Logger.log(Level.FINER, "Caught throwable: " + tx.getClass().getName() + ": " + tx.getMessage());
			}
			
		} // while
		
		// close the streams
		if (lib != null) try { lib.close(); } catch (Throwable tx) {}
		// Reaching this point returns true even when every path failed with an exception. False
		// comes only from the empty-or-missing check above.
		if (library != null) try { library.close(); } catch (Throwable tx) {}
		
		// here, we have deployed the file
		return true;
		
	} // deployFile
	

	/**
	 * Method to retrieve the specified registry key.
	 * 
	 * @param key the registry key (path)
	 * @param name the name of the registry hive
	 * @return the string value of the registry key (or empty string if it can't be read)
	 */
	public static String getRegistryKey (String key, String name) {
		// Each wrapper checks libraryOK because calling a native method whose library is not
		// loaded throws UnsatisfiedLinkError. The public native methods declared without a wrapper
		// have no such fallback.
		return (libraryOK ? GetRegistryKey(key, name) : "");
	}
	/** <b>(Native Method)</b> 
	 */
	private static native String GetRegistryKey (String key, String name);


	/**
	 * Method to set the specified registry key.
	 * 
	 * @param key the registry path
	 * @param hive the name of the registry hive
	 * @param value the value for the registry key
	 * @return non-zero value if the key could be set (or zero if an error occurred)
	 */
	public static int setRegistryKey(String key, String hive, String value) {
		return (libraryOK ? SetRegistryKey(key, hive, value) : 0);
	}
	/** <b>(Native Method)</b> 
	 */
	private static native int SetRegistryKey(String key, String hive, String value);
	
	
	/**
	 * Attempt to close a window with the specified title.
	 * 
	 * @param title the title of the window to close
	 * @return non-zero if we can close the specified window
	 */
	public static int closeWindow(String title) {
		return (libraryOK ? CloseWindow(title) : 0);
	}
	/** <b>(Native Method)</b> 
	 */
	private static native int CloseWindow(String title);

	

	/** <b>(Native Method)</b> 
	 */
	public static native void newJobReceived(boolean receiving);

	/** <b>(Native Method)</b> 
	 */
	public static native void reportListenerStatus(boolean running);

	/** <b>(Native Method)</b> 
	 */
	public static native void stopListenerIcon(boolean stopping);

	/** <b>(Native Method)</b> 
	 */
	public static native void reportDirectorStatus(boolean running);

	/** <b>(Native Method)</b> 
	 */
	public static native void stopDirectorIcon(boolean stopping);
	
	/**
	 * Severity codes, re-exported by JNIWindowsNT. As compile-time constants, their values are
	 * copied into every class that uses them.
	 */
	public static final int INFORMATION = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	
	
	/**
	 * Retrieve a list of printer names on the given server.
	 * 
	 * @param serverName name of the server from which printer list should be acquired
	 * @return a list of printer names, formatted as a homogeneous string array, each name
	 * being separated from the other by semicolons
	 */
	public static String getPrinterList(String serverName) {
		// The result is a single string; callers split it on semicolons to get individual printer
		// names.
		return (libraryOK ? GetPrintersOnServer (serverName) : "");
	}
	/** <b>(Native Method)</b> 
	 */
	private static native String GetPrintersOnServer (String serverName);



	/**
	 * Obtain a list of print servers.
	 * 
	 * @return a list of printer server names, or an empty string if the library is unavailable.
	 */
	public static String getPrintServerList() {
		return (libraryOK ? GetPrintServerList() : "");
	}
	/** <b>(Native Method)</b> 
	 */
	public static native String GetPrintServerList();


	/**
	 * Submit a print job to a shared printer on the local machine.
	 * 
	 * @param printQ The name of the printer share to which the job is to be submitted.
	 * @param filePath The full path of the file to be printed.
	 * @param format The format of that file.
	 * @param docName The name to be used as the document name for the print job.
	 * @param copies The number of copies of the document that are to be printed.
	 * @return the result of the native call; 0 if the library is unavailable.
	 */
	public static int submitPrintJob(String printQ, String filePath, String format, 
			String docName, int copies) {
		return (libraryOK ? SubmitPrintJob (printQ, filePath, format, docName, copies) : 0);
	}
	/** <b>(Native Method)</b> 
	 */
	private static native int SubmitPrintJob(String printQ, String filePath, String format, 
											String docName, int copies);


	/**
	 * Log a message to the log from within the JNI code.
	 */
	public static final void debugLog(String message) {
		Logger.log(Level.FINE, message);
	}

	
	/** <b>(Native Method)</b> 
	 */
	private static native void abortGetPrinterList();
	
	
	/**
	 * Abort an in-progress network discovery (& printer scan) operation.
	 */
	public static void abortNetworkScan() {
	    // Guarded like the wrappers above, so without the library this does nothing.
	    if (libraryOK) {
	        abortGetPrinterList();
	    }
	}
	
	/**
	 * Method to retrieve a hardware-based key; this should be unique for
	 * each device.  The configured value is used when present; otherwise a
	 * key is obtained from the network utilities.
	 * 
	 * @return a hardware-specific key to identify the machine, or null when not on Windows
	 */
	public static String getHWKey() {
		// Callers running off Windows must handle a null key.
		if (!AppContext.isWindows()) {
			return null;
		}
		
		// A configured organization name takes priority over the hardware key. An empty name is
		// not null, so it is returned as is.
		String result = AppContext.getInstance().getOrganizationName();
	
		if (result == null) {
			result = 	NetworkUtil.getHardwareKey();
		}
		else {
			result = AppContext.getInstance().getOrganizationName();
		}
		
		Logger.log(Level.FINER, "Obtained hardware key: " + result);
		return result;
	}

	
	
} // class JNIWindows
