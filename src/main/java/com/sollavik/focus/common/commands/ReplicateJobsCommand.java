package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.XmlUtil;

import java.io.File;
import java.util.List;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Replicates a list of print jobs from another cluster to this local system.
 * Responds with a simple success code.
 */
public class ReplicateJobsCommand extends FocusCommand implements TaskListener {

   /**
    * Result codes of getIndividualJobData. SUCCESS ends a retry loop with success.
    * RETRY_IMPOSSIBLE makes the caller ask the remote server for the job's current state.
    * RETRY_POSSIBLE leads to a 500 ms pause and another attempt.
    */
   private static final int SUCCESS = 1;
   private static final int RETRY_POSSIBLE = 2;
   private static final int RETRY_IMPOSSIBLE = 3;

   private List<DocumentInfo> documentInfoList = null;
   /**
    * Cleared at the start of each job. It is set when a data download is attempted, or when an
    * update arrives for an active job this server does not know; handleJobs then pauses before the
    * next job.
    */
   private boolean needSleep = false;
   private boolean isRunning = false;
   /**
    * Volatile so that a call to abort() from another thread is seen by the handleJobs loop. The
    * flag is checked only between jobs, so the job in progress always runs to the end.
    */
   private volatile boolean abort = false;

   @Override
   protected CommandAuthenticator getCommandAuthenticator() {

      if (AppContext.isDirector()) {
         return new SimpleCommandAuthenticator(this);
      }
      return new EnhancedCommandAuthenticator(this);
   }

   /** Processes the command in plain text. */
   @Override
   protected void processPlain() {

      Logger.log(Level.FINER, "This is ReplicateJobsCommand.process()");

      // The result of handleJobs is not used here; the plain-text reply is always return_code=0,
      // even when some jobs failed.
      handleJobs();

      responseString = "return_code=0";

      Logger.log(Level.FINER, "process() returning: " + responseString);
   }

   /** Processes the command in XML. */
   @Override
   protected void processXML() {

      Logger.log(Level.FINER, "This is ReplicateJobsCommand.processXML()");

      StringBuilder sb = new StringBuilder(64);
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

      Logger.log(Level.FINER, "In ReplicateJobsCommand.processXML(), validateCredentials() is OK");

      // Only the XML reply reports failure. One failed job anywhere in the list produces the error
      // response.
      if (handleJobs()) {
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

   public void setDocumentInfoList(List<DocumentInfo> documentInfoList) {

      this.documentInfoList = documentInfoList;
   }

   public boolean isRunning() {

      return isRunning;
   }

   public void abort() {

      Logger.log(Level.FINE, "ReplicateJobsCommand received abort signal.");
      abort = true;
   }

   /**
    * Processes each job in the list of jobs to be replicated. If the job is
    * being removed from the list, we remove it. If we already know about the
    * job, we will update the job in our system. Otherwise, we will add a new
    * job. If the job is in a completed state, we will send a notification to
    * the other cluster that the job is completed, so the other cluster can
    * update its job.
    * 
    * @return a boolean giving a true result if all jobs were successfully
    *         updated and a false result otherwise.
    */
   private boolean handleJobs() {

      Logger.log(Level.FINER, "This is ReplicateJobsCommand.handleJobs().");
      // setDocumentInfoList must be called before processing; with a null list this line throws.
      Logger.log(Level.FINER, "ReplicateJobsCommand.handleJobs() is processing a documentInfoList of size: " + documentInfoList.size());

      isRunning = true;
      boolean allSucceeded = true;

      for (DocumentInfo info : documentInfoList) {
         if (abort) {
            break;
         }

         Logger.log(Level.FINER, "ReplicateJobsCommand.handleJobs() is processing a job with ID: " + info.jobId);
         this.needSleep = false;

         if (info.status == DocumentInfo.REMOVED_FROM_LIST.shortValue()) {
            Logger.log(Level.FINE, "Handling replicate jobs request; for jobID: " + info.jobId + " (status " + info.status + ") - this server needs to REMOVE this job.");
            // Combined with &= so that a failure does not stop the loop. The remaining jobs are
            // still handled, and the overall result becomes false.
            allSucceeded &= removeJob(info);
         } else {
            // Whether the job ID is already known locally decides between adding and updating the
            // job.
            DocumentInfo job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(info.jobId));
            if (job == null) {
               Logger.log(Level.FINE, "Handling replicate jobs request; for jobID: " + info.jobId + " (status " + info.status + ") - this server needs to ADD this job.");
               allSucceeded &= addJob(info);
            } else {
               Logger.log(Level.FINE, "Handling replicate jobs request; for jobID: " + info.jobId + " (old status: " + job.status
                     + "; new status: " + info.status + ") - this server needs to UPDATE this job.");
               allSucceeded &= updateJob(info);
            }
         }

         // Pacing applies only to jobs that reached a download or an unknown-job update; jobs that
         // only changed a record go straight to the next one.
         if (this.needSleep) {
            System.gc();

            try {
               // An interrupt is swallowed here, and the loop goes on with the next job.
               Thread.sleep(getPacingDelay());
            } catch (InterruptedException e) {
            }
         }
      }

      Logger.log(Level.FINER, "ReplicateJobsCommand.handleJobs() is completing.");
      isRunning = false;

      return allSucceeded;
   }

   /**
    * Gets the pacing delay, in milliseconds, to be used as a sleep interval
    * between successive calls to the remote cluster, to manage CPU usage.
    * 
    * @return the pacing delay, in number of milliseconds to use to throttle
    *         requests to the other cluster.
    */
   private int getPacingDelay() {

      final int defaultDelay = 250;
      int delay;

      try {
         // If reading the setting throws, the setting's declared default is used instead. That
         // default is cast to Integer, so it must be stored as an Integer.
         delay = Config.getService().getInt(ConfigSettings.jobReplicationPacingDelay);
      } catch (Throwable t) {
         delay = (Integer) ConfigSettings.jobReplicationPacingDelay.defaultValue;
      }

      return delay;
   }

   /**
    * Adds a new print job to the system. Tries up to five times if the job is
    * in a state where the data needs to be obtained from another system.
    * 
    * @param info
    *           - the DocumentInfo of the job to add.
    * 
    * @return true if the job was successfully added and false otherwise.
    */
   private boolean addJob(DocumentInfo info) {

      Logger.log(Level.FINER, "This is ReplicateJobsCommand.addJob(); jobId is: " + info.jobId);
      info.logDetails(Level.FINER);

      // On a director core only the job record is added; no data file is fetched.
      if (AppContext.isDirectorCore()) {
         return PJAFileWriterLocator.getInstance().addJob(info, true, false);
      }

      // Double-check if job is known - then, update rather than add!
      DocumentInfo job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(info.jobId));
      // A job known locally is not added again. Instead, only the completed-state notice below is
      // sent.
      if (job == null) {
         // Completed jobs need no data file, so the record is added directly.
         if (info.isCompleted()) {
            // Add completed job.
            return PJAFileWriterLocator.getInstance().addJob(info, true, false);
         }

         // If the job data file was completely replicated, go ahead and
         // add the job.
         if (jobDataFileDeletePending(info)) {
            // The data file should not be present, but we should go ahead
            // and add the job since we are not planning to replicate the
            // data file.
            return PJAFileWriterLocator.getInstance().addJob(info, true, false);
         }

         // Up to 5 attempts, each followed by a 500 ms pause unless it ends the method. That adds
         // about 2.5 s of sleeping on top of the task timeouts before the method returns false.
         for (int attempt = 0; attempt < 5; attempt++) {
            Logger.log(Level.FINER, "Attempt #" + attempt + " to get job data for job with ID: " + info.jobId);
            int individualJobData = getIndividualJobData(info);
            if (individualJobData == SUCCESS) {
               return true;
            } else if (individualJobData == RETRY_IMPOSSIBLE) {
               // If the file no longer exists due to action on the remote
               // server, that's OK - we do not need to replicate this file.
               Logger.log(Level.FINE, "Attempt to get job with ID: " + info.jobId
                     + " failed; usually the job data file is gone due to subsequent state change(s).");

               // A failed lookup also returns null. It is therefore handled like a job the remote
               // server no longer has, and the method returns true.
               DocumentInfo individualJobInfo = getIndividualJobInfo(info.jobId);
               if (individualJobInfo != null && individualJobInfo.status != DocumentInfo.REMOVED_FROM_LIST.shortValue()) {
                  // Still an active job, but we didn't get the data.
                  if (individualJobInfo.isCompleted()) {
                     // The job transitioned to a completed state on the remote
                     // server, so we can go ahead and add the job using the
                     // state it's in.
                     Logger.log(Level.FINE, "Job with ID: " + info.jobId
                           + " is known by the remote server but it has transitioned to a completed state, so the job data file isn't available for download.");
                     // The remote completed status replaces the incoming one before the add. This
                     // is the only add here that passes true as the third argument.
                     info.status = individualJobInfo.status;
                     return PJAFileWriterLocator.getInstance().addJob(info, true, true);
                  } else if (jobDataFileDeletePending(individualJobInfo)) {
                     // The data file should not be present, but we should go
                     // ahead and add the job since we are not planning to
                     // replicate the data file.
                     return PJAFileWriterLocator.getInstance().addJob(info, true, false);
                  } else {
                     // Something is wrong - we can't get the data but the file
                     // should be there. A server password mismatch may be the
                     // cause.
                     Logger.log(Level.FINE, "Job with ID: " + info.jobId + " is known by the remote server and its job data file should be available (status "
                           + individualJobInfo.status + ").  Has the server password changed?");

                     return false;
                  }
               } else {
                  // Nothing to do - the file is gone or the job is not active.
                  // Indicate 'success' so this job will not be included on any
                  // future calls to replicate this job.
                  Logger.log(Level.FINE, "Job with ID: " + info.jobId + " is no longer on the remote server so we do not need to replicate it any more.");
                  return true;
               }
            }
            Logger.log(Level.FINER, "Attempt to get job with ID: " + info.jobId + " failed; a retry will"
                  + (attempt >= 5 ? " NOT" : "") + " be attempted.");

            try {
               Thread.sleep(500);
            } catch (InterruptedException e) {
            }
         }

         return false;
      } else {
         // Someone else must have added it behind our back.
         Logger.log(Level.FINER, "We were asked to add a job with ID: " + info.jobId + " but we already know about it.");
         // A job that is known locally in a completed state is not overwritten with the incoming
         // data.
         if (job.isCompleted()) {
            // We need to notify the other cluster that we think the job is
            // completed, since we have not updated the flatfiles.
            Logger.log(Level.FINER, "While obtaining remote job with ID: " + info.jobId
                  + "; the job appears to be complete already, so we will tell the other cluster to delete it.");
            // The current local record is sent back, not the incoming one.
            PJAFileWriterLocator.getInstance().updateJob(job, false, true, true);
         }
      }

      return true;
   }

   /**
    * Removes a print job and its data file (if present) from the system.
    * 
    * @param info
    *           - the DocumentInfo of the job to remove.
    * 
    * @return true if the job was successfully deleted and false otherwise.
    */
   private boolean removeJob(DocumentInfo info) {

      Logger.log(Level.FINER, "This is removeJob(); jobID is: " + info.jobId);

      if (AppContext.isDirectorCore()) {
         // Remove the job, but do not issue a system message.
         return PJAFileWriterLocator.getInstance().removeJob(info.jobId, true, false);
      }

      // The data file is removed before the record, and its result is ignored, so a missing file
      // does not make the removal fail.
      PJAFileWriterLocator.getInstance().removeJobDataFile(info);

      // Remove the job, but do not issue a system message.
      return PJAFileWriterLocator.getInstance().removeJob(info.jobId, true, false);
   }

   /**
    * Update the job information for a job. If the job is in a completed state,
    * we will delete the data file; if this server already knows the job in a
    * completed state, we send a message to the other server to indicate that
    * the job is completed.
    * 
    * @param info
    *           - the DocumentInfo of the job to update.
    * 
    * @return true if the job was updated successfully, and false otherwise.
    */
   private boolean updateJob(DocumentInfo info) {

      Logger.log(Level.FINER, "This is ReplicateJobCommand.updateJob(); jobID is: " + info.jobId);

      // On a director core the record is always updated. There is no lookup, no comparison and no
      // download.
      if (AppContext.isDirectorCore()) {
         if (info.isCompleted()) {
            // The job data file is not needed. Ignore errors.
            PJAFileWriterLocator.getInstance().removeJobDataFile(info);
         }
         return PJAFileWriterLocator.getInstance().updateJob(info, true, true, false);
      }

      DocumentInfo job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(info.jobId));
      // An unknown completed job falls through to the data file removal and the record update
      // below. An unknown active job also falls through, after setting the pause flag.
      if (job == null) {
         if (info.isCompleted()) {
            // We are trying to update the status for a completed job that we
            // don't know about; we add it with completed status.
         } else {
            // We got a request to update a non-completed job that we know
            // nothing about. We will sleep for a short while before we send our
            // next request, to give ample time for any add job operations to
            // catch up.
            needSleep = true;
         }
      } else if (!updateRequired(job, info)) {
         // We may think the job has a simple status difference; however, if the
         // data was completely replicated, the absence of a data file may
         // create an additional indication that an update is required, to fix
         // the data file.

         if (job.isCompleted() == info.isCompleted() && jobDataFileOK(job, info)) {
            Logger.log(Level.FINE, "This server already knows this job (" + info.jobId + ") in this state (" + info.status + "); skipping update.");
            // We know about the job in the same state - just
            // do nothing. Indicate success.
            return true;
         } else {
            // Proceed to update the system, since this will trigger data file
            // related actions.
            Logger.log(Level.FINE, "This server already knows this job (" + info.jobId + ") in this state (" + info.status + "); but the data file needs to be handled.");
         }
      } else {
         // A job completed locally is never moved back by an incoming state. The local completed
         // state is sent out instead, and the method reports success.
         if (job.isCompleted()) {
            // We need to notify the other cluster that we think the job is
            // completed, since we have not updated the flat files. We call
            // updateJob() directly with the currently-known information.
            Logger.log(Level.FINE, "While handling ReplicateJobsCommand, this server knows this job (" + job.jobId + ") in a Completed state (" + job.status
                  + "); we will alert the other cluster.");

            PJAFileWriterLocator.getInstance().updateJob(job, false, false, true);
            return true;
         }
      }

      // This point is reached when an update is needed, when the data file needs handling, or when
      // the job is unknown.
      if (info.isCompleted()) {
         // The job data file is not needed. Ignore errors.
         PJAFileWriterLocator.getInstance().removeJobDataFile(info);
      } else if (info.dataFileExists()) {
         // The data file exists. If the compression type has changed, the data
         // file is compressed or decompressed to match the new type.
         if (job != null && info.compressionType != job.compressionType) {
            int rc = 0;
            boolean updated;

            try {
               // Type 0 decompresses the existing file and type 2 compresses it. Any other type
               // leaves the file as it is, but the record is still updated. An exception from
               // either call makes the method return false.
               if (info.compressionType == 0) {
                  job.decompressDataFile();
               } else if (info.compressionType == 2) {
                  job.compressDataFile(info.compressionType);
               }
               updated = PJAFileWriterLocator.getInstance().updateJob(info, true, true, false);
            } catch (Exception e) {
               updated = false;
            }

            return updated;
         }
      } else {
         // This loop differs from the one in addJob. A remote delete-pending state moves to the
         // next attempt, and a loop that runs out of attempts does not return false; both lead to
         // the record update at the end.
         for (int attempt = 0; attempt < 5; attempt++) {
            Logger.log(Level.FINER, "Attempt #" + attempt + " to get job data for job with ID: " + info.jobId);
            int individualJobData = getIndividualJobData(info);
            if (individualJobData == SUCCESS) {
               return true;
            } else if (individualJobData == RETRY_IMPOSSIBLE) {
               // If the file no longer exists due to action on the remote
               // server, that's OK - we do not need to replicate this file.
               Logger.log(Level.FINE, "Attempt to get job with ID: " + info.jobId
                     + " failed; a simple retry cannot succeed (usually the job is gone or the server password has changed).");
               DocumentInfo individualJobInfo = getIndividualJobInfo(info.jobId);
               if (individualJobInfo == null) {
                  Logger.log(Level.FINE, "Job with ID: " + info.jobId + " is no longer on the remote server so we do not need to replicate it any more.");
                  // We have nothing explicit to do at this time (in particular,
                  // we do not have newer DocumentInfo data since the other
                  // cluster believes the job is deleted).
                  // But we will return a success code so we do not retry.
                  return true;
               } else if (individualJobInfo.isCompleted()) {
                  // Job may have transitioned to a completed state.
                  Logger.log(Level.FINE, "Job with ID: " + info.jobId + " is known by the remote server but it has transitioned to a completed state, so the job data file isn't available for download.");
                  info.status = individualJobInfo.status;
                  // The record is updated using the remote completed status.
                  return PJAFileWriterLocator.getInstance().updateJob(info, true, false, true);
               } else if (jobDataFileDeletePending(individualJobInfo)) {
                  // Done, pending delete or purge.
                  continue;
               } else {
                  Logger.log(Level.FINE, "Job with ID: " + info.jobId + " is known by the remote server and its job data file should be available.  Has the server password changed?");
                  return false;
               }
            }
            // Else we assume that a retry is possible.

            Logger.log(Level.FINER, "Attempt to get job with ID: " + info.jobId + " failed; a retry will" + (attempt >= 5 ? " NOT" : "")
                  + " be attempted.");

            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
         }

      }

      // Regardless, update the flat files.
      return PJAFileWriterLocator.getInstance().updateJob(info, true, true, false);
   }

   /**
    * Determines whether an update is required. Returns a true value if an
    * update is required and a false value if an update is not required.
    */
   private boolean updateRequired(DocumentInfo existing, DocumentInfo incoming) {

      // Only status, print count, first print time, compression type and encryption type are
      // compared. A difference in any other field does not require an update.
      if (existing == null) {
         return true;
      } else if (existing.status == incoming.status && existing.printCount == incoming.printCount
            && existing.firstPrintTime == incoming.firstPrintTime && existing.compressionType == incoming.compressionType
            && existing.encryptionType == incoming.encryptionType) {
         return false;
      } else {
         return true;
      }

      // Note that we do not check for equality of privacyPrintingMode,
      // privacyPrintingReference or anonymityLevel.
   }

   /**
    * Determines whether the data file is in a state that would permit the job
    * replication request to be skipped. Returns a true value if the data file
    * state does not require action and false otherwise.
    */
   private boolean jobDataFileOK(DocumentInfo existing, DocumentInfo incoming) {

      // First check if the existing data looks good.
      boolean infoOk = 0 == 1;

      // Rule: a completed job must have no data file, and an active job must have one.
      if (existing.isCompleted()) {
         // The data file shouldn't be there.
         infoOk = !existing.dataFileExists();
      } else {
         // The data file should exist.
         infoOk = existing.dataFileExists();
      }

      // Even if the job data file looks good, it could be of the wrong
      // compressed/encrypted format.
      if (infoOk && !existing.isCompleted()) {
         // An active job's file must also match the incoming compression and encryption types.
         infoOk = (existing.compressionType == incoming.compressionType && existing.encryptionType == incoming.encryptionType);
      }

      // Next check the incoming data.
      boolean incomingOk = 0 == 1;

      if (incoming.isCompleted()) {
         // The data file shouldn't be there.
         incomingOk = !incoming.dataFileExists();
      } else {
         // The data file should exist.
         incomingOk = incoming.dataFileExists();
      }

      // Again, check the compression/encryption formats.
      if (incomingOk && !incoming.isCompleted()) {
         incomingOk = (existing.compressionType == incoming.compressionType && existing.encryptionType == incoming.encryptionType);
      }

      // Both records must satisfy the rule. For example, with both jobs active and both files
      // present, compression types 0 and 2 give false, so the update goes ahead to convert the
      // file.
      return infoOk && incomingOk;
   }

   @Override
   public String getRequestString() {

      // The command ID is set before the request string is built, so the built string includes it.
      this.setCommandID();

      StringBuilder s = initializeRequestStringBuilder();

      logRequestString(s.toString());

      return s.toString();
   }

   /**
    * Gets the XML to send to Director to cause it to process this command.
    * 
    */
   public String getReplicateJobsXML() {

      // Anticipate about 1K per job for XML overhead.
      StringBuilder sb = new StringBuilder(1024 * documentInfoList.size() + 256);

      // Each job goes inside a PrintJob element with a zero-based index in list order. The parser
      // on the receiving side creates one DocumentInfo per PrintJob.
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
      sb.append("<" + commandName + ">");
      sb.append("\r\n");

      int index = 0;
      for (DocumentInfo info : documentInfoList) {
         sb.append("<PrintJob index=\"" + (index++) + "\" >");
         sb.append("\r\n");
         sb.append(info.toXML());
         sb.append("</PrintJob>");
         sb.append("\r\n");
      }

      sb.append("</" + commandName + ">");
      sb.append("\r\n");

      return sb.toString();
   }

   /**
    * Gets the information for a specific job from the other cluster using a
    * GetJobTask.
    * 
    * @param jobID
    *           - an int giving the jobId.
    * 
    * @return a DocumentInfo object giving the specified job if present on the
    *         remote server or a null value if the job could not be found.
    */
   private DocumentInfo getIndividualJobInfo(int jobID) {

      try {
         AdminCredentials adminCreds = FocusCommand.getClusterCredentials();
         RemoteListenerSettings clusterRemoteListener = ServerSettings.getClusterRemoteListener();

         if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
            Logger.log(Level.FINER, "address is: " + clusterRemoteListener.hostAddress);
         }

         // GetJobTask takes the password before the user name. GetJobDataTask, further down, takes
         // them the other way round.
         GetJobTask getJobTask = new GetJobTask(this, clusterRemoteListener, adminCreds.password, adminCreds.userName, jobID);

         // Schedule the task.
         AsynchronousDispatcher.getInstance().dispatch(getJobTask);

         long callStartTime = System.currentTimeMillis();

         // The wait is bounded by the absolute value of the task timeout. When signalObject is
         // set, taskComplete notifies it; otherwise the task status is polled every 500 ms.
         while (!getJobTask.isFinalStatus() && (System.currentTimeMillis() - callStartTime) < Math.abs(getJobTask.getTimeout())) {
            // Wait for the task to complete; for large files, this
            // may be many seconds.
            if (signalObject == null) {
               try {
                  Thread.sleep(500L);
               } catch (Throwable t) {
               }
            } else {
               synchronized (signalObject) {
                  try {
                     // Object.wait(0) waits until notified. A negative timeout makes wait throw,
                     // which lands in the catch below and gives a null result.
                     signalObject.wait(getJobTask.getTimeout());
                  } catch (InterruptedException e) {
                  }
               }
            }
         }

         if (getJobTask.isFinalStatus()) {
            Logger.log(Level.FINER, "GetJobTask has completed; status: " + getJobTask.getStatus());
         }

         // Status 3 is the only status treated as a successful lookup.
         if (getJobTask.getStatus() == 3) {
            Logger.log(Level.FINER, "GetJobTask succeeded!");
            // Return the DocumentInfo object.
            return getJobTask.getDocumentInfo();
         }

         Logger.log(Level.FINE, "GetJobTask failed with status code: " + getJobTask.getStatus());

         // A task that is still running after the wait is marked first and has its connection
         // closed 500 ms later.
         if (!getJobTask.isFinalStatus()) {
            // Signal that the task should be aborted. Also,
            // release any remaining resources the task is
            // using (threads, sockets, etc.).
            getJobTask.setStatus(6);
            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            getJobTask.closeConnection();
         }
      } catch (Throwable e) {
         Logger.log(Level.FINE, "During ReplicateJobCommand.getIndividualJobInfo(), caught Throwable: " + e.getClass().getName() + " - " + e.getMessage());
      }

      return null;
   }

   /**
    * Gets the data file for a specific job from the other cluster using a
    * GetJobDataTask.
    * 
    * @param info
    *           - the DocumentInfo for the job to obtain.
    * 
    * @return an int giving the success/retry possible/no retry indication for
    *         this job.
    */
   private int getIndividualJobData(DocumentInfo info) {

      Logger.log(Level.FINER, "This is ReplicateJobsCommand.getIndividualJobData() for jobID: " + info.jobId);

      // Any job that is completed does not need to be replicated.
      // Also, we won't try to replicate jobs that have a REMOVED_FROM_LIST
      // state.
      if (info.isCompleted()) {
         Logger.log(Level.FINE, "Download of print job data file skipped because the job is COMPLETED.");

         return SUCCESS;
      } else if (info.status == DocumentInfo.REMOVED_FROM_LIST.shortValue()) {
         Logger.log(Level.FINE, "Download of print job data file skipped because the job is being REMOVED_FROM_LIST");

         return SUCCESS;
      }

      try {
         AdminCredentials adminCreds = FocusCommand.getClusterCredentials();
         RemoteListenerSettings clusterRemoteListener = ServerSettings.getClusterRemoteListener();
         String printJobDirectory = ServerSettings.getPrintJobDirectory();

         String address = clusterRemoteListener.getBaseUrl();
         Logger.log(Level.FINER, "During getIndividualJobData(), address is: " + address);

         GetJobDataTask getJobDataTask = null;
         boolean taskJoined = false;

         // The flag is set before anything is scheduled, so handleJobs pauses after any download
         // attempt, including one that fails right away.
         needSleep = true;
         getJobDataTask = new GetJobDataTask(this, clusterRemoteListener, clusterRemoteListener.trustAllCerts, adminCreds.userName, adminCreds.password, info, info.fileSize,
               false /*-- retrySSL --*/);

         // A newly built task is checked against the dispatcher. If a matching task is already
         // scheduled, the registered instance is fetched by pool name and task ID and waited on,
         // so no second download starts.
         if (AsynchronousDispatcher.getInstance().isQueued(getJobDataTask)) {
            // The task has already been scheduled. We pick up the registered
            // task and wait for it to complete just like we would if we
            // created it.
            String poolName = getJobDataTask.getPoolName();
            int taskID = getJobDataTask.getTaskID();

            getJobDataTask = (GetJobDataTask) AsynchronousDispatcher.getInstance().getTask(poolName, taskID);
            // The registered task could not be fetched. The data file is checked up to 5 times, 1
            // s apart; an add is tried once the file exists. Without the file the result is
            // RETRY_POSSIBLE.
            if (null == getJobDataTask) {
               // Our best recourse here is to sleep for a bit then try
               // adding the job and just return RETRY_POSSIBLE in any
               // case (the job may already exist on the system).
               for (int retry = 0; retry < 5; retry++) {
                  if (info.dataFileExists()) {
                     if (PJAFileWriterLocator.getInstance().addJob(info, true, false)) {
                        return SUCCESS;
                     }
                     Logger.log(Level.FINE, "ReplicateJobsCommand could not add job to PJAFileWriter, ID: " + info.jobId + "; a retry may be possible.");
                     return RETRY_POSSIBLE;
                  }

                  try {
                     Thread.sleep(1000);
                  } catch (Throwable t) {
                  }
               }
               return RETRY_POSSIBLE;
            }
            taskJoined = true;
         } else {
            // Check whether another peer is replicating the same job.

            if (otherPeerDoingIt(getJobDataTask)) {
               Logger
                     .log(Level.FINE,
                           "It appears that another peer is already replicating this print job.  We will wait for that operation to complete.");

               if (waitForOtherPeer(getJobDataTask)) {
                  // Our best recourse here is to now just try
                  // adding the job and return either SUCCESS or RETRY_POSSIBLE
                  // depending on whether we succeed (the job may already exist
                  // on the system).
                  if (PJAFileWriterLocator.getInstance().addJob(info, true, false)) {
                     return SUCCESS;
                  }
                  Logger.log(Level.FINE, "ReplicateJobsCommand could not add job to PJAFileWriter, ID: " + info.jobId + "; a retry may be possible.");
                  return RETRY_POSSIBLE;
               }
               // Otherwise, fall through to retry possible.
               return RETRY_POSSIBLE;
            }

            // A task is scheduled only when no other download of this job appears to be in
            // progress.
            AsynchronousDispatcher.getInstance().dispatch(getJobDataTask);
         }

         long callStartTime = System.currentTimeMillis();

         while (!getJobDataTask.isFinalStatus() && (System.currentTimeMillis() - callStartTime) < Math.abs(getJobDataTask.getTimeout())) {
            // Wait for the task to complete; for large files, this
            // may be many seconds. If we joined another task that
            // is in progress, use a longer sleep interval.
            if (taskJoined) {
               try {
                  Thread.sleep(1000L);
               } catch (Throwable t) {
               }
            } else {
               if (signalObject == null) {
                  try {
                     Thread.sleep(500L);
                  } catch (Throwable t) {
                  }
               } else {
                  synchronized (signalObject) {
                     try {
                        signalObject.wait(getJobDataTask.getTimeout());
                     } catch (InterruptedException e) {
                     }
                  }
               }
            }
         }

         if (getJobDataTask.isFinalStatus()) {
            Logger.log(Level.FINER, "GetJobDataTask has completed; status: " + getJobDataTask.getStatus());
         }

         if (getJobDataTask.getStatus() == 3) {
            Logger.log(Level.FINER, "GetJobDataTask succeeded!");

            // A joined download was finished by the other requester, which also moved the file, so
            // only the job record needs adding here.
            if (taskJoined) {
               // We're done! Go ahead and add the job record, if the job data
               // file exists.

               Logger.log(Level.INFO, "ReplicateJobsCommand detected the completion of the download of the data for job with ID: " + info.jobId);

               if (info.dataFileExists()) {
                  // The file details are reread from disk before the record is added.
                  info.refreshDataFileInfo();

                  if (PJAFileWriterLocator.getInstance().addJob(info, true, false)) {
                     return SUCCESS;
                  }
                  Logger.log(Level.FINE, "ReplicateJobsCommand could not add job to PJAFileWriter, ID: " + info.jobId + "; a retry may be possible.");
                  return RETRY_POSSIBLE;
               }

               Logger.log(Level.FINE, "ReplicateJobsCommand could not confirm that the job data file exists for job with ID: " + info.jobId
                     + " - a retry may be possible.");

               return RETRY_POSSIBLE;
            }

            Logger.log(Level.INFO, "ReplicateJobsCommand successfully obtained data for a job with ID: " + info.jobId);
            if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
               Logger.log(Level.FINER, "File name is: " + info.getDataFileName());
               Logger.log(Level.FINER, "Writing to: " + printJobDirectory + File.separator + info.getDataFileName());
            }

            // The download lands in a temp file, which is moved to the final data file name only
            // on success.
            File tempFile = new File(getJobDataTask.getTempFileName());

            // Job data file is temporary file it's renamed to final state if
            // download suceeded

            if (info.dataFileExists()) {
               // Any existing final file is deleted first, so the move does not collide with it.
               FileUtil.deleteFile(info.getDataFile());
            }

            if (FileUtil.moveFile(tempFile, info.getDataFile())) {
               info.refreshDataFileInfo();

               // The local record may have become completed while the download ran. In that case
               // the new data file is dropped and the job is not added.
               DocumentInfo job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(info.jobId));
               if (job != null && job.isCompleted()) {
                  Logger.log(Level.FINE, "During ReplicateJobsCommand.addJob(), after downloading job data file for job with ID: " + info.jobId
                        + ", the job has already transitioned to a completed state; cleaning up data file.");

                  FileUtil.deleteFile(info.getDataFile());

                  return SUCCESS;
               }

               if (PJAFileWriterLocator.getInstance().addJob(info, true, false)) {
                  return SUCCESS;
               }

               Logger.log(Level.FINE, "ReplicateJobsCommand could not add job to PJAFileWriter, ID: " + info.jobId + "; a retry may be possible.");

               // If the record was not added, the file is deleted. Otherwise a leftover file would
               // make otherPeerDoingIt report a finished download on the next attempt.
               FileUtil.deleteFile(info.getDataFile());
               return RETRY_POSSIBLE;
            }

            // TODO - remove the associated flat file for the job, if present.

            Logger.log(Level.FINE, "ReplicateJobsCommand could not rename temp file for job with ID:  " + info.jobId
                  + "; job could not be added to the system; a retry may be possible.");

            Logger.log(Level.FINE, "tempFile name: " + tempFile.getName());
            Logger.log(Level.FINE, "final file name: " + info.getDataFile().getName());

            return RETRY_POSSIBLE;
         }

         Logger.log(Level.FINE, "GetJobDataTask failed with status code: " + getJobDataTask.getStatus());

         if (!getJobDataTask.isFinalStatus()) {
            // Signal that the task should be aborted. Also,
            // release any remaining resources the task is
            // using (threads, sockets, etc.).
            getJobDataTask.setStatus(6);
            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            getJobDataTask.closeConnection();
         }

         // Data that does not look like print job data gives RETRY_IMPOSSIBLE, which makes the
         // caller ask the remote server for the job's state instead of downloading again.
         if (getJobDataTask.receivedNonJobData) {
            // The data channel received something that doesn't look like
            // print job data, so we will return RETRY_IMPOSSIBLE to avoid a
            // retry.
            return RETRY_IMPOSSIBLE;
         }

         return RETRY_POSSIBLE;
      } catch (java.lang.Exception e) {
         Logger.log(Level.FINE, "During ReplicateJobs, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
         return RETRY_POSSIBLE;
      } catch (Throwable e) {
         Logger.log(Level.FINE, "During ReplicateJobs, caught Throwable: " + e.getClass().getName() + " - " + e.getMessage());
         return RETRY_POSSIBLE;
      }
   }

   /**
    * Tests whether it appears that another thread or peer is processing a
    * GetJobDataTask for a job. If the external data flat file already exists,
    * we will return true. Otherwise, if the temp file for this job exists, and
    * it is increasing in size, this indicates something is already replicating
    * the job.
    * 
    * @param getJobDataTask
    *           - a GetJobDataTask.
    * 
    * @return true if the temp flat file appears to be getting bigger and false
    *         otherwise.
    */
   private boolean otherPeerDoingIt(GetJobDataTask getJobDataTask) {

      // An existing final data file is treated as a download already finished elsewhere.
      if (getJobDataTask.getDocumentInfo().dataFileExists()) {
         Logger.log(Level.FINE, "ReplicateJobCommand for job with ID: " + getJobDataTask.getDocumentInfo().jobId + " has determined that the data file already exists.");
         return true;
      }

      String fileName = getJobDataTask.getTempFileName();

      Logger.log(Level.FINER, "ReplicateJobCommand for job with ID: " + getJobDataTask.getDocumentInfo().jobId
            + " is checking whether another peer is already replicating this print job.");

      Logger.log(Level.FINER, "Checking for temp file with name:  " + fileName);

      File tempFile = new File(fileName);
      if (tempFile.exists()) {
         Logger.log(Level.FINER, "The temp file exists; we will check whether it's growing.");
         // The starting length is the baseline for the growth test below.
         long fileLength = tempFile.length();

         // TODO: adjust loop so it just tests that we see the the file getting
         // bigger for a few times in a row, and never succeeds simply because
         // the file went away. That case is unusual and should be treated as an
         // error (something is being logged but something else is going on).
         // Also, we can probably reduce the number of times we wait around for
         // the file to grow and/or reduce the time between samples.

         for (int i = 0; i < 5; i++) {
            // Up to 5 samples, 500 ms apart, so about 2.5 s at most. The file disappearing counts
            // as another download having finished.
            if (!tempFile.exists()) {
               Logger.log(Level.FINER, "The temp file no longer exists.  Maybe the other peer has completely replicated the print job already.");
               return true;
            } else if (tempFile.length() > fileLength) {
               Logger.log(Level.FINER, "The temp file appears to be growing... looks like another peer really is replicating this print job already.");
               return true;
            } else if (Math.abs(tempFile.length() - getJobDataTask.getDocumentInfo().getJobSize()) < 1L) {
               Logger.log(Level.FINER, "The temp file appears to be completely replicated already.");
               return true;
            }

            Logger.log(Level.FINER, "The temp file hasn't changed size... yet.  Currently: " + tempFile.length() + " bytes.");
            try {
               Thread.sleep(500);
            } catch (Throwable t) {
            }
         }

         Logger.log(Level.FINER,
               "The temp file didn't change size while we watched it for a few moments.  The associated print job probably isn't being actively replicated at this time.");
      } else {
         Logger.log(Level.FINER, "The temp file does not exist; it does not appear that another peer is replicating this print job.");
      }

      return false;
   }

   /**
    * Waits for another thread or peer to complete processing a GetJobDataTask
    * for a job. We return false if the getJobDataTask timeout expires and the
    * final flat file for the temp file is not found.
    * 
    * @param getJobDataTask
    *           - a GetJobDataTask.
    * 
    * @return true if the final flat file exists and false otherwise.
    */
   private boolean waitForOtherPeer(GetJobDataTask getJobDataTask) {

      File finalFile = getJobDataTask.getDocumentInfo().getDataFile();

      // Keep testing for the file to appear.
      long callStartTime = System.currentTimeMillis();
      // The final file is polled every 500 ms, for up to the absolute value of the task timeout.
      while ((System.currentTimeMillis() - callStartTime) < Math.abs(getJobDataTask.getTimeout()) && !finalFile.exists()) {
         try {
            Thread.sleep(500);
         } catch (Throwable t) {
         }
      }

      // Only the final file's presence counts; the temp file is not checked again.
      return finalFile.exists();
   }

   /**
    * Determines whether a job data file is in a state that indicates it has
    * been fully replicated, and that it has since transitioned to a state
    * pending deletion. This type of data file should not be present, but the
    * job can be added to the system.
    * 
    * @param info
    *           - the DocumentInfo for the job.
    * 
    * @return true if the job data file has been completely replicated and
    *         processing can proceed; false otherwise.
    */
   private boolean jobDataFileDeletePending(DocumentInfo info) {

      short status = info.status;
      // Delete, purge and reject pending are the three states in which a data file is not
      // expected.
      if (status == DocumentHelper.STATUS_DELETE_PENDING.shortValue() || status == DocumentHelper.STATUS_PURGE_PENDING.shortValue()
            || status == DocumentHelper.STATUS_REJECT_PENDING.shortValue()) {
         return true;
      }
      return false;
   }

   /**
    * Notifies the client that the asynchronous task has completed.
    * 
    * @param task
    *           the task that has completed.
    */
   @Override
   public void taskComplete(AsynchronousTask task) {

      // Wakes any thread waiting on signalObject, so that it checks the task status again before
      // its timeout.
      if (signalObject != null) {
         synchronized (signalObject) {
            signalObject.notifyAll();
         }
      }
   }

   /**
    * Notifies the client that information about the asynchronous task has been
    * updated.
    * 
    * @param task
    *           the task being updated.
    */
   @Override
   public void taskUpdate(AsynchronousTask task) {
   }

/**
 * XMLParserHandler is the class responsible for parsing the XML that is
 * returned when a request is made for a list of print jobs. It parses the print
 * job information and returns a list of DocumentInfoObjects.
 */
public static class XMLParserHandler extends DefaultHandler {

   private String returnCode = "";
   private String errorText = "";

   private DocumentInfo documentInfo = null;
   private List<DocumentInfo> documentInfoList = null;

   private StringBuilder data = new StringBuilder(256);

   public XMLParserHandler() {

      this.returnCode = "";
      this.errorText = "";
      this.documentInfoList = new ArrayList<DocumentInfo>();
   }

   public List<DocumentInfo> getDocumentInfoList() {

      return this.documentInfoList;
   }

   /** Event Handlers */

   /**
    * callback to handle the start tags
    */
   @Override
   public void startElement(String uri, String elementName, String rawName, Attributes attributes) {

      // Only PrintJob starts a new record. The returnCode and errorText attributes are read from
      // PrintJob elements, and the last one seen wins. Element names match regardless of case.
      if (elementName.equalsIgnoreCase("PrintJob")) {
         this.documentInfo = new DocumentInfo();

         for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);

            if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
               Logger.log(Level.FINER, "got attribute with local name: " + localName);
               Logger.log(Level.FINER, "got attribute with q name: " + qName);
               Logger.log(Level.FINER, "got attribute with value: " + value);
            }

            if (localName.equalsIgnoreCase("returnCode")) {
               this.returnCode = value;
            } else if (localName.equalsIgnoreCase("errorText")) {
               this.errorText = value;
            }
         }

      }

      // The text buffer is cleared at every start tag, so a value holds only the text of the
      // innermost element.
      this.data.setLength(0);
   }

   /**
    * callback to handle the end tags
    */
   @Override
   public void endElement(String uri, String elementName, String rawName) {

      // For diagnostics, force a try/catch on the parsing code.
      try {

         String value = XmlUtil.unescapeXml(this.data.toString());

         if (elementName.equalsIgnoreCase("PrintJob")) {
            // The record is added when PrintJob closes; its child elements have filled it in by
            // then. A child element outside any PrintJob hits a null record, and that exception is
            // caught and logged below.
            this.documentInfoList.add(this.documentInfo);
         } else if (elementName.equalsIgnoreCase("printAlias")) {
            this.documentInfo.sollavikID = value;
         } else if (elementName.equalsIgnoreCase("PTID")) {
            this.documentInfo.PTID = value;
         } else if (elementName.equalsIgnoreCase("jobState")) {
            // A value that does not parse throws, and the exception is caught below. The field
            // keeps its previous value and parsing continues.
            this.documentInfo.status = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobID")) {
            this.documentInfo.jobId = Integer.parseInt(value);
         } else if (elementName.equalsIgnoreCase("jobName")) {
            this.documentInfo.documentName = value;
         } else if (elementName.equalsIgnoreCase("jobSize")) {
            this.documentInfo.fileSize = Double.parseDouble(value);
         } else if (elementName.equalsIgnoreCase("jobTransmittedSize")) {
            this.documentInfo.transmittedSize = Double.parseDouble(value);
         } else if (elementName.equalsIgnoreCase("jobPgCount")) {
            this.documentInfo.pages = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobCrypto")) {
            // Both jobCrypto and jobEncryptionType set encryptionType, and whichever element
            // closes later wins.
            this.documentInfo.encryptionType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobOwner")) {
            this.documentInfo.userEmail = value;
         } else if (elementName.equalsIgnoreCase("jobOwnerPassword")) {
            // This password arrives encrypted and is decrypted before it is stored.
            this.documentInfo.userPassword = CryptoUtil.decrypt(value);
         } else if (elementName.equalsIgnoreCase("jobOwnerURL")) {
            this.documentInfo.userUrl = value;
         } else if (elementName.equalsIgnoreCase("jobRecipient")) {
            this.documentInfo.deliverToID = value;
         } else if (elementName.equalsIgnoreCase("jobRecipientPassword")) {
            // These passwords arrive Base64-encoded and are stored as decoded bytes.
            this.documentInfo.setDeliverToPassword(Base64Codec.decode(value.getBytes()));
         } else if (elementName.equalsIgnoreCase("jobCopiesRequested")) {
            this.documentInfo.copiesRequested = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobCompressionType")) {
            this.documentInfo.compressionType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobEncryptionType")) {
            this.documentInfo.encryptionType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobEncryptionPassword")) {
            this.documentInfo.setEncryptionPassword(Base64Codec.decode(value.getBytes()));
         } else if (elementName.equalsIgnoreCase("jobPrivacy")) {
            this.documentInfo.privacyPrintingMode = Destination.PRIVACY_LEVEL.fromString(value);
         } else if (elementName.equalsIgnoreCase("jobPrivacyRequired")) {
            this.documentInfo.privacyPrintingRequired = value.equalsIgnoreCase("true");
         } else if (elementName.equalsIgnoreCase("jobPrivacyReference")) {
            this.documentInfo.privacyPrintingReference = value;
         } else if (elementName.equalsIgnoreCase("jobAnonymityLevel")) {
            // The anonymity level is taken from the XML only when the server enables anonymity
            // control; otherwise it is always NONE.
            this.documentInfo.anonymityLevel = ServerSettings.getEnablePrinterAnonymityControl() ? Destination.ANONYMITY_LEVEL.fromValue(Integer.parseInt(value))
                  : Destination.ANONYMITY_LEVEL.NONE;
         } else if (elementName.equalsIgnoreCase("timeAtCreation")) {
            this.documentInfo.timeReceived = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("timeAtProcessing")) {
            this.documentInfo.timeProcessed = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("timeAtNotifying")) {
            this.documentInfo.timeNotified = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("encodedJobInfo")) {
            this.documentInfo.encodedJobInfo = value;
         } else if (elementName.equalsIgnoreCase("pmsData")) {
            this.documentInfo.pmsData = value;
         } else if (elementName.equalsIgnoreCase("pmsClientUID")) {
            this.documentInfo.pmsClientUID = value;
         } else if (elementName.equalsIgnoreCase("pmsStatus")) {
            this.documentInfo.pmsStatus = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("dataType")) {
            this.documentInfo.dataType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("printCount")) {
            this.documentInfo.printCount = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("firstPrintTime")) {
            this.documentInfo.firstPrintTime = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("isURI")) {
            // Any text other than "true", in any letter case, gives false.
            this.documentInfo.isURI = Boolean.valueOf(value);
         } else if (elementName.startsWith("pon-ext-")) {
            if (DocumentInfo.isEncryptedExtension(elementName)) {
               this.documentInfo.setExtension(elementName, CryptoUtil.decrypt(value));
            } else {
               // Insert any other extension element with its data as is.
               this.documentInfo.setExtension(elementName, value);
            }
         }
      } catch (java.lang.Exception e) {
         Logger.log(Level.FINER, "caught exception: " + e.getMessage());
      }

      // The buffer is cleared again after each end tag, so whitespace between elements is never
      // added to the next value.
      this.data.setLength(0);
   }

   /**
    * Callback to get the character data
    */
   @Override
   public void characters(char[] ch, int start, int length) {

      /**
       * Characters are expected to be called for each character in a given tag.
       * In apps, since this is not always the case (because of line breaks and
       * other reasons) a better approach is to appent the characters to a
       * buffer and process it under specific tags.
       */
      if (length > 0) {
         // A SAX parser may deliver one element's text in several chunks, so the chunks are
         // collected here and used at the end tag.
         this.data.append(ch, start, length);
      }
   }

   public String getReturnCode() {

      return this.returnCode;
   }

   public String getErrorText() {

      return this.errorText;
   }
}
}
