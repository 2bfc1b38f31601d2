package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * An abstract job filter used to select jobs for retrieval.
 */
public abstract class JobFilter 
{

    /**
     * This method is defined in subclass implementations.
     * 
     * @param pInfo
     *            The <code>DocumentInfo</code> object to compare against.
     * @return a boolean that is <code>true</code> if the given
     *         <code>DocumentInfo</code> matches this filter, or
     *         <code>false</code> otherwise.
     */
    public abstract boolean matches(DocumentInfo pInfo);

}
