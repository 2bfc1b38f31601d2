package com.sollavik.focus.director;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.TimerTask;

/**
 * This class implements a periodic task used to determine if we need to reconnect
 * XMPP Client(s).
 * 
 */

class XmppReconnectTask extends TimerTask
{
	/**
	 * The timer thread writes lastStatusUpdate and queues work on this shared thread.
	 */
	final CollectorThread thread;

	XmppReconnectTask(CollectorThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void run()
	{
		try
		{
			Logger.log(Level.FINER, "This is CheckXMLLListenerTask.run()");

			//See if we shall be running the XML Listener Service; if not, there's nothing to do!:
			if (Config.getService().getBoolean(ConfigSettings.runService) &&
					Config.getService().getBoolean(ConfigSettings.enableXmppListener)) 
			{
				// A restart happens only when runService and enableXmppListener are both true and
				// a restart is required. On success the status time is refreshed and a rescan is
				// queued.
				if (thread.restartXMPPListenersRequired()) 
				{
					if(thread.startXMPPListeners())
					{
						thread.lastStatusUpdate = System.currentTimeMillis();
						thread.triggerRescanExecutor.submit(new RescanMessageTask(thread, "XMPP Reconnection"));
					}
					else
						Logger.log(Level.FINER, "Unable to start XMPP Client - communications not established!");
				}
			}
		} 
		catch (ConfigKeyException e)
		{
			// A missing key only ends this run. Other throwables are swallowed so they never
			// escape run(), which would cancel the Timer.
			Logger.log(Level.FINER, e.getMessage());
		}
		catch (Throwable e)
		{}
	}
}
