package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;

/**
 * The CancelJobCommand class encapsulates the CancelJob command request, response and processing.  <p>
 * 
 *
 */
public class CancelJobCommand extends JobCommand 
{
    
    /**
     * Default constructor. Note that it is important to set all fields that are
     * required.
     */
    public CancelJobCommand()
    {
    	super();
    }

    /**
     * Convenience constructor taking a job key.
     * 
     * @param pJobKey The jobKey to use for the command.
     */
    public CancelJobCommand(String pJobKey)
    {
    	super(pJobKey);
    }
    
    /**
     * Convenience constructor for command clients.
     * 
     * @param pJobKey The jobKey to use for the command.
     * @param pJobNumber The job number to use for the command.
     */
    public CancelJobCommand(String pJobKey, Integer pJobNumber)
    {
        super(pJobKey, pJobNumber);
    }
    
    /**
     * Convenience constructor for command clients.
     * 
     * @param pJobKey The jobKey to use for the command.
     * @param pCredentials The credentials to use for the command.
     */
    public CancelJobCommand(String pJobKey, AdminCredentials pCredentials)
    {
        super(pJobKey, pCredentials);
    }    
    
    /**
     * Directors use the simple authenticator and all other nodes the enhanced one, as in
     * AlertPeerCommand.
     */
    protected CommandAuthenticator getCommandAuthenticator()
    {
    	if (AppContext.isDirector())
    		return new SimpleCommandAuthenticator(this);
    	else
    		return new EnhancedCommandAuthenticator(this);
    }
    
    protected void processPlain()
    {
        StringBuilder sb = new StringBuilder(256);
        
        //Validate the job number requested.
        if (getDocumentInfo() == null)
        {
        	sb.append(AppContext.getLocalizedObject("FAPIJobNotFound").getPlainResponse());
        }
        else
        {
            if (documentInfo.isDeletable())
            {
                // Only a director core deletes jobs; other nodes reply that the job cannot be
                // deleted even when it is cancellable.
                if (AppContext.isDirectorCore())
                {
                	// The client software name is written into the job record before the status
                	// change, so it stays stored even if the deletion then fails.
                	if (clientSWName != null)
                	{
                		documentInfo.privacyPrintingReference = clientSWName;
                		PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
                	}
                	
                    //Delete this job.
                    if (PJAFileWriterLocator.getInstance().changeStatus(documentInfo.jobId, DocumentInfo.STATUS_DELETED))
                        sb.append("return_code=0");
                    else
                        sb.append(AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getPlainResponse());
                }
                else
                {
                	sb.append(AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getPlainResponse());
                }
            }
            else
            {
                // A job that exists but is not cancellable gets the job-state error here; the XML
                // path replies that it cannot be deleted instead.
                sb.append(AppContext.getLocalizedObject("FAPIJobStatePreventsAction").getPlainResponse());
            }
        }
        
        responseString = sb.toString();
    }
    
    protected void processXML()
    {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        
        //Validate the job number requested.
        if (getDocumentInfo() == null)
        {
            addErrorResponseXML(commandName, "FAPIJobNotFound", sb);
        }
        else
        {
            // In the XML path the status change is tried on any node type, and the client software
            // name is not recorded.
            if (documentInfo.isDeletable())
            {
                //Delete this job.
                if (PJAFileWriterLocator.getInstance().changeStatus(documentInfo.jobId, DocumentInfo.STATUS_DELETED))
                {
                    sb.append("<")
                      .append(commandName)
                      .append(" ")
                      .append(getServerVersionAttribute())
                      .append(" ")
                      .append("returnCode=\"0\" />");
                }
                else
                {
                    addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", sb);
                }
            }
            else
            {
                addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", sb);
            }
        }
        
        responseString = sb.toString();
    }    

    public String getRequestString()
    {
        //Get a new command ID every time the request string is retrieved.
        setCommandID();
        
        StringBuilder sb = initializeRequestStringBuilder();
        
        sb.append(appendParameter("printerURI", this.getPrinterURI()));
        
        // The jobID parameter is left out while the job id still holds INVALID_JOB_ID.
        if (!INVALID_JOB_ID.equals(this.getJobID()))
            sb.append(appendParameter("jobID", this.getJobID()));
        
        sb.append(appendParameter("PTID", this.PTID));
        
        logRequestString(sb.toString());
        
        return sb.toString();
    }
}
