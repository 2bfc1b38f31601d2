package com.sollavik.focus.tools.common.async;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncDispatcher extends Thread
{
	
	// This map contains lists (maps) of tasks, keyed by group key
	private Map<String, Map<Integer, AsyncTask>> tasksByName = Collections.synchronizedMap(new HashMap<String, Map<Integer, AsyncTask>>());
	
	// Singleton object
	private static AsyncDispatcher instance;
	
	/**
	 * Singleton implementation
	 */
	protected AsyncDispatcher()
	{
		super();
		setName("AsynchronousDispatcher");
		setDaemon(true);
		start();
	}
	
	/**
	 * Singleton implementation
	 * 
	 * @return AsynchronousDispatcher instance
	 */
	public static synchronized AsyncDispatcher getInstance()
	{
		if( instance == null )
		{
			instance = new AsyncDispatcher();
		}
		return instance;
	}

	/**
	 * Cause a task to be run. 
	 * @param task AsyncTask object to run.
	 */
	public void submit(AsyncTask task)
	{
		dispatch(task,false);
	}
	
	/**
	 * Cause a task to be run. If requested the caller can optionally wait here until the task is no longer new (status 0) or no longer queued. 
	 * @param task AsyncTask object to run.
	 * @param wait Whether or not to wait for the task to be started.
	 */
	public void dispatch(AsyncTask task, boolean wait)
	{
		register(task);
		if( wait )
		{
			while( isQueued(task) && (task.getStatus() == 0) )
			{
				// Wait until task has been run
				try
				{
					Thread.sleep(50);
				}
				catch( InterruptedException e )
				{
					// Whatever...we might spin a little more
				}
			}
		}
	}
	
	private void register(AsyncTask task)
	{
		synchronized( tasksByName)
		{
			String gk = findGroupKey( task.getGroupKey() );
			if( gk == null )
			{
				// New group
				Map<Integer, AsyncTask> group = Collections.synchronizedMap(new HashMap<Integer, AsyncTask>());
				synchronized( group )
				{
					group.put(task.getTaskId(),task);
					tasksByName.put(task.getGroupKey(),group);
				}
			}
			else
			{
				// Existing group
				Map<Integer, AsyncTask> group = tasksByName.get(gk);
				synchronized( group )
				{
					Integer ti = findMatchingId( group, task.getTaskId() );
					if( ti == null )
					{
						// Task not already in list. Add it!
						group.put( task.getTaskId(), task);
					}
				}
			}
		}
	}
	
	/**
	 * Check to see if a task has been queued already (whether or not it has been executed)
	 * @param task AsyncTask object to check for currency in the collection of tasks.
	 * @return Whether the task is found or not found.
	 */
	public synchronized boolean isQueued(AsyncTask task)
	{
		synchronized( tasksByName)
		{
			String gk = findGroupKey( task.getGroupKey() );
			if( gk == null )
			{
				// Obviously, we are not in this group
				return false;
			}
			else
			{
				// Group exists, see if task is in the group
				Map<Integer, AsyncTask> group = tasksByName.get(gk);
				synchronized( group )
				{
					Integer ti = findMatchingId( group, task.getTaskId() );
					return (ti != null);
				}
			}
		}
	}
	
	/** 
	 * Asynchronous processor that takes steps based on task status:
	 * <ul>
	 * <li>0: If limits allow, set status 1 and start the task's thread.</li>
	 * <li>3: interrupt the task and remove it from the queue.</li>
	 * <li>4: interrupt and retry the task, or remove it once retries are used up or it has no timeout.</li>
	 * <li>6: remove task from queue.</li>
	 * <li>(task age exceeds task timeout): interrupt and retry the task, or remove it and set status 5.</li> 
	 * </ul>
	 */
	@Override
	public void run()
	{
		try
		{
			while( true )
			{
				synchronized( tasksByName )
				{
				    Iterator<String> callers = tasksByName.keySet().iterator();
				    while( ( callers != null ) &&
				    	   ( callers.hasNext() ) )
				    {
						String callerName = callers.next();
						
						Map<Integer, AsyncTask> taskGroup = tasksByName.get(callerName);
						synchronized( taskGroup )
						{
						    Iterator<AsyncTask> t = taskGroup.values().iterator();
						    int loopCount = 0;
						    while( t.hasNext() )
						    {
						    	AsyncTask task = t.next();
								int status = task.getStatus();
						    	if( status == 3 )
						    	{
									task.interruptAndWait();
									t.remove();
						    	}
						    	else if( status == 0 )
								{
									// Ready to start: Either start it or hold 
									int maxConcurrent = task.getMaxConcurrent();
									int running = countRunnable( taskGroup );
									if( running < maxConcurrent )
									{
										// We have an opening: start it! Start a thread
										// that runs the task.
										task.markUpdated();
										task.setStatus(1);
										task.startThread();
									}
									loopCount++;
								}
								else if( status == 1 )
								{
									// Already running. Let it run...
									loopCount++;
								}
								else
								{
									long taskElapsed = System.currentTimeMillis() - task.getUpdatedMillis();
									if( status == 6 )
									{
										t.remove();
										loopCount++;
									}
									else if( status == 4 )
									{
										if( task.getTimeoutMillis() > 0 )
										{
											// If this task has defined a timeout, then interrupt
											// it (politely) and retry it.
											task.interruptAndWait();
											if( (task.getRetryCount() >= task.getMaxRetries())&& task.getRetryCount()!=-1 )
											{
												// We have retried too much: Get rid o' da bum
												t.remove();
											}
											else
											{
												task.retry();
											}
										}
										else
										{
											// This task has no timeout, therefore it will never be
											// retried. Remove it.
											t.remove();
										}
										loopCount++;
									}
									else if( (taskElapsed > task.getTimeoutMillis()) &&
										 	 (task.getTimeoutMillis() > 0) )
									{
										// If this task has timed out, then interrupt
										// it (politely) and retry it.
										task.interruptAndWait();
										if( (task.getRetryCount() >= task.getMaxRetries()) && task.getRetryCount()!=-1)
										{
											// We have retried too much: Get rid o' da bum
											t.remove();
											task.setStatus(5);
										}
										else
										{
											task.retry();
										}
									}
									else if( (taskElapsed > Math.abs((long) task.getTimeoutMillis())) && 
											 (task.getTimeoutMillis() < 0) )
									{
										// This task cannot be interrupted, therefore it will never be
										// retried. Set status 5 and kill it.
										t.remove();
										task.setStatus(5);
									}
								}
								
								// If we have queued up the maximum number of tasks for this group name,
								// leave now.
								if( loopCount >= task.getMaxConcurrent() )
								{
									break;
								}
						    }
						} // synchronized( taskGroup )
						
						// Finally, look to see if this group has emptied. 
						if( taskGroup.isEmpty() )
						{
							callers.remove();
						}
					} // while( ( callers != null ) && ...
				} // synchronized( tasksByName )
				
				// Do not consume resources...
				sleep(10);
			}
		}
		catch( InterruptedException i )
		{
			/* Continue until termination */
		}
		catch( Exception e )
		{
			System.out.println("AsynchronousDispatcher caught exception: " + e.getMessage());
		}
	}
	
	// Utility finder: Find a group for key
	private String findGroupKey( String groupKey )
	{
		synchronized( tasksByName )
		{
		    Iterator<String> gks = tasksByName.keySet().iterator();
		    while( ( gks != null ) && ( gks.hasNext() ) )
		    {
		    	String gk = gks.next();
		    	if( groupKey.compareTo(gk) == 0 )
		    	{
		    		return gk;
		    	}
		    }
		    return null;
		}
	}
	
	// Utility finder: Find match for id
	private Integer findMatchingId( Map<Integer, AsyncTask> group, Integer taskId )
	{
		synchronized( group )
		{
		    Iterator<Integer> ids = group.keySet().iterator();
		    while( ( ids != null ) && ( ids.hasNext() ) )
		    {
		    	Integer ti = ids.next();
		    	if( taskId.compareTo(ti) == 0 )
		    	{
		    		// Match!
		    		return ti;
		    	}
		    }
		    return null; // No Match
		} // synchronized( group )
	}
	
	// Utility finder: Count running tasks (threads)
	private int countRunnable( Map<Integer, AsyncTask> group )
	{
		synchronized( group )
		{
			int runThreads = 0;
			Iterator<Integer> ids = group.keySet().iterator();
			while( ids.hasNext() )
			{
				AsyncTask t = group.get(ids.next());
				if( t.isRunning() )
				{
					runThreads++;
				}
			}
			return runThreads;
		}
	}
}
