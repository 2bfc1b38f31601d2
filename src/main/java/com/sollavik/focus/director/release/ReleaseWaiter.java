package com.sollavik.focus.director.release;

// Waits until the state machine is waiting, then wakes it with the job state.
final class ReleaseWaiter implements Runnable {
	final ReleaseJobState job;

	ReleaseWaiter(ReleaseJobState job) {
		this.job = job;
	}

	@Override
	public void run() {
		// The loop polls every 50 ms with no timeout, and interruptions do not end it.
		while (job.getContext().isWaiting() == false)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}

		job.getContext().wakeState(job);
	}
}
