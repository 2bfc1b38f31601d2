/*
 * An event reporting a new status code for one job. The documentID passed in serves as the job id,
 * and both values appear in toString.
 */
package com.sollavik.focus.director.event;

public class ChangeStatusEvent extends PrintEvent{
	public static final long serialVersionUID = 1L;
	public int documentID;
	public short status;
	
	public ChangeStatusEvent(int documentID, short status) {
		this.documentID = documentID;
		this.status = status;
	}	
	@Override
	public int getJobId() {
		return documentID;
	}
	@Override
	public String toString() {
		return "ChangeStatusEvent(id="+documentID+";status="+status+")";
	}	
}
