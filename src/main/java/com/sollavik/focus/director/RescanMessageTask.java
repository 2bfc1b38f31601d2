/*
 * Reacts to a rescan message for a CollectorThread: a sleeping thread gets an immediate rescan,
 * otherwise only its additionalScanTriggered flag is set.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * This class implements the handling code for processing a received XMPP "rescan" message.
 * 
 */
class RescanMessageTask implements Runnable 
{
	private String messageBody = null;
	final CollectorThread collectorThread;

	public RescanMessageTask(CollectorThread ct, String messageBody) 
	{
		this.collectorThread = ct;
		this.messageBody = messageBody;
	}

	@Override
	public void run() 
	{
		// messageBody is used only for this log line; the action taken does not depend on its
		// content.
		Logger.log(Level.FINER, "Handling Message with body: " + messageBody);
		
		try 
		{
			if(this.collectorThread.isSleeping) 
				this.collectorThread.triggerRescan(0,true);
			else
				collectorThread.additionalScanTriggered = true;
		} 
		catch (Throwable th) 
		{}
	}
}
