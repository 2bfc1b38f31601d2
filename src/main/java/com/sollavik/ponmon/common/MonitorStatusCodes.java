package com.sollavik.ponmon.common;

import com.sollavik.rest.common.CommonStatusCodes;

/**
 * 
 * Represents a list of status codes that can be returned by the monitor service.
 * Falls back to {@link CommonStatusCodes} when looking up a code.
 * 
 */
public class MonitorStatusCodes extends HttpStatusRestCodes
{
	public static final MonitorStatusCodes UNDEFINED_MON_ERROR = new MonitorStatusCodes(1000, "Generic status monitor error");
	
	public static final MonitorStatusCodes REST_STATUS_POJO_VALIDATOR_ERROR = new MonitorStatusCodes(1001, "One of the status objects specified is incorrect");

	private MonitorStatusCodes(int statusCode, String statusMessage)
	{
		super(statusCode, statusMessage);
	}
	
	/**
	 * The HTTP status is set directly on the inherited field, with the same result as the
	 * superclass's three-argument constructor.
	 */
	private MonitorStatusCodes(int statusCode, String statusMessage, int httpStatusCode)
	{
		super(statusCode, statusMessage);
		this.httpStatusCode = httpStatusCode;
	}
	
	/**
	 * Common codes are checked first, so a common code with the same number takes precedence over
	 * a monitor code.
	 */
	public static CommonStatusCodes fromCode(int statusCode)
	{
		CommonStatusCodes returnVal = CommonStatusCodes.fromCode(statusCode);
		if (returnVal != null)
			return returnVal;
		
		switch (statusCode)
		{
			case 1000:
				return UNDEFINED_MON_ERROR;
				
			case 1001:
				return REST_STATUS_POJO_VALIDATOR_ERROR;
				
		}
		
		// Unknown codes give null, so callers must check for it.
		return null;
	}

}
