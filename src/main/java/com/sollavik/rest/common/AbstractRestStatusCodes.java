/*
 * Base for status-code sets that extend CommonStatusCodes. Its fromCode returns the same result as
 * CommonStatusCodes.fromCode, including null for unknown codes.
 */
package com.sollavik.rest.common;

public abstract class AbstractRestStatusCodes extends CommonStatusCodes {
	protected AbstractRestStatusCodes(int statusCode, String statusMessage) {
		super(statusCode, statusMessage);
	}

	public static CommonStatusCodes fromCode(int code) {
		CommonStatusCodes scc = CommonStatusCodes.fromCode(code);
		if (scc != null)
			return scc;
		else {
			return null;
		}
	}
}
