/*
 * Runs the connect-and-listen loop for a NotificationConnection. Each pass calls connect(); if an
 * attempt is then in progress, it reads the HTTP status and reply text and hands any non-empty
 * reply to the connection's listener. All loop state lives in the connection's fields. The loop
 * reads stopRequested and autoReconnect as exit conditions and updates connected, attemptCount,
 * connectSuccessCount and retryCount as it goes. After a failure it sleeps for
 * getRetryDelay(attemptCount) unless a stop was requested, while an accepted reply leads straight
 * into the next connect(). On exit it tells the listener if autoReconnect is false and disconnects
 * anything still open.
 */
package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

class ConnectionMonitorRunnable implements Runnable
{
	/**
	 * Holds all of the loop's state: run() keeps no locals between passes and reads and writes
	 * this connection's fields directly, so its stopRequested and autoReconnect flags are what end
	 * the loop.
	 */
	final NotificationConnection connection;

    /**
     * Construct a ConnectionMonitorRunnable for the specified NotificationConnection
     * 
     * @param connection the NotificationConnection
     */
    ConnectionMonitorRunnable(NotificationConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Attempts to establish a connection to a remote listener and then reads commands sent by
     * the remote listener over that connection
     */
    public void run()
    {
        Logger.log(Level.CONFIG, "Using NotificationConnection for print job availability.");

        // Both flags are tested before every pass; if autoReconnect is already false on entry the
        // body never runs and control goes straight to the listener notice after the loop.
        while (! connection.stopRequested && connection.autoReconnect)
        {
            // Whether a response is read depends only on connectAttemptOngoing after this call and
            // on no stop having been requested; otherwise the pass falls through to the sleep at
            // the bottom of the loop.
            connection.connect();
            if (connection.connectAttemptOngoing && ! connection.stopRequested)
            {
                // If we got here, then we've been able to successfully
                // establish an HTTP connection with the listener
                try
                {
                    // Wait for a response...
                    if (connection.isVerboseAttempt(connection.attemptCount))
                    {
                        // isVerboseAttempt(attemptCount) only chooses the log level, FINE rather
                        // than FINER; it does not change what the loop does.
                        Logger.log(Level.FINE, "NotificationConnection is about to check for a response using timeout: " + connection.timeout);
                    }
                    else
                    {
                        Logger.log(Level.FINER, "NotificationConnection is about to check for a response using timeout: " + connection.timeout);
                    }
                    // An IOException from these reads lands in the first catch below, which
                    // applies the same counter updates and delay as a non-200 status.
                    int responseCode = connection.connection.getResponseCode();
                    String responseMessage = connection.connection.getResponseMessage();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        // A 200 counts as a successful connection: attemptCount goes back to 0 so
                        // later retry delays are computed from 0 again, and connectSuccessCount
                        // grows by one.
                        connection.connected = true;
                        connection.attemptCount = 0;
                        connection.connectSuccessCount++;

                        long messageLength = connection.connection.getContentLength();
                        Logger.log(Level.FINER, "ConnectionMonitorRunnable got response of length: " + messageLength);

                        // Read the response
                        String replyString = connection.connection.getResponseText();
                        // A null or empty reply is only logged; connected stays true and the loop
                        // reconnects at once with no delay and no counter change.
                        if (replyString == null)
                        {
                            Logger.log(Level.FINE, "ConnectionMonitorRunnable got null replyString?!");
                        }
                        else if (replyString.length() == 0)
                        {
                            Logger.log(Level.FINE, "ConnectionMonitorRunnable got empty replyString?!");
                        }
                        else
                        {
                            Logger.log(Level.FINER, "ConnectionMonitorRunnable got replyString: " + replyString);
                            // Without a listener a non-empty reply is dropped after logging, and
                            // the loop likewise reconnects straight away.
                            if (connection.listener == null)
                            {
                                Logger.log(Level.FINE, "NotificationConnectionRunnable got a reply but we have no NotificationConnectionListener to tell about it?!");
                            }
                            else
                            {
                                // The listener's boolean decides the outcome: true keeps the pass
                                // counted as a success and the loop reconnects immediately, false
                                // treats the reply as rejected.
                                if (connection.listener.handleMessage(replyString))
                                {
                                    Logger.log(Level.FINER, "NotificationConnectionListener indicates obtained response is a success.");
                                    // When we've successfully processed a response, we don't increment the
                                    // retry count, but if we have previously had one or more failures we reset it.
                                    connection.retryCount = 0;
                                }
                                else
                                {
                                    Logger.log(Level.INFO, "NotificationConnectionListener indicates obtained response is a failure; request string was: " + connection.connection.getRequestString());
                                    // A rejected reply undoes the success state set above, just as
                                    // the other failure paths do: connected is cleared,
                                    // attemptCount grows and connectSuccessCount returns to 0.
                                    connection.connected = false;
                                    connection.attemptCount++;
                                    connection.connectSuccessCount = 0;
                                    
                                    // retryCount advances on every rejected reply. The
                                    // post-increment tests the old
                                    // value, so the seventh rejected reply without an accepted one
                                    // in between (counter 6 going to 7) clears autoReconnect and
                                    // ends the loop.
                                    if (connection.retryCount++ > 5)
                                    {
	                                    Logger.log(Level.INFO, "The Remote Listener at address: " + connection.server.hostAddress  + " does not appear to support the RegisterClient feature.  We will stop trying to use it.");
	                                    connection.autoReconnect = false;
                                    }

                                    if (! connection.stopRequested)
                                    {
                                        // Every failure path ends with this pattern: no wait when
                                        // a stop was requested, otherwise a sleep of
                                        // getRetryDelay(attemptCount); an interrupt only ends the
                                        // sleep early, after which the loop re-checks its flags.
                                        int delay = connection.getRetryDelay(connection.attemptCount);
                                        try { Thread.sleep(delay); } catch (InterruptedException ie) {}
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                    	// Any status other than 200, for example 404 or 503, counts as a failed
                    	// attempt; the response message is appended to the log line only when one
                    	// was returned.
                    	if (connection.isVerboseAttempt(connection.attemptCount))
                    	{
                            if (responseMessage == null)
                                Logger.log(Level.INFO, "ConnectionMonitorRunnable got unexpected HTTP response code: " + responseCode);
                            else
                                Logger.log(Level.INFO, "ConnectionMonitorRunnable got unexpected HTTP response code: " + responseCode + " " + responseMessage);
                    	}
                    	else
                    	{
                            if (responseMessage == null)
                                Logger.log(Level.FINER, "ConnectionMonitorRunnable got unexpected HTTP response code: " + responseCode);
                            else
                                Logger.log(Level.FINER, "ConnectionMonitorRunnable got unexpected HTTP response code: " + responseCode + " " + responseMessage);
                    	}

                        connection.connected = false;
                        connection.attemptCount++;
                        connection.connectSuccessCount = 0;

                        if (! connection.stopRequested)
                        {
                            int delay = connection.getRetryDelay(connection.attemptCount);
                            try { Thread.sleep(delay); } catch (InterruptedException ie) {}
                        }
                    }
                }
                catch (IOException ioe)
                {
                	// An IOException seen after a stop was requested is logged at FINER only;
                	// otherwise it is logged at FINE, followed by the URL and request string at
                	// FINER.
                	if (connection.stopRequested)
                	{
                    	Logger.log(Level.FINER, "While ConnectionMonitorRunnable attempting to connect, caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
                	}
                	else
                	{
                    	Logger.log(Level.FINE, "While ConnectionMonitorRunnable attempting to connect, caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());

						Logger.log(Level.FINER, "ConnectionMonitorRunnable failed to connect to: " + connection.getConnectionUrl() + " using request string: " + connection.buildRegisterClientRequest());
                	}

                    connection.connected = false;
                    connection.attemptCount++;
                    connection.connectSuccessCount = 0;

                    if (! connection.stopRequested)
                    {
                        int delay = connection.getRetryDelay(connection.attemptCount);
                        try { Thread.sleep(delay); } catch (InterruptedException ie) {}
                    }
                }
                catch (Exception e)
                {
                	// Any other Exception, including a runtime exception thrown from the
                	// listener's handleMessage, gets the same failure handling as an IOException,
                	// so it does not end the loop.
                	if (connection.isVerboseAttempt(connection.attemptCount))
                	{
                		Logger.log(Level.FINE, "While ConnectionMonitorRunnable attempting to connect, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
                	}
                	else
                	{
                		Logger.log(Level.FINER, "While ConnectionMonitorRunnable attempting to connect, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
                	}

                    connection.connected = false;
                    connection.attemptCount++;
                    connection.connectSuccessCount = 0;

                    if (! connection.stopRequested)
                    {
                        int delay = connection.getRetryDelay(connection.attemptCount);
                        try { Thread.sleep(delay); } catch (InterruptedException ie) {}
                    }
                }
                // The delay below only applies when no connection was established
                continue;
            }

            // If we're not connected right now, then presumably we
            // reached here due to an error while trying to connect.
            if (! connection.stopRequested)
            {
                // Reached when connect() left no attempt in progress; attemptCount is used as it
                // stands, because this loop does not change it on this path.
                int delay = connection.getRetryDelay(connection.attemptCount);
                
                if (connection.isVerboseAttempt(connection.attemptCount))
                {
                	Logger.log(Level.FINE, "NotificationClient is sleeping for: " + delay + " ms.");
                }
                else
                {
                	Logger.log(Level.FINER, "NotificationClient is sleeping for: " + delay + " ms.");
                }
                Logger.log(Level.FINER, "NotificationClient connectFailureCount: " + connection.attemptCount);
                try { Thread.sleep(delay); } catch (InterruptedException ie) {}
            }
        }

        Logger.log(Level.FINER, "ConnectionMontiorRunnable.run() has exited; windingDown: " + connection.stopRequested + "; serverSupportsNotificationConnection: " + connection.autoReconnect);
        
        // A false autoReconnect, whether cleared by the retry limit above or false from the start,
        // is passed on as the fixed text "Notification Connection Failure" through the same
        // handleMessage call used for replies; its return value is ignored here.
        if (! connection.autoReconnect && connection.listener != null)
        {
            // The server does not support the notification connection, inform the listener
            connection.listener.handleMessage("Notification Connection Failure");
        }
        
        // connected or connectAttemptOngoing can still be set when a stop ends the loop, so the
        // connection is released before the final log line.
        if (connection.connected || connection.connectAttemptOngoing)
        {
            // Disconnect if still connected or connecting
            connection.disconnect();
        }

        Logger.log(Level.CONFIG, "NotificationConnection stopped.");
    }
}
