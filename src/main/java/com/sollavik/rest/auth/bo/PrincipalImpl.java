/*
 * Minimal Principal whose name is fixed when it is constructed; SecurityContextImpl wraps its
 * username in one.
 */
package com.sollavik.rest.auth.bo;

import java.security.Principal;

public class PrincipalImpl implements Principal 
{
	private String name = null;
	
	public PrincipalImpl( String name )
	{
		this.name = name;
	}

	@Override
	public String getName() 
	{
		return this.name;
	}
}
