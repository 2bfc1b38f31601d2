/*
 * Counts pending jobs for one or more printers and reports the number either as
 * "return_code=0?num_jobs=N" or as an XML numJobs element. processCommand always takes the plain
 * path. Both process methods may first request a collector rescan on a director core. They then
 * count over the inherited printerURI array, or over printerName when that array is null or empty.
 * Each count builds a list of JobFilters for printer, pending status and optional job types, and
 * takes the size of what PJAFileWriterLocator returns. On the client, getRequestString serializes
 * the owner, recipient, job-selection and limit fields.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.filter.JobFilter;
import com.sollavik.focus.common.filter.PrinterFilter;
import com.sollavik.focus.common.filter.StatusFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckJobsCommand extends JobsCommand
{
 	
	/**
	 * In this class these five fields are read only by their getters and getRequestString; the
	 * counting path ignores them.
	 */
	private String jobOwner = null;
	private String jobRecipient = null;
	private String whichJobs = null;
	private String myJobs = null;
	/**
	 * Kept as a string and parsed only when the request string is built.
	 */
	private String limit = null;
	
	/**
	 * Default constructor. Note that it is important to set all fields that are
	 * required.
	 */
	public CheckJobsCommand()
	{
	    super();
	    
	    this.responseUsesPlainFormatting = true;
	}
	
	 protected CommandAuthenticator getCommandAuthenticator()
	 {
	     return new AlwaysOKCommandAuthenticator(this);
	 }
	
	public void setJobOwner(String pJobOwner) {jobOwner = pJobOwner;};
	public String getJobOwner() {return jobOwner;};
	public void setJobRecipient(String pJobRecipient) {jobRecipient = pJobRecipient;};
	public String getJobRecipient() {return jobRecipient;};
	public void setWhichJobs(String pWhichJobs) {whichJobs = pWhichJobs;};
	public String getWhichJobs() {return whichJobs;};
	public void setMyJobs(String pMyJobs) {myJobs = pMyJobs;};
	public String getMyJobs() {return myJobs;};
	public void setLimit(String pLimit) {limit = pLimit;};
	public String getLimit() {return limit;}
	
	private int getDocumentCount()
    {
		// A null array counts as zero jobs.
		if (printerURI == null)
			return 0;
		
        return getDocumentCount(printerURI);
    }
	
	private int getDocumentCount(String[] pPrinters)
	{
		int pages = 0;
		
 		// Counts are summed per entry, so a job matched by two entries is counted twice. For
 		// example, "*" on a director core next to a named printer adds that printer's jobs a
 		// second time.
 		for (String printer : pPrinters)
 			pages += getDocumentCount(printer);
        	
	    return pages;
	}
	
	private int getDocumentCount(String pPrinter)
	{
		PrinterFilter printerFilter = null;
		
		// "*" stands for all printers.
		if (pPrinter.equals("*"))
		{
			// On a director core, "*" returns the locator's total job count directly and skips the
			// pending and job-type filters. Elsewhere it falls through with no printer filter, so
			// only the status and type filters apply.
			if (AppContext.isDirectorCore())
				return PJAFileWriterLocator.getInstance().getJobCount();
		}
		else
		{
		    printerFilter = new PrinterFilter(pPrinter);
		}
		
		try
        {
            List listCondition = new ArrayList(); 
		
    		if (printerFilter != null)
    		    listCondition.add(printerFilter);
    		
    		// Only jobs in pending status are counted.
    		listCondition.add(new StatusFilter(DocumentInfo.STATUS_PENDING));
    		
    	    if (jobTypeList != null)
    	        for (DocumentHelper.JOB_TYPE jobType : jobTypeList)
    	        {
    	        	// STANDARD and ALL add no filter, so a list holding only these counts every
    	        	// pending job for the printer. Every other type adds a filter from
    	        	// DocumentHelper, and all the filters are passed to getJobs together.
    	        	if (jobType != DocumentHelper.JOB_TYPE.STANDARD &&
    	        			jobType != DocumentHelper.JOB_TYPE.ALL)
    					listCondition.add(DocumentHelper.createJobFilter(jobType));
    	        }
    	    
    	    return PJAFileWriterLocator.getInstance().getJobs((JobFilter[])(listCondition.toArray(new JobFilter[0])), false).size();
        }
        catch (Exception e)
        {
            // Any failure while building filters or fetching jobs yields a count of 0 instead of
            // an error response.
            return 0;
        }
	}

	@Override
	protected String checkCredentials()
	{
	    // Returns null without examining any fields.
	    return null;
	}

    @Override
    public void processCommand()
    {
        processPlain();
    }

    protected void processPlain()
    {
        // A negative jobScanWait skips the rescan; 0 or more is passed to triggerCollectorRescan
        // before counting.
        if (AppContext.isDirectorCore() && jobScanWait > -1)
            triggerCollectorRescan(jobScanWait);
        
        int numberOfJobs = 0;
        
        // printerURI takes precedence; printerName is used only when the array is null or empty.
        if (printerURI != null  && printerURI.length > 0)
            numberOfJobs = getDocumentCount();
        else
        	numberOfJobs = getDocumentCount(printerName);
        
    	// Example: two pending jobs give return_code=0?num_jobs=2.
    	responseString = "return_code=0?num_jobs=" + numberOfJobs;
    }
    
    protected void processXML()
    {
    	try
    	{
    		StringBuilder sb = new StringBuilder(128);
    		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
    		int numberOfJobs = 0;
    		
    		//Make Sure we have the latest information
    		if (AppContext.isDirectorCore() && jobScanWait > -1)
                triggerCollectorRescan(jobScanWait);
            
            
            if (printerURI != null  && printerURI.length > 0)
                numberOfJobs = getDocumentCount();
            else
            	numberOfJobs = getDocumentCount(printerName);
    		
    		sb.append("<").append(commandName).append(" ").append(getServerVersionAttribute());
            
    		//Good return code.
    		sb.append(" returnCode=\"0\" >").append("\r\n");
    		// Unlike the plain response, the count sits in a numJobs child element, between an
    		// opening and a closing tag named after the command.
    		sb.append("  <numJobs>").append(numberOfJobs).append("</numJobs>").append("\r\n");
            
    		sb.append("</").append(commandName).append(">").append("\r\n");
    		
    		responseString = sb.toString();
    	}
    	catch (Exception e)
    	{
            // If an exception occurs, responseString is left unchanged.
            Logger.log(Level.FINER, "Caught exception: " + e.toString());
            Logger.log(Level.FINER, "Caught exception: " + e.getMessage());
    	}
    }
    
   public String getRequestString()
   {
	   setCommandID();
	   
	   StringBuilder sb = initializeRequestStringBuilder();
	   
	   // The single printerName, not the printerURI array, is sent as the printerURI parameter.
	   sb.append(appendParameter("printerURI", this.getPrinterName()));
	   sb.append(appendParameter("jobOwner", this.getJobOwner()));
	   sb.append(appendParameter("jobRecipient", this.getJobRecipient()));
	   sb.append(appendParameter("myJobs", this.getMyJobs()));
	   sb.append(appendParameter("whichJobs", this.getWhichJobs()));
	   
	   int limitValue = 0;
	   
	   try
	   {
	       // Example: limit "25" adds limit=25, while null, "abc" or "0" leave limitValue at 0 and
	       // the parameter out.
	       limitValue = Integer.parseInt(this.limit);
	   }
	   catch (NumberFormatException e)
	   {
	       //If we got a String we can't convert into a number then give
	       //it the benefit of the doubt by not adding the parameter,
	       //allowing the servlet to complain accordingly instead
	       //of what would appear to be screwed-up logic in this class.
	   }
	   
	   if (limitValue > 0) sb.append(appendParameter("limit", limitValue));
	   
	   // The timeout is sent only when positive.
	   if (this.timeout > 0) sb.append(appendParameter("timeout", this.timeout));
	   
	   logRequestString(sb.toString());
	   
	   return sb.toString();
   }
}
