package com.sollavik.focus.director.release;

/**
 * <h1>MarqueeThread</h1>
 * <p>
 * This kind of display lets a longer string scroll through a display
 * that is shorter than the string. See JobInfoState for its use.
 */
final class MarqueeThread extends Thread {
	final JobInfoState owner;
	
	MarqueeThread(JobInfoState owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Advances the marquee: waits 2 seconds at the start of the text,
	 * 500 ms otherwise, until the marquee is stopped or interrupted.
	 */
	@Override
	public void run() {
		while(true) {
			try {
				// An interrupt during either sleep ends the thread at once; clearing
				// marqueeRunning alone still lets one more advance run.
				if (owner.scrollOffset == 0)
					Thread.sleep(2000);
				else
					Thread.sleep(500);
			} catch (InterruptedException ie) {return;}			
			owner.advanceMarquee();
			if (owner.marqueeRunning == false)
				break;
		}
	}
}
