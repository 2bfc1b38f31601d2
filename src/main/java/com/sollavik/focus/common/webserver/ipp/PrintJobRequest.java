/*
 * Handles Print-Job. First the destination is looked up, then a job record is filled from the
 * operation attributes, the document is copied into the record's data file, and the record is
 * added to the job list. The reply then carries the new job's attributes. With spool false the
 * method stops once the destination is known, which gives Validate-Job's answer. openDocument is
 * the one step a subclass replaces; storing and registering stay the same. Any failure after the
 * data file is made deletes it before an internal-error reply is sent.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Map;

/**
 * Print-Job: stores the document in the print job directory as a new job for the destination the
 * request names, and hands the job to the Director's job list (which queues it for printing).
 */
public class PrintJobRequest extends IppRequest {

	private final InetAddress remoteAddress;
	/**
	 * Used only in the log line after storing.
	 */
	private final long requestSize;
	/** When false the request is only checked, as by Validate-Job, and nothing is stored. */
	private final boolean spool;

	public PrintJobRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			InetAddress remoteAddress, long requestSize, boolean spool, UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
		this.remoteAddress = remoteAddress;
		this.requestSize = requestSize;
		this.spool = spool;
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException, IOException {
		// Checked before anything is written, so an unknown printer leaves no file behind.
		Destination destination = getDestination();
		if (destination == null) {
			Logger.log(Level.FINE, "IPP print request names no known destination; printer-uri: "
					+ IdGenerator.extractPrinterUri(request));
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		if (!spool) {
			return newResponse(SUCCESSFUL_OK);
		}

		DocumentInfo info = createDocumentInfo(destination);
		File dataFile = info.getDataFile();
		long written = 0;
		InputStream in = null;
		try {
			in = openDocument();
			// Opening is inside the try, so a failed open, such as a rejected document-uri in
			// PrintUriRequest, also ends in internal-error with the file deleted.
			written = store(in, dataFile);
		} catch (IOException e) {
			Logger.log(Level.FINE, "Could not store IPP print job data: " + e.getMessage());
			FileUtil.deleteFile(dataFile);
			return newResponse(SERVER_ERROR_INTERNAL_ERROR);
		} finally {
			// The close error is ignored because by this point the data is either stored or the
			// failure has already been answered.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
		// File size is recorded in kilobytes.
		info.fileSize = written / 1024.0;
		Logger.log(Level.FINE, "IPP print job " + info.jobId + " for " + destination.sollavikName + " stored: "
				+ written + " data bytes of a " + requestSize + " byte request.");

		// If the job list does not take the job, nothing would point to the stored data, so it is
		// deleted.
		if (!PJAFileWriterLocator.getInstance().addJob(info, true, true)) {
			Logger.log(Level.FINE, "Could not add IPP print job " + info.jobId + " to the job list.");
			FileUtil.deleteFile(dataFile);
			return newResponse(SERVER_ERROR_INTERNAL_ERROR);
		}

		IPPTransport response = newResponse(SUCCESSFUL_OK);
		// The reply describes the job in its first job group, under the URI getPrinterUri
		// resolves.
		addJobAttributes(response, 0, info, getPrinterUri());
		return response;
	}

	/**
	 * The job record, filled from the operation attributes: the standard ones and those a
	 * sending Director adds (pon_mea, pon_ptid, pon-deliver-to-id, pon-encoded-job-info).
	 */
	private DocumentInfo createDocumentInfo(Destination destination) {
		DocumentInfo info = new DocumentInfo();
		// The counter value is scaled by ten, so counter 42 gives job id 420. The package is named
		// in full because the unqualified IdGenerator in this package is a different class, the
		// one with findDestination.
		info.jobId = com.sollavik.focus.common.webserver.util.IdGenerator.generateId() * 10;
		// Falls back from job-name to document-name to "".
		info.documentName = firstOf(getOperationString("job-name"), getOperationString("document-name"), "");
		// A sending Director's pon_mea takes priority over requesting-user-name.
		info.userEmail = firstOf(getOperationString("pon_mea"), getOperationString("requesting-user-name"), "");
		info.PTID = firstOf(getOperationString("pon_ptid"), "", "");
		info.deliverToID = firstOf(getOperationString("pon-deliver-to-id"), "", "");
		info.encodedJobInfo = getOperationString("pon-encoded-job-info");
		// copies is read from the job group (2) and job-media-sheets from the operation group (1).
		// The short cast keeps the low 16 bits, so 70000 becomes 4464.
		info.copiesRequested = (short) getInt((byte) 2, "copies", 1);
		info.pages = (short) getInt((byte) 1, "job-media-sheets", 0);
		// Seconds since the epoch, not milliseconds.
		info.timeReceived = System.currentTimeMillis() / 1000;
		info.userUrl = (remoteAddress == null) ? "" : remoteAddress.getHostAddress();
		info.sollavikID = destination.sollavikName;
		info.dataType = getDataType(getOperationString("document-format"));
		info.compressionType = getCompressionType(getOperationString("compression"));
		info.encryptionType = 0;
		return info;
	}

	/**
	 * The document data: the file the request body was cached to, the data that followed the
	 * attributes, or the stream the data arrives on.
	 */
	protected InputStream openDocument() throws IOException {
		// A request body cached to a file is read straight from that file.
		if (request.getPrintJobFile() != null) {
			return new FileInputStream(request.getPrintJobFile());
		}
		// Wraps getPrintData as a stream. A return of 0 or less is reported as end of stream.
		return new InputStream() {
			private final byte[] one = new byte[1];

			@Override
			public int read() throws IOException {
				// The byte is masked to 0–255, so a 0xFF byte is not mistaken for the -1 end
				// marker.
				return (read(one, 0, 1) <= 0) ? -1 : (one[0] & 0xFF);
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// A fresh buffer of len bytes is filled, and then only the n bytes received are
				// copied to the caller's offset.
				byte[] buf = new byte[len];
				int n = request.getPrintData(buf);
				if (n <= 0) {
					return -1;
				}
				System.arraycopy(buf, 0, b, off, n);
				return n;
			}
		};
	}

	/**
	 * Writes the bytes getPrintData() returns first, then the rest of the stream, and returns the
	 * total written.
	 */
	private long store(InputStream in, File dataFile) throws IOException {
		long total = 0;
		OutputStream out = new BufferedOutputStream(new FileOutputStream(dataFile));
		try {
			byte[] trailing = request.getPrintData();
			if (trailing != null) {
				out.write(trailing);
				total += trailing.length;
			}
			byte[] buf = new byte[64 * 1024];
			int n;
			// Reads in 64 KB blocks until a read returns 0 or -1. For example, 150 KB arrives in
			// three writes.
			while ((n = in.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, n);
				total += n;
			}
		} finally {
			// Closed even when a read fails, so the file is released before handle deletes it.
			out.close();
		}
		return total;
	}

	/**
	 * An empty string counts as missing. c is returned without being checked.
	 */
	private static String firstOf(String a, String b, String c) {
		if (a != null && a.length() > 0) {
			return a;
		}
		return (b != null && b.length() > 0) ? b : c;
	}

	/** The data type whose MIME type is the document-format; octet-stream for any other. */
	static short getDataType(String documentFormat) {
		// The match ignores case. A null format, or one that matches no entry, gives octet-stream.
		// When several entries share a MIME type, the first found in the map's iteration wins.
		if (documentFormat != null) {
			for (Map.Entry<Short, String> e : DocumentInfo.MIME_TYPES.entrySet()) {
				if (e.getValue().equalsIgnoreCase(documentFormat)) {
					return e.getKey().shortValue();
				}
			}
		}
		return DocumentInfo.DATA_TYPE_OCTET_STREAM.shortValue();
	}

	/** The compression codes a sending Director uses: deflate 1, gzip 2, zlib 3. */
	static short getCompressionType(String compression) {
		// A null compression matches nothing and gives 0.
		if ("deflate".equalsIgnoreCase(compression)) {
			return 1;
		} else if ("gzip".equalsIgnoreCase(compression)) {
			return 2;
		} else if ("zlib".equalsIgnoreCase(compression)) {
			return 3;
		}
		return 0;
	}
}
