/*
 * Wraps one block write so it can run on RawPrinterDocument's executor thread. run writes length
 * bytes from the shared buffer, then sets two flags that writeWithTimeout reads after waiting:
 * completed marks that the write attempt returned, and succeeded marks that it did not throw.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.OutputStream;

class WriteRunnable implements Runnable {

	private final OutputStream out;
	private final byte[] buffer;
	private final int length;

	private boolean completed;
	private boolean succeeded;

	final RawPrinterDocument owner;

	public WriteRunnable(final RawPrinterDocument owner,
			final OutputStream out, final byte[] buffer, final int length) {
		this.owner = owner;
		this.completed = false;
		this.succeeded = false;
		this.out = out;
		this.buffer = buffer;
		this.length = length;
		owner.setName("WriteThread");
	}

	@Override
	public void run() {
		Level level = Level.TRACE;
		Logger.log(level, "This is WriteRunnable.run()...");
		try {
			out.write(this.buffer, 0, this.length);
			this.succeeded = true;
		} catch (Throwable ignore) {
			this.succeeded = false;
		}
		this.completed = true;
		Logger.log(level, "... WriteRunnable.run() has completed.");
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isSucceeded() {
		return succeeded;
	}
}
