package com.sollavik.focus.director.event;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.rmi.PrintEventListener;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to register <code>PrintEventListeners</code>
 * Once registered, <code>PrintEvents</code> can be fired using this class.
 */

public class PrintEventRegistry {

	//Singleton instance of this register
	private static PrintEventRegistry instance;
	
	/**
	 * The list is synchronized, and every method here also holds the registry lock. Register,
	 * unregister and fire therefore never overlap.
	 */
	private List<PrintEventListener> listeners=null;
	
	/**
	 * Override the default constructor to make it unavailable for external instaniation
	 */
	protected PrintEventRegistry() {		
		this.listeners=Collections.synchronizedList(new ArrayList<PrintEventListener>());
	}	
	
	/**
	 * Get an instance to this registry
	 * @return <code>PrintEventRegistry</code>
	 */
	public static synchronized PrintEventRegistry getInstance(){
		if (instance == null){
			instance = new PrintEventRegistry();
		}
		return instance;
	}
		
	/**
	 *Log a registration request with this register and 
	 *put the <code>PrintEventListener</code> in the subscriber list 
	 *on first entry in <code>listeners</code> with 
	 *@param printEvListener to be registered
	 *@return true if the subscription was a success, false if the 
	 *listener is a duplicate.
	 */
	public synchronized boolean register(PrintEventListener printEvListener) {
		Logger.log(Level.FINE,"Registering a PrintEventListener: "+printEvListener+" for event call-back" );
		// Duplicates are found with equals through contains. A repeat registration returns false
		// and leaves the list unchanged.
		if (listeners.contains(printEvListener)) {
			Logger.log(Level.FINE,"PrintEventListener: "+printEvListener+" is already registered");
			return false;
		}
		
		listeners.add(printEvListener);
		
		Logger.log(Level.FINE,"PrintEventListener: "+printEvListener+" added to the registration list");
		return true;
	}

	/**
	 * Log a request the register to deregister this <code>PrintEventListener</code> with the 
	 * assumption that it is on the <code>listeners</code> list. Otherwise the deregistration
	 * will print sufficient information to the logs and abort the task.
	 * @param printEvListener interested in receiving notifications from this regitry
	 */
	public synchronized void unregister(PrintEventListener printEvListener) {
		Logger.log(Level.FINE,"DE-Registering a printEventListener: "+printEvListener+" from event call-back");

		if (!listeners.contains(printEvListener)){
			Logger.log(Level.FINE,"DE-Registering printEventListener: "+printEvListener+" failed - it is not in the subscriber list");
			return;
		}
		
		listeners.remove(printEvListener);

		Logger.log(Level.FINE,"DE-Registering printEventListener: "+printEvListener+" was successfully removed from the subscriber list");
	}

	// Delivers the event to every listener, retrying up to five times each.
	public synchronized void fire(PrintEvent event) {
		// A null event is ignored and no listener is called.
		if (event==null) return;
		
		for (Iterator<PrintEventListener> iter = listeners.iterator(); iter.hasNext();) {
			PrintEventListener ev = iter.next();
			try {
				// Setting tries to 10001 ends the loop after a successful call. The first five
				// failures are logged. After the fifth failure the call is made once more outside
				// the inner catch, so each listener gets at most six calls.
				for (int tries=0; tries<5; tries++) {
					try {
						ev.eventFired(event);
						tries=10001;
					} catch (Exception ee) {
						Logger.log(Level.FINER, "PrintEventRegistry caught exception: " + ee.getMessage());
						if (tries==4) {
							ev.eventFired(event);
						}
					}
				}
			}
			catch (RemoteException e) {		
				Logger.log(Level.WARNING, e.getMessage(), e);
				//client died, remove from list.
				iter.remove();
			}
			catch (RuntimeException e) {
				Logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}
	
}
