package com.sollavik.focus.director;

import com.sollavik.focus.common.XmppClient;
import org.jivesoftware.smack.XMPPException;

/**
 * This class implements a task that connects and logs in an XMPP client, then registers its
 * packet listener once logged in.
 */
class XmppConnectTask implements Runnable 
{
	private XmppClient connection = null;
	private volatile boolean connected = false;
	private volatile boolean finished = false;

	public XmppConnectTask(CollectorThread ct, XmppClient connection) 
	{
		this.connection = connection;
	}

	public void run() 
	{
		try 
		{
			// A connect failure is swallowed and login is still attempted. Only a successful login
			// sets connected.
			connection.connect();
		} 
		catch (XMPPException e) 
		{}
		
		try 
		{
			connection.login();
			connected = true;
		} 
		catch (XMPPException e) 
		{
			//Not sure that anything can be done at this level, and throwing exceptions makes it complicated...
		}
		
		// The packet listener is registered only after a successful login.
		if (connected)
			connection.registerPacketListener();
		
		// Written last, so a caller that sees finished also sees the final connected value.
		finished = true;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized boolean isConnected() {
		return connected;
	}
}
