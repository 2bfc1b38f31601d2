package com.sollavik.focus.director.release;

/**
 * ActionState
 * <p>
 * This is the form of state on which an action is performed
 * as soon as the state is entered. The basic behavior is to
 * show the user some text that explains what is going on,
 * then perform the desired action.
 * 
 * On entry the error text is cleared and the job and page
 * counts are reset.
 * 
 * Subclasses may optionally specialize the getLabel data.
 */
public abstract class ActionState extends MenuState {
	
	public ActionState(FiniteStateMachine context, int stateId, String key) {
		super(context, stateId, key);
	}

	/**
	 * Clears the error text, resets the counts, shows
	 * the label and performs the action.
	 */
	@Override
	public void enter() {
		// Error text and both counts are reset first; the label is then shown so it stays up while
		// performAction() blocks this thread.
		getContext().setErrorText(null);
		getContext().setMenuIndex(0);
		getContext().setPageIndex(0);
		show();
		performAction();
	}
	
	/**
	 * Nothing to undo on exit; subclasses leave through the notifier thread they start.
	 */
	@Override
	public void exit() {		
	}

	/**
	 * Performs the action of this state and sets the next state.
	 */
	public abstract void performAction();
}
