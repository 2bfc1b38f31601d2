package com.sollavik.focus.director.release;

import com.sollavik.focus.common.Cleanup;

/**
 * A simple run-once thread that performs the common cleanup.
 */
final class CleanupThread extends Thread
{
	final FiniteStateMachine owner;

	/**
	 * Used to create an instance of a cleanup thread.
	 * 
	 * @param owner
	 *            the FSM that created this thread.
	 */
	CleanupThread(FiniteStateMachine owner)
	{
		this.owner = owner;
	}

	/**
	 * Implements the Thread's activity in the form of a run-once cleanup call.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// Runs Cleanup.perform() once on this thread, so the thread that starts it can continue.
		Cleanup.perform();
	}

}
