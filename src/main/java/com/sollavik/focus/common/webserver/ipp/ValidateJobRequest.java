/*
 * Handles Validate-Job. It checks only that the request names a known destination and stores
 * nothing.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.util.Map;

/**
 * Validate-Job: answers successful-ok when the request names a known destination.
 */
public class ValidateJobRequest extends IppRequest {

	public ValidateJobRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			UserAgentInfo clientInfo) {
		super(headers, request, hostResolver, clientInfo);
	}

	@Override
	public IPPTransport handle() throws AttributeException, AttributeGroupException {
		// No document or job attributes are checked. PrintJobRequest with spool false gives the
		// same answer.
		return newResponse((getDestination() == null) ? CLIENT_ERROR_NOT_FOUND : SUCCESSFUL_OK);
	}
}
