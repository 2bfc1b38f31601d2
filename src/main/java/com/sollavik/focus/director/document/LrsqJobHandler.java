/*
 * Delivers a print job by handing it to an LrsqTransmitter, which spools the data to a temporary
 * file and runs an external sender process.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.task.TaskListener;

public class LrsqJobHandler extends PrintDocument
{
	public LrsqJobHandler(int executorID, Destination dest, TaskListener listener)
	{
		super(executorID, dest, listener);
	}


	@Override
	protected void writeJobData() throws Exception
	{
		// Do (or attempt to do ...) what's requested
		LrsqTransmitter transmitter = new LrsqTransmitter(job, destination);

		transmitter.transmit();
		// Reached only when transmit() returns without throwing, so a failed send leaves the
		// completed-copy count unchanged.
		job.copiesCompleted++;
	}

}
