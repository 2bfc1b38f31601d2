/*
 * Lists the jobs of one destination. The destination comes from the request and the jobs from the
 * job store, filtered by the destination's name. Each job whose state matches which-jobs becomes a
 * job group, numbered from 0.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.PrinterFilter;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.util.Map;

/**
 * Get-Jobs: one job group for each job of the destination that which-jobs selects
 * ("not-completed" by default, or "completed"), up to limit jobs.
 */
public class GetJobsRequest extends IppRequest {

	public GetJobsRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		Destination destination = getDestination();
		if (destination == null) {
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		// Any which-jobs value other than "completed", or none at all, selects the jobs that are
		// not completed.
		boolean completed = "completed".equals(getOperationString("which-jobs"));
		// Read from operation group 1. With no limit attribute there is no cap.
		int limit = getInt((byte) 1, "limit", Integer.MAX_VALUE);
		String printerUri = getPrinterUri();

		IPPTransport response = newResponse(SUCCESSFUL_OK);
		int count = 0;
		for (DocumentInfo job : PJAFileWriterLocator.getInstance().getJobs(new PrinterFilter(destination.sollavikName), true)) {
			// Only matching jobs count toward the limit, so limit 2 returns at most two matching
			// jobs however many others come before them.
			if (count >= limit) {
				break;
			}
			// States of 7 and up count as completed. A job in state 9, for example, is listed only
			// for which-jobs=completed.
			if ((getJobState(job) >= 7) == completed) {
				addJobAttributes(response, count++, job, printerUri);
			}
		}
		return response;
	}
}
