/*
 * Shared base whose no-argument UnicastRemoteObject constructor exports each service on an
 * anonymous port as it is built.
 */
package com.sollavik.focus.common.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the exported RMI service objects. Construction exports the object.
 */
public class FocusRMIService extends UnicastRemoteObject implements FocusRMIInterface {

	private static final long serialVersionUID = 1L;

	protected FocusRMIService() throws RemoteException {
		super();
	}

	/**
	 * Always true; when the remote end is down, the client gets a RemoteException instead of a
	 * result.
	 */
	public boolean isInterfaceUp() {
		return true;
	}
}
