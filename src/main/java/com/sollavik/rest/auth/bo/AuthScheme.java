/*
 * Shared contract for credential holders that render themselves as an Authorization header value,
 * implemented by the Basic, client key, site and admin schemes.
 */
package com.sollavik.rest.auth.bo;

public interface AuthScheme 
{
	/**
	 * Returns the string value of this AuthLine Data.<br>
	 * This is the string representation (partially encoded if encoding is required) of this authentication scheme.<p> 
	 * For Basic Authentication: "Basic %encodedCredentials%"<br>
	 * 
	 * @return String the String value of this AuthLine data
	 */
	public String toAuthLineData();
}
