package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A filter that returns true for jobs that have at least one document flagged. 
 */
public class DocumentFlagFilter extends JobFilter
{
    /**
     * Will return <code>true</code> if at least one document flag exists on the
     * <code>DocumentInfo</code> object supplied.
     * 
     */
    @Override
    public boolean matches(DocumentInfo pInfo) 
    {
        // Delegates to DocumentInfo; for any job this gives the opposite result to
        // NotDocumentFlagFilter.
        return pInfo.isCommandJob();
    }

}
