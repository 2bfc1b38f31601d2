package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that returns true for the jobs matching the given
 * email address.
 * 
 */
public class UserEmailFilter extends JobFilter
{

    private String email = null;
    
    public UserEmailFilter(String email)
    {
        this.email = email;
    }
    
    /**
     * matches() checks for an email match.  You may want to pair this filter with
     * a DeliverToIdFilter in case you do not supply the userEmail in the submission
     * tool that your user uses.
     * 
     * @see com.sollavik.focus.common.filter.JobFilter#matches(com.sollavik.focus.common.DocumentInfo)
     */
    @Override
    public boolean matches(DocumentInfo pInfo)
    {
        // The job's address is trimmed and compared ignoring case, but the filter's email is not
        // trimmed; a blank job address or a null filter email never matches.
        return pInfo.userEmail.trim().length() != 0 && 
               pInfo.userEmail.trim().equalsIgnoreCase(this.email);
    }
    
    
}
