/*
 * Prompts to act on the current document list. With no documents, parentState is set to the $done
 * target and a ReleaseWaiter thread hands this state back through wakeState once the machine is
 * waiting. Otherwise enter totals the pages, builds the label with formatLabel, shows it, empties
 * the input buffer, registers this state for input and starts the timeout if one is set.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.DocumentInfo;

import java.util.Iterator;
import java.util.List;

public class ReleaseJobState extends InputState {
	
	public ReleaseJobState(FiniteStateMachine context, int index, String message) {
		super(context, index, message);
	}

	// -----------------------------------------------------------------------
	/**
	 * Shows the number of jobs and pages. A job with zero pages makes the
	 * page total unknown (-1).
	 */
	@Override
	@SuppressWarnings("boxing")
	public void enter() {

		List jobList = getContext().getDocumentList();
		if (jobList == null || jobList.size() == 0) {
			// There are no jobs, wait briefly and go to $done
			parentState = this.findTarget("$done");
			Thread t = new Thread(new ReleaseWaiter(this));
			t.start();

		} else {
			int pages = 0;
			for (Iterator i = jobList.iterator(); i.hasNext();) {
				DocumentInfo docInfo = (DocumentInfo) i.next();
				// Once the total is -1 it stays -1. For example, pages 3, 0 and 4 give -1, which
				// formatLabel shows as X.
				if (pages < 0 || docInfo.pages == 0) // early out for unknown
					pages = -1;
				else
					pages += docInfo.pages;

			} // end of jobList iterator
			key = formatLabel(jobList.size(), pages);

			show();
			buffer.setLength(0);
			this.context.getPrintValet().setInputState(this);
			if (timeout > 0L) {
				startTimeout();
			}
		}
		return;
	}

	protected String formatLabel(int jobs, int pages) {

		StringBuilder result = new StringBuilder(32);
		String jobsText = localize(jobs > 1 ? "jobs" : "job");

		// Only a total of exactly 1 takes "page"; -1, 0 and larger totals take "pages".
		String pagesText = localize(pages == 1 ? "page" : "pages");
		byte[] labelBytes = null;
		String mode = localize(getContext().isModeIdle() ? "Release"
                                   : getContext().isModeMenu() ? "Delete"
                                                               : "Reprint");

		// Build the text,
		result.append(jobs);
		result.append(" ");
		result.append(jobsText);
		// In menu mode the page count is replaced by " OK?".
		if (getContext().isModeMenu()) {
			result.append(" OK?");
		} else {
			result.append(" ");
			result.append((pages > 0) ? String.valueOf(pages) : "X");
			result.append(" ");
			result.append(pagesText);
		}
		labelBytes = null;

		// ... and pad it to the display width
		String bottom = result.toString();
		String top;
		if (getContext().isValetReady()) {
			top = mode + " ";
			// With the English texts, idle mode, 2 jobs and 5 pages, top is "OK to Confirm " (14
			// characters) and bottom is "2 jobs 5 pgs" (12), so 1 space is added, giving 27 in
			// all. Longer texts get no padding.
			bottom = bottom + KeypadManager.spaces27.substring(0, Math.max(0, 27 - top.length() - bottom.length()));
		} else {
			// Centre the mode text in 16 columns
			if (mode.length() < 16) {
				mode = KeypadManager.spaces32.substring(0, (16 - mode.length()) / 2) + mode;
				top = mode + KeypadManager.spaces32.substring(0, 16 - (mode.length()));
			} else {
				top = mode.substring(0, 16);
			}
			if (bottom.length() < 16)
				bottom = bottom + KeypadManager.spaces32.substring(0, 16 - bottom.length());
			else
				bottom = bottom.substring(0, 16);
		}
		return top + bottom;

	}
}
