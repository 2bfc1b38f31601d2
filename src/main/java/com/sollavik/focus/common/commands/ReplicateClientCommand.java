package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.webserver.ReplicationManager;

/**
 * This class defines a ReplicateClientCommand Focus Command, which adds or removes replication of a client to a
 * printer URI.
 * 
 * Request parameters: clientID, printerURI, timeout (only when greater than 0), action.
 */
public class ReplicateClientCommand extends FocusCommand implements TaskListener {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";

    // These are client-configurable properties of this command
    private String directorID = null;
    private String printerURI = null;
    private String action = null;

    /**
     * Element constructor for building command to send to FAPI.
     * 
     * @param directorID
     *            The ID of the client to replicate
     * @param printerURI
     *            The printer URI of the replica.
     * @param action
     *            "add" or "remove"
     */
    public ReplicateClientCommand(String directorID, String printerURI, String action) {
        this.directorID = directorID;
        this.printerURI = printerURI;
        this.action = action;
    }

    /**
     * Get the command authenticator to use to authenticate this command based on which HOD role is running.
     * 
     * @return - a CommandAuthenticator object to use to validate the command.
     */
    protected CommandAuthenticator getCommandAuthenticator() {
        CommandAuthenticator authenticator;

        // Director roles check this command with the simple authenticator; every other role uses
        // the enhanced one.
        if (AppContext.isDirector()) {
            authenticator = new SimpleCommandAuthenticator(this);
        } else {
            authenticator = new EnhancedCommandAuthenticator(this);
        }

        return authenticator;
    }

    /**
     * Processes this command; the result is always produced as 'plain' text.
     */
    public void processCommand() {
        processPlain();
    }

    /**
     * Executes this command and returns a result encoded as 'plain' text.
     */
    protected void processPlain() {
        Logger.log(Level.FINER, "This is ReplicateClientCommand.process()");

        StringBuilder builder = new StringBuilder();

        try {
            // Any action other than "add", including null, takes the removal path.
            if (ACTION_ADD.equals(action)) {
                // Convert the timeout (which is in milliseconds) to minutes
                int timeoutMinutes = (timeout / (1000 * 60));

                // Clamp the minimum timeout to 1 minute
                if (timeoutMinutes < 1) {
                    Logger.log(Level.FINER, "ReplicateClientCommand.processPlain() clamping timeoutMinutes to 1 based on timeout value: "
                            + timeout);
                    timeoutMinutes = 1;
                }

                ReplicationManager.addReplica(directorID, printerURI, timeoutMinutes);
            } else {
                ReplicationManager.getInstance().removeReplica(
                        directorID);
            }

            builder.append("return_code=0");
        } catch (Exception e) {
            Logger.log(Level.FINE, "While processing ReplicateClientCommand, caught Exception: " + e.getClass().getName()
                    + " - " + e.getMessage());
            builder.append(AppContext.getLocalizedObject("FAPIProcessingError").getPlainResponse());
        }

        responseString = builder.toString();
        Logger.log(Level.FINER, "process() returning: " + responseString);
    }

    /**
     * For use with an XML-oriented client, executes this command and returns the appropriate result - if the command
     * executed without error, a simple response element with returnCode="0" is returned. If the command did not execute
     * successfully, this method puts an error description in its place.
     */
    protected void processXML() {
        Logger.log(Level.FINER, "This is ReplicateClientCommand.processXML()");

        StringBuilder tempBuffer = new StringBuilder(64);
        tempBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

        try {
            // Any action other than "add", including null, takes the removal path.
            if (ACTION_ADD.equals(action)) {
                // Convert the timeout (which is in milliseconds) to minutes
                int timeoutMinutes = (timeout / (1000 * 60));

                // Clamp the minimum timeout to 1 minute
                if (timeoutMinutes < 1) {
                    Logger.log(Level.FINER,
                            "ReplicateClientCommand.processXML() clamping timeoutMinutes to 1 based on timeout value: "
                                    + timeout);
                    timeoutMinutes = 1;
                }

                ReplicationManager.addReplica(directorID, printerURI, timeoutMinutes);
            } else {
                ReplicationManager.getInstance().removeReplica(
                        directorID);
            }
            tempBuffer.append("<");
            tempBuffer.append(commandName);
            tempBuffer.append(" ");
            tempBuffer.append(getServerVersionAttribute());
            tempBuffer.append(" returnCode=\"0\" />");
        } catch (Exception e) {
            Logger.log(Level.FINE, "While processing ReplicateClientCommand, caught Exception: " + e.getClass().getName()
                    + " - " + e.getMessage());
            addErrorResponseXML(commandName, "FAPIProcessingError", tempBuffer);
        }

        responseString = tempBuffer.toString();
        Logger.log(Level.FINER, "processXML() returning: " + responseString);
    }

    /**
     * Sets the clientID to check for replication.
     * 
     * @param directorID
     *            The ID of the client to replicate
     */
    public void setClientID(String directorID) {
        this.directorID = directorID;
    }

    /**
     * Sets the target replica printer URI
     * 
     * @param printerURI
     *            The printer URI of the replica.
     */
    public void setPrinterURI(String printerURI) {
        this.printerURI = printerURI;
    }

    /**
     * Sets the replication timeout
     * 
     * @param timeout
     *            Replication timeout, in milliseconds
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets the replication action to ADD or REMOVE a replica
     * 
     * @param action
     *            String "add" or "remove"
     */
    public void setAction(String action) {
        // A value other than "add" or "remove", including null, is ignored and leaves the previous
        // action in place.
        if (ACTION_ADD.equals(action) || ACTION_REMOVE.equals(action))
            this.action = action;
    }

    /**
     * Helper used to get the String that any client can use to process this command
     * 
     * @return - String that the client can use to send this command
     */
    public String getRequestString() {
        setCommandID();
        StringBuilder stringBuilder = initializeRequestStringBuilder();
        stringBuilder.append(appendParameter("clientID", directorID));
        stringBuilder.append(appendParameter("printerURI", printerURI));

        // The timeout is sent only when positive. The receiver then works with its own timeout
        // value, which it raises to at least 1 minute when adding.
        if (timeout > 0)
            stringBuilder.append(appendParameter("timeout", Integer.valueOf(timeout)));

        stringBuilder.append(appendParameter("action", action));

        logRequestString(stringBuilder.toString());

        return stringBuilder.toString();
    }

    /**
     * Executes any functionality necessary after the task executes.
     */
    public void taskComplete(AsynchronousTask task) {
        // Wakes every thread waiting on signalObject. When no signal object is set, completion has
        // no effect.
        if (signalObject != null)
            synchronized (signalObject) {
                signalObject.notifyAll();
            }
    }

    /**
     * Executes any functionality necessary during the task's execution. (not used in this task)
     */
    public void taskUpdate(AsynchronousTask task) {
    }
}
