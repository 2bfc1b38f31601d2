package com.sollavik.focus.director.release;

/**
 * <h1>StaticTextState</h1>
 * <p>
 * A state that shows a fixed text label.
 */
public class StaticTextState extends InputState {

	/**
	 * Constructor for StaticTextState.
	 * 
	 * @param context
	 * @param stateId
	 * @param key
	 * @param label
	 */
	public StaticTextState(FiniteStateMachine context, int stateId, String key, String label) {
		super(context, stateId, key);
		this.label = label;
	}

	/**
	 * Override superclass version to do the same, but 
	 * also pass the result to the context.
	 */
	@Override
	public void exit() {
		super.exit();
		// Runs after the superclass exit every time this state is left, whatever result was
		// chosen.
		getContext().setJobStatus(getResult());
	}
}
