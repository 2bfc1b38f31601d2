/*
 * Builds the result screen text from a localized outcome word chosen by the context's mode and the
 * job and page counts, padded for a 27-character line or for two 16-character lines.
 */
package com.sollavik.focus.director.release;

public class ResultDisplayState extends InputState
{
	public ResultDisplayState(FiniteStateMachine context, int stateId, String key) 
	{
		super(context, stateId, key);
	}
	
	/**
	 * Returns the formatted label of this MenuItem.
	 * 
	 */
	@Override
	public String getLabel()
	{
		String message = null;
		
		if (getContext().isModeIdle()) {
			message = localize("PrintedOK");
		}
		else if (getContext().isModeMenu()) {
			message = localize("DeletedOK");
		}
		else if (getContext().isModeCustom()) {
			message = localize("ReprintedOK");
		}
		
		// With no mode flag set, the plain label for this state's key is used.
		if (message == null) {
			return super.getLabel();
		}
		
		// Counts of 1 or less take the singular word.
		String jobText = localize((getContext().getMenuIndex() <= 1) ? "job" : "jobs");
		String pageText = localize((getContext().getPageIndex() <= 1) ? "page" : "pages");
		
		StringBuilder sb = new StringBuilder();
		sb.append(getContext().getMenuIndex());
		sb.append(" ");
		sb.append(jobText);
		sb.append(" ");
		if (!getContext().isModeMenu()) {
			// A page count of 0 or less shows as X.
			String p = (getContext().getPageIndex() > 0) ? String.valueOf(getContext().getPageIndex()) : "X";
			sb.append(p);
			sb.append(" ");
			sb.append(pageText);
		}
		String result = null;
		String text2 = sb.toString();

		if (getContext().isValetReady()) {
			String text1 = message + " ";
			// E.g. an 8-character text1 and a 12-character text2 get 7 spaces; longer text gets
			// none.
			text2 +=  KeypadManager.spaces27.substring(0, Math.max(0, 27 - text1.length() - text2.length()));
			
			result = text1 + text2;
		}
		else {
			// Center the message on a 16-character line, then pad both lines to 16 characters.
			message = KeypadManager.spaces32.substring(0, (16 - message.length()) / 2) + message;
			String text1 = message + KeypadManager.spaces32.substring(0, 16 - message.length());
			
			// Cutting first keeps the pad length in the next line from going negative.
			if (text2.length() > 16) {
				text2 = text2.substring(0, 16);
			}
			text2 += KeypadManager.spaces32.substring(0, 16 - text2.length());
			
			result = text1 + text2;
		}
		
		return result;
	}
}
