/*
 * Fixed codes for a device's statusCode attribute, with checks over them. isValid accepts only 1
 * to 3, so PROCESSING and the -1 that DocApiResponse returns for a missing code are both rejected.
 */
package com.sollavik.focus.common.webserver.docapi;

/**
 * Completion status codes a DocStatus response reports. 0 means the job is still being
 * processed, which is not a completion status.
 */
public final class CompletionStatus {

	public static final int PROCESSING = 0;
	public static final int COMPLETED = 1;
	public static final int FAILED = 2;
	/** Failed on a temporary condition of the device; asking again may see it succeed. */
	public static final int FAILED_TEMPORARILY = 3;

	private CompletionStatus() {
	}

	public static boolean isValid(int status) {
		return status >= COMPLETED && status <= FAILED_TEMPORARILY;
	}

	public static boolean isSuccess(int status) {
		return status == COMPLETED;
	}

	/**
	 * A missing or non-numeric code reads as -1, so it is never retryable.
	 */
	public static boolean isRetryable(DocApiResponse response) {
		return response.getStatusCode() == FAILED_TEMPORARILY;
	}
}
