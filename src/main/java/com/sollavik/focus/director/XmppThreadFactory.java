package com.sollavik.focus.director;

import java.util.concurrent.ThreadFactory;

// Give our XMPP threads reasonable names so they're easier to spot in thread dumps:
class XmppThreadFactory implements ThreadFactory 
{
	/**
	 * Numbering starts at 0, so the first thread is "xmpp-server-connection-thread-0".
	 */
	private long threadCount = 0;
	
	XmppThreadFactory() 
	{}

	public Thread newThread(Runnable r) 
	{
		Thread t = new Thread(r);
		
		t.setName("xmpp-server-connection-thread-" + threadCount++);
		
		return t;
	}
}
