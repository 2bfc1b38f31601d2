/*
 * Builds auth-line data as the OAUTH_BEARER type's name, one space and the access token; a null
 * token prints as "null".
 */
package com.sollavik.rest.auth.bo;

public class OAuthBearer implements AuthScheme
{
	private String accessToken = null;
	
	public OAuthBearer( String accessToken )
	{
		this.accessToken = accessToken;
	}

	@Override
	public String toAuthLineData()
	{
		return AuthLineType.OAUTH_BEARER.getName() + " " + this.accessToken;
	}
}
