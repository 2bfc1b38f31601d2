/*
 * Sends one copy of a print job to an LPR device whose host, port and queue are all parsed from
 * the destination's device string. writeJobData configures an LprClient and submits the job data
 * file, which starts a separate send thread. It then blocks in waitForJob until that job id leaves
 * the client's pending list. The send thread calls setSuccess on this object before removing the
 * id, so the success flag has its final value when the wait returns.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.TaskListener;

/**
 * LPR print job
 */
public class LprJob extends PrintDocument {
	private boolean success = false;

	public LprJob ( int maxRetries, Destination destination, TaskListener listener ) {
		// call the super to init common vbls.
		super( maxRetries, destination, listener );
		
		// fetch the data file of the job held by the super class
		try {
			// If this throws an Exception, dataFile is left as it was and the failure is only
			// logged; any other Throwable shuts the application down instead.
			dataFile = job.getDataFile();
		} catch ( Exception e ) {
			Logger.log ( Level.FINER, e.getMessage(), e );
		} catch ( Throwable t ) {
			AppContext.shutdown ( false );
		}
	}

	@Override
	protected void writeJobData ( ) throws Exception {
		Logger.log ( Level.FINE, "Transmitting LPR print job: " + job.jobId );
		String host;
		int    port;
	    String queue;
	    
	    host = getAddress ( );
	    port = getPort ( );
	    queue = getQueue ( );
 

		// The client trims the user and document names and strips their control characters. With
		// formatted and postscript both false, the control file uses the literal print mode.
		LprClient lpr = new LprClient ( this, host, port, job.userEmail );
		lpr.setDocumentName ( job.documentName );
		lpr.setFormatted ( false );
		lpr.setBanner ( false );
		lpr.setPostscript ( false );
		lpr.setPages ( Integer.toString ( job.pages ));
		lpr.setListener ( this );

		// submitFile returns null if the data file is missing or cannot be read. waitForJob(null)
		// then returns at once because null is never pending, success stays false, and the
		// exception below is thrown.
		String lprJobId = lpr.submitFile ( queue, job.documentName );
		Logger.log ( Level.FINER, "... created LPR job with ID: " + lprJobId );
		lpr.waitForJob ( lprJobId );

		if ( !success ) {
			Logger.log ( Level.FINE, "... LPR print job FAILED!" );
			throw new Exception ( "LPR print job failed!" );
		} 
			
		job.copiesCompleted++;
		Logger.log ( Level.FINE, "... print job transmission complete." );
	}
	
	private int getPort ( ) {
	    String    printerURI = "";

	    Logger.log ( Level.FINEST, "This is getDevicePort()..." );
	        
	    printerURI = destination.device;
	    
	    // default LPR port
	    int tmpPort = 515;
	    
	    Logger.log ( Level.FINEST, "... printerURI is: " + printerURI );

	    if ( printerURI.toLowerCase().startsWith ( "lpr://" ) ) {
	        printerURI = printerURI.substring ( 6 );
	    }
	    
	    if ( printerURI.lastIndexOf ( ":" ) != -1 ) {
	    	printerURI = printerURI.substring ( printerURI.lastIndexOf ( ":") + 1 );
	    }
	    
	    if ( printerURI.indexOf ( "/" ) != -1 ) {
	    	printerURI = printerURI.substring ( 0, printerURI.indexOf ( "/" ) );
	    }
	    
	    Logger.log ( Level.FINEST, "... port string is: " + printerURI );
	        
	    try {
	        tmpPort = Integer.parseInt ( printerURI );
	    } catch ( Exception e ) {
	        Logger.log ( Level.FINEST, "... reporting 515 due to parsing error." );
	        return 515;
	    }
	        
	    Logger.log ( Level.FINEST, "... reporting: " + tmpPort );
	    return tmpPort;
	}

	// This routine returns the host address of the target device
	private String getAddress ( ) {
	    String   address = "";
	    String   printerURI = "";

	    Logger.log ( Level.FINEST, "This is getDeviceAddress()..." );
	        
	    printerURI = destination.device;
	    
	    Logger.log ( Level.FINEST, "... printerURI is: " + printerURI );

	    if ( printerURI.toLowerCase().startsWith ( "lpr://" )) {
	        printerURI = printerURI.substring ( 6 );
	    }
	    
	    // Example: "printer:9100/q1" is cut before the last colon, giving "printer"; "printer/q1"
	    // has no colon and is cut at the slash instead.
	    if ( printerURI.lastIndexOf ( ":" ) != -1 ) {
	        printerURI = printerURI.substring ( 0, printerURI.lastIndexOf ( ":" ));
	    }
	    
	    if ( printerURI.indexOf ( "/") != -1 ) {
	        address = printerURI.substring ( 0, printerURI.indexOf ( "/" ) );
	    } else {
	        address = printerURI;
	    }

	    Logger.log ( Level.FINEST, "... address string is: " + address );

	    return address;
	}

	// This routine returns the print queue name on the target device
	private String getQueue ( ) {
	    String   queue = "";
	    String   printerURI = "";

	    Logger.log ( Level.FINEST,"This is getDeviceQueue()..." );
	        
	    printerURI = destination.device;
	    Logger.log ( Level.FINEST, "... printerURI is: " + printerURI );

	    if ( printerURI.toLowerCase().startsWith ( "lpr://" ) ) {
	        printerURI = printerURI.substring ( 6 );
	    }
	    
	    // Example: "printer:9100/q1" gives "q1"; with no slash the queue stays empty.
	    if ( printerURI.lastIndexOf ( "/" ) != -1 ) {
	        queue = printerURI.substring ( printerURI.lastIndexOf ( "/" ) + 1 );
	    }

	    Logger.log ( Level.FINEST, "... reporting: " + queue );
	    return queue;
	}

	/**
	 * Called by the send thread when the job has ended; writeJobData reads it only after
	 * waitForJob returns.
	 */
	public void setSuccess ( boolean success ) {
		this.success = success;
	}
}
