/*
 * Once a second, a daemon thread locks the cache map, copies its entries and sorts them oldest
 * first. It then removes expired ones from the map, stopping at the first entry that is still
 * live.
 */
package com.sollavik.focus.common.pts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class HousekeepingThread extends Thread
{
	final AuthInfoCache owner;
	
	private boolean stopped = false;

	public HousekeepingThread( AuthInfoCache owner )
	{
		super();
		this.owner = owner;
		setName( "PTSAuthInfoManagerHousekeepingThread" );
		setDaemon( true );
	}

	@Override
	public void run()
	{
		while( !stopped )
		{
			synchronized( this.owner.entries )
			{
				// Get the authorizations in the cache and order them by created time.
				List<CacheEntry> list = new ArrayList<CacheEntry>( this.owner.entries.values() );
				Collections.sort( list );

				for( Iterator<CacheEntry> it = list.iterator() ; it.hasNext() ; )
				{
					CacheEntry ce = it.next();
					if( ce == null )
					{
						it.remove();
					}
					else
					{
						// Stopping here holds because every entry shares one timeout, so no entry
						// younger than a live one can have expired.
						if( !ce.isExpired() )
							break;

						this.owner.entries.remove( ce.key );
						it.remove();
					}
				}
			}
			try
			{
				Thread.sleep( 1000L );
			}
			catch( InterruptedException ignored )
			{
				// do nothing
			}
		}
	}
}
