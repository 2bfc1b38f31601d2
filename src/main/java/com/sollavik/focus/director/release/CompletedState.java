package com.sollavik.focus.director.release;

/**
 * <h1>CompletedState</h1>
 * <p>
 * This state constructs a two-part message:
 * <ul>
 * <li>completion status string
 * <li>summary of the processed job
 * </ul>
 *
 */
public class CompletedState extends InputState {

	/**
	 * Constructor for CompletedState.
	 * 
	 * @param context
	 * @param stateId
	 * @param key
	 */
	public CompletedState(FiniteStateMachine context, int stateId, String key) {
		super(context, stateId, key);
	}

	/**
	 * Redefines superclass method to assemble a
	 * string signaling successful completion of 
	 * some kind of job processing. Final string
	 * has two lines of text. The first line contains
	 * the state label (e.g. 'PrintedOK') and the second
	 * contains specific instance data (e.g. '1 job 7 pages')
	 */
	@Override
	public String getLabel() {
		String statusString = null;
		if (getContext().isModeIdle()) {
			statusString = localize("PrintedOK");
		} else if (getContext().isModeMenu()) {
			statusString = localize("DeletedOK");
		} else if (getContext().isModeCustom()) {
			statusString = localize("ReprintedOK");
		}
		
		// No recognized mode: the superclass label is used unchanged.
		if (statusString == null) {
			// call superclass method
			return super.getLabel();
		}

		// Always one job. Zero or one page selects the singular page label, so 0 pages reads "X
		// page".
		int count = 1;
		// getDocument() must not be null here.
		short pages = getContext().getDocument().pages;				
		String jobString = localize(count <= 1 ? "job" : "jobs");
		String pageString = localize(pages <= 1 ? "page" : "pages");
		
		StringBuilder builder = new StringBuilder();
		builder.append(count);
		builder.append(" ");
		builder.append(jobString);
		// This space stays in menu mode too, so the second line then ends with a space.
		builder.append(" ");
		if (getContext().isModeMenu() == false) {
			builder.append(pages > 0 ? String.valueOf(pages) : "X");
			builder.append(" ");
			builder.append(pageString);
		}
		
		String line1 = null;
		String line2 = null;		
		String secondLine = builder.toString();
		if (getContext().isValetReady()) {
			// wide format (27 chars per line)
			line1 = statusString + " ";
			// The wide result is one 27-character string: "PrintedOK " (10) plus "1 job 7 pages"
			// (13) leaves 4 spaces. When the parts exceed 27, no padding is added.
			int extra = Math.max(0, 27 - line1.length() - secondLine.length());				
			line2 = secondLine + KeypadManager.spaces27.substring(0, extra);
		} 				
		else {
			// narrow format (16 chars per line)
			line1 = KeypadManager.spaces32.substring(0, (16 - statusString.length()) / 2) + statusString;
			// Narrow: the status is centred in 16, and the second line is cut or padded to 16,
			// giving 32 characters in all.
			line1 += KeypadManager.spaces32.substring(0, 16 - line1.length());					
			if (secondLine.length() > 16)
				secondLine = secondLine.substring(0, 16);
			line2 = secondLine + KeypadManager.spaces32.substring(0, 16 - secondLine.length());
		}
		return line1 + line2;
	}
}
