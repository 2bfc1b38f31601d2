package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.DocumentHelper.JOB_TYPE;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * A subscriber waiting for job notifications. It holds the printer and job-type filters, the
 * timeout measured in milliseconds, the keep-alive task and the connector used to reply.
 */
public class NotificationClient 
{
	String clientId = null;
	private String[] printerIdentifiers = null;
	private List<JOB_TYPE> jobTypes = new ArrayList<JOB_TYPE>();
	private int timeout = 0;
	private String ipAddress = null;
	private int port = 0;
	private NotificationConnector connector = null;
	private int sessionNumber = 0;
	private boolean enabled = true;
	private long creationTime = 0L;
    /**
     * Left package-visible because KeepAliveTask.cancelKeepAlive reads it directly.
     */
    KeepAliveTask keepAliveTask = null; // if timer runs out and client connection still open, send keep alive message
    private int missedPolls = 0;
    private long lastActivityTime = 0L; // Set when the client is created and whenever activity is recorded
    private long lastNotificationTime = 0L; // Set only when a notification is recorded for this client
    private long messageCount = 0L;
	
	public NotificationClient(String clientId, String[] printerIdentifiers, List<JOB_TYPE> jobTypes, int timeout, 
			String ipAddress, int port, Object object, int sessionNumber)
	{
		Logger.log(Level.FINER, "Constructing NotificationClient object for client id: " + clientId + 
		    " at ipAddress: " + ipAddress + " and port: " + port);
		
	    this.clientId = clientId;
		this.printerIdentifiers = printerIdentifiers;
		
		if (jobTypes != null && jobTypes.size() != 0) 
		{
			// Elements are copied into this client's own list, so later changes to the caller's
			// list have no effect here.
			this.jobTypes.addAll(jobTypes);
		}
		// Without explicit job types, subscribe to STANDARD jobs only
		else
		{
			this.jobTypes.add(JOB_TYPE.STANDARD);
		}
		
		this.timeout = timeout;
		this.creationTime = System.currentTimeMillis();
		this.ipAddress = ipAddress;
		this.port = port;
		
		this.connector = new NotificationConnector(sessionNumber, object);
		this.sessionNumber = sessionNumber;
        
		// Starting from the creation time gives a new client its full timeout before
		// isActivityExpired turns true.
		this.lastActivityTime = this.creationTime;
        this.lastNotificationTime = 0L;

	}
	
	public void logState(Level logLevel)
    {
        Logger.log(logLevel, "NotificationClient.id                  : " + this.clientId);
        Logger.log(logLevel, "NotificationClient.creationTime        : " + this.formatTime(this.creationTime));
        Logger.log(logLevel, "NotificationClient.lastNotificationTime: " + (this.lastNotificationTime > 0L ? this.formatTime(this.lastNotificationTime) : "<never>"));
        Logger.log(logLevel, "NotificationClient.timeout             : " + this.timeout);
    }
    private String formatTime(long time)
    {
        String result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
        return result;
    }
	
	/**
	 * @return the clientId provided by the Web Client
	 */
	public String getClientId() 
	{
		return clientId;
	}
	
	/**
	 * @return the printerIdentifiers provided by the Web Client 
	 */
	public String[] getPrinterIdentifiers() 
	{
		return printerIdentifiers;
	}
	
	/**
	 * @return the jobType(s) the client desires to hear about
	 */
	public List<JOB_TYPE> getJobTypes() 
	{
		return jobTypes;
	}
	
	/**
	 * Replaces the contents in place, and a null argument throws from addAll. Unlike the
	 * constructor, an empty list is kept as is. With no job types, isSubscribedTo returns false
	 * for every job.
	 */
	public void setJobTypes(List<JOB_TYPE> jobTypes)
	{
		this.jobTypes.clear();
		this.jobTypes.addAll(jobTypes);
	}
	
	/**
	 * @return the time-out length in milliseconds provided by the Web Client 
	 */
	public long getTimeout() 
	{
		return timeout;
	}
	
	/**
	 * @return the ipAddress provided by the Web Client
	 */
	public String getIpAddress() 
	{
		return ipAddress;
	}
	
	/**
	 * @return the port number provided by the Web Client
	 */
	public int getPort() 
	{
		return port;
	}
	
	/**
	 * @return The NotificationConnector instance that handles connections to the NotificationClient
	 */
	public NotificationConnector getConnector()
	{
	    return connector;
	}
	
	
	public int getSessionNumber()
	{
		return sessionNumber;
	}

	
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Measured from creation, so markActivity never extends it. Compare isActivityExpired. The
	 * comparison is strict, so exactly timeout ms elapsed is not yet timed out.
	 */
	public boolean isTimedOut() 
	{
		return (System.currentTimeMillis() - creationTime) > timeout;
	}
	
	public void incrementMissedPolls() 
	{
		missedPolls++;
	}

	public int getMissedPolls() 
	{
		return missedPolls;
	}
	
	public void resetMissedPolls() 
	{
		missedPolls = 0;
	}

	public void markActivity()
    {
        lastActivityTime = System.currentTimeMillis();
    }

	/**
	 * Returns a boolean value indicating whether the NotificationClient
	 * has exceeded its timeout period since its last recorded activity.
	 * @return true if the timeout period has elapsed since the last activity
	 */
	public boolean isActivityExpired()
    {
	    return (System.currentTimeMillis() - lastActivityTime) > timeout;
    }
	
	/**
	 * Returns the current "remaining" value of the timeout period for this
	 * NotificationClient
	 * @return The "remaining" value of the timeout period
	 */
	public long getRemainingTime()
    {
        // Negative once expired. For example, with timeout 30000 and 40000 ms since the last
        // activity, the result is -10000.
        return this.timeout - (System.currentTimeMillis() - lastActivityTime);
    }

	/**
	 * Returns the "remaining" value of the timeout period for this
	 * NotificationClient as if it were evaluated at the reference moment supplied
	 * by the referenceTime argument.
	 * This is mainly useful if a collection of NotificationClients is being assessed
	 * to determine which of them has a greatest or least value for remaining time.
	 * @param referenceTime A fixed instant of time to use instead of actual current time
	 * @return The "remaining" value of the timeout period
	 */
    public long getRemainingTimeAt(long referenceTime)
    {
        // A referenceTime earlier than the last activity yields more than the full timeout.
        return this.timeout - (referenceTime - lastActivityTime);
    }

    /**
     * Returns the time of the most-recent notification, in milliseconds,
     * or 0 if there has been no notification.
     * @return the time of the most-recent notification, or 0
     */
    public long getLastNotificationTime()
    {
        return this.lastNotificationTime;
    }

    /**
     * Records that a notification has been received.
     */
    public void recordNotification()
    {
        this.lastNotificationTime = System.currentTimeMillis();
        this.markActivity();
    }    
    
    
    /**
     * Returns a boolean value indicating whether this NotificationClient matches
     * the given sollavikNumber or sollavikName
     * @param printerIdentifier The printerName obtained from the Job associated
     * with a notification
     * @return true if this NotificationClient matches the given printer name; false otherwise.
     */
    public boolean matchesPrinter(String printerIdentifier) 
    {
        // A null identifier or no registered identifiers never matches. Matching is exact and
        // case-sensitive.
        if ((printerIdentifier != null) && (this.printerIdentifiers != null))
        {
            for (String registeredPrinterIdentifier: this.printerIdentifiers)
            {
                if (registeredPrinterIdentifier.equals(printerIdentifier))
                {
                    return true;
                }
            }
            
            return false;
        }
        
        return false;
    }

    // Accepts a Job and returns whether this NotificationClient is
    // subscribed to that job on the recipient printer.
    public synchronized boolean isSubscribedTo(DocumentInfo job) 
    {
        Logger.log(Level.FINER, "Checking isSubscribedTo() for a job with ID: " + job.jobId);
        
        boolean result = false;
        
        // The job and its destination must be non-null. Both the number and the name of the
        // destination are tried.
        Destination d = job.getDestination();        
        // result is reassigned on every pass, so a NONE entry cannot veto a later matching entry.
        // The first matching job type returns true. STANDARD and ALL match on the printer alone.
        for (JOB_TYPE jobType: jobTypes)
        {
            switch (jobType)
            {
                case NONE:
                    // Do nothing
                    result = false;
                    break;
                
                case STANDARD:
                case ALL:
                    if (matchesPrinter(d.sollavikNumber) || matchesPrinter(d.sollavikName))
                    { 
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                    break;

                case COMMAND_ONLY:
                    if ((matchesPrinter(d.sollavikNumber) || matchesPrinter(d.sollavikName)) && job.isCommandJob())
                    { 
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                    break;
                    
                case NOT_COMMAND:
                    if ((matchesPrinter(d.sollavikNumber) || matchesPrinter(d.sollavikName)) && !job.isCommandJob())
                    {                     
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                    break;
                    
                case RELEASE_CODE:
                    if ((matchesPrinter(d.sollavikNumber) || matchesPrinter(d.sollavikName)) && 
                        (job.deliverToID != null) && (job.deliverToID.length() > 0))
                    { 
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                    
                    break;
                    
                case NO_RELEASE_CODE:
                    if ((matchesPrinter(d.sollavikNumber) || matchesPrinter(d.sollavikName)) && 
                        ((job.deliverToID == null) || (job.deliverToID.length() == 0)) 
                       )
                    { 
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                    break;
                    
                default:
                    Logger.log(Level.FINE, "NotificationClient.isSubscribedTo() encountered unexpected JOB_TYPE value: " +
                        jobType.level + "; ignoring.");
            }
            
            if (result)
            {
                Logger.log(Level.FINER, "isSubscribedTo() is returning value: " + true);
                return true;
            }
        }
        
        Logger.log(Level.FINER, "isSubscribedTo() is returning value: " + false);
        return false;
    }

	/**
	 * The other client's jobTypes list, printerIdentifiers array and connector are shared, not
	 * duplicated, so clearing either client affects both. clientId, sessionNumber, keepAliveTask,
	 * messageCount and lastNotificationTime are not copied.
	 */
	public void copyFrom(NotificationClient other) 
	{
		this.printerIdentifiers = other.getPrinterIdentifiers(); 
		this.jobTypes =	other.jobTypes;
		this.creationTime = other.creationTime;
		this.timeout = other.timeout;
		this.port = other.port;
		this.connector = other.connector;
		this.enabled = other.enabled;
        this.lastActivityTime = other.lastActivityTime;

        missedPolls = 0;
	}

    /**
     * The keep-alive is cancelled first so the timer stops scheduling sends before the connector
     * is closed. printerIdentifiers must be non-null on entry and is null afterwards, so a second
     * call throws NullPointerException at the loop.
     */
    public void cleanUp()
    {
        Logger.log(Level.FINER, "Cleaning up NotificationClient with ID: " + this.getClientId() + "...");
        
        cancelKeepAliveTask();
        
        try
        {
            if (connector != null)
            {
                connector.close2();
            }
        }
        catch (IOException e)
        {
            // A failed close is only logged, and the rest of the cleanup still runs.
            Logger.log(Level.FINE, "While cleaning up NotificationClient with ID: " + this.getClientId() + 
                ", caught IOException: " + e.getClass().getName() + " - " + e.getMessage());
        }

        this.jobTypes.clear();
        
        // Nulling the elements also empties the array for anyone holding it through
        // getPrinterIdentifiers or copyFrom.
        for (int i = 0; i < printerIdentifiers.length; i++)
        {
            printerIdentifiers[i] = null;
        }

        printerIdentifiers = null;
        
        Logger.log(Level.FINER, "... NotificationClient with ID: " + this.getClientId() + " has been cleaned up.");
    }


    public void sendMessage(byte[] message, boolean keepAliveNeeded) throws IOException
    {
        // Cancel the pending keep-alive, if any
        if (keepAliveTask != null)
        {
            // This marks the task cancelled but leaves it assigned, so getKeepAliveTask keeps
            // returning the same cancelled task until cancelKeepAliveTask clears it.
            keepAliveTask.cancelKeepAlive();
        }       

        // Convert the byte[] to a String
        String msg = new String(message);
        
        // Send the message to the web client using the NotificationConnector
        String logMessage = "Transmitting message: " + msg + " to NotificationClient ID: " + clientId;
        Logger.log(Level.FINER, logMessage);
        
        // Any IOException propagates before messageCount is incremented, so the count covers
        // completed sends only.
        this.connector.sendText(msg, keepAliveNeeded);
        messageCount++;
        logMessage = "Message has been transmitted to NotificationClient with ID: " + clientId + 
            "; completed message count: " + messageCount;
        Logger.log(Level.FINER, logMessage);

    }

    /**
     * Gets a TimerTask that will fulfill the keep-alive duty
     * @return the keep-alive TimerTask for this NotificationClient
     */
    public TimerTask getKeepAliveTask()
    {
        // Created lazily and reused until cancelKeepAliveTask sets it back to null.
        if (this.keepAliveTask == null)
        {
            this.keepAliveTask = new KeepAliveTask(this);
        }
        
        return this.keepAliveTask;
    }
    
    /**
     * Cancels any existing keepAliveTask for this NotificationClient
     */
    public void cancelKeepAliveTask()
    {
        // End the keep-alive timer task
        if (keepAliveTask != null) 
        {
            keepAliveTask.cancelKeepAlive();
        }        
        
        keepAliveTask = null;

    }
    
}
