/*
 * Base for commands that act on several jobs at once. It holds parallel arrays of job URIs,
 * printer URIs, job IDs and PTIDs, plus an optional printer name and job type list. Constructors
 * mirror JobCommand: job URIs are parsed index by index into printer URIs and IDs, printer URIs
 * and IDs are joined into job URIs, and a PTID form keeps only the PTIDs and credentials. Static
 * helpers convert between a semicolon-separated printer list and an array.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.DocumentHelper.JOB_TYPE;

import java.util.List;
import java.util.StringTokenizer;

public abstract class JobsCommand extends FocusCommand {

	public static final Integer INVALID_JOB_ID = new Integer(-1);
	public static final String INVALID_PRINTER_URI = "<invalid printer uri>";

	/** job printer URIs  */
	protected String[] jobURI;

	/** printer URIs for the job */
	protected String[] printerURI;

	/** job IDs */
	protected Integer[] jobID;

	/** Codes of the print requests, used to look up the jobs.  */
	protected String[] PTID;
	
	protected String printerName;

	protected List<JOB_TYPE> jobTypeList;
	
	/**
	 * Constructor for the JobsCommand object. 
	 */
	public JobsCommand() {
		super();
		
		jobURI = null;
		printerURI = null;
		jobID = null;
		PTID = null;
		
		// setDefaultJobTypeList is overridable and runs inside the superclass constructor, so an
		// override executes before the subclass's own field initializers.
		setDefaultJobTypeList();
	}

	/**
	 * Initializes a JobsCommand object using the Job URI.
	 * @param jobURI Job URIs
	 */
	public JobsCommand(String[] jobURI)
	{
		super();
		
		this.jobURI = jobURI;
			
		PTID = null;
		setDefaultJobTypeList();
		
		// The parsed arrays have the same length as the input, so index i refers to the same job
		// in all three.
		this.printerURI = parsePrinterURIs(jobURI);
		this.jobID = parseJobIDs(jobURI);
	}
	
	/**
	 * Initializes a JobsCommand object using the printer URIs and the job ID.
	 * @param printerURI printer URIs
	 * @param jobID job IDs
	 */
	public JobsCommand(String[] printerURI, Integer[] jobID)
	{
		super();
		
		this.printerURI = printerURI;
		this.jobID = jobID;
		
		PTID = null;
		setDefaultJobTypeList();
		
		// A null argument or a length mismatch gives an empty jobURI array, so its indices no
		// longer line up with printerURI and jobID.
		jobURI = formatJobURIs(printerURI, jobID);
	}
	
	/**
	 * Initializes a JobsCommand object using the PTIDs and credentials.
	 * @param p_ptid
	 * @param endUserCredentials
	 */
	public JobsCommand(String[] p_ptid, AdminCredentials endUserCredentials) {
		super(endUserCredentials);
		
		printerURI = null;
		jobID = null;
		
		setDefaultJobTypeList();
		
		// jobURI is not assigned in this constructor, so getJobURIs returns null for PTID-based
		// commands.
		PTID = p_ptid;
	}
	
	/**
	 * By default the list is null; subclasses may override this, and setJobTypeList can replace
	 * the list later.
	 */
	protected void setDefaultJobTypeList() {
		
		// this function can be overridden as desired - by default, job type list is null
		
		jobTypeList = null;
		
	}
	
	
	/**
	 * @return Returns the jobURI.
	 */
	public String[] getJobURIs()
	{
		return jobURI;
	}



	/**
	 * @return Returns the printerURI.
	 */
	public String[] getPrinterURIs()
	{
		return printerURI;
	}


	/**
	 * @return Returns the jobID.
	 */
	public Integer[] getJobIDs()
	{
		return jobID;
	}


	/**
	 * @return Returns the pTID.
	 */
	public String[] getPTIDs()
	{
		return PTID;
	}


	/**
	 * Gets the printer name parameter for the request command.
	 * @return printer name
	 */
	public String getPrinterName()
	{
		return printerName;
	}

	
	public void setPrinterName(String str)
	{
		printerName = str;
	}

	

	public void setPrinterURIs(String[] str)
	{
		printerURI = str;
	}

	
	public String getPrinterNames() {
		
		if (printerURI == null) {
			return null;
		}
		
		// Joins the entries with semicolons, for example {a, b} gives a;b. A null array gives null
		// and an empty array gives an empty string.
		StringBuilder sb = new StringBuilder(printerURI.length * 32);

		for (int i=0; i < printerURI.length; i++) {
			
			if (i > 0)
				sb.append(";");
			
			sb.append(printerURI[i]);
		}
		
		return sb.toString();
	
	}

	public static String getPrinterNames(String[] pPrinterList) {
		
		if (pPrinterList == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder(pPrinterList.length * 32);

		for (int i=0; i < pPrinterList.length; i++) {
			
			if (i > 0)
				sb.append(";");
			
			sb.append(pPrinterList[i]);
		}
		
		return sb.toString();
	
	}

	/**
	 * Null or empty input gives an empty array. With semicolons, each token is trimmed and then
	 * loses one leading slash, so " /p1; p2" gives [p1, p2]. StringTokenizer skips empty tokens,
	 * so a;;b has two entries.
	 */
	public static String[] getPrinterURIs(String str) {
		
		String[] printerList;
	
		if (str == null || str.length() == 0) {
			
			return new String[0];		
		}
		
		if ( str.indexOf(";") > -1) {
			
			int i = 0;
			StringTokenizer st = new StringTokenizer(str, ";", false);
			printerList = new String[st.countTokens()];
			
			while (st.hasMoreTokens()) {

				String printerName = st.nextToken().trim();
				if (printerName.charAt(0) == '/') {
					printerList[i++] = printerName.substring(1);
				} else {
					printerList[i++] = printerName;
				}
				
			}
			
		} else {
			
			printerList = new String[1];	
			
			// Without a semicolon, the slash is stripped only when it is the very first character,
			// before trimming, so " /p" stays /p.
			if (str.charAt(0) == '/') {
				printerList[0] = str.substring(1).trim();
			} else {
				printerList[0] = str.trim();
			}

		}
		
		return printerList;
		
	}

	/**
	 * Parse the printer URIs from the job URIs. The job URIs are of the form:
	 * printerURI/job-jobID
	 * @return printer URIs
	 */
	protected String[] parsePrinterURIs(String[] jobURIs)
	{

		// Every element must be non-null, since length() is called on each; the per-element rules
		// match JobCommand.parsePrinterURI.
		if (jobURIs == null || jobURIs.length == 0) {
			
			return new String[0];
			
		} else {
			
			String[] jobPrinterURIs = new String[jobURIs.length];
			
			int fc = jobURIs.length;
			
			for (int i=0; i<fc; i++) {
				
				if (jobURIs[i].length() > 0)
				{
					if (jobURIs[i].lastIndexOf("/job-") < 0)
					{
						// return error constant
						jobPrinterURIs[i] = INVALID_PRINTER_URI;
						
					} else {
					
						// parse was ok, set the printerURI
						jobPrinterURIs[i] = jobURIs[i].substring(0, jobURIs[i].lastIndexOf("/job-"));
					}
					
				}
	
				else {
					// return error constant
					jobPrinterURIs[i] = INVALID_PRINTER_URI;
				}
				
			}
				
			// return the array of printer URIs found/assigned
			return jobPrinterURIs;
			
		}

		
		
	}


	/**
	 * Parse the job IDs from the job URIs. The job URIs are of the form:
	 * printerURI/job-jobID
	 * @return job IDs
	 */
	protected Integer[] parseJobIDs(String[] jobURIs)
	{
		
		if (jobURIs == null || jobURIs.length == 0) {
			
			return new Integer[0];

		} else {

			Integer[] jobIDs = new Integer[jobURIs.length];
			
			int fc = jobURIs.length;
			
			for (int i=0; i<fc; i++) {
				
				if (jobURIs[i].length() > 0) {
					
					if (jobURIs[i].lastIndexOf("/job-") < 0) {

						jobIDs[i] = INVALID_JOB_ID;
				
					} else {
			
						// try to parse the job id
						try{
							// The offset 5 skips /job-; a non-numeric tail yields the sentinel for
							// that index only, and parsing continues with the next element.
							String strjobID = jobURIs[i].substring(jobURIs[i].lastIndexOf("/job-")+5);
							jobIDs[i] = new Integer(strjobID);
						}
						catch (Exception e){
							jobIDs[i] = INVALID_JOB_ID;
						}
					}
				} else {
					
					jobIDs[i] = INVALID_JOB_ID;
				}
				
			}
			
			return jobIDs;

		} 
	
		
	}


	protected String[] formatJobURIs(String[] p_printerUris, Integer[] p_jobIds) {
		
		if (p_printerUris == null || p_jobIds == null) {
			
			return new String[0];

		} else {

			if (p_printerUris.length != p_jobIds.length) {
				
				return new String[0]; 
				
			} else {
				
				int fc = p_printerUris.length;
				String[] jobUris = new String[fc];
				
				for (int i=0; i<fc; i++) {				
					// Each ID must be non-null; for example (h/p, 3) becomes h/p/job-3.
					jobUris[i] = p_printerUris[i] + "/job-" + p_jobIds[i].toString().trim();
				}
				
				return jobUris;
				
			}
		}
	}

	/**
	 * This replaces whatever setDefaultJobTypeList assigned during construction.
	 */
	public void setJobTypeList(List<JOB_TYPE> pList) {
		
		jobTypeList = pList;
		
	}

}
