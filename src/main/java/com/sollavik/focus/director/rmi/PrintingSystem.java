package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.rmi.FocusRMIInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Service interface that a client can use to interact with this service.
 */
public interface PrintingSystem extends FocusRMIInterface {

	/**
	 * Submit the print job to the Document Dispatcher to dispatch to the destination printer
	 * 
	 * @param jobId The ID of the job to be print
	 */
	public void submitPrintJob(int jobId) throws RemoteException;
	
	/**
	 * Delete the job, or mark it for deletion
	 * 
	 * @param id The id of the job to be removed
	 * @return Whether or not the job was deleted successfully
	 */
	public boolean deleteJob(int id) throws RemoteException;
	
	/**
	 * Destroy the job file and its data.
	 * 
	 * @param id The id of the job to be removed
	 * @return Whether or not the job was deleted successfully
	 */
	public boolean removePrintJob(int id) throws RemoteException;

	/**
	 * Get the list of job descriptors from the job writer source
	 * 
	 * @return the list of document information descriptors 
	 */
	public List<DocumentInfo> getJobList() throws RemoteException;

	/**
	 * Get the map of currently cached jobs in memory by id
	 * 
	 * @return the job map
	 */
	public Map<Integer, DocumentInfo> getJobData() throws RemoteException;

	/**
	 * Set the status of the job descriptor 
	 * 
	 * @param jobId The id of the job to set
	 * @param status The job status
	 * @return is the job status update successful
	 */
	public boolean setJobStatus(int jobId, Short status) throws RemoteException;
	
	/**
	 * Trigger a rescan for new jobs
	 */
	public void checkForNewJobs() throws RemoteException;

	/**
	 * Is the auto-printing thread running
	 * 
	 * @return is the auto-printing thread running
	 */
	public boolean isAutoPrintingRunning() throws RemoteException;

	/**
	 * Start the auto-printing thread managing auto-printing jobs
	 */
	public void startAutoPrinting() throws RemoteException;

	/**
	 * Stop the auto-printing thread managing auto-printing jobs
	 */
	public void stopAutoPrinting() throws RemoteException;
	
	/**
	 * Refresh the in memory content with in/out items with the current state in its source
	 */
	public void refreshSettings() throws RemoteException;

	/**
	 * Update the backing data source containing this specific printer
	 * 
	 *  @param dest Items to be replaced
	 */
	public void updateDestination(Destination dest) throws RemoteException;
	
	/**
	 * Replace the destination with the passed in name with the passed in item
	 * 
	 * @param targetPrinter The name of the printer
	 * @param dest Items to be replaced
	 */
	public void updateDestination(String targetPrinter, Destination dest) throws RemoteException;
	
	/**
	 * Get the Destination List
	 * 
	 * @return The Destination List
	 */
	public List<Destination> getDestinationList() throws RemoteException;

	/**
	 * Get the Destination
	 * 
	 * @param printerName Printer name of the destination
	 * @return Destination - The destination
	 */
	public Destination getDestination(String printerName) throws RemoteException;
	
	/**
	 * Update the job data with the passed in document info
	 * 
	 * @param doc The document information to be updated into the cache
	 * @return was the job data updated successfully 
	 */
	public boolean updateDocumentInfo(DocumentInfo doc) throws RemoteException;

	/**
	 * Retrieve the document information of the job for the given ID
	 * 
	 * @param jobId The id of the target document information descriptor
	 * @return the document information for id
	 */
	public DocumentInfo getJob(int jobId) throws RemoteException;

	/**
	 * Insert a print job into the job writer source
	 * 
	 * @param doc the document information for id
	 * @return is the write operation successful
	 */
	public boolean insertPrintJob(DocumentInfo doc) throws RemoteException;
	
	/**
	 * Register a remote listener to get fired off events from the director
	 * 
	 * @param printEventListener The listener to get fired off events regarding printing activity
	 */
	public boolean registerPrintEventListener(PrintEventListener printEventListener) throws RemoteException;
	
	/**
	 * Unregister a remote listener to get fired off events from the director
	 * 
	 * @param printEventListener The listener to get fired off events regarding printing activity
	 */
	public void unregisterPrintEventListener(PrintEventListener printEventListener) throws RemoteException;
}
