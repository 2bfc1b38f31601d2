/*
 * Retrieves the list of print jobs from a remote listener over HTTP. call() runs fetchJobs(),
 * which turns the private requestJobs() result into DONE or FAILED. requestJobs() builds a GetJobs
 * command string for the destination name list and sends it, making up to three attempts. It
 * strips header text ahead of the XML body and parses the reply into a PrintJobXmlHandler that is
 * given the jobs list. The outcome stays in state, status, parsedResponse and jobs, which callers
 * read through the getters after the call.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.GetJobsCommand;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.util.ArrayList;
import java.util.List;

public class GetJobsCallable extends DirectorTask {

    /**
     * The default of 10 goes into every command that buildRequestString creates, unless setTimeout
     * is called first.
     */
    private int timeout = 10;
    /**
     * Stays null until setReleaseCode is called, and is passed to the command unchanged either
     * way.
     */
    private String releaseCode = null;
    /**
     * Replaced on each attempt that gets as far as parsing, so after a run it reflects the last
     * attempt that reached that point.
     */
    private PrintJobXmlHandler parsedResponse = null;
    
    private String requestString = null;
    /**
     * Kept as a field so the failure logs can show it; it may still hold an earlier attempt's text
     * when a later attempt fails before reading a reply.
     */
    private String responseString = null;
    
    //The list of jobs, as contained in the response.
    private List<DocumentInfo> jobs = null;

    /**
     * Constructs this available task.
     */
    public GetJobsCallable() {
    }
    
    /**
     * Constructs this available task with the supplied listener's settings.
     * 
     * @param config - request configuration
     */
    public GetJobsCallable(RemoteListenerSettings config) {
    	// Stores the settings and resets state to PENDING and status to -1.
    	super(config);
    }
    
    /**
     * Sets the time-out for this command (not the request).
     */
    public void setTimeout(int newTimeout) {
        timeout = newTimeout;
    }

    /**
     * Sets the release code for this command.
     */
    public void setReleaseCode(String newReleaseCode) {
        releaseCode = newReleaseCode;
    }
    
    /**
     * @return the PrintJobXmlHandler which was holding the job list for the most recent retrieval
     */
    public PrintJobXmlHandler getParsedResponse() {
    	PrintJobXmlHandler returnHandler = parsedResponse;
    	return returnHandler;
    }

    /**
     * Returns the jobs from the previous command.
     */
    public List<DocumentInfo> getJobs() {
        // Null until the first run; after that the same list is kept and handed to each new
        // handler instead of being recreated.
        return jobs;
    }

    /**
     * Requests the list of jobs for all destinations.
     * 
     * @return a <code>TaskState</code> element indicating this method's completion state.
     */
    public TaskState fetchJobs() {
    	// Overrides the DONE or IN_PROGRESS value that requestJobs leaves behind, so a run that
    	// got a parsed reply with a return code other than "0" ends as FAILED here.
    	if ( requestJobs() ) {
    		state = TaskState.DONE;
    	} else {
    		state = TaskState.FAILED;
    	}
    	
    	// The TaskState constructor accepts the value because DONE and FAILED both lie within
    	// INVALID..ABORTED.
    	return new TaskState(state);
    }
    
    private boolean requestJobs() {
        boolean returnVal = false;        
    	
        try {
        	Logger.log( Level.FINER, "Starting GetJobs Callable." );
        	state = TaskState.IN_PROGRESS;
        	
        	// Makes three attempts, with tries at 0, 1 and 2. A successful parse breaks out of the
        	// loop, and only an exception on tries == 2 ends the method from inside it.
        	for ( int tries = 0; tries < 3; tries++ ) {        		
        		Logger.log( Level.FINER, "GetJobsCallable: this is retry #" + tries );
                try {
        	    	// The name list is read again on every attempt, so the request is rebuilt from
        	    	// the current destination list on each retry.
        	    	requestString = buildRequestString( DestinationList.getInstance().buildNameList(false) );
        	    	
        	    	Logger.log( Level.FINER, "GetJobsCallable: " + config.getBaseUrl() + " - request string built." );
        		
        	    	Logger.log( Level.FINER, "GetJobsCallable is about to construct HttpClient..." );
        	    	client = new HttpRequest2( config.getBaseUrl(), requestString );
        	    	// Gateway credentials are added only when the gateway is enabled.
        	    	client.setTrustAllCerts(config.trustAllCerts);
        	    	if ( config.networkGatewayEnabled ) {
        	    		client.setUsername(config.networkGatewayUsername);
        	    		client.setPassword(config.networkGatewayPassword);
        	    	}
                
        	    	Logger.log( Level.FINER, "GetJobsCallable has constructed HttpClient, about to call HttpClient.connect()..." );
        	    	client.execute();
        	    	
                	Logger.log( Level.FINER, "GetJobsCallable has called HttpClient.connect(); about to readReplyString()..." );
                	responseString = client.getResponseText();
                	Logger.log( Level.FINER, "... GetJobsCallable has obtained response of length: " + responseString.length() );
                	Logger.log( Level.FINER, "... GetJobsCallable has obtained response: " + responseString);

                	// strip header data that precedes the XML body of the response:
                	while ( responseString.indexOf( "\r\n\r\n<?xml version=\"1.0\" encoding=" ) > -1 ) {
                		Logger.log( Level.FINE, "GetJobsTask detected questionable response data: " + responseString);
                		Logger.log( Level.FINER, "Trimming response data... ");
                		// Cuts everything up to and including the first blank line, which is CRLF
                		// CRLF, 4 characters. For "HTTP/1.1 200\r\n\r\n<?xml ..." that blank line
                		// starts at index 12, so the text from index 16 on remains. The loop
                		// repeats until no blank line directly precedes an XML declaration, which
                		// covers stacked header blocks.
                		int eod_index = responseString.indexOf( "\r\n\r\n" ) + 4;
                		responseString = responseString.substring( eod_index ).trim();
                		Logger.log( Level.FINE, "... response data trimmed to: " + responseString);
                	}                	

                	// Created once; the same instance is then given to every later handler.
                	if (jobs == null) {
                		jobs = new ArrayList<DocumentInfo>();
                	}
                
                	parsedResponse = new PrintJobXmlHandler(jobs);
                	XmlUtil.parse(responseString, parsedResponse);
                
                	// Only changes IN_PROGRESS to DONE; fetchJobs sets the final state from the
                	// boolean result in any case.
                	if (state == TaskState.IN_PROGRESS) {
                		state = TaskState.DONE;
                	}
                	break;
                } catch (Exception e) {
                	// On the third failure status becomes 0 and false is returned; the finally
                	// block still releases the client first.
                	if ( tries >= 2 ) {
                		Logger.log( Level.FINE, "While processing GetJobs Callable to URL: " + config.getBaseUrl() + ", caught Exception: " + e.getClass().getName() + " - " + e.getMessage() );
                		Logger.log( Level.FINE, "GetJobs Request string omitted from log." );
                		Logger.log( Level.FINE, "GetJobs Response string was: " + responseString );
                		Logger.log( Level.FINE, "GetJobs Callable to URL: " + config.getBaseUrl() + " has FAILED: " + e.getMessage() );
                		status = 0;
                		return returnVal;
                	} else {
                		Logger.log( Level.FINER, "While processing GetJobs Callable to URL: " + config.getBaseUrl() + ", caught Exception: " + e.getClass().getName() + " - " + e.getMessage() );
                		Logger.log( Level.FINER, "GetJobs Request string omitted from log." );
                		Logger.log( Level.FINER, "GetJobs Response string was: " + responseString );
                		Logger.log( Level.FINER, "This GetJobs Callable request will be retried, current attempt " + (tries+1) + " of " + 3 + " maximum attempts." );
                	}
                } finally {
                	// Runs after every attempt: on success, before a retry and on the final
                	// failure.
                	HttpClientUtil.release(client);
                }
        	}

            if (parsedResponse == null) {
                Logger.log(Level.FINER, "GetJobs obtained null information?!");
                status = 1;
                return returnVal;
            } else {
            	// A reply that parsed without an exception counts as success only when its return
            	// code is "0"; any other code falls through to status 1 and false.
            	if (parsedResponse.getReturnCode().equals("0")) {
                    Logger.log(Level.FINER, "xmlph returned success code.");
                    // Status values set by this method: 5 for success, 0 after three failed
                    // attempts and 1 for every other failure. It stays at -1 if the task has never
                    // run.
                    status = 5;
                    returnVal = true;
                    return returnVal;
                }
            }
        } catch (Exception e) {
            // Exceptions raised outside the per-attempt handling, such as while the return code is
            // read, are logged here and end in status 1 and false.
            Logger.log(Level.FINE, "During GetJobs, caught Exception: " + e.getClass().getName() + " - " + e.getMessage() );
        }

        status = 1;

        return returnVal;
    }
    
    private String buildRequestString( String printerName ) {
        GetJobsCommand command = new GetJobsCommand();
        
        if ( FocusCommand.usesStandardAuthentication( config.authenticationPolicy ) ) {
        	command.setCredentials( new AdminCredentials( ServerSettings.getSoftwareSerialNumber(), config.password ) );
        }
        // The two checks are independent, so one policy can add both the serial-number credentials
        // and the enhanced parameters.
        if ( FocusCommand.usesEnhancedAuthentication( config.authenticationPolicy ) ) {        
        	command.populateEnhancedAuthenticationParameters();
        }
        
        command.setPrinterName(printerName);
        command.setTimeout(timeout);
        command.setReleaseCode(releaseCode);
        command.setLimit("250");
        
        String requestString = command.getRequestString();
        Logger.log(Level.FINER, "GetJobs request string built, length: " + requestString.length());

        return requestString;
    }
    
	@Override
	public TaskState call() {
		// Lets an executor run the task; it returns the same TaskState that fetchJobs produces.
		return fetchJobs();
	}

}
