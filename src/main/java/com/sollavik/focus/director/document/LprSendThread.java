package com.sollavik.focus.director.document;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * Sends one job on its own thread and reports the result to the listener.
 */
class LprSendThread extends Thread {
    // jobs send queue name
    String queue;
	// the name of this document (does not include the User)
    String documentName;
    // formatted id for this job.  ( ### )
    String jobId;

    // data to send ( for 'binary' data )
    private byte   [] data = null;
    // data to send ( for 'text'data )
    private char   [] text = null;
    // indicates whether <code>data</code> or <code>text</code>
    // has the data.
    int dataMode;
    // reference to the LprJob that sent this message.
    // this is use to return status 
    LprJob listener = null;
    final LprClient client;


    
   /**
    * Creates an instance of LprSendThread for binary data.
    */
    public LprSendThread ( LprClient lpr0, String queue, byte [] data, String docName, LprJob listener ) {
    	super();
    	this.client = lpr0;
        this.queue = queue;
        this.data = data;
        // Names of 100 characters or more are cut to 98. A null name leaves documentName null, so
        // no N line is written.
        if ( docName != null ) {
            if ( docName.length ( ) < 100 ) {
                this.documentName = docName;
            } else {
                this.documentName = docName.substring ( 0, 98 );
            }
        }
        // This constructor sets only byte data; text stays null.
        dataMode = 1;
        
        this.listener = listener;
        
        // The id is added before start, so a waiter sees the job as pending from the moment
        // submitFile returns.
        jobId = lpr0.nextJobId();
        // add this job id to the client.pendingJobs list
        // this is so that the wait mechanism can block on a job id.
        lpr0.pendingJobs.add( jobId );
    }

    public void run() {
        boolean success;

        success = false;
        
        try {
            success = client.sendJob(queue, documentName, data, text, dataMode, jobId );
        } catch ( Exception e ) {
            Logger.log ( Level.FINE, "While sending LPR job, caught exception: " +
                    e.getClass ( ).getName ( ) + ": " + e.getMessage ( ) );
        }
        
        // return the status to the listener
        if ( this.listener != null ) {
        	// Success is reported before the id leaves pendingJobs, because waitForJob returns as
        	// soon as the id is gone and the caller reads success next.
        	listener.setSuccess(  success );
        }
        
        // remove this job from the clients running list
        client.pendingJobs.remove ( jobId );

        // tell the calling thread that we're done.
        synchronized ( client.lock ) {
        	// Wakes waitForJob right away instead of after its 50 ms timed wait.
        	client.lock.notifyAll ( );
        }
        
        if (success) {
        	Logger.log ( Level.FINER, "Job " + jobId + " - success; removed from internal queue." );
        } else {
        	Logger.log ( Level.FINE, "Job " + jobId + " - failed; removed from internal queue." );
        }
    }
    
    public String getJobId ( ){
    	return jobId;
    }
}
