package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;

/**
 * A filter that returns true for jobs that have a specified document-level attribute.
 * 
 */
public class DocumentAttributeFilter extends JobFilter
{
    
    private String attribute = null;
    
    /**
     * Create a DocumentAttributeFilter for the attribute value supplied.
     * 
     * @param attribute The name of the document-level attribute used by this filter.
     */
    public DocumentAttributeFilter (String attribute)
    {
        this.attribute = attribute;
    }
    
    /**
     * Will return true if the job's release mode (its document-level jobPrivacy attribute) lets
     * the session type named by the attribute list it.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to match against this filter.
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // A job held for Operators Only is listed to none of these sessions, one held for Members
        // Only to "Members" alone; any other job (General Delivery, Optional, None) to each.
        return pInfo.privacyPrintingMode != PRIVACY_LEVEL.OPERATOR
                && (pInfo.privacyPrintingMode != PRIVACY_LEVEL.MEMBER || this.attribute.equals("Members"));
    }

}
