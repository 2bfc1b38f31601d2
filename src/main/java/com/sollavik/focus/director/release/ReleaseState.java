package com.sollavik.focus.director.release;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.director.document.DocumentDispatcher3;

/**
 * <h1>ReleaseState</h1>
 * <p>
 * Flow of control is unique for this state:
 * <ul>
 * <li>In an idle mode print context, the current or context job is
 * marked for printing.
 * <li>In a menu delete context, the context job is deleted.
 * <li>In a custom menu context, the current or context job is marked for reprinting.
 * </ul>
 * ...then go to the "$success" or "$failure" target.
 */
public class ReleaseState extends ActionState {

	/**
	 * Constructor for ReleaseState.
	 * 
	 * @param context FSM
	 * @param stateId
	 * @param key
	 */
	public ReleaseState(FiniteStateMachine context, int stateId, String key) {
		super(context, stateId, key);
	}

	/**
	 * Releases, deletes or reprints the current job, then sets the
	 * next state to the success or failure target.
	 */
	@Override
	public void performAction() {
		// Stays $success when there is no job, in menu mode without a write failure, and when 60 s
		// pass without a listed status.
		String target = "$success";
				
		// Start of the minimum one-second display: a quick action still keeps its message up that
		// long, while a long wait adds no extra time.
		long start = System.currentTimeMillis();
		
		// Get context val
		DocumentInfo job = getContext().getDocument();
		if (job != null) {
			if (getContext().isModeIdle()  ||  getContext().isModeCustom()) {
				DocumentDispatcher3.getInstance().submit(job.jobId);
				
				// Poll the job status until the job reaches a final state
				// or 60 seconds have elapsed.
				long then = System.currentTimeMillis();
				// The loop only ends early if job.status changes, so it depends on this same
				// DocumentInfo being updated by another thread. Checked every 250 ms.
				while (System.currentTimeMillis() - then < 60000) {
					if (job.status == DocumentInfo.STATUS_PRINTED.shortValue()  ||  
						job.status == DocumentInfo.PRINT_LOG_FAILED.shortValue() ||
						job.status == DocumentInfo.PRINT_LOG_COMPLETE.shortValue() ||
						job.status == DocumentInfo.RESTARTING.shortValue())
					{
						break;
					}
					// fail if it gets gummed up
					if (job.status == DocumentInfo.STATUS_PRINTER_ERROR.shortValue()) {
						// STATUS_PRINTER_ERROR ends the wait with the failure target and error text 110.
						target = "$failure";
						getContext().setErrorText("110");
						break;
					}
					try {
						Thread.sleep(250);
					} catch (InterruptedException ie) {}
				}
			} else if (getContext().isModeMenu()) {
				// The status is set before updateJob so the written record carries it; a failed
				// write gives the failure target and error text 111.
				job.status = DocumentInfo.STATUS_DELETE_PENDING;
				if (!PJAFileWriterLocator.getInstance().updateJob(job, true, true, true)) {
					target = "$failure";
					getContext().setErrorText("111"); // delete fail
				}
			}							
		}
		
		// Keep the message displayed for at least one second
		while (System.currentTimeMillis() - start < 1000) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {}
		}
		// parentState is set before the notifier starts so it is in place on wake; this runs inside
		// enter(), before the machine is waiting.
		parentState = findTarget(target);
		
		// Wake the state machine from a separate thread once it is waiting.
		(new Thread(new ReleaseNotifier(this))).start();
	}

	/**
	 * What text to show while release/delete job processing is performed:
	 * the action on the first line, the job and page count on the second.
	 */
	@Override
	public String getLabel() {
		// count is only 0 or 1, so the singular job label is always chosen. Zero pages shows "X".
		int count = getContext().getDocument() != null ? 1 : 0;
		short pages = getContext().getDocument() != null ?  getContext().getDocument().pages : 0;		
		
		StringBuilder builder = new StringBuilder(32);
		String jobString = localize(count > 1 ? "jobs" : "job");
		String pageString = localize(pages == 1 ? "page" : "pages");
		String verb = localize(getContext().isModeIdle() ? "Releasing" : getContext().isModeMenu() ? "Deleting" : "Reprinting");
		String line1 = null;
		String line2 = null;
		
		builder.append(count);
		builder.append(" ");
		builder.append(jobString);
		if (!getContext().isModeMenu()) {
			builder.append(" ");
			builder.append(pages <= 0 ? "X" : Integer.toString(pages));
			builder.append(" ");
			builder.append(pageString);
		}
		
		String secondLine = builder.toString();
		if (getContext().isValetReady()) {
			// wide format (27 chars per line)
			line1 = verb + " ";
			// The wide result is one 27-character string. Example: "Releasing " (10) plus "1 job 3
			// pages" (13) leaves 4 spaces. Parts totalling more than 27 get no padding.
			int extra = Math.max(0, 27 - line1.length() - secondLine.length());				
			line2 = secondLine + KeypadManager.spaces27.substring(0, extra);
		} 				
		else {
			// narrow format (16 chars per line)
			line1 = KeypadManager.spaces32.substring(0, (16 - verb.length()) / 2) + verb;
			// The narrow result is two 16-character halves. Example: "Releasing" (9) gets 3
			// leading and 4 trailing spaces. The verb must fit in 16; the second line is cut to
			// 16.
			line1 += KeypadManager.spaces32.substring(0, 16 - line1.length());					
			if (secondLine.length() > 16)
				secondLine = secondLine.substring(0, 16);
			line2 = secondLine + KeypadManager.spaces32.substring(0, 16 - secondLine.length());
		}
		return line1 + line2;		
	}
}
