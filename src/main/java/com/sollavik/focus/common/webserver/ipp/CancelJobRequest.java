/*
 * Looks up the named job with the inherited findJob and answers not-found when there is none. A
 * job that cannot be deleted, or whose change to the deleted status fails, gets
 * client-error-not-possible. Otherwise the job is marked deleted and the answer is successful-ok.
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
 * Cancel-Job: deletes a job that can still be cancelled.
 */
public class CancelJobRequest extends IppRequest {

	public CancelJobRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		DocumentInfo job = findJob();
		if (job == null) {
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		// Because of the || order, changeStatus runs only for deletable jobs, so a job that
		// refuses deletion is left untouched.
		if (!job.isDeletable() || !PJAFileWriterLocator.getInstance().changeStatus(job.jobId, DocumentInfo.STATUS_DELETED)) {
			return newResponse(CLIENT_ERROR_NOT_POSSIBLE);
		}
		return newResponse(SUCCESSFUL_OK);
	}
}
