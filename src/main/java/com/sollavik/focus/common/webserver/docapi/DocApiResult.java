/*
 * Immutable status flag, parsed response and message. DocPrintTask leaves the response null on
 * failure and the message null on success.
 */
package com.sollavik.focus.common.webserver.docapi;

/**
 * Outcome of a DocPrint or DocStatus request: whether the device answered, and its response.
 */
public class DocApiResult {

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILED = 1;

	private final int status;
	private final DocApiResponse response;
	private final String message;

	public DocApiResult(int status, DocApiResponse response, String message) {
		this.status = status;
		this.response = response;
		this.message = message;
	}

	public boolean hasStatus(int status) {
		return this.status == status;
	}

	public DocApiResponse getResponse() {
		return response;
	}

	@Override
	public String toString() {
		// For example, status 1 with message "HTTP 500" prints as "1 (HTTP 500)".
		return status + (message == null ? "" : " (" + message + ")");
	}
}
