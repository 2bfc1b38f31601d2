package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that matches a job whose deliver-to id is exactly equal to the id used to create the filter.
 *
 */
public class DeliverToExactFilter extends JobFilter {
	private String deliverToId = null;

	public DeliverToExactFilter(String pDeliverToId) {
		this.deliverToId = pDeliverToId;
	}

	/**
	 * matches() checks for a DeliverToId match and requires that the job has a deliver-to id that is exactly the same as the id given when the filter was created.
	 * 
	 */
	@Override
	public boolean matches(DocumentInfo pInfo) {
		// Case-sensitive and untrimmed; the length check keeps an empty filter id from matching
		// jobs that have no deliver-to id.
		return pInfo.deliverToID.equals(this.deliverToId) && pInfo.deliverToID.length() > 0;
	}

}
