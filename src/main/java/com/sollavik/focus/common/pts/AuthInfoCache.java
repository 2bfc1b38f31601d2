/*
 * Keeps one process-wide map of cached authorization entries, keyed by hashed asset, user and
 * organization ids, while the daemon HousekeepingThread started by the constructor evicts expired
 * entries. Every access locks the map itself, which is the same monitor the synchronized map uses,
 * so lookups, updates and the housekeeper's scan never interleave.
 */
package com.sollavik.focus.common.pts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AuthInfoCache
{
	Map<String, CacheEntry> entries = null;
	private static AuthInfoCache instance = new AuthInfoCache();
	private HousekeepingThread housekeeper = null;

	protected AuthInfoCache()
	{
		this.entries = Collections.synchronizedMap( new HashMap<String, CacheEntry>() );
		this.housekeeper = new HousekeepingThread( this );
		this.housekeeper.start();
	}

	public static AuthInfoCache getInstance()
	{
		return AuthInfoCache.instance;
	}

	public CacheEntry find( String assetId, String userGuid, String orgGuid )
	{
		synchronized( entries )
		{
			return  entries.get( CacheEntry.createKey( assetId, userGuid, orgGuid ) );
		}
	}

	public CacheEntry remove( CacheEntry ae )
	{
		if( ae == null )
			return null;

		synchronized( entries )
		{
			return entries.remove( ae.key );
		}
	}

	/**
	 *  Add the authorization entry or refresh an existing entry.
	 *
	 * @return the entry previously stored under the same key, if any
	 */
	public CacheEntry put( CacheEntry ae )
	{
		synchronized( entries )
		{
			return entries.put( ae.key, ae );
		}
	}
}
