package com.sollavik.ponmon.common;

import com.sollavik.rest.common.CommonStatusCodes;

/**
 * Abstract version of common rest status codes that also carries
 * an HTTP status code
 *
 */
public abstract class HttpStatusRestCodes extends CommonStatusCodes
{
	/**
	 * Stays 0 when the two-argument constructor is used, meaning no HTTP status was given.
	 */
	protected int httpStatusCode = 0;
	
	protected HttpStatusRestCodes(int statusCode, String statusMessage)
	{
		super(statusCode, statusMessage);
	}
	
	protected HttpStatusRestCodes(int statusCode, String statusMessage, int httpStatusCode)
	{
		super(statusCode, statusMessage);
		this.httpStatusCode = httpStatusCode;
	}
	
	public int getHttpStatusCode()
	{
		return httpStatusCode;
	}

}
