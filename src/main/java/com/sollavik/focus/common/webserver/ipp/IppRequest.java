/*
 * Shared base of the IPP operation handlers. Each subclass's handle() reads the request through
 * these helpers and builds its reply with newResponse, which copies the request's version and
 * request-id. Operation attributes are read from group 1: getOperationString decodes text with the
 * request's attribute encoding, and getInt accepts only four-byte values. getPrinterUri,
 * getDestination and findJob find the target from printer-uri, from job-uri or from the Host
 * header. addJobAttributes and getJobState then describe a job in the reply. The constructor sets
 * the four fields once, and after that they are only read.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.pii.PIIItem;
import com.sollavik.focus.common.pii.PiiUtility;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Common part of the IPP operation handlers: reading operation attributes, finding the
 * destination and the job a request names, and building responses.
 */
abstract class IppRequest {

	/**
	 * Status codes a handler passes to newResponse, which puts them in the reply header.
	 */
	static final short SUCCESSFUL_OK = 0x0000;
	static final short CLIENT_ERROR_BAD_REQUEST = 0x0400;
	static final short CLIENT_ERROR_NOT_POSSIBLE = 0x0404;
	static final short CLIENT_ERROR_NOT_FOUND = 0x0406;
	static final short SERVER_ERROR_INTERNAL_ERROR = 0x0500;

	/** The HTTP headers of the request, plus HttpMethod and HttpURI. */
	protected final Map<String, String> headers;
	/**
	 * The parsed IPP request. Every attribute lookup reads from it, and newResponse copies its
	 * version and request-id into the reply.
	 */
	protected final IPPTransport request;
	/**
	 * Passed to IdGenerator.resolvePrinterName whenever the printer name has to be worked out.
	 */
	protected final HostResolver hostResolver;
	protected final UserAgentInfo clientInfo;

	IppRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver, UserAgentInfo clientInfo) {
		this.headers = headers;
		this.request = request;
		this.hostResolver = hostResolver;
		this.clientInfo = clientInfo;
	}

	/**
	 * Carries out the operation and returns the IPP response.
	 */
	public abstract IPPTransport handle() throws AttributeException, AttributeGroupException, IOException;

	/** A response with the request's version and request-id, the given status and the charset
	 * and natural-language operation attributes. */
	protected IPPTransport newResponse(short status) throws AttributeException, AttributeGroupException {
		// Every reply starts with the charset and natural-language attributes in group 1, whatever
		// its status, so handlers only add what is specific to them.
		IPPTransport response = new IPPTransport(false);
		response.setVersion(request.getVersion());
		response.setRequestID(request.getRequestID());
		response.setStatus(status);
		// 0x47 and 0x48 are the IPP value tags for charset and naturalLanguage, and they match the
		// attribute names set here.
		response.setAttributeValue((byte) 1, "attributes-charset", (byte) 0x47, "utf-8", true);
		response.setAttributeValue((byte) 1, "attributes-natural-language", (byte) 0x48, "en-us", true);
		return response;
	}

	/** The first value of an operation attribute as text, or null. */
	protected String getOperationString(String name) {
		// Only the first value counts, so a multi-valued attribute gives its first item.
		byte[] value = getValue((byte) 1, name);
		if (value == null) {
			return null;
		}
		try {
			// Text is decoded with the charset the request declares. An encoding the JVM does not
			// know falls back to the platform default instead of failing.
			return new String(value, PiiUtility.getAttributeEncoding(request));
		} catch (UnsupportedEncodingException e) {
			return new String(value);
		}
	}

	/** The first value of an integer or enum attribute of the given group, or the default. */
	protected int getInt(byte group, String name, int defaultValue) {
		byte[] value = getValue(group, name);
		// A missing attribute, or a value that is not exactly four bytes long, gives the default.
		// For example, a two-byte value returns defaultValue unchanged.
		return (value == null || value.length != 4) ? defaultValue : PiiUtility.byteArray2int(value);
	}

	/**
	 * A missing attribute, an empty value list and an AttributeGroupException all give null, so
	 * callers only need to test for null.
	 */
	private byte[] getValue(byte group, String name) {
		try {
			PIIItem[] items = request.getAttributeValue(group, name);
			return (items == null || items.length == 0) ? null : (byte[]) items[0].getData();
		} catch (AttributeGroupException e) {
			return null;
		}
	}

	/** The printer-uri of the request, the printer part of its job-uri, or one built from the Host
	 * header and the request path. */
	protected String getPrinterUri() throws AttributeGroupException {
		// printer-uri is tried first, then job-uri, then the Host header.
		String printerUri = IdGenerator.extractPrinterUri(request);
		String jobUri = getOperationString("job-uri");
		if (printerUri == null && jobUri != null && jobUri.lastIndexOf("/job-") > 0) {
			printerUri = jobUri.substring(0, jobUri.lastIndexOf("/job-"));
		}
		if (printerUri == null) {
			String host = (headers == null) ? null : headers.get("Host");
			printerUri = "ipp://" + (host == null ? "localhost" : host) + "/"
					+ IdGenerator.resolvePrinterName(request, hostResolver, null);
		}
		return printerUri;
	}

	/** The destination the request is for, or null. */
	protected Destination getDestination() throws AttributeGroupException {
		// The printer-uri, which may be null, is handed to resolvePrinterName. A null destination
		// is turned into not-found by the handlers.
		return IdGenerator.findDestination(
				IdGenerator.resolvePrinterName(request, hostResolver, IdGenerator.extractPrinterUri(request)));
	}

	/** The job named by the job-id attribute, or by the number after "/job-" in job-uri; or null. */
	protected DocumentInfo findJob() {
		// job-id takes priority over job-uri. The -1 default marks the attribute as absent, so any
		// negative id is treated as missing.
		int jobId = getInt((byte) 1, "job-id", -1);
		if (jobId < 0) {
			String jobUri = getOperationString("job-uri");
			if (jobUri != null && jobUri.lastIndexOf("/job-") > -1) {
				try {
					jobId = Integer.parseInt(jobUri.substring(jobUri.lastIndexOf("/job-") + 5));
				} catch (NumberFormatException e) {
					jobId = -1;
				}
			}
		}
		return (jobId < 0) ? null : PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobId));
	}

	/**
	 * The IPP job-state of a job: 3 pending, 4 pending-held, 5 processing, 6 processing-stopped,
	 * 7 canceled, 8 aborted, 9 completed.
	 */
	static int getJobState(DocumentInfo job) {
		// The checks run in this order, so a job with several flags set gets the first state that
		// matches. For example, a deleted job that also failed reports 7.
		if (job.isDeleted()) {
			return 7;
		} else if (job.isFailed()) {
			return 8;
		} else if (job.isCompleted()) {
			return 9;
		} else if (job.isPrinting()) {
			return 5;
		} else if (job.isHeld()) {
			return 4;
		} else if (job.status == DocumentInfo.STATUS_PRINTER_ERROR.shortValue()) {
			return 6;
		}
		return 3;
	}

	/** Adds the job-uri, job-id and job-state group of a job as job group number groupNum. */
	protected void addJobAttributes(IPPTransport response, int groupNum, DocumentInfo job, String printerUri)
			throws AttributeException, AttributeGroupException {
		// groupNum picks which job group of the reply receives these attributes. PrintJobRequest
		// passes 0.
		int state = getJobState(job);
		// This uses the same "/job-" suffix that findJob and getPrinterUri parse, so the URI sent
		// back leads a later request to the same job and printer.
		response.setAttributeValue((byte) 2, groupNum, "job-uri", (byte) 0x45, printerUri + "/job-" + job.jobId, true);
		response.setAttributeValue((byte) 2, groupNum, "job-id", (byte) 0x21, PiiUtility.int2ByteArray(job.jobId), true);
		response.setAttributeValue((byte) 2, groupNum, "job-state", (byte) 0x23, PiiUtility.int2ByteArray(state), true);
		response.setAttributeValue((byte) 2, groupNum, "job-state-reasons", (byte) 0x44,
				(state == 4) ? "job-hold-until-specified" : "none", true);
		response.setAttributeValue((byte) 2, groupNum, "job-name", (byte) 0x42, job.documentName, true);
		response.setAttributeValue((byte) 2, groupNum, "job-originating-user-name", (byte) 0x42, job.userEmail, true);
		response.setAttributeValue((byte) 2, groupNum, "job-printer-uri", (byte) 0x45, printerUri, true);
		// PrintJobRequest records timeReceived in seconds since the epoch, and it is narrowed to
		// int here.
		response.setAttributeValue((byte) 2, groupNum, "time-at-creation", (byte) 0x21,
				PiiUtility.int2ByteArray((int) job.timeReceived), true);
		// fileSize is kept in kilobytes and rounded up. For example, 1500 bytes is stored as about
		// 1.46 and sent as 2.
		response.setAttributeValue((byte) 2, groupNum, "job-k-octets", (byte) 0x21,
				PiiUtility.int2ByteArray((int) Math.ceil(job.fileSize)), true);
	}
}
