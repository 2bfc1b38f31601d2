package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that always returns true.
 */
public class MatchAllFilter extends JobFilter 
{
    
    public MatchAllFilter() 
    {

    }

    /** 
     * Will return <code>true</code> always.
     * 
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Ignores pInfo entirely, so even a null DocumentInfo matches.
        return true;
    }
}
