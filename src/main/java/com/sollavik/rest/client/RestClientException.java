/*
 * Carries a rest client failure, optionally with the HTTP status and a parsed rest status body,
 * which sendRequest checks for 401 retries.
 */
package com.sollavik.rest.client;

import com.sollavik.rest.common.pojo.AbstractRestStatus;

import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.core.Response.Status;

import org.apache.commons.io.IOUtils;

/**
 * Exception thrown with full detail
 *
 */
public class RestClientException extends Exception {
	private static final long serialVersionUID = 1L;

	

	/**
	 * Null when no HTTP reply was involved, such as URL, serialization or connection errors, and
	 * also for codes that have no Status constant.
	 */
	private Status status = null;

	/**
	 * Filled only when an error body parsed into the client's rest status type.
	 */
	private AbstractRestStatus restStatus = null;

	private String debugResponseBody = null;

	public RestClientException() {
		super();
	}

	public RestClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public RestClientException(String message) {
		super(message);
	}

	public RestClientException(Throwable cause) {
		super(cause);
	}

	public RestClientException(Status status, AbstractRestStatus restStatus) {
		super();
		this.status = status;
		this.restStatus = restStatus;
	}

	public RestClientException(Status status) {
		super();
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public AbstractRestStatus getRestStatus() {
		return restStatus;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setRestStatus(AbstractRestStatus restStatus) {
		this.restStatus = restStatus;
	}

	@Deprecated
	public String getDebugResponseBody() {
		return debugResponseBody;
	}

	@Deprecated
	public void setDebugResponseBody(String debugResponseBody) {
		this.debugResponseBody = debugResponseBody;
	}

	@Deprecated
	public RestClientException withDebugResponseBody(String debugResponseBody) {
		this.setDebugResponseBody(debugResponseBody);
		return (this);
	}

	@Deprecated
	public RestClientException withDebugResponseBody(InputStream debugResponseBody) {
		// A null stream leaves the stored body untouched.
		if (debugResponseBody == null) {
			return (this);
		}
		String body = null;
		try {
			// Read with the platform default charset; an IOException leaves body null, and null is
			// then stored.
			body = IOUtils.toString(debugResponseBody);
		} catch (IOException e) {

		}
		this.setDebugResponseBody(body);
		return (this);
	}

}
