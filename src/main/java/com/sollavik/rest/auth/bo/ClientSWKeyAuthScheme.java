/*
 * Holds a client key and renders it as the CS_KEY scheme word, a space, and the raw key with no
 * encoding.
 */
package com.sollavik.rest.auth.bo;

public class ClientSWKeyAuthScheme implements AuthScheme
{
	private String clientSWKey = null;
	
	public ClientSWKeyAuthScheme()
	{
	}
	
	public ClientSWKeyAuthScheme( String clientSWKey )
	{
		this.clientSWKey = clientSWKey;
	}

	public String getClientSWKey()
	{
		return clientSWKey;
	}

	public void setClientSWKey( String clientSWKey )
	{
		this.clientSWKey = clientSWKey;
	}

	@Override
	public String toAuthLineData()
	{
		return AuthLineType.CS_KEY.getName() + " " + this.clientSWKey;
	}
}
