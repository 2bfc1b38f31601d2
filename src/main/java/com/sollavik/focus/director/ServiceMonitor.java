/*
 * Decides whether the Director may keep running by asking the Windows service manager for the
 * status of its own service, and turns a stopped report into a stop service event on
 * StartDirector. One shared instance is created lazily; isOkToRun gives the verdict and handleOk
 * or handleNotOk acts on it.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * Watches the Windows service the Director runs as. Once the service manager reports the service
 * stopped, the Director handles that as a service stop event. Without the service library there
 * is no service manager to ask, and the Director keeps running.
 */
final class ServiceMonitor {

	private static ServiceMonitor instance;

	private ServiceMonitor() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	static synchronized ServiceMonitor getInstance() {
		if (instance == null) {
			instance = new ServiceMonitor();
		}
		return instance;
	}

	/**
	 * False only when the service manager reports the service stopped; an error status does not
	 * count.
	 */
	boolean isOkToRun() {
		if (!JNIWindowsNT.libraryOK) {
			return true;
		}
		return JNIWindowsNT.getServiceStatus(JNIWindowsNT.DIRECTORSERVICE) != JNIWindowsNT.SERVICE_STOPPED;
	}

	void handleOk() {
		Logger.log(Level.FINEST, "Service check: the Director service is running.");
	}

	void handleNotOk() {
		Logger.log(Level.FINE, "Service check: the Director service has been stopped.");
		StartDirector.getInstance().stopServiceEvent();
	}
}
