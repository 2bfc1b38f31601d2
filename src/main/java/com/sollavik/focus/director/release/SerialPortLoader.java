package com.sollavik.focus.director.release;

import com.sollavik.focus.common.ServiceControl;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLClassLoader;

/**
 * Provides methods for deploying serial port access libraries, and accesses classes, methods, and fields by reflection.
 */
public class SerialPortLoader {

	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	private static SerialPortLoader instance = null;

	/**
	 * Set only when gnu.io.SerialPort and its public no-argument constructor are both found;
	 * otherwise it stays null.
	 */
	private ClassLoader classLoader = null;

	/**
	 * Constructor.
	 */
	protected SerialPortLoader() {

		// Deployment is attempted only when the libraries can neither be loaded nor found on the
		// boot library path.
		if (!areLibrariesLoaded()) {
			// this ensures that the native libraries are present where RXTX looks for them
			ensureLibrariesDeployed();
		}

		String errorText = null;

		try {

			ClassLoader systemClassLoader = URLClassLoader.getSystemClassLoader();
			// The class is looked up by name through the system class loader, so the RXTX classes
			// must be on the system class path.
			Class sp = systemClassLoader.loadClass("gnu.io.SerialPort");
			Constructor spc = sp.getConstructor((Class[]) null);
			if (spc == null) {
				Logger.log(Level.FINER, "Unable to obtain SerialPort constructor?!");
				throw new NoSuchMethodException("Unable to obtain SerialPort constructor?!");
			}

			this.classLoader = systemClassLoader;

		} catch (ClassNotFoundException cnfe) {
			errorText = cnfe.getClass().getName() + ": " + cnfe.getMessage();

		} catch (NoSuchMethodException nsme) {
			errorText = nsme.getClass().getName() + ": " + nsme.getMessage();
		}

		if (errorText != null) {
			Logger.log(Level.SEVERE, "While initializing Serial Port subsystem, caught exception: " + errorText);
		}

	}

	/**
	 * Determine if native serial libraries are loaded
	 */
	public static boolean areLibrariesLoaded() {
		// True means each library either loaded or exists as a file on sun.boot.library.path.
		// Library names and file extensions differ between Windows and other platforms.
		if (AppContext.isWindows()) {
			try {
				System.loadLibrary("rxtxParallel");
				System.loadLibrary("rxtxSerial");
			} catch (UnsatisfiedLinkError ex) {
				// A failed load is not final; the files being present on the boot library path is
				// also accepted.
				String path = System.getProperties().getProperty("sun.boot.library.path");
				if (!fileExistsInPath(path, "rxtxParallel.dll")) {
					return false;
				}
				if (!fileExistsInPath(path, "rxtxSerial.dll")) {
					return false;
				}
			}
		} else {
			try {
				// gnu.io loads its own native library (nrjavaserial's, or rxtxSerial) when the port
				// classes are first used; the version call fails if that library is missing.
				gnu.io.CommPortIdentifier.getPortIdentifiers();
				gnu.io.RXTXVersion.nativeGetVersion();
			} catch (LinkageError ex) {
				String path = System.getProperties().getProperty("sun.boot.library.path");
				if (!fileExistsInPath(path, "librxtxParallel.so")) {
					return false;
				}
				if (!fileExistsInPath(path, "librxtxSerial.so")) {
					return false;
				}
			}
		}
		return true;
	} // areLibrariesLoaded

	private static boolean fileExistsInPath(String path, String fileName) {
		// The path is split with the platform's path-list separator. The first entry that holds
		// fileName gives true; running out of entries gives false.
		DelimitedTokenizer tok = new DelimitedTokenizer(AppContext.isWindows() ? ";" : ":", path);
		if (tok != null) {
			String next = null;
			do {
				next = tok.next();
				if (next == null) {
					return false;
				}
			} while (!new File(next, fileName).exists());
			return true;
		}
		return false;
	} // fileExistsInPath

	/**
	 * Make sure native serial libraries are deployed
	 */
	public static boolean ensureLibrariesDeployed() {
		// attempted records whether any library was missing; success is the AND of every deploy
		// result.
		boolean attempted = false;
		boolean success = true;
		if (AppContext.isWindows()) {
			// On Windows the libraries go into the working directory rather than the boot library
			// path.
			String wpath = AppContext.getWorkingDirectory();
			if (!fileExistsInPath(wpath, "rxtxParallel.dll")) {
				attempted = true;
				success &= deployResource("rxtxParallel.dll", wpath);
			}
			if (!fileExistsInPath(wpath, "rxtxSerial.dll")) {
				attempted = true;
				success &= deployResource("rxtxSerial.dll", wpath);
			}
			// If the files were written but still cannot be loaded, the core is restarted so a new
			// process picks them up.
			if (attempted && success) {
			    // Check to see if we should restart the core.
                if (!areLibrariesLoaded()) {
                    // we know we deployed it and it worked
                    ServiceControl.restartCore();
                }
			}
		} else {
			String libPath = System.getProperties().getProperty("sun.boot.library.path");

			if (!fileExistsInPath(libPath, "librxtxParallel.so")) {
				attempted = true;
				success &= deployResource("librxtxParallel.so", libPath);
			}
			if (!fileExistsInPath(libPath, "librxtxSerial.so")) {
				attempted = true;
				success &= deployResource("librxtxSerial.so", libPath);
			}
			if (attempted && success) {
			    // Check to see if we should restart core.
                if (!areLibrariesLoaded()) {
                    // we know we deployed it and it worked
                    if (AppContext.isDirectorCore())
                        ServiceControl.launchProcess(true);
                    else
                        ServiceControl.restartCore();
                }
			}
		}
		// If nothing needed deploying, the result is true.
		if (attempted) {
			return success;
		}
		return true;
	}

	private static boolean deployResource(String resourceName, String path) {
		InputStream is = null;
		OutputStream os = null;
		boolean written = false;
		// The resource is written into every entry of the path list, not only the first one that
		// works.
		DelimitedTokenizer tok = new DelimitedTokenizer(AppContext.isWindows() ? ";" : ":", path);
		while (true) {
			String next = tok.next();
			if (next == null) {
				if (os != null) {
					try {
						os.close();
					} catch (Throwable ttt) {
					}
				}

				if (is != null) {
					try {
						is.close();
					} catch (Throwable ttt) {
					}
				}
				// Reached only after every path entry has been tried. IOExceptions along the way
				// are logged and skipped; the result is true only if at least one entry was written.
				return written;
			}

			// Each path location is tried in turn; a failure at one location moves on to the next
			try {
				// Opens a lib/ resource from the jar file or class path
				is = ClassLoader.getSystemResourceAsStream("lib/" + resourceName);
				if (is == null) {
					return false;
				}

				// Opens the target file for writing
				File deployed = new File(next, resourceName);
				// 32 KB buffers on both sides of the copy.
				os = new BufferedOutputStream(new FileOutputStream(deployed), 32768);

				// Copy contents from input file to output file
				byte[] buf = new byte[32768];
				int bytesRead = 0;
				while (-1 != (bytesRead = is.read(buf))) {
					os.write(buf, 0, bytesRead);
				}

				os.flush();
				os.close();
				os = null;

				is.close();
				is = null;

				// A written file that is missing or empty is deleted and ends the whole deployment
				// with false.
				if (!(deployed.exists() && (deployed.length() != 0))) {
					Logger.log(Level.SEVERE, "Unable to deploy resource file: " + resourceName + "; cleaning up.");
					deployed.delete();
					return false;
				}
				written = true;

			} catch (IOException ex) {
				Logger.log(Level.FINER, "Caught IOException: " + ex.getClass().getName() + ": " + ex.getMessage());
			} catch (Throwable th) {
				Logger.log(Level.FINER, "Caught throwable: " + th.getClass().getName() + ": " + th.getMessage());
			}
		}
	}

	/**
	 * Loads serial libraries and returns the requested instance.
	 */
	public static SerialPortLoader getInstance() {
		if (instance == null) {
			// The constructor, including its deployment check, runs only on the first call.
			instance = new SerialPortLoader();
		}
		return instance;
	}

	/**
	 * Accesses a public non-static method for the specified object.
	 */
	public Object invokeInstanceMethod(Object obj, String methodName, Object[] oArray) {
		Object theObject = null;
		String errorText = null;
		try {
			// A null oArray selects a method with no parameters.
			Class[] classArray = null;
			if (oArray != null) {
				classArray = new Class[oArray.length];
				for (int i = 0; i < oArray.length; i++) {
					// Parameter types come from the runtime classes of the arguments, so the
					// target method's declared types must match exactly. A primitive parameter
					// will not match a boxed argument, and oArray must not contain null.
					classArray[i] = oArray[i].getClass();
				}
			}
			theObject = obj.getClass().getMethod(methodName, classArray).invoke(obj, oArray);
			return theObject;

		} catch (NoSuchMethodException nsme) {
			errorText = nsme.getClass().getName() + ": " + nsme.getMessage();

		} catch (InvocationTargetException ite) {
			errorText = ite.getClass().getName() + ": " + ite.getMessage();

		} catch (IllegalAccessException iae) {
			errorText = iae.getClass().getName() + ": " + iae.getMessage();
		}

		if (errorText != null) {
			String objectName = obj.getClass().getName();
			Logger.log(Level.SEVERE, "While calling instance method: " + objectName + "." + methodName + ", caught exception: " + errorText);
		}

		// null is returned both on failure and when the invoked method itself returns null or is
		// void.
		return null;
	}

	/**
	 * Accesses a public static method for the specified class.
	 */
	public Object invokeStaticMethod(String className, String methodName, Object[] oArray) {
		Object theObject = null;
		String errorText = null;
		try {
			// Relies on classLoader having been set by the constructor.
			Class theClass = this.classLoader.loadClass(className);

			Class[] classArray = null;
			if (oArray != null) {
				classArray = new Class[oArray.length];
				for (int i = 0; i < oArray.length; i++) {
					// As with instance methods, argument runtime classes must match the declared
					// parameter types exactly.
					classArray[i] = oArray[i].getClass();
				}
			}
			theObject = theClass.getMethod(methodName, classArray).invoke(null, oArray);
			return theObject;

		} catch (ClassNotFoundException cnfe) {
			errorText = cnfe.getClass().getName() + ": " + cnfe.getMessage();

		} catch (NoSuchMethodException nsme) {
			errorText = nsme.getClass().getName() + ": " + nsme.getMessage();

		} catch (InvocationTargetException ite) {
			errorText = ite.getClass().getName() + ": " + ite.getMessage();

		} catch (IllegalAccessException iae) {
			errorText = iae.getClass().getName() + ": " + iae.getMessage();
		}

		if (errorText != null) {
			Logger.log(Level.SEVERE, "While calling static method: " + className + "." + methodName + ", caught exception: " + errorText);
		}

		return null;
	}

	/**
	 * Accesses a public static field for the specified class.
	 */
	public Object getStaticField(String className, String fieldName) {
		Object theObject = null;
		String errorText = null;
		try {
			Class theClass = this.classLoader.loadClass(className);
			// get(null) reads the field as static.
			theObject = theClass.getField(fieldName).get(null);
			return theObject;

		} catch (ClassNotFoundException cnfe) {
			errorText = cnfe.getClass().getName() + ": " + cnfe.getMessage();

		} catch (IllegalAccessException iae) {
			errorText = iae.getClass().getName() + ": " + iae.getMessage();

		} catch (NoSuchFieldException nsfe) {
			errorText = nsfe.getClass().getName() + ": " + nsfe.getMessage();
		}

		if (errorText != null) {
			Logger.log(Level.SEVERE, "While getting static field: " + className + "." + fieldName + ", caught exception: " + errorText);
		}

		return null;
	}

}
