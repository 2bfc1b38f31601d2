/*
 * On the client side, builds the request string from PTID, job ID, printer URI and the optional
 * resume and raw-format parameters. On the server side, getDataTransferObject runs the command
 * once and caches the outcome. processXML, also used for plain requests, checks the identifiers,
 * looks the job up, and either points at the spooled data file or writes a decoded temporary copy.
 * Every failure sets a formatted error message instead and leaves the result to be wrapped as an
 * error.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The GetJobData command: a client asks for the data of a job. On the server the command
 * checks the request and hands the file to stream in a {@link DataTransferObject}; the data
 * comes as spooled ("raw") or decrypted and decompressed.
 */
public class GetJobDataCommand extends JobCommand {

	/**
	 * resumeDownload and resumePoint only shape the request string; processXML does not read them.
	 */
	private boolean resumeDownload = false;
	private long resumePoint = 0;
	private boolean dataFormatRaw = false;
	private DataTransferObject dataTransferObject = null;

	public GetJobDataCommand() {
		super();
	}

	/**
	 * @param jobURI <printerURI>/job-<jobID>
	 */
	public GetJobDataCommand(String jobURI) {
		super(jobURI);
	}

	public GetJobDataCommand(String printerURI, Integer jobID) {
		super(printerURI, jobID);
	}

	public GetJobDataCommand(String ptid, AdminCredentials credentials) {
		super(ptid, credentials);
	}

	@Override
	protected CommandAuthenticator getCommandAuthenticator() {
		// The Director checks with SimpleCommandAuthenticator; every other role uses
		// EnhancedCommandAuthenticator.
		if (AppContext.isDirector()) {
			return new SimpleCommandAuthenticator(this);
		}
		return new EnhancedCommandAuthenticator(this);
	}

	/**
	 * Asks for the data from the given byte on, to resume a download.
	 */
	public void setPartialInfo(boolean resume, long point) {
		this.resumeDownload = resume;
		this.resumePoint = point;
	}

	/**
	 * True asks for the data as spooled, false for it decrypted and decompressed.
	 */
	public void setDataFormatRaw(boolean raw) {
		this.dataFormatRaw = raw;
	}

	@Override
	public DocumentInfo getDocumentInfo() {
		return super.getDocumentInfo(false);
	}

	/**
	 * True when the spooled gzip data is sent decompressed while it streams: the raw format
	 * given to legacy XOA clients when ForceDecompressedDataForLegacyXOA is set.
	 */
	public boolean getUseOnTheFlyDecompression() {
		DocumentInfo job = getDocumentInfo();
		// Four conditions must all hold: raw format requested, the setting on, and a job whose
		// data is gzip (type 2) and unencrypted (type 0). A missing job gives false.
		return dataFormatRaw && ServerSettings.getForceDecompressedDataForLegacyXOA()
				&& job != null && job.compressionType == 2 && job.encryptionType == 0;
	}

	/**
	 * Runs the command and returns what to send: the file, or the error response.
	 */
	public DataTransferObject getDataTransferObject() {
		// Caches the first outcome. Later calls return the same object without running the command
		// again, even if request fields changed meanwhile.
		if (dataTransferObject == null) {
			process();
			if (dataTransferObject == null) {
				// Every error path in processXML returns before assigning dataTransferObject.
				// Reaching here means responseString holds the error, and the object gets no file
				// and data type 0.
				dataTransferObject = new DataTransferObject(responseString, null, (short) 0);
			}
		}
		return dataTransferObject;
	}

	@Override
	protected void processPlain() {
		processXML();
	}

	@Override
	protected void processXML() {
		// Set first, so it is in place on the error returns as well.
		responseEncoding = "utf-8";
		// A request needs either a non-empty PTID or a positive job ID; a job ID of 0 or below
		// counts as absent.
		if ((PTID == null || PTID.length() == 0) && (jobID == null || jobID.intValue() <= 0)) {
			setFormattedErrorMessage("FAPINoPTIDorJobIDinRequest");
			return;
		}
		DocumentInfo job = getDocumentInfo(true);
		if (job == null) {
			setFormattedErrorMessage("FAPIJobNotFound");
			return;
		}
		if (!job.dataFileExists()) {
			setFormattedErrorMessage("FAPIJobDataNotFound");
			return;
		}
		File dataFile = job.getDataFile();
		// Raw requests, and jobs stored with neither compression nor encryption, send the spool
		// file itself. Otherwise a decoded copy is made.
		if (!dataFormatRaw && (job.compressionType != 0 || job.encryptionType != 0)) {
			try {
				dataFile = writeDecodedData(job);
			} catch (IOException e) {
				Logger.log(Level.FINE, "GetJobData could not decode the data of job " + job.jobId + ": " + e.getMessage());
				// Only IOException is caught here. The cause is logged at FINE, and the client
				// gets the generic transformation error.
				setFormattedErrorMessage("FAPIJobDataTransformationError");
				return;
			}
		}
		dataTransferObject = new DataTransferObject(null, dataFile, job.dataType);
	}

	/** The job's data decrypted and decompressed, in a temporary file. */
	private static File writeDecodedData(DocumentInfo job) throws IOException {
		File temp = File.createTempFile("GetJobData-" + job.jobId + "-", ".tmp");
		// The temporary copy is removed only when the JVM exits or when writing fails. Nothing
		// here deletes it after sending.
		temp.deleteOnExit();
		try (InputStream in = job.getDataStream(); OutputStream out = new FileOutputStream(temp)) {
			byte[] buf = new byte[64 * 1024];
			int n;
			// Stops at -1 (end of stream); with a non-empty buffer, read never returns 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// Deletes the partial file before rethrowing, so a failed decode leaves no temporary
			// file behind.
			temp.delete();
			throw e;
		}
		return temp;
	}

	@Override
	public String getRequestString() {
		setCommandID();
		StringBuilder sb = initializeRequestStringBuilder();

		sb.append(appendParameter("PTID", PTID));
		// jobID is sent only when it differs from INVALID_JOB_ID, while PTID and printerURI are
		// always passed to appendParameter.
		if (!INVALID_JOB_ID.equals(getJobID())) {
			sb.append(appendParameter("jobID", getJobID()));
		}
		sb.append(appendParameter("printerURI", getPrinterURI()));
		// resumePoint goes out as a decimal string, and only alongside resumeDownload=true.
		if (resumeDownload) {
			sb.append(appendParameter("resumeDownload", "true"));
			sb.append(appendParameter("resumePoint", Long.toString(resumePoint)));
		}
		if (dataFormatRaw) {
			sb.append(appendParameter("dataFormat", "raw"));
		}

		logRequestString(sb.toString());
		return sb.toString();
	}

	/**
	 * What a GetJobData request gets: an error response, or the data file and its data type.
	 */
	public static class DataTransferObject {
		private final String errorString;
		private final File dataFile;
		private final short dataType;

		/**
		 * Package-private, so only this package builds results. The call sites here set either
		 * errorString or dataFile, never both.
		 */
		DataTransferObject(String errorString, File dataFile, short dataType) {
			this.errorString = errorString;
			this.dataFile = dataFile;
			this.dataType = dataType;
		}

		/** The error response, or null when the data can be sent. */
		public String getErrorString() {
			return errorString;
		}

		public File getDataFile() {
			return dataFile;
		}

		public short getDataType() {
			return dataType;
		}
	}
}
