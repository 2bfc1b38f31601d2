/*
 * Holds an admin username and a derived hash and converts between them and the CPS_ADMIN_AUTH
 * header form. fromUsernamePasswordAccessKey derives the hash, fromAuthLineData splits text that
 * is already decoded, and toAuthLineData Base64-encodes "username:hash" after the scheme word.
 */
package com.sollavik.rest.auth.bo;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class CpsAdminAuth implements AuthScheme
{
	private String username = null;
	private String hash = null;
	
	public CpsAdminAuth()
	{
	}
	
	public CpsAdminAuth( String username, String hash )
	{
		this.username = username;
		this.hash = hash;
	}
	
	public CpsAdminAuth( UsernameHash uh )
	{
		this.username = uh.getUsername();
		this.hash = uh.getHash();
	}
	
	public static CpsAdminAuth fromAuthLineData( String data )
	{
		if(data == null)
		{
			return null;
		}
		
		String username = null;
		String hash = null;
		
		// Splits at the first colon only. With no colon, the whole text becomes the username and
		// the hash stays null.
		int colon = data.indexOf(':');
		if( colon != -1 )
		{
			username = data.substring(0, colon);
			hash = data.substring(colon+1);
		}
		else
		{
			username = data;
		}
		
		return new CpsAdminAuth( username, hash );
	}
	
	public static CpsAdminAuth fromUsernamePasswordAccessKey( String username, String password, String accessKey )
	{
		String hash = "";
		
		String passHash;
		try
		{
			// The hash is two chained MD5 hex digests: first of "username,password", then of that
			// digest joined to the access key by a comma.
			passHash = DigestUtils.md5Hex( (username + "," + password).getBytes( "UTF8" ) );
			hash = DigestUtils.md5Hex( (passHash + "," + accessKey).getBytes( "UTF8" ) );
		}
		catch (Exception e)
		{
		}
		
		return new CpsAdminAuth( username, hash );
	}
	
	@Override
	public String toAuthLineData()
	{
		StringBuffer result = new StringBuffer();
		result.append( AuthLineType.CPS_ADMIN_AUTH.getName() );
		result.append( ' ' );
		result.append( Base64.encodeBase64String( ( this.username + ":" + this.hash ).getBytes() ) );
		return result.toString();
	}

	public String getUsername()
	{
		return username;
	}

	public String getHash()
	{
		return hash;
	}

	public void setUsername( String username )
	{
		this.username = username;
	}

	public void setHash( String hash )
	{
		this.hash = hash;
	}

}
