package com.sollavik.focus.director.document;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.webserver.docapi.CompletionStatus;
import com.sollavik.focus.common.webserver.docapi.DocApiResponse;
import com.sollavik.focus.common.webserver.docapi.DocApiResult;
import com.sollavik.focus.common.webserver.docapi.DocPrintTask;
import com.sollavik.focus.common.webserver.docapi.DocStatusTask;
import com.sollavik.focus.director.settings.SiteKey;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class writes documents using the DocPrint web service.
 */
public class DocApiPrinterDocument extends PrintDocument {

	private String loginName = null;
	private String password = null;
	private String authKey = null;
	private ExecutorService executor = null;

	/**
	 * Constructor
	 * @param jobId
	 * @param device
	 * @param listener
	 */
	protected DocApiPrinterDocument(int jobId, Destination device, TaskListener listener) {

		super(jobId, device, listener);

		// Respect queue settings (access limits)
		int slots = DocumentDispatcher3.getInstance().getProcessingSlotsForDestination(device);
		// -1 means the destination has no access limit, so the inherited maxActiveCount is kept.
		if (slots != -1) {
			this.maxActiveCount = slots;
		}
		// The task timeout is 15 minutes. The single-thread executor below runs DocPrint and
		// DocStatus calls one at a time, and a call still running after its get() timeout delays
		// later submissions.
		this.timeout = 1000 * 60 * 15;

		// Create a Single Task Executor which will prevent a thread from blocking indefinitely if a connect or read timeout occurs.
		// Its single worker thread ends after 60 seconds idle and is recreated when a task is submitted.
		executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

		// The printer's network credentials ("authKey;loginName:password@") log in to the device.
		if (device instanceof Printer && !"NONE".equals(((Printer) device).networkAuth)) {
			SiteKey credentials = SiteKey.parse(((Printer) device).networkAuth);
			this.authKey = credentials.group;
			this.loginName = credentials.name;
			this.password = credentials.value;
		}
	}

	/**
	 * Write the job to the printer destination.
	 * @throws Exception
	 */
	@Override
	protected void writeJobData() throws Exception {

		DocApiResponse docPrintResponse = null;
		java.lang.Exception anyContinuedException = null;
		Logger.log(Level.FINE, "This is DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " )");

		// Up to 5 DocPrint attempts. Only a DocStatus failure status before the last attempt leads
		// to another attempt; every other outcome breaks or throws.
		int retryLimit = 5;

		String device = this.job.getDestination().device;
		String jobReferenceId = null;


		for (int iDocPrintTry = 0; iDocPrintTry < retryLimit; iDocPrintTry++) {

			docPrintResponse = null;
			try {
				String okMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - about to issue DocPrint request (attempt " + (1 + iDocPrintTry) + 
				" of " + retryLimit + ")";
				Logger.log(Level.FINE, okMsgBfr);
				// Submit the DocPrint request with the device and authorization
				DocPrintTask docPrintRequest = new DocPrintTask(device, this.job);
				docPrintRequest.setLoginName(this.loginName);
				docPrintRequest.setPassword(this.password);
				docPrintRequest.setAuthKey(this.authKey);

				// Attempt to print job, waiting at most 15 minutes for the DocPrint request to return...
				DocApiResult docPrintAttemptResult = (DocApiResult)executor.submit(docPrintRequest).get(900000, TimeUnit.MILLISECONDS);

				// get() waits up to 900,000 ms (15 minutes). A timeout throws, is caught below,
				// and leaves docPrintResponse null.
				if (docPrintAttemptResult.hasStatus(DocApiResult.STATUS_SUCCESS)) {
					docPrintResponse = docPrintAttemptResult.getResponse();
				} else {
					okMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request (attempt " + (1 + iDocPrintTry) + 
					" of " + retryLimit + ") completed with status: " + docPrintAttemptResult.toString();
					Logger.log(Level.FINE, okMsgBfr);
				}
			} catch ( java.lang.Exception anyException ) {

				Logger.log( Level.FINE, "While attempting to process DocPrint request, caught Exception:  " + anyException.getClass().getName() + " - " + anyException.getMessage() ) ;
				// The last exception is kept so the final failure message can name it.
				anyContinuedException = anyException;
			}

			Object errMsgBfr = null;
			if (docPrintResponse == null) {
				// With no usable response, the job's existing PTID is used to check whether the
				// print went through anyway.
				String iPtId = this.job.PTID;
				if ( ( iPtId != null ) && ( iPtId.length() != 0 ) ) {
					errMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request did not report success (attempt " + (1 + iDocPrintTry) + 
					" of " + retryLimit + ") but may have succeeded anyway; about to check for processing status using pre-existing PTID value: " + iPtId;
				} else {
					errMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request did not report success but we cannot confirm since we do not have a pre-existing PTID value for this print job.";
				}
				Logger.log(Level.FINE, (String) errMsgBfr);
				jobReferenceId = iPtId;
			} else {
				// Any return code other than "0" fails the job at once, without another attempt.
				if (!docPrintResponse.getReturnCode().equals("0")) {
					errMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request returned failure code: " + docPrintResponse.getReturnCode();
					Logger.log(Level.INFO, (String) errMsgBfr);
					Logger.log(Level.INFO, "DocPrint.userMessageID: " + docPrintResponse.getUserMessageId());
					Logger.log(Level.INFO, "DocPrint.userMessage  : " + docPrintResponse.getUserMessage());
					Logger.log(Level.INFO, "DocPrint.errText      : " + docPrintResponse.getErrorText());
					throw new Exception((String) errMsgBfr);
				} else {
					// Issued without error; check DocStatus for completion
					errMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request submitted successfully; about to check DocStatus for completion.";
					Logger.log(Level.FINE, (String) errMsgBfr);
					jobReferenceId = docPrintResponse.getJobReferenceId();
				}
			}

			if ( ( jobReferenceId != null ) && ( jobReferenceId.length() != 0 ) ) {

				try {
					// Sleep for 5 seconds before attempting to check status of the job using the PTID value
					Thread.sleep(1000 * 5);
				} catch (InterruptedException noze) { }

				// Blocks while DocStatus is polled, until a success, a final failure, or the task
				// stopping.
				int completionStatus = buildExtensionElement(jobReferenceId);

				if ( CompletionStatus.isValid(completionStatus) ) {

					String buildResult = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request completed with status value: " + completionStatus;
					Logger.log(Level.FINE, buildResult);
					if ( CompletionStatus.isSuccess(completionStatus) ) {
						Logger.log(Level.FINE, "DocPrint request for job with ID: " + this.job.jobId + " completion status( " + completionStatus + " ) indicates SUCCESS.");
						// One DocPrint prints one copy; sendDocument calls this once per copy.
						this.job.copiesCompleted++;
						break;
					} else {
						errMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request completion status( " + completionStatus + " ) indicates FAILURE.";
						Logger.log(Level.INFO, (String) errMsgBfr);
						// A failure on the fifth attempt throws. Earlier failures wait 500 ms and
						// issue a new DocPrint.
						if ((iDocPrintTry+1) >= retryLimit) {
							throw new Exception((String) errMsgBfr);
						}
						// Give it an extra moment 
						try {
							Thread.sleep( 500 );
						} catch (InterruptedException noze) { }
					}
				} else {
					// An invalid status here includes -1, returned when the task stopped running
					// or was interrupted while polling.
					errMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) failed with DocStatus state value: " + completionStatus;
					Logger.log(Level.INFO, (String) errMsgBfr);
					throw new Exception((String) errMsgBfr);
				}

			} else {
				// No reference ID means the request yielded neither a job reference ID nor a
				// pre-existing PTID.
				Logger.log(Level.FINE, "Unable to issue DocPrint request for job with ID: " + this.job.jobId);
				if (anyContinuedException == null) {
					throw new Exception("DocAPIPrinterDocument.doDocPrint() failed!");
				} else {
					throw new Exception("DocAPIPrinterDocument.doDocPrint() failed with Exception: " + anyContinuedException.getClass().getName() + " - " + anyContinuedException.getMessage());
				}
			}

		}

	}


	/**
	 * Polls DocStatus until the print job is complete or interrupted or has reported an error.
	 * 
	 * @return The job completion status.
	 */
	private int buildExtensionElement(String jobReferenceId) {

		// Stays -1 when polling stops because the task left status 2 or was interrupted.
		int completionStatus				= -1;
		int	consecutiveRetryCount			= 0;
		// Retryable failures are counted across the whole poll and never reset. The sixth
		// retryable failure ends polling with that status.
		final int CONSECUTIVE_RETRY_LIMIT	= 5;

		String logMessage = null;

		// Invalid statuses and exceptions keep polling for as long as the task is running and not
		// interrupted.
		while (true) {

			// 2 is the running status
			if (this.status != 2) {
				logMessage = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - task has transitioned to status: " + this.status;
				Logger.log(Level.FINER, logMessage);
				completionStatus = -1;
				break;
			}

			if (this.isInterrupted()) {
				logMessage = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocPrint request has been INTERRUPTED.";
				Logger.log(Level.FINER, logMessage);
				completionStatus = -1;
				break;
			}

			// 2,500 ms between normal polls, shortened to 1,250 ms after an exception.
			int iRetryTimeout_MilliSeconds = 2500; // Delay between DocStatus requests

			try {
				// Issue a DocStatus request to obtain the job completion status
				DocApiResponse docStatusResponse = requestDocStatus(jobReferenceId);

				// A null response from requestDocStatus throws here and is handled by the catch
				// with the shorter delay.
				completionStatus = docStatusResponse.getStatusCode();

				if ( CompletionStatus.isValid( completionStatus ) ) {
					// Valid completions status
					if (CompletionStatus.isSuccess( completionStatus )) {
						// Print job completion status indicates file processing success, go with it...
						break;
					} else {
						// Print job completion status indicates file processing failure...

						if ( CompletionStatus.isRetryable(docStatusResponse) ) {
							// Response indicates a processing error, we may be able to re-try...
							if (consecutiveRetryCount < CONSECUTIVE_RETRY_LIMIT) {
								// We have budget for DocStatus request retry.
								consecutiveRetryCount++;
								// Don't break, go around again...
							} else {
								// No more DocStatus retry budget
								break;
							}
						} else {
							// Not retryable
							break;
						}

					}

				} else {
					// Invalid completion status; go around again...
				}

			} catch (Exception anyOtherException) {
				logMessage = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - during DocStatus, caught Exception: " + anyOtherException.getClass().getName() + " - " + anyOtherException.getMessage();
				Logger.log(Level.FINE, logMessage);
				iRetryTimeout_MilliSeconds = 1250;
				// Go around again...
			}

			try {
				Thread.sleep( iRetryTimeout_MilliSeconds );
			} catch (InterruptedException noze) { }

		}

		return completionStatus;
	}

	/**
	 * DocStatus request
	 * @param jobReferenceId
	 * @return a DocStatus Response object
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	private DocApiResponse requestDocStatus(String jobReferenceId) throws InterruptedException, ExecutionException, TimeoutException {
		Logger.log(Level.FINE, "This is DocAPIPrinterDocument.doDocStatus( " + this.job.jobId + " ); jobReferenceID: " + jobReferenceId);
		DocApiResponse docStatusResponse = null;
		
		String okMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - about to issue DocStatus request.";
		Logger.log(Level.FINE, okMsgBfr);
		// Submit the DocStatus request
		DocStatusTask docStatusRequest = new DocStatusTask(this.job.getDestination().device, this.job, jobReferenceId);
		docStatusRequest.setLoginName(this.loginName);
		docStatusRequest.setPassword(this.password);
		docStatusRequest.setAuthKey(this.authKey);

		// Wait at most 15 seconds for the DocStatus request to return...
		DocApiResult docStatusAttemptResult = (DocApiResult)executor.submit(docStatusRequest).get(15000, TimeUnit.MILLISECONDS);

		// get() waits at most 15,000 ms. A non-success result returns null, and a timeout throws
		// TimeoutException.
		if (docStatusAttemptResult.hasStatus(DocApiResult.STATUS_SUCCESS)) {
			docStatusResponse = docStatusAttemptResult.getResponse();
		} else {
			okMsgBfr = "DocAPIPrinterDocument.writeDocument( " + this.job.jobId + " ) - DocStatus request completed with status: " + docStatusAttemptResult.toString();
			Logger.log(Level.FINE, okMsgBfr);
		}

		return docStatusResponse;
	}
}
