package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.rmi.FocusRMIInterface;

import java.rmi.RemoteException;

/**
 * Service interface to control the collector
 */
public interface Collector extends FocusRMIInterface {

	/**
	 * Get the status of the collector's communication
	 * 
	 * @return is the collector's communication up
	 */
	public boolean isCommunicationUp() throws RemoteException;

	/**
	 * Determines whether or not the collector is currently running
	 * 
	 * @return is the collector running
	 */
	public boolean isRunning() throws RemoteException;

	/**
	 * Asks the director to ensure the collector runs; the boolean comes straight from that
	 * request.
	 */
	public boolean startRunning() throws RemoteException;

	/**
	 * Stops the collector; the call gives no result back.
	 */
	public void stopRunning() throws RemoteException;
}
