/*
 * Remote contract for starting and stopping the core's listeners, either per port or all at once,
 * and for querying their state per port or overall.
 */
package com.sollavik.focus.common.rmi;

import java.rmi.RemoteException;

/**
 * Control of the core's IPP/HTTP listeners (server side: IppServiceImpl).
 */
public interface IppService extends FocusRMIInterface {

	public void startRunning(int port, boolean useSSL) throws RemoteException;

	public void stopRunning(int port) throws RemoteException;

	public void stopAll() throws RemoteException;

	public boolean startAll() throws RemoteException;

	public boolean isRunning(int port) throws RemoteException;

	public boolean isRunning() throws RemoteException;
}
