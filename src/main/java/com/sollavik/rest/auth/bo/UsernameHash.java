/*
 * Pair of a user name and a hash, set in the constructor; the shown code offers getters only, so
 * neither changes afterwards.
 */
package com.sollavik.rest.auth.bo;

public class UsernameHash
{
	private String username = null;
	private String hash = null;
	
	public UsernameHash( String username, String hash )
	{
		this.username = username;
		this.hash = hash;
	}

	public String getUsername()
	{
		return username;
	}

	public String getHash()
	{
		return hash;
	}
}
