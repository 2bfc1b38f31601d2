package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.LocalListener;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Client wrapper providing access to the remote printing system interface.
 */
public class PrintingSystemClient extends LocalListener {

	/**
	 * One client per JVM, created lazily in getInstance under the class lock.
	 */
	protected static PrintingSystemClient instance;
	/**
	 * Set by initRemoteObject on a successful lookup. A failed lookup leaves the previous value in
	 * place.
	 */
	protected PrintingSystem printingSystem;

	protected PrintingSystemClient() throws IOException, NotBoundException {
		super();
	}

	/**
	 * Attempt to connect to the local printing system manager registry. 
	 * @return true if the connection succeeded, false otherwise
	 */
	@Override
	protected boolean initRemoteObject() {
		// Always the loopback address, so the service is looked up only on this machine, at the
		// port from getPort, under the name FocusPrintingSystem.
		String lookupStr = "rmi://127.0.0.1:" + getPort() + "/FocusPrintingSystem";

		try {
			printingSystem = (PrintingSystem) Naming.lookup(lookupStr);
			return true;
		} catch (Exception ex) {
			Logger.log(Level.FINER, ex.getMessage(), ex);
		} catch (Throwable th) {
			// Throwables that are not Exceptions are printed and rethrown rather than turned into
			// false.
			th.printStackTrace();
			throw th;
		}
		return false;
	}

	protected void checkConnection() {
		try {
			// A cheap remote call used as a ping. Any failure, including a null stub, triggers a
			// new lookup, and that lookup's result is not checked.
			printingSystem.isInterfaceUp();
		} catch (Exception ex0) {
			initRemoteObject();
		}
	}

	/**
	 * Return the singleton instance of this class, creating it if necessary.
	 * Responsibility for handling the case where the local printing system manager registry isn't
	 * accessible is left up to the caller.
	 * 
	 * @return the singleton instance of this class
	 * @throws IOException if the RMI registry for the service couldn't be located
	 * @throws NotBoundException if service interface could not be bound to the service
	 */
	public synchronized static PrintingSystemClient getInstance() throws IOException, NotBoundException {
		// The connection is rechecked on every call, which costs one remote round trip each time.
		if (instance == null)
			instance = new PrintingSystemClient();

		instance.checkConnection();
		return instance;
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#setJobStatus(int, Short)
	 */
	public boolean setJobStatus(int jobId, Short status) {
		try {
			// Every wrapper below follows the same rule. RemoteException goes to
			// handleRemoteException, any other Throwable is swallowed, and the method returns
			// false, null or nothing.
			return printingSystem.setJobStatus(jobId, status);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return false;
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#updateDocumentInfo(DocumentInfo)
	 */
	public boolean updateDocumentInfo(DocumentInfo jobDesc) {
		try {
			return printingSystem.updateDocumentInfo(jobDesc);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return false;
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#getJob(int)
	 */
	public DocumentInfo getJob(int jobId) {
		try {
			return printingSystem.getJob(jobId);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return null;
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#getJobList()
	 */
	public List<DocumentInfo> getJobList() {
		try {
			return printingSystem.getJobList();
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		// A null return means the call failed, not that there are no jobs.
		return null;
	}

	/**
	 * Gather Job Data from director vm 
	 */
	public Map<Integer, DocumentInfo> getJobData() {
		try {
			return printingSystem.getJobData();
		} catch (RemoteException rmi) {
			handleRemoteException(rmi);
		} catch (NullPointerException npe) {
			// Only this wrapper logs the NullPointerException raised when no stub has been
			// obtained.
			Logger.log(Level.FINER, "Got null pointer exception.");
			if (printingSystem == null)
				Logger.log(Level.FINER, "printingSystem is null!");
		} catch (Throwable th) {
			
		}
		return null;
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#deleteJob(int)
	 */
	public boolean deleteJob(int id) {
		try {
			return printingSystem.deleteJob(id);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return false;
	}
	
	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#removePrintJob(int)
	 */
	public boolean removePrintJob(int id) {
		try {
			return printingSystem.removePrintJob(id);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return false;
	}
	
	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#submitPrintJob(int)
	 */
	public void submitPrintJob(int jobId) {
		try {
			printingSystem.submitPrintJob(jobId);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#checkForNewJobs()
	 */
	public void checkForNewJobs() {
		try {
			printingSystem.checkForNewJobs();
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#startAutoPrinting()
	 */
	public void startAutoPrinting() {
		try {
			printingSystem.startAutoPrinting();
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#stopAutoPrinting()
	 */
	public void stopAutoPrinting() {
		try {
			printingSystem.stopAutoPrinting();
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#refreshSettings()
	 */
	public void refreshSettings() {
		try {
			printingSystem.refreshSettings();
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#updateDestination(Destination)
	 */
	public void updateDestination(Destination dest) {
		try {
			printingSystem.updateDestination(dest);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#updateDestination(String, Destination)
	 */
	public void updateDestination(String name, Destination printerid) {
		try {
			printingSystem.updateDestination(name, printerid);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}

	/**
	 * Get the Destination List
	 * 
	 * @return The Destination List. null if on exception
	 */
	public List<Destination> getDestinationList() {
		try {
			return printingSystem.getDestinationList();
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		// A null return means the call failed, not that the list is empty.
		return null;
	}

	/**
	 * Get the Destination
	 * 
	 * @return Destination - The destination matching the identifer
	 */
	public Destination getDestination(String printerIdentifier) {
		try {
			return printingSystem.getDestination(printerIdentifier);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return null;
	}
	
	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#registerPrintEventListener(PrintEventListener)
	 */
	public boolean registerPrintEventListener(PrintEventListener listener) {
		try {
			return printingSystem.registerPrintEventListener(listener);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
		return false;
	}
	
	/**
	 * Calls the underlying remote interface with the specified parameters
	 * @see PrintingSystem#unregisterPrintEventListener(PrintEventListener)
	 */
	public void unregisterPrintEventListener(PrintEventListener listener) {
		try {
			printingSystem.unregisterPrintEventListener(listener);
		} catch (RemoteException ex) {
			handleRemoteException(ex);
		} catch (Throwable th) {
		}
	}
}
