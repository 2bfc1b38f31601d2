package com.sollavik.focus.director.document;

final class QueueWorker implements Runnable {
	final DocumentQueue2 queue;

	QueueWorker( DocumentQueue2 queue ) {
		this.queue = queue;
	}

	/**
	 * Repeatedly invokes processNextJob() on the queue, then waits up to
	 * five seconds or until the queue signals that there is more work.
	 **/
	@Override
	public void run() {
		while ( true ) {
			this.queue.processNextJob();
			synchronized ( this.queue.wakeSignal ) {
				// The loop never exits. An interrupt only ends the current wait early and is
				// otherwise ignored.
				try {
					this.queue.wakeSignal.wait(5000);
				} catch ( InterruptedException e ) {}
			}
		}
	}
}
