/*
 * Disconnects one XMPP client when run; finished turns true only after disconnect returns, so
 * isFinished reports completion.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.XmppClient;

class XmppSessionTask implements Runnable 
{
	private XmppClient connection = null;
	private volatile boolean finished = false;
	
	public XmppSessionTask(CollectorThread ct, XmppClient connection) 
	{
		this.connection = connection;
	}

	public void run() 
	{
		connection.disconnect();
		// Skipped if disconnect throws, leaving isFinished false.
		finished = true;
	}

	public synchronized boolean isFinished() 
	{
		return finished;
	}
	
	public synchronized XmppClient getConnection() 
	{
		return connection;
	}
}
