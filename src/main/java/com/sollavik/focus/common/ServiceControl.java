package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.config.ConfigServiceLocator;
import com.sollavik.focus.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class built as a simple executable jar which is used to
 * shutdown the Director core service process, apply any required upgrade
 * and finally start a new core service process.  This avoids doing these 
 * things from the core process itself.
 */

public class ServiceControl {

	/**
	 * Flag indicating that the process should shutdown before launching a new
	 * core; this is specified via the "shutdownFirst" command-line argument.
	 * If this flag is not specified on the command line, then it defaults to
	 * false.
	 */
	private static boolean shutdownFirst = false;
	
	/**
	 * Time (in milliseconds) that we should wait before taking any action; this 
	 * is specified via the "delay" command-line argument.  If no such argument
	 * is provided, the value will default to zero.
	 */
	private static long delay = 0;
	
	/**
	 * Full path (if provided) from which the upgrade file was acquired; this file
	 * will be installed over any already-present director.jar or listener.jar files.. 
	 */
	private static String upgradeFile = null;
	
	
	
	/**
	 * No public constructor, utility class only.
	 */
	protected ServiceControl() { }

	
	/**
	 * Method to start the director core.
	 *
	 */
	public static void startCore() {
			
		try {
			// for win32, we check if we're running as Windows NT
			if (AppContext.isWindowsHost()) {
				// isWindowsHost is tested before isWindows, so when both hold, the service route
				// is taken and no process is launched.
				String appName = "";
				
				if (AppContext.isListenerCore() || AppContext.isListenerGui()) {
					appName = JNIWindowsNT.LISTENERSERVICE;
				}
				else {
					appName = JNIWindowsNT.DIRECTORSERVICE;
				}
				
				// Parameter types are matched from the arguments' runtime classes, so passing a
				// String array finds startService(String).
				callStaticMethod("com.sollavik.focus.common.JNIWindowsNT", "startService", new String[] { appName } );
			}
			else if (AppContext.isWindows()) {
				// create a Process object to launch the command string
				StringBuilder launch = new StringBuilder(512); // load up a buffer for the command string
				
				launch.append("cmd /c javaw");		// invoke a Java process
								
				launch.append(" -Xverify:none"); // standard VM switches
				launch.append(" -Dsun.net.inetaddr.ttl=15"); // standard VM switches

				String q = (AppContext.isWindows() ? "\"" : "");
				launch.append(" -Djava.class.path=" + q + AppContext.getWorkingDirectory() + File.separator + "director.jar;" + AppContext.getWorkingDirectory() + File.separator + "KeyToolsPro_jce1-2-1_signed.jar" + q);
				launch.append(" -Dworking.directory.path=" + q + AppContext.getWorkingDirectory() + q);
				
								
				if (AppContext.isListenerCore() || AppContext.isListenerGui()) {
					launch.append(" com.sollavik.focus.listener.StartListener");
				}
				else {
					launch.append(" com.sollavik.focus.director.StartDirector"); // invoke the director program
				}
				// The config ID comes from the HOSTNAME environment variable; if that is unset,
				// the argument reads configID=null.
				launch.append(" embedded=true configID=" + System.getenv("HOSTNAME")); 
				launch.append(" > PDS.log 2> NUL");
				
				
				// obtain the exec string
				String callString = launch.toString();
				Logger.log(Level.INFO, "About to issue launch command string: " + callString);										
				Runtime.getRuntime().exec(callString, null);
				
			} // if windows
			else {
				Logger.log(Level.INFO, "About to issue launch command...");
				// On other platforms the core is started by StartDirector.sh in the working
				// directory, with this process's environment (null envp).
				Runtime.getRuntime().exec(AppContext.getWorkingDirectory() + File.separator + "StartDirector.sh", null);
			}
			
			
		}
		catch (Throwable tx) {
			System.out.println("Unable to launch core process; caught throwable: " + tx.getMessage());
		}

	} // startCore

	
	
	/**
	 * Method to shutdown the core by invoking its shutdown() method on the core's
	 * control class.
	 */
	public static void stopCore() {
		
		try { 
			Object[] obj = null;
			Class coreClass = null;
			
			// The class picked here uses the same Listener test as startCore, so it stops the same
			// kind of core that startCore launches.
			if (AppContext.isListenerCore() || AppContext.isListenerGui()) {
				coreClass = Class.forName("com.sollavik.focus.listener.ComStatusDelegate");
			}
			else {
				coreClass = Class.forName("com.sollavik.focus.director.rmi.CoreShutdownClient");				
			}
						
			// Null parameter types select the no-argument getInstance and shutdown. The null
			// argument array passes no arguments, and the receiver given to the static getInstance
			// is ignored.
			Method getInst = coreClass.getMethod("getInstance", (Class[]) null);
			Object control = getInst.invoke(coreClass, obj);
			Method shutdown = coreClass.getMethod("shutdown", (Class[]) null);
			shutdown.invoke(control, obj);
		}
		catch (ClassNotFoundException cnfe) {
			System.out.println("Unable to locate core service class: " + cnfe.getMessage());
		}
		catch (NoSuchMethodException nsme) {
			System.out.println("Unable to locate core service method: " + nsme.getMessage());
		}
		catch (InvocationTargetException ite) {
			System.out.println("Invocation target exception: " + ite.getMessage());
		}
		catch (IllegalAccessException iae) {
			System.out.println("Illegal access exception: " + iae.getMessage());
		}
		catch (Throwable tx) {
			System.out.println("Unable to stop core process; caught throwable: " + tx.getMessage());
		}
		
	} // stopCore
	
	
	/**
	 * Restarts the core: stops it, waits for it to go down, starts it again and
	 * waits for it to come back up.  Outside a Director or Listener GUI the
	 * process simply exits.
	 */
	public static void restartCore() {
		
		// Outside the two GUIs the process exits with status -1 and nothing is restarted.
		if (!AppContext.isDirectorGui() && !AppContext.isListenerGui()) {
			System.exit(-1);
		}
		else {
			// first, shutdown the core
			stopCore();
			try { Thread.sleep(250); } catch (InterruptedException igg) { }
			
			// wait up to 120 intervals for the core to stop
			int tries = 0;
			// tries++ < 120 allows at most 120 sleeps of 250 ms, so each wait is capped at about
			// 30 seconds (30.25 s counting the first pause). The loop ends early once the state
			// changes.
			while (isCoreRunning() && tries++ < 120) {
				try { Thread.sleep(250); } catch (InterruptedException igg) { }
			}
			
			// then start it again
			startCore();
			try { Thread.sleep(250); } catch (InterruptedException igg) { }
			
			// wait up to 120 intervals for the core to come up
			int startTries = 0;
			// Same 30-second cap. If the core is still not up, the method returns anyway and
			// reports nothing.
			while (!isCoreRunning() && startTries++ < 120) {
				try { Thread.sleep(250); } catch (InterruptedException igg) { }
			}
		}
		
	} // restartCore
	
	
	/**
	 * Method to check if the core is running.
	 * 
	 * @return true if the core's configuration service can be obtained; false otherwise
	 */
	public static boolean isCoreRunning() {
		try {
			// The core counts as running when its configuration service can be located. Any
			// Throwable from the lookup counts as not running.
			if (ConfigServiceLocator.getService() == null) {
				return false;
			}
			return true;
		}
		catch (Throwable tx) {
			return false;
		}
	} // isCoreRunning
	
	
	
	/**
	 * Method to return a platform-specific local launch command to restart the service.
	 * 
	 * @return default launch command string, or null if one cannot be built
	 */
	public static String buildDefaultLaunchCommand() {
		// Passing null means no upgradeFile argument is added.
		return buildLaunchCommand(null);
	}
	
	
	/**
	 * Method to return a launch command that will run the ServiceControl class with
	 * a delay, a prior shutdown and, optionally, an upgrade file to be applied.
	 * 
	 * @param upgradeFilePath if non-null, then the specified file should be applied upon
	 * startup of the ServiceControl jar; if null, then no such upgrade is provided
	 * @return a fully-constructed launch command, or null if this cannot be constructed
	 */
	public static String buildLaunchCommand (String upgradeFilePath) {

		try {
			StringBuilder launch = new StringBuilder(512);
			
			if (AppContext.isWindows()) {
				launch.append("javaw");		// invoke a Java process
			}
			else {
				// Off Windows, nohup and setsid detach the child from this process's session so it
				// can outlive this JVM.
				launch.append("nohup setsid java");
			}
			
			
			launch.append(" -Xverify:none"); // standard VM switches
			launch.append(" -Dsun.net.inetaddr.ttl=15"); // standard VM switches
	
			String vmName = System.getProperty("vm.name");
			String q = (AppContext.isWindows() ? "\"" : ""); // UNIX uses no quotes, Win uses quotes
			String psep = (AppContext.isWindows() ? ";" : ":"); // UNIX uses colon, Win uses semicolon
			
			if (vmName != null) {
				launch.append(" -Dvm.name=" + q + vmName + q);
			}
			
			// Example with working directory D: on Windows the value is
			// "D\director.jar;D\KeyToolsPro_jce1-2-1_signed.jar" in quotes; elsewhere it is
			// D/director.jar:D/KeyToolsPro_jce1-2-1_signed.jar with no quotes.
			launch.append(" -Djava.class.path=" + q + AppContext.getWorkingDirectory() 
												+ File.separator + "director.jar" 
												+ psep 
												+ AppContext.getWorkingDirectory()
												+ File.separator + "KeyToolsPro_jce1-2-1_signed.jar" + q);

			launch.append(" -Dworking.directory.path=" +q + AppContext.getWorkingDirectory() + q);
			// The child gets this JVM's native library path, so it looks for ServiceDLL in the
			// same places.
			launch.append(" -Djava.library.path=" + q + System.getProperty("java.library.path") + q);
			// These arguments are read by main: stop the core first, then wait 5000 ms before any
			// upgrade and restart.
			launch.append(" com.sollavik.focus.common.ServiceControl delay=5000 shutdownFirst=true"); // standard command-line arguments
			if (upgradeFilePath != null) {
				launch.append(" upgradeFile=" + q + upgradeFilePath + q);
			}
			
			
			return launch.toString();
		}
		catch (Throwable tx) {
			System.out.println("Unable to launch core process; caught throwable: " + tx.getMessage());
			return null;
		}
		
	} // buildLaunchCommand
	

	/**
	 * Launches a separate ServiceControl process using the default launch command,
	 * optionally exiting this JVM afterwards.
	 * 
	 * @param destroyGUI true if this process should exit once the launcher is started
	 */
	public static void launchProcess(boolean destroyGUI) {
		try {
			// If buildDefaultLaunchCommand returns null, exec throws NullPointerException, and
			// only IOException is caught here.
			Runtime.getRuntime().exec(buildDefaultLaunchCommand(), null);
			
			if (destroyGUI) {
				// The exit happens only after exec has returned, so the launcher process has
				// already been started.
				System.exit(0);
			}
		}
		catch (IOException ioe) {
			System.out.println("Unable to invoke process launcher; caught IOException: " + ioe.getMessage());
		}
	} // launchProcess
	
	
	/**
	 * This method is built into the executable jar file that will be used to shutdown
	 * the core service process, apply any upgrade file and finally start a new core 
	 * process. <p>
	 * 
	 * This method will read from the command line attributes named 
	 * <ul>
	 *   <li>"delay" <i>(NOT REQUIRED)</i></li>
	 *     <ul>
	 *     	<li>Indicates that the process should wait the specified number of milliseconds
	 *     	before doing anything.  If omitted, the process will not wait.</li>
	 *     </ul>
	 *   <li>"shutdownFirst" <i>(OPTIONAL)</i></li>
	 *     <ul>
	 *     	<li>If set to "true", then the core service process will be shutdown first.</li>
	 *     </ul>
	 *   <li>"upgradeFile" <i>(OPTIONAL)</i></li>
	 *     <ul>
	 *     	<li>Indicates that the specified upgrade file should be applied.  If this option
	 *     	is specified, then the Launcher will look for the specified path: if it exists,
	 *     	then the file is assumed to be a valid upgrade file.  The launcher will then
	 *     	move director.jar or listener.jar to director.old or listener.old, respectively,
	 *     	before attempting to apply the upgrade.</li>
	 *     </ul>
	 * </ul>
	 * <p>
	 * Arguments are specified as name=value pairs.
	 * 
	 * @param args the command-line arguments passed to the program
	 */
	public static void main(String[] args) {
		
		// process the command-line arguments
		for (int i = 0; i < args.length; i++) {
			// Every argument is checked against all three names, and a later match overrides an
			// earlier one.
			String val = getArgumentValue(args[i], "delay");
			if (val != null) {
				try {
					// A value that is not a number leaves delay unchanged, which is 0 by default.
					delay = Long.parseLong(val);
				}
				catch (NumberFormatException nfe) {
					// do nothing, just use the default
				}
			}
			
			val = getArgumentValue(args[i], "shutdownFirst");
			if (val != null) {
				// Any value other than "true" (case ignored) gives false.
				shutdownFirst = Boolean.valueOf(val).booleanValue();
			}
			
			val = getArgumentValue(args[i], "upgradeFile");
			if (val != null) {
				upgradeFile = val;
			}
		} // for
		
		// if we've been asked to shutdown the core process, do so first
		if (shutdownFirst) {
			// The core is stopped before the delay, so the delay gives it time to go down before
			// its jar is replaced.
			ServiceControl.stopCore();
		}
		
		// delay must not be negative; Thread.sleep throws IllegalArgumentException for negative
		// values, and nothing here catches it.
		try { Thread.sleep(delay); } catch (InterruptedException igg) { }
		
		 // if we've been given an upgrade file, apply it
		if (upgradeFile != null) {
			String base = "director.jar";
			if (AppContext.isListenerCore() || AppContext.isListenerGui()) {
				base = "listener.jar";
			}
			// Strips the four characters ".jar": "director.jar" gives "director.old" and
			// "listener.jar" gives "listener.old".
			String backup = base.substring(0, base.length() - 4) + ".old";
			InputStream library = null;
			OutputStream lib = null;
			
			try {
				// The upgrade file is opened before the jar is moved, so a missing upgrade file
				// fails here while the jar is still in place. If the move below fails, the upgrade
				// is not applied and main goes on to startCore, as after the other failures.
				library = new BufferedInputStream (new FileInputStream(new File(upgradeFile)));
				
				// rename director.jar to director.old
				if (!FileUtil.moveFile(new File(AppContext.getWorkingDirectory(), base),
								  new File(AppContext.getWorkingDirectory(), backup))) {
					// here, we couldn't move the file; abort the attempt to update
					throw new IOException("Unable to move " + base + " to " + backup);
				}
				
				// clean out any stale .new files
				new File(AppContext.getWorkingDirectory(), base + ".new").delete();
				
				// create the director.new file; we release handles to files before renaming
				// to avoid "..file is locked" exceptions
				lib = new BufferedOutputStream (new FileOutputStream (new File (AppContext.getWorkingDirectory(), base + ".new")));
				byte[] chunk = new byte[256];
				int read = -1;
				
				// copy the upgrade file into the .new file
				while (-1 != (read = library.read(chunk))) {
					lib.write(chunk, 0, read);
				}
				
				// cleanup
				lib.flush();
				lib.close();
				
				// move the *.new --> *.jar file
				new File (AppContext.getWorkingDirectory(), base + ".new").renameTo(new File (AppContext.getWorkingDirectory(), base));
				// The .new file was closed before the rename; the upgrade input is closed only
				// afterwards.
				library.close();
				
				// delete the upgrade file
				try {
					(new File(upgradeFile)).delete();
				}
				catch (Exception rx) {
					// not a critical failure
				}
				
				// Lastly, if we got a "newVersion" file, then it has an updated version #
				// of the SW
				File engineFile = new File(AppContext.getWorkingDirectory() + File.separator + "upgrade", "newVersion");
				if (engineFile.exists()) {
					String version = "";
					library = new FileInputStream(engineFile);
					byte[] chunk2 = new byte[256];
					int read2 = -1;
					
					// read
					while (-1 != (read2 = library.read(chunk2))) {
						// The whole file content becomes the version argument passed to
						// updatekey.jar.
						version += new String(chunk2, 0, read2);
					}
					library.close();
					
					// Starts updatekey.jar without waiting for it; newVersion is deleted right
					// after the launch.
					Runtime.getRuntime().exec("setsid java -jar " + AppContext.getWorkingDirectory() + File.separator + "updatekey.jar SoftwareVersion " + version);
					engineFile.delete();
				}
				
				// remove any possible upgrade/ directory
				try {
					(new File(AppContext.getDataDirectory() + File.separator + "upgrade")).delete();
				}
				catch (Exception rx) {
					// not a critical failure
				}
										
			}
			catch (FileNotFoundException fnfe) {
				// Opening the .new file can also throw FileNotFoundException after the jar has
				// been moved. Only in that case is the backup put back under the jar's name; a
				// missing upgrade file leaves the jar in place.
				if (!new File(AppContext.getWorkingDirectory(), base).exists())
					FileUtil.moveFile(new File(AppContext.getWorkingDirectory(), backup),
							  new File(AppContext.getWorkingDirectory(), base));
			}
			catch (IOException ioe) {
				// just jam out of here!
			}
			finally {
				// close the streams
				if (library != null) try { library.close(); } catch (Throwable tx) { }
				// Other IOExceptions leave the files as they are. In every case main continues on
				// to startCore.
				if (lib != null) try { lib.close(); } catch (Throwable tx) { }				
			}
			
		} // if (upgradeFile != null)
		
		// finally, start the director core
		ServiceControl.startCore();
		
		// use System.exit to terminate the program
		System.exit(0);
		
	} // main
	
	
	/**
     * Method to interpret the name/value pair provided on the command line.
     * 
     * @param command the command-line argument
     * @param arg the argument to look for
     * @return the value of the command-line argument; null if not present
     */
	private static String getArgumentValue(String command, String arg) {
		
		// Null inputs give null, the same result as an absent argument.
		if ((command == null) || (arg == null)) {
			return null;
		}
		
		// The search ignores case and matches anywhere in the argument. For example, "DELAY=250"
		// gives "250", and "xdelay=3" also matches "delay". The value is the rest of the argument,
		// trimmed.
		int i = command.toLowerCase().indexOf(arg.toLowerCase() + "=");
		if (i > -1) {
			return command.substring(i + (arg + "=").length()).trim();
		}
		
		return null;
		
	} // getArgumentValue
	
	
    /**
     * Method to make a Reflection call to a static method on an
     * arbitrary class, passing in the specified parameters.  This
     * method handles all the plumbing required for making a call
     * like this a one-liner.  Use of this method is equivalent to
     * a static method invocation in Java code.
     * <p>
     * Note that if this call fails for any reason - most likely a
     * ClassNotFoundException or NoSuchMethodException, a Logger
     * call will be made before the method returns null.
     * 
     * @param classname the fully-qualified classname
     * @param method the name of the method to invoke
     * @param args the parameters to the call
     * @return result of the method call; null if a problem occurred
     */
    private static Object callStaticMethod (String classname, String method, Object[] args) {
    	Object cls = null;
    	String result = null;
    	
    	try {  
    		cls = ClassLoader.getSystemClassLoader().loadClass(classname);
	
			Class[] r = null;
			if (args != null) {
				r = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					// getMethod needs exact types, so a String argument finds only a String
					// parameter. A null element throws NullPointerException, which the catches
					// below do not handle.
					r[i] = args[i].getClass();
				} 
			} 
			Method m = ((Class)cls).getMethod (method, r);
			// The caller gets null both from a void method and after a failure.
			return (m.invoke(null, args));
    	}
    	catch (ClassNotFoundException cnfe) {
    		result = cnfe.getClass().getName() + ": " + cnfe.getMessage();
    	}
    	catch (NoSuchMethodException nsme) {
    		result = nsme.getClass().getName() + ": " + nsme.getMessage();
    	}
    	catch (InvocationTargetException ite) {
    		result = ite.getClass().getName() + ": " + ite.getMessage();
    	}
    	catch (IllegalAccessException iae) {
    		result = iae.getClass().getName() + ": " + iae.getMessage();
    	}
    	
    	if (result != null) {
    		// Failures are logged at SEVERE and null is returned. Exceptions other than the four
    		// caught here propagate to the caller.
    		Logger.log(Level.SEVERE, "While calling static method: " + classname + "." + method + ", caught exception: " + result);
    	}
    	
    	return null;
    	
    } // callStaticMethod

	
} // class ServiceControl
