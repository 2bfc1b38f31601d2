package com.sollavik.focus.common;

/**
 * This class handles the invocation/stopping of Windows NT
 * services for Focus' Listener and Director.
 */
public class JNIWindowsNT {
	
	// service status constants
	public static final int SERVICE_RUNNING = 1;
	/**
	 * Follows the getServiceStatus contract: negative values are errors, zero is stopped, and any
	 * other value counts as running.
	 */
	public static final int SERVICE_STOPPED = 0;
	public static final int JVM_ERR 		= -1;
	public static final int SCM_ERR 		= -2;
	public static final int SERVICE_ERR 	= -3;
	public static final int QUERY_ERR		= -4;
	
	/**
	 * These copy compile-time constants from JNIWindows, so changing a value there requires
	 * recompiling this class as well.
	 */
	public static final String LISTENERSERVICE = JNIWindows.LISTENERSERVICE;
	public static final String DIRECTORSERVICE = JNIWindows.DIRECTORSERVICE;
	
	public static final int INFORMATION = JNIWindows.INFORMATION;
	public static final int WARNING = JNIWindows.WARNING;
	public static final int ERROR = JNIWindows.ERROR;

	/**
	 * A snapshot of JNIWindows.libraryOK taken when this class initializes. Reading it forces
	 * JNIWindows to try loading the library first. A later reloadLibrary call does not update this
	 * copy.
	 */
	public static boolean libraryOK = JNIWindows.libraryOK;

	
	
	/**
	 * Attempt to start a Windows NT service with the specified name.  
	 * 
	 * @param serviceName the name of the service that we want to start
	 * @return the result reported by the native call; true if the library is unavailable
	 */
	public static boolean startService(String serviceName) {
		// Without the library this reports success (true). By contrast, isUserAnAdmin reports
		// false and getServiceStatus reports stopped.
		return (libraryOK ? StartService(serviceName) : true);
	}
	
    /** <b>(Native Method)</b> 
    */
	private static native boolean StartService(String serviceName);
	

	
	/**
	 * Attempt to stop a Windows NT service with the specified name.  
	 * 
	 * @param serviceName the name of the service that we want to stop
	 * @return the result reported by the native call; true if the library is unavailable
	 */
	public static boolean stopService(String serviceName) {
		return (libraryOK ? StopService(serviceName) : true);
	}
	
    /** <b>(Native Method)</b> 
    */
	private static native boolean StopService(String serviceName);
	

	
	/**
	 * Ascertain the status of a Windows NT service with the specified name.  
	 * 
	 * @param serviceName the name of the service
	 * @return int: negative values indicate an error occurred, zero indicates the service is
	 * 		stopped, and any other non-zero value indicates the service is up
	 */
	public static int getServiceStatus(String serviceName) {
	    return (libraryOK ? IsServiceRunning(serviceName) : 0);
	}
	
    /** <b>(Native Method)</b> 
    */
	private static native int IsServiceRunning(String serviceName);

	
	/**
	 * Determines whether the current user is an administrator.
	 * 
	 * @return true if user is an administrator; false if not
	 */
	public static boolean isUserAnAdmin() {
		return (libraryOK ? IsUserAnAdmin() : false);
	}
	
    /** <b>(Native Method)</b> 
    */
	private static native boolean IsUserAnAdmin();
	
	
	
} // class JNIWindowsNT
