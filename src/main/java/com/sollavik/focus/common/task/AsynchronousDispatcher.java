/*
 * Runs AsynchronousTask threads in the background, grouped by pool name, with a per-pool limit on
 * how many run at once. dispatch registers a task in a two-level map from pool name to task ID to
 * task. The dispatcher's own daemon thread, started by the singleton's constructor, scans that map
 * about every 10 ms and acts on each task's status code. It starts new tasks, stops, retries or
 * removes others, and drops pools that have emptied. All code that touches the map locks the outer
 * map before any pool map.
 */
package com.sollavik.focus.common.task;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsynchronousDispatcher extends Thread
{
	
	// This map contains lists (maps) of tasks, keyed by group key
	private Map<String, Map<Integer, AsynchronousTask>> tasksByName = Collections.synchronizedMap(new HashMap<String, Map<Integer, AsynchronousTask>>());
	
	// Singleton object
	private static AsynchronousDispatcher instance;
	
	/**
	 * Singleton implementation
	 */
	protected AsynchronousDispatcher()
	{
		super();
		setName("AsynchronousDispatcher");
		setDaemon(true);
		// Because the thread starts in the constructor, scanning begins with the first getInstance
		// call; as a daemon thread it does not keep the JVM alive.
		start();
	}
	
	/**
	 * Singleton implementation
	 * 
	 * @return AsynchronousDispatcher instance
	 */
	public static synchronized AsynchronousDispatcher getInstance()
	{
		// The synchronized method ensures that only one instance, and so only one scan thread, is
		// ever created.
		if( instance == null )
		{
			instance = new AsynchronousDispatcher();
		}
		return instance;
	}

	/**
	 * Cause a task to be run. 
	 * @param task AsynchronousTask object to run.
	 */
	public void dispatch(AsynchronousTask task)
	{
		dispatch(task,false);
	}
	
	/**
	 * Cause a task to be run. If requested the caller can optionally wait here until the task is no longer new (status 0) or no longer queued. 
	 * @param task AsynchronousTask object to run.
	 * @param wait Whether or not to wait for the task to be started.
	 */
	public void dispatch(AsynchronousTask task, boolean wait)
	{
		register(task);
		if( wait )
		{
			// Polls every 50 ms until the scan thread moves the status off 0 or the task leaves
			// the queue; while no slot in the pool is free it keeps waiting, and an interrupt is
			// swallowed.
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
	
	private void register(AsynchronousTask task)
	{
		synchronized( tasksByName)
		{
			// The pool name must not be null, because findGroupKey calls compareTo on it.
			String gk = findGroupKey( task.getPoolName() );
			if( gk == null )
			{
				// New group
				Map<Integer, AsynchronousTask> group = Collections.synchronizedMap(new HashMap<Integer, AsynchronousTask>());
				// The outer lock is held throughout, so the scan thread can never see this pool
				// before its first task is in it.
				synchronized( group )
				{
					group.put(task.getTaskID(),task);
					tasksByName.put(task.getPoolName(),group);
				}
			}
			else
			{
				// Existing group
				Map<Integer, AsynchronousTask> group = tasksByName.get(gk);
				synchronized( group )
				{
					// A task whose ID is already queued in the pool is ignored; the earlier task
					// object stays, and the new one is never started by the dispatcher.
					Integer ti = findMatchingId( group, task.getTaskID() );
					if( ti == null )
					{
						// Task not already in list. Add it!
						group.put( task.getTaskID(), task);
					}
				}
			}
		}
	}
	
	/**
	 * Check to see if a task has been queued already (whether or not it has been executed)
	 * @param task AsynchronousTask object to check for currency in the collection of tasks.
	 * @return Whether the task is found or not found.
	 */
	public synchronized boolean isQueued(AsynchronousTask task)
	{
		// Matching is by pool name and task ID, not by object identity, so a different task with
		// the same ID also counts as queued.
		synchronized( tasksByName)
		{
			String gk = findGroupKey( task.getPoolName() );
			if( gk == null )
			{
				// Obviously, we are not in this group
				return false;
			}
			else
			{
				// Group exists, see if task is in the group
				Map<Integer, AsynchronousTask> group = tasksByName.get(gk);
				synchronized( group )
				{
					Integer ti = findMatchingId( group, task.getTaskID() );
					return (ti != null);
				}
			}
		}
	}
	
	/**
	 * Finds a queued task by its pool name and task ID.
	 * @return The task, or null when none is queued under that pool and ID.
	 */
	public AsynchronousTask getTask(String poolName, int taskID)
	{
		synchronized( tasksByName )
		{
			// A direct key lookup, giving the same result as findGroupKey's scan; a finished task
			// stays findable until the scan thread removes it.
			Map<Integer, AsynchronousTask> group = tasksByName.get(poolName);
			return (group == null) ? null : group.get(taskID);
		}
	}
	
	/**
	 * Logs every queued task, pool by pool, at the given level.
	 */
	public void dump(Level level)
	{
		synchronized( tasksByName )
		{
			Logger.log(level, "AsynchronousDispatcher holds " + tasksByName.size() + " task pools.");
			for( Map.Entry<String, Map<Integer, AsynchronousTask>> pool : tasksByName.entrySet() )
			{
				// Takes the pool lock inside the outer lock, the same order that run and register
				// use.
				synchronized( pool.getValue() )
				{
					for( AsynchronousTask task : pool.getValue().values() )
					{
						Logger.log(level, " - pool: " + pool.getKey() + " - task ID: " + task.getTaskID()
								+ " - status: " + task.getStatusName() + " - dispatchTime: " + formatTime(task.getDispatchTime())
								+ " - timeout: " + task.getTimeout());
					}
				}
			}
		}
	}
	
	/**
	 * Formats a time in milliseconds as a time of day, for the log.
	 */
	public static String formatTime(long millis)
	{
		// Creates a new formatter on each call, so threads share no formatter state; the time is
		// shown in the JVM's default time zone.
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(millis));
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
				// The whole pass holds the outer lock, so dispatch, isQueued and getTask wait
				// until it ends; the sleep below runs outside the lock, which lets them in between
				// passes.
				synchronized( tasksByName )
				{
				    Iterator<String> callers = tasksByName.keySet().iterator();
				    while( ( callers != null ) &&
				    	   ( callers.hasNext() ) )
				    {
						String callerName = callers.next();
						
						Map<Integer, AsynchronousTask> taskGroup = tasksByName.get(callerName);
						synchronized( taskGroup )
						{
						    Iterator<AsynchronousTask> t = taskGroup.values().iterator();
						    // Counts tasks that are started, already running, or removed under
						    // status 6 or 4. Once this count reaches the current task's max active
						    // count, the pool's scan stops, and any later tasks wait for the next
						    // pass.
						    int loopCount = 0;
						    while( t.hasNext() )
						    {
						    	// Tasks are visited in the pool map's iteration order, which need
						    	// not match the order in which they were dispatched.
						    	AsynchronousTask task = t.next();
								int status = task.getStatus();
						    	if( status == 3 )
						    	{
									// The task is asked to stop and is dropped at once, without
									// waiting for its thread to end.
									task.stopNicely();
									t.remove();
						    	}
						    	else if( status == 0 )
								{
									// Ready to start: Either start it or hold 
									int maxConcurrent = task.getMaxActiveCount();
									// Counts live threads across the pool, including any started
									// earlier in this pass, because start() makes isAlive true.
									// Example with a max of 2 and three new tasks: the first sees
									// 0 and starts, the second sees 1 and starts, then loopCount
									// reaches 2 and ends the pass, so the third waits.
									int running = countRunnable( taskGroup );
									if( running < maxConcurrent )
									{
										// We have an opening: start it! Start a thread
										// that runs the task.
										task.updateDispatchTime();
										// Status 1 marks the task as started, and timeouts are
										// measured from the dispatch time set just before.
										task.setStatus(1);
										task.start();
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
									// Computed for every status other than 0, 1 and 3. A task in
									// any status without a matching branch, for example with a
									// timeout of 0, is left in the map untouched.
									long taskElapsed = System.currentTimeMillis() - task.getDispatchTime();
									if( status == 6 )
									{
										t.remove();
										loopCount++;
									}
									else if( status == 4 )
									{
										if( task.getTimeout() > 0 )
										{
											// If this task has defined a timeout, then interrupt
											// it (politely) and retry it.
											task.stopNicely();
											// A retry number of -1 never counts as used up, so
											// such a task is retried every time. Example: with a
											// max of 3 retries, retry number 3 removes the task,
											// while retry number 2 retries it.
											if( (task.getRetryNumber() >= task.getMaxRetries())&& task.getRetryNumber()!=-1 )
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
									else if( (taskElapsed > task.getTimeout()) &&
										 	 (task.getTimeout() > 0) )
									{
										// If this task has timed out, then interrupt
										// it (politely) and retry it.
										task.stopNicely();
										// Same retry rule as for status 4, but a task removed here
										// is also given status 5.
										if( (task.getRetryNumber() >= task.getMaxRetries()) && task.getRetryNumber()!=-1)
										{
											// We have retried too much: Get rid o' da bum
											t.remove();
											// Status 5 is set after removal, so the scan never
											// encounters a task in that state from this branch.
											task.setStatus(5);
										}
										else
										{
											task.retry();
										}
									}
									else if( (taskElapsed > Math.abs((long) task.getTimeout())) && 
											 (task.getTimeout() < 0) )
									{
										// This task cannot be interrupted, therefore it will never be
										// retried. Set status 5 and kill it.
										t.remove();
										// With a negative timeout, the limit is its absolute value
										// and stopNicely is never called. For example, at -5000
										// the task is only dropped and marked 5 once five seconds
										// have passed since dispatch.
										task.setStatus(5);
									}
								}
								
								// If we have queued up the maximum number of tasks for this group name,
								// leave now.
								if( loopCount >= task.getMaxActiveCount() )
								{
									// Relies on the current task's limit, so the point where a
									// pool's scan stops depends on which task happens to be
									// visited.
									break;
								}
						    }
						} // synchronized( taskGroup )
						
						// Finally, look to see if this group has emptied. 
						if( taskGroup.isEmpty() )
						{
							// Removing through the key iterator is allowed during iteration, and
							// since register also needs the outer lock, no task can join this pool
							// between the isEmpty check and the removal.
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
			// Any other exception prints its message and ends the scan thread, just as an
			// interruption ends it quietly; no tasks are started or removed after that.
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
		    	// A linear scan comparing with compareTo, which for strings matches exactly the
		    	// keys a direct map lookup would.
		    	if( groupKey.compareTo(gk) == 0 )
		    	{
		    		return gk;
		    	}
		    }
		    return null;
		}
	}
	
	// Utility finder: Find match for id
	private Integer findMatchingId( Map<Integer, AsynchronousTask> group, Integer taskId )
	{
		synchronized( group )
		{
		    Iterator<Integer> ids = group.keySet().iterator();
		    while( ( ids != null ) && ( ids.hasNext() ) )
		    {
		    	Integer ti = ids.next();
		    	// The same linear scan for a task ID; Integer.compareTo matches equal values.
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
	private int countRunnable( Map<Integer, AsynchronousTask> group )
	{
		synchronized( group )
		{
			int runThreads = 0;
			Iterator<Integer> ids = group.keySet().iterator();
			while( ids.hasNext() )
			{
				AsynchronousTask t = group.get(ids.next());
				// Counts any live task thread in the pool, whatever its status value.
				if( t.isAlive() )
				{
					runThreads++;
				}
			}
			return runThreads;
		}
	}
}
