package com.sollavik.focus.director;

import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.commands.CheckJobsCommand;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.io.IOException;
import java.util.Map;

/**
 * CheckJobsCallable is a DirectorTask that sends a CheckJobs request to a Listener
 * and records whether jobs are waiting.
 * 
 */
public class CheckJobsCallable extends DirectorTask {

    /**
     * Default constructor.
     */
    public CheckJobsCallable() {
    }

    /**
     * constructor taking listener config
     */
    public CheckJobsCallable(RemoteListenerSettings config) {
        super(config);
    }
    
    /**
     * Flag passed when looking up the printer name for the request.
     */
    private boolean checkEnabled = true;
    
    /**
     * Set the flag passed when looking up the printer name.
     * @param b
     */
    public void setCheckEnabled(boolean b) {
        checkEnabled = b;
    }
    
    /**
     * Runs the request synchronously on every call and maps its outcome to DONE or FAILED.
     */
    public TaskState resetState() {
        // checkJobs also sets state itself, but the value set here overrides it, so a false return
        // always ends FAILED.
        if( checkJobs() )
            state = TaskState.DONE;
        else
            state = TaskState.FAILED;
        
        // return a copy of the state:
        return new TaskState(state);
    }
    
    /**
     * Sends a CheckJobs request to the listener and records the result.
     *   
     */
    private boolean checkJobs() {
        
        
        try {
            
            Logger.log(Level.FINER, "Starting CheckJobs callable.");

            // Any failure below replaces IN_PROGRESS with FAILED; only an untouched IN_PROGRESS
            // becomes DONE.
            state = TaskState.IN_PROGRESS;

        
        	// Build request string:
        	String requestString = null;
            try {
                requestString = buildRequestString( DestinationList.getInstance().buildNameList(checkEnabled) );
                
                Logger.log(Level.FINER, "CheckJobs Request string is: " + requestString);
                
                Logger.log(Level.FINER,"transactionURL is: " + config.getCheckJobsUrl());

                HttpRequest2 request = new HttpRequest2(config.getCheckJobsUrl(), requestString);
                request.setRequestType(0);
                
                // Only a positive authMode is applied; otherwise the request keeps its default.
                if( authMode > 0 )
                    request.setTimeout(authMode);
                
                // do we need a gateway login?
                if( config.networkGatewayEnabled ){
                    // Gateway credentials are sent only when the gateway is enabled.
                    request.setUsername(config.networkGatewayUsername);
                    request.setPassword(config.networkGatewayPassword);
                }
                
                request.execute();     // send the request
                
                try {
                    // get the response
                    String response = request.getResponseText();
                    Logger.log(Level.FINER, "Response string is: " + response);
                    
                    // parse the response as <key>=<value> strings
                    Map map = HttpClientUtil.parseResponse(response, "?");
                    
                    String sReturnCode = (String)map.get("return_code");
                    
                    // check the return code and set job status accordingly
                    if ("0".equals(sReturnCode)) {
                        String sNumJobs = (String)map.get("num_jobs");
                        
                        // A missing or non-numeric num_jobs counts as 0, which records no jobs
                        // waiting rather than an error.
                        int iNumJobs = 0;
                        try {
                            iNumJobs = Integer.parseInt(sNumJobs);
                        }
                        catch (NumberFormatException nfe) {}
                        
                        // The status codes are: 0 for no usable response or an exception,
                        // 1 for a failure code, 2 for no jobs, and 3 for jobs waiting.
                        if (iNumJobs <= 0) {
                            // no jobs waiting
                            status = 2;
                        }
                        else {
                            // jobs are waiting
                            status = 3;
                        }
                    }
                    else {
                        // response contains errors, figure out what these were and log messages.
                        String sUserMessage = (String)map.get("user_msg");
                        String sErrorText = (String)map.get("error_txt");

                        Logger.log(Level.CONFIG, "The transaction returned a failure code: " + sReturnCode);
                        if (sUserMessage != null)
                            Logger.log(Level.CONFIG, "The transaction returned an error: " + sUserMessage);
                        if (sErrorText != null)
                            Logger.log(Level.FINER, "The transaction returned an error: " + sErrorText);
            
                        status = 1;
                        
                        // mark as trouble
                        state = TaskState.FAILED;
                    }
                    
                } catch( IOException ioex ) {
                    Logger.log(Level.FINER, "Had an IOException trying to get response: " + ioex.getMessage());
                    status = 0;
                    // mark as trouble
                    state = TaskState.FAILED;
                }
                
                if( state == TaskState.IN_PROGRESS )
                	state = TaskState.DONE;
                
            }
            catch (Exception e) {
                // unexpected exception happened, for now log the problem.
                Logger.log(Level.FINE, "CheckJobsCallable has FAILED: " + e.getMessage());
                Logger.log(Level.FINER, "CheckJobs Request string was: " + requestString);
                Logger.log(Level.FINE, "Exception class is: " + e.getClass().getName());
                Logger.log(Level.FINE, "Exception: " + e.toString());
                
                status = 0;
                // mark as trouble
                state = TaskState.FAILED;
            } finally {
                // clean up the client's resources, if any are left over in case of unexpected exception
                HttpClientUtil.release(client);
            }
            
            if (state != TaskState.DONE) 
                return false;
            else
                return true;
        }
        catch (Exception e) { 
            // unexpected exception happened, for now log the problem.
            Logger.log(Level.FINE, "During CheckJobs: " + e.getMessage());
            return false;
        }
    }

    
    private String buildRequestString(String printerName) {
        
        String requestString = null;
        
        // get command object for building the string
        CheckJobsCommand checkJobsCmd = new CheckJobsCommand();
        
        // set the printer name
        checkJobsCmd.setPrinterName(printerName);

        // get the request string
        requestString = checkJobsCmd.getRequestString();
        
        Logger.log(Level.FINER, "CheckJobs request string: " + requestString);

        return requestString;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Object call() {
    	// Each call sends a fresh CheckJobs request, and nothing is kept between calls.
    	return resetState();
    }

}
