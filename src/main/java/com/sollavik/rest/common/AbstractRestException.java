/*
 * Turns a REST failure into a WebApplicationException carrying an HTTP status and, optionally, an
 * AbstractRestStatus. Any entity is the value of status.asException().
 */
package com.sollavik.rest.common;

import com.sollavik.rest.common.pojo.AbstractRestStatus;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public abstract class AbstractRestException extends WebApplicationException {
	private static final long serialVersionUID = 1L;
	private AbstractRestStatus restStatus = null;

	/**
	 * status must be non-null, because it is dereferenced before the field is set.
	 */
	public AbstractRestException(Status httpStatus, AbstractRestStatus status) {
		super(Response.status(httpStatus).entity(status.asException()).build());
		this.restStatus = status;
	}

	/**
	 * restStatus stays null in this case.
	 */
	public AbstractRestException(Status httpStatus) {
		super(Response.status(httpStatus).build());
	}

	public AbstractRestStatus getRestStatus() {
		return restStatus;
	}
}
