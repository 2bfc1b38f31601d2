/*
 * Base for commands that act on one print job. The job is named by a job URI of the form
 * printerURI/job-N, by a printer URI plus job ID, or by a PTID with end-user credentials.
 * Constructors derive the missing identifiers from the ones given. getDocumentInfo resolves the
 * job through PJAFileWriterLocator, preferring the PTID over the job ID, and keeps the result in
 * documentInfo. Subclasses also get data-file checks, release-code and credential checks, helpers
 * that append job attributes as plain, XML or encrypted XML, and a reflective hand-off of a
 * released job to the printing subsystem.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ValidationCache;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.filter.PtidFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserList;

import java.lang.reflect.Method;

public abstract class JobCommand extends FocusCommand
{
	/**
	 * Sentinel for "no job ID". It is an Integer, so callers compare it with equals, as
	 * HoldJobCommand does.
	 */
	public static final Integer INVALID_JOB_ID = new Integer(-1);
	public static final String INVALID_PRINTER_URI = "<invalid printer uri>";
	
	/** job printer URI  */
	protected String jobURI;
	/** printer URI for the job */
	protected String printerURI;
	/** job ID */
	protected Integer jobID;
	/** Code of the print request, used to look up the job.  */
	protected String PTID;
	/** the Document info for the job, loaded when needed */
	protected DocumentInfo documentInfo = null;
	
	/**
	 * Constructor for the JobCommand object. 
	 */
	public JobCommand() {
		super();
		
		jobURI = "";
		printerURI = "";
		// With every identifier empty and the ID at the sentinel, getDocumentInfo finds no job
		// until fields are set.
		jobID = JobCommand.INVALID_JOB_ID;
		PTID = "";
	}

	/**
	 * Initializes a JobCommand object using the Job URI.
	 * @param jobURI Job URI
	 */
	public JobCommand(String jobURI)
	{
		super();
		
		this.jobURI = jobURI;
			
		PTID = "";
		printerURI = parsePrinterURI(jobURI);
		jobID = parseJobID(jobURI);
	}
	
	/**
	 * Initializes a JobCommand object using the printer URI and the job ID.
	 * @param printerURI printer URI
	 * @param jobID job ID
	 */
	public JobCommand(String printerURI, Integer jobID)
	{
		super();
		
		this.printerURI = printerURI;
		this.jobID = jobID;
		
		PTID = "";
		jobURI = formatJobURI(printerURI, jobID);
	}
	
	/**
	 * Initializes a JobCommand object using the PTID and credentials.
	 * @param p_ptid
	 * @param endUserCredentials
	 */
	public JobCommand(String p_ptid, AdminCredentials endUserCredentials) {
		// jobURI is not assigned here, so getJobURI returns null for commands built from a PTID.
		super(endUserCredentials);
		
		printerURI = "";
		jobID = JobCommand.INVALID_JOB_ID;
		PTID = p_ptid;
	}
	
	/**
	 * @return Returns the jobURI.
	 */
	public String getJobURI()
	{
		return jobURI;
	}



	/**
	 * @return Returns the printerURI.
	 */
	public String getPrinterURI()
	{
		return printerURI;
	}


	public void setPrinterURI(String str)
	{
		printerURI = str;
	}

	
	/**
	 * @return Returns the jobID.
	 */
	public Integer getJobID()
	{
		return jobID;
	}


	/**
	 * @return Returns the pTID.
	 */
	public String getPTID()
	{
		return PTID;
	}


	/**
	 * Parse the printer URI from the job URI. The job URI is of the form:
	 * printerURI/job-jobID
	 * @return printer URI
	 */
	protected String parsePrinterURI(String jobURI)
	{

		// An empty URI or one without /job- gives INVALID_PRINTER_URI. A null URI throws, because
		// length() is called on it.
		if (jobURI.length() > 0)
		{
			if (jobURI.lastIndexOf("/job-") < 0)
			{
				// return error constant
				return INVALID_PRINTER_URI;
			}

			// try to parse the printer URI
			if (jobURI.lastIndexOf("/job-")<0)
			{
				// return error constant
				return INVALID_PRINTER_URI;
			}

			// parse was ok, set the printerURI
			return jobURI.substring(0, jobURI.lastIndexOf("/job-"));
		}

		else
			// return error constant
			return INVALID_PRINTER_URI;
		
	}


	/**
	 * Parse the job ID from the job URI. The job URI is of the form:
	 * printerURI/job-jobID
	 * @return job's ID
	 */
	protected Integer parseJobID(String jobURI)
	{
		if (jobURI.length() > 0)
		{
			if (jobURI.lastIndexOf("/job-") <0)
				return INVALID_JOB_ID;
	
			// try to parse the job id
			try{
				// The offset 5 skips the five characters of /job-. An empty or non-numeric tail,
				// such as p/job- or p/job-abc, throws NumberFormatException and yields the
				// sentinel.
				String strjobID = jobURI.substring(jobURI.lastIndexOf("/job-")+5);
				return new Integer(strjobID);
			}
			catch (Exception e){
				return INVALID_JOB_ID;
			}
		}
		else
			return INVALID_JOB_ID;
	}

	protected String formatJobURI(String p_printerUri, Integer p_jobId) {
		return p_printerUri + "/job-" + p_jobId.toString().trim();
	}
		
	protected DocumentInfo getDocumentInfo() {
		return getDocumentInfo(true);
	}
	
	/**
	 * Retrieve the job (DocumentInfo) based on the PTID or jobID, when one of
	 * those members are populated.  Prefer the PTID if both are populated.
	 * The job is looked up again when reload is true or nothing was loaded yet.
	 */
	protected synchronized DocumentInfo getDocumentInfo(boolean reload) {
		
		// The no-argument overload passes true, so every such call queries the locator again and
		// overwrites documentInfo. A PTID wins when it is non-empty; otherwise only an ID above 0
		// is looked up, and anything else clears documentInfo to null.
		if (documentInfo == null || reload) {
			
			if (PTID != null && PTID.length() > 0) {
				if (AppContext.getLogLevel().isAtLeast(Level.FINER))
					Logger.log(Level.FINER, "looking for job for PTID: " + PTID);
				documentInfo = PJAFileWriterLocator.getInstance().getJob(new PtidFilter(PTID));
			} else if (jobID != null && jobID.intValue() > 0) {
				if (AppContext.getLogLevel().isAtLeast(Level.FINER))
					Logger.log(Level.FINER, "looking for job for jobID: " + jobID);
				documentInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobID));
			} else {
				documentInfo = null;
			}
		}
		
		return documentInfo;
	}
	
	
	/**
	 * Function to test for valid DocumentInfo.
	 */
	protected boolean checkDataFile() {
		
		// Requires that a job be found, since a null result throws here, outside the try. The
		// method returns true only for a printable or held job whose data file exists, and each
		// getDocumentInfo call is a fresh lookup.
		if (getDocumentInfo().isPrintable() || getDocumentInfo().isHeld() ) {
			
			//check for the datafile
			
			try {
				
				if ( !getDocumentInfo().dataFileExists() ) {
					
				// bad job
				return false;
				}
			} catch (Throwable t) {
				
				// bad job
				return false;
			}
			
		} else {
			
			// bad job
			return false;
		}
		
		return true;
		
	}

	/**
	 * Same rules as the instance method, applied to the job passed in, with no lookup.
	 */
	protected static boolean checkDataFile(DocumentInfo docInfo) {
		
		if (docInfo.isPrintable() || docInfo.isHeld() ) {
			
			//check for the datafile
			
			try {
				
				if ( !docInfo.dataFileExists() ) {
					
				// bad job
				return false;
				}
			} catch (Throwable t) {
				
				// bad job
				return false;
			}
			
		} else {
			
			// bad job
			return false;
		}
		
		return true;
		
	}

	/**
	 * Test the Release Code
	 */
	protected boolean releaseCodeOK(String releaseCode) {
		
		if (getDocumentInfo() == null)
			return false;
		
		String jobRC = new String(documentInfo.getDeliverToPassword());
		
		// This is an exact, case-sensitive match, so a null release code never passes.
		return jobRC.equals(releaseCode)? true : false;
		
	}
	
	/**
	 * Validate the credentials the end-user has provided, either by PTID/jobID or by email/RC. 
	 */
	public boolean validateEndUserCredentials(AdminCredentials adminCredentials) {
		
		// Valid credentials must have been provided
		
		if (endUserCredentials == null)
			return false;
		

		UserList userList = new UserList();
		
		// A. Check for Credentials belonging to users who are valid for any JobId
		//    ( Operator ID, Administrator ID, API Integration Application ID )
		
		// If the login belongs to an Operator then authorize command
		if ( userList.checkCredentials(endUserCredentials.userName, 
				endUserCredentials.password, "Operator") ) {
			return true;
		}
		// If the login belongs to an Administrator then authorize command
		if ( userList.checkCredentials(endUserCredentials.userName, 
				endUserCredentials.password, "Administrator") ) {
			return true;
		}
		//	If the login belongs to an API Integration Application then authorize Command
		if ( userList.checkCredentials(endUserCredentials.userName, 
				endUserCredentials.password, "API Integration") ) {
			return true;
		}
		
		// B. Check for credentials belonging to users who are valid only for the specified JobId
		
		if (getDocumentInfo() == null) {		
			Logger.log(Level.FINER, "Could not locate the job?!");			
			return false;
		}
		
		String jobRC = new String(documentInfo.getDeliverToPassword());
		
		// 1. if the client had email, that email must belong to the job recipient, and
		// 		the client had the RC, that RC must match the job's RC
		
		// Note: Do not make mistake of allowing us access if job RC is blank
		// but, client provided RC of some arbitrary value...
		if ( (documentInfo.deliverToID.length() > 0 && jobRC.length() > 0) &&
				(documentInfo.deliverToID.equals(endUserCredentials.userName) && jobRC.equals(endUserCredentials.password)) &&
				releaseCodeOK(this.releaseCode) == true ) {
		
			return true;
		}
	
		// For general delivery, a job with a release code is decided by that code alone. Without
		// one, a user name matching the job's email or recipient ID grants access, and so does a
		// matching PTID.
		if (documentInfo.privacyPrintingMode == PRIVACY_LEVEL.GENERAL_DELIVERY) {
			
			// 2. job has an RC defined, and the client provided a matching RC
	
			if (jobRC.length() > 0) {
				
				return releaseCodeOK(this.releaseCode) ? true : false;
				
			} else {
				
				// 3. client provided the email matching that which was defined on the job
	
				if (endUserCredentials.userName.equals(documentInfo.userEmail) || 
						endUserCredentials.userName.equals(documentInfo.deliverToID) ) {
					
					return true;
				}
				
				// 4. client provided the PTID matching that which was assigned to the job
				
				if (this.PTID.equals(documentInfo.PTID)) {
					
					return true;
				}
	
			}
		
		} 
		
		
		// For member jobs, the user name must match the email or recipient ID, ValidationCache
		// must accept the credentials, and the release code must match; every other case falls
		// through to false.
		if (documentInfo.privacyPrintingMode == PRIVACY_LEVEL.MEMBER) {
			
			// 5. client credentials were found to be valid
			
			if ( (documentInfo.userEmail.equals(endUserCredentials.userName) ||
					documentInfo.deliverToID.equals(endUserCredentials.userName)) &&
					ValidationCache.getInstance().isValid(endUserCredentials) &&
					releaseCodeOK(this.releaseCode) ) {
				
				return true;
			}
			

		}
		
		return false;
		
	}
	
	/**
	 * The instance variants look the job up again on each call, twice when FINER logging is on;
	 * the static variants use the job they are given. All of them log the job's details first at
	 * FINER.
	 */
	protected void formatJobAttributes(StringBuilder sb) {
		if (AppContext.getLogLevel().isAtLeast(Level.FINER))
			getDocumentInfo().logDetails(Level.FINER);
		sb.append(getDocumentInfo().getFullRequestParameters());
	}

	protected static void formatJobAttributes(StringBuilder sb, DocumentInfo p_job) {
		if (AppContext.getLogLevel().isAtLeast(Level.FINER))
			p_job.logDetails(Level.FINER);
		sb.append(p_job.getFullRequestParameters());
	}

	protected void formatJobAttributesXML(StringBuilder sb) {
		if (AppContext.getLogLevel().isAtLeast(Level.FINER))
			getDocumentInfo().logDetails(Level.FINER);
		sb.append(getDocumentInfo().toXML());
	}

	protected static void formatJobAttributesXML(StringBuilder sb, DocumentInfo p_job) {

		if (AppContext.getLogLevel().isAtLeast(Level.FINER))
			p_job.logDetails(Level.FINER);
		sb.append(p_job.toXML());

	}

	
	protected void formatEncryptedJobAttributesXML(StringBuilder sb) {
		if (AppContext.getLogLevel().isAtLeast(Level.FINER))
			getDocumentInfo().logDetails(Level.FINER);
		sb.append(getDocumentInfo().formatEncryptedAttributesXML());
	}

	protected static void formatEncryptedJobAttributesXML(StringBuilder sb, DocumentInfo p_job) {

		if (AppContext.getLogLevel().isAtLeast(Level.FINER))
			p_job.logDetails(Level.FINER);
		sb.append(p_job.formatEncryptedAttributesXML());

	}

	
	/*
	 * Tell the printer services to start printing the released job.
	 */
	public static boolean dispatchPrintJob(int jobId) {
		
		// Loads DocumentDispatcher3 by name, gets its instance through the static getInstance, and
		// calls submit(int). The return value means only that submit returned normally. Any
		// exception, for example when the class is absent, returns false, and it is logged only on
		// a director.
		try {
			
			Object ps = null;
			Class<?> printService = null;
			Method m1;
			Method m2;

			
			printService = Class.forName("com.sollavik.focus.director.document.DocumentDispatcher3");
			m1 = printService.getMethod("getInstance", (Class<?>[])null);
			ps = m1.invoke(printService, (Object[])null);
			Class<?> p[] = new Class[1];
			p[0] = int.class;
			m2 = printService.getMethod("submit", p);
			

			// jobId is boxed to an Integer for invoke, and reflection unboxes it for the int
			// parameter.
			m2.invoke(ps, jobId);
	
			return true;
			
		} catch (Exception e) {
			if (AppContext.isDirector())
				Logger.log(Level.FINE, "While attempting to dispatch print job to printing subsystem, caught Exception: " +
					e.getClass().getName() + " - " + e.getMessage());
		
			return false;
		}
			
	}
}
