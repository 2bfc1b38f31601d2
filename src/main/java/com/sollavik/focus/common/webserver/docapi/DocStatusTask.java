/*
 * Reuses DocPrintTask's call, authentication and response parsing. It changes only the URL, which
 * points at DocStatus and carries the job reference, and sends a GET without a body.
 */
package com.sollavik.focus.common.webserver.docapi;

import com.sollavik.focus.common.DocumentInfo;

import java.net.HttpURLConnection;

/**
 * DocStatus request: asks a Document API device for the state of the job it accepted under a
 * job reference ID.
 */
public class DocStatusTask extends DocPrintTask {

	private final String jobReferenceId;

	public DocStatusTask(String device, DocumentInfo job, String jobReferenceId) {
		super(device, job);
		this.jobReferenceId = jobReferenceId;
	}

	@Override
	protected String buildUrl() {
		return operationUrl("DocStatus") + "&jobReferenceID=" + encode(jobReferenceId);
	}

	@Override
	protected void writeRequest(HttpURLConnection connection) throws Exception {
		connection.setRequestMethod("GET");
	}
}
