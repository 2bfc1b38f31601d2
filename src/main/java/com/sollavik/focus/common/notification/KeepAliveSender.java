package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;

/**
 * A Runnable task that sends a keep-alive message to the NotificationClient 
 * associated with the assigned task.
 * 
 *
 */
final class KeepAliveSender implements Runnable
{
    final KeepAliveTask task;
    
    KeepAliveSender(KeepAliveTask task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        try
        {
            // Keep-alive message reporting no jobs; the connection is kept open
            String keepAliveMessage = "return_code=0?num_jobs=0";
            // keepAliveNeeded is true, so the connection stays open for the real notification. A
            // failed send is only logged, and the exception is not passed on.
            task.client.sendMessage(keepAliveMessage.getBytes(), true);
        }
        catch (IOException e)
        {
            String logMessage = "While transmitting message to NotificationClient with ID: " + task.client.clientId + 
                ", caught IOException: " + e.getClass().getName() + " - " + e.getMessage();
            Logger.log(Level.FINE, logMessage);
        }
    }

}
