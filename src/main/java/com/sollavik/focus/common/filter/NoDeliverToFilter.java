package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A filter that returns true if the job doesn't have a DeliverToID.
 *
 */
public class NoDeliverToFilter extends JobFilter
{
    /**
     * Will return <code>true</code> if the given <code>DocumentInfo</code> object has no 
     * DeliverToID.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to compare against this filter.
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Only an empty string counts as absent; a DeliverToID of only spaces is treated as
        // present.
        return pInfo.deliverToID.length() == 0;
    }

}
