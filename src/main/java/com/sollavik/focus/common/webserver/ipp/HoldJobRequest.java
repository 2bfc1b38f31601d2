/*
 * Finds the job with findJob and answers not-found when it is missing. A job that cannot be
 * paused, or whose change to the held status fails, gets client-error-not-possible. Otherwise the
 * job is marked held and the answer is successful-ok.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.util.Map;

/**
 * Hold-Job: holds a job that can be held.
 */
public class HoldJobRequest extends IppRequest {

	public HoldJobRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		DocumentInfo job = findJob();
		if (job == null) {
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		// isPausable is checked first, so changeStatus never runs for a job that cannot be held.
		if (!job.isPausable() || !PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.STATUS_HELD)) {
			return newResponse(CLIENT_ERROR_NOT_POSSIBLE);
		}
		return newResponse(SUCCESSFUL_OK);
	}
}
