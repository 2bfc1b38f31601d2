package com.sollavik.focus.director.release;

/**
 * Waits until the FSM is waiting, then wakes it with the owning
 * job info state so the transition can be effected.
 * 
 * Uses polling technique to detect when a transition to the owner can
 * be effected.
 */
final class JobInfoNotifier implements Runnable {
	
	final JobInfoState owner;
	
	JobInfoNotifier(JobInfoState owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Polls every 50 ms with no limit; the wake happens only once the machine reports it is
		// waiting.
		while (!owner.getContext().isWaiting()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) {}
		}
		this.owner.getContext().wakeState(this.owner);
	}
}
