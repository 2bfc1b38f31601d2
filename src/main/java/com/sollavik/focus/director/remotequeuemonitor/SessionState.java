/*
 * Holds one session's queue-view state: the job table keyed by integer id, the session id and the
 * printer and name sort choices. Only setJobData calls setChanged, so only a new job table marks
 * the object changed. Observers such as StatusChangeObserver still run only after a caller invokes
 * notifyObservers.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.DocumentInfo;

import java.util.Hashtable;
import java.util.Observable;

public class SessionState extends Observable {
	/**
	 * Starts as an empty table, so getJobData returns a non-null table until a caller sets one.
	 */
	private Hashtable<Integer, DocumentInfo> jobData = new Hashtable<Integer, DocumentInfo>();
	private String label = "";
	private String sessionId = "";
	private String sortPrinter ="";
	private String sortName ="";
	
	public void setJobData(Hashtable<Integer, DocumentInfo> jobData) {
		this.jobData = jobData;
		setChanged();
	}
	
	public Hashtable<Integer, DocumentInfo> getJobData() {
		return jobData;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void setSortPrinter(String sortPrinter){
		this.sortPrinter =sortPrinter;
	}
	
	public String getSortPrinter() {
		return sortPrinter;
	}
	
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	
	public String getSortName() {
		return sortName;
	}
}
