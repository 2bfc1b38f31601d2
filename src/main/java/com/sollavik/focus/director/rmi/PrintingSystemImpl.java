package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.rmi.FocusRMIService;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.common.webserver.webroot.HTMLDynamicGenerate;
import com.sollavik.focus.director.AutoPrintingThread;
import com.sollavik.focus.director.DocumentMaintenance;
import com.sollavik.focus.director.LocalListenerManager;
import com.sollavik.focus.director.StartDirector;
import com.sollavik.focus.director.document.DocumentDispatcher3;
import com.sollavik.focus.director.event.ConfigChangeEvent;
import com.sollavik.focus.director.event.PrintEventRegistry;
import com.sollavik.focus.director.remotequeuemonitor.XmlRemoteQueueMonitor;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the remote printing service
 */
public class PrintingSystemImpl extends FocusRMIService implements PrintingSystem {

	public static final long serialVersionUID = 1L;

	public PrintingSystemImpl() throws RemoteException {
		super();
	}

	/**
	 * Delete the job, or mark it for deletion
	 * 
	 * @param id The id of the job to be removed
	 * @return Whether or not the job was deleted successfully
	 */
	public boolean deleteJob(int id) {
		try {
			DocumentInfo docDesc = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(id));

			// A job that cannot be found counts as already deleted.
			if (docDesc == null)
				return true;

			// A job still downloading is not deleted. Its download is aborted and false is
			// returned, which leaves the deletion for a later call.
			if (docDesc.status == DocumentInfo.STATUS_DOWNLOADING) {
				StartDirector.getInstance().getCollectorThread().abortDownload();
				return false;
			}
			
			// Immediate deletion is tried first. Only when it fails is the job marked with
			// STATUS_DELETE.
			if (DocumentMaintenance.deleteJob(docDesc))
				return true;

			if (PJAFileWriterLocator.getInstance().changeStatus(id, DocumentInfo.STATUS_DELETE)) {
				Logger.log(Level.FINE, "Successfully marked job with ID: " + id + " for deletion.");
				return true;
			} else {
				Logger.log(Level.FINE, "Unable to mark job with ID: " + id + " for deletion.");
				return false;
			}
		} catch (Exception ex) {
			// Any failure is logged at FINER and reported as false.
			Logger.log(Level.FINER, ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Destroy the job file and its data.
	 * 
	 * @param id The id of the job to be removed
	 * @return Whether or not the job was deleted successfully
	 */
	public boolean removePrintJob(int id) {
		try {
			return PJAFileWriterLocator.getInstance().removeJob(id, true, true);
		} catch (Exception ex) {
			// Failures are logged at FINER and reported as false instead of thrown to the remote
			// caller.
			Logger.log(Level.FINER, ex.getMessage(), ex);
		}
		return false;
	}
	
	/**
	 * Get the list of job descriptors from the job writer source
	 * 
	 * @return the list of document information descriptors 
	 */
	public List<DocumentInfo> getJobList() {
		return PJAFileWriterLocator.getInstance().getJobs(true);
	}

	/**
	 * Get the map of currently cached jobs in memory by id
	 * 
	 * @return the job map
	 */
	public Map<Integer, DocumentInfo> getJobData() {
		return PJAFileWriterLocator.getInstance().getData();
	}

	/**
	 * Set the status of the job descriptor 
	 * 
	 * @param jobId The id of the job to set
	 * @param status The job status
	 * @return is the job status update successful
	 */
	public boolean setJobStatus(int jobId, Short status) {
		return PJAFileWriterLocator.getInstance().changeStatus(jobId, status);
	}

	/**
	 * Submit the print job to the Document Dispatcher to dispatch to the destination printer
	 * 
	 * @param jobId The ID of the job to be print
	 */
	public void submitPrintJob(int jobId) {
		DocumentDispatcher3.getInstance().submit(jobId);
	}

	/**
	 * Trigger a rescan for new jobs
	 */
	public void checkForNewJobs() {
		StartDirector.getInstance().getCollectorThread().triggerRescan(500, true);
	}

	/**
	 * Is the auto-printing thread running
	 * 
	 * @return is the auto-printing thread running
	 */
	public boolean isAutoPrintingRunning() {
		// Reports whether the thread is alive, not whether any job is being auto-printed.
		return AutoPrintingThread.getInstance().isAlive();
	}

	/**
	 * Start the auto-printing thread managing auto-printing jobs
	 */
	public void startAutoPrinting() {
		AutoPrintingThread.getInstance().startAutoPrinting();
	}

	/**
	 * Stop the auto-printing thread managing auto-printing jobs
	 */
	public void stopAutoPrinting() {
		AutoPrintingThread.getInstance().stopAutoPrinting();
	}

	/**
	 * Refresh the in memory content with in/out items with the current state in its source
	 */
	public void refreshSettings() {
		Logger.log(Level.FINER, "PrintingSystemImpl.refreshSettings() called in vm: " + System.getProperty("vm.name"));
		// Configuration is reloaded before the components below are refreshed.
		HttpRequest2.reload();
		ZeroConfManager.startListenerAsync();

		/* Update destination list and all instances of the destination object */
		if (DestinationList.isInitialized())
			DestinationList.getInstance().reinitialize();
		else
			DestinationList.getInstance();

		// Same rule as the destination list: an existing dispatcher is refreshed, otherwise
		// getInstance creates it.
		if (DocumentDispatcher3.exists())
			DocumentDispatcher3.getInstance().refresh();
		else
			DocumentDispatcher3.getInstance();

		/* Update instance of PJA File Writer */
		PJAFileWriterLocator.getInstance().processConfigChange();
		
		/* Update XML remote cache */
		XmlRemoteQueueMonitor.refreshCache();

		// The HTML generator is only reset if it already exists; this never creates one.
		if (HTMLDynamicGenerate.exists())
			HTMLDynamicGenerate.getInstance().reset();
		LocalListenerManager.getInstance().applyListenerConfig();
		
		// Running threads are prodded to pick up the new settings. The collector is told to rescan
		// and the auto-printing thread is interrupted. Neither thread is started here.
		if (StartDirector.getInstance().getCollectorThread().isAlive())
			StartDirector.getInstance().getCollectorThread().triggerRescan(0, false);
		if (AutoPrintingThread.getInstance().isAlive())
			AutoPrintingThread.getInstance().interrupt();

		// Advertising follows the setting on every refresh, so turning the feature off withdraws
		// all advertised services.
		if (ServerSettings.getEnableZeroConfAdvertizingFeature()) {
              ZeroConfManager.getInstance().advertiseService();
		} 
        else 
        {
              ZeroConfManager.getInstance().unadvertizeAllServices();
		}
		
		/* Notify registered listeners of the configuration change */
		PrintEventRegistry.getInstance().fire(new ConfigChangeEvent());
	}

	/**
	 * Replace the destination matching the same printer identifier with the passed in information.
	 * 
	 * @param dest new Items
	 */
	public void updateDestination(Destination dest) {
		// The entry to replace is found by the destination's own printer identifier, so a null
		// dest throws NullPointerException.
		DestinationList.getInstance().replaceDestination(dest.getPrinterIdentifier(), dest);
	}

	/**
	 * Replace the destination with the passed in name with the passed in item
	 * 
	 * @param name The name of the printer
	 * @param dest Items to be replaced
	 */
	public void updateDestination(String name, Destination dest) {
		DestinationList.getInstance().replaceDestination(name, dest);
	}

	/**
	 * Get the Destination List
	 * 
	 * @return The Destination List
	 */
	public List<Destination> getDestinationList() {
		return DestinationList.getInstance().getDestinations();
	}

	/**
	 * Get the Destination
	 * 
	 * @param printerName Printer name of the destination
	 * @return The destination
	 */
	public Destination getDestination(String printerName) {
		return DestinationList.getInstance().getDestination(printerName);
	}

	/**
	 * Update the job data with the passed in document info
	 * 
	 * @param doc The document information to be updated into the cache
	 * @return was the job data updated successfully 
	 */
	public boolean updateDocumentInfo(DocumentInfo doc) {
		return PJAFileWriterLocator.getInstance().updateJob(doc, true, true, true);
	}

	/**
	 * Insert a print job into the job writer source
	 * 
	 * @param doc the document information for id
	 * @return is the write operation successful
	 */
	public boolean insertPrintJob(DocumentInfo doc) {
		// Makes the same updateJob call as updateDocumentInfo, so an insert and an update are
		// stored the same way.
		return PJAFileWriterLocator.getInstance().updateJob(doc, true, true, true);
	}

	/**
	 * Retrieve the document information of the job for the given ID
	 * 
	 * @param jobId The id of the target document information descriptor
	 * @return the document information for id
	 */
	public DocumentInfo getJob(int jobId) {
		return PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobId));
	}
	
	/**
	 * Register a remote listener to get fired off events from the director
	 * 
	 * @param printEventListener The listener to get fired off events regarding printing activity
	 */
	public boolean registerPrintEventListener(PrintEventListener printEventListener) {
		// The registry's result is returned as is.
		return PrintEventRegistry.getInstance().register(printEventListener);
	}

	/**
	 * Unregister a remote listener to get fired off events from the director
	 * 
	 * @param printEventListener The listener to get fired off events regarding printing activity
	 */
	public void unregisterPrintEventListener(PrintEventListener printEventListener) {
		PrintEventRegistry.getInstance().unregister(printEventListener);
	}
}
