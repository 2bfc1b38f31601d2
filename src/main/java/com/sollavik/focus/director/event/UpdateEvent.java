/*
 * An event holding a snapshot of a document's info. The constructor stores the result of
 * document.copy() rather than the given object, and getJobId and toString read from that stored
 * value.
 */
package com.sollavik.focus.director.event;

import com.sollavik.focus.common.DocumentInfo;

public class UpdateEvent extends PrintEvent{
	public static final long serialVersionUID = 1L;
	public DocumentInfo document;

	public UpdateEvent(DocumentInfo document) {
		this.document = document.copy();
	}
	@Override
	public int getJobId() {
		return document.jobId;
	}

	@Override
	public String toString() {
		return "UpdateEvent(id="+document.jobId+")";
	}	
}
