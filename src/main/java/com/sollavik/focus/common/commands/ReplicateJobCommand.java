package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.FileUtil;

import java.io.File;

/**
 * Applies a job record replicated from a cluster peer. It removes, adds or updates the job and,
 * when needed, fetches the job's data file from the cluster remote listener.
 */
public class ReplicateJobCommand extends FocusCommand implements TaskListener {

    /**
     * Outcomes of one download attempt in getIndividualJob.
     */
    private static final int SUCCESS = 1;
    private static final int RETRY_POSSIBLE = 2;
    private static final int RETRY_IMPOSSIBLE = 3;
    private DocumentInfo documentInfo = null;

    @Override
    protected CommandAuthenticator getCommandAuthenticator() {
        // A director checks this command with the simple authenticator; other servers use the
        // enhanced one.
        if (AppContext.isDirector()) {
            return new SimpleCommandAuthenticator(this);
        }
        return new EnhancedCommandAuthenticator(this);
    }

    @Override
    protected void processPlain() {
        Logger.log(Level.FINER, "This is ReplicateJobCommand.process()");
        StringBuilder sb = new StringBuilder();
        // Success answers "return_code=0"; any failure answers with the localized
        // FAPIProcessingError text.
        if (handleJob()) {
            sb.append("return_code=0");
        } else {
            sb.append(AppContext.getLocalizedObject("FAPIProcessingError").getPlainResponse());
        }
        responseString = sb.toString();
        Logger.log(Level.FINER, "process() returning: " + responseString);
    }

    @Override
    protected void processXML() {
        Logger.log(Level.FINER, "This is ReplicateJobCommand.processXML()");
        String xhdr = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n";
        StringBuilder sb = new StringBuilder(64);
        sb.append(xhdr);
        Logger.log(Level.FINER, "validateCredentials() is OK");
        // On success the reply is one empty element named after the command, with the server
        // version attribute and returnCode="0".
        if (handleJob()) {
            sb.append("<");
            sb.append(commandName);
            sb.append(" ");
            sb.append(getServerVersionAttribute());
            sb.append(" returnCode=\"0\" />");
        } else {
            addErrorResponseXML(commandName, "FAPIProcessingError", sb);
        }
        responseString = sb.toString();
        Logger.log(Level.FINER, "processXML() returning: " + responseString);
    }

    /**
     * Keeps a new DocumentInfo built from the argument. Later steps change its status and data
     * file details.
     */
    public void setDocumentInfo(DocumentInfo docInfo) {
        documentInfo = new DocumentInfo(docInfo);
    }

    private boolean handleJob() {
        // setDocumentInfo must be called before processing; documentInfo is null until then.
        Logger.log(Level.FINE, "About to handle a replicate job request for jobID: " + documentInfo.jobId
                + "; status: " + documentInfo.status);
        // Removal is checked first and handled whether or not this server knows the job.
        if (documentInfo.status == DocumentInfo.STATUS_REMOVED_FROM_LIST.shortValue()) {
            Logger.log(Level.FINE, "Handling replicate job request for jobID: " + documentInfo.jobId
                    + " - this server needs to REMOVE this job.");
            return removeJob();
        }
        DocumentInfo dInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId));
        if (dInfo == null) {
            Logger.log(Level.FINE, "Handling replicate job request for jobID: " + documentInfo.jobId
                    + " - this server needs to ADD this job.");
            return addJob();
        } else {
            Logger.log(Level.FINE, "Handling replicate job request for jobID: " + documentInfo.jobId
                    + " (old status: " + dInfo.status + "; new status: " + documentInfo.status
                    + ") - this server needs to UPDATE this job.");
            return updateJob();
        }
    }

    private boolean addJob() {
        Logger.log(Level.FINER, "This is ReplicateJobCommand.addJob(); jobId is: " + documentInfo.jobId
                + " - status: " + documentInfo.status);
        documentInfo.logDetails(Level.FINER);
        // A director core records the job without checking for an existing copy or fetching its
        // data file.
        if (AppContext.isDirectorCore()) {
            return PJAFileWriterLocator.getInstance().addJob(documentInfo, true, false);
        }

        // Verify that we don't already know about this job.
        DocumentInfo dInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId));
        // For an already known job, the incoming record is applied only if it is not local. The
        // result stays true unless a missing data file cannot be fetched.
        if (dInfo != null) {
            Logger.log(Level.FINER, "We were asked to add a job with ID: " + documentInfo.jobId
                    + " but we already know about it.");

            // first update the job record if the job is not local
            if (documentInfo.isRemote()) {
                PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
            }

            // then if job is completed, alert the other cluster
            if (dInfo.isCompleted()) {
                Logger.log(Level.FINE, "While obtaining remote job with ID: " + documentInfo.jobId
                        + ", the job appears to be complete already, so we will tell the other cluster to delete it.");
                // This server's own record of the completed job is sent, not the incoming one; the
                // log describes this as telling the other cluster.
                PJAFileWriterLocator.getInstance().updateJob(dInfo, false, true, true);
            } else if (!dInfo.dataFileExists() && !(jobDataFileDeletePending(documentInfo))) {
                // if data file is missing then attempt to get it
                return getPrintJobDataFile();
            }
            return true;
        } else {
            // The job is new here. Completed and removed jobs, and jobs with a delete, purge or
            // reject pending, are added without a download. All others need their data file first.
            boolean addStatus;
            // If the job is in a state where we will not have a job data file, then
            // we can just add the job to the system.
            if ((documentInfo.isCompleted()) || (documentInfo.status == DocumentInfo.STATUS_REMOVED_FROM_LIST.shortValue())) {
                Logger.log(Level.FINE, "During ReplicateJobCommand.addJob() for job with ID: "
                        + documentInfo.jobId + ", job status value (" + documentInfo.status
                        + ") indicates that the job data file is not expected to exist, so we do not need to download one.");
                addStatus = PJAFileWriterLocator.getInstance().addJob(documentInfo, true, false);
                if (addStatus) {
                    Logger.log(Level.FINE, "During ReplicateJobCommand.addJob(), job with ID: "
                            + documentInfo.jobId + " has been added to the system.");
                } else {
                    Logger.log(Level.FINE, "During ReplicateJobCommand.addJob(), job with ID: "
                            + documentInfo.jobId + " was not added to the system.");
                }
            } else {
                // Job is not in a state where the data file should not exist, so attempt
                // to download it.  After that completes, then add the job information.
                // Note that if the data file was downloaded, getPrintJobDataFile() will
                // actually update the DocumentInfo object with the data file information.
                if (jobDataFileDeletePending(documentInfo)) {
                    // the job is in a Delete/Purge/Reject Pending state, so its data is not downloaded
                    return PJAFileWriterLocator.getInstance().addJob(documentInfo, true, false);
                }
                addStatus = getPrintJobDataFile();
                if (addStatus) {
                    // The job is read again because another request may have recorded it, possibly
                    // as completed, while the download ran. In that case the downloaded file is
                    // not needed and is deleted.
                    DocumentInfo dInfo2 = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId));
                    if ((dInfo2 != null) && (dInfo2.isCompleted())) {
                        Logger.log(Level.FINE, "During ReplicateJobCommand.addJob(), after downloading job data file for job with ID: "
                                + documentInfo.jobId + ", the job has already transitioned to a completed state; cleaning up data file.");
                        FileUtil.deleteFile(documentInfo.getDataFile());
                        addStatus = true; // job is already in the system and known to be completed, so consider this a success
                    } else {
                        if (documentInfo.dataFileExists()) {
                            addStatus = PJAFileWriterLocator.getInstance().addJob(documentInfo, true, false);
                            if (addStatus) {
                                Logger.log(Level.FINE, "During ReplicateJobCommand.addJob(), after downloading job data file for job with ID: "
                                        + documentInfo.jobId + ", the job as been added to the system.");
                            } else {
                                Logger.log(Level.FINE, "During ReplicateJobCommand.addJob(), after downloading job data file for job with ID: "
                                        + documentInfo.jobId + ", the job was not added to the system.");
                            }
                        } else {
                            // no data file was downloaded, but there is nothing more to do for this job
                            Logger.log(Level.FINE, "During ReplicateJobCommand.addJob(), the job data file was not downloaded for job with ID: "
                                    + documentInfo.jobId + "; the job may have transitioned to a state where the job data file no longer exists.");
                            // getPrintJobDataFile also returns true when it skipped the download
                            // or learned that the remote server no longer has the job. So a
                            // missing data file here still counts as success.
                            addStatus = true;
                        }
                    }
                } else {
                    addStatus = false;
                }
            }
            return addStatus;
        }
    }

    private boolean removeJob() {
        Logger.log(Level.FINER, "This is removeJob(); jobID is: " + documentInfo.jobId);

        if (AppContext.isDirectorCore()) {
            return PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, true, false);
        }

        // On a director core only the record is removed. Here the data file is removed before the
        // record.
        PJAFileWriterLocator.getInstance().removeJobDataFile(documentInfo);
        return PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, true, false);
    }

    private boolean updateJob() {

        Logger.log(Level.FINER, "This is ReplicateJobCommand.updateJob(); jobID is: " + documentInfo.jobId);

        // A director core keeps job records and does not download data files. A completed job's
        // data file is removed before its record is updated.
        if (AppContext.isDirectorCore()) {
            if (documentInfo.isCompleted()) {
                // being that the job is completed, its data file is no longer needed
                PJAFileWriterLocator.getInstance().removeJobDataFile(documentInfo);
            }
            return PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
        }

        // first get the job data for this server to compare with new information
        DocumentInfo dInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(documentInfo.jobId));
        // The job can be unknown here when updateJob is reached from getPrintJobDataFile during an
        // add.
        if (dInfo == null) {
            Logger.log(Level.FINE, "During ReplicateJobCommand.updateJob() for job with ID: "
                    + documentInfo.jobId + ", the job actually needs to be ADDED, not UPDATED.");
            return addJob();
        }

        // There are three outcomes. Changed attributes go to the checks below. Unchanged
        // attributes with a completion mismatch or a data file mismatch fall through to repair the
        // file. Otherwise nothing is done.
        if (updateRequired(dInfo)) {
            // When this server holds the job as finished or completed and the incoming record does
            // not, the incoming change is not applied. This server's record is pushed back and
            // success is returned. Other attribute differences fall through to the update below.
            if (!documentInfo.isFinished() && dInfo.isFinished()) {
                Logger.log(Level.FINE, "While handling a ReplicateJobCommand, this server knows this job ("
                        + dInfo.jobId + ") in a Finished state (" + dInfo.status + "); we will alert the other cluster.");
                PJAFileWriterLocator.getInstance().updateJob(dInfo, false, false, true);
                return true;
            } else if (!documentInfo.isCompleted() && dInfo.isCompleted()) {
                Logger.log(Level.FINE, "While handling a ReplicateJobCommand, this server knows this job ("
                        + dInfo.jobId + ") in a Completed state (" + dInfo.status + "); we will alert the other cluster.");
                PJAFileWriterLocator.getInstance().updateJob(dInfo, false, false, true);
                return true;
            }
        } else if ((dInfo.isCompleted() != documentInfo.isCompleted()) || !jobDataFileOK(dInfo, documentInfo)) {
            // We are not changing any job information, but there is an issue with the
            // job data file(s).  So, we need to do something about that issue.
            Logger.log(Level.FINE, "This server already knows this job (" + documentInfo.jobId
                    + ") in this state (" + documentInfo.status + "); but the data file needs to be handled.");
        } else {
            // nothing has changed, so just send back an OK response
            Logger.log(Level.FINE, "This server already knows this job (" + documentInfo.jobId
                    + ") in this state (" + documentInfo.status + "); skipping update.");
            return true;
        }

        // if we are dealing with a completed job, then we can simply update the document record
        if (documentInfo.isCompleted()) {
            boolean httpStatus = false;
            if (dInfo == null) {
                httpStatus = PJAFileWriterLocator.getInstance().addJob(documentInfo, true, false);
            } else {
                httpStatus = PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
            }

            // The data file is removed only after the record change succeeded, so a failed update
            // leaves the file in place.
            if (httpStatus) {
                // the job is completed, so its data file can be removed
                PJAFileWriterLocator.getInstance().removeJobDataFile(documentInfo);
            }
            return httpStatus;
        }

        // if the job data file is set to be deleted, let's not try to replicate it over since
        // we know it is going to be deleted shortly
        if (!jobDataFileDeletePending(documentInfo)) {
            // If the server already has the job data file, let's not get it again from the remote
            // server.

            // if data file exists for this job, make sure we make any neccessary changes for compression
            if (documentInfo.getDataFile().exists()) {
                // Only the local file's compression is changed; the file is not downloaded again.
                // Target type 0 decompresses it, target type 2 compresses it with that type, and
                // any other value updates only the record.
                if (documentInfo.compressionType != dInfo.compressionType) {
                    boolean httpStatus = false;
                    try {
                        if (documentInfo.compressionType == 0) {
                            dInfo.decompressDataFile();
                        } else if (documentInfo.compressionType == 2) {
                            dInfo.compressDataFile(documentInfo.compressionType);
                        }

                        httpStatus = PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
                    } catch (Exception ignore) {
                    }
                    // This branch returns without reaching the final update below. An exception
                    // during compression or during the update gives false.
                    return httpStatus;
                }
            } else {
                // A failed download returns before the record is updated, so this call leaves the
                // record unchanged.
                if (getPrintJobDataFile() == false) {
                    return false;
                }
            }
        }
        // since the job isn't in a completed state, we can simply update the
        // document record
        return PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
    }

    /**
     * checks if the incoming documentInfo's job attributes are different from the current one
     */
    private boolean updateRequired(DocumentInfo currentDocument) {
        if (currentDocument == null) {
            return true;
        }
        // A difference in any of these five fields means the incoming record changes the job. A
        // null current record counts as changed.
        return ((currentDocument.status != documentInfo.status)
                || (currentDocument.printCount != documentInfo.printCount)
                || (currentDocument.firstPrintTime != documentInfo.firstPrintTime)
                || (currentDocument.compressionType != documentInfo.compressionType)
                || (currentDocument.encryptionType != documentInfo.encryptionType));
    }

    /**
     * determines if the current document's job data file state is the same as
     * the incoming document's
     */
    private boolean jobDataFileOK(DocumentInfo currentDocument, DocumentInfo remoteDocument) {

        // Both sides must fit their state. A completed job has no data file. Any other job has
        // one, with equal compression and encryption types on both records. Example: for an active
        // job whose local file exists, compression type 0 against an incoming 2 gives false.
        boolean currOK = true;
        int expectedNumberJobDataFiles = 0;
        int currNumberJobDataFiles = 0;

        if (currentDocument.isCompleted()) {
            // if current doc is completed, then make sure data file does not exist
            currOK = !currentDocument.dataFileExists();
        } else {
            // if current doc is NOT a completed job, then make sure data file does exist
            currOK = currentDocument.dataFileExists();
        }
        if (currOK && !currentDocument.isCompleted()) {
            // Here the job data file either exists or doesn't exist,
            // whatever we've been told we should have.
            // And, since the job is not completed, we also have to
            // verify that the job data file has the correct
            // compression and encryption settings.
            currOK = ((currentDocument.compressionType == remoteDocument.compressionType)
                    && (currentDocument.encryptionType == remoteDocument.encryptionType));
        }

        boolean remoteOK = true;

        if (remoteDocument.isCompleted()) {
            // if remote doc is completed, then make sure data file does not exist
            remoteOK = !remoteDocument.dataFileExists();
        } else {
            // if remote doc is NOT a completed job, then make sure data file does exist
            remoteOK = remoteDocument.dataFileExists();
        }
        if (remoteOK && !remoteDocument.isCompleted()) {
            // Here the job data file either exists or doesn't exist,
            // whatever we've been told we should have.
            // And, since the job is not completed, we also have to
            // verify that the job data file has the correct
            // compression and encryption settings.
            remoteOK = ((currentDocument.compressionType == remoteDocument.compressionType)
                    && (currentDocument.encryptionType == remoteDocument.encryptionType));
        }

        return (currOK && remoteOK);
    }

    /**
     * checks if doc's status represents a job data file delete being pending
     */
    private boolean jobDataFileDeletePending(DocumentInfo doc) {
        // Callers skip the data file download for jobs in these three states.
        boolean pending = false;
        int status = doc.status;
        if (status == DocumentHelper.STATUS_DELETE_PENDING.shortValue()
                || status == DocumentHelper.STATUS_PURGE_PENDING.shortValue()
                || status == DocumentHelper.STATUS_REJECT_PENDING.shortValue()) {
            pending = true;
        }
        return pending;
    }

    /*
     * Get the data file of the same job from a remote server
     */
    private boolean getPrintJobDataFile() {

        // get out of here if the job is already completed, since we don't have another
        // print job data file to get
        if (documentInfo.isCompleted()) {
            // Completed and removed jobs have no data file to fetch, so skipping counts as
            // success.
            Logger.log(Level.FINE, "Download of print job data file skipped because the job is COMPLETED.");
            return true;
        }

        // get out of here if the job is in REMOVED_FROM_LIST state since this operation can not succeed
        if (documentInfo.status == DocumentInfo.STATUS_REMOVED_FROM_LIST.shortValue()) {
            Logger.log(Level.FINE, "Download of print job data file skipped because the job is being REMOVED_FROM_LIST");
            return true;
        }

        int result;
        int maxRetries = 3;
        // Another pass happens only when an attempt ends RETRY_IMPOSSIBLE and the remote server
        // still reports the job as not completed. SUCCESS returns true and RETRY_POSSIBLE returns
        // false at once. So at most three downloads are tried, 500 ms apart, logged as attempts #0
        // to #2.
        for (int i = 0; i < maxRetries; i++) {
            Logger.log(Level.FINE, "Attempt #" + i + " to get job data for job with ID: " + documentInfo.jobId
                    + " and status: " + documentInfo.status);
            result = getIndividualJob();
            if (result == SUCCESS) {
                Logger.log(Level.FINE, "Download of print job data for jobID: " + documentInfo.jobId + " SUCCEEDED.");
                return true;
            } else if (result == RETRY_IMPOSSIBLE) {
                Logger.log(Level.FINE, "Attempt to get job with ID: " + documentInfo.jobId
                        + " failed; usually the job data file is gone due to subsequent state change(s).");
                // the file is probably gone... so let's see if the remote server knows the job...
                DocumentInfo reInfo = getIndividualJobInfo(documentInfo.jobId);
                // Any failure in getIndividualJobInfo, including a timeout or an exception,
                // returns null. That is handled the same as the remote server no longer knowing
                // the job, and this method reports success.
                if (reInfo == null) {
                    // remote server no longer knows about the job - no need to replicate it on
                    // this server
                    Logger.log(Level.FINE, "Job with ID: " + documentInfo.jobId + " is no longer on the remote server "
                            + "so we do not need to replicate it any more.");
                    return true;
                }
                Logger.log(Level.FINE, "Recheck of job with ID: " + documentInfo.jobId + " - remote server reports status: "
                        + reInfo.status);
                if (reInfo.isCompleted()) {
                    Logger.log(Level.FINE, "Job with ID: " + documentInfo.jobId + " is known by the remote server but it "
                            + "has transitioned to a completed state (value: " + reInfo.status + "), "
                            + "so the job data file isn't available for download.");
                    // The remote completed status is copied here so that updateJob and addJob take
                    // their completed-job paths. This method returns true at its first check for a
                    // completed job, so this call does not lead into another download.
                    documentInfo.status = reInfo.status;
                    return updateJob();
                }
                Logger.log(Level.FINE, "Job with ID: " + documentInfo.jobId + " is known by the remote server "
                        + "and its job data file should be available (status value: "
                        + reInfo.status + ")."
                        + ((i < (maxRetries - 1)) ? "  Another retry will be attempted." : "  No more retries will be attempted."));
                if (i >= maxRetries) {
                    return false;
                }
                // we do not want this thread to do a lot of retries continuously without some sort of delay in between
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
            } else {
                Logger.log(Level.FINER, "Attempt to get job with ID: " + documentInfo.jobId + " failed; a retry will"
                        + ((i >= (maxRetries - 1)) ? " NOT" : "") + " be attempted.");
                return false;
            }
        }

        return false;
    }

    /**
     * Asks the cluster remote listener for the job's current record. Returns null unless the task
     * ends with status 3. An unfinished task is stopped and its connection closed.
     */
    private DocumentInfo getIndividualJobInfo(int jobID) {
        GetJobTask gJobTask;
        DocumentInfo info = null;
        try {
            AdminCredentials adminCreds = FocusCommand.getClusterCredentials();
            RemoteListenerSettings remoteListener = ServerSettings.getClusterRemoteListener();
            if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
                Logger.log(Level.FINER, "address is: " + remoteListener.hostAddress);
            }
            gJobTask = new GetJobTask(this, remoteListener, adminCreds.password, adminCreds.userName, jobID);
            AsynchronousDispatcher.getInstance().dispatch(gJobTask);

            long startTime = System.currentTimeMillis();
            // Same wait rule as in getIndividualJob: bounded by the absolute timeout, never
            // entered for a timeout of 0, and rechecked after every wake-up.
            while (!gJobTask.isFinalStatus() && (System.currentTimeMillis() - startTime < Math.abs(gJobTask.getTimeout()))) {
                if (signalObject == null) {
                    // Give the task a (hopefully short) bit of time to complete.
                    try {
                        Thread.sleep(500);
                    } catch (Throwable ignore) {
                    }
                } else {
                    // Use the signal object to get notified when the task has completed.
                    synchronized (signalObject) {
                        try {
                            signalObject.wait(gJobTask.getTimeout());
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            }
            if (gJobTask.isFinalStatus()) {
                Logger.log(Level.FINER, "GetJobTask has completed; status: " + gJobTask.getStatus());
            }
            if (gJobTask.getStatus() == 3) {
                Logger.log(Level.FINER, "GetJobTask succeeded!");
                info = gJobTask.getDocumentInfo();
            } else {
                Logger.log(Level.FINE, "GetJobTask failed with status code: " + gJobTask.getStatus());
                if (!gJobTask.isFinalStatus()) {
                    // Stop the unfinished task, give it a moment, then close its connection.
                    gJobTask.setStatus(6);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                    gJobTask.closeConnection();
                }
            }
        } catch (Throwable t) {
            Logger.log(Level.FINE, "During ReplicateJobCommand.getIndividualJobInfo(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        }
        return info;
    }

    @SuppressWarnings("SleepWhileInLoop")
    private int getIndividualJob() {
        int status = RETRY_POSSIBLE;
        Logger.log(Level.FINER, "This is ReplicateJobCommand.getIndividualJobData(); jobID is: "
                + documentInfo.jobId);
        try {
            AdminCredentials adminCreds = getClusterCredentials();
            RemoteListenerSettings remoteListener = ServerSettings.getClusterRemoteListener();
            String printJobDir = ServerSettings.getPrintJobDirectory();
            String baseURL = remoteListener.getBaseUrl();
            Logger.log(Level.FINER, "During getIndividualJobData(), address is: " + baseURL);
            GetJobDataTask gTask = new GetJobDataTask(this, remoteListener, remoteListener.trustAllCerts,
                    adminCreds.userName, adminCreds.password, documentInfo, documentInfo.fileSize, false);
            boolean needToWait = false;
            // The dispatcher already holds an equal task, so another request in this process is
            // downloading the same job. The existing instance is fetched and watched instead of
            // dispatching a second one.
            if (AsynchronousDispatcher.getInstance().isQueued(gTask)) {
                String pn = gTask.getPoolName();
                int taskID = gTask.getTaskID();
                gTask = (GetJobDataTask) AsynchronousDispatcher.getInstance().getTask(pn, taskID);
                // The task can leave the dispatcher between containsTask and getTask. Success then
                // depends only on whether the data file is now present.
                if (gTask == null) {
                    // This could occur if the download was already completed.
                    boolean dataFileExists = documentInfo.dataFileExists();
                    return (dataFileExists ? SUCCESS : RETRY_POSSIBLE);
                }
                needToWait = true;
            } else {
                // See if another peer might be doing the download.
                if (otherPeerDoingIt(gTask) == false) {
                    // No other download appears to be under way, so this request starts its own.
                    AsynchronousDispatcher.getInstance().dispatch(gTask);
                } else {
                    Logger.log(Level.FINE, "It appears that another peer is already "
                            + "replicating this print job.  We will wait for that operation to complete.");
                    boolean success = waitForOtherPeer(gTask);
                    return (success ? SUCCESS : RETRY_POSSIBLE);
                }
            }

            long startTime = System.currentTimeMillis();
            // The loop ends when the task reaches a final status or when elapsed time reaches the
            // absolute timeout. With a timeout of 0 the loop never runs, so wait(0), which in Java
            // waits with no limit, is not reached. Every wake-up rechecks the condition, including
            // one caused by a different task.
            while (!gTask.isFinalStatus() && (System.currentTimeMillis() - startTime < Math.abs(gTask.getTimeout()))) {
                // The task being watched was built by another request, so this command's
                // taskComplete is not relied on to wake this thread. The loop polls once a second
                // until the task is final or the timeout passes.
                if (needToWait) {
                    // The download was started by another request; poll for its completion.
                    try {
                        Thread.sleep(1000);
                    } catch (Throwable ignore) {
                    }
                } else if (signalObject == null) {
                    // Give the task a (hopefully short) bit of time to complete.
                    try {
                        Thread.sleep(500);
                    } catch (Throwable ignore) {
                    }
                } else {
                    // Use the signal object to get notified when the task has completed.
                    synchronized (signalObject) {
                        try {
                            signalObject.wait(gTask.getTimeout());
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            }
            if (gTask.isFinalStatus()) {
                Logger.log(Level.FINER, "GetJobDataTask has completed; status: " + gTask.getStatus());
            }
            // Task status 3 is the only value treated as a finished download.
            if (gTask.getStatus() == 3) {
                Logger.log(Level.FINER, "GetJobDataTask succeeded!");
                documentInfo.refreshDataFileInfo();
                status = SUCCESS;
                // The other request moves its own temp file into place, so this branch only checks
                // that the data file exists. If it does not, the caller may try again.
                if (needToWait) {
                    Logger.log(Level.INFO, "ReplicateJobCommand detected the completion of the download of the data for job with ID: " + documentInfo.jobId);
                    if (documentInfo.dataFileExists()) {
                        Logger.log(Level.FINE, "ReplicateJobCommand has confirmed that the job data file exists for job with ID: " + documentInfo.jobId);
                    } else {
                        Logger.log(Level.FINE, "ReplicateJobCommand could not confirm that the job data file exists for job with ID: " + documentInfo.jobId
                                + " - a retry may be possible.");
                        status = RETRY_POSSIBLE;
                    }
                } else {
                    Logger.log(Level.INFO, "ReplicateJobCommand successfully obtained data for a job with ID: " + documentInfo.jobId);
                    Logger.log(Level.FINER, "File name is: " + documentInfo.getDataFileName());
                    Logger.log(Level.FINER, "Writing to: " + printJobDir + File.separator + documentInfo.getDataFileName());
                    File tFile = new File(gTask.getTempFileName());
                    // Any old data file is deleted first so the temp file can be moved onto the
                    // data file path. A failed move is reported as retryable.
                    if (documentInfo.dataFileExists()) {
                        FileUtil.deleteFileInDir(printJobDir, documentInfo.getDataFileName());
                    }
                    if (FileUtil.moveFile(tFile, documentInfo.getDataFile())) {
                        Logger.log(Level.FINER, "Rename of temp file OK!");
                    } else {
                        Logger.log(Level.FINE, "Rename of temp file failed?!");
                        status = RETRY_POSSIBLE;
                    }
                }
            } else {
                Logger.log(Level.FINE, "GetJobDataTask failed with status code: " + gTask.getStatus());
                if (!gTask.isFinalStatus()) {
                    // Stop the unfinished task, give it a moment, then close its connection.
                    gTask.setStatus(6);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                    gTask.closeConnection();
                }
                status = RETRY_POSSIBLE;
                // A response that was not job data gives RETRY_IMPOSSIBLE. That makes the caller
                // ask the remote server for the job's current status instead of simply retrying.
                if (gTask.receivedNonJobData) {
                    status = RETRY_IMPOSSIBLE;
                }
            }
        } catch (Exception e) {
            Logger.log(Level.FINE, "During ReplicateJob, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
            // Any exception or error during an attempt counts as RETRY_POSSIBLE, which
            // getPrintJobDataFile turns into an immediate false.
            status = RETRY_POSSIBLE;
        } catch (Throwable t) {
            Logger.log(Level.FINE, "During ReplicateJob, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
            status = RETRY_POSSIBLE;
        }

        return status;
    }

    /**
     * Returns true when the data file is already present, or when a temp file for this job
     * disappears, grows or is already full size. The temp file gets at most five checks 500 ms
     * apart, about 2.5 seconds. A true result sends the caller to waitForOtherPeer instead of
     * dispatching a download.
     */
    private boolean otherPeerDoingIt(GetJobDataTask gTask) {
        if (documentInfo.dataFileExists()) {
            // The data file already exists; so we can safely assume that the data file
            // has been replicated.
            Logger.log(Level.FINE, "ReplicateJobCommand for job with ID: " + documentInfo.jobId + " has determined "
                    + "that the data file already exists.");
            return true;
        }

        String tFileName = gTask.getTempFileName();
        Logger.log(Level.FINER, "ReplicateJobCommand for job with ID: " + documentInfo.jobId + " is checking whether "
                + "another peer is already replicating this print job.");
        Logger.log(Level.FINER, "Checking for temp file with name:  " + tFileName);
        File tFile = new File(tFileName);

        if (tFile.exists()) {
            Logger.log(Level.FINER, "The temp file exists; we will check whether it's growing.");
            // We save the length at this time so that we can check in a few
            // moments whether the file is increasing in size.
            long tempLength = tFile.length();
            for (int i = 0; i < 5; i++) {
                if (tFile.exists() == false) {
                    // It appears that another peer is in the process of
                    // completing this job.
                    Logger.log(Level.FINER, "The temp file no longer exists.  Maybe the other peer has completely replicated the print job already.");
                    return true;
                }

                if (tFile.length() > tempLength) {
                    // It appears that another peer is downloading this print job.
                    Logger.log(Level.FINER, "The temp file appears to be growing... looks like another peer really is replicating this print job already.");
                    return true;
                }

                // Both lengths are whole byte counts, so this holds only when they are equal, for
                // example a 1048576-byte temp file for a data size of 1048576.
                if ((Math.abs(tFile.length() - documentInfo.getJobSize())) < 1) {
                    Logger.log(Level.FINER, "The temp file appears to be completely replicated already.");
                    return true;
                }

                Logger.log(Level.FINER, "The temp file hasn't changed size... yet.  Currently: " + tFile.length() + " bytes.");
                try {
                    Thread.sleep(500);
                } catch (Throwable ignore) {
                }
            }
            // No disappearance, growth or full size was seen, so this request starts its own
            // download.
            Logger.log(Level.FINER, "The temp file didn't change size while we watched it for a few moments.  The associated print job probably isn't being actively replicated at this time.");
        } else {
            Logger.log(Level.FINER, "The temp file does not exist; it does not appear that another peer is replicating this print job.");
        }
        return false;
    }

    /**
     * Polls every 500 ms for the final data file until the absolute task timeout passes. Success
     * depends only on the file existing; its contents are not checked.
     */
    private boolean waitForOtherPeer(GetJobDataTask gTask) {
        File dFile = gTask.getDocumentInfo().getDataFile();

        // Now we just wait for the other peer to finish up.
        // We wait until either the timeout happens or the file shows up.
        Logger.log(Level.FINE, "Another peer appears to be replicating job with ID: " + documentInfo.jobId + "; we "
                + "will wait for it to complete.");
        long startTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - startTime < Math.abs(gTask.getTimeout())) == true) {
            if (dFile.exists()) {
                Logger.log(Level.FINE, "While waiting for the other peer to finish replicating job with ID: " + documentInfo.jobId + ", "
                        + "the final job file has been created.  "
                        + "It appears that the replication command has completed successfully.");
                break;
            } else {
                try {
                    Thread.sleep(500);
                } catch (Throwable ignore) {
                }
            }
        }

        if (dFile.exists()) {
            return true;
        }

        Logger.log(Level.FINE, "While waiting for the other peer to finish replicating job with ID: " + documentInfo.jobId
                + ", the timeout interval expired (" + gTask.getTimeout() + " ms).  "
                + "It appears that the replication command failed.");
        return false;
    }

    @Override
    public String getRequestString() {
        setCommandID();
        StringBuilder sb = initializeRequestStringBuilder();

        // The request kind follows the status: removed jobs send removal parameters and all others
        // send update parameters.
        if (documentInfo.status == DocumentInfo.STATUS_REMOVED_FROM_LIST.shortValue()) {
            sb.append(documentInfo.getRemovalRequestParameters());
        } else {
            sb.append(documentInfo.getFullRequestParameters());
        }

        logRequestString(sb.toString());
        return sb.toString();
    }

    /**
     * notifyAll wakes every waiting request; each one rechecks whether its own task is final.
     */
    @Override
    public void taskComplete(AsynchronousTask task) {
        // Wake up any thread waiting on the signal object for a task to finish.
        if (signalObject != null) {
            synchronized (signalObject) {
                signalObject.notifyAll();
            }
        }
    }

    @Override
    public void taskUpdate(AsynchronousTask task) {
        // Status updates of tasks need no handling here.
    }
}
