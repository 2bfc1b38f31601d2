/*
 * Keeps one shared connection to the collector's RMI object, looked up on the local host at the
 * port from getPort(). getInstance creates it lazily under the class lock, then probes the stub
 * with isInterfaceUp and repeats the lookup when that probe throws. Each wrapper forwards one
 * remote call, hands RemoteException to handleRemoteException and discards any other throwable;
 * the boolean wrappers then report false.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.LocalListener;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.rmi.Collector;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Singleton class for communicating with Collector via RMI.
 */
public class CollectorConnection extends LocalListener 
{
	private static CollectorConnection instance;
	
	private Collector collector;
	
	
	protected CollectorConnection() throws IOException, NotBoundException
	{
	}
	
	@Override
	protected boolean initRemoteObject() throws IOException, NotBoundException
	{
		StringBuffer url = new StringBuffer();
		url.append("rmi://127.0.0.1:");
		url.append(getPort());
		url.append("/FocusCollector");
		
		collector = (Collector)Naming.lookup(url.toString());
		
		return true;
	}

	protected void ensureConnected() throws IOException, NotBoundException
	{
		try
		{
			// On the first call collector is still null, so this throws NullPointerException and
			// the catch below performs the initial lookup.
			collector.isInterfaceUp();
		}
		catch (Exception ex)
		{
			initRemoteObject();
		}
	}
	
	public synchronized static CollectorConnection getInstance() throws IOException, NotBoundException
	{
		if (instance == null)
		{
			instance = new CollectorConnection();
		}
		
		// Runs on every call, not only at creation, so a stub that no longer answers is replaced
		// before it is handed out.
		instance.ensureConnected();	
		
		return instance;
	}
	
	public boolean isCommunicationUp()
	{
		boolean isAlive = false;
		
		try
		{
			isAlive = collector.isCommunicationUp();
		}
		catch (RemoteException ex)
		{
			handleRemoteException(ex);
		}
		catch (Throwable th)
		{}
		
		return isAlive;
	}
	
	public boolean isCollectorRunning()
	{
		boolean activeJob = false;
		
		try
		{
			activeJob = collector.isRunning();
		}
		catch (RemoteException ex)
		{
			handleRemoteException(ex);
		}
		catch (Throwable th)
		{}
		
		return activeJob;
	}
	
	
	public boolean startCollector()
	{
		try
		{
			return collector.startRunning();
		}
		catch (RemoteException ex)
		{
			handleRemoteException(ex);
		}
		catch (Throwable th)
		{}
		
		// Reached only when startRunning threw.
		return false;
	}
	
	public void stopCollector()
	{
		try
		{
			Logger.log(Level.FINE, "Stopping collector.");
			collector.stopRunning();
		}
		catch (RemoteException ex)
		{
			handleRemoteException(ex);
		}
		catch (Throwable th)
		{}
	}
}
