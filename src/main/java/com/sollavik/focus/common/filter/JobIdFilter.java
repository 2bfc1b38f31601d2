package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that returns true for a job matching the given job id.
 */
public class JobIdFilter extends JobFilter
{

    /**
     * The zero default is always replaced by the constructor argument.
     */
    private int jobId = 0;
    
    /**
     * The constructor takes in a job id used to filter job info objects. 
     * 
     * @param jobId - The value of the jobId to match.
     */
    public JobIdFilter(int jobId)
    {
        this.jobId = jobId;
    }
    
    /**
     * A <code>DocumentInfo</code> object matches the filter if the jobId's match.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to match against this filter.
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Plain int comparison, so a filter matches only jobs with exactly that id.
        return pInfo.jobId == this.jobId;
    }
    
}
