/*
 * Base for the remote services; isInterfaceUp lets a client check that the remote end answers.
 */
package com.sollavik.focus.common.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Base of every RMI service the cores export; clients call isInterfaceUp to probe a connection.
 */
public interface FocusRMIInterface extends Remote {

	public boolean isInterfaceUp() throws RemoteException;
}
