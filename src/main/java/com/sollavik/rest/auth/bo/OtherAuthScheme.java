/*
 * Wraps a complete authorization line and returns it verbatim from toAuthLineData, adding no
 * scheme word or encoding.
 */
package com.sollavik.rest.auth.bo;

public class OtherAuthScheme implements AuthScheme
{
	private String authLine = null;
	
	public OtherAuthScheme()
	{
	}
	
	public OtherAuthScheme( String authLine )
	{
		this.authLine = authLine;
	}

	public String getAuthLine()
	{
		return authLine;
	}

	public void setAuthLine( String authLine )
	{
		this.authLine = authLine;
	}

	@Override
	public String toAuthLineData()
	{
		return this.authLine;
	}

}
