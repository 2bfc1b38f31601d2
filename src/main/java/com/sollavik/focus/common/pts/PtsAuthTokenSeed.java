/*
 * Captures a snapshot of the PTS auth token seed, its timestamp and its time-to-live in hours from
 * ServerSettings. A snapshot never changes. updateTokenSeed therefore dispatches a PingPtsTask and
 * waits on a private lock until taskComplete notifies it or the task's timeout passes. It then
 * returns a new snapshot read from the settings.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PtsAuthTokenSeed implements TaskListener
{

	public static final TimeZone utcZone = TimeZone.getTimeZone("UTC");
	
	private final String seed;
	private final Timestamp timestamp;
	private final int ttlHours;
	private Object lock = new Object();
	
	public PtsAuthTokenSeed()
	{
		seed = ServerSettings.getPTSAuthTokenSeed();
		Timestamp t = null;
		
		try
		{
			// If the stored timestamp cannot be turned into a Timestamp, for any Throwable, a
			// Timestamp built with only the UTC zone is used instead.
			t = new Timestamp( ServerSettings.getPTSAuthTokenSeedTimestamp(), utcZone );
		}
		catch( Throwable cause )
		{
			t = new Timestamp( utcZone );
		}
		
		timestamp = t;
		ttlHours = ServerSettings.getPTSAuthTokenSeedTTL();
		
		logState( Level.FINER );
	}

	public String getSeed() { return seed; }
	
	public boolean isExpired2()
	{
		Level level = AppContext.getInstance().isDev() ? Level.FINER : Level.FINEST;
		Logger.log( level, "PTSAuthTokenSeed.isExpired() is checking whether the authTokenSeed has expired" +
							" - timestamp: " + timestamp + " - TTL: " + ttlHours );

		// adding 30 seconds to the TTL time in seconds gives us some leeway in our calculations.
		int ttlSecs = ( ttlHours * 60 * 60 ) + 30;
		Logger.log( level, "isExpired() is using lenient logic - ttlTimeInSeconds: " + ttlSecs );
		// Example: a TTL of 24 hours gives 86400 + 30 = 86430 seconds.
		boolean ret = Timestamp.isOlderThan( timestamp.getDate(), ttlSecs, TimeUnit.SECONDS );
		Logger.log( level, "isExpired( lenient ) is returning: " + ret );
	
		return ret;
	}

	public boolean isEmpty()
	{
		if( seed == null || seed.length() == 0 )
			return true;
		
		return false;
	}

	public void logState( Level level )
	{
		// the seed itself is not written to the log
		Logger.log( level, "PTSAuthTokenSeed: " + ( isEmpty() ? "(empty)" : "(set)" ) + " - Timestamp: " + timestamp.toString() + " - TTL: " + ttlHours );
	}
	
	public PtsAuthTokenSeed updateTokenSeed()
	{
		Level level = AppContext.getInstance().isDev() ? Level.FINE : Level.FINER;
		
		Logger.log( level, "This is PTSAuthTokenSeed.updateTokenSeed()." );
		
		PingPtsTask ppt = new PingPtsTask( this );		
		AsynchronousDispatcher.getInstance().dispatch( ppt );
		Logger.log( level, "PTSAuthTokenSeed.updateTokenSeed() has issued a PingPTSTask() request." );
		
		synchronized( lock )
		{
			try
			{
				// An interrupt or a timeout ends the wait just as a notification does, so a new
				// snapshot is returned even if the ping has not finished.
				lock.wait( ppt.getTimeout() );
			}
			catch( InterruptedException ex ) {}
		}
		Logger.log( level, "PTSAuthTokenSeed.updateTokenSeed() has finished waiting for PingPTSTask() to complete." );
		
		return new PtsAuthTokenSeed();
	}

	@Override
	public void taskUpdate( AsynchronousTask task ){}

	@Override
	public void taskComplete( AsynchronousTask task )
	{
		synchronized( lock )
		{
			// notifyAll wakes every caller blocked in updateTokenSeed on this instance.
			lock.notifyAll();
		}
	}
	
}
