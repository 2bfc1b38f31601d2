package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.PrintJobManager;
import com.sollavik.focus.common.RequestIdComparator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.director.document.DocumentDispatcher3;
import com.sollavik.focus.director.event.AppendEvent;
import com.sollavik.focus.director.event.ChangeStatusEvent;
import com.sollavik.focus.director.event.DeleteEvent;
import com.sollavik.focus.director.event.PrintEvent;
import com.sollavik.focus.director.event.UpdateEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * The <code>DirectorPJAFileWriter</code> keeps an event-driven
 * in-memory image of the print job directory.
 */
public final class DirectorPJAFileWriter extends PrintJobManager {
	
    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static DirectorPJAFileWriter uniqueInstance;

    //Internal structures
    private Map<Integer, DocumentInfo> docInfoMap = null;
    private DirectorEventPump eventPump = null;

    private final static PjaFileFilter pjaFilter = new PjaFileFilter();

    /**
     * Creation time in milliseconds, used only to tell instances apart in log output.
     */
    private final long internalID;

    /** 
     * This is the <code>DirectorPJAFileWriter</code> constructor.
     */
    protected DirectorPJAFileWriter() {
 
    	// The order matters here. readConfig sets printJobDir, and the map must exist before
    	// loadFile fills it. The event pump starts only after the disk image is loaded.
    	Logger.log(Level.FINEST, "This is DirectorJPAFileWriter constructor.");

    	internalID = System.currentTimeMillis();

        readConfig();
        // addJob, updateJob, removeJob and changeStatus touch the map without the instance lock,
        // so it has to allow concurrent access. It also rejects null keys and values.
        docInfoMap = new ConcurrentHashMap<Integer, DocumentInfo>();
        
        // Load the file list from disk upon boot
        loadFile(true);

        Logger.log(Level.FINEST, "Initializing DirectorPJAFileWriter event pump...");
        
        // Create the event pump & start it.
        eventPump = DirectorEventPump.getInstance();
        // MAX_PRIORITY - 4 is 10 - 4 = 6, one above NORM_PRIORITY (5).
        eventPump.setPriority(Thread.MAX_PRIORITY - 4);
        eventPump.start();

        Logger.log(Level.FINEST, "... DirectorPJAFileWriter event pump has been initialized.");
        Logger.log(Level.FINEST, "... DirectorJPAFileWriter constructor is completed.");

        Logger.log(Level.FINER, "DirectorPJAFileWriter created with internalID: " + internalID + " in vm.name: " + 
        		AppContext.getVmName());
    }

 
    /** 
     * Return the single instance of this writer.
     */  
    public static synchronized DirectorPJAFileWriter getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DirectorPJAFileWriter();
        }
        return uniqueInstance;
    }


	private String getName() {
		return "DirectorPJAFileWriter( " + internalID + " )";
	}

	/**
	 * A null job returns false. A DELETED job returns true but is neither stored nor written.
	 * Otherwise timeProcessed is set in epoch seconds, the PJA file is written, and the job is
	 * mapped before the AppendEvent and auto-printing. postEvent is ignored, so the event is
	 * always posted.
	 */
	@Override
	public boolean addJob(DocumentInfo dInfo, 
	        @SuppressWarnings("unused") boolean postEvent,
	        @SuppressWarnings("unused") boolean updateXmpp) {

	    boolean status = false;
	    if (dInfo == null) {
	        return status;
	    }

	    // A DELETED job is not added.
		if (dInfo.status == DocumentInfo.DELETED) {
		    status = true;
		    return status;
		}

	    // Update the output destination.
	    dInfo.updateDestination();

	    // Update timestamp.
		dInfo.timeProcessed = System.currentTimeMillis() / 1000;
		
		// Write new entry to disk
		writePJAFile(dInfo);

		// Add entry to collection and fire PrintEvent.
		docInfoMap.put(dInfo.jobId, dInfo);
		// By this point the PJA file has been written and the map updated, before listeners are
		// told.
		triggerEvent(new AppendEvent(dInfo));
		
		// Handle auto printing related activities.
		autoPrintJob(dInfo);
		status = true;

	    return status;
	}


	/**
	 * Reload the list of jobs from disk.
	 */
	@Override
	public void resynchJobList() {
		Logger.log(Level.FINER, getName() + ".resynchJobList() called in vm.name: " + AppContext.getVmName());
		loadFile(false);
	}
	
	/**
	 * Return long representing time of last job list resynch. This writer always returns 0.
	 */
	@Override
	public long getResynchTimestamp() {
		return 0;
	}

	
	/** 
     * Read the configuration settings.
     */  
    private void readConfig() {
        
        try {
		    // There is no fallback directory; failing to get it shuts the application down.
		    printJobDir = ServerSettings.getPrintJobDirectory();
		} catch (Throwable mt) {
			AppContext.shutdown(false);
		}
    }

    /** 
     * Process a change in configuration parameters.
     */
    @Override
    public synchronized void processConfigChange() {
    	Logger.log(Level.FINER, getName() + ".processConfigChange() called in vm.name: " + AppContext.getVmName());

    	// The priority is raised for the whole reload and then set to NORM_PRIORITY, not back to
    	// its earlier value. An exception partway through leaves it raised.
    	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    	
        // Reread the configuration settings.
    	Logger.log(Level.FINER, "Calling readConfig()...");
        readConfig();
        Logger.log(Level.FINER, "... " + getName() + ".readConfig() is completed.");
        
        // Reload our directory.
        resynchJobList();
        
        // Update the destination of each job currently in memory to reflect the changed configuration.
        Logger.log(Level.FINER, "About to update destination info for jobs in memory...");
        synchronized (docInfoMap) {
        	// This iterator never throws ConcurrentModificationException. Jobs added by other
        	// threads during the loop may or may not be visited.
        	Iterator<DocumentInfo> it = docInfoMap.values().iterator();
        	while (it.hasNext()) {
        		DocumentInfo dInfo = (it.next());
        		dInfo.updateDestination();
        	}
        }
        Logger.log(Level.FINER, "... update destination info is completed.");
        
        // Alert the collector to the config change.
        Logger.log(Level.FINER, "About to alert CollectorThread to the config change...");
        // The collector is told only after every in-memory job has its new destination.
        StartDirector.getInstance().getCollectorThread().processConfigChange();
        Logger.log(Level.FINER, "... CollectorThread has been alerted to the config change.");

		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

		Logger.log(Level.FINER, "... DirectorPJAFileWriter.processConfigChange() is completed.");
    }

    /** 
     * Return the number of jobs in the collection.
     */  
    @Override
    public int getJobCount() {
        return docInfoMap.size();
    }
    
    
    /** 
     * Change the status of a job in the collection.
     * 
     * @param jobId                    The jobid of the job.
     * @param status                   The new status for the job.
     * @return True if the change was successful.  False otherwise.
     */  
    @Override
    public boolean changeStatus(int jobId, Short status) {
		try {
			// An unknown job gives false. An unchanged status gives true with no update and no
			// event. A null status throws inside the try, so it also gives false.
			DocumentInfo dInfo = docInfoMap.get(jobId);
			if (dInfo == null) {
				return false;
			}
        	if (dInfo.status == status.shortValue()) {
        		return true;
        	}
            dInfo.status = status.shortValue();
			dInfo.timeProcessed = System.currentTimeMillis() / 1000;
			// updateJob posts an UpdateEvent, so a status change produces an UpdateEvent followed
			// by a ChangeStatusEvent.
			updateJob(dInfo, true, true, false);
		} catch (Exception e) {
			Logger.log(Level.FINER, "Unable to change job status for job with ID: " + 
					jobId + ": " + e.getMessage(), e);
			return false;
		}
		triggerEvent(new ChangeStatusEvent(jobId, status));
        return true;
    }
    
    
    /** 
     * Return a List of DocumentInfo objects (one for each job) in the collection.
     * 
     * @return List                    The List of DocumentInfo objects.
     */  
    @Override
    public List<DocumentInfo> getJobs(boolean sort) {
        // Returns a snapshot list, so changes made to it do not reach the map.
        ArrayList<DocumentInfo> resList = new ArrayList<DocumentInfo>(docInfoMap.values());
    	if (sort) {	
            Collections.sort(resList, new RequestIdComparator("requestid"));
    	}
        return resList;
    }
    
	/**
	 * Return the data structure containing the job information.
	 */
	@Override
	public Map<Integer, DocumentInfo> getData() {
		// Only the map is copied; the DocumentInfo objects are shared with the live image.
		return new HashMap<Integer, DocumentInfo>(docInfoMap);
	}
	
   @Override
	public void resynchCluster(boolean isJobShutdown, boolean updateXmpp) {
		// No action taken.
	}
	
    /**
     * Replace the DocumentInfo entry for the job with the provided
     * jobID with the one provided.
     * 
     * @param dInfo the DocumentInfo object to replace the existing record with.
     * @return always true.
     */
    @Override
    public boolean updateJob(DocumentInfo dInfo, 
            @SuppressWarnings("unused") boolean postEvent,
            @SuppressWarnings("unused") boolean writeToDisk,
            @SuppressWarnings("unused") boolean updateXmpp) 
    {
        boolean status = false;

        // An unknown job goes through addJob, which ignores writeToDisk and always writes the PJA
        // file.
        DocumentInfo existingEntry = docInfoMap.get(dInfo.jobId);
        if (existingEntry == null)
        	return addJob(dInfo, postEvent, updateXmpp);

        // A DELETED status leaves the stored entry and the disk untouched, but an UpdateEvent is
        // still posted.
        if (dInfo.status != DocumentInfo.DELETED) {
        	dInfo.timeProcessed = System.currentTimeMillis() / 1000;
        	// The passed object replaces the stored one rather than being merged into it.
        	docInfoMap.put(dInfo.jobId, dInfo);
        	if (writeToDisk) {
        		writePJAFile(dInfo);
        	}
			autoPrintJob(dInfo);
		}
		status = true;
		triggerEvent(new UpdateEvent(dInfo));
        return status;
    }

	/*
	 * Handle auto printing related activities.
	 */
	private void autoPrintJob(DocumentInfo dInfo) {
		// Nothing is submitted unless the AutoPrintingThread is alive and the job is marked
		// auto-print. NEW jobs are always submitted then.
		if (AutoPrintingThread.getInstance().isAlive() && dInfo.isAutoPrint()) {
			if (dInfo.status == DocumentInfo.NEW) {
				DocumentDispatcher3.getInstance().submit(dInfo.jobId);
			} else if (!AppContext.getInstance().isConfigFlagSet() && 
					dInfo.status == DocumentInfo.QUEUED) {
				// A QUEUED job is auto printed only when the config flag is not set.
				DocumentDispatcher3.getInstance().submit(dInfo.jobId);
			}
		}
	}

    /** 
     * Remove an entry from our collection.
     * 
     * @param jobID				the jobID of the job to remove from the collection
     * @return true if the removal was successful, or false if it failed.
     */  
    @Override
    public boolean removeJob(int jobID, boolean postEvent,
    		@SuppressWarnings("unused") boolean updateXmpp) {
    	// For a job not in memory, the PJ file is tried only after the PJA delete succeeds. Either
    	// failure returns false without a DeleteEvent.
    	DocumentInfo docInfo = docInfoMap.get(jobID);
    	if (docInfo == null) {
    		Logger.log(Level.FINER, "Received a request to remove job with ID: " + 
    				jobID + " but the job wasn't found in memory.");
    		// we can still attempt to remove files on disk:
    		String basefileName = DocumentInfo.buildBaseName(null, jobID);
    		if (!FileUtil.deleteFileAt(basefileName + ".PJA")) {
    			Logger.log(Level.FINER, "Attempt to remove PJA file for ID: " + jobID + " - FAILED");
    			return false;
    		}
			Logger.log(Level.FINER, "Removed PJA file for ID: " + jobID + " - OK");
    		if (!FileUtil.deleteFileAt(basefileName + ".PJ")) {
    			Logger.log(Level.FINER, "Attempt to remove PJ file for ID: " + jobID + " - FAILED");
    			return false;
    		}
			Logger.log(Level.FINER, "Removed PJ file for ID: " + jobID + " - OK");
    	} else {
    		// The entry is removed before the delete and put back if the PJA delete fails. The
    		// data file's delete result is ignored.
    		docInfoMap.remove(docInfo.jobId);
    		if (!docInfo.deletePjaFile()) {
    			Logger.log(Level.FINE, "Attempt to remove PJA file for ID: " + jobID + " - FAILED");
    			docInfoMap.put(docInfo.jobId, docInfo);
    			return false;
    		}
    		docInfo.deleteDataFile();
    	}
    	if (postEvent) {
    		triggerEvent(new DeleteEvent(jobID));
    	}
    	
    	return true;
    }
    
    /** 
     * Submit job to the DocumentDispatcher for releasing.
     */  
	@Override
	public void releaseJob(int jobId) {
		DocumentDispatcher3.getInstance().submit(jobId);
	}
        
    
    /** 
     * (Re)Reads the 'printjob' directory, adding jobs not yet in memory
     * and restoring the status of each job found.
     * Called at startup (boot is true) and on a resynch.
     */  
    private synchronized void loadFile(boolean boot) {
    	
    	// The rules below only change the in-memory status; nothing here writes the PJA file back.
    	final Level level = Level.FINER;

    	Logger.log(level, "This is " + getName() + ".loadFile( " + 
    			(boot ? "true" : "false") + " ), (vm.name: " + AppContext.getVmName() + ")...");

    	int count = 0;
        File [] pjaFilesFound = null;
       	File thisPJAFile;
		DocumentInfo dInfo;
        
        try {
            if (printJobDir == null) {
            	printJobDir = ServerSettings.getPrintJobDirectory();
            }
            File dir = new File(printJobDir);
            if (dir.isDirectory()) {
                pjaFilesFound = dir.listFiles(pjaFilter);
            }

            dir = null;
            
            count = (pjaFilesFound == null) ? 0 : pjaFilesFound.length;
            
            Logger.log(level, "number of pjaFilesFound: " + count);
            
            for(int i=0; i < count; i++) {

            	Logger.log(level, "Reading in job with index number: " + i);
            	
            	// Determine ID of this file and whether it is
				// in our list already.
                thisPJAFile = pjaFilesFound[i];
                String filename = thisPJAFile.getName();
                
                int idInt = 0;
                // The ID is the text before ".PJA", so "123.PJA" gives 123. A non-numeric name
                // leaves idInt at 0.
                String idStr = filename.substring(0, filename.indexOf(".PJA"));
	            try {
					idInt = Integer.parseInt(idStr);
				} catch (NumberFormatException ignore) {}

                // Jobs already in memory are not reread from disk. Their in-memory state is what
                // gets restored.
                dInfo = docInfoMap.get(idInt);
                
                // If the docInfo object wasn't found in our hash,
                // create a new one and read it in from disk.
                if (dInfo == null) {
	                dInfo = new DocumentInfo();
	                dInfo.jobId = idInt;
	                readPJAFile(dInfo);
                }
                
            	Logger.log(level, "... read the job; jobID is: " + dInfo.jobId);
                
                // Entries whose jobId is not positive are never put in the map.
                if (dInfo.jobId > 0) {
                	Logger.log(level, "About to update destination...");
                	dInfo.updateDestination();
                	Logger.log(level, "... update destination completed.");

                	// Transient states are mapped to their settled forms. READY becomes NEW, HELD
                	// becomes RESUMED, RELEASING becomes RELEASED, ABORTING becomes ABORTED,
                	// COMPLETING becomes COMPLETED, and RESTARTING becomes RESTARTED.
                	if (dInfo.status == DocumentInfo.READY) {
                		Logger.log(level, "Restoring a print job that was READY, jobID: " + dInfo.jobId + 
                				"; this job will be reset to NEW.");
                		dInfo.status = DocumentInfo.NEW;
                	} else if (dInfo.status == DocumentInfo.HELD) {
                		dInfo.status = DocumentInfo.RESUMED;
                	} else if (dInfo.status == DocumentInfo.CANCELLED || 
                			dInfo.status == DocumentInfo.QUEUED) {
                		// remove the job at start up OR during a resynch
                		PJAFileWriterLocator.getInstance().removeJob(dInfo.jobId, true, false);
                		// The removeJob result is ignored, and the files are deleted through dInfo
                		// regardless. The job is not put back in the map.
                		dInfo.deleteDataFile();
                		dInfo.deletePjaFile();
                		continue;
                	} else if (dInfo.status == DocumentInfo.PRINTING) {
                		Logger.log(level, "Restoring a print job that appears to be actively PRINTING, jobID " + dInfo.jobId);
                		if (dInfo.dataFileExists()) {
                			// A job the dispatcher still knows stays PRINTING. Otherwise it goes
                			// back to NEW, and the dispatcher state is dumped to the log. A
                			// missing print file gives DATA_MISSING instead.
                			if (DocumentDispatcher3.getInstance().jobExists(dInfo.jobId)) {
                				// Keep the job in printing state - it's still being worked on.
                				Logger.log(level, "Job with ID: " + dInfo.jobId + " is known to the printing subsystem - OK.");
                			} else {
                				Logger.log(level, "Job with ID: " + dInfo.jobId + " is not known to the " +
                						"printing subsystem; resetting status to NEW.");
                				dInfo.status = DocumentInfo.NEW;
                				DocumentDispatcher3.getInstance().dump(Level.FINER);
                			}
                		} else {
                			Logger.log(level, "The print job data file for the job with ID: " + dInfo.jobId + " appears to be MISSING.");
                			dInfo.status = DocumentInfo.DATA_MISSING;
                		}
                	} else if (dInfo.status == DocumentInfo.PRINT_PENDING) {
                		// At boot the job goes back to NEW. On a resynch it keeps its status and
                		// is resubmitted.
                		if (boot) {
                			// During startup, reset any print pending jobs to NEW.
                    		Logger.log(level, "Restoring a print job that was PRINT_PENDING, jobID: " + dInfo.jobId + 
                    				"; this job will be reset to NEW.");
                    		dInfo.status = DocumentInfo.NEW;                			
                		} else {
                    		Logger.log(level, "Restoring a print job that appears to be PRINT_PENDING, jobID " + dInfo.jobId + 
                    				" - this job will be resubmitted to the printing subsystem for release.");
                			DocumentDispatcher3.getInstance().submit(dInfo.jobId);
                		}
                	} else if (dInfo.status == DocumentInfo.SPOOLED) {
                		// Outside boot, a SPOOLED job keeps its status.
                		if (boot) {
                			// At startup, a spooled job that has been printed is set to
                			// PRINTED or PARTIALLY_PRINTED; otherwise it is reset to NEW.
                			if (dInfo.printCount > 0) {
                				dInfo.status = (dInfo.isFullyPrinted()) ? 
                                         DocumentInfo.PRINTED : DocumentInfo.PARTIALLY_PRINTED;
                			} else {
                				dInfo.status = DocumentInfo.NEW;
                			}
                		}
                	} else if (dInfo.status == DocumentInfo.PARTIALLY_PRINTED) {
						if (dInfo.isFullyPrinted()) {
							dInfo.status = DocumentInfo.PRINTED;
						}
                	} else if (dInfo.status == DocumentInfo.RELEASING) {
                	    dInfo.status = DocumentInfo.RELEASED;
                	} else if (dInfo.status == DocumentInfo.ABORTING) {
                	    dInfo.status = DocumentInfo.ABORTED;
                	} else if (dInfo.status == DocumentInfo.COMPLETING) {
                	    dInfo.status = DocumentInfo.COMPLETED;
                	} else if (dInfo.status == DocumentInfo.RESTARTING) {
                	    dInfo.status = DocumentInfo.RESTARTED;
                	}
                	
					// If the job's data type is not PJA and a .BAK file exists in the
					// print job directory, replace the PJA file with the .BAK file.
					if (dInfo.dataType != DocumentInfo.DATA_TYPE_PJA) {
						// This applies only to non-PJA data types. The existing PJA file is
						// deleted first, then the .BAK is renamed onto its path.
						File bakFile = new File(printJobDir, dInfo.getBaseFileName() + ".BAK");
						if (bakFile.exists()) {
							dInfo.getPjaFile().delete();
							bakFile.renameTo(dInfo.getPjaFile());
							bakFile = null;
						}
						bakFile = null;
					}

                	// The job is stored after its status has been restored, so the map holds the
                	// restored status.
                	docInfoMap.put(dInfo.jobId, dInfo);
                }
                pjaFilesFound[i] = null;
            }
           
        } catch (Exception e) {
        	// Any exception ends the scan. Jobs handled before it stay in the map.
        	Logger.log(Level.FINE, "During DirectorPJAFileWriter.loadFile(), " +
        			"caught Exception: " + e.getClass().getName() + 
        			" - " + e.getMessage());
        } finally {
		    if (pjaFilesFound != null) {
				for (int q = 0; q < pjaFilesFound.length; q++) {
					pjaFilesFound[q] = null;
				}
			}
    		pjaFilesFound = null;
			System.gc();
        }
        Logger.log(level, "... DirectorPJAFileWriter.loadFile() is completed.");
    }

	private void triggerEvent(PrintEvent pe) {
		// Events are posted to the shared DirectorEventPump started in the constructor.
		DirectorEventPump.getInstance().post(pe);
	}
	
	@Override
	public void alertXMPPClients() {
		// No action taken.
	}
}
