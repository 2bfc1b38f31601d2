package com.sollavik.focus.director.release;

import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.Observer2;
import com.sollavik.focus.director.settings.DirectorSettings;

/**
 * Runs the release state machine for one queue on its own thread.
 */
public class ReleaseManager implements Observer2 {
    // Name of the queue served by this manager
	private String queueName = null;

    // Keypad session for the queue
	private KeypadManager session = null;

    // The state machine run by stateThread
	private FiniteStateMachine stateMachine = null;

    // Thread that runs the state machine
    private Thread stateThread = null;

    // The Director settings last loaded
	private DirectorSettings settings = null;

	public boolean verbose = false;
	public String title = null;
	public String description = null;
	public DirectorSettings initialSettings = null;

    // ------------------------------------------------------------------
    /**
     * @param q
     *            name of a queue.
     */
    // ------------------------------------------------------------------
    public ReleaseManager(String q) {
        queueName = q;

        // Connect the queue to the Director
        session = new KeypadManager(q);
        // Because isValidQueue always returns false, wide mode is never set here.
        if ( isValidQueue(q) == true ) {
            session.setWide(true);
	    }

        // Start a state machine thread
        startStateMachine();
    }

    // Queues are not validated here; always false
    private boolean isValidQueue(String q) {
		return false;
	}

    // ------------------------------------------------------------------
    /**
     * Initialize the ReleaseManager state machine
     */
    // ------------------------------------------------------------------
    private void startStateMachine() {
		try {
			// The restart flag is cleared first, so the old machine ends instead of restarting.
			if (stateThread != null) {
				if (stateMachine != null) {
					stateMachine.setRestartRequested(false);
				}
				stateThread.interrupt();
				try {
					// This is a fixed 500 ms grace period, not a join, so the old thread may still
					// be running when it is replaced.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					// ignoring interruptions
				}
				// Erase stateThread when old machine has stopped
				stateThread = null;
			}
		} catch (Throwable t) {
		}

		// Load failures are ignored, and the state machine starts anyway.
		try {
			// Load the Director's settings
			settings = new DirectorSettings();
			settings.load();
		} catch (Throwable t) {
		}

		stateMachine = new FiniteStateMachine(session);
		stateThread = new Thread(stateMachine);
		stateThread.setName("FiniteStateMachine-" + queueName);
		// Priority 9 is one step below Thread.MAX_PRIORITY.
		stateThread.setPriority(9);
		stateThread.start();
	}

	public String getQueueName() {
		return queueName;
	}

	/**
     * A {@link ConfigSettings} object has changed. Let's see if the
     * UserList has changed and the state machine must be restarted.
	 * 
	 * @param o
     *            The Observable2 object that fired this event.
	 * @param arg
	 *            The argument passed with the event
	 */
	@Override
	public void update(Observable2 o, Object arg) {
		Logger
				.log(Level.FINER, "This is ReleaseManager.update()");

		// Either "o" or "arg" may be the ConfigSettings.
		ConfigSettings settingsObj = null;
		// The observable is checked first; arg is used only when o is not a ConfigSettings.
		if (o instanceof ConfigSettings) {
			settingsObj = (ConfigSettings) o;
		} else {
			if (arg instanceof ConfigSettings) {
				settingsObj = (ConfigSettings) arg;
			} else {
				Logger
						.log(
								Level.FINER,
								"ReleaseManager.update() called with arguments of type: "
										+ o.getClass().getName()
										+ " and "
										+ arg.getClass().getName());

			}
		}

		if (settingsObj != null) {
			Logger
					.log(Level.FINER,
							"ReleaseManager.update() got a ConfigDelegate object.");
			try {
				DirectorSettings newSettings = new DirectorSettings();
				// Only the user list is loaded into newSettings.
				newSettings.userList.load();

				Logger
						.log(Level.FINER,
								"ReleaseManager.update() has loaded the newSettings.");

				// if the UserList config has changed, we need to restart
                // the finite state machine for the state table to take
                // effect.
				if (newSettings.userList.sameUsers(settings.userList) == false) {
					Logger.log(Level.FINE,
							"ReleaseManager.update() has detected that the UserList has changed.");

					if (stateMachine != null) {
						// Transitions are rebuilt before the restart request and the interrupt, so
						// the restarted machine uses the new table.
						stateMachine.buildTransitions();
						stateMachine.requestRestart();
						// interrupt the state thread so the restart
						// happens right away
						stateThread.interrupt();
					}
				}
				// The object replaces settings whether or not the user list changed.
				settings = newSettings;
			} catch (Throwable t) {
				Logger.log(Level.FINE, "Unable to refresh DirectorSettings in ReleaseManager.");
			}
		}

		return;
	}

	/**
	 * Shutdown but don't kill the state machine.
	 * 
	 * Returns after waiting for a while for the thread to interrupt.
	 */
	public boolean interruptAndWait() {
		try {
			if (stateThread == null)
				return false;
			if (stateMachine != null) {
				// Here the restart flag is set to true, so the machine is expected to run again
				// rather than end.
				stateMachine.setRestartRequested(true);
			}
			stateThread.interrupt();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				// ignoring interruptions
			}
			// True only means the interrupt was sent; the thread may not have stopped within 500
			// ms.
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public void shutdown() {
		try {
			if (stateThread != null) {
				if (stateMachine != null) {
					// the state machine terminates, we do NOT restart...
					stateMachine.setRestartRequested(false);
				}
				stateThread.interrupt();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					// ignoring interruptions
				}
			}
			// The reference is dropped even if the thread has not finished.
			stateThread = null;
		} catch (Throwable t) {

		}
		stateMachine = null;

		// The session is disconnected only after the state machine has been told to stop.
		session.disconnect();
	}

}
