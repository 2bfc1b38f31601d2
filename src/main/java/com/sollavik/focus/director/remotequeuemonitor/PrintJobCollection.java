package com.sollavik.focus.director.remotequeuemonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the print jobs listed on the queue monitor web page.
 */
public class PrintJobCollection
{
	private List<PrintJobInfo>	jobList		= new ArrayList<PrintJobInfo>();
	private String	label;

	public void addJob( PrintJobInfo job ) { jobList.add( job ); }
	/**
	 * Returns the live list rather than a copy, so changes made by callers change this collection.
	 */
	public List<PrintJobInfo> getJobs() { return jobList; }

	@Override
	public String toString()
	{
		return "PrintJobCollection"+ label;
	}
}
