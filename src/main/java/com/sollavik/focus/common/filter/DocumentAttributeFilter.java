package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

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
     * Will return true if the specified document-level attribute exists in the 
     * <code>DocumentInfo</code> object passed.
     * 
     * @param pInfo The <code>DocumentInfo</code> object to match against this filter.
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // Tests only that the named attribute is present on the job, not its value; the name is
        // passed on as given.
        return pInfo.getExtension(this.attribute) != null;
    }

}
