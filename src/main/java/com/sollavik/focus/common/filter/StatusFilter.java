package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A filter that returns true for jobs that match the specified status constant.
 */
public class StatusFilter extends JobFilter
{
    
    /**
     * The pending default is always overwritten by the constructor; valid values are the
     * DocumentInfo STATUS_ constants.
     */
    private short status = DocumentInfo.STATUS_PENDING;
    
    /**
     * The filter constructor takes in a status that defines the Job Status Filter.
     * The status for the constructor is one of the status values in the 
     * <code>DocumentInfo</code> class.
     * 
     * @param status - The status used for the constructor of this filter.
     */
    public StatusFilter(short status)
    {
        this.status = status;
    }

    /**
     * Get the status used by this filter.
     * 
     * @return the status used by this filter.
     */
    public short getStatus()
    {
    	return this.status;
    }
    
    /**
     * The <code>StatusFilter</code> instance matches against 
     * <code>DocumentInfo</code>'s status.  It will return <code>true</code> only
     * when the job's status matches the one used by this filter object.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to match against this filter.
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Exact equality on the short status code, so each filter matches a single status.
        boolean intermediate = pInfo.status == this.status;
        
        return intermediate;
    }
    
}
