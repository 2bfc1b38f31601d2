package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.PJAFileWriterLocator;

/**
 * This class defines a NotifyPeer command, which carries a DocumentInfo object describing the state of a job. The
 * receiving server uses it to add, remove, or update that job locally.
 */
public class NotifyPeerCommand extends FocusCommand {
    /**
     * Stays null until setDocumentInfo is called, and handleJob and getRequestString dereference
     * it, so it must be set before either runs.
     */
    private DocumentInfo documentInfo = null;

    /**
     * Get the command authenticator to use to authenticate this command based on which HOD role is running.
     * 
     * @return - a CommandAuthenticator object for use in validating the command.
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
     * Executes this command and returns a result encoded as 'plain' text.
     */
    protected void processPlain() {
        Logger.log(Level.FINEST, "This is NotifyPeerCommand.process()");

        handleJob();

        responseString = "return_code=0";
        Logger.log(Level.FINEST, "process() returning: " + responseString);
    }

    /**
     * Executes this command and returns a result encoded as XML.
     */
    protected void processXML() {
        Logger.log(Level.FINEST, "This is NotifyPeerCommand.processXML()");

        StringBuilder tempBuffer = new StringBuilder(64);
        tempBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        // The job is handled before the reply is built, so any exception from handleJob stops the
        // reply from being built; otherwise the reply always carries returnCode 0.
        handleJob();
        tempBuffer.append("<");
        tempBuffer.append(commandName);
        tempBuffer.append(" ");
        tempBuffer.append(getServerVersionAttribute());
        tempBuffer.append(" returnCode=\"0\"/>");
        tempBuffer.append("\r\n");
        responseString = tempBuffer.toString();

        Logger.log(Level.FINER, "processXML() returning: " + responseString);
    }

    /**
     * Setter used to define the DocumentInfo object for this command.
     * 
     * @param documentInfo
     *            a DocumentInfo object that contains the "job state" information for this command
     */
    public void setDocumentInfo(DocumentInfo documentInfo) {
        this.documentInfo = documentInfo;
    }

    /**
     * Method called to handle the desired "job state" information contained within the NotifyPeer request. This could be
     * a request to add, remove, or update a job on the server to which it is sent.
     */
    private void handleJob() {
        // Removal is tested first, so a removed status never adds a job even when the job is
        // unknown locally. Otherwise a local lookup by job ID decides between adding and updating.
        if (documentInfo.status == DocumentInfo.STATUS_REMOVED.shortValue()) {
            Logger.log(Level.FINE, "Handling notify peer request for jobID: " + documentInfo.jobId
                    + " - this server needs to REMOVE this job.");
            removeJob();
        } else if (PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId)) == null) {
            Logger.log(Level.FINE, "Handling notify peer request for jobID: " + documentInfo.jobId
                    + " - this server needs to ADD this job.");
            addJob();
        } else {
            Logger.log(Level.FINE, "Handling notify peer request for jobID: " + documentInfo.jobId
                    + " - this server needs to UPDATE this job.");
            updateJob();
        }
    }

    /**
     * Method called to handle a request to add the job specified in this command's DocumentInfo object to the "queue" on
     * this server.
     */
    private void addJob() {

        // The level check means logDetails only runs when FINER is enabled.
        if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
            Logger.log(Level.FINER, "This is addJob(); jobId is: " + documentInfo.jobId);
            documentInfo.logDetails(Level.FINER);
        }

        // The director core passes true for both flags to addJob; every other role passes false.
        if (AppContext.isDirectorCore()) {
            PJAFileWriterLocator.getInstance().addJob(documentInfo, true, true);
        } else {
            PJAFileWriterLocator.getInstance().addJob(documentInfo, false, false);
        }

        Logger.log(Level.FINER, "... leaving addJob().");
    }

    /**
     * Method called to handle a request to remove the job specified in this command's DocumentInfo object from the
     * "queue" on this server.
     */
    private void removeJob() {
        Logger.log(Level.FINER, "This is removeJob(); jobID is: " + documentInfo.jobId);
        // The data file is removed using the locally stored record, not the incoming one. If the
        // job is not stored locally, only removeJob runs.
        DocumentInfo ourJob = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId));
        if (ourJob != null) {
            PJAFileWriterLocator.getInstance().removeJobDataFile(ourJob); // Remove the job's data file.
        }

        PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, false, false);
    }

    /**
     * Method called to handle a request to update the job specified in this command's DocumentInfo object on the "queue"
     * on this server.
     */
    private void updateJob() {
        if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
            Logger.log(Level.FINER, "This is updateJob(); jobID is: " + documentInfo.jobId);
        }

        // The core updates every time. Other roles look the job up again and update nothing if it
        // is absent.
        if (AppContext.isDirectorCore()) {
            // Always update on the core.
            PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
        } else {
            // Skip the update when the local job is missing, or when nothing meaningful has changed.
            DocumentInfo peerJobInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId));
            // A status change is applied only when updateRequired finds a difference. Any
            // notification that is not a status change is always applied.
            if (peerJobInfo == null) {
                // Do nothing
            } else if (documentInfo.isStatusChange() && !updateRequired(peerJobInfo)) {
                // Do nothing
            } else {
                PJAFileWriterLocator.getInstance().updateJob(documentInfo, false, false, false);
            }
        }
    }

    /**
     * This method determines whether there is a meaningful difference between the information in this command's
     * DocumentInfo object and the information in the object stored on this server.
     * 
     * @param peerJobInfo
     *            A DocumentInfo object containing this server's view of the state of a job
     * @return true if an update is needed, false otherwise
     */
    private boolean updateRequired(DocumentInfo peerJobInfo) {
        // Returns true when any of status, printCount, firstPrintTime, compressionType or
        // encryptionType differs. Other fields never trigger an update on their own.
        boolean isUpdateRequired = true;

        if (peerJobInfo == null) {
            // Without a local job, assume there is a change.
        } else if (peerJobInfo.status != documentInfo.status) {
            // If the statuses are different, always update it
        } else if (peerJobInfo.printCount != documentInfo.printCount) {
            // Ditto; if the print counts are different
        } else if (peerJobInfo.firstPrintTime != documentInfo.firstPrintTime) {
            // Same if the FPT is changing
        } else if (peerJobInfo.compressionType != documentInfo.compressionType) {
            // Same if the compression type is changing
        } else if (peerJobInfo.encryptionType != documentInfo.encryptionType) {
            // Same if the encryption type is changing
        } else {
            isUpdateRequired = false;
        }

        return isUpdateRequired;
    }

    /**
     * Helper used to get the String that the client can use to process this command.
     * 
     * @return - a String that the client can use to send this command.
     */
    public String getRequestString() {
        setCommandID();
        StringBuilder stringBuilder = initializeRequestStringBuilder();
        // A removed job sends only the removal parameters; any other status sends the full
        // parameter set.
        if (documentInfo.status == DocumentInfo.STATUS_REMOVED.shortValue()) {
            stringBuilder.append(documentInfo.getRemovalRequestParameters());
        } else {
            stringBuilder.append(documentInfo.getFullRequestParameters());
        }

        logRequestString(stringBuilder.toString());

        return stringBuilder.toString();
    }
}
