package com.sollavik.focus.director.document;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton keeping one DocumentQueue per destination and routing submitted jobs to them by
 * destination identifier.
 */
public class DocumentDispatcher {

	/**
	 * Unique instance of this class.
	 */
	protected static DocumentDispatcher uniqueInstance;
	
	/**
	 * The document queues, keyed by destination identifier.
	 */
	private Map<String, DocumentQueue> queueList = null;
	
	/**
	 * Ensures single instantiation of this class.
	 * 
	 * @return The instance of the DocumentDispatcher.
	 */
	synchronized public static DocumentDispatcher getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DocumentDispatcher();
		}

		return uniqueInstance;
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
	protected DocumentDispatcher() {
		initialize();

	}
	
	/**
	 * Rebuilds the destination queues of the DocumentDispatcher.
	 */
	public synchronized void refresh() {
		initialize();
	}
	
	/**
	 * Initialize the DocumentDispatcher. 
	 */
	private void initialize() {
		// Every call builds a new map and new queues, so refresh() drops the previous queues.
		queueList = Collections.synchronizedMap(new HashMap<String, DocumentQueue>());
		List<Destination> destinations = DestinationList.getInstance().getDestinations();
		Logger.log( Level.FINER, "DocumentDispatcher.initialize() is handling a destination list of size: " + destinations.size() );
		
		for (Destination destination : destinations) {
			Logger.log( Level.FINER, "initialize() is handling a destination with ID: " + destination.getPrinterIdentifier() );			
			// With duplicate identifiers, the first destination keeps its queue.
			if ( queueList.containsKey(destination.getPrinterIdentifier()) == false ) {
				Logger.log( Level.FINER, "initialize() is constructing a DocumentQueue2 for destination: " + destination.getPrinterIdentifier() );
				queueList.put(destination.getPrinterIdentifier(), new DocumentQueue( destination ));
			}
		}
		
		Logger.log( Level.FINER, "DocumentDispatcher.initialize() has populated the queueList to size: " + queueList.size() );
	}

	/**
	 * Returns the maximum slots available for the destination.
	 * 
	 * @return the maximum slots or -1 if there is no queue for this destination 
	 */
	public int getProcessingSlotsForDestination( Destination destination ) {
		// Not synchronized on the dispatcher; only the map itself is synchronized.
		DocumentQueue queue = queueList.get( destination.getPrinterIdentifier() );
		if ( queue == null ) {
			return -1;
		} else {
			return queue.getMaxSlots();
		}		
	}
	
	public synchronized void submit(int jobID) {
		//retrieve the job being submitted and get the sollavikId from that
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

		Logger.log( Level.FINER, "Looking for DocumentQueue for destination: " + documentInfo.sollavikID );
		
		// The job's sollavikID is tried first as the map key.
		DocumentQueue queue = queueList.get(documentInfo.sollavikID);
		if ( queue == null ) {
			Logger.log( Level.FINER, "No queue for job with ID: " + documentInfo.jobId );
			Logger.log( Level.FINER, "documentInfo.sollavikID: " + documentInfo.sollavikID );
			List<Destination> destinations = DestinationList.getInstance().getDestinations();
			int destinationCount = destinations.size();
			// Fallback: the job may carry a destination's name or its number. Both resolve to the
			// queue keyed by sollavikNumber, and the first matching destination wins.
			for( int index = 0; index < destinationCount; ++index ) {
				Destination destination = destinations.get( index );
				Logger.log( Level.FINER, "Examining a destination with sollavikName: " + destination.sollavikName + " and sollavikNumber: " + destination.sollavikNumber );
				if ( destination.sollavikName.equals( documentInfo.sollavikID ) == true ) {
					queue = queueList.get(destination.sollavikNumber);
					break;
				} else if ( destination.sollavikNumber.equals( documentInfo.sollavikID ) == true ) {
					queue = queueList.get(destination.sollavikNumber);
					break;
				}
			}
			
			if( queue == null ) {
				Logger.log( Level.CONFIG, "Unable to find destination queue for job ID: " + documentInfo.jobId + "; job cannot be submitted for printing." );
				Logger.log( Level.CONFIG, "Has the destination been removed?!  Destination ID: " + documentInfo.sollavikID );
				Logger.log( Level.CONFIG, "Marking job as PRINTER_ERROR; job ID: " + documentInfo.jobId );
				// A job with no matching queue is not queued; its status becomes PRINTER_ERROR
				// instead.
				PJAFileWriterLocator.getInstance().changeStatus(jobID, DocumentInfo.STATUS_PRINTER_ERROR );
				return;
			} else {
				Logger.log( Level.FINER, "Found a queue for job with ID: " + jobID );
				dispatchJob( queue, jobID );
				return;
			}
		} else {
			Logger.log( Level.FINER, "Found a queue for job with ID: " + jobID );
			dispatchJob( queue, jobID );
			return;
		}			
	}
	
	private void dispatchJob( DocumentQueue queue, int jobID ) {
		// A job that is already queued keeps its status and is not added twice.
		if ( queue.isQueued(jobID) ) {
			Logger.log( Level.FINER, "Job already in queue for printing; skipping." );
		} else {
			// The status becomes QUEUED before the job enters the queue.
			PJAFileWriterLocator.getInstance().changeStatus( jobID, DocumentInfo.STATUS_QUEUED );

			queue.enqueue(jobID);
		}
	}
}
