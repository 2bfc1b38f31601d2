/*
 * Adds task bookkeeping on top of ThreadedTask: an optional TaskListener, creation and last-update
 * timestamps, an integer status code, and retry, concurrency, timeout and grouping settings that
 * subclasses fill in. Subclasses supply run(). They call markRunning when work begins and
 * markUpdated as it goes on. isTerminal tells whether the status can still change. getStatus,
 * setStatus, isTerminal and getRetryCount are synchronized on the task, but the timestamp fields
 * are written without the lock.
 */
package com.sollavik.focus.tools.common.async;

public abstract class AsyncTask extends ThreadedTask
{
	protected TaskListener listener;
	protected long  createdMillis; // Creation millis (by system clock)
	protected long  createdNanos; // Creation nanos
	protected long  updatedMillis; // Last update millis
	protected long  updatedNanos;  // Last update nanos
	protected int   status; // Task status
	protected String category;
	protected int   taskId;
	protected int   retryCount;
	protected int   maxRetries;
	protected int   maxConcurrent;
	
	protected int   timeoutMillis;
	protected String groupKey;
	
	protected double progress = 0.0;


	private static int instanceCounter = 0;
	
	/**
	 * Name and daemon are set before any thread exists, so ThreadedTask only stores them until
	 * startThread applies them. The wall-clock and nanoTime readings are taken back to back.
	 */
	protected AsyncTask()
	{
		setName("AsynchronousTask");
		listener = null;
		setDaemon(true);
		createdMillis = System.currentTimeMillis();
		createdNanos = System.nanoTime();
	}
	
	protected AsyncTask( TaskListener incomingListener )
	{
		setName("AsynchronousTask");
		listener = incomingListener;
		setDaemon(true);
		createdMillis = System.currentTimeMillis();
		createdNanos = System.nanoTime();
	}
	
	public long getUpdatedMillis()
	{
		return updatedMillis;
	}
	
	public synchronized int getStatus()
	{
		return status;
	}
	
	public synchronized void setStatus(int incomingStatus)
	{
		status = incomingStatus;
	}
	
	public String getCategory()
	{
		return category;
	}
	
	public int getTaskId()
	{
		return taskId;
	}
	
	public synchronized int getRetryCount()
	{
		return retryCount;
	}
	
	public int getMaxRetries()
	{
		return maxRetries;
	}
	
	public int getMaxConcurrent()
	{
		return maxConcurrent;
	}
	
	public String getGroupKey()
	{
		return groupKey;
	}
	
	public int getTimeoutMillis()
	{
		return timeoutMillis;
	}
	
	/**
	 * Each call adds one to retryCount and starts a new plain Thread on this task. That thread is
	 * not stored in the thread field, so isRunning, interruptThread and interruptAndWait see only
	 * the thread from startThread.
	 */
	public void retry()
	{
		retryCount++;
		// Create the thread that will call task processing code (in derived classes)
		Thread t = new Thread(this);
		// Start the thread and return
		t.start();
	}
	
	/**
	 * Polls every 50 ms until the stored thread is no longer alive. It returns at once if the task
	 * was never started. It swallows interrupts of the waiting thread, so the wait can't be cut
	 * short.
	 */
	public void interruptAndWait()
	{
		interruptThread();
		while( isRunning() )
		{
			try
			{
				sleepMillis(50);
			}
			catch (InterruptedException e)
			{
				// Don't care
			}
		}
	}
	
	/**
	 * Status 2 is not a terminal code, so a running task still reports isTerminal() as false.
	 */
	protected void markRunning()
	{
		updatedMillis = System.currentTimeMillis();
		updatedNanos = System.nanoTime();
		status = 2;
	}
	
	public void markUpdated()
	{
		updatedMillis = System.currentTimeMillis();
		updatedNanos = System.nanoTime();
	}
	
	/**
	 * Indicates if the task will never change state.
	 * 
	 * @return True if the task is in a state that will never change, false otherwise.
	 */
	public synchronized boolean isTerminal()
	{
		return isTerminalStatus(this.status);
	}
	
	/**
	 * Indicates if a given task status is terminal.
	 * 
	 * @param status task status.
	 * @return True if the status value is one that will never change, false otherwise.
	 */
	public static boolean isTerminalStatus(int status)
	{
		// Codes 3, 4, 5 and 6 are terminal; any other code is not. For example, 4 gives true, and
		// 2, set by markRunning, gives false.
		return status == 6 ||
			   status == 3 ||
			   status == 4 ||
			   status == 5;
	}
}
