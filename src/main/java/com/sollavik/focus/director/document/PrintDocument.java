package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.FileCompressor;
import com.sollavik.focus.common.FileEncryptor;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.commands.DeleteJobCommand;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.DocumentFileInputStream;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.director.PrintJobXmlHandler;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract processing task for a single print job. It is constructed with a
 * job ID, from which it loads the job's DocumentInfo, and sends the job data
 * to its destination when run.
 * <p/>
 * The concrete subclass, chosen by getDocument() from the destination type,
 * defines how the job data is written (this class is abstract).
 */
public abstract class PrintDocument extends AsynchronousTask {

	protected DocumentInfo job;
	protected File dataFile;
	protected Destination destination;
	/**
	 * Read once in the constructor. When true, sendDocument skips decryption, decompression and
	 * writing, but still counts a print and marks the job PRINTED.
	 */
	protected boolean discardMode = false;

	/**
	 * a set of job statuses that will be eligible for PrintLog output.
	 */
	protected static final Set<Short> logEligibleStatuses = new HashSet<Short>();

	static {
		// Only jobs in one of these statuses get a local PrintLog file from writePrintLog.
		logEligibleStatuses.add(DocumentInfo.STATUS_PRINTED);
		logEligibleStatuses.add(DocumentInfo.STATUS_LOG_ELIGIBLE);
	}

	/**
	 * Creates a processing task for the given job.
	 *
	 * @param serialNumber
	 *            The ID of the job this task processes.
	 * @param destination
	 *            The destination the job data is sent to.
	 * @param listener
	 *            Notified when the task completes.
	 */
	protected PrintDocument(int serialNumber, Destination destination, TaskListener listener) {
		super(listener);
		// capture the destination for this task.
		this.destination = destination;
		// (may contain a relayURL destination for passthrough jobs)
		job = PJAFileWriterLocator.getInstance().getJob(
				new JobIdFilter(serialNumber));

		// The task ID comes from the loaded job record, so the lookup above must find a job for
		// serialNumber before this line runs.
		taskID = job.jobId;
		poolName = job.sollavikID + "ProcessingTask" + taskID;
		// setMaxActiveCount can change this after construction.
		maxActiveCount = 1; // one Document at a time!
		timeout = ServerSettings.getPrintJobOutputTimeout();
		// TODO: make timeout
		// value
		// reconfigurable?
		retryNumber = 0;
		// With maxRetries left at 0, the retry check at the end of sendDocument is false, so the
		// listener is notified when the task ends.
		maxRetries = 0;
		status = 0;
		setName(poolName);
		// is this discard mode?
		String printingMode = null;
		// Any failure reading the setting leaves printingMode null. Null is not "Discard", so the
		// job is sent normally.
		try {
			printingMode = Config.getService().getString(
					ConfigSettings.printingMode);
		} catch (Throwable t) {
		}
		// The compare puts the constant first and ignores case, so "discard" or "DISCARD" also
		// match and a null mode does not throw.
		discardMode = "Discard".equalsIgnoreCase(printingMode);
	}

	public DocumentInfo getJob() {
		return job;
	}

	public Destination getDestination() {
		return destination;
	}

	public void setMaxActiveCount(int maxActiveCount) {
		this.maxActiveCount = maxActiveCount;
	}

	/**
	 * This is the main 'run' for a Document. It is constructed with a job, and
	 * then made runnable by the scheduler.
	 */
	@Override
	public void run() {
		// setup for running...
		initBeforeRun();
		// try to process the document, and log any that fail...
		try {
			// Set before sendDocument because decompressJobData reads this.dataFile to recompute
			// the job size.
			dataFile = job.getDataFile();
			sendDocument();
			// immediately after the job has been printed, if this is the first
			// print and PrintLog is enabled, we write out the job notice entry.
			if (job.printCount == 1) {
				// sendDocument raises printCount once the copies are written, or skipped in
				// discard mode. The PrintLog file is therefore written only on the first print.
				writePrintLog();
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "Task " + this.taskID + " in pool "
					+ this.poolName + " encountered exception: "
					+ e.getMessage());
			// Status 4 means failed and 3 means succeeded. This catch only sees what sendDocument
			// does not handle itself, such as an exception from getDataFile.
			status = 4;
			// if we failed, no retries; just notify the listener
			// and end the task.
			if (taskListener != null) {
				taskListener.taskComplete(this);
			}
		}
	}

	/**
	 * Transmits the job document data to the destination, no matter the
	 * protocol, marks the job PRINTED and notifies the task listener.
	 */
	protected void sendDocument() {
		Logger.log(Level.INFO, "Sending outgoing document: "
				+ job.getDisplayName());
		Logger.log(Level.FINER,
				"Current document class is: " + this.getClass().getName());

		try {
			if (!discardMode) {
				// decrypt and decompress the job data unless the stream
				// handles its compression type itself
				if (!DocumentFileInputStream.isSupportedCompression(job.compressionType)) {
					Logger.log(Level.FINER, "about to decrypt job data...");
					// Decryption must run before decompression, on the same data file. Each step
					// resets its type to 0 and saves the job, so a later pass skips work already
					// done.
					this.decryptJobData();
					Logger.log(
							Level.FINER,
							"... decrypted job data.  About to decompress job data...");
					this.decompressJobData();
					Logger.log(Level.FINER, "... decompressed job data.");

				}

				// Send copies separately.

				int copiesToSend = job.copiesRequested - job.copiesCompleted;
				// Example: 3 requested and 1 completed sends 2. If completed already meets or
				// exceeds requested, one copy is still sent.
				if (copiesToSend < 1) {
					copiesToSend = 1; // send at least one!
				}

				int sleepTime = 250;
				for (int i = 0; i < copiesToSend; i++) {
					if (copiesToSend > 1) {
						Logger.log(Level.FINER, "Sending copy: " + i);
					}

					// write out the job data to the device...
					Logger.log(Level.FINER, "about to write job data...");
					this.writeJobData();
					Logger.log(Level.FINER, "... wrote job data.");
					this.updateDispatchTime();
					// The 250 ms pause follows every copy after the first, including the last one.
					// For example, 3 copies add 500 ms.
					if (i > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					}
				}

				Logger.log(Level.FINER,
						"Finished transmitting PrintJob request; must be OK.");

			}// end of if not discard mode
			// incrementing the print count for use in the PrintLog code.
			if (job.printCount == 0) {
				// firstPrintTime keeps the time of the first print only; reprints just raise
				// printCount.
				job.firstPrintTime = System.currentTimeMillis();
			}
			job.printCount++;

			Logger.log(Level.FINEST,
					"Updating status to PRINTED for print job: " + job.jobId);
			job.status = DocumentInfo.STATUS_PRINTED;
			Logger.log(Level.FINER,
					"Changing job status to PRINTED, jobID: " + job.jobId);
			// The saved record is read back up to 10 times, 250 ms apart (about 2.5 s at most),
			// and saved again while the stored status differs. After 10 mismatches, processing
			// still continues as a success.
			if (PJAFileWriterLocator.getInstance().updateJob(job, true, true,
					true)) {
				Logger.log(Level.FINE, "Successfully changed print job "
						+ job.jobId + " to PRINTED.");
				Logger.log(Level.FINER,
						"Print job with ID: " + job.jobId + " - status: "
								+ job.status);
				// read the job back to see if the update actually worked
				for (int i = 0; i < 10; i++) {
					DocumentInfo verifyJob = PJAFileWriterLocator
							.getInstance().getJob(
									new JobIdFilter(job.jobId));
					if (verifyJob.status != job.status) {
						Logger.log(Level.FINER,
								"While checking status for print job with ID: "
										+ job.jobId
										+ ", expected value: "
										+ DocumentInfo.STATUS_PRINTED
												.shortValue() + "; read: "
										+ verifyJob.status);
						PJAFileWriterLocator.getInstance().updateJob(
								job, true, true, true);
					} else {
						if (i > 0) {
							Logger.log(Level.FINE,
									"Updating status of print job ID: "
											+ job.jobId
											+ " succeeded on attempt: " + i);
						}

						break;
					}
					// let the thread yield to other threads...

					try {
						Thread.sleep(250L);
					} catch (InterruptedException ie) {
					}
				}

				Logger.log(Level.INFO, "Successfully processed print job: "
						+ job.jobId);

				// remove the job document from disk or the remote job
				// document, as appropriate
				if (!job.isRemote()) {
					// the operation to apply depends on whether we're using
					// continuous-processing mode.
					if (!AppContext.getInstance().isConfigFlagSet()) {
						// This only logs. In continuous processing, unbound jobs get no cleanup at
						// all.
						skipRemoteUpdate(job);
					}
				} else {
					// bound job: remove expired data file from disk, or remove
					// remote job, as appropriate.
					if (AppContext.getInstance().isConfigFlagSet()) {
						// in 'Continuous' mode, only deletes any data we're
						// told
						// to remove
						if (job.isFullyPrinted()) {
							Logger.log(Level.FINEST,
									"Attempting to delete job data file...");
							if (job.deleteDataFile()) {
								Logger.log(Level.FINEST,
										"... deleted job data file.");
							}
						}
					} else {
						// The result is ignored, so a failed remote delete does not change PRINTED
						// or status 3.
						deleteRemoteJob(job);
					}
				}
				// Spin off a PrintLog dispatch thread.
				Logger.log(Level.FINER,
						"For job " + job.jobId
								+ ", checking whether to dispatch PrintLog...");
				// The dispatch thread waits for the job's confirmation time on its own, so this
				// task finishes without blocking on it.
				new Thread(new PrintLogDispatchTask(this)).start();
				status = 3;
			} else {
				Logger.log(Level.FINE,
						"Unable to mark job as PRINTED?!  jobID: " + job.jobId);
				// The job gets FAILED below even though printCount was already raised.
				status = 4;
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "During Document.process( " + job.jobId
					+ " ), caught exception: " + e.getMessage(), e);
			status = 4; // whatever happened, status is FAILED
		}

		// FAILED is stored through changeStatus. The in-memory job.status may still read PRINTED
		// if the failure came after it was set.
		if (status == 4) {
			PJAFileWriterLocator.getInstance().changeStatus(
					job.jobId, DocumentInfo.STATUS_FAILED);
			Logger.log(Level.INFO,
					"Print job failed; suspected printer error or bad printer address for job "
							+ job.jobId);
			if (job.getDestination() == null) {
				Logger.log(Level.INFO,
						"Unable to determine printer address?!  JobID: "
								+ job.jobId);
			} else {
				Logger.log(Level.INFO,
						"Print job failed to printer address: "
								+ destination.device);
			}

		}
		// The listener is notified here unless retries remain and the status is not final. With
		// maxRetries at 0, it is notified on every run.
		if ((retryNumber < maxRetries) && !isFinalStatus()) {
			Logger.log(Level.FINE,
					"Printing task for job with ID: " + job.jobId
							+ " not complete; may be retried.");
		} else {
			if (taskListener == null) {
				Logger.log(Level.FINER,
						"Printing task for job with ID: " + job.jobId
								+ " has no task listener.");
			} else {
				taskListener.taskComplete(this);
			}
		}
		if (isInterrupted()) {
			Logger.log(Level.FINEST,
					"Print job interrupted, job: " + job.jobId);
		}
	}

	/**
	 * writeJobData(...) is the method to implement for concrete processors of
	 * PrintJob requests; it writes the job data to the destination.
	 * 
	 * @throws Exception
	 */
	protected abstract void writeJobData() throws Exception;

	/**
	 * Builds the DeleteJob request string for the given job.
	 *
	 * @return the request string
	 */
	private static String buildDeleteJobRequest(DocumentInfo job,
			RemoteListenerSettings listener) {

		String request = null;
		DeleteJobCommand command = new DeleteJobCommand(
				job.getJobKey());
		// The two policy checks are independent. One policy can add both the standard credentials
		// and the enhanced parameters to the same request.
		if (FocusCommand.usesStandardAuthentication(listener.authenticationPolicy)) {
			AdminCredentials credentials = new AdminCredentials(
					ServerSettings.getSoftwareSerialNumber(),
					listener.password);
			command.setCredentials(credentials);
		}
		if (FocusCommand.usesEnhancedAuthentication(listener.authenticationPolicy)) {
			command.populateEnhancedAuthenticationParameters();
		}
		request = command.getRequestString();
		Logger.log(Level.FINER, "DeleteJob request string built.");

		return request;
	}

	/**
	 * Attempts to delete a remotely-bound job and returns to the caller whether
	 * it was successful.
	 *
	 * @param job
	 *            The job we want to remove/delete from the online queues.
	 * @return wasDeleted - true if it believes that it really was deleted;
	 *         otherwise false.
	 */
	public static boolean deleteRemoteJob(DocumentInfo job) {
		try {
			RemoteListenerSettings listener = job.getListenerSettings();
			String request = buildDeleteJobRequest(job, listener);
			if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
				Logger.log(Level.FINER, "DeleteJob Request string built.");
			}

			DeleteJobTask task = new DeleteJobTask(null, listener,
					ServerSettings.getSoftwareSerialNumber(), job);

			// runs inline in this thread.
			task.run();

			// Status 3 is success. Any other status is set to 6, given 500 ms, and its request
			// released before reporting false.
			if (task.getStatus() != 3) {
				Logger.log(Level.FINE,
						"DeleteJobTask failed with status code: "
								+ task.getStatus());
				task.setStatus(6);
				try {
					// give it some time...
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
				task.releaseRequest();
				task = null; // cleanup
				return false; // the job was NOT deleted!
			} else {
				Logger.log(Level.FINER, "DeleteJobTask succeeded!");
			}

			// now we'll check to see what the xml parser says - e.g., if it
			// 'looks' like we were able to delete the job.
			// TODO: refactor other tasks to include an XML handler
			PrintJobXmlHandler xmlph = task.getResult();
			if (xmlph == null) {
				Logger.log(Level.FINER,
						"DeleteJobTask returned null information?!");
				return false; // the job was NOT deleted!
			} else {
				// A non-"0" return code is only logged, and the method still returns true. A null
				// return code throws here and ends in the catch, which returns false.
				if (xmlph.getReturnCode().equals("0")) {
					Logger.log(Level.FINER, "xmlph returned success code.");
				} else {
					Logger.log(Level.FINE,
							"Failed to delete a remote job (" + job.jobId
									+ "); returnCode: "
									+ xmlph.getReturnCode() + "; errorText: "
									+ xmlph.getErrorText());
				}
			}

			return true; // the job was deleted.

		} catch (Exception e) {
			Logger.log(Level.FINE, "During DeleteJob: " + e.getMessage());
		}

		return false; // if we got an exception, it wasn't deleted
	}

	/**
	 * Updating a remote print job is not supported by the PDH; this only
	 * logs and reports success.
	 * @param job
	 * @return always true
	 */
	public static boolean skipRemoteUpdate(DocumentInfo job) {
		// Always returns true; sendDocument ignores the result.
		Logger.log(
				Level.FINER,
				"Skipping update of remote print job; PDH does not currently support this operation.");
		return true;
	}

	/**
	 * Decrypts the job document data for this job, if it is encrypted. Throws
	 * if the data could not be decrypted.
	 */
	protected void decryptJobData() throws Exception {
		// Type 0 means plain data. Only types 1 and 2 are decrypted; any other value ends in the
		// throw at the bottom.
		Logger.log(Level.FINER,
				"Print job encryptionType is " + job.encryptionType);

		// if this job data is not encrypted, there is nothing to do
		if (job.encryptionType == 0) {
			return;
		}

		// otherwise, decrypt it - and do it NOW!
		if (job.encryptionType == 1
				|| job.encryptionType == 2) {
			try {
				FileEncryptor processor = new FileEncryptor(
						job.getDataFile(), job.getEncryptionPassword(), false,
						job.encryptionType);
				if (processor.run()) {
					// decryption succeeded
					job.encryptionType = 0;
					// Saving type 0 before returning keeps a later pass from decrypting the file
					// again.
					PJAFileWriterLocator.getInstance().updateJob(job, true,
							true, true);
					this.updateDispatchTime();
					return;
				} else {
					// anything but a success is an exception...
					throw new Exception("Print Job data decryption failed!");
				}
			} catch (FileNotFoundException fnfe) {
				// A missing file or a config key error is only logged, then falls through to the
				// final throw, so the caller still sees a failure.
				Logger.log(Level.FINER,
						"Could not decrypt data file: " + fnfe.getMessage(),
						fnfe);
			} catch (ConfigKeyException cke) {
				// same response as above
				Logger.log(
						Level.FINER,
						"During decryptDataFile(), caught exception: "
								+ cke.getMessage());
			} catch (Exception e) {
				// Other exceptions pass through unchanged. A throwable that is not an Exception
				// shuts the application down and then also reaches the final throw.
				throw e; // let 'process' deal with it.
			} catch (Throwable t) {
				// swallow, then shutdown
				AppContext.shutdown(false);
			}
		}

		// if we arrive, here, it wasn't a success - this is treated as a fatal
		// error!
		throw new Exception("Unsupported Encryption Type: "
				+ job.encryptionType);
	}

	/**
	 * Decompresses the job document data for this job, if it is compressed.
	 * Throws if the data could not be decompressed.
	 */
	protected void decompressJobData() throws Exception {
		// Type 0 means uncompressed. Only types 1, 2 and 3 are handled; any other value ends in
		// the throw at the bottom.
		Logger.log(Level.FINER,
				"Print job compressionType is " + job.compressionType);

		// if this job data is not compressed, there is nothing to do
		if (job.compressionType == 0) {
			return;
		}

		// otherwise, decompress it - and do it NOW!
		if (job.compressionType == 1
				|| job.compressionType == 3
				|| job.compressionType == 2) {
			try {
				FileCompressor processor = new FileCompressor(
						job.getDataFile(), true, job.compressionType);

				// On success, fileSize is recomputed in KB from the decompressed file; for
				// example, 3,145,728 bytes gives 3072.0. This relies on run having set
				// this.dataFile.
				if (processor.run()) {
					// decompression succeeded
					job.compressionType = 0;
					// after decompression, the size of this job is larger...
					job.fileSize = this.dataFile.length() / 1024.0;
					PJAFileWriterLocator.getInstance().updateJob(job, true,
							true, true);
					this.updateDispatchTime();
					return;
				} else {
					// anything but a success is an exception...
					throw new Exception("Document decompression failed!");
				}

			} catch (FileNotFoundException fnfe) {
				// As in decryptJobData, a missing file, a config key error or a non-Exception
				// throwable all end in the final throw.
				Logger.log(Level.FINER,
						"Could not decompress data file: " + fnfe.getMessage(),
						fnfe);
			} catch (ConfigKeyException cke) {
				// same response as above
				Logger.log(
						Level.FINER,
						"During decompressDataFile(), caught exception: "
								+ cke.getMessage());
			} catch (Exception e) {
				throw e; // let 'process' deal with it.
			} catch (Throwable t) {
				// swallow, then shutdown
				AppContext.shutdown(false);
			}
		}

		// if we arrive, here, it wasn't a success - this is treated as a fatal
		// error!
		throw new Exception("Unsupported Compression Type: "
				+ job.compressionType);
	}

	/**
	 * this function is used to write a small file out in xml format for a
	 * printed job to the configured local print log directory.
	 */
	protected void writePrintLog() {
		String printLogDir = null;
		boolean printLoggingEnabled = false;
		// if print logging is not enabled, then logging is disabled.
		try {
			// A missing config key skips the PrintLog silently. Any other failure shuts the
			// application down and continues with whatever was read, normally stopping at the
			// enabled check.
			ConfigSettings configService = Config.getService();
			printLoggingEnabled = configService
					.getBoolean(ConfigSettings.enablePrintLogging);
			printLogDir = configService
					.getString(ConfigSettings.printLoggingDirectory);
		} catch (ConfigKeyException cke) {
			return;
		} catch (Throwable t) {
			AppContext.shutdown(false);
		}
		if (!printLoggingEnabled) {
			return;
		}
		// check the status and the print count
		if (!logEligibleStatuses.contains(new Short(job.status))) {
			return;
		}
		// run calls this only when printCount is 1; this check also rejects later prints.
		if (job.printCount > 1) {
			return;
		}
		// check the print log directory
		if (printLogDir == null || printLogDir.length() <= 0) {
			Logger.log(Level.CONFIG,
					"Local print log directory name invalid; please reconfigure.");
			return;

		} else {
			File f = new File(printLogDir);
			if (!f.exists()) {
				Logger.log(Level.CONFIG, "Local print log directory " + f
						+ " does not exist.");
				// A failed mkdirs is only logged. The write below then fails and its error is
				// swallowed.
				if (!f.mkdirs()) {
					Logger.log(Level.CONFIG,
							"Local print log directory NOT created.");
				} else {
					Logger.log(Level.CONFIG,
							"Local print log directory created.");
				}
			}
		}

		// filename is the current job serial number, padded to 10 characters
		String fileName = String.format("%1$010d", job.jobId);
		fileName += ".log";
		// Names are zero-padded to 10 digits, so job 4321 becomes 0000004321.log. If that name is
		// taken, suffixes -1, -2 and so on are tried, up to 1000 of them.
		int i = 0;
		while (new File(printLogDir, fileName).exists() && i++ < 1000) {
			fileName = String.format("%1$010d", job.jobId);
			fileName += "-" + Integer.toString(i) + ".log";
		}
		// now we write out the data, first to a temp file, then on close, we
		// rename it to the log file.
		String tmpFileName = String.format("%1$010d", job.jobId);
		tmpFileName += ".tmp";
		// The temp file reuses the suffix counter, e.g. 0000004321-2.tmp for 0000004321-2.log.
		if (i > 0) {
			tmpFileName = String.format("%1$010d", job.jobId);
			tmpFileName += "-" + Integer.toString(i) + ".tmp";
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(
					printLogDir, tmpFileName)));
			// Writing to .tmp first means the .log only appears by rename after the content is
			// closed. The rename result is not checked, and every write error is swallowed.
			out.write(buildJobNotice().getBytes(StandardCharsets.UTF_8));
			out.close();
			new File(printLogDir, tmpFileName).renameTo(new File(printLogDir,
					fileName));
		} catch (FileNotFoundException fnfe) {
		} catch (IOException e) {
		} catch (Exception e) {

		} catch (Throwable t) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable t) {
				}
			}
		}

	}

	/**
	 * Formats a String containing an XML message conforming to version 1 of the
	 * PrintLog schema.
	 *
	 * @return an XML message String
	 */
	protected String buildJobNotice() {

		StringBuilder message = new StringBuilder(2048);

		// Only the two header lines end in CRLF. writePrintLog encodes the whole notice as UTF-8.
		message.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
		message.append("<BlindJobNotice version=\"1\">").append(
				"\r\n");
		message.append(XmlUtil.toElement("jobReferenceID", job.PTID));
		message.append(XmlUtil.toElement("jobInternalID",
				Integer.toString(job.jobId)));
		message.append(XmlUtil.toElement("documentName", job.documentName));
		message.append(XmlUtil.toElement("jobType", "Print"));
		message.append(XmlUtil.toElement("jobDestination", job.sollavikID));
		message.append(XmlUtil.toElement("jobPageCount",
				Integer.toString(job.pages)));
		// An extension element adds nothing when the job has no value for its key, so these tags
		// may be absent.
		message.append(buildExtensionElement("jobCoverPage"));
		message.append(buildExtensionElement("jobCopies"));
		message.append(buildExtensionElement("jobMediaSizeName"));
		message.append(buildExtensionElement("jobMediaSizeNum"));
		message.append(buildExtensionElement("jobMediaHeight"));
		message.append(buildExtensionElement("jobMediaWidth"));
		message.append(buildExtensionElement("jobColor"));
		// This uses the job's own destination, not the resolved address getDocument may have put
		// on the task's copy.
		message.append(XmlUtil.toElement("jobReleasePort",
				job.getDestination().device));
		// timeProcessed is in seconds. The 1000L keeps the product in long before it becomes Date
		// milliseconds. The time is formatted in the JVM's default time zone.
		message.append(XmlUtil.toElement(
				"jobDateTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(new Date(
						job.timeProcessed * 1000L))));
		message.append(buildExtensionElement("jobAccountingCode"));
		message.append(buildExtensionElement("jobPriceTotal"));
		message.append(buildExtensionElement("jobPriceTaxIncl"));
		message.append(buildExtensionElement("jobPriceCurrency"));
		message.append(buildExtensionElement("docFormatApp"));
		message.append(buildExtensionElement("computerName"));
		message.append(buildExtensionElement("networkLogin"));
		message.append(XmlUtil.toElement("clientUID", job.pmsClientUID));
		message.append(XmlUtil.toElement("userEmail", job.userEmail));
		message.append(XmlUtil.toElement("sessionMetaData", job.pmsData));

		message.append("</BlindJobNotice>");

		return message.toString();
	}

	/**
	 * Get a value stored in the job's extension data, wrapped in XML element
	 * tags, or an empty string ("") if no value is found.
	 *
	 * @param key
	 *            - the key under which the value was stored.
	 * @return the element for the value associated with the key, or an empty
	 *         string ("") if one is not found.
	 */
	private String buildExtensionElement(String key) {
		// Example: "jobCopies" is looked up as "pon-ext-jobCopies" and written as a jobCopies
		// element.
		String value = job.getExtension("pon-ext-" + key.trim());

		if (value != null) {
			return (XmlUtil.toElement(key.trim(), value));
		}
		return "";
	}

	/**
	 * Simple factory method for document types.
	 *
	 * @param jobId
	 * @param destination
	 * @param taskListener
	 * @return the document matching the destination type
	 */
	public static PrintDocument getDocument(int jobId, Destination destination,
			TaskListener taskListener) throws Exception {
		PrintDocument newDoc = null;
		Logger.log(Level.FINER, "This is getDocument() for jobID: " + jobId);
		// All device rewrites below go to destCopy, the value from cloneDestination(), never to
		// the destination argument.
		Destination destCopy = destination.cloneDestination();
		// a Passthrough destination relays to the job's relay URL; that
		// address may itself be a ZeroConf device that has to be resolved.
		String relayAddressToUse;
		// The relay URL is substituted first, so a relay address naming a ZeroConf device is
		// resolved by the next check.
		if (destCopy.sollavikName.startsWith("<passthrough>")) {
			DocumentInfo relayJob = PJAFileWriterLocator.getInstance().getJob(
					new JobIdFilter(jobId));
			destCopy.device = relayJob.relayURL;
		}

		if (destCopy.isZeroconfDevice()) {
			Logger.log(Level.FINER, "for jobID: " + jobId
					+ ", destination printer is a ZeroConf printer: "
					+ destCopy.device);
			relayAddressToUse = ZeroConfManager.getInstance()
					.resolvePrinterUrl(
							Destination.stripProtocol(destCopy.device));
			// An unresolved ZeroConf name throws, and no document is created.
			if (relayAddressToUse == null) {
				Logger.log(Level.CONFIG,
						"Unable to resolve network address for device: "
								+ destCopy.device);

				throw new Exception("Unable to resolve destination: "
						+ destCopy.device);
			} else {
				Logger.log(Level.CONFIG, "Resolved network address for device: "
						+ destCopy.device + " => " + relayAddressToUse);
				// override the device address for transmitting to the relay
				// device.
				destCopy.device = relayAddressToUse;
			}
		} else {
			Logger.log(Level.FINER, "for jobID: " + jobId
					+ ", destination printer is NOT a ZeroConf printer: "
					+ destCopy.device);
		}

		// The first matching type wins; anything unmatched gets a PrintJobHandler.
		if (destCopy.isLprDevice()) {
			newDoc = new LprJob(jobId, destCopy, taskListener);
		} else if (destCopy.isRawOrTcpDevice()) {
			newDoc = new RawPrinterDocument(jobId, destCopy,
					taskListener);
		} else if (destCopy.isIpDevice()) {
			newDoc = new IppPrintJob(jobId, destCopy, taskListener);
		} else if (destCopy.isDocApiDevice()) {
			newDoc = new DocApiPrinterDocument(jobId, destCopy,
					taskListener);
		} else if (destCopy.isLrsqDevice()) {
			newDoc = new LrsqJobHandler(jobId, destCopy,
					taskListener);
		} else {
			Logger.log(Level.FINER, "returning new PrinterDocument for jobID: "
					+ jobId);
			newDoc = new PrintJobHandler(jobId, destCopy,
					taskListener);
		}

		return newDoc;
	}

	protected long elapsedMillis(long startTime) {
		return System.currentTimeMillis() - startTime;
	}

}
