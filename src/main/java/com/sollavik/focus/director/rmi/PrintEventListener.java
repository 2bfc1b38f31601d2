package com.sollavik.focus.director.rmi;

import com.sollavik.focus.director.event.PrintEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extends Remote so a client's listener can be handed to the director and called back over RMI.
 */
public interface PrintEventListener extends Remote {
	/**
	 * Called anytime an event needs to be fired to a listener.
	 * 
	 * @param printEvent The event to report on this firing
	 */
	public void eventFired(PrintEvent printEvent) throws RemoteException;
}
