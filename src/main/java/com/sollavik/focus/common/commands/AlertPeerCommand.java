/*
 * Carries an AlertPeer request that adds or removes a replication peer and reports the outcome
 * either as a plain key=value string or as an XML element. On the server, processCommand runs only
 * the plain path. processXML does the same peer work but writes XML. Both paths read the fields
 * set by the constructor or the setters, and the inherited millisecond timeout decides how many
 * minutes are passed to ReplicationManager.addPeer. On the client, getRequestString builds the
 * query string from the same fields, and taskComplete wakes any thread waiting on the inherited
 * signalObject.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.webserver.ReplicationManager;

/**
 * The AlertPeerCommand class encapsulates the AlertPeer command request, response and processing.  
 * 
 *
 */
public class AlertPeerCommand extends FocusCommand implements TaskListener
{
    /**
     * Only "add" selects adding; any other action value, including null or "remove", falls into
     * the removal branch of both process methods.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";
    
    /**
     * Identifies the peer for both addPeer and removePeer; it is sent as the clientID parameter
     * and can also be set through setClientID.
     */
    private String directorID = null;
    
    private String printerURI = null;
    
    private String action = null;
    
    /**
     * The AlertPeerCommand constructor stores the given parameters.
     */
    public AlertPeerCommand(String pDirectorID, String pPrinterURI, String pAction)
    {
        super();

        this.directorID = pDirectorID;
        this.printerURI = pPrinterURI;
        this.action = pAction;
    }
    
    protected CommandAuthenticator getCommandAuthenticator()
    {
    	// A director checks this command with SimpleCommandAuthenticator; every other node uses
    	// EnhancedCommandAuthenticator.
    	if (AppContext.isDirector())
    		return new SimpleCommandAuthenticator(this);
    	else
    		return new EnhancedCommandAuthenticator(this);
    }
    
    public void processCommand()
    {
        // The request format is not consulted, so a server-side run always yields the plain
        // response.
        processPlain();
    }
    
    protected void processPlain()
    {
    	Logger.log(Level.FINER,"This is " + commandName + ".processPlain()");
    	
    	StringBuilder sb = new StringBuilder();
    	
    	try
        {
    		// Comparing against the constant lets a null action take the remove branch without
    		// throwing.
    		if (ACTION_ADD.equals(action))
    		{
    			// Timeout is given in milliseconds; the peer is added for at least one minute.
    			ReplicationManager.addPeer(directorID, printerURI, timeout/(60*1000)<1? 1 : timeout/(60*1000));
    		}
    		else
    		{
    			// Removal goes through the singleton instance, while adding is a static call.
    			ReplicationManager.getInstance().removePeer(directorID);
    		}
        	
        	// Reached only when the add or remove call returned without throwing.
        	sb.append("return_code=0");
        }
        catch (Exception e)
        {
        	Logger.log(Level.FINE,"While processing " + commandName + ", caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
        	
        	// Any exception from the peer call is logged and turned into the localized processing
        	// error, so a failing peer never escapes this method.
        	sb.append(AppContext.getLocalizedObject("FAPIProcessingError").getPlainResponse());
        }
        
        responseString = sb.toString();
        
        Logger.log(Level.FINER, commandName + ".processPlain() returning: " + responseString);
    }

    protected void processXML()
    {
        Logger.log(Level.FINER,"This is " + commandName + ".processXML()");
        
        StringBuilder sb = new StringBuilder(64);
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

        try
        {
        	if (ACTION_ADD.equals(action))
    		{
    			// Integer division by 60000 truncates: 150000 ms gives 2 minutes, and 30000 ms
    			// gives 0, which is raised to 1.
    			ReplicationManager.addPeer(directorID, printerURI, timeout/(60*1000)<1? 1 : timeout/(60*1000));
    		}
    		else
    		{
    			ReplicationManager.getInstance().removePeer(directorID);
    		}
        	
        	// Success is one self-closing element named after the command, carrying the server
        	// version attribute and returnCode 0.
        	sb.append("<")
        	  .append(commandName)
              .append(" ")
              .append(getServerVersionAttribute())
              .append(" returnCode=\"0\" />");
        }
        catch (Exception e)
        {
        	Logger.log(Level.FINE,"While processing " + commandName + ", caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
        	
        	addErrorResponseXML(commandName, "FAPIProcessingError", sb);
        }
        
        responseString = sb.toString();
        
        Logger.log(Level.FINER, commandName + ".processXML() returning: " + responseString);
    }
    
    public void setClientID(String pDirectorID)
    {
        this.directorID = pDirectorID;
    }
    
    public void setPrinterURI(String pPrinterURI)
    {
        this.printerURI = pPrinterURI;
    }
    
    public void setTimeout(int pTimeout)
    {
    	this.timeout = pTimeout;
    }
    
    public void setAction(String pAction)
    {
    	// Values other than "add" or "remove" are ignored, and the previous action stays in place.
    	if (ACTION_ADD.equals(pAction) || ACTION_REMOVE.equals(pAction))
    	{
    		this.action = pAction;
    	}
    }
    
    /**
     * Used by client-side code to generate a properly formed query string for the AlertPeer command.
     */
    public String getRequestString()
    {
        //Get a new command ID every time the request string is retrieved.
        setCommandID();
        
        StringBuilder sb = initializeRequestStringBuilder();
        
        // directorID goes out under the name clientID, the same name its setter uses.
        sb.append(appendParameter("clientID", this.directorID));
        
        sb.append(appendParameter("printerURI", this.printerURI));
        
        // A zero or negative timeout is left out of the query.
        if (timeout > 0)
            sb.append(appendParameter("timeout", timeout));
        
        sb.append(appendParameter("action", this.action));
        
        logRequestString(sb.toString());
        
        return sb.toString();
    }
    
    //-------------------------------------------------
    // TaskListener interface
    //-------------------------------------------------

    public void taskComplete(AsynchronousTask pTask)
    {
    	// signalObject can be null when no thread waits. notifyAll must run while holding its
    	// monitor, or it throws IllegalMonitorStateException.
    	if (signalObject != null)
        {
            synchronized (signalObject)
            {
                signalObject.notifyAll();
            }
        }
    }

    public void taskUpdate(AsynchronousTask pTask)
    {
    	// AlertPeer Command doesn't care about task updates.
    }
}
