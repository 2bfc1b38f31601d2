package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * Singleton that sends every job to one shared DocumentQueue2, whatever its destination.
 */
public class DocumentDispatcher3 {

	/**
	 * Unique instance of this class.
	 */
	protected static DocumentDispatcher3 uniqueInstance;
	
	private final DocumentQueue2 documentQueue;
	private long internalID = 0;
	
	/**
	 * Ensures single instantiation of this class.
	 * 
	 * @return The instance of the DocumentDispatcher3.
	 */
	synchronized public static DocumentDispatcher3 getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DocumentDispatcher3();			
		}

		return uniqueInstance;
	}
	
	private String getName() {
		return "DocumentDispatcher3( " + this.internalID + " )";
	}

	/**
	 * Checks whether an instance of this class exists.
	 * 
	 * @return True if an instance exists, false otherwise.
	 */
	synchronized public static boolean exists() {
		boolean exists = false;
		if (uniqueInstance != null) {
			exists = true;
		}

		return exists;
	}
	
	/**
	 * Don't allow instantiation from outside the class.
	 */
	protected DocumentDispatcher3() {
		documentQueue = new DocumentQueue2();
		
		// Construction time in milliseconds, used only to tell instances apart in log output.
		internalID = System.currentTimeMillis();
		Logger.log( Level.FINER, "DocumentDispatcher3 created with internalID: " + internalID + " in vm.name: " + AppContext.getVmName() ); 
	}
	
	/**
	 * Has no effect for this dispatcher.
	 */
	public synchronized void refresh() {
	}
	
	/**
	 * Returns the processing slots available for the destination.
	 */
	public int getProcessingSlotsForDestination( Destination destination ) {
		return documentQueue.getProcessingSlots( destination );
	}
	
	public synchronized boolean jobExists(int jobID) {
		Logger.log( Level.FINER, getName() + ".jobExists( " + jobID	+ " ) called."  );
		return documentQueue.contains(jobID);
	}
	
	public void dump( Level level ) {
		if( documentQueue == null ) {
			Logger.log( Level.FINE, getName() + ".dump() called but the documentQueue member is null?!"  );
		} else {
			documentQueue.dump( level );
		}
	}
	
	public synchronized void submit( int jobID ) {
		// Job ID 0 is treated as a test print and is never queued.
		if( jobID == 0 ) {
			Logger.log( Level.FINER, getName() + " encountered print request for 'test print job'; skipping."  );
			return;
		}
		//retrieve the job being submitted
		DocumentInfo documentInfo = PJAFileWriterLocator.getInstance().getJob( new JobIdFilter( jobID ) );
		if( documentInfo == null ) {
			Logger.log( Level.CONFIG, "Unable to process job with ID: " + jobID + "; job not found." );
			return;
		}
			
		documentInfo.refreshDataFileInfo();
		if( documentInfo.status == DocumentInfo.STATUS_NOT_READY ) {
			//a job at this status starts over with no copies completed
			documentInfo.copiesCompleted = 0;
		}

		Logger.log( Level.FINER, "Found a queue for job with ID: " + jobID );
		dispatchJob( jobID );
	}
	
	private void dispatchJob( int jobID ) {
		// A job already in the queue is skipped and keeps its status. Otherwise it is marked
		// QUEUED before submission.
		if ( documentQueue.contains(jobID) ) {
			Logger.log( Level.FINER, "Job already in queue for printing; skipping." );
		} else {
			PJAFileWriterLocator.getInstance().changeStatus( jobID, DocumentInfo.STATUS_QUEUED );

			documentQueue.submit(jobID);
		}
	}
}
