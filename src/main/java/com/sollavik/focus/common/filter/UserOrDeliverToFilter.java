package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that returns true for the jobs matching the given
 * email address or deliver-to id.
 */
public class UserOrDeliverToFilter extends JobFilter
{
	private String address = null;
	
	public UserOrDeliverToFilter(String pAddress)
	{
	    this.address = pAddress;
	}
    
	/**
	 * The filter matches if the user email matches the address supplied
	 * or if the deliverToId matches the address supplied.
	 */
	@Override
	public boolean matches(DocumentInfo pInfo)
	{
	    // This uses the same trimmed, case-insensitive rule as UserEmailFilter; the length check
	    // stops a blank address from matching an empty field.
	    boolean emailMatch = pInfo.userEmail.trim().length() != 0 && 
                             pInfo.userEmail.trim().equalsIgnoreCase(this.address);
	    
	    boolean deliverToIdMatch = pInfo.deliverToID.trim().length() != 0 && 
                                    pInfo.deliverToID.trim().equalsIgnoreCase(this.address);
	    
		// One address is tested against both fields, and a match on either one is enough.
		return (emailMatch || deliverToIdMatch);
	}
}
