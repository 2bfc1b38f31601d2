/*
 * Fetches one remote print job into the local print job directory, then asks the remote side to
 * delete it. runTransfer first reads the local record from PJAFileWriterLocator and skips jobs
 * that are already retrieved, completed, too large or left partial. Otherwise it calls
 * downloadJob, which retries downloadByteChannel up to three times to stream the data into a
 * per-job temp file, moves that file to the spool name and, when the data is a URI, fetches the
 * content it points to. The fields expectedSize, bytesReceived and failed carry state between
 * these steps and decide whether a failure keeps a partial file or removes the job.
 * deleteRemoteJob runs a DeleteRemoteJobTask on a short-lived executor with its own retries.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.GetJobDataCommand;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DocumentFileInputStream;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GetJobDataCallable extends DirectorTask {
	/**
	 * Size in bytes of the ByteBuffers and of the buffered file output used by both copy loops.
	 */
	private final int											bufferSize				= ServerSettings.getFileTransferBufferSize();
	private boolean												resumeAllowed			= false;
	/**
	 * Compared with the job size, the HTTP content length and the bytes copied from a URI; every
	 * check also requires a value above zero, so zero means no limit.
	 */
	private long												maxJobSize				= 0;
	/**
	 * Checked inside both copy loops and in the failure branch of downloadJob; downloadJob clears
	 * it at the start of each run.
	 */
	private boolean												aborted					= false;

	/**
	 * Set only when the first bytes of the response start with an XML declaration; downloadJob
	 * then removes the job instead of keeping a partial download.
	 */
	public boolean												failed					= false;

	/**
	 * Expected job size in kilobytes: downloadByteChannel multiplies it by 1024 to get the byte
	 * target, and downloadJob overwrites it with the incoming fileSize before any attempt.
	 */
	private double												expectedSize			= 0;
	/**
	 * Bytes held in the temp file by the current attempt, including bytes kept from an earlier
	 * partial download; the failure handling in both download methods branches on this count.
	 */
	private long												bytesReceived			= 0;

	private String												tempFileName			= null;

	/**
	 * Created lazily by getDeleteExecutor and set back to null after each delete try shuts it
	 * down, so each try gets a fresh pool.
	 */
	private ExecutorService										executor				= null;

	public GetJobDataCallable(RemoteListenerSettings config) {
		super(config);
	}

	public GetJobDataCallable(DocumentInfo documentInfo,
			RemoteListenerSettings config) {
		super(documentInfo, config);
	}

	/**
	 * Controls whether runTransfer downloads a job left partial and whether a failed attempt keeps
	 * its temp file for the next one.
	 */
	public void setResumeAllowed(boolean resumeAllowed) {
		this.resumeAllowed = resumeAllowed;
	}

	public void setMaxJobSize(long maxJobSize) {
		this.maxJobSize = maxJobSize;
	}

	public void setExpectedSize(double expectedSize) {
		this.expectedSize = expectedSize;
	}

	/**
	 * Returns the byte count of the current or last attempt, including bytes resumed from disk,
	 * and changes no field.
	 */
	public long resetState() {
		return bytesReceived;
	}

	/**
	 * Decides from the local record of this job ID whether to download at all. The checks run in
	 * order: already retrieved, then over the size limit, then partial with resume off, then
	 * already completed. downloadJob runs only when none of these applies. Every early exit
	 * returns DONE, and the download result maps to DONE, ABORTED or FAILED. The status field is
	 * set to 5 on the retrieved, oversized, completed, successful and aborted paths, and to 0 on
	 * the partial and failed ones.
	 */
	public TaskState runTransfer() {
		DocumentInfo docInfo;

		Logger.log(Level.FINER, "Starting GetJobData callable.");

		this.state = TaskState.IN_PROGRESS;
		this.documentInfo.status = DocumentInfo.STATUS_DOWNLOADING; // set
																		// this
																		// early
																		// so
																		// UI
																		// shows
																		// download
																		// in
																		// progress

		// If we're already trying to get this job, pass on it; otherwise,
		// proceed to get the data.
		{
			// docInfo is the locally stored record for this job ID, or null when none exists;
			// documentInfo is the incoming job.
			docInfo = PJAFileWriterLocator.getInstance().getJob(
					new JobIdFilter(documentInfo.jobId));

			if ((docInfo != null) && docInfo.isRetrieved()) {
				boolean deleteResult;

				Logger.log(
						Level.INFO,
						"Incoming job is has already been retrieved; will attempt to delete.");

				// A job already retrieved locally only needs its remote copy removed; the delete
				// result is logged, but DONE is returned either way.
				deleteResult = deleteRemoteJob();
				if (deleteResult)
					Logger.log(Level.FINE,
							"Successfully deleted remote job with ID: " + documentInfo.jobId);
				else
					Logger.log(Level.FINE,
							"Failed to delete remote job with ID: " + documentInfo.jobId);

				status = 5;
				return new TaskState(TaskState.DONE);
			}

			// Checked before any data is fetched. The record is written as reject-pending only if
			// the remote delete succeeded; otherwise nothing is recorded locally. Example:
			// maxJobSize 1000 and job size 1500 skips the job, while maxJobSize 0 never skips.
			if ((documentInfo.getJobSize() > maxJobSize) && (maxJobSize > 0)) {
				boolean deleteResult;

				Logger.log(Level.INFO, "Incoming job is larger ("
						+ documentInfo.getJobSize()
						+ ") than max allowed size (" + maxJobSize
						+ "); skipping.");

				deleteResult = deleteRemoteJob();
				if (deleteResult) {
					documentInfo.prepareForTransfer();
					documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
					PJAFileWriterLocator.getInstance().updateJob(documentInfo,
							true, true, false);
					Logger.log(Level.FINE,
							"Successfully deleted remote job with ID: "
									+ documentInfo.jobId);
				} else
					Logger.log(Level.FINE,
							"Failed to delete remote job with ID: "
									+ documentInfo.jobId);

				status = 5;
				return new TaskState(TaskState.DONE);
			}

			// With resume off, a job left partial by an earlier run is kept as partial instead of
			// being downloaded again; status 0 here matches the failed path rather than the 5 of
			// the other early exits.
			if ((docInfo != null)
					&& (docInfo.status == DocumentInfo.STATUS_PARTIAL_DOWNLOAD)
					&& !resumeAllowed) {
				documentInfo.status = DocumentInfo.STATUS_PARTIAL_DOWNLOAD;
				PJAFileWriterLocator.getInstance().updateJob(documentInfo,
						true, true, false);

				status = 0;
				return new TaskState(TaskState.DONE);
			} else if ((docInfo != null) && docInfo.isCompleted()) {
				status = 5;
				return new TaskState(TaskState.DONE);
			}

			// The remote copy is deleted only after a successful download; the delete result is
			// only logged and does not change the returned DONE.
			if (downloadJob()) { // Kicks off DownloadData in a loop, with
									// retries
				boolean deleteResult = false;
				// If collection succeeds, delete remote instance too
				Logger.log(Level.FINE,
						"Successfully transferred job with ID: " + documentInfo.jobId);

				deleteResult = deleteRemoteJob();

				if (deleteResult)
					Logger.log(Level.FINE,
							"Successfully deleted remote job with ID: " + documentInfo.jobId);
				else
					Logger.log(Level.FINE,
							"Failed to delete remote job with ID: " + documentInfo.jobId);

				status = 5;
				return new TaskState(TaskState.DONE);
			} else if (aborted) {
				Logger.log(Level.FINE, "Transfer of job with ID: "
						+ documentInfo.jobId + " was aborted by User.");
				status = 5;
				return new TaskState(TaskState.ABORTED);
			} else {
				// don't delete archive just yet, in case we need to resume
				// download attempt

				Logger.log(Level.FINE, "Failed to transfer job with ID: "
						+ documentInfo.jobId);

				status = 0;
				return new TaskState(TaskState.FAILED);
			}
		}
	}

	/**
	 * Asks the remote side to delete this job, trying up to five times. Each try runs a fresh
	 * DeleteRemoteJobTask through invokeAll with a 60-second limit, shuts the executor down and
	 * reads the task's status code. Only code 0 leads to another try. Code 5 ends with success,
	 * while -1, 1, any other code, a cancelled task or an interrupt end the loop at once. Returns
	 * true only when the final code is 5.
	 */
	private boolean deleteRemoteJob() {
		int returnCode = -1;
		int maxAttempts = 5, count = 0;

		// while loop will try to send DeleteRemoteJob command again if it
		// fails...
		while ((count < maxAttempts) && (returnCode != 5)) {
			// Reset so that a try whose future was not done leaves -1 and ends the loop, instead
			// of reusing the previous try's code.
			returnCode = -1; // start over with each attempt

			DeleteRemoteJobTask deleteTask = new DeleteRemoteJobTask(
					documentInfo, config);
			Future<?> futureResult = null;
			List<DeleteRemoteJobTask> tasks = new ArrayList<DeleteRemoteJobTask>();
			tasks.add(deleteTask);
			TaskState task = null;
			List<? extends Future<?>> futures = null;

			try {
				Logger.log(Level.FINER,
						"about to invoke DeleteJobCallable...");
				// invokeAll waits until the task finishes or 60 seconds pass; on timeout the task
				// is cancelled, which the isCancelled check below turns into code 0 and an
				// immediate exit.
				futures = getDeleteExecutor().invokeAll(tasks, 60,
						TimeUnit.SECONDS);
				Logger.log(Level.FINER, "... invoked.");

				// note we will be interrupting executor each time through this
				// loop
				getDeleteExecutor().shutdown();
				try {
					if (!getDeleteExecutor().awaitTermination(5000,
							TimeUnit.MILLISECONDS))
						getDeleteExecutor().shutdownNow(); // turn off
															// everything -
															// forcefully!
				} catch (InterruptedException ex) {
				}

				executor = null; // cannot reuse executor after calling
									// awaitTermination
				futureResult = futures.get(0); // There should only be one of
												// these right?
				Logger.log(Level.FINEST,
						"isDone: " + futureResult.isDone());

				Logger.log(Level.FINEST,
						"isCancelled(): " + futureResult.isCancelled());

				if (futureResult.isCancelled()) {
					Logger.log(Level.FINE,
							"Delete Job Callable cancelled.");
					returnCode = 0;
					break; // while()
				}

				if (futureResult.isDone()) {
					// The status is read from the task object before get(); if get() then throws
					// ExecutionException, that status is still what the checks after the try block
					// use.
					returnCode = deleteTask.getStatus();
					task = (TaskState) futureResult.get();

					if (task == null)
						Logger.log(Level.FINER,
								"Delete Job Callable returned no transaction status.");
					else if (count >= (maxAttempts - 1))
						Logger.log(Level.FINE,
								"Delete Job Callable returned transaction status: "
										+ task);
				} // isDone()
			} catch (ExecutionException ex) {
				Logger.log(Level.FINER,
						"Delete Job Callable threw ExecutionException: "
								+ ex.getMessage());
			} catch (InterruptedException ex) {
				Logger.log(Level.FINE,
						"Delete Job ExecutorService was interrupted.");
				returnCode = 0;
				break; // while()
			}

			// we either succeeded or failed if we get here...
			if (returnCode == 5) {
				// success!
				Logger.log(Level.FINE, "Delete Job request succeeded!");
				break;
			} else if (returnCode == -1) {
				Logger.log(Level.FINE,
						"Delete Job communication attempt returning invalid result code; communcation may have been aborted.");
				break;
			} else if (returnCode == 0) {
				if (count >= (maxAttempts - 1)) {
					Logger.log(Level.FINE,
							"Delete Job communication attempt failed.");
				}

				// Only this branch advances count, so at most five tries are made, and only while
				// every try returns 0.
				count++; // before we retry
			} else if (returnCode == 1) {
				Logger.log(Level.CONFIG,
						"Delete Job communication indicates processing failure on PDH.");
				break;
			} else {
				Logger.log(Level.CONFIG,
						"Delete Job communication returned unexpected returnCode: "
								+ returnCode);
				// Any code other than 5 makes the method return false; resetting to 1 keeps that
				// result.
				returnCode = 1;
				break;
			}
		} // while()

		return (returnCode == 5);
	}

	/**
	 * Two fixed threads with an unbounded queue, created on demand because deleteRemoteJob
	 * discards the pool after each try.
	 */
	private ExecutorService getDeleteExecutor() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		return executor;
	}

	/**
	 * Picks the largest unit that the value strictly exceeds. 2,500,000 ns is above 1,000,000 and
	 * prints as "2.500 ms", while exactly 1,000,000,000 ns stays in the millisecond branch as
	 * "1000.000 ms". Values of 1000 ns or less print as nanoseconds.
	 */
	private String formatDuration(long nanos) {
		double adjustedTime = nanos;
		String units = "ns";

		if (nanos > 1000000000) {
			adjustedTime = nanos / 1000.0 / 1000.0 / 1000.0;
			units = "s";
		} else if (nanos > 1000000) {
			adjustedTime = nanos / 1000.0 / 1000.0;
			units = "ms";
		} else if (nanos > 1000) {
			adjustedTime = nanos / 1000.0;
			units = "us";
		}

		return (String.format("%.3f ", adjustedTime) + units);
	}

	/**
	 * Converts bytes per nanosecond to bytes per second, then scales in steps of 1024: 3,145,728
	 * bytes in 1,000,000,000 ns is 3,145,728 B/s, which is above 1,048,576, so it prints "3.000
	 * MB/s".
	 */
	private String formatThroughput(long bytes, long nanos) {
		double adjustedBytes = bytes;
		double bytesPerSecond = ((adjustedBytes / nanos) * 1000 * 1000 * 1000);
		String units = "B/s";

		double divisor = 1;

		if (bytesPerSecond > (1024 * 1024)) {
			units = "MB/s";
			divisor = 1024 * 1024;
		} else if (bytesPerSecond > 1024) {
			units = "KB/s";
			divisor = 1024;
		}

		return (String.format("%.3f", bytesPerSecond / divisor) + " " + units);
	}

	/**
	 * Makes one HTTP attempt to stream the job into the temp file and returns true when exactly
	 * the expected byte count has been written. On a resumed partial download it appends to the
	 * existing temp file and counts its length toward the target. Failures are thrown inside the
	 * try and sorted in the catch by bytesReceived. Equal to the target counts as success; some
	 * bytes keep or delete the partial file depending on resumeAllowed; none deletes the file and
	 * the job record. lastAttempt only controls logging.
	 */
	private boolean downloadByteChannel(boolean lastAttempt) {
		Logger.log(Level.FINER,
				"Starting getJobData_ByteChannel().");

		// expectedSize is in kilobytes; for example, 2.5 gives a target of 2560 bytes, with any
		// fraction of a byte truncated.
		long expectedBytesLong = (long) (expectedSize * 1024);
		// Reset on each attempt so a retry does not add to the previous count; a resume restores
		// it from the file length below.
		bytesReceived = 0;
		long throughputTime = 0, transferBytes = 0, transferTime = 0;
		long lastCallableUpdate = 0;

		File tempFile = null;
		WritableByteChannel fileChannel = null;

		String requestString = buildRequestString();

		try {
			int bytesRead;
			ByteBuffer byteBuffer;
			StringBuilder inputStringBuffer = null;
			boolean checkForXmlText = true, isXmlResponseData = false;

			// Open specified file, using appropriate options
			byteBuffer = ByteBuffer.allocate(bufferSize);
			// Holds only the first bytes of the response, just long enough to compare them with
			// the XML declaration prefix.
			inputStringBuffer = new StringBuilder(
					"<?xml version=\"1.0\" encoding=".length());
			tempFile = new File(getTempFileName());

			// A partially downloaded job is resumed by appending to what is
			// already there.
			boolean appendData = false;

			// Resuming requires both the partial status and an existing temp file;
			// buildRequestString, called above, already put the same file length into the request,
			// so the two stay in step.
			if ((documentInfo.status == DocumentInfo.STATUS_PARTIAL_DOWNLOAD)
					&& tempFile.exists()) {
				bytesReceived = tempFile.length();
				appendData = true;
			}

			fileChannel = Channels.newChannel(new BufferedOutputStream(
					new FileOutputStream(tempFile, appendData), bufferSize));

			// On the director core the record is marked downloading; elsewhere it is written as
			// new, with a different first flag passed to updateJob.
			if (AppContext.isDirectorCore()) {
				documentInfo.status = DocumentInfo.STATUS_DOWNLOADING;
				PJAFileWriterLocator.getInstance().updateJob(documentInfo,
						true, true, false);
			} else {
				documentInfo.status = DocumentInfo.STATUS_NEW;
				PJAFileWriterLocator.getInstance().updateJob(documentInfo,
						false, true, false);
			}

			Logger.log(Level.FINER,
					"GetJobData Request string built for job with ID: " + documentInfo.jobId);

			String transactionURL = config.getBaseUrl();
			boolean transferSucceeded = false;

			Logger.log(Level.FINER,
					"transactionURL is: " + transactionURL);

			// client is a field, so the catch and finally blocks here and in downloadJob can
			// release it.
			client = new HttpRequest2(transactionURL, requestString);

			// 2 = gzip compression, 0 = no compression
			if (documentInfo.isCompressed())
				client.setCompression(2);
			else
				client.setCompression(0);

			client.setTrustAllCerts(this.config.trustAllCerts);

			if (config.networkGatewayEnabled) {
				client.setUsername(config.networkGatewayUsername);
				client.setPassword(config.networkGatewayPassword);
			}

			client.execute();

			ReadableByteChannel instream = null;

			Logger.log(
					Level.FINEST,
					"About to read from InputStream()...");

			// The response stream is decompressed only when the request was sent with compression
			// 2; otherwise the raw bytes go to the temp file.
			if (client.getCompression() == 2)
				instream = Channels.newChannel(new GZIPInputStream(client
						.getInputStream(), 32768));
			else
				instream = Channels.newChannel(new BufferedInputStream(client
						.getInputStream(), 32768));

			// Holds the start time until the loop ends, then is replaced by the elapsed
			// nanoseconds.
			throughputTime = System.nanoTime();

			while (-1 != (bytesRead = instream.read(byteBuffer))) {
				byteBuffer.flip(); // Prepare buffer for write

				// Only the first bytes are inspected. mark and reset restore the buffer position
				// after copying them out, so the full chunk is still written to the file below.
				if (checkForXmlText) {
					byteBuffer.mark();
					byte[] temp = new byte[bytesRead];
					byteBuffer.get(temp, 0, bytesRead);
					byteBuffer.reset();
					inputStringBuffer.append(new String(temp, 0, bytesRead));

					// A response that begins with an XML declaration is treated as an error reply,
					// not job data: the temp file is deleted, failed is set, and the thrown
					// exception leads downloadJob to remove the job.
					if (inputStringBuffer.indexOf("<?xml version=\"1.0\" encoding=") == 0) {
						// an XML response was received instead of job data
						state = 4;

						// guess this isn't a job file
						HttpClientUtil.release(client);
						try {
							fileChannel.close();
						} catch (Throwable t) {
						}
						FileUtil.deleteFile(tempFile);

						Logger.log(
								Level.FINE,
								"Unexpected data encountered while downloading job with ID: "
										+ documentInfo.jobId
										+ " - "
										+ inputStringBuffer
												.toString());

						failed = true;
						throw new Exception("Did not receive job data!");
					}

					// Inspection stops once more than the prefix has been collected, or once bytes
					// from a resumed file already exceed its length.
					if ((inputStringBuffer.length() > "<?xml version=\"1.0\" encoding=".length())
							|| (bytesReceived > "<?xml version=\"1.0\" encoding=".length())) {
						checkForXmlText = false;
						inputStringBuffer = null;
					}
				}

				Logger.log(
						Level.FINEST,
						"Received job data bytes, count: " + bytesRead);
				bytesReceived += bytesRead;

				// Writes from the buffer's position to its limit; compact then moves any unwritten
				// bytes to the front so the next read appends after them.
				fileChannel.write(byteBuffer);

				byteBuffer.compact(); // Prepare buffer for reading

				// Progress goes to the listener at most about once a second, and
				// lastCallableUpdate starts at 0 so the first chunk always reports. A listener
				// that is no longer alive ends the loop early, which then fails the size check
				// below.
				if ((System.currentTimeMillis() - lastCallableUpdate) > 1000) {
					if (listener != null) {
						if (this.listener.listenerIsAlive())
							listener.callableUpdate(this);
						else
							break;
					}

					lastCallableUpdate = System.currentTimeMillis();
				}

				// bytesReceived is zeroed before throwing so the catch block takes its
				// nothing-received branch and removes the job record.
				if (aborted) {
					state = TaskState.FAILED;
					HttpClientUtil.release(client);
					try {
						fileChannel.close();
					} catch (Throwable t) {
					}
					FileUtil.deleteFile(tempFile);

					bytesReceived = 0;
					throw new Exception("Job data reception aborted!");
				}

				// Thread.interrupted clears the interrupt flag while testing it.
				if (Thread.interrupted()) {
					Logger.log(
							Level.FINE,
							"GetJobDataCallable was interrupted; aborting download of job data.");

					throw new Exception("Job data reception interrupted!");
				}

				// Stops as soon as the target is reached or passed, even if the server would send
				// more; a chunk that overshoots is caught by the size check after the loop.
				if (bytesReceived >= expectedBytesLong)
					break;
			}

			// Set the transmitted size of documentInfo to bytesReceived, so
			// that it reflects the actual number of bytes transferred.
			if ((documentInfo.transmittedSize == 0) || AppContext.isDirectorCore())
				documentInfo.transmittedSize = ((double) bytesReceived) / 1024;

			if (listener != null)
				listener.callableUpdate(this);

			try {
				fileChannel.close();
			} catch (Throwable t) {
			}

			long endTime = System.nanoTime();
			// safe to replace accumulator value now; it's not needed anymore.
			throughputTime = (endTime - throughputTime);

			// Both a short and an overlong transfer throw so that the catch block decides.
			// Example: with a target of 2560, receiving 3000 fails here, and since 3000 is neither
			// the target nor zero it takes the partial branch.
			if (bytesReceived < expectedBytesLong) {
				state = TaskState.FAILED;
				if (lastAttempt)
					Logger.log(
							Level.FINE,
							"GetJobDataCallable did not receive entire job file.  Expected "
									+ expectedBytesLong
									+ " bytes but got "
									+ bytesReceived + ".");
				throw new Exception("Did not receive entire job file!");
			} else if (bytesReceived > expectedBytesLong) {
				state = TaskState.FAILED;
				Logger.log(
						Level.FINER,
						"GetJobDataCallable received more data than expected.  Expected "
								+ expectedBytesLong + " bytes but got "
								+ bytesReceived + ".");
				throw new Exception("Did not receive entire job file(2)!");
			} else
				transferSucceeded = true;

			if (transferSucceeded)
				Logger.log(
						Level.FINER,
						"For jobID: "
								+ documentInfo.jobId
								+ ", transferred: "
								+ bytesReceived
								+ " bytes in "
								+ formatDuration(throughputTime)
								+ " - throughput: "
								+ formatThroughput(bytesReceived,
										throughputTime));

			return transferSucceeded;
		} catch (Exception ex) {
			HttpClientUtil.release(client);
			// An exception that arrives once exactly the target count has been written still
			// counts as a successful attempt.
			if (bytesReceived == expectedBytesLong) // received everything we
													// needed to...
			{
				return true;
			}

			// genuine failure; may need to prepare for resume attempt, or
			// delete local archive
			else if (bytesReceived > 0) {
				if (lastAttempt) {
					Logger.log(
							Level.FINE,
							"GetJobDataCallable for job "
									+ documentInfo.jobId
									+ " has FAILED: "
									+ ex.getClass().getName() + " - "
									+ ex.getMessage());

					Logger.log(
							Level.FINER,
							"GetJobData Request string omitted from log.");
				}

				// With resume allowed the temp file is kept; only the director core marks the
				// record partial, which makes the next attempt resume by appending.
				if (resumeAllowed) {
					if (AppContext.isDirectorCore()) {
						documentInfo.status = DocumentInfo.STATUS_PARTIAL_DOWNLOAD;
						PJAFileWriterLocator.getInstance().updateJob(
								documentInfo, true, true, false);
					}
				} else // no download resume, if prev attempts had failed
				{
					if (fileChannel != null) {
						try {
							fileChannel.close();
						} catch (Exception e) {
						}
					}

					fileChannel = null;

					if (tempFile != null) {
						FileUtil.deleteFile(tempFile);
					}

					// Without resume the partial file is deleted and, on the director core, the
					// job record is removed, so the next attempt starts from zero.
					if (AppContext.isDirectorCore())
						PJAFileWriterLocator.getInstance().removeJob(
								documentInfo.jobId, false, false);
				}

				return false;
			} else {
				if (tempFile != null) {
					FileUtil.deleteFile(tempFile);
				}

				// Nothing arrived, so the temp file and the job record are removed on any
				// instance, not only the director core.
				PJAFileWriterLocator.getInstance().removeJob(
						documentInfo.jobId, false, false);
				return false;
			}
		} finally {
			if (fileChannel != null) {
				try {
					fileChannel.close();
				} catch (Exception e) {
				}
			}

			fileChannel = null;
			byte[] xor = null;

			// The client is released on every exit path, including success.
			HttpClientUtil.release(client);
			System.gc();
		}
	}

	// Downloads the job data (with retries), fetches the document-uri data
	// when the job refers to one, and persists the job locally.
	private boolean downloadJob() {
		// Returns true only when the job is stored and its record updated. Every failure path
		// updates or removes the local record before returning false, and runTransfer deletes the
		// remote copy only on true.
		Logger.log(
				Level.FINE,
				"Attempting to download job data for job with ID: " + documentInfo.jobId);

		// When local spooling is off nothing is fetched, yet true is returned, so runTransfer
		// still deletes the remote job and reports DONE.
		boolean writeSpoolFiles = AppContext.getInstance().isConfigFlagSet();
		if (!writeSpoolFiles) {
			Logger.log(Level.FINE,
					"Local spooling of jobs is disabled.");
			return true;
		}

		ReadableByteChannel source = null;
		WritableByteChannel target = null;
		aborted = false;

		try {
			String printJobDirectory = ServerSettings.getPrintJobDirectory();
			Logger.log(Level.FINER, "listenerURL: "
					+ config.getBaseUrl());

			// When resuming, use the locally stored state of this job.

			DocumentInfo docInfo = null;

			// With resume allowed, an existing local record supplies the status and size, so a
			// partial download continues instead of a new record being added.
			if (resumeAllowed) {
				docInfo = PJAFileWriterLocator.getInstance().getJob(
						new JobIdFilter(documentInfo.jobId));
			}

			// set file size to 0, to make room for percent complete updates
			expectedSize = documentInfo.fileSize;
			// expectedSize keeps the original size as the byte target and is written back to
			// fileSize on the abort and resume paths.
			documentInfo.fileSize = 0;
			documentInfo.prepareForTransfer();

			if (docInfo == null) {
				PJAFileWriterLocator.getInstance().addJob(documentInfo, true,
						true);
			} else {
				documentInfo.status = docInfo.status;
				documentInfo.fileSize = docInfo.fileSize;
			}

			final int MAX_ATTEMPTS = 3;
			int attemptNum = 0;
			boolean getDataSucceeded = false;

			// Up to three calls of downloadByteChannel; only the third is flagged as last, which
			// enables its detailed failure logging. Each call rebuilds the request, so a partial
			// file kept and marked by one attempt is resumed by the next.
			while ((attemptNum < MAX_ATTEMPTS) && !getDataSucceeded) {
				boolean lastAttempt = (attemptNum + 1) >= MAX_ATTEMPTS;
				if (downloadByteChannel(lastAttempt))
					getDataSucceeded = true;
				else {
					Logger.log(
							Level.FINER,
							"GetJobDataCallable failed to download job data for job with ID: "
									+ documentInfo.jobId
									+ " on attempt "
									+ (attemptNum + 1)
									+ " of "
									+ MAX_ATTEMPTS + ".");
				}

				attemptNum++;
			}

			if (getDataSucceeded) {
				Logger.log(Level.FINER,
						"GetJobDataCallable succeeded!");

				state = TaskState.DONE;

				Logger.log(
						Level.INFO,
						"Successfully obtained data for a job with ID: " + documentInfo.jobId);

				String pjdFileName;

				if (AppContext.getLogLevel()
						.isAtLeast(Level.FINER)) {
					Logger.log(
							Level.FINER,
							"File name is: "
									+ documentInfo.getDataFileName());
					Logger.log(
							Level.FINER,
							"Writing to: " + printJobDirectory
									+ File.separator + documentInfo.getDataFileName());
				}

				// The temp file becomes the spool file under the job's data file name; if the move
				// fails, both the temp file and the job record are removed.
				pjdFileName = printJobDirectory + File.separator
						+ documentInfo.getDataFileName();

				// move the temp file to the spool file name
				if (!FileUtil.moveFilePaths(getTempFileName(),
						pjdFileName)) {
					Logger.log(
							Level.INFO,
							"CollectorThread could not rename temp file?!  Name: "
									+ getTempFileName());

					FileUtil.deleteFile(new File(getTempFileName()));
					PJAFileWriterLocator.getInstance().removeJob(
							documentInfo.jobId, true, true);
					return false;
				}

				// For a URI job, the spooled data is the URI text itself. It is read back, its
				// scheme is checked against file, http and https, and the content it points to is
				// copied into the spool in place of that text. Every rejection marks the record
				// reject-pending and returns false.
				if (documentInfo.isURI) {
					Set<String> acceptedSchemes = new HashSet<String>();

					acceptedSchemes.add("file");
					acceptedSchemes.add("http");
					acceptedSchemes.add("https");

					// Get the data from uri to local spool

					String docURI = readFileAsString(documentInfo);
					Logger.log(Level.FINER,
							"GetJobDataCallable getting job data from: "
									+ docURI);

					client = null;
					URL jobURL = null;
					URI datURI = null;

					// A missing or unreadable data file yields an empty string from
					// readFileAsString, which is rejected here.
					if ((docURI == null) || (docURI.length() == 0)) {
						Logger.log(Level.INFO,
								"GetJobDataCallable could not find document-uri in request; rejecting.");
						documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
						PJAFileWriterLocator.getInstance().updateJob(
								documentInfo, true, true, true);
						return false;
					} else
						Logger.log(Level.FINE,
								"GetJobDataCallable request specifies document-uri: "
										+ docURI);

					try {
						datURI = new URI(docURI);
						String scheme = datURI.getScheme().toLowerCase();
						if (!acceptedSchemes.contains(scheme)) {
							Logger.log(Level.INFO,
									"GetJobDataCallable rejecting request due to unsupported URI scheme: "
											+ scheme);
							documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, true);
							return false;

						}
					} catch (URISyntaxException ex) {
						Logger.log(Level.INFO,
								"GetJobDataCallable could not parse specified document-uri: "
										+ docURI);
						documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
						PJAFileWriterLocator.getInstance().updateJob(
								documentInfo, true, true, true);
						return false;
					}

					if (datURI.getScheme().equalsIgnoreCase("file")) {
						jobURL = datURI.toURL();

						// Canonical paths resolve symbolic links and .. segments before the prefix
						// test; new File(URI) throws IllegalArgumentException for a URI it cannot
						// map to a file, which is rejected the same way.
						try {
							// a file: uri is read only from inside the print job directory
							if (!new File(datURI).getCanonicalFile().toPath().startsWith(new File(printJobDirectory).getCanonicalFile().toPath()))
								throw new IOException("document-uri is outside the print job directory");
							source = Channels.newChannel(jobURL
									.openConnection().getInputStream());
						} catch (IOException | IllegalArgumentException ex) {
							Logger.log(Level.INFO,
									"Unable to access job from specified uri: "
											+ docURI);
							Logger.log(Level.INFO,
									"GetJobDataCallable encountered IOException: "
											+ ex.getMessage());
							documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, true);
							return false;
						}
					} else if (datURI.getScheme().equalsIgnoreCase("http")
							|| datURI.getScheme().equalsIgnoreCase("https")) {
						client = new HttpRequest2(docURI, "");
						client.setMethod("GET");
						client.execute();

						// Only a 200 response is accepted, and the declared content length is
						// checked against maxJobSize before any body is read.
						if (client.getResponseCode() == 200) {
							long contentLength = client.getContentLength();

							// if user has specified a max job size, and job is
							// too large, reject it immediately

							if ((contentLength > maxJobSize)
									&& (maxJobSize > 0)) {
								Logger.log(Level.INFO,
										"Incoming job is larger ("
												+ contentLength
												+ ") than max allowed size ("
												+ maxJobSize + "); rejecting.");

								documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
								PJAFileWriterLocator.getInstance().updateJob(
										documentInfo, true, true, true);
								return false;
							}

							if (client.getCompression() == 2)
								source = Channels
										.newChannel(new GZIPInputStream(client
												.getInputStream(), 32768));
							else
								source = Channels.newChannel(client
										.getInputStream());
						} else {
							Logger.log(Level.INFO,
									"Unable to access job from specified uri: "
											+ docURI);
							Logger.log(Level.INFO,
									"GetJobDataCallable obtained HTTP response code: "
											+ client.getResponseCode());
							documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, true);
							return false;
						}
					} else {
						Logger.log(Level.WARNING,
								"GetJobDataCallable encountered unsupported URI scheme in documentURI: "
										+ docURI);
						documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
						PJAFileWriterLocator.getInstance().updateJob(
								documentInfo, true, true, true);
						return false;
					}

					// Content is copied into a .TMP sibling of the data file and swapped in only
					// after the copy completes.
					File jobFile = new File(printJobDirectory,
							documentInfo.getDataFileName() + ".TMP");

					// gzip the spooled data unless it is already compressed
					// (type 2) or encrypted (type other than 0)
					if ((documentInfo.compressionType != 2)
							&& (documentInfo.encryptionType == 0)) {
						// compressionType is updated so later readers know the spooled file is now
						// gzipped.
						documentInfo.compressionType = 2;
						target = Channels
								.newChannel(new GZIPOutputStream(
										new FileOutputStream(jobFile),
										bufferSize));
					} else {
						target = new FileOutputStream(jobFile)
								.getChannel();
					}

					int numRead = 0;
					long fileSize = 0;
					ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
					long startTime = System.currentTimeMillis();

					// Each chunk is checked for abort and for the size limit before it is written.
					// Because fileSize counts only earlier chunks, the file can pass maxJobSize by
					// up to one chunk. Example: with a limit of 1000 and 4096-byte chunks, the
					// rejection comes only at the second chunk.
					while (-1 != (numRead = source.read(buffer))) {
						buffer.flip(); // Prepare buffer for write

						if (this.aborted) {
							Logger.log(
									Level.FINE,
									"Job data download was aborted for job with ID: "
											+ documentInfo.jobId);
							documentInfo.status = DocumentInfo.STATUS_ABORTING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, false);
							try {
								source.close();
							} catch (Exception ex) {
							}
							;
							try {
								target.close();
							} catch (Exception ex) {
							}
							;
							target = null;
							HttpClientUtil.release(client);
							try {
								jobFile.delete();
							} catch (Exception ex) {
							}
							;
							// set 'pending delete' status
							documentInfo.fileSize = expectedSize;
							documentInfo.status = DocumentInfo.STATUS_DELETE_PENDING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, true);

							return false;
						}

						if ((fileSize > maxJobSize) && (maxJobSize > 0)) {
							Logger.log(Level.INFO,
									"Incoming job is larger than max allowed size ("
											+ maxJobSize + "); rejecting.");
							documentInfo.status = DocumentInfo.STATUS_ABORTING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, false);
							try {
								source.close();
							} catch (Exception ex) {
							}
							;
							try {
								target.close();
							} catch (Exception ex) {
							}
							;
							target = null;
							HttpClientUtil.release(client);
							try {
								jobFile.delete();
							} catch (Exception ex) {
							}
							;
							documentInfo.status = DocumentInfo.STATUS_REJECT_PENDING;
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, true, true);

							return false;
						}

						Logger.log(
								Level.FINEST,
								"Received job data bytes, count: " + numRead);
						fileSize += numRead;

						target.write(buffer);

						buffer.compact(); // Prepare buffer for reading

						// About once a second, the record's fileSize is set to the on-disk size in
						// kilobytes, which is the compressed size when gzip output is used.
						if ((System.currentTimeMillis() - startTime) >= 1000) {
							documentInfo.fileSize = (((double) jobFile.length()) / 1024);
							PJAFileWriterLocator.getInstance().updateJob(
									documentInfo, true, false, false);
							startTime = System.currentTimeMillis();
						}
					}

					try {
						source.close();
					} catch (Exception ex) {
					}
					;
					try {
						target.close();
					} catch (Exception ex) {
					}
					;

					Logger.log(Level.FINER,
							"GetJobDataCallable finished getting job data; OK.");

					// The old data file holds only the URI text; it is removed so the copied
					// content can take its name.
					if (documentInfo.getDataFile().exists())
						documentInfo.getDataFile().delete();

					FileUtil.moveFile(jobFile, documentInfo.getDataFile());
					documentInfo.isURI = false;
				} // if isURI

				// When the destination's name equals the job's destination ID and it has a valid
				// printer number, the ID is replaced by that number.
				Destination destination = DestinationList.getInstance()
						.getDestination(documentInfo.sollavikID);
				if (destination.sollavikName.equals(documentInfo.sollavikID)
						&& destination.hasValidPrinterNumber())
					documentInfo.sollavikID = destination.sollavikNumber;

				// The record is reset to new, with its size taken in kilobytes from the final data
				// file, before the last updateJob.
				documentInfo.prepareForTransfer();
				documentInfo.status = DocumentInfo.STATUS_NEW;
				documentInfo.fileSize = ((double) documentInfo.getDataFile()
						.length() / 1024);

				// Data typed as "application/octet-stream" may actually be a
				// PDF; check for the PDF header.

				if (documentInfo.dataType == DocumentHelper.FORMAT_OCTET_STREAM) {
					// Reads at most 256 bytes; only the leading text matters for the "%PDF-1."
					// check.
					InputStream inStream = null;

					try {
						inStream = new DocumentFileInputStream(documentInfo);
						byte[] buff = new byte[256];

						if (inStream.read(buff) > 0) {
							String s = new String(buff); // should start with
															// "%PDF-1." if it's
															// our test case

							if (s.startsWith("%PDF-1."))
								documentInfo.dataType = DocumentHelper.FORMAT_PDF;
						}
					} catch (Exception ex) {
						Logger.log(
								Level.FINER,
								"While attempting to verify data type of downloaded document, caught Exception: "
										+ ex.getClass().getName()
										+ " - " + ex.getMessage());
					}

					finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (Throwable t) {
							}
							inStream = null;
						}
					}
				}

				// A failed final update removes the job along with its files, so no spool file is
				// left without a record.
				if (PJAFileWriterLocator.getInstance().updateJob(documentInfo,
						true, true, true)) {
					// successful download
					return true;
				} else {
					Logger.log(
							Level.WARNING,
							"Unable to update documentInfo for job with ID: "
									+ documentInfo.jobId + "; deleting job from system.");

					PJAFileWriterLocator.getInstance().removeJob(
							documentInfo.jobId, true, true);
					return false;
				}
			} else // attempts failed!
			{
				// The order of checks below decides the record's fate: abort first, then the XML
				// error reply flagged by failed, then a resumable partial file, otherwise removal.
				state = TaskState.FAILED;
				if (aborted) // download did not fail, was aborted by user
				{
					Logger.log(Level.FINE,
							"Job data download was aborted!");

					documentInfo.status = DocumentInfo.STATUS_ABORTING;
					PJAFileWriterLocator.getInstance().updateJob(documentInfo,
							true, true, false);						

					// Wait 2 seconds before deleting the remote job.

					try {
						// After this 2-second wait, up to 30 delete requests follow, each of which
						// itself makes up to five tries, with 2 seconds between requests; the
						// sleep also follows the last failed request.
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
					}

					// Try up to 30 times to delete the remote job
					for (int attempt = 0; attempt < 30; attempt++) {
						// delete remote archive since this job will be aborted
						boolean result = deleteRemoteJob();

						if (result) {
							Logger.log(Level.FINE,
									"Successfully deleted job on remote server.");
							break;
						} else
							Logger.log(
									Level.FINE,
									"Failed to delete job on remote server, attempt: "
											+ attempt);

						// Wait another 2 seconds before the next attempt.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					}

					// reset file size
					documentInfo.fileSize = expectedSize;
					documentInfo.status = DocumentInfo.STATUS_PRINTED_FINISHED_PLACEHOLDER;
					PJAFileWriterLocator.getInstance().updateJob(documentInfo,
							true, true, true);
				} else if (failed) {
					Logger.log(
							Level.FINE,
							"Download of print job with ID: "
									+ documentInfo.jobId + " FAILED; cleaning up (1).");

					documentInfo.logDetails(Level.FINE);
					PJAFileWriterLocator.getInstance().removeJob(
							documentInfo.jobId, true, true); // force file
																// delete
				} else if ((bytesReceived > 0) && resumeAllowed) {
					Logger.log(
							Level.FINE,
							"Download of print job with ID: "
									+ documentInfo.jobId + " FAILED; cleaning up, preparing for download resume on next attempt.");

					// reset file size, mark the job as partially downloaded
					documentInfo.fileSize = expectedSize;
					// Unlike the director-core-only marking inside downloadByteChannel, this marks
					// the record partial on any instance so a later run resumes.
					documentInfo.status = DocumentInfo.STATUS_PARTIAL_DOWNLOAD;
					PJAFileWriterLocator.getInstance().updateJob(documentInfo,
							true, true, false);			
				} else {
					Logger.log(Level.FINE,
							"Download of print job with ID: "
									+ documentInfo.jobId + " FAILED; cleaning up (2).");

					PJAFileWriterLocator.getInstance().removeJob(
							documentInfo.jobId, true, true); // force file
																// delete
				}
			}

			return false;
		} catch (Exception ex) {
			// Any exception or throwable during the download removes the job and its files; the
			// finally block still closes both channels and releases the client.
			if (documentInfo == null)
				Logger.log(
						Level.WARNING,
						"GetJobDataCallable encountered invalid DocumentInfo object! (1)");
			else {
				Logger.log(
						Level.FINE,
						"GetJobDataCallable encountered exception: "
								+ ex.getClass() + ": " + ex.getMessage()
								+ "; deleting job with ID: "
								+ documentInfo.jobId);

				PJAFileWriterLocator.getInstance().removeJob(
						documentInfo.jobId, true, true);
			}
		} catch (Throwable throwable) {
			if (documentInfo == null)
				Logger.log(
						Level.WARNING,
						"GetJobDataCallable encountered invalid DocumentInfo object! (2)");
			else {
				Logger.log(
						Level.FINE,
						"GetJobDataCallable caught Throwable: "
								+ throwable.getClass().getName() + " - "
								+ throwable.getMessage()
								+ "; deleting job with ID: "
								+ documentInfo.jobId);

				PJAFileWriterLocator.getInstance().removeJob(
						documentInfo.jobId, true, true);
			}
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (Throwable t) {
				}
				source = null;
			}

			if (target != null) {
				try {
					target.close();
				} catch (Throwable t) {
				}
				target = null;
			}

			HttpClientUtil.release(client);
		}

		return false;
	}

	/**
	 * Reads the whole data file into memory and decodes it as UTF-8; a missing file or read error
	 * returns whatever was read so far, possibly an empty string.
	 */
	private String readFileAsString(DocumentInfo document) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(64);
		BufferedInputStream bis = null;

		try {
			bis = new BufferedInputStream(new FileInputStream(document
					.getDataFile()));
			byte[] buffer = new byte[32];
			int numRead = 0;

			while (-1 != (numRead = bis.read(buffer, 0, buffer.length)))
				bos.write(buffer, 0, numRead);
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ex) {
				}
				;
			}
		}

		// Set the return value
		try {
			return bos.toString("utf-8");
		} catch (UnsupportedEncodingException ex) {
			return bos.toString();
		}
	}

	/**
	 * Builds the request for this job key. Credentials and enhanced parameters are added according
	 * to the authentication policy, and a partial status adds the temp file's current length as
	 * partial info.
	 */
	private String buildRequestString() {
		GetJobDataCommand command = new GetJobDataCommand(documentInfo
				.getJobKey());

		if (FocusCommand.usesStandardAuthentication(config.authenticationPolicy))
			command.setCredentials(new AdminCredentials(ServerSettings
					.getSoftwareSerialNumber(), config.password));

		if (FocusCommand.usesEnhancedAuthentication(config.authenticationPolicy))
			command.populateEnhancedAuthenticationParameters();
		
		if (documentInfo.status == DocumentInfo.STATUS_PARTIAL_DOWNLOAD)
			command.setPartialInfo(true, new File(getTempFileName()).length());

		String requestString = command.getRequestString();

		Logger.log(Level.FINER,
				"GetJobData request string prepared for job with ID: " + documentInfo.jobId);

		return requestString;
	}

	// Builds the per-job temp file name once and caches it, so separate jobs
	// do not write to the same temp file.

	public String getTempFileName() {
		// The name is cached on first success; a missing document or a job ID of 0 falls back to
		// the shared name tempfile.tmp in the print job directory. If something throws before
		// caching, the bare name is returned relative to the working directory, and the next call
		// tries again.
		if (tempFileName == null) {
			try {
				String tempFile = "tempfile.tmp";

				if ((documentInfo == null) || (documentInfo.jobId == 0)) {
					if (documentInfo == null)
						Logger.log(Level.FINER,
								"thisDocument is null?!");
					else
						Logger.log(Level.FINER,
								"jobID is 0?!");
				} else {
					String baseName = documentInfo.getTempBaseName();
					tempFile = baseName + ".tmp";
					Logger.log(Level.FINER,
							"tempFile is: " + tempFile);
				}

				tempFileName = ServerSettings.getPrintJobDirectory()
						+ File.separator + tempFile;

				Logger.log(
						Level.FINER,
						"using temp file name: " + tempFileName);

				return tempFileName;
			} catch (Throwable t) {
				Logger.log(
						Level.FINE,
						"While constructing tempFileName, caught throwable: "
								+ t.getClass().getName() + ": " + t.getMessage());
				return "tempfile.tmp";
			}
		} else
			return tempFileName;
	}

	/**
	 * Executor entry point; returns the TaskState from runTransfer.
	 */
	@Override
	public Object call() {
		return runTransfer();
	}

}
