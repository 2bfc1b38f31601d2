/*
 * Defines a fixed set of auth line types as public constants, each pairing a numeric id with the
 * scheme word that starts an Authorization header. The scheme classes prefix their output with
 * getName(), and GenerateAuthline compares user input against getId().
 */
package com.sollavik.rest.auth.bo;

import java.util.LinkedList;
import java.util.List;

public class AuthLineType 
{
	/**
	 * NONE and OTHER carry no scheme word, so getName() returns null for them.
	 */
	public static final AuthLineType NONE = new AuthLineType( 0, null );
	public static final AuthLineType BASIC = new AuthLineType( 1, "Basic" );
	public static final AuthLineType CS_KEY = new AuthLineType( 2, "clientSWKey" );
	public static final AuthLineType PON_SITE_AUTH = new AuthLineType( 3, "ponSiteAuth" );
	public static final AuthLineType CPS_ADMIN_AUTH = new AuthLineType( 4, "cpsAdminAuth" );
	public static final AuthLineType OAUTH_BEARER = new AuthLineType( 5, "Bearer" );
	public static final AuthLineType PDS_SN_AUTH = new AuthLineType( 6, "pdsSNAuth" );
	public static final AuthLineType OTHER = new AuthLineType( -1, null );

	private int id;
	private String name;

	public AuthLineType( int id, String name )
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Builds a new list on each call, in declaration order, so a caller may modify it without
	 * affecting other callers.
	 */
	public static List<AuthLineType> values()
	{
		List<AuthLineType> types = new LinkedList<AuthLineType>();
		types.add( NONE );
		types.add( BASIC );
		types.add( CS_KEY );
		types.add( PON_SITE_AUTH );
		types.add( CPS_ADMIN_AUTH );
		types.add( OAUTH_BEARER );
		types.add( PDS_SN_AUTH );
		types.add( OTHER );
		return types;
	}
}
