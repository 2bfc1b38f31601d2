/*
 * Forwards each remote log call to the static Logger at the caller's level; RMI delivers the
 * Throwable as a serialized copy, not the sender's object.
 */
package com.sollavik.focus.common.rmi;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.rmi.RemoteException;

/**
 * Writes the messages of the GUI VMs into the core's log.
 */
public class LogServiceImpl extends FocusRMIService implements LogService {

	private static final long serialVersionUID = 1L;

	public LogServiceImpl() throws RemoteException {
		super();
	}

	public void log(Level level, String msg) {
		Logger.log(level, msg);
	}

	public void log(Level level, String msg, Throwable t) {
		Logger.log(level, msg, t);
	}
}
