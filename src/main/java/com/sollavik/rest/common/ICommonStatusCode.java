/*
 * Contract for a numeric status code paired with a message.
 */
package com.sollavik.rest.common;

public interface ICommonStatusCode {
	public int getStatusCode();
	public String getStatusMessage();
}
