package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A filter that returns true for jobs whose documents are not flagged.
 * 
 */
public class NotDocumentFlagFilter extends JobFilter
{

    /**
     * This will return <code>true</code> if no document flag exists on a 
     * <code>DocumentInfo</code> object.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to match against this filter.
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Negates isCommandJob, so every job matches exactly one of this filter and
        // DocumentFlagFilter.
        return !pInfo.isCommandJob();
    }

}
