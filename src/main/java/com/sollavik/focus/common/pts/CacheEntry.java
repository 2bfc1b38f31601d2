/*
 * Holds one immutable authorization status for an asset, user and organization, stamped with its
 * creation time. Expiry and remaining lifetime are measured from that stamp against the PTS cache
 * timeout, and entries sort oldest first.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;

import java.security.NoSuchAlgorithmException;

public class CacheEntry implements Comparable
{
	public final String key;
    public final String status;
	public final long createdAt;

	public CacheEntry( String assetId, String userGuid, String orgGuid, String status )
	{
		this.key = createKey( assetId, userGuid, orgGuid );
        this.status = status;
		this.createdAt = System.currentTimeMillis();
	}

	static String createKey( String assetId, String userGuid, String orgGuid )
	{
        try
        {
           // A null part becomes the text null in the joined string; if MD5 is unavailable, the
           // joined string itself is the key, so find and put still agree.
           return CryptoSupport.hexDigest( assetId + ":" + userGuid + ":" + orgGuid, "MD5" );
        }
        catch( NoSuchAlgorithmException ex )
        {
        	return assetId + ":" + userGuid + ":" + orgGuid;
        }
	}

	/*
	 * Determines if there is a Transaction Pending status
	 */
	public boolean isPending()
	{
		return "Transaction Pending".equals( status );
	}

	/*
	 * Determines if the entry has expired.
	 */
	public boolean isExpired()
	{
		long now = System.currentTimeMillis();

		return now - createdAt > getTimeout();
	}

	public long getRemainingTime()
	{
		// Example: with a timeout of 60000 ms and an entry created 10000 ms ago, the result is
		// 50000; it turns negative once the entry has expired.
		return getTimeout() - System.currentTimeMillis() + createdAt;
	}

	public long getTimeout()
	{
		return ServerSettings.getPTSCacheTimeout();
	}

	public int compareByTime( CacheEntry ae )
	{
		return createdAt > ae.createdAt ? 1 :
			( createdAt < ae.createdAt ? -1 : 0 );
	}

	@Override
	public int compareTo( Object o1 )
	{
		return compareByTime( (CacheEntry)o1 );
	}
}
