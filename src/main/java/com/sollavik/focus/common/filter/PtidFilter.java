package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that returns true for the jobs matching the given
 * PTID.
 *
 */
public class PtidFilter extends JobFilter
{

    private String ptid = null;
    
    public PtidFilter(String ptid)
    {
        this.ptid = ptid;
    }
    
    /**
     * The filter matches if the PTID matches the ptid supplied.
     *  
     * @see com.sollavik.focus.common.filter.JobFilter#matches(com.sollavik.focus.common.DocumentInfo)
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Case-sensitive and untrimmed, unlike the email and deliver-to filters; a null filter
        // ptid never matches.
        return pInfo.PTID.equals(this.ptid);
    }
}
