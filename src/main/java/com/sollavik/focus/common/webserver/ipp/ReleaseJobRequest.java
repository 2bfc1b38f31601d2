/*
 * Handles Release-Job. It finds the job from job-id or job-uri and, only when that job is held,
 * dispatches it for printing.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.commands.JobCommand;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.util.Map;

/**
 * Release-Job: hands a held job to the printing subsystem, as the ReleaseJob command does.
 */
public class ReleaseJobRequest extends IppRequest {

	public ReleaseJobRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		DocumentInfo job = findJob();
		if (job == null) {
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		// Because the || stops early, dispatchPrintJob is never called for a job that is not held.
		// A false from dispatchPrintJob also gives not-possible.
		if (!job.isHeld() || !JobCommand.dispatchPrintJob(job.jobId)) {
			return newResponse(CLIENT_ERROR_NOT_POSSIBLE);
		}
		return newResponse(SUCCESSFUL_OK);
	}
}
