package com.sollavik.focus.common.notification;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.RemoteListenerSettings;

/**
 * NotificationConnection represents a connection to a remote notification 
 * server, over which a client registers with that server.
 * 
 * Each NotificationConnection instance has a separate monitor thread that
 * watches the connection and performs a disconnect/reconnect when needed.
 *
 */
public class NotificationConnection
{
    
    /** The minimum value for a connection timeout, in milliseconds.
     */
    public static final int minimumTimeout = readMinimumTimeout();
    /**
     * Runs during class initialisation. Any Throwable while reading the configuration falls back
     * to the setting's default value.
     */
    private static int readMinimumTimeout()
    {
        try
        {
            int result = com.sollavik.focus.common.config.Config.getService().getInt(
                    com.sollavik.focus.common.config.ConfigSettings.clientNotificationMinTimeout);
            return result;
        }
        catch (Throwable t)
        {
            // Do nothing; use default value
        }
        // The default value must be an Integer, or the cast fails during class initialisation.
        return (Integer) com.sollavik.focus.common.config.ConfigSettings.clientNotificationMinTimeout.defaultValue;
    }

    /** The default value to use for a connection timeout, in milliseconds.
     */
    public static final int defaultTimeout = readDefaultTimeout();
    private static int readDefaultTimeout()
    {
        try
        {
            int result = com.sollavik.focus.common.config.Config.getService().getInt(
                    com.sollavik.focus.common.config.ConfigSettings.clientNotificationDefaultTimeout);
            return result;
        }
        catch (Throwable t)
        {
            // Do nothing; use default value
        }
        return (Integer) com.sollavik.focus.common.config.ConfigSettings.clientNotificationDefaultTimeout.defaultValue;
    }
    
    // The username sent when registering the client with the remote server.
    private String username = null;

	// The remote server this connection registers with.
	RemoteListenerSettings server = null;
	
	// The sollavikNumber or sollavikName of the printer that the registration applies to.
	private String printerUri = null;

	// Indicates how long to wait before giving up on the server, in milliseconds.
	// This value is sent in the registration request as the maximum amount of time
	// that the server can leave the connection open.
	long timeout = defaultTimeout;

    // The NotificationConnectionListener instance associated with this NotificationConnection
    NotificationConnectionListener listener = null;
    
	// Represents the HTTP connection to the remote server.
    com.sollavik.focus.common.webserver.HttpRequest2 connection = null;
	
	private Thread monitorThread = null;
	/**
	 * volatile because the monitor thread reads this flag while other threads set it.
	 */
	volatile boolean stopRequested = false;
	
    // True while a connection attempt has been started and not yet ended.
    boolean connectAttemptOngoing = false;
    private long connectAttemptStartTime = 0L;
	
	// if connected this will be true
	boolean connected = false;
	
	// if this is greater than zero, this indicates that the current connection to the server has been completed and the server has
	// responded normally
	long connectSuccessCount = 0L;
	
	// The count of connection attempts made; used to select logging verbosity.
	long attemptCount = 0L;
	
	boolean autoReconnect = true; 	// determines whether or not this instance will try to reconnect
	
	// Indicates whether or not errors and successes are logged verbosely.
	boolean verboseLogging = true; 
	int retryCount = 0;

	
	// create an empty one
	public NotificationConnection()
	{
	}


	/**
         * @param username 
	 * @param server 
	 * @param printerUri 
         * @param timeout the maximum amount of time (in milliseconds) that the server can leave the connection open.
         * @param listener 
	 */
	public NotificationConnection(String username, RemoteListenerSettings server, String printerUri, long timeout, NotificationConnectionListener listener)
	{
		this.username = username;
		this.server = server;
		this.printerUri = printerUri;
		this.listener = listener;
		
		setTimeout(timeout);
	}
	
	
	/**
	 * @return The RemoteListenerSettings representing the remote server
	 */
	public RemoteListenerSettings getServer()
	{
	    return this.server;
	}
	
	
	/**
	 * @return The target printer associated with this NotificationConnection
	 */
	public String getPrinterUri()
	{
	    return this.printerUri;
	}


    /**
     * Sets the timeout value used by this connection.  Values of zero or less
     * select the default timeout; values below the minimum are raised to the
     * minimum timeout.
     * @param newTimeout The timeout, in milliseconds
     */
    public void setTimeout(long newTimeout)
	{
        // Zero or negative selects defaultTimeout, which itself is not checked against the
        // minimum. For example, with a minimum of 10000, 3000 becomes 10000 and 20000 stays 20000.
        if (newTimeout <= 0)
        {
            this.timeout = defaultTimeout;
        }
        else if (newTimeout < minimumTimeout)
        {
            this.timeout = minimumTimeout;
        }
        else
        {
            this.timeout = newTimeout;
        }
    }


    /**
     * Indicates whether or not this NotificationConnection is connected.
     * It is deemed connected if it is marked connected, or if a connection
     * attempt is ongoing and either a success has been counted, the request
     * reports a response, or the request's response timeout has elapsed
     * since the attempt started.
     * 
     * @return true if deemed connected
     */
    public synchronized boolean isConnected()
    {
        if (connection == null)
        {
            return false;
        }
        
        // An attempt that outlives the response timeout without failing is counted as connected,
        // because the server may legitimately hold the request open. This only applies while
        // connectAttemptOngoing is true.
        boolean connectionEstablished = (System.currentTimeMillis() - connectAttemptStartTime) > connection.getResponseTimeout();
        boolean result = this.connected || 
            (connectAttemptOngoing && ((connectSuccessCount > 0) || connection.isResponseReceived() || connectionEstablished));
        
        Logger.log(Level.FINER, "NotificationConnection.isConnected() returning: " + result);
        Logger.log(Level.FINER, "isConnected: " + connected + 
                                  " - connectionAttemptOngoing: " + connectAttemptOngoing +
                                  " - connectSuccessCount: " + connectSuccessCount +
                                  " - connectionEstablished: " + connectionEstablished);
        return result;
    }
	

	public String getConnectionUrl()
	{
	    return (server.checkJobsEnabled ? server.getCheckJobsUrl(): server.getBaseUrl()); 

	}
	
    /**
     * Builds the RegisterClient request string.
     * @return the request string
     */
    final String buildRegisterClientRequest()
    {
        String result = null;

        StringBuilder sb = new StringBuilder(512);
        sb.append("fcsAPIfunc=RegisterClient");

        sb.append("&clientSWVer=" + com.sollavik.focus.common.AppContext.getInstance().getFullVersion());

        sb.append("&username=" + encodeParam(username));

        sb.append("&printerURI=" + encodeParam(printerUri));

        sb.append("&timeout=" + timeout);

        // If the flag is not set, ask not to be notified on subscribe.
        if (!com.sollavik.focus.common.AppContext.getInstance().isConfigFlagSet())
        {
            sb.append("&notifyOnSubscribe=0");
        }
        
        if (FocusCommand.usesEnhancedAuthentication(server.authenticationPolicy))
        {
            FocusCommand.populateDefaultEnhancedAuthenticationRequestStringParameters(sb);
        }
        
        result = sb.toString();
        return result;
    }

    // URL-encodes a form parameter value as UTF-8.
    private static String encodeParam(String value)
    {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
	
    
	/**
	 * Attempts to connect to the remote server for this NotificationConnection,
	 * using the configured timeout value.
	 */
	final void connect()
	{
		try
		{
		    if (isVerboseAttempt(this.attemptCount))
		    {
		        Logger.log(Level.FINE, "NotificationConnection is attempting to connect using timeout " + this.timeout + "...");
		    }
		    else
		    {
		        Logger.log(Level.FINER, "NotificationConnection is attempting to connect using timeout " + this.timeout + "...");
		    }
			
			if (connection == null)
			{
			    Logger.log(Level.FINER, "NotificationConnection will construct new connection...");
			    
				// The success count is reset only when no earlier connection exists. On a
				// reconnect it keeps its value, so isConnected can still report true from an
				// earlier success.
				connectSuccessCount = 0; 
			}
			else
			{
			    Logger.log(Level.FINER, "NotificationConnection is about to reconnect...");
			}
			
			connection = new com.sollavik.focus.common.webserver.HttpRequest2();
            connection.setUrl(getConnectionUrl());
	        connection.setBody(buildRegisterClientRequest());
			
			connection.setReadTimeout(0);
			
			connection.setKeepAlive(true);
			
			// The server may hold the request open for up to the timeout, so allow
			// a little longer than that for the response.
            if (this.timeout >= 15000L)
            { 
                // Below 15000 ms the response timeout is left as HttpRequest2 sets it. For
                // example, a timeout of 30000 gives a response timeout of 31000.
                connection.setResponseTimeout((int) this.timeout + 1000);

            }
			
            connection.setQuiet(!isVerboseAttempt(this.attemptCount));
			
            if (this.server.networkGatewayEnabled)
            {
                connection.setUsername(this.server.networkGatewayUsername);
                connection.setPassword(this.server.networkGatewayPassword);
            }

			connection.send(false);

			// State is marked only after send returns. If anything above throws, the catch resets
			// all state and drops the connection.
			this.connectAttemptOngoing = true;
			this.connectAttemptStartTime = System.currentTimeMillis();
			this.connected = false;
			
            if (isVerboseAttempt(this.attemptCount))
            {
                Logger.log(Level.FINE, "... NotificationConnection connection attempt is ongoing. ");
            }
            else
            {
                Logger.log(Level.FINER, "... NotificationConnection connection attempt is ongoing. ");
            }
		}
		catch (Throwable t)
		{
            if (isVerboseAttempt(this.attemptCount))
            {
                Logger.log(Level.FINE, "NotificationConnection.connect() has caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
            }
            else
            {
                Logger.log(Level.FINER, "NotificationConnection.connect() has caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
            }
            
			this.connectAttemptOngoing = false;
			this.connectAttemptStartTime = 0L;
			this.connected = false;
			if (connection != null)
			{
				connection.close();
			}
		    // After a failure connection is null, so isConnected returns false until the next
		    // attempt.
		    this.connection = null;
		}
	}
	
	/**
	 * Disconnects any current connection associated with this class instance.
	 */
	final void disconnect()
	{
		Logger.log(Level.CONFIG, "NotificationConnection is attempting to disconnect...");
		
		if (connection != null)
		{
			connection.close();
		    this.connection = null;
		}
		
		this.connectAttemptOngoing = false;
		this.connectAttemptStartTime = 0L;
		this.connected = false;

		Logger.log(Level.CONFIG, "... NotificationConnection attempt to disconnect is complete.");
	}

	
	/**
	 * Starts the monitor thread for this NotificationConnection, disconnecting
	 * first if it is currently connected.
	 */
	public void start()
	{
		if (this.connected)
		{
			disconnect();
		}
		
		stopRequested = false;
		monitorThread = new Thread(new ConnectionMonitorRunnable(this));
		// The server must be set, so an instance made with the empty constructor fails here. The
		// daemon thread does not keep the JVM running.
		monitorThread.setName("NotificationConnectionMonitorThread-" + this.server.hostAddress);
		monitorThread.setDaemon(true);
		monitorThread.start();
	}
	
	
	public boolean isRunning()
	{
		return (!stopRequested && monitorThread != null);
	}
	
    /**
     * Stops monitoring this NotificationConnection and disconnects if it is 
     * currently connected.
     */
	public void stop()
	{
		// stopRequested is set before the interrupt so the woken thread sees the stop request.
		// Calling stop before start throws NullPointerException because monitorThread is null.
		stopRequested = true;
		disconnect();
		// If the thread is sleeping or waiting, wake it up so it can terminate
		monitorThread.interrupt();
		monitorThread = null;
	}
	
	
	/**
	 * Returns the number of milliseconds to wait prior to the next connection attempt
	 * for the indicated connectionAttemptNumber.
	 * @param connectionAttemptNumber The sequence number of the next connection attempt.
	 * @return The number of milliseconds to wait before performing the next connection attempt
	 */
	final int getRetryDelay(long connectionAttemptNumber)
	{
        // Attempt numbers are counted from 0. Waiting through attempts 0 to 159 totals 9117.5 s,
        // about 2.5 hours, before the hourly retries begin.
        int result = 1000; 

        if (connectionAttemptNumber < 5)
        {
            // Wait 1 second between attempts for the first 5 attempts
            result = 1000;
        }
        else if (connectionAttemptNumber < 10)
        {
            // For the next 5 attempts, wait 2.5 seconds between attempts
            result = 2500;
        }
        else if (connectionAttemptNumber < 30)
        {
            // For the next 20 attempts, wait 5 seconds between attempts
            result = 5000;
        }
        else if (connectionAttemptNumber < 110)
        {
            // For the next 80 attempts, wait 15 seconds between attempts
            result = 15 * 1000;
        }
        else if (connectionAttemptNumber < 140)
        {
            // For the next 30 attempts, wait 1 minute between attempts
            result = 60 * 1000;
        }
        else if (connectionAttemptNumber < 160)
        {
            // For the next 20 attempts, wait 5 minutes between attempts
            result = 5 * 60 * 1000;
        }
        else
        {
            // Continue to attempt a connection once per hour
            result = 60 * 60 * 1000;
        }
        
        return result;
	}
	
	
    /**
     * Returns true if errors are to be noted verbosely for the 
     * indicated connectionAttemptNumber.
     * The only inputs used by this method are: connectionAttemptNumber
     * @param connectionAttemptNumber The sequence number of the next connection attempt.
     * @return A boolean value indicating the verbosity to use logging connection errors
     */
    final boolean isVerboseAttempt(long connectionAttemptNumber)
    {
        boolean result = false; 
        
        // Verbose attempts are 0, 1, 2, then every multiple of 5: 5, 10, 15, and so on.
        if (connectionAttemptNumber < 3)
        {
            // Always log verbosely during the first 3 tries
            result = true;
        }
        else if (connectionAttemptNumber % 5 == 0)
        {
            // After the first 3 tries - log verbosely every 5th attempt.
            result = true;
        }
        else
        {
            result = false;
        }
       
        return result;
    }
}
