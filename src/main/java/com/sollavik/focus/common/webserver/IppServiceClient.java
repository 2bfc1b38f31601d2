package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.LocalListener;
import com.sollavik.focus.common.rmi.IppService;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Serves as a RMI client that interacts with the local FocusIppService RMI server.  The IppService
 * interface is referenced from this class and made available to other classes.
 */
public class IppServiceClient extends LocalListener {
	
	private static IppServiceClient instance = null;
	
	private IppService ippService;
	
	/**
	 * Basic constructor to initialize the RMI client interface.
	 */
	protected IppServiceClient() throws IOException, NotBoundException {
	}
	
	/**
	 * Initializes the RMI client object used to interact with the local RMI server.
	 */
	@Override
	protected boolean initRemoteObject() throws IOException, NotBoundException {
		try
		{
			// The lookup is made only on the loopback address, at the port given by getPort().
			ippService = (IppService) Naming.lookup("rmi://127.0.0.1:" + getPort() + "/FocusIppService");
			return true;
		}
		catch (Throwable t)
		{
			throw t;
		}
	}
	
	/**
	 * Ensures that a connection to the RMI server is alive.  The connection is re-established
	 * if the connection is not alive.
	 * @throws IOException
	 * @throws NotBoundException
	 */
	protected void ensureConnected() throws IOException, NotBoundException {
		// Any exception from the probe triggers a new lookup. If that lookup fails, the exception
		// reaches the caller.
		try {
			// Use a simple call to check if we're connected.
			ippService.isInterfaceUp();
		}
		catch (Exception e) {
			// Re-initialize the connection if not connected.
			initRemoteObject();
		}
	}
	
	/**
	 * Gets an instance of this class.  If an instance does not exist, one is
	 * created and returned.
	 * 
	 * @return - an instance of this class.
	 * @throws IOException
	 * @throws NotBoundException 
	 */
	public static synchronized IppServiceClient getInstance() throws IOException, NotBoundException {
		// Every call probes the server, so each call costs one remote round trip.
		if (instance == null)
			instance = new IppServiceClient();
		instance.ensureConnected();
		return instance;
	}
	
	/**
	 * Tells the remote service to stop all its interfaces.
	 */
	public void shutdown() {
		// A RemoteException is passed to handleRemoteException. Anything else is ignored so
		// shutdown can always proceed.
		try {
			ippService.stopAll();
		}
		catch (RemoteException e) {
			handleRemoteException(e);
		}
		catch (Throwable t) {
			// Catch everything here, to support shutdown when something has already gone wrong.
		}
	}
}
