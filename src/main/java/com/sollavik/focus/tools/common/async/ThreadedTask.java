/*
 * Wraps a Runnable so that it can run on its own thread, which is created only when startThread is
 * called. The constructor copies the creator's thread group and priority. Name and daemon values
 * are stored in fields. Each is also pushed to the live thread once one exists. isRunning and
 * interruptThread act on the stored thread and do nothing harmful before it exists.
 */
package com.sollavik.focus.tools.common.async;

abstract public class ThreadedTask implements Runnable
{
	// Thread members
	protected String name;
	protected Thread thread; 
	protected Thread creatorThread;
	protected ThreadGroup threadGroup;
	protected int priority;
	protected boolean daemon;
  
   /**
	* Sets the name of the thread.
	* 
	* @param newName String
	*/
	public void setName(String newName)
	{
		// Before startThread this only records the name that startThread will pass to the new
		// thread.
		name = newName;
		if (thread != null)
		{
			try
			{
				thread.setName(newName);
			}
			catch (NullPointerException e)
			{
			}
		}
	}

	/**
	 * Sets whether the created thread should be a deamon thread
	 * @param newDaem boolean setting
	 */
	public void setDaemon(boolean newDaem )
	{
		daemon = newDaem;
		if (thread != null)
		{
			try
			{
				thread.setDaemon(newDaem);
			}
			catch (NullPointerException e)
			{
			}
		}
	}
	
   /**
	* Returns <code>true</code>if the thread is running.
	*
	* @return <code>true</code>if the thread is running.
	*/
	final public boolean isRunning()
	{
		// A task that was never started reports false rather than failing.
		if (thread == null)
		{
			return false;
		}
		try
		{
			return thread.isAlive();
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

   /**
	* Generates an interrupt call on the thread.
	*/
	public void interruptThread()
	{
		if (thread != null)
		{
			try
			{
				thread.interrupt();
			}
			catch (NullPointerException e)
			{
			}
		}
	}
	
	/**
	 * The worker inherits the group and priority of the thread that built the task, not of the one
	 * that later calls startThread.
	 */
	public ThreadedTask()
	{
		thread = null;
		creatorThread = Thread.currentThread();
		threadGroup = creatorThread.getThreadGroup();
		priority = creatorThread.getPriority();
		daemon = false;
	}

	/**
	 * Every call builds a fresh Thread and replaces the field, so isRunning and interruptThread
	 * then follow only the newest thread.
	 */
	public void startThread()
	{
		thread = new Thread(threadGroup,this,name);
		thread.setPriority(priority);
		thread.setDaemon(daemon);
		thread.start();
	}
	
	/**
	 *  Directly calls Thread.sleep
	 */
	public void sleepMillis( long millis ) throws InterruptedException
	{
		Thread.sleep(millis);
	}
}
