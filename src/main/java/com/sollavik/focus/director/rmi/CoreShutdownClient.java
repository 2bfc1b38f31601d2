/*
 * Stops the Director core from another process: on Windows through the service manager, returning
 * without waiting; elsewhere by terminating each matching process and waiting for it before moving
 * to the next.
 */
package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Asks the running Director core of this machine to shut down (ServiceControl.stopCore, before an
 * upgrade or a restart). On a Windows host the core is the Director service and the service
 * manager stops it. Elsewhere the core process, StartDirector started on the same working
 * directory (as StartDirector.sh starts it), is sent the termination signal, which its shutdown
 * hook handles as a stop service event; shutdown() returns once that process has ended, or after
 * 30 seconds.
 */
public class CoreShutdownClient {

	private static final String CORE_CLASS = "com.sollavik.focus.director.StartDirector";

	private static CoreShutdownClient instance;

	protected CoreShutdownClient() {
	}

	public static synchronized CoreShutdownClient getInstance() {
		if (instance == null)
			instance = new CoreShutdownClient();
		return instance;
	}

	public void shutdown() {
		if (AppContext.isWindowsHost()) {
			JNIWindowsNT.stopService(JNIWindowsNT.DIRECTORSERVICE);
			return;
		}
		ProcessHandle self = ProcessHandle.current();
		// The trailing space makes the directory match whole: for /opt/d it cannot match a core
		// started with /opt/d2, and the space appended to each command line lets the setting match
		// when it is the last argument.
		String workingDirectory = "working.directory.path=" + AppContext.getWorkingDirectory() + " ";
		// A process whose command line is not available yields an empty Optional and is skipped,
		// and the calling process itself is never signalled.
		ProcessHandle.allProcesses()
				.filter(p -> !p.equals(self) && p.info().commandLine()
						.map(c -> c.contains(CORE_CLASS) && (c + " ").contains(workingDirectory)).orElse(false))
				.forEach(p -> {
					Logger.log(Level.INFO, "Asking the Director core (process " + p.pid() + ") to shut down.");
					p.destroy();
					try {
						p.onExit().get(30, TimeUnit.SECONDS);
					} catch (Exception e) {
						Logger.log(Level.WARNING, "The Director core (process " + p.pid() + ") has not ended: " + e);
					}
				});
	}
}
