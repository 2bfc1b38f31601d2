package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that always returns false.
 */
public class MatchNoneFilter extends JobFilter
{

    public MatchNoneFilter() 
    {

    }

    /**
     * Will return <code>false</code> always.
     * 
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Ignores pInfo entirely, so even a null DocumentInfo never matches.
        return false;
    }
}
