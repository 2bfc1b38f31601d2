/*
 * Reads the Authorization header of an incoming JAX-RS request and asks the AuthLineUtils
 * singleton to turn it into an auth object. The kind of that object decides how a
 * SecurityContextImpl is built and returned to the caller.
 */
package com.sollavik.rest.auth;

import com.sollavik.rest.auth.bo.SecurityContextImpl;
import com.sollavik.rest.auth.util.AuthLineUtils;

import javax.ws.rs.container.ContainerRequestContext;

/**
 * A template for authorizing users in a RESTful environment.
 * 
 * <p>
 * Authentication schemes that a handler based on this template may process include:
 * <p>
 * CPS
 * <ul>
 *   <li>CPS Directory Service Administrator Authentication - {@link com.sollavik.rest.auth.bo.CpsAdminAuth}</li>
 *   <li>PON Directory Service Site Credential Authentication - {@link com.sollavik.rest.auth.bo.PonSiteAuth}</li>
 * </ul>
 * <p>
 * Basic
 * <ul>
 *   <li>Basic Authentication - {@link com.sollavik.rest.auth.bo.UsernamePasswordBasic}</li>
 * </ul>
 * <p>
 * Bearer
 * <ul>
 *   <li>Bearer Authentication - {@link com.sollavik.rest.auth.bo.AuthLineType#OAUTH_BEARER}</li>
 * </ul>
 * 
 */
public final class TemplateRestfulAuthenticationHandler 
{
	/**
	 * The object method processes the security context of the request and retrieves {@link SecurityContextImpl} context.
	 * @param context representing a request in a RESTful call as a {@link ContainerRequestContext}.
	 * @return {@link SecurityContextImpl} representing authentication and authorization methods and verification.
	 */
	public SecurityContextImpl processRequestcontext( ContainerRequestContext context )
	{
		// Get Authorization header from request
		String authLine = context.getHeaderString( "Authorization" );

		// Null is returned whenever retrieveAuthLine yields null, so callers must handle a null
		// context.
		SecurityContextImpl sc = null;
		
		// Get Authentication Line object from encoded AuthLine
		Object auth = AuthLineUtils.getInstance().retrieveAuthLine( authLine );
		// auth is typed as Object, so the handling code has to test its runtime class, such as
		// UsernamePasswordBasic or CpsAdminAuth, before using its fields.
		if ( auth != null )
		{
			// Handling of the authentication scheme goes here; sc stays null until it is populated
		}

		return sc;
	}

}
