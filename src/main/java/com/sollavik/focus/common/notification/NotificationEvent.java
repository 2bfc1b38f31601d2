/*
 * Pairs a job's DocumentInfo with the time the event was created and works out how long the event
 * must wait before it is due. getDelay adds a size-based pacing delay to a caller-given minimum;
 * the pacing part applies only when job replication is enabled in Config. isDue compares the
 * event's age against that total. Equality and hashing both use the text jobId/printerId, so two
 * events for the same job and printer count as one.
 */
package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

public class NotificationEvent
{
    private final DocumentInfo documentInfo;
    /**
     * Overwritten with the current clock in the constructor, so getAge measures milliseconds since
     * the event was built.
     */
    private long createdTime = 0;

    public NotificationEvent(DocumentInfo documentInfo)
    {
        this.documentInfo = documentInfo;
        this.createdTime  = System.currentTimeMillis();
    }

    public DocumentInfo getDocumentInfo()
    {
        return this.documentInfo;
    }

    public String getPrinterId()
    {
        return documentInfo.getDestination().getPrinterIdentifier();
    }

    public int getJobId()
    {
        return documentInfo.jobId;
    }

    public long getAge()
    {
        return System.currentTimeMillis() - createdTime;
    }
    
    public boolean isDue(int minDelay)
    {
        // getDelay reads the settings on every call, so the due time can move if the configuration
        // changes while the event waits.
        if (getAge() >= getDelay(minDelay))
        {
            return true;
        }
        return false;
    }
    
    public long getDelay(int minDelay)
    {
        long delayMillis = 0;

        if (isPacingEnabled())
        {
			// We base this on the job size and the smallest
        	// value of 
            //  *) the specified network speed
        	//  *) the configured download pacing speed
        	
        	double networkSpeedKBPerSecond = (ServerSettings.getReplicationNetworkSpeed() / 8.0) / 1024.0;
        	// Worked example: a network speed of 8388608 gives 8388608 / 8 / 1024 = 1024, halved
        	// here to 512 KB per second.
        	networkSpeedKBPerSecond /= 2.0;	// Half of the network speed
        	
        	double downloadPacingSpeedKBPerSecond = networkSpeedKBPerSecond;
        	
            // When neither condition holds, the pacing speed stays at half the network speed.
            if (ServerSettings.getEnableDownloadPacingFeature() ||
                ! AppContext.isWindowsVistaOrLater())
        	{
        		// The floors of 1024 bytes and 5 ms keep pacingMillis above zero for the division;
        		// with 4096 bytes every 10 ms the speed is 4096 * 100 / 1024 = 400 KB per second.
        		int pacingBufferSizeBytes = Math.max(ServerSettings.getDownloadPacingBufferSize(), 1024);
        		int pacingMillis = Math.max(ServerSettings.getDownloadPacingDelayMS(), 5);
        		downloadPacingSpeedKBPerSecond = (double) pacingBufferSizeBytes * ((double) 1000.0 / (double) pacingMillis);
        		downloadPacingSpeedKBPerSecond /= 1024.0;		// #bytes/s -> #kb/s
        	}
        	
        	// The slower rate wins: min(512, 400) = 400, so a fileSize of 2000 gives 2000 * 1000 /
        	// 400 = 5000 ms.
        	downloadPacingSpeedKBPerSecond = Math.min(networkSpeedKBPerSecond, downloadPacingSpeedKBPerSecond);
        	
        	if (documentInfo.fileSize > 0.0)
        	{
	        	// A zero or negative speed goes to the else branch, which works out to fileSize
	        	// milliseconds.
	        	if (downloadPacingSpeedKBPerSecond > 0.0)
	        	{
		        	delayMillis = (long) Math.round((documentInfo.fileSize * 1000.0) / downloadPacingSpeedKBPerSecond);
	        	}
	        	else // downloadPacingSpeedKBPerSecond is 0
	        	{
	        		// If the download pacing speed comes out as zero, do the best we can
	        		delayMillis = (long) Math.round((documentInfo.fileSize * 1000.0) / (double) 1000.0);
	        	}
        	}
        	else
        	{
        		// Jobs with unknown file size (0.0 or less) get a fixed delay
        		delayMillis = 5 * 1000L;
        	}
        }

        // minDelay is added on every path, so with pacing off the delay is exactly minDelay; in
        // the example above it is 5000 + 5000 = 10000 ms.
        return delayMillis + minDelay;
    }

    private boolean isPacingEnabled()
    {
        boolean enabled = false;

        try
        {
            // Any Throwable from the config lookup leaves pacing off.
            enabled = Config.getService().getBoolean(ConfigSettings.enableJobReplication);
        }
        catch (Throwable t) {}

        return enabled;
    }

    public String toString()
    {
        return "" + documentInfo.jobId + "/" + documentInfo.getDestination().getPrinterIdentifier();
    }

    public boolean equals(Object o)
    {
        if (o == null) return false;
        // Any object of any class whose toString text matches compares equal.
        return this.toString().equals(o.toString());
    }
    
    public int hashCode()
    {
    	return this.toString().hashCode();
    }

}
