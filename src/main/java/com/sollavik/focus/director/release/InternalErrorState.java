/*
 * Builds the internal-error label: the localized error-code prompt followed by the context's error
 * text, or "108" when none is set, then padded with spaces to a width the context chooses.
 */
package com.sollavik.focus.director.release;

public class InternalErrorState extends InputState
{

	public InternalErrorState(FiniteStateMachine context, int stateId, String label)
	{
		super(context, stateId, label);
	}

	@Override
	public String getLabel()
	{
		String label = localize("InternalErrorCode");
		// Without a localized prompt, the inherited label is used unchanged.
		if (label == null) return super.getLabel();
		
		Object args = null;
		String error;
		
		if (getContext().getErrorText() == null)	error = "108";
		else					error = getContext().getErrorText();
		
		label += error;
		// Pads to 27 or 32; a longer wide label gets no padding.
		if (getContext().isValetReady())
			return label + KeypadManager.spaces27.substring(0, Math.max(0, 27-label.length()));
		else return label + KeypadManager.spaces32.substring(0, 32-label.length());
	}

}
