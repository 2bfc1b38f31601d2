package com.sollavik.focus.common.notification;

/**
 * Also receives "Notification Connection Failure" when a connection stops retrying.
 */
public interface NotificationConnectionListener
{
    /**
     * Process the supplied message; return true if the message is
     * handled properly.
     * 
     * @param message the message to handle
     * 
     * @return true if the message was handled properly, false otherwise
     */
    boolean handleMessage(String message);
}
