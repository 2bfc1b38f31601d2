/*
 * Defines a fixed set of numeric status codes with messages. fromCode maps a number back to its
 * constant, and compare matches codes by number.
 */
package com.sollavik.rest.common;

public class CommonStatusCodes implements ICommonStatusCode {
	public static final CommonStatusCodes OK = new CommonStatusCodes(0, "OK");
	public static final CommonStatusCodes INVALID_REQUEST = new CommonStatusCodes(100, "The request given is invalid");
	public static final CommonStatusCodes SERVER_FAULT = new CommonStatusCodes(101, "The server received an error");
	public static final CommonStatusCodes CLIENT_ERROR = new CommonStatusCodes(102, "The client got an error");
	public static final CommonStatusCodes NOT_FOUND = new CommonStatusCodes(103, "Reference error. An ID provided was not found.");
	public static final CommonStatusCodes PERMISSION_ERROR = new CommonStatusCodes(104, "Insufficient permissions for this operation");

	protected int statusCode;
	protected String statusMessage;

	/**
	 * Protected, so subclasses can define further codes. Those codes are not found by fromCode
	 * here.
	 */
	protected CommonStatusCodes(int code, String message) {
		this.statusCode = code;
		this.statusMessage = message;
	}

	/**
	 * Only the six codes listed are known. Any other number, for example 105, returns null.
	 */
	public static CommonStatusCodes fromCode(int code) {
		switch (code) {
			case 0:
				return OK;
			case 100:
				return INVALID_REQUEST;
			case 101:
				return SERVER_FAULT;
			case 102:
				return CLIENT_ERROR;
			case 103:
				return NOT_FOUND;
			case 104:
				return PERMISSION_ERROR;
			default:
				return null;
		}
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public String toString() {
		// Prints the number alone, for example NOT_FOUND gives "103".
		return String.valueOf(statusCode);
	}

	/**
	 * Two nulls compare equal, and null against non-null does not. Otherwise only getStatusCode is
	 * compared, so messages are ignored.
	 */
	public static boolean compare(CommonStatusCodes scc1, CommonStatusCodes scc2) {
		if (scc1 == null)
			return (scc2 == null);
		else
			return (scc2 != null && scc1.getStatusCode() == scc2.getStatusCode());
	}
}
