/*
 * Builds RestStatus replies from status codes; each shorter convertToRestStatus overload passes
 * null for its missing arguments down to the four-argument one.
 */
package com.sollavik.ponmon.common;

import com.sollavik.rest.common.AbstractRestStatusCodes;
import com.sollavik.rest.common.ICommonStatusCode;
import com.sollavik.rest.common.pojo.RestStatus;

public class RestStatusCodes extends AbstractRestStatusCodes
{

	
	protected RestStatusCodes(int statusCode, String statusMessage)
	{
		super(statusCode, statusMessage);

	}
	
	public static RestStatus convertToRestStatus(ICommonStatusCode statusCode)
	{
		return convertToRestStatus(statusCode, null);
	}
		
	public static RestStatus convertToRestStatus(ICommonStatusCode statusCode, String message)
	{
		return convertToRestStatus(statusCode, message, null);
	}
	
	public static RestStatus convertToRestStatus(ICommonStatusCode statusCode, String message, String detail)
	{
		return convertToRestStatus(statusCode, message, detail, null);
	}
	
	public static RestStatus convertToRestStatus(ICommonStatusCode statusCode, String message, String detail, String exception)
	{
		// A null message falls back to the code's own status message, while detail and exception
		// are passed through as given, null included.
		return new RestStatus(statusCode.getStatusCode(), (message == null ? statusCode.getStatusMessage() : message), detail, exception);
	}

}
