/*
 * Mutable JAX-RS SecurityContext that holds the scheme name, the user as a PrincipalImpl, a secure
 * flag and a role list. copy() returns an instance whose role list is separate from this one.
 */
package com.sollavik.rest.auth.bo;

import java.security.Principal;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.core.SecurityContext;

public class SecurityContextImpl implements SecurityContext
{
	protected String authenticationScheme = null;
	protected Principal userPrincipal = null;
	protected boolean isSecure = false;
	protected List<String> roles = new LinkedList<String>();

	public SecurityContextImpl()
	{
	}
	
	public SecurityContextImpl( String username, List<String> roles )
	{
		setUsername( username );
		this.roles = roles;
	}
	
	public SecurityContextImpl( String username, String ... roles )
	{
		// Arrays.asList gives a fixed-size list backed by the array, so roles set through this
		// constructor cannot be added or removed.
		List<String> roleList = Arrays.asList( roles );
		setUsername( username );
		this.roles = roleList;
	}

	@Override
	public String getAuthenticationScheme()
	{
		return this.authenticationScheme ;
	}

	@Override
	public Principal getUserPrincipal() 
	{
		return this.userPrincipal;
	}

	@Override
	public boolean isSecure() 
	{
		return this.isSecure;
	}

	@Override
	public boolean isUserInRole(String role) 
	{
		// Matching ignores case, so a query for "Admin" matches a stored "admin".
		for( String currentRole : roles )
		{
			if(role.equalsIgnoreCase( currentRole ))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Declared final because the constructors call it, so a subclass cannot change what they do.
	 */
	public final void setUsername( String username )
	{
		userPrincipal = new PrincipalImpl( username );
	}
	
	public String getUsername()
	{
		return userPrincipal != null ? userPrincipal.getName() : null;
	}
	
	public void setSecure( boolean isSecure )
	{
		this.isSecure = isSecure;
	}
	
	public void setAuthenticationScheme( String authenticationScheme )
	{
		this.authenticationScheme = authenticationScheme;
	}
	
	public List<String> getRoles()
	{
		return this.roles;
	}
	
	public void setRoles( List<String> roles )
	{
		this.roles = roles;
	}
	
	public SecurityContextImpl copy()
	{		
		// Roles go into a new LinkedList, so the copy's roles can change without touching this
		// instance's list.
		List<String> copyRoles = new LinkedList<String>();

		for( String role : roles )
		{
			copyRoles.add( new String( role ) );
		}
		
		SecurityContextImpl sc = new SecurityContextImpl();
		
		// A null scheme or username is skipped, which leaves the copy's default of null in place.
		if( this.authenticationScheme != null )
		{
			sc.setAuthenticationScheme(this.authenticationScheme);
		}
		
		String username = getUsername();
		if( username != null )
		{
			sc.setUsername(username);
		}
		
		sc.setSecure( this.isSecure );
		sc.setRoles(copyRoles);
		
		return sc;
	}
}
