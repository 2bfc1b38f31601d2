/*
 * Sends one stored print job to an IPP printer and records the outcome in the job store. A
 * Get-Printer-Attributes query runs first and sets shared fields: whether the device is a SollaVik
 * Focus unit, whether it is RFC1951 compliant, which compression it takes, its encryption policy
 * and type, and its public key. For each copy still owed, a fresh Print-Job request is built into
 * the ippTransport field. For Focus devices the data file is then recompressed or encrypted to
 * match the printer and the matching attributes are added. The data is streamed and the response
 * read. The last response decides the job status, which drives the cleanup in markPrinted or a
 * PRINTER_ERROR mark. The query must run before each request is built, because building,
 * compression and encryption all read the fields it sets.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.FileCompressor;
import com.sollavik.focus.common.FileEncryptor;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.PageRange;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPStatusCode;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.pii.PIIException;
import com.sollavik.focus.common.pii.PIIItem;
import com.sollavik.focus.common.pii.PiiUtility;
import com.sollavik.focus.common.pts.AuthorizeTransaction;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.BinaryEncoder;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * IPP delivery for a PrintDocument; the base class supplies job, dataFile, destination, status and
 * the retry counters used here.
 */
public class IppPrintJob extends PrintDocument {

	/**
	 * Print-Job request for the copy now being sent; buildPrintJobRequest replaces it,
	 * sendDocument adds compression and encryption attributes, and writeJobData streams the body
	 * into it.
	 */
	private IPPTransport ippTransport;

	/**
	 * Device flags rebuilt from scratch by every queryPrinterCapabilities call, so a second query
	 * does not keep values from the first.
	 */
	private boolean isSollaVikFocus = false;
	private boolean isRfc1951Compliant = false;
	private boolean isHewlettPackard = false;
	private boolean isHpLaserJet8150 = false;

	/**
	 * Gate the second attempts in sendDocument and the proxy second attempts in
	 * getPrinterAttributes and preparePrintJobRequest; with both false, any first failure
	 * propagates.
	 */
	private boolean retryOnFailure = false;
	private boolean useProxyFallback = false;

	/**
	 * Compression code chosen from the printer's compression-supported list;
	 * setCompressionAttribute maps 1 to "deflate", 2 to "gzip" and 3 to "zlib", and 0 sends no
	 * compression attribute.
	 */
	private int printerCompression = 0;
	/**
	 * Encryption type picked from pon-encryption-supported: 0 when none, otherwise 1 or 2.
	 */
	private int printerEncryptionType = 0;
	/**
	 * One of "Never", "Optionally" or "Always"; the query resets it to "Never" before any Focus
	 * data can change it.
	 */
	private String encryptionPolicy = "Optionally";
	/**
	 * Cached key bytes. The query refreshes it only when the printer offers one, so a key found
	 * earlier is reused by buildPrintJobRequest and encryptJob2 instead of being fetched again.
	 */
	private byte[] publicKey = null;

	public IppPrintJob(int envelopeId, Destination dest, TaskListener taskListener) {
		super(envelopeId, dest, taskListener);
	}

	/**
	 * Drives the whole send. Status 3 is set on success and status 4 on every failure path, and
	 * status 4 is what triggers the PRINTER_ERROR mark after the try block. Any exception thrown
	 * by querying, building, transforming or writing is caught here and becomes status 4, so
	 * nothing propagates to the caller.
	 */
	@Override
	protected void sendDocument() {
		Logger.log(Level.INFO, "Sending outgoing IPP document: " + job.getDisplayName());

		// Flipped on each second attempt, and the flipped value is kept for every later query and
		// build in this call.
		boolean useSSL = true;
		try {
			// In discard mode no request is sent; the job is reported as printed straight away.
			if (discardMode) {
				status = 3;
				markPrinted();
			} else {
				try {
					queryPrinterCapabilities(useSSL);
				} catch (Exception e) {
					if (!retryOnFailure) {
						throw e;
					}
					Logger.log(Level.FINER, "failed to query printer on first try; trying again...");
					// Second attempt after any exception from the first query, made only when
					// retryOnFailure is set; if this one also throws, the outer catch turns it
					// into status 4.
					useSSL = !useSSL;
					queryPrinterCapabilities(useSSL);
					Logger.log(Level.FINER, "... got it on the second try.");
				}

				// Keep last printing response for logging...
				IPPTransport ippResponse = null;

				// Only the copies not yet completed are sent.

				int copiesAtStart = job.copiesRequested - job.copiesCompleted;
				// Never fewer than one copy: with 3 requested and 3 completed the difference is 0,
				// which is raised to 1 so the job is still sent once.
				if (copiesAtStart < 1) {
					copiesAtStart = 1;
				}

				// Delay in milliseconds between copies, kept between 250 and 15000 by the checks
				// below.
				int adaptiveTimeout = 250;
				for (int i = 0; i < copiesAtStart; i++) {
					if (copiesAtStart > 1) {
						Logger.log(Level.FINER, "Sending copy: " + i);
					}

					// Now send request to print the job (transmitting attached).

					IPPTransport ippPrintJob = null;
					try {
						// A new request is built for every copy, because each copy needs its own
						// connection and response.
						preparePrintJobRequest(useSSL);
					} catch (Exception e) {
						if (!retryOnFailure) {
							throw e;
						}
						Logger.log(Level.FINER, "failed to initPrintJobRequest on the first try; trying again...");
						useSSL = !useSSL;
						preparePrintJobRequest(useSSL);
						Logger.log(Level.FINER, "... got it on the second try.");
					}

					// Only SollaVik Focus devices get compressed or encrypted jobs.

					if (isSollaVikFocus) {
						// Order matters: compression runs first and may decrypt the file to
						// recompress it, then encryption runs on the result. Each attribute call
						// reads the job fields that the preceding step just updated.
						compressJob2(printerCompression);
						setCompressionAttribute(ippTransport, job.compressionType);
						encryptJob2(encryptionPolicy, printerEncryptionType);
						setEncryptionAttributes(ippTransport, job.encryptionType, job.getEncryptionPassword());
					} else {
						// Non-Focus printers get the data as stored with no compression or
						// encryption attributes, since writeJobData sends their data from
						// job.getDataStream rather than from the transformed dataFile.
						setCompressionAttribute(ippTransport, (short) 0);
						setEncryptionAttributes(ippTransport, 0, null);
					}

					// writeJobData opens the connection with the request built above;
					// closeIPPConnection returns the printer's reply, which becomes the response
					// judged after the loop.
					writeJobData();
					ippResponse = ippTransport.closeIPPConnection();

					// Adapt the delay between copies to the last response;
					// a failed copy is sent again until the delay would pass 15 s.
					updateDispatchTime();
					// The first copy is never resent or delayed; adaptation starts with the second
					// copy.
					if (i > 0) {
						if (IPPStatusCode.isSuccessCode(ippResponse.getStatus())) {
							// Success shrinks the delay by 10 percent with integer division, and
							// the floor below stops it at 250: 250 gives 225, which is raised back
							// to 250.
							adaptiveTimeout = (adaptiveTimeout * 9) / 10;
						} else {
							// Failure grows the delay by half and steps i back so the same copy is
							// sent again. From 250 the values are 375, 562, 843, 1264, 1896, 2844,
							// 4266, 6399, 9598, 14397, then 21595, so eleven consecutive failures
							// end the loop.
							adaptiveTimeout = (adaptiveTimeout * 3) / 2;
							--i;
						}
						if (adaptiveTimeout < 250) {
							adaptiveTimeout = 250;
						} else if (adaptiveTimeout > 15000) {
							// Leaving here keeps the failed response in ippResponse, so the job is
							// judged as failed below.
							break;
						}
						try {
							Thread.sleep(adaptiveTimeout);
						} catch (InterruptedException ei) {
						}
					}
				}

				Logger.log(Level.FINER, "Handling IPP response to PrintJob request.");

				// Stays null only if the loop body never finished a copy, which cannot happen once
				// at least one copy was sent.
				if (ippResponse == null) {
					Logger.log(Level.FINER, "ippResponse is null?!");
					status = 4;
				} else if (IPPStatusCode.isSuccessCode(ippResponse.getStatus())) {
					// firstPrintTime is stamped only by the first successful print; printCount
					// then counts every successful send.
					if (job.printCount == 0) {
						job.firstPrintTime = System.currentTimeMillis();
					}
					job.printCount++;
					status = 3;
					markPrinted();
				} else if (isTemporaryFailure(ippResponse.getStatus())) {
					Logger.log(Level.INFO, "IPP response indicates failure due to a temporary condition, job: " + job.jobId);
					Logger.log(Level.FINE, "IPP response status: " + ippResponse.getStatus());
					logRetryAdvice(true);
					status = 4;
				} else {
					Logger.log(Level.INFO, "IPP response indicates failure, job: " + job.jobId);
					Logger.log(Level.FINE, "IPP response status: " + ippResponse.getStatus());
					logRetryAdvice(false);
					status = 4;
				}
			}
		} catch (Exception e) {
			Logger.log(Level.FINER, "While processing outgoing IPP Job, caught exception: " + e.getClass().getName() + ": " + e.getMessage());
			status = 4;
		}

		// Status 4 is marked as a printer error in the job store whatever caused it, including
		// discard-free exceptions from any step above.
		if (status == 4) {
			PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.PRINTER_ERROR);
			Logger.log(Level.INFO, "IPP print job failed; suspected printer error for job " + job.jobId);
		}
		// The listener is told only when retries are used up or the status is final, so an
		// unfinished job can be run again by the base class.
		if ((retryNumber >= maxRetries || isFinalStatus()) && taskListener != null) {
			taskListener.taskComplete(this);
		}
		if (isInterrupted()) {
			Logger.log(Level.FINER, "IPP print job interrupted, job: " + job.jobId);
		}
	}

	/**
	 * Logs advice after a failed response. When automatic retries are enabled, the message depends
	 * on how many remain; a missing config key falls back to the same advice as retries being
	 * disabled.
	 */
	private void logRetryAdvice(boolean temporary) {
		int retriesRemaining = 0;
		int failedJobRetryLimit = 0;
		try {
			ConfigSettings cs = Config.getService();
			boolean retriesEnabled = cs.getBoolean(ConfigSettings.enableFailedJobRetry);
			if (retriesEnabled) {
				failedJobRetryLimit = cs.getInt(ConfigSettings.failedJobRetryLimit);
				// Zero remaining still counts as a pending retry: with a limit of 3 and a retry
				// count of 3 the result is 0 and "retried" is logged, while a count of 4 gives -1
				// and "exhausted".
				retriesRemaining = failedJobRetryLimit - job.printRetryCount;
				if (retriesRemaining >= 0) {
					Logger.log(Level.INFO, "The job will be retried momentarily.");
				} else {
					Logger.log(Level.INFO, "Automatic retries exhausted; please check the printer.");
				}
			} else if (temporary) {
				Logger.log(Level.INFO, "Please retry the job later or enable automatic retries.");
			} else {
				Logger.log(Level.INFO, "Please check the printer then retry the job.");
			}

		} catch (ConfigKeyException cke) {
			if (temporary) {
				Logger.log(Level.INFO, "Please retry the job later (or enable automatic retries.)");
			} else {
				Logger.log(Level.INFO, "Please check the printer then retry the job.");
			}
		}
	}

	/**
	 * Runs only when the job store accepts the PRINTED status; if changeStatus returns false, the
	 * in-memory status and all cleanup are left untouched.
	 */
	private void markPrinted() {
		Logger.log(Level.FINEST, "Updating status to PRINTED for print job: " + job.jobId);
		if (PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.PRINTED)) {
			job.status = DocumentInfo.PRINTED;
			Logger.log(Level.FINER, "Successfully changed print job " + job.jobId + "to PRINTED.");
			Logger.log(Level.INFO, "Successfully processed IPP print job: " + job.jobId);
			// Remote jobs are deleted from their source only when the config flag is clear. Local
			// jobs with the flag set lose their data file once fully printed, and local jobs with
			// the flag clear go to skipRemoteUpdate.
			if (job.isRemote()) {
				if (!AppContext.getInstance().isConfigFlagSet()) {
					deleteRemoteJob(job);
				}
			} else if (AppContext.getInstance().isConfigFlagSet()) {
				// A job with copies still owed keeps its data file for the remaining sends.
				if (job.isFullyPrinted()) {
					Logger.log(Level.FINER, "Attempting to delete job data file...");
					// At most 240 attempts with a 250 ms pause after each failed one, about one
					// minute in all. The loop stops early as soon as the file no longer exists.
					for (int i = 0; i < 60 * 4 && dataFile.exists(); i++) {
						try {
							if (dataFile.delete()) {
								Logger.log(Level.FINER, "Deleted the file.");
							} else {
								Logger.log(Level.FINER, "Could not delete the file.");
							}
						} catch (Throwable t) {
							Logger.log(Level.FINER, "Trying to delete file for jobID: " + job.jobId + "; caught throwable: " + t.getMessage());
						}
						if (dataFile.exists()) {
							// Let pending streams be collected, then wait
							// before the next attempt.
							System.gc();
							// Interruption during the pause is ignored, so the deletion attempts
							// continue.
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
							}
						} else {
							// The attempt number is zero-based: success on the first try logs
							// attempt #0.
							Logger.log(Level.FINER, "Deleted job data file OK on attempt #" + i);
						}
					}
				}
			} else {
				// Local job with the config flag clear.
				skipRemoteUpdate(job);
			}
		}
	}

	/**
	 * Streams the job body over the connection prepared by buildPrintJobRequest. The byte count
	 * must be known before openIPPConnection, which takes the length as an argument.
	 */
	@Override
	protected void writeJobData() throws Exception {
		Logger.log(Level.FINER, "Transmitting IPP print job: " + job.jobId);

		InputStream is = null;
		long bytesToTransmit = 0;

		// Focus devices get dataFile, which compressJob2 and encryptJob2 may have rewritten, so
		// its length is the size actually sent.
		if (isSollaVikFocus) {
			is = new BufferedInputStream(new FileInputStream(dataFile), 32768);
			bytesToTransmit = dataFile.length();
		} else {
			// Read the job data once to find its size, then reopen it for
			// sending.

			is = job.getDataStream();
			// The source stream is counted by reading it to the end, because its length is not
			// known beforehand; it is then closed and reopened so that sending starts from the
			// first byte.
			long srcAvailable = 0;
			byte[] buffer = new byte[4096];
			int r = 0;
			while (-1 != (r = is.read(buffer))) {
				srcAvailable += r;
				// Interruption while counting closes the stream and throws; sendDocument catches
				// this and sets status 4.
				if (isInterrupted()) {
					try {
						if (is != null) {
							is.close();
						}
					} catch (Throwable t) {
					}
					is = null;
					throw new IOException("Printing is interrupted.");
				}
			}
			is.close();
			is = null;
			bytesToTransmit = srcAvailable;
			// Counting can take a while on large jobs, so the dispatch time is refreshed before
			// sending starts.
			updateDispatchTime();
			is = job.getDataStream();
		}

		// The length is narrowed to int as openIPPConnection requires.
		ippTransport.openIPPConnection((int) bytesToTransmit);
		try {
			byte[] buf = new byte[256];
			int br = -1;
			int bytesSinceUpdate = 0;
			while (-1 != (br = is.read(buf))) {
				ippTransport.writeIPPConnection(buf, 0, br);
				bytesSinceUpdate += br;
				// With a 256-byte buffer this refreshes the dispatch time about every 16 reads,
				// once 4096 bytes have accumulated since the last refresh.
				if (bytesSinceUpdate >= 4096) {
					bytesSinceUpdate = 0;
					updateDispatchTime();
				}
				if (isInterrupted()) {
					throw new IOException("Printing is interrupted.");
				}
			}
			// Counted only after the whole stream was written; an interruption or IOException
			// leaves copiesCompleted unchanged. fileSize is in kilobytes, so 51200 bytes gives
			// 50.0.
			job.copiesCompleted += 1;
			job.fileSize = bytesToTransmit / 1024.0;
			updateDispatchTime();
		} catch (IOException e) {
			Logger.log(Level.FINE, "Caught IOException: " + e.getMessage());
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Throwable t) {
			}
			is = null;
		}
		Logger.log(Level.FINER, "... print job transmission complete.");
	}

	/**
	 * Sends Get-Printer-Attributes and reads the response to fill the shared device fields. It
	 * throws when the printer is not accepting jobs or its state cannot be read, which aborts the
	 * send.
	 */
	private void queryPrinterCapabilities(boolean useSSL) throws Exception {
		Logger.log(Level.FINER, "Querying IPP printer...");
		isSollaVikFocus = false;
		isRfc1951Compliant = false;
		isHewlettPackard = false;
		isHpLaserJet8150 = false;

		boolean ippPrinterOnline = false;
		// This local deliberately shadows the field, so the query reply never replaces the
		// Print-Job request held in the field.
		IPPTransport ippTransport = null;

		String makeModel = null;

		ippTransport = getPrinterAttributes(useSSL);
		Logger.log(Level.FINER, "... got response.");

		// Some printers update the printer-is-accepting-jobs attribute -or- the
		// printer-state attribute... we should honor both.

		PIIItem[] piiItems = PiiUtility.getPrinterAttribute(ippTransport, "printer-is-accepting-jobs");
		// The accepting-jobs attribute wins when present; printer-state is consulted only when it
		// is absent.
		if (piiItems == null) {

			Logger.log(Level.FINER, "Could not retrieve data for printer-is-accepting-jobs");

			piiItems = PiiUtility.getPrinterAttribute(ippTransport, "printer-state");
			if (piiItems != null) {
				byte[] responseValue = (byte[]) piiItems[0].getData();
				int state = PiiUtility.byteArray2int(responseValue);
				// Printer states 3 and 4 (idle and processing in IPP) count as online; any other
				// state, or no printer-state attribute at all, leaves the printer offline and the
				// check below throws.
				ippPrinterOnline = (state == 3 || state == 4);
			}

		} else {

			byte[] response = (byte[]) piiItems[0].getData();
			Logger.log(Level.FINER, "printer-is-accepting-jobs value: " + response[0]);
			// The IPP boolean arrives as one byte; anything other than 1 fails at once with its
			// own message.
			if (response[0] == 1) {
				ippPrinterOnline = true;
			} else {
				throw new Exception("The printer, " + getPrinterUri(true) + ", is not accepting print jobs.");
			}

		}

		if (!ippPrinterOnline) {
			Logger.log(Level.FINER, "The IPP Printer is not online!");
			throw new Exception("Bad IPP response.  The printer, " + getPrinterUri(true) + ", is not accepting print jobs.");
		} else {
			Logger.log(Level.FINER, "The IPP printer is online.");
		}

		piiItems = null;

		piiItems = PiiUtility.getPrinterAttribute(ippTransport, "printer-make-and-model");

		if (piiItems == null) {
			makeModel = "Not Focus";
		} else {

			// Only the first value of the attribute is read; a printer that omits the attribute is
			// logged as "Not Focus" and keeps all device flags false.
			makeModel = new String((byte[]) piiItems[0].getData());

			// Family detection is by prefix, including the trailing space, on the raw
			// make-and-model text.
			if (makeModel.startsWith("SollaVik Focus ") || makeModel.startsWith("SollaVik PDS ") || makeModel.startsWith("SollaVik PD9 ") || makeModel.startsWith("SollaVik PDH ")) {
				isSollaVikFocus = true;
			} else {
				isSollaVikFocus = false;
				isRfc1951Compliant = false;
			}

			if (isSollaVikFocus) {

				// Extract the version and build from the make and model,
				// e.g. "SollaVik Focus 1.4 (1.4.0.as39)"

				try {

					// rfcStart is the character before the last dot. The major.minor text runs
					// from after the preceding space to two characters past that dot, and the
					// build is the last two characters. For "SollaVik PDS 1.7" the last dot is at
					// index 14, so the text taken is "1.7".
					int rfcStart = makeModel.lastIndexOf(".") - 1;
					String rfcMajorMinor = makeModel.substring(makeModel.lastIndexOf(" ", rfcStart) + 1, rfcStart + 3);
					rfcMajorMinor = rfcMajorMinor.toLowerCase();

					String rfcBuild = makeModel.substring(makeModel.length() - 2);
					rfcBuild = rfcBuild.toLowerCase();

					// These are string comparisons. 1.4 needs a build of at least "as", 1.6 needs
					// at least "ai", and any major.minor that sorts after "1.6", such as "1.7", is
					// compliant whatever its build.
					if ((rfcMajorMinor.equals("1.4") && rfcBuild.compareTo("as") >= 0) || (rfcMajorMinor.equals("1.6") && rfcBuild.compareTo("ai") >= 0) || rfcMajorMinor.compareTo("1.6") > 0) {
						Logger.log(Level.FINER, "FCS is RFC1951 compliant.");
						isRfc1951Compliant = true;
					} else {
						Logger.log(Level.FINER, "FCS Client is NOT RFC1951 compliant!");
						isRfc1951Compliant = false;
					}

				} catch (Exception e) {
					// Version could not be parsed; keep the current setting.
				}
			}
		}

		Logger.log(Level.FINER, "Target printer make: " + makeModel);

		// The list order decides the result. "gzip" wins and ends the scan; otherwise the last
		// "deflate" or "zlib" seen wins. For example, ["deflate", "zlib"] gives 3, and ["zlib",
		// "deflate"] on a compliant device gives 1.
		printerCompression = 0;
		piiItems = PiiUtility.getPrinterAttribute(ippTransport, "compression-supported");
		if (piiItems != null) {
			for (int i = 0; i < piiItems.length; i++) {
				String compressionAlgorithm = new String((byte[]) piiItems[i].getData());
				if (compressionAlgorithm.equalsIgnoreCase("deflate")) {

					// Non-compliant Focus devices that list "deflate" get code 3 data, and
					// setCompressionAttribute labels that data "deflate" for them.
					if (isSollaVikFocus && !isRfc1951Compliant) {
						printerCompression = 3;
					} else {
						printerCompression = 1;
					}

				} else if (compressionAlgorithm.equalsIgnoreCase("gzip")) {
					printerCompression = 2;
					break;
				} else if (compressionAlgorithm.equalsIgnoreCase("zlib")) {
					printerCompression = 3;
				}
			}
		}
		Logger.log(Level.FINER, "Printer's compression-supported is: " + printerCompression);

		// Non-Focus printers always end with type 0 and policy "Never" from these two lines.
		printerEncryptionType = 0;
		encryptionPolicy = "Never"; // until we know better...

		if (isSollaVikFocus) {
			boolean musFieldAllModes = false;
			boolean autoNoCrypto = false;
			piiItems = PiiUtility.getPrinterAttribute(ippTransport, "pon-encryption-supported");
			if (piiItems != null) {
				// Type 1 always wins: it overwrites an earlier 2, while 2 is taken only when
				// nothing was chosen yet. Both ["2","1"] and ["1","2"] give 1. A "0" only marks
				// that unencrypted jobs are accepted.
				for (int i = 0; i < piiItems.length; i++) {
					String encryptionSupported = new String((byte[]) piiItems[i].getData());
					if (encryptionSupported.equals(Integer.toString(2))) {
						if (printerEncryptionType == 0) {
							printerEncryptionType = 2;
							musFieldAllModes = true;
						}
					} else if (encryptionSupported.equals(Integer.toString(1))) {
						printerEncryptionType = 1;
						musFieldAllModes = true;
					} else if (encryptionSupported.equals(Integer.toString(0))) {
						autoNoCrypto = true;
					}
				}
				// Only "0" gives "Never", "0" plus a type gives "Optionally", and any other list,
				// including one with no recognised value, gives "Always". If the attribute is
				// missing, the policy stays "Never".
				if (autoNoCrypto && !musFieldAllModes) {
					encryptionPolicy = "Never";
				} else if (autoNoCrypto && musFieldAllModes) {
					encryptionPolicy = "Optionally";
				} else {
					encryptionPolicy = "Always";
				}

				// The printer's key is read only when it offers type 1 or 2; the wrapped text is
				// decoded to bytes by BinaryEncoder.
				if (musFieldAllModes) {
					piiItems = PiiUtility.getPrinterAttribute(ippTransport, "pon-encryption-public-key");
					if (piiItems != null) {
						String wrappedPublicKey = new String((byte[]) piiItems[0].getData());
						BinaryEncoder pke = new BinaryEncoder(wrappedPublicKey);
						publicKey = pke.toBytes();
					}
				}
			}
		}

		// Substring checks on printer-info; the LaserJet 8150 flag is what buildPrintJobRequest
		// reads to drop optional attributes.
		piiItems = PiiUtility.getPrinterAttribute(ippTransport, "printer-info");
		if (piiItems != null) {
			String printerInfo = new String((byte[]) piiItems[0].getData());
			if (printerInfo.indexOf("MFG:Hewlet-Packard") > -1) {
				isHewlettPackard = true;
			}
			if (printerInfo.indexOf("MDL:HP LaserJet 8150") > -1) {
				isHpLaserJet8150 = true;
			}
		}
	}

	/**
	 * Tries a direct connection first; only when useProxyFallback is set is one retry made through
	 * the proxy, and that retry's failure propagates unchanged.
	 */
	private IPPTransport getPrinterAttributes(boolean useSSL) throws Exception {
		try {
			return requestPrinterAttributes(useSSL, false);
		} catch (Exception e) {
			if (useProxyFallback) {
				return requestPrinterAttributes(useSSL, true);
			}
			throw e;
		}
	}

	/**
	 * Builds and sends a bodiless Get-Printer-Attributes request and returns the reply transport.
	 */
	private IPPTransport requestPrinterAttributes(boolean useSSL, boolean doUseProxyIfAny) throws Exception {
		if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
			Logger.log(Level.FINEST, "Firing Get-Printer-Attributes on IPP Printer: " + getPrinterUri(useSSL));
		}
		IPPTransport ippTransport = new IPPTransport(true);
		if (ippTransport == null) {
			Logger.log(Level.FINER, "Failed to create instance of IPP GetPrinterAttributes request.");
			throw new Exception("Failed to create instance of IPP 'GET_PRINTER_ATTRIBUTES' request.");
		}
		ippTransport.setEnableProxy(doUseProxyIfAny);

		// Operation 11 is Get-Printer-Attributes, as the log above states; the request ID comes
		// from the shared sequence counter so each request gets its own.
		ippTransport.setOperationID((short) 11);
		ippTransport.setRequestID(AppContext.nextSequenceNumber());
		ippTransport.setAttributeValue((byte) 1, "attributes-charset", (byte) 71, "utf-8", false);
		ippTransport.setAttributeValue((byte) 1, "attributes-natural-language", (byte) 72, "en-us", false);
		ippTransport.setAttributeValue((byte) 1, "printer-uri", (byte) 0x45, getPrinterUri(useSSL).getBytes("us-ascii"), false);
		ippTransport.setPrinterURI(getPrinterUri(useSSL));

		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.log(Level.FINER, "Get-Printer-Attributes query prepared; sending...");
		}

		try {
			// Length 0 because this query carries no document. Runtime failures here are rewrapped
			// as PIIException with the printer URI; checked exceptions pass through as thrown.
			ippTransport.openIPPConnection(0);
		} catch (RuntimeException re) {
			Logger.log(Level.INFO, "The printer " + getPrinterUri(useSSL) + " is not responding or is offline.");
			throw new PIIException("The requested printer, " + getPrinterUri(useSSL) + ", is not responding, or is offline.  Attempt a retry later.  " + "(Underlying cause: " + re.getClass().getName() + " - " + re.getMessage() + ")");
		}
		if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
			Logger.log(Level.FINEST, "... sent IPP Get-Printer-Attributes query.");
		}
		return ippTransport.closeIPPConnection();
	}

	/**
	 * Same direct-then-proxy pattern as getPrinterAttributes, applied to building the Print-Job
	 * request.
	 */
	private void preparePrintJobRequest(boolean useSSL) throws Exception {
		try {
			buildPrintJobRequest(useSSL, false);
		} catch (Exception e) {
			if (!useProxyFallback) {
				throw e;
			}
			buildPrintJobRequest(useSSL, true);
		}
	}

	/**
	 * Replaces the ippTransport field with a new Print-Job request. Which attributes it carries
	 * depends on the device flags and encryption policy set by the latest query, and the public
	 * key may be loaded here too.
	 */
	private void buildPrintJobRequest(boolean useSSL, boolean doUseProxyIfAny) throws Exception {
		if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
			Logger.log(Level.FINEST, "This is initPrintJobRequest()...");
		}

		ippTransport = new IPPTransport(true);
		if (ippTransport == null) {
			Logger.log(Level.FINER, "Failed to create instance of IPP 'PRINT_JOB' request.");
			throw new Exception("Failed to create instance of IPP 'PRINT_JOB' request.");
		}

		DocumentInfo docDetails = new DocumentInfo(job);
		String documentName = docDetails.documentName.trim();

		if (documentName == null || documentName.length() == 0) {
			documentName = "<unknown>";
		}

		// Both the administrator and client attributes come from the job owner's e-mail; trim()
		// means none of these document fields may be null.
		String printerAdministrator = docDetails.userEmail.trim();
		String clientId = docDetails.userEmail.trim();
		String PTID = docDetails.PTID.trim();
		String pon_deliver_to_id = docDetails.deliverToID.trim();
		byte[] pon_deliver_pin = docDetails.getDeliverToPassword();
		String jobInfo = docDetails.encodedJobInfo;

		// Get the public key before we build up the request, if the printer
		// may want encryption.

		if (!encryptionPolicy.equals("Never")) {
			// Key lookup order: the cached field, then the destination's RSA key, then an
			// authorization round trip. Each source is tried only while the key is still null, and
			// none is tried when the policy is "Never".
			if (publicKey == null) {
				if (destination == null) {
					destination = DestinationList.getInstance().getDestination(job.getDestination().sollavikName);
				}
				if (destination != null) {
					publicKey = destination.getRsaPublicKey();
				}
			}
			if (publicKey == null) {
				publicKey = fetchPublicKey();
				if (publicKey != null) {
				}
			}
		}

		// Operation 2, set just after this, is Print-Job; its operation attributes carry the
		// charset, language, printer URI and document name.
		ippTransport.setEnableProxy(doUseProxyIfAny);

		// Create IPP Request for printing this print job...

		ippTransport.setOperationID((short) 2);
		ippTransport.setRequestID(AppContext.nextSequenceNumber());
		ippTransport.setAttributeValue((byte) 1, "attributes-charset", (byte) 71, "utf-8", false);
		ippTransport.setAttributeValue((byte) 1, "attributes-natural-language", (byte) 72, "en-us", false);
		ippTransport.setAttributeValue((byte) 1, "printer-uri", (byte) 0x45, getPrinterUri(useSSL).getBytes("us-ascii"), false);
		ippTransport.setAttributeValue((byte) 1, "job-name", (byte) 0x42, documentName, false);
		ippTransport.setAttributeValue((byte) 1, "document-name", (byte) 0x42, documentName, false);

		// Orientation 0 means none was chosen; the attribute is only sent for nonzero values.
		if (job.orientation != 0) {
			ippTransport.setAttributeValue((byte) 2, "orientation-requested", (byte) 35, PiiUtility.int2ByteArray(job.orientation), false);
		}

		if (job.sides != null) {
			ippTransport.setAttributeValue((byte) 2, "sides", (byte) 68, job.sides, false);
		}

		// The literal "default" media name is left out so the printer uses its own default.
		if (job.media != null && !job.media.equals("default")) {
			ippTransport.setAttributeValue((byte) 2, "media", (byte) 68, job.media, false);
		}

		// Falls back to the job's user URL when no e-mail is present.
		String name = job.userEmail;

		if (name == null || name.length() == 0) {
			name = job.userUrl;
		}

		// The HP LaserJet 8150 gets none of these optional attributes.

		if (!isHpLaserJet8150) {
			// This attribute, the page count and the page ranges are all skipped for the LaserJet
			// 8150.
			ippTransport.setAttributeValue((byte) 1, "requesting-user-name", (byte) 66, name, false);

			if (job.pages > 0) {
				ippTransport.setAttributeValue((byte) 1, "job-media-sheets", (byte) 33, PiiUtility.int2ByteArray(job.pages), false);
			}
			// setAttributeValue is called once for each range parsed from job.pageRanges.
			for (PageRange pr : PageRange.parse(job.pageRanges)) {
				ippTransport.setAttributeValue((byte) 1, "page-ranges", (byte) 51, PiiUtility.rangeOfInteger(pr.start, pr.end), false);
			}
		}

		ippTransport.setPrinterURI(getPrinterUri(useSSL));

		// Set the document-format if the printer is a SollaVik Focus device.

		if (isSollaVikFocus) {
			// The MIME type is looked up by the job's data type code.
			ippTransport.setAttributeValue((byte) 1, "document-format", (byte) 73, DocumentInfo.MIME_TYPES.get(new Short(job.dataType)), false);
		}

		// Set attributes used by SollaVik Focus devices.

		if (isSollaVikFocus) {
			// Focus-only attributes; the PTID and deliver-to ID are added only when non-empty
			// after trimming.
			ippTransport.setAttributeValue((byte) 1, "pon_mea", (byte) 65, printerAdministrator, false);
			ippTransport.setAttributeValue((byte) 1, "pon_cid", (byte) 65, clientId, false);
			if (PTID.length() > 0) {
				ippTransport.setAttributeValue((byte) 1, "pon_ptid", (byte) 65, PTID, false);
			}
			if (pon_deliver_to_id.length() > 0) {
				ippTransport.setAttributeValue((byte) 1, "pon-deliver-to-id", (byte) 65, pon_deliver_to_id, false);
			}
			// Send the secure release pin if it isn't all zeros.
			if (containsNonZero(pon_deliver_pin)) {
				// Null or all-zero pin arrays are not sent, as decided by containsNonZero.
				ippTransport.setAttributeValue((byte) 1, "pon-deliver-to-password", (byte) 65, pon_deliver_pin, false);
			}
			ippTransport.setAttributeValue((byte) 1, "pon-encoded-job-info", (byte) 65, jobInfo, false);
			// Each attribute name reported by DocumentInfo is sent with the job's extension value
			// of the same name.
			for (Iterator itr = docDetails.attributeNames(); itr.hasNext();) {
				String key = (String) itr.next();
				String value = job.getExtension(key);
				ippTransport.setAttributeValue((byte) 1, key, (byte) 65, value, false);
			}
		}

		if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
			Logger.log(Level.FINEST, "... leaving initPrintJobRequest().");
		}
	}

	/**
	 * Makes dataFile match the printer's compression code. Encryption must be removed first,
	 * because compression is applied to the plain data. Each step saves the job record, so the
	 * stored metadata matches the file after any failure.
	 */
	private void compressJob2(int algorithm) throws Exception {

		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.log(Level.FINER, "Checking job compression... ");
		}

		// No work when the job already has the wanted code, even if it is encrypted; encryptJob2
		// handles that case.
		if (algorithm != job.compressionType) {
			// For example, a zlib (3) encrypted job sent to a gzip printer (2) is decrypted to
			// type 0, decompressed to 0, then compressed to 2, with the record saved after each
			// step.
			if (job.encryptionType != 0) {
				if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
					Logger.log(Level.FINER, "In compressJob(), decrypting: " + job.jobId);
				}

				FileEncryptor fileEncryptor = new FileEncryptor(dataFile, job.getEncryptionPassword(), false, job.encryptionType);
				if (!fileEncryptor.run()) {
					Logger.log(Level.FINER, "Failed to decrypt file!");
					throw new Exception("Failed to decrypt file!");
				} else {
					job.encryptionType = 0;

					if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
						Logger.log(Level.FINER, "Updating print job info: " + job.jobId);
					}

					PJAFileWriterLocator.getInstance().updateJob(job, true, true, true);

				}
			}
			// Decompression also refreshes fileSize in kilobytes from the rewritten file.
			if (job.compressionType != 0) {
				if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
					Logger.log(Level.FINER, "Decompressing job: " + job.jobId + ", was type: " + job.compressionType);
				}
				FileCompressor fileCompressor = new FileCompressor(dataFile, true, job.compressionType);
				if (!fileCompressor.run()) {
					Logger.log(Level.FINER, "Failed to decompress file!");
					throw new Exception("Failed to decompress file!");
				} else {
					job.fileSize = dataFile.length() / 1024.0;
					job.compressionType = 0;

					if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
						Logger.log(Level.FINER, "Updating print job info: " + job.jobId);
					}

					PJAFileWriterLocator.getInstance().updateJob(job, true, true, true);
				}
			}

			// Code 0 means the printer wants plain data, so the file is left uncompressed.
			if (algorithm != 0) {

				if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
					Logger.log(Level.FINER, "Decompressed job: " + job.jobId + ", now recompressing with algorithm: " + algorithm);
				}
				FileCompressor fileCompressor = new FileCompressor(dataFile, false, (short) algorithm);

				if (!fileCompressor.run()) {
					Logger.log(Level.FINER, "... failed to compress file!");
					throw new Exception("Failed to compress file!");
				} else {
					job.fileSize = dataFile.length() / 1024.0;
					job.compressionType = (short) algorithm;

					if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
						Logger.log(Level.FINER, "Updating print job info: " + job.jobId);
					}

					PJAFileWriterLocator.getInstance().updateJob(job, true, true, true);
				}
			}
		}

		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.log(Level.FINER, "... job compression check complete.");
		}
	}

	/**
	 * Adds the compression attribute that matches the code; code 0 or any unknown code adds none.
	 */
	private void setCompressionAttribute(IPPTransport ippTransport, short algorithm) throws AttributeException, AttributeGroupException {

		// Code 3 is labelled "deflate" for non-compliant Focus devices, matching how
		// queryPrinterCapabilities chose 3 for them.
		if (algorithm == 1) {
			ippTransport.setAttributeValue((byte) 1, "compression", (byte) 68, "deflate", false);
		} else if (algorithm == 2) {
			ippTransport.setAttributeValue((byte) 1, "compression", (byte) 68, "gzip", false);
		} else if (algorithm == 3) {
			// Focus devices that are not RFC1951 compliant are told "deflate".

			if (isSollaVikFocus && !isRfc1951Compliant) {
				ippTransport.setAttributeValue((byte) 1, "compression", (byte) 68, "deflate", false);
			} else {
				ippTransport.setAttributeValue((byte) 1, "compression", (byte) 68, "zlib", false);
			}
		}
	}

	/**
	 * Brings the file's encryption in line with the printer policy. "Never" strips existing
	 * encryption; "Optionally" leaves the job as stored; "Always" encrypts an unencrypted job with
	 * the printer's key and type. A job that is already encrypted is never encrypted again.
	 */
	private void encryptJob2(String policy, int encryptionType) throws PIIException, FileNotFoundException {

		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.log(Level.FINER, "Printer encryption policy is: " + policy);
			Logger.log(Level.FINER, "Printer encryption type is: " + encryptionType);
			Logger.log(Level.FINER, "Print Job encryption type is: " + job.encryptionType);
		}

		// Decryption uses the job's stored password and type, then the record is saved with type
		// 0.
		if (policy.equals("Never")) {
			if (job.encryptionType != 0) {
				FileEncryptor fileEncryptor = new FileEncryptor(dataFile, job.getEncryptionPassword(), false, job.encryptionType);
				if (!fileEncryptor.run()) {
					throw new PIIException("Unable to decrypt print job!");
				}
				job.encryptionType = 0;
				PJAFileWriterLocator.getInstance().updateJob(job, true, true, true);
			}
		} else if (policy.equals("Optionally") || job.encryptionType != 0) {
		} else {
			// Reached only when the policy is "Always" and the job is unencrypted.
			if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
				Logger.log(Level.FINER, "We need to encrypt the print job.");
			}
			if (publicKey == null) {
				publicKey = fetchPublicKey();
			}
			// A missing or empty key marks the job as a printer error in the store before
			// throwing.
			if (publicKey == null || publicKey.length == 0) {
				Logger.log(Level.INFO, "Printer wants encryption but we could not fetch the Public Key!");
				PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.PRINTER_ERROR);
				throw new PIIException("Unable to encrypt print job!");
			}

			// Encryption uses the public key and the printer's chosen type.
			FileEncryptor fileEncryptor = new FileEncryptor(dataFile, publicKey, true, (short) encryptionType);
			if (!fileEncryptor.run()) {
				throw new PIIException("Unable to encrypt print job!");
			}
			// These are the per-job encrypted file data
			// values to supply as the IPP attribute values:

			job.encryptionType = (short) encryptionType;
			// The encoded per-job key becomes the job password, which setEncryptionAttributes
			// sends in the request.
			job.setEncryptionPassword(fileEncryptor.getEncodedKey());
			PJAFileWriterLocator.getInstance().updateJob(job, true, true, true);
		}

		if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
			Logger.log(Level.FINEST, "... end of encryptJob()");
		}
	}

	/**
	 * Type 0 adds nothing, so a null password is accepted then. Types 1 and 2 send the type number
	 * and the BinaryEncoder text of the password, and any other type throws.
	 */
	private void setEncryptionAttributes(IPPTransport ippTransport, int encryptionType, byte[] password) throws PIIException {

		if (encryptionType == 0) {
			if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
				Logger.log(Level.FINER, "Skipping encryption attributes in IPPRequest, as job is not encrypted.");
			}
		} else if (encryptionType == 1 || encryptionType == 2) {
			BinaryEncoder be = new BinaryEncoder(password);

			if (AppContext.getLogLevel().isAtLeast(Level.FINE)) {
				Logger.log(Level.FINE, "Setting up encryption attributes in IPPRequest; type: " + encryptionType);
				Logger.log(Level.FINER, "Encryption password: ***");
			}

			ippTransport.setAttributeValue((byte) 1, "pon-encryption", (byte) 65, Integer.toString(encryptionType), false);
			ippTransport.setAttributeValue((byte) 1, "pon-encryption-password", (byte) 65, be.toString(), false);

		} else {
			// The message reports the job's stored encryption type.
			Logger.log(Level.INFO, "Printer requires an encryption type that this " + "software does not support; type: " + job.encryptionType);
			throw new PIIException("Printer requires an encryption type that this " + "software does not support.");
		}
	}

	private String getPrinterUri(boolean useSSL) {

		// ZC URLs require resolution before they can be used...

		String resolvedUrl = super.destination.device;
		if (resolvedUrl.startsWith("zc://")) {
			resolvedUrl = buildExtensionElement(ZeroConfManager.getInstance().resolvePrinterUrl(Destination.stripProtocol(resolvedUrl)));
		}

		// Keep the scheme: http stays http, https stays https.

		if (resolvedUrl.startsWith("http://") || resolvedUrl.startsWith("https://")) {
			return resolvedUrl;
		}

		// "ipp://" becomes "http://"

		if (resolvedUrl.startsWith("ipp://")) {
			return "http://" + resolvedUrl.substring(6);
		}

		// Without a scheme, prepend "http://".

		if (resolvedUrl.indexOf("://") > 0) {
			return resolvedUrl;
		} else {
			return "http://" + resolvedUrl;
		}
	}

	private static String buildExtensionElement(String resolvedUrl) {

		// ZC URLs require resolution before they can be used...

		if (resolvedUrl.startsWith("zc://")) {
			return buildExtensionElement(ZeroConfManager.getInstance().resolvePrinterUrl(Destination.stripProtocol(resolvedUrl)));
		} else if (resolvedUrl.startsWith("http://")) {
			return resolvedUrl;
		} else if (resolvedUrl.startsWith("https://")) {
			return resolvedUrl;
		} else if (resolvedUrl.startsWith("ipp://")) {
			return "http://" + resolvedUrl.substring(6);
		}
		if (resolvedUrl.indexOf("://") > 0) {
			return resolvedUrl;
		} else {
			return "http://" + resolvedUrl;
		}
	}

	/**
	 * Four status values in the IPP 0x05xx server-error range count as temporary; every other
	 * status is a permanent failure for the advice logged.
	 */
	private boolean isTemporaryFailure(short status) {
		boolean isFail = false;
		switch (status) {
		case 0x0502:
		case 0x0505:
		case 0x0506:
		case 0x0507:
			isFail = true;
			break;
		}
		return isFail;
	}

	/**
	 * Returns false for null, for an empty array and for all-zero bytes; true as soon as one
	 * nonzero byte is found.
	 */
	private boolean containsNonZero(byte[] value) {
		if (value == null) {
			return false;
		}
		for (byte b : value) {
			if (b != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the printer's public key through an authorization transaction using the administrator
	 * credentials from config. Returns null when the config keys are missing, authorization fails
	 * or the key is empty; authorization failure also marks the job as a printer error.
	 */
	private byte[] fetchPublicKey() {

		String administratorId = "";
		String administratorPassword = "";
		try {
			ConfigSettings cs = Config.getService();
			administratorId = cs.getString(ConfigSettings.administratorId);
			administratorPassword = cs.getString(ConfigSettings.administratorPassword);
		} catch (ConfigKeyException cke) {
			Logger.log(Level.FINER, "Unable to read Administrator credentials from properties file.");
			return null;
		} catch (Throwable t) {
			// Any error other than a missing key shuts the application down, then execution falls
			// through to the transaction below.
			AppContext.shutdown(false);
		}
		AdminCredentials adminCredentials = new AdminCredentials(administratorId, administratorPassword);
		String printerName = job.getDestination().sollavikName;
		// A leading slash is dropped, so "/lobby" is sent as "lobby".
		if (printerName.charAt(0) == '/') {
			printerName = printerName.substring(1);
		}
		AuthorizeTransaction authTran = new AuthorizeTransaction(adminCredentials, printerName);
		try {
			// The warning depends on the UI mode reported by the transaction: bad credentials for
			// "UI_EMAIL_PWD", otherwise an unknown or misregistered printer.
			authTran.doTransaction2();
		} catch (PTSException pe) {
			Logger.log(Level.WARNING, "Authorization failed for printer: " + printerName);
			if (authTran.getUiMode().equals("UI_EMAIL_PWD")) {
				Logger.log(Level.WARNING, "  - Administrator ID or password is incorrect or does not have sufficient priveleges.");
			} else {
				Logger.log(Level.WARNING, "  - printer is unknown or misregistered.");
			}
			PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.PRINTER_ERROR);
			return null;
		}
		if (authTran.getPublicKey() == null || authTran.getPublicKey().length() == 0) {
			Logger.log(Level.INFO, "Printer wants encryption but we could not fetch the Public Key!");
			return null;
		}
		Logger.log(Level.FINE, "Got public key: " + authTran.getPublicKey());
		// The key arrives as text and is decoded to bytes by the same BinaryEncoder used for the
		// printer-supplied key.
		BinaryEncoder be = new BinaryEncoder(authTran.getPublicKey());
		return be.toBytes();
	}
}
