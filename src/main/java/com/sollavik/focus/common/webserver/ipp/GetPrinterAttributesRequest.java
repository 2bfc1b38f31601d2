/*
 * Builds the printer group (tag 4) for the destination the request names, or answers not-found. It
 * first counts the destination's jobs in a state below 7 as queued, the same cut GetJobsRequest
 * uses. It then writes the attributes one by one. Most values are fixed; the rest come from the
 * destination, the request's printer URI, the queued count and the time since this class loaded.
 * Multi-valued attributes repeat the name once per value with false as the last argument, while
 * single values pass true.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.PrinterFilter;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.pii.PiiUtility;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.util.Map;

/**
 * Get-Printer-Attributes: the printer group of the destination the request names, with the
 * operations and formats this server takes.
 */
public class GetPrinterAttributesRequest extends IppRequest {

	/**
	 * Set when the class loads, so printer-up-time counts from the first use of this class and not
	 * from when a server started.
	 */
	private static final long START_MILLIS = System.currentTimeMillis();
	/**
	 * Advertised as operations-supported. Per IdGenerator.getOperationName they are Print-Job,
	 * Print-URI, Validate-Job, Cancel-Job, Get-Job-Attributes, Get-Jobs, Get-Printer-Attributes,
	 * Hold-Job and Release-Job.
	 */
	private static final int[] OPERATIONS = { 2, 3, 4, 8, 9, 10, 11, 12, 13 };

	public GetPrinterAttributesRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		Destination destination = getDestination();
		if (destination == null) {
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		IPPTransport response = newResponse(SUCCESSFUL_OK);
		byte p = 4;
		int queued = 0;
		// The job list is read again on every request, so queued-job-count reflects the store at
		// that moment.
		for (DocumentInfo job : PJAFileWriterLocator.getInstance().getJobs(new PrinterFilter(destination.sollavikName), false)) {
			if (getJobState(job) < 7) {
				queued++;
			}
		}
		response.setAttributeValue(p, "printer-uri-supported", (byte) 0x45, getPrinterUri(), true);
		response.setAttributeValue(p, "uri-security-supported", (byte) 0x44, "none", true);
		// Sends the name of the destination's authentication type enum constant, in lower case.
		response.setAttributeValue(p, "uri-authentication-supported", (byte) 0x44,
				destination.ippServerAuthenticationType.name().toLowerCase(), true);
		response.setAttributeValue(p, "printer-name", (byte) 0x42, destination.sollavikName, true);
		response.setAttributeValue(p, "printer-info", (byte) 0x41, destination.sollavikName, true);
		response.setAttributeValue(p, "printer-make-and-model", (byte) 0x41, AppContext.getPdsName(), true);
		response.setAttributeValue(p, "printer-state", (byte) 0x23, PiiUtility.int2ByteArray(3), true);
		response.setAttributeValue(p, "printer-state-reasons", (byte) 0x44, "none", true);
		response.setAttributeValue(p, "printer-is-accepting-jobs", (byte) 0x22, new byte[] { 1 }, true);
		response.setAttributeValue(p, "queued-job-count", (byte) 0x21, PiiUtility.int2ByteArray(queued), true);
		// Whole seconds since START_MILLIS plus one, so the value is at least 1 right after
		// loading; 4.5 s gives 4 + 1 = 5.
		response.setAttributeValue(p, "printer-up-time", (byte) 0x21,
				PiiUtility.int2ByteArray((int) ((System.currentTimeMillis() - START_MILLIS) / 1000) + 1), true);
		// Each version is written as a separate value of the same attribute.
		for (String version : new String[] { "1.0", "1.1", "2.0" }) {
			response.setAttributeValue(p, "ipp-versions-supported", (byte) 0x44, version, false);
		}
		for (int op : OPERATIONS) {
			response.setAttributeValue(p, "operations-supported", (byte) 0x23, PiiUtility.int2ByteArray(op), false);
		}
		response.setAttributeValue(p, "charset-configured", (byte) 0x47, "utf-8", true);
		response.setAttributeValue(p, "charset-supported", (byte) 0x47, "utf-8", true);
		response.setAttributeValue(p, "natural-language-configured", (byte) 0x48, "en-us", true);
		response.setAttributeValue(p, "generated-natural-language-supported", (byte) 0x48, "en-us", true);
		response.setAttributeValue(p, "document-format-default", (byte) 0x49, "application/octet-stream", true);
		// Every MIME type DocumentInfo maps is offered, while the default stays
		// application/octet-stream.
		for (String format : DocumentInfo.MIME_TYPES.values()) {
			response.setAttributeValue(p, "document-format-supported", (byte) 0x49, format, false);
		}
		response.setAttributeValue(p, "pdl-override-supported", (byte) 0x44, "not-attempted", true);
		response.setAttributeValue(p, "compression-supported", (byte) 0x44, "none", true);
		return response;
	}
}
