package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.exceptions.PTSException;

public class PrintLogTask extends AsynchronousTask {
	// Number of times a job can be retried when the print log is unsuccessful.
	private static final int MAX_PRINTLOG_RETRIES = 500;

	private static final int RETRY_WINDOW = 20; // number of days

	private DocumentInfo job;
	private PrintLogTransaction printLogRequest;

	public PrintLogTask(DocumentInfo job, TaskListener listener) {

		super(listener);
		this.job = job;

		taskID = this.job.jobId;
		poolName = "PrintLogTask";
		timeout = 30000;
		retryNumber = 0;
		maxRetries = 3;
		maxActiveCount = 5;
		status = 0;
		statusMessage = "";

		super.setName(poolName + taskID);

	} // end of constructor

	@Override
	public void run() {
		String creationTimeStr;
		String retryStr;
		String printLogInfo;

		super.initBeforeRun();

		// Don't print log when suppressPtsPrintLogs is set to true.
		boolean suppressPtsPrintLogs = false;
		try {
			ConfigSettings configService = Config.getService();
			suppressPtsPrintLogs = configService.getBoolean(ConfigSettings.suppressPtsPrintLogs);
			if (suppressPtsPrintLogs) {
				Logger.log(Level.FINER, "PTSPrintLog suppressed.");
			}
		} catch (Throwable t) {
		}

		try {
			// Also check for a valid job id and PTID
			boolean canLogPrint = (!suppressPtsPrintLogs && (job.jobId != 0) && (job.PTID != null) && (job.PTID.length() > 0));

			if (canLogPrint) {
				// append 3 parameters to the print log:
				// 1. creation time: time the task was created
				// 2. launch time: time the task was dispatched
				// 3. number of times it is retried: 0 if its the original print
				// request

				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
				}

				// Example info string: "Created:1000;Launched:1005;Retry:2".
				creationTimeStr = "Created:" + Long.toString(creationTime) + ";";
				creationTimeStr += "Launched:" + Long.toString(dispatchTime) + ";";
				retryStr = "Retry:" + Integer.toString(job.printLogRetryCount);

				printLogInfo = creationTimeStr + retryStr;

				// send the print request
				printLogRequest = new PrintLogTransaction(job, printLogInfo);
				printLogRequest.setTimeout(timeout);
				printLogRequest.doTransaction2();
			}

			// the log must have been successful at this point
			markPrintLogComplete();
			status = 3;
		} catch (PTSException e) {
			// Errors with this prefix come back with the server's message. They are never retried,
			// and the rest of the message becomes statusMessage.
			if (e.getMessage().startsWith("PTS ERROR: ")) {
				statusMessage = e.getMessage().substring("PTS ERROR: ".length());
				Logger.log(Level.FINE, "While performing PrintLogTask for job with ID: " + job.jobId + ", caught PTSException: " + statusMessage);
				Logger.logStackTrace(Level.FINER, e);

				markPrintLogComplete();

				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
				}
				status = 3;

			} else {
				Logger.log(Level.FINE, "While performing PrintLogTask for job with ID: " + job.jobId + ", caught unexpected PTSException: " + e.getMessage());
				Logger.logStackTrace(Level.FINE, e);
				if (canRetry()) {
					// a retry can be performed; mark print log as failed for now
					Logger.log(Level.FINE, "PrintLogTask for job with ID: " + job.jobId + " did not succeed; will be retried later.");
					markPrintLogFailed();
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
					}
					// Status 4 is the only outcome other than 3. While retryNumber is below
					// maxRetries, the listener is not called for it.
					status = 4;
				} else {
					markPrintLogComplete();
					try {
						Thread.sleep(250);
					} catch (InterruptedException ie) {
					}
					status = 3;
				}
			}
		} catch (Exception e) {

			Logger.log(Level.FINE, "While performing PrintLogTask for job with ID: " + job.jobId + ", caught exception: " + e.getClass().getName() + ": " + e.getMessage());
			Logger.logStackTrace(Level.FINE, e);
			if (canRetry()) {
				Logger.log(Level.FINE, "PrintLogTask for job with ID: " + job.jobId + " did not succeed; will be retried later.");
				markPrintLogFailed();
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
				}
				status = 4;
			} else {
				markPrintLogComplete();
				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
				}
				status = 3;
			}
		}

		// The listener is called on the last allowed run or when the task finished with status 3.
		if (retryNumber == maxRetries || status == 3) {
			if (taskListener != null) {
				// Callback when task completes
				taskListener.taskComplete(this);
			}
		}
		Logger.log(Level.FINEST, "Print log request - end of run().");

	} // end of run

	private boolean canRetry() {
		return (underRetryLimit() && withinRetryWindow());
	}

	private boolean underRetryLimit() {
		if (job == null) {
			return false;
		}

		// Counts 0 to 499 may retry, so a job is marked failed at most 500 times.
		if (job.printLogRetryCount < MAX_PRINTLOG_RETRIES) {
			return true;
		}

		return false;
	}

	private boolean withinRetryWindow() {
		long timeReceivedDiff; // current time - time received
		long firstPrintTime;
		long currentTime;
		long printLogFailDiff; // days since the first print

		if (job == null) {
			return false;
		}

		firstPrintTime = job.firstPrintTime;
		// A job with no first print time is measured from when it was received.
		if (firstPrintTime == 0) {
			firstPrintTime = job.timeReceived;
		}

		currentTime = System.currentTimeMillis() / 1000;
		timeReceivedDiff = currentTime - firstPrintTime;
		// Times here are in seconds, and whole days are floored. Example: 1,727,999 s is 19 days
		// and still within the window. 1,728,000 s is 20 days and is not.
		printLogFailDiff = timeReceivedDiff / 60 / 60 / 24; // convert to days
		if (printLogFailDiff < RETRY_WINDOW) {
			return true;
		}

		return false;
	}

	private boolean markPrintLogComplete() {
		int pdlThreadId;

		boolean changedStatusSuccessfully;

		Logger.log(Level.FINE, "PrintLogTask marking print log complete for job with ID: " + job.jobId);

		// check if the job has already been removed
		if (isJobRemoved(PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId)))) {
			Logger.log(Level.FINER, "This job has already been removed from the system; no need to update the status.");
			return true;
		}
		// Job is not removed, so change status accordingly
		pdlThreadId = 0;
		// Status is read from this task's copy of the job, not the copy fetched above. A status
		// outside the four pending ones changes nothing and returns false.
		if (job.status == DocumentInfo.PRINT_LOG_PENDING) {
			changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.PRINT_LOG_COMPLETE);
		} else if (job.status == DocumentInfo.CANCEL_LOG_PENDING) {
			// A forwarded job goes back to FORWARDED rather than to a cancel-log result.
			if (job.isForwarded()) {
				changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.FORWARDED);
			} else {
				changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.CANCEL_LOG_COMPLETE);
			}
		} else if (job.status == DocumentInfo.ERROR_LOG_PENDING) {
			changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.ERROR_LOG_COMPLETE);
		} else if (job.status == DocumentInfo.EXPIRE_LOG_PENDING) {
			changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.EXPIRE_LOG_COMPLETE);
		} else {
			changedStatusSuccessfully = false;
		}

		// check if the job was removed while performing the status change
		if (AppContext.isDirectorCore() && (changedStatusSuccessfully)) {
			// If cleanup is on and the job was removed during the change, it is removed again.
			// That case returns true.
			if (isJobRemoved(PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId)))) {
				// job was removed during the status change
				PJAFileWriterLocator.getInstance().removeJob(job.jobId, true, false);
			}
			return true;
		}

		return changedStatusSuccessfully;
	}

	private boolean isJobRemoved(DocumentInfo job) {
		return ((job == null) || (job.status == DocumentInfo.REMOVED));
	}

	private boolean markPrintLogFailed() {
		boolean changedStatusSuccessfully;

		Logger.log(Level.FINE, "PrintLogTask marking print log failed for job with ID: " + job.jobId + "; this print job may be retried later.");

		// check if this job has already been removed
		if (isJobRemoved(PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId)))) {
			Logger.log(Level.FINER, "This job has already been removed from the system; no need to update the status.");
			return true;
		}
		// Job is not removed, so change status accordingly
		job.printLogRetryCount++;
		int pdlThreadId = 0;

		if (job.status == DocumentInfo.PRINT_LOG_PENDING) {
			changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.PRINT_LOG_FAILED);
		} else if (job.status == DocumentInfo.CANCEL_LOG_PENDING) {
			if (job.isForwarded()) {
				changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.FORWARDED);
			} else {
				changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.CANCEL_LOG_FAILED);
			}
		} else if (job.status == DocumentInfo.ERROR_LOG_PENDING) {
			changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.ERROR_LOG_FAILED);
		} else if (job.status == DocumentInfo.EXPIRE_LOG_PENDING) {
			changedStatusSuccessfully = PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.EXPIRE_LOG_FAILED);
		} else {
			changedStatusSuccessfully = false;
		}

		// check if this job was removed while performing the status change
		if (AppContext.isDirectorCore() && (changedStatusSuccessfully)) {
			if (isJobRemoved(PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId)))) {
				// job was removed during the status change
				PJAFileWriterLocator.getInstance().removeJob(job.jobId, true, false);
			}
			return true;
		}

		return changedStatusSuccessfully;
	}

	@Override
	public void stopNicely() {
		// Null until run builds the request; aborting affects only a request in flight.
		if (printLogRequest == null) {
			return;
		}

		printLogRequest.releaseHttpRequest();
	}
}
