package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.webserver.session.Session2;

/**
 * This class represents a print job object.  Objects of this type are placed in
 * <code>PrintJobCollection</code> objects for use on the queue monitor web page.
 */
public class PrintJobInfo
{
	private String		jobId			= "";
	private String		owner			= "";
	private String		docName			= "";
	private String		size			= "";
	private String		time			= "";
	private String		printerId		= "";
	private String		status			= "";
	private String		reference		= "";
	private String		jobAlias		= "";

	private String		sessionName		= "Session Empty";

	public String getJobId()	{ return jobId; }
	public String getOwner()	{ return owner; }
	public void setDocName( String s ) { docName = s; }
	/**
	 * Landscape allows 35 characters and portrait 50. A 60-character name in landscape becomes its
	 * first 35 characters plus "...", which is 38 in all.
	 */
	public String getTruncatedDocName( boolean bOrientationLandscape )
	{
		int maxChars = ((bOrientationLandscape)? 35 : 50);
		if( docName.length() <= maxChars )
			return docName;
		else
			return docName.substring(0, maxChars)+"...";
	}
	public String getSize()		{ return size; }
	public String getTime()		{ return time; }
	public String getPrinterId(){ return printerId; }
	public String getStatus()	{ return status; }
	public String getReference(){ return reference; }
	public String getJobAlias()	{ return jobAlias; }

	public void setJobId( String v )		{ jobId = v; }
	public void setOwner( String v )		{ owner = v; }
	public void setSize( String v )			{ size = v; }
	public void setTime( String v )			{ time = v; }
	public void setPrinterId( String v )	{ printerId = v; }
	public void setStatus( String v )		{ status = v; }
	public void setReference( String v )	{ reference = v; }
	public void setJobAlias( String v )		{ jobAlias = v; }

	public void setSessionName(String s)
	{
		this.sessionName = s;
	}

	/**
	 * Returns "1" to disable the Delete button and "0" to enable it. A missing job ID or an
	 * unknown job also disables it.
	 */
	public String getDeleteDisabled()
	{
		if (jobId == null || jobId.length() == 0)
			return "1";

		// A non-numeric jobId makes Integer.parseInt throw NumberFormatException.
		DocumentInfo doc = PJAFileWriterLocator.getInstance().getJob( new JobIdFilter( Integer.parseInt( jobId ) ) );
		if (doc == null)
			return "1";

		// If the job is currently in the process of being printed, disable the Delete button
		if (doc.isPrinting())
			return "1";

		// If the job is currently in the process of being deleted, disable the Delete button
		if (doc.isDeleted())
			return "1";

		// If the job is currently staged but is not purged, disable the Delete button
		if (doc.isDownloading())
			return "1";

		// If a delete is already pending for a staged job and the session is empty, disable the Delete button
		if (doc.isDeletePending())
		{
			// A pending delete disables the button only for a staged job whose session is empty.
			// Otherwise the button stays enabled.
			if (doc.isDownloadQueued() && Session2.isEmptySession(sessionName))
				return "1";
		}
		return "0";
	}

}
