package com.sollavik.focus.director.release;

/**
 * This class implements a timer for use in InputState instances.
 */
final class TimeoutTask2 implements Runnable
{
	final InputState owner;

	/**
	 * Constructor for task.
	 * 
	 * @param owner
	 *            the state that is related to this timeout.
	 */
	TimeoutTask2(InputState owner)
	{
		this.owner = owner;
	}

	/**
	 * Implemented method for the Runnable interface. The timer counts down and restarts when interrupted by input;
	 * it ends silently when cancelled and sends a timeout input when the time runs out.
	 */
	@Override
	public void run()
	{
		while (true)
		{
			// Reset each round. interruptTimeout() sets it to true to mean "start again".
			owner.timedOut = false;
			try
			{
				Thread.sleep(owner.timeout);
			}
			catch (InterruptedException e)
			{
				// An interrupt with timedOut false means cancelTimeout() was called, so the task
				// ends without sending anything.
				if (!owner.timedOut)
					return;
			}
			// A full sleep with no input leaves the flag false and goes on to send "$timeout".
			// Input that arrived as the sleep ended starts another round.
			if (!owner.timedOut)
				break;
		}

		// Delivered through update() like a key press, so it ends the state only if "$timeout" has
		// a target.
		owner.update(null, "$timeout");
	}
}
