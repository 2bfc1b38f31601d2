/*
 * Callers queue byte arrays through write, and run, on this thread, drains the queue into the
 * stream until it takes the END marker. start must be called before writing, since only run
 * empties the queue, and finish or abort ends it. A write failure is stored, ends the thread, and
 * is thrown on the next write or finish.
 */
package com.sollavik.focus.common.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Writes queued buffers to an output stream on its own thread, so the caller's reads need not
 * wait for the writes. The stream is flushed at the end but not closed.
 */
public class AsyncWriter extends Thread
{
	/**
	 * Compared by identity, so an empty array passed to write is written as nothing and does not
	 * end the thread.
	 */
	private static final byte[] END = new byte[0];

	private final OutputStream out;
	private final BlockingQueue<byte[]> queue;
	private volatile IOException failure;
	private volatile boolean finished;

	/**
	 * @param capacity how many buffers may wait before write() blocks
	 */
	public AsyncWriter(OutputStream out, int capacity)
	{
		super("AsyncWriter");
		// As a daemon, the thread does not keep the JVM running when neither finish nor abort is
		// called.
		setDaemon(true);
		this.out = out;
		this.queue = new ArrayBlockingQueue<byte[]>(capacity);
	}

	@Override
	public void run()
	{
		try {
			for (byte[] data = queue.take(); data != END; data = queue.take())
				out.write(data);
			out.flush();
		} catch (IOException e) {
			failure = e;
		} catch (InterruptedException e) {
			// aborted
		}
	}

	/**
	 * Queues the buffer; the caller must not change it afterwards.
	 *
	 * @throws IOException when an earlier write failed
	 */
	public void write(byte[] data) throws IOException
	{
		enqueue(data);
	}

	/**
	 * Waits until every queued buffer is written and flushed.
	 *
	 * @throws IOException when a write failed
	 */
	public void finish() throws IOException
	{
		if (!finished) {
			// Set before queueing, so a second call only rethrows a stored failure.
			finished = true;
			enqueue(END);
			awaitEnd();
		}
		if (failure != null)
			throw failure;
	}

	/**
	 * Drops the buffers not yet written and stops the thread.
	 */
	public void abort() throws IOException
	{
		finished = true;
		// The queue is cleared before the interrupt so that run writes none of the remaining
		// buffers; a failure stored earlier is not thrown here.
		queue.clear();
		interrupt();
		awaitEnd();
	}

	public boolean isFinished()
	{
		return finished;
	}

	private void enqueue(byte[] data) throws IOException
	{
		try {
			// The timed offer lets a full queue notice that the thread has died, which would
			// otherwise block forever; the data is then dropped and any stored failure is thrown.
			while (!queue.offer(data, 100, TimeUnit.MILLISECONDS)) {
				if (!isAlive())
					break;
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException("interrupted while queueing data");
		}
		if (failure != null)
			throw failure;
	}

	private void awaitEnd() throws IOException
	{
		try {
			join();
		} catch (InterruptedException e) {
			throw new InterruptedIOException("interrupted while waiting for the writer");
		}
	}
}
