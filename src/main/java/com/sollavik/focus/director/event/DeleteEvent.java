/*
 * An event announcing removal of a job, identified only by the documentID passed in, which
 * getJobId returns.
 */
package com.sollavik.focus.director.event;

public class DeleteEvent extends PrintEvent{
	public static final long serialVersionUID = 1L;
	public int documentID;
	
	public DeleteEvent(int documentID) {
		this.documentID = documentID;
	}
	@Override
	public int getJobId() {
		return documentID;
	}
	@Override
	public String toString() {
		return "DeleteEvent(id="+documentID+")";
	}	
}
