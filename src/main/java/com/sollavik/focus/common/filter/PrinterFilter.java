package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that returns true for the jobs matching the given printer 
 * name.
 * 
 * 
 */
public class PrinterFilter extends JobFilter
{
    
    private String printerName = null;
    
    /**
     * The filter matches for all jobs for a given printer when the constructor
     * parameter is the printer's name.  It can also be used to return all jobs
     * for all printers by using the special <b>All Printers</b> string instead.
     * 
     * @param printerName The name of the printer to support this filter.
     */
    public PrinterFilter(String printerName)
    {
        this.printerName = printerName;
    }
    
    /**
     * Get the name of the printer used by this filter.
     * 
     * @return the name of the printer used by this filter.
     */
    public String getPrinterName()
    {
    	return this.printerName;
    }
    
    /**
     * Will return true when the printer name matches or "All Printers" is supplied
     * as the constructor's parameter.
     * @see com.sollavik.focus.common.filter.JobFilter#matches(com.sollavik.focus.common.DocumentInfo)
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
    	// The wildcard check comes first and ignores case, so "ALL PRINTERS" also matches every
    	// job; a null printer name throws here.
    	if (this.printerName.equalsIgnoreCase("all printers"))
    	{
    		return true;
    	}
    	else
    	{
    		// The name is compared against the job's sollavikID, ignoring case.
    		return pInfo.sollavikID.equalsIgnoreCase(this.printerName);	
    	}
    }
}
