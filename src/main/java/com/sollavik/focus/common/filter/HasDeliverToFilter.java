package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A filter that returns true for jobs that have a DeliverToID.
 * 
 */
public class HasDeliverToFilter extends JobFilter
{

    /**
     * Will return <code>true</code> if the given <code>DocumentInfo</code> object
     * has a DeliverToID.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to match this filter against.
     */
    @Override
    public boolean matches(DocumentInfo pInfo) 
    {
        // Any non-empty DeliverToID counts, spaces included, so this is the exact complement of
        // NoDeliverToFilter.
        return pInfo.deliverToID.length() > 0; 
    }

}
