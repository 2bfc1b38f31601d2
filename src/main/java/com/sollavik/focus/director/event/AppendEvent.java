/*
 * An event carrying a document's info. Its job id and toString are read from that DocumentInfo at
 * call time.
 */
package com.sollavik.focus.director.event;

import com.sollavik.focus.common.DocumentInfo;

public class AppendEvent extends PrintEvent{
	public static final long serialVersionUID = 1L;
	public DocumentInfo document;
	

	public AppendEvent(DocumentInfo document){
		this.document = document;
	}
	
	@Override
	public int getJobId() {
		return document.jobId;
	}

	@Override
	public String toString() {
		return "AppendEvent(id="+document.jobId+")";
	}	
}
