package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.PrintLogTask;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.Observer2;
import com.sollavik.focus.director.document.DocumentDispatcher3;
import com.sollavik.focus.director.document.PrintDocument;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.File;

/**
 * This class serves as the thread that periodically checks for print jobs that 
 * should no longer be cached and will remove them.
 */
public class DocumentMaintenance implements Observer2, Runnable {

	/**
	 * These defaults hold only until loadConfiguration() runs at the start of run(). Every later
	 * reload overwrites all of them.
	 */
	private boolean retryEnabled = false;
	private int maxRetries = 0;
	private int retryDelayMinutes = 5;

	/**
	 * This is the pause in milliseconds between batches. When the job list is empty, the pause is
	 * five times this value.
	 */
	private long sleepMillis = 250;
	private int retireHours = 72;
	private String printJobDirectory;
	private int failureMinutes = 1;

	private boolean purgeOnFailure = false;
	private int abandonHours = 72;

	private boolean purgeOnAbandon = true;
	private String dispatchMode;

	/**
	 * With a start time of zero, the first elapsedSince() check exceeds its threshold, so garbage
	 * collection runs on the first pass.
	 */
	private long lastCleanupTime = 0;
	private long lastConfigLoadTime = 0;

	// Constructor.
	public DocumentMaintenance() {
		// Registering here makes every configuration change call update(), which reloads the same
		// fields that run() reads.
		Config.getService().addObserver(this);
	}

	// Load configuration settings.
	private void loadConfiguration() {
		Logger.log(Level.FINEST, "DocumentMaintenance.loadConfiguration() called.");

		// A missing key or any other failure shuts the application down. Fields read before the
		// failure keep their new values.
		try {
			ConfigSettings settings = Config.getService();
			
			this.printJobDirectory = ServerSettings.getPrintJobDirectory();
			this.retireHours = settings.getInt(ConfigSettings.hoursToKeepPrintJobHistory);
			this.failureMinutes = settings.getInt(ConfigSettings.failedJobPurgeInterval);
			this.purgeOnFailure = settings.getBoolean(ConfigSettings.enableFailedJobPurge);
			this.abandonHours = settings.getInt(ConfigSettings.abandonedJobPurgeInterval);
			this.purgeOnAbandon = settings.getBoolean(ConfigSettings.enableAbandonedJobPurge);
			this.retryEnabled = settings.getBoolean(ConfigSettings.enableFailedJobRetry);
			this.maxRetries = settings.getInt(ConfigSettings.failedJobRetryLimit);
			this.retryDelayMinutes = settings.getInt(ConfigSettings.failedJobRetryInterval);
			this.sleepMillis = settings.getInt(ConfigSettings.documentMaintenanceDelay);
			this.dispatchMode = settings.getString(ConfigSettings.printingType);
		} catch (ConfigKeyException cke) {
			Logger.log(Level.FINER, cke.getMessage());
			AppContext.shutdown(false);
		} catch (Throwable e) {
			AppContext.shutdown(false);
		}

		// Run GC now that we've reloaded configuration.
		System.gc();

		// This is stamped even after a failed load, so the next periodic reload comes about 60
		// seconds later.
		lastConfigLoadTime = System.currentTimeMillis();
	}

	// Call gc() to free up memory.
	private void runGarbageCollection() {
		System.gc();

		lastCleanupTime = System.currentTimeMillis();
	}

	// Main thread that loops through all print jobs and determines when to perform maintenance on them.
	@Override
	public void run() {
		// Load configuration.
		loadConfiguration();

		// Load a list of all jobs in the print jobs directory.
		int[] jobIDs = PJAFileWriterLocator.getInstance().getJobIDs();

		// Jobs are walked in batches of 250 IDs, clamped to the list length. With 600 IDs the
		// batches are 0-250, 250-500 and 500-600.
		int currentIndex = 0;
		int endIndex = 250;

		endIndex = (endIndex <= jobIDs.length ? endIndex : jobIDs.length);

		long tmpCheckTime = 0;
		long tempAttrCheckTime = 0;

		TmpFileFilter tmpFF = new TmpFileFilter();
		
		// loop indefinitely.
		while (true) {
			// Catching Throwable keeps this thread looping. A failure skips the rest of the pass,
			// including the batch advance, so the same batch is tried again on the next pass.
			try {
				// Check for load configuration occasionally.
				if (elapsedSince(lastConfigLoadTime) > 60000) {
					loadConfiguration();
				}
	
				// Run maintenance periodically.
				if (elapsedSince(lastCleanupTime) > 30000) {
					runGarbageCollection();
				}
	
				int numberOfSkippedJobs = 0;
	
				// Loop until all jobs in the current set have been processed.
				for (int i = currentIndex; i < endIndex; i++) {
					// Each job is re-read by ID because the ID list can be a full cycle old. A job
					// removed since then comes back null and is counted as skipped.
					DocumentInfo di = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobIDs[i]));
	
					if ((di == null) || (di.jobId == -1)) {
						numberOfSkippedJobs++;
						continue;
					}
	
					// The first handler that returns true ends work on this job for the pass, so
					// the order sets precedence. Pending deletes and rejects come before any
					// retry, purge or data check. A handler that returns false may still have
					// updated the job.
					if (processPendingDelete(di)) {
					} else if (handleRejectedStatus(di)) {
					} else if (retryPmsStatus(di)) {
					} else if (advanceStalledJob(di)) {
					} else if (handlePmsNotification(di)) {
					} else if (dispatchPrintLog(di)) {
					} else if (retireOldJob(di)) {
					} else if (retryPrint(di)) {
					} else if (purgeFailedJob(di)) {
					} else if (purgeStatusJob(di)) {
					} else if (purgeAbandonedJob(di)) {
					} else if (finalizeJob(di)) {
					} else if (purgeStaleJob(di)) {
					} else if (markDataMissing(di)) {
					} else if (recoverJob(di)) {
					}
	
					// Set DI to null to ensure garbage collection.
					di = null;
				}
	
				/* Determine if 30 minutes have elapsed since the last cleanup of orphaned
				 * temp files.
				 */
				if (elapsedSince(tmpCheckTime) > 1800000) {
					try {
						Logger.log(Level.FINER, "Checking .TMP files for abandonment.");
	
						/* Retrieve a list of all TMP files in the print job directory that match
						 * the file naming convention.
						 */
						File tmpDirectory = new File(printJobDirectory);
						// listFiles() returns null if the directory cannot be read. The resulting
						// exception is swallowed, and the check still waits another 30 minutes.
						File[] tmpFiles = tmpDirectory.listFiles(tmpFF);
						tmpDirectory = null;
	
						Logger.log(Level.FINER, "Number of .TMP files: " + Integer.toString(tmpFiles.length));
	
						/* Loop through each of the TMP files and determine if they are older
						 * than 2*abandonHours.  If so, then the file will be deleted.
						 */
						for (int i = 0; i < tmpFiles.length; i++) {
							long abandonSeconds = elapsedSince(tmpFiles[i].lastModified()) / 1000;
							// Temp files are kept for twice abandonHours, so 72 hours gives 518400
							// seconds. This is int arithmetic, so abandonHours above 298261
							// overflows.
							long abandonAfter = (2 * abandonHours * 3600) - abandonSeconds;
	
							if (abandonAfter < 0) {
								Logger.log(Level.FINE, "Purging temp file due to abandonment, name: " + tmpFiles[i].getName());
								tmpFiles[i].delete();
							} else {
								StringBuilder message = new StringBuilder();
								message.append("The temp file: ").append(tmpFiles[i].getName()).append(" has not been abandoned (yet)");
								message.append(", but will be in: ").append(abandonAfter).append(" seconds.");
								Logger.log(Level.FINER, message.toString());
							}
	
							tmpFiles[i] = null;
						}
	
						tmpFiles = null;
					} catch (Exception e) {
					}
	
					tmpCheckTime = System.currentTimeMillis();
				}
	
				/* Determine if 30 seconds have elapsed since the last cleanup of orphaned
				 * temp attribute files.
				 */
				if (elapsedSince(tempAttrCheckTime) > 30000) {
					try {
						Logger.log(Level.FINER, "Checking temp attribute files for abandonment.");
						// Retrieve a list of all temp attribute files in the print job directory.
						File tmpDirectory = new File(printJobDirectory);
						// The TMP*.PJ.TMP names this filter accepts also end in .TMP. Those files
						// are therefore subject to both this two-hour limit and the 30-minute
						// check above.
						File[] tmpAttrFiles = tmpDirectory.listFiles(new TempAttributeFilter(this));
						tmpDirectory = null;
	
						Logger.log(Level.FINER, "Number of temp attribute files: " + Integer.toString(tmpAttrFiles.length));
	
						// Loop through each of the temp attribute files.
						for (int i = 0; i < tmpAttrFiles.length; i++) {
							// Expire attribute files after two hours.
							final long attribFileExpiration = (2 * 60 * 60);
							long abandonSeconds = elapsedSince(tmpAttrFiles[i].lastModified()) / 1000;
							long abandonAfter = attribFileExpiration - abandonSeconds;
	
							if (abandonAfter < 0) {
								Logger.log(Level.FINE, "Purging temp attribute file due to abandonment, name: " + tmpAttrFiles[i].getName());
								tmpAttrFiles[i].delete();
							} else {
								StringBuilder message = new StringBuilder();
								message.append("The temp attribute file: ").append(tmpAttrFiles[i].getName()).append(" has not been abandoned (yet)");
								message.append(", but will be in: ").append(abandonAfter).append(" seconds.");
								Logger.log(Level.FINER, message.toString());
							}
	
							tmpAttrFiles[i] = null;
						}
						tmpAttrFiles = null;
					} catch (Exception e) {
					}
	
					tempAttrCheckTime = System.currentTimeMillis();
				}
	
				/* If fewer than two jobs in the current set were skipped, then 
				 * delay processing.
				 */
				if (numberOfSkippedJobs < 2) {
					try {
						// No sleep happens when two or more jobs in the batch were skipped, so
						// batches of vanished jobs pass through quickly. An interrupt only ends
						// the sleep early.
						Thread.sleep(jobIDs.length > 0 ? sleepMillis : sleepMillis * 5);
					} catch (InterruptedException ie) {
					}
				}
	
				/* Determine if the current set of jobs has been processed. If not,
				 * move on to the next set by adding 250 to the index counts.
				 * Otherwise, reload the job IDs and start from the beginning.
				 */
				if (currentIndex < jobIDs.length) {
					// After the last batch, currentIndex equals the list length. One more pass
					// then runs an empty batch before the IDs are reloaded. An empty list is
					// reloaded on every pass.
					currentIndex = endIndex;
					endIndex = Math.min(endIndex + 250, jobIDs.length);
				} else {
					jobIDs = PJAFileWriterLocator.getInstance().getJobIDs();
					currentIndex = 0;
					endIndex = 250;
					endIndex = (endIndex <= jobIDs.length ? endIndex : jobIDs.length);
				}
			} catch (Throwable e) {
				Logger.log(Level.FINE, "In DocumentMaintenance.run(), caught throwable: " + e.getMessage());
			}
		}
	}

	// Return the number of milliseconds elapsed since the input time.
	private long elapsedSince(long startTime) {
		// A start time of zero yields the current epoch time, which is far above any threshold
		// used here.
		return System.currentTimeMillis() - startTime;
	}

	// If a job is in PENDING DELETE status, delete the job.
	private boolean processPendingDelete(DocumentInfo di) {
		boolean ret = false;

		// When a local data file is removed, deleteJob() has already dispatched the print log, so
		// the second call reports it as already dispatched. The result is false while the print
		// log conditions are unmet, so later handlers still run.
		if (di.status == DocumentInfo.STATUS_PENDING_DELETE.shortValue()) {
			ret = deleteJob(di);

			if (ret) {
				// Dispatch PrintLog for job.
				ret = dispatchPrintLog(di);
			}
		}

		return ret;
	}

	// If di.status is REJECT PENDING, reject the job.
	private boolean handleRejectedStatus(DocumentInfo di) {
		if (di.status == DocumentInfo.STATUS_REJECT_PENDING.shortValue()) {
			return rejectJob(di);
		} else {
			return false;
		}
	}

	// If there is a PMS Submit Failure, and 10 minutes has elapsed, retry the push.
	private boolean retryPmsStatus(DocumentInfo di) {
		// The threshold of 600 seconds is ten minutes since the job's last event.
		if ((di.pmsStatus == 3) && (di.getSecondsSinceEvent() >= 600)) {
			// reset the PMS status to PENDING and retry the push.
			di.pmsStatus = 1;

			return PJAFileWriterLocator.getInstance().updateJob(di, true, true, true);
		}

		return false;
	}

	// Advance a job beyond any stalled state.
	private boolean advanceStalledJob(DocumentInfo di) {
		// Jobs stuck for 600 seconds in one of these four states are moved on. Other transitional
		// states fall through to false.
		if ((di.isTransitionalStatus()) && (di.getSecondsSinceEvent() >= 600)) {
			if (di.status == DocumentInfo.STATUS_PENDING_PRINT.shortValue()) {
				return PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_READY);
			} else if (di.status == DocumentInfo.STATUS_PREPARING_DELETE.shortValue()) {
				return PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_DELETING);
			} else if (di.status == DocumentInfo.STATUS_PREPARING_PURGE.shortValue()) {
				return PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_PURGING);
			} else if (di.status == DocumentInfo.STATUS_PREPARING_REJECT.shortValue()) {
				return PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_REJECTED);
			}
		}

		return false;
	}

	// Retry a print job if retries are enabled and requirements are met.
	private boolean retryPrint(DocumentInfo di) {
		// With a 5-minute delay, a retry waits 300 seconds. A maxRetries of 0 allows no retries
		// even when retries are enabled. The count is persisted before dispatching, and a failed
		// update leaves the job undispatched.
		if ((retryEnabled) && (dispatchMode.equalsIgnoreCase("Automatic")) && (di.isFailed()) && (di.getSecondsSinceEvent() >= (retryDelayMinutes * 60)) && (di.printRetryCount < maxRetries)) {
			// increment the print retry count and retry the print job
			di.printRetryCount++;

			if (PJAFileWriterLocator.getInstance().updateJob(di, true, true, true)) {
				// Submit for dispatching.
				DocumentDispatcher3.getInstance().submit(di.jobId);

				return true;
			}
		}

		return false;
	}

	// Send a PMS notification.
	private boolean handlePmsNotification(DocumentInfo di) {
		// Determine if job is READY and PMS PENDING.
		if (di.status == DocumentInfo.STATUS_READY.shortValue()) {
			// When PMS is disabled, the status is stored as 2 and false is returned, so the
			// remaining handlers still run on this pass.
			if (di.pmsStatus == 1) {
				if (isPmsEnabled()) {
					PmsNotificationTask pnt = new PmsNotificationTask(null, di);

					Logger.log(Level.FINER, "Dispatching PMS Notification for job: " + di.jobId);

					// Asynchronously dispatch events.
					AsynchronousDispatcher.getInstance().dispatch(pnt);

					return true;
				} else {
					di.pmsStatus = 2;
					PJAFileWriterLocator.getInstance().updateJob(di, true, true, true);
				}
			}
		} else if ((di.isCompleted()) && (di.pmsStatus != 0)) {
			// Mark non ready jobs as NOT READY.
			di.pmsStatus = 0;

			// Update DI in PJA.
			PJAFileWriterLocator.getInstance().updateJob(di, true, true, true);
		}

		return false;
	}

	// Dispatch a print log if the requirements are met.
	public static boolean dispatchPrintLog(DocumentInfo di) {
		// This returns true for a completed job even if its log was already dispatched, so such
		// jobs stop here on every pass. A second dispatch is skipped when isDispatched() reports
		// one.
		if ((di.isCompleted()) && (di.getSecondsSinceEvent() >= 1) && ((!isPmsEnabled()) || (di.pmsStatus == 2) || (di.pmsStatus == 0))) {
			PrintLogTask plt = new PrintLogTask(di, null);

			// Determine if the print log has already been dispatched.
			if (AsynchronousDispatcher.getInstance().isQueued(plt)) {
				Logger.log(Level.FINER, "PrintLog for job: " + di.jobId + " already dispatched.");
			} else {
				//Dispatch the print log.
				Logger.log(Level.FINE, "Dispatching PrintLog for job: " + di.jobId);
				AsynchronousDispatcher.getInstance().dispatch(plt);
			}

			return true;
		} else {
			return false;
		}
	}

	// Determine if PMS is enabled.
	private static boolean isPmsEnabled() {
		try {
			// PMS counts as enabled when either the setting is on or a PMS URL came from the PTS. A
			// missing key reads as disabled.
			return Config.getService().getBoolean(ConfigSettings.enablePmsNotification) || (AppContext.getInstance().getPmsUrl() != null);
		} catch (ConfigKeyException cke) {
			return false;
		}
	}

	// Retire jobs older than retireHours.
	private boolean retireOldJob(DocumentInfo di) {
		if (di.isFinished()) {
			// With retireHours at 72, the limit is 259200 seconds.
			if (di.getSecondsSinceEvent() > (retireHours * 3600)) {
				PJAFileWriterLocator.getInstance().removeJob(di.jobId, true, true);
				Logger.log(Level.INFO, "Successfully retired job number: " + di.jobId);

				return true;
			}
		}

		return false;
	}

	/* Check for failed jobs and purge them if they are older than
	 * failureMinutes.
	 */
	private boolean purgeFailedJob(DocumentInfo di) {
		if ((purgeOnFailure) && (dispatchMode.equalsIgnoreCase("Automatic")) && (di.isFailed())) {
			// Failed jobs are purged only when retries are off or used up, and only after
			// failureMinutes: 1 minute is 60 seconds. True is returned whether or not the status
			// change succeeds.
			if ((!retryEnabled) || ((retryEnabled) && (di.printRetryCount >= maxRetries))) {
				if (di.getSecondsSinceEvent() > (failureMinutes * 60)) {
					PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_PURGE_PENDING);
					Logger.log(Level.INFO, "Successfully marked job number: " + di.jobId + " for purge due to failure.");

					return true;
				}
			}
		}

		return false;
	}

	/* Check for abandoned jobs and purge them if they are older than
	 * abandonHours.
	 */
	private boolean purgeAbandonedJob(DocumentInfo di) {
		if ((purgeOnAbandon) && (di.isDeletable())) {
			// With abandonHours at 72, the limit is 259200 seconds. purgeStaleJob() uses twice
			// that.
			if (di.getSecondsSinceEvent() > (abandonHours * 3600)) {
				PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_PURGE_PENDING);
				Logger.log(Level.INFO, "Successfully marked job number: " + di.jobId + " for purge due to abandonment.");

				return true;
			}
		}

		return false;
	}

	// if status is PURGE PENDING, then purge job.
	private boolean purgeStatusJob(DocumentInfo di) {
		if (di.status == DocumentInfo.STATUS_PURGE_PENDING.shortValue()) {
			return purgeJob(di);
		} else {
			return false;
		}
	}

	// if status is PRINTING and print dispatched, then finalize job.
	private boolean finalizeJob(DocumentInfo di) {
		// This returns false, leaving the job for later handlers, when the data path is not UNC or
		// the remote delete fails.
		if (di.isPrinting() && di.isPrintDispatched()) {
			if (di.dataFileExists()) {
				// Mark the job as REMOTE COMPLETED only if its data path is a UNC path.
				if (FileUtil.isUncPath(di.getDataFile().getPath())) {
					PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_REMOTE_COMPLETED);
					return true;
				} else {
					return false;
				}
			} else {
				// Delete the remote job, then mark the job as REMOTE COMPLETED.
				if (PrintDocument.deleteRemoteJob(di)) {
					PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_REMOTE_COMPLETED);

					return true;
				} else {
					return false;
				}
			}

		} else {
			return false;
		}
	}

	// If the job is awaiting completion and 2*abandonHours has elapsed, mark job for purge.
	private boolean purgeStaleJob(DocumentInfo di) {
		if (di.isTransitionalStatus()) {
			// This uses twice abandonHours, so 72 hours gives 518400 seconds.
			if (di.getSecondsSinceEvent() > (2 * abandonHours * 3600)) {
				if (PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_PURGE_PENDING)) {
					Logger.log(Level.INFO, "Successfully marked job number: " + di.jobId + " for purge due to abandonment.");
					return true;
				}
			}
		}

		return false;
	}

	// Check to see if data is missing and update status if necessary.
	private boolean markDataMissing(DocumentInfo di) {
		// Up to five re-reads, 50 ms apart, must all still show data missing before the status
		// changes. That blocks this thread for about 250 ms per job.
		if (AppContext.getInstance().isConfigFlagSet() && di.requiresData() && !di.dataFileExists()) {
			// Deep verification.
			for (int i = 0; i < 5; i++) {
				// Need to check again in case status and remote status were checked in the middle of a status change.
				DocumentInfo newJob = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(di.jobId));

				if (newJob == null) {
					// Job has been deleted, so there's nothing to do.
					return false;
				} else {
					/* If the status has changed to a status that indicates that data is not missing, then we
					 * don't want to mark it as DATA MISSING.
					 */
					if ((newJob.status == DocumentHelper.STATUS_PRINTING.shortValue()) ||
						(newJob.status == DocumentHelper.STATUS_DELETE_PENDING.shortValue()) ||
						(newJob.status == DocumentHelper.STATUS_PURGE_PENDING.shortValue()) ||
						(newJob.status == DocumentHelper.STATUS_REJECT_PENDING.shortValue())) {
						return false;
					}

					// If the status has changed to something other than data missing, we don't want to mark it as DATA MISSING
					if (!newJob.requiresData()) {
						return false;
					}

					// If the remote status has indicated something other than data missing, we don't want to mark it as DATA MISSING
					if (newJob.dataFileExists()) {
						return false;
					}
				}

				try {
					Thread.sleep(50);
				} catch (Throwable t) {
				}
			}

			// Change status to DATA MISSING.
			Logger.log(Level.INFO, "Changing status of job: " + di.jobId + " to DATA_MISSING.");
			Logger.log(Level.INFO, "Previous status was: " + di.status);

			return PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_DATA_MISSING);
		}

		return false;
	}

	// If status is DATA MISSING, and the data is available again, mark as RECOVERED.
	private boolean recoverJob(DocumentInfo di) {
		if (di.status == DocumentInfo.STATUS_DATA_MISSING.shortValue()) {
			try {
				// An exception here is logged and treated as not recovered.
				if (di.dataFileExists()) {
					// Change the status to RECOVERED.
					PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_RECOVERED);

					// Log recovery.
					Logger.log(Level.INFO, "Successfully recoverd job: " + di.jobId);

					// Return flag for convenience.
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				Logger.log(Level.FINER, e.getMessage());
			}
		}

		return false;
	}

	// Actually delete the jobs data file.
	public static boolean deleteJob(DocumentInfo di) {
		try {
			// The flag selects the path: when set, the local data file is removed; otherwise the
			// remote job is deleted.
			if (AppContext.getInstance().isConfigFlagSet())
			{

				if (PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_DELETING)) // If able to update status to DELETING
				{
					if (PJAFileWriterLocator.getInstance().removeJobDataFile(di)) // Delete the jobs data file
					{
						// Dispatch PrintLog for job.
						dispatchPrintLog(di);

						Logger.log(Level.INFO, "Successfully deleted job: " + di.jobId);
						return true;
					} else { //Even though could not delete data file, succeeded in changing status to deleted
						Logger.log(Level.INFO, "Successfully marked job: " + di.jobId + " as DELETED.");
						return true;
					}
				} else {
					Logger.log(Level.FINE, "DocumentMaintenance could not mark job as DELETED for job with ID: " + di.jobId);
					return false;
				}
			} else
			{
				// If the remote delete fails, the job stays in DELETING and false is returned.
				if (PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_DELETING)) //Able to update status to DELETING
				{
					if (PrintDocument.deleteRemoteJob(di)) {
						Logger.log(Level.INFO, "Successfully deleted job: " + di.jobId + " on remote server.");

						// Deleted, so return true.
						return true;
					} else {
						Logger.log(Level.INFO, "Unable to delete job: " + di.jobId + " on remote server.");
					}
				} else {
					Logger.log(Level.INFO, "Failed to delete job: " + di.jobId);
				}
			}
		} catch (Exception ftpe) {
			Logger.log(Level.FINE, "While attempting to delete print job with ID: " + di.jobId + ", caught Exception: " + ftpe.getClass().getName()
					+ " - " + ftpe.getMessage());
		}

		// Unable to delete.
		return false;
	}

	//Reject a job
	private boolean rejectJob(DocumentInfo di) {
		try {
			// The status becomes REJECTED before the data file is removed, so a failed removal
			// returns false with the status already changed.
			if (PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_REJECTED)) //Able to update status to REJECTED
			{
				boolean rejected = PJAFileWriterLocator.getInstance().removeJobDataFile(di);
				if (rejected) {
					Logger.log(Level.INFO, "Successfully rejected job: " + di.jobId);
				} else {
					Logger.log(Level.INFO, "Failed to reject job: " + di.jobId);
				}

				// Return based whether on the job was rejected or not.
				return rejected;
			} else {
				Logger.log(Level.INFO, "Unable to reject job: " + di.jobId);
			}
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage());
		}

		// Unable to reject.
		return false;
	}

	//Actually purge the jobs data file
	private boolean purgeJob(DocumentInfo di) {
		try {
			if (AppContext.getInstance().isConfigFlagSet())
			{
				// The status moves to PURGING first in both paths, so a failed removal or remote
				// delete returns false with the job already PURGING.
				if (PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_PURGING)) //Able to update status to PURGING
				{
					boolean purged = PJAFileWriterLocator.getInstance().removeJobDataFile(di);
					if (purged) {
						Logger.log(Level.INFO, "Successfully purged job: " + di.jobId);
					} else {
						Logger.log(Level.INFO, "Failed to purge job: " + di.jobId);
					}
					return purged;
				} else {
					Logger.log(Level.INFO, "Unable to purge job: " + di.jobId);
				}
			} else
			{
				// Update status to "PURGING".
				if (PJAFileWriterLocator.getInstance().changeStatus(di.jobId, DocumentInfo.STATUS_PURGING)) {
					boolean purged = PrintDocument.deleteRemoteJob(di);

					if (purged) {
						Logger.log(Level.INFO, "Successfully purged remote job: " + di.jobId);
					} else {
						Logger.log(Level.INFO, "Failed to purge remote job: " + di.jobId);
					}

					// Return based whether on the job was purged or not.
					return purged;
				} else {
					Logger.log(Level.INFO, "Unable to purge remote job: " + di.jobId);
				}
			}
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage());
		}

		// Unable to purge.
		return false;
	}

	// When the configuration object is changed, update all values.
	@Override
	public void update(Observable2 obs, Object arg) {
		// A reload happens only when the source or the argument is a ConfigSettings. Other
		// notifications are ignored.
		ConfigSettings cs = null;

		if (obs instanceof ConfigSettings)
				cs = (ConfigSettings) obs;
		else if (arg instanceof ConfigSettings)
				cs = (ConfigSettings) arg;

		if (cs == null) {
			return;
		}

		this.loadConfiguration();
	}
}
