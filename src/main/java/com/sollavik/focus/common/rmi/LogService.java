/*
 * Remote contract through which a GUI VM sends log messages, with or without a Throwable, to the
 * core.
 */
package com.sollavik.focus.common.rmi;

import com.sollavik.focus.common.log.Level;

import java.rmi.RemoteException;

/**
 * The core's log, served to the GUI VMs (client side: log.RemoteLogDelegate).
 */
public interface LogService extends FocusRMIInterface {

	public void log(Level level, String msg) throws RemoteException;

	public void log(Level level, String msg, Throwable t) throws RemoteException;
}
