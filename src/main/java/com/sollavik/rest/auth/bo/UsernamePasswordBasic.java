/*
 * Holds a username and password for Basic authentication. It builds the header value as the BASIC
 * scheme word plus Base64 of "username:password", and parses text that is already decoded back
 * into the pair.
 */
package com.sollavik.rest.auth.bo;

import com.sollavik.rest.common.util.StringUtils;

import org.apache.commons.codec.binary.Base64;

public class UsernamePasswordBasic implements AuthScheme
{
	private String username = null;
	private String password = null;

	public UsernamePasswordBasic()
	{
	}

	public UsernamePasswordBasic( String username, String password )
	{
		this.username = username;
		this.password = password;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setUsername( String username )
	{
		this.username = username;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}
	
	public static UsernamePasswordBasic fromAuthLineData( String data )
	{
		if(data == null)
		{
			return null;
		}
		
		String username = null;
		String password = null;
		
		// Splits at the first colon, so a password may contain colons. With no colon, the password
		// stays null.
		int colon = data.indexOf(':');
		if( colon != -1 )
		{
			username = data.substring(0, colon);
			password = data.substring(colon+1);
		}
		else
		{
			username = data;
		}
		
		return new UsernamePasswordBasic(username, password);
	}

	public boolean matches( String username, String password )
	{
		// Both the username and the password must match through StringUtils.compare.
		return StringUtils.compare( this.username, username ) && StringUtils.compare( this.password, password );
	}
	
	@Override
	public String toAuthLineData()
	{
		StringBuilder result = new StringBuilder();
		result.append( AuthLineType.BASIC.getName() );
		result.append( ' ' );
		// For example, user "a" with password "b" encodes "a:b" as YTpi, giving the header value
		// "Basic YTpi".
		result.append( Base64.encodeBase64String( ( this.username + ":" + this.password ).getBytes() ) );
		return result.toString();
	}
}
