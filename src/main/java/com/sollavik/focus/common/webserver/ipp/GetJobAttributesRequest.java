/*
 * Finds the job with the inherited findJob and answers not-found when it is missing. Otherwise it
 * returns successful-ok with one job group for that job, using the request's printer URI.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.util.Map;

/**
 * Get-Job-Attributes: the job group of the job named by job-id or job-uri.
 */
public class GetJobAttributesRequest extends IppRequest {

	public GetJobAttributesRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		DocumentInfo job = findJob();
		if (job == null) {
			return newResponse(CLIENT_ERROR_NOT_FOUND);
		}
		IPPTransport response = newResponse(SUCCESSFUL_OK);
		// Index 0 because the response holds exactly one job group.
		addJobAttributes(response, 0, job, getPrinterUri());
		return response;
	}
}
