package com.sollavik.focus.director.release;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.document.DocumentDispatcher3;

import java.util.ListIterator;

/**
 * <h1>ReleaseAllState</h1>
 * <p>
 * In an idle (print) mode, all jobs in the document list are released.
 * <p>
 * In a menu (delete) mode, all jobs in the document list are deleted.
 * <p>
 * In a custom menu (reprint) mode, all jobs in the document list are reprinted.
 * <p>
 * This is an immediate transition state. Just show a status message then
 * get out.
 * <p>
 * As each document is released/deleted, the job count and the page
 * count maintained in the finite state machine are updated.
 */
public class ReleaseAllState extends ActionState {
	
	/**
	 * Within each pass every outstanding job is watched for up to 1 s; the last outstanding one
	 * gets 300 s.
	 */
	private long jobPollIntervalMs = 1000;
	private long jobTimeoutMs = 300000;

	/**
	 * Constructor for ReleaseAllState.
	 * @param context
	 * @param stateId
	 * @param key
	 */
	public ReleaseAllState(FiniteStateMachine context, int stateId, String key) {
		super(context, stateId, key);
	}

	/**
	 * Perform a release, delete or reprint on every queued job, wait for
	 * submitted jobs to complete, then set the next state to the success
	 * or failure target.
	 */
	@Override
	public void performAction() {
		// Stays $success unless a delete write fails or a job reaches STATUS_PRINTER_ERROR; one failure does
		// not stop the remaining jobs.
		String target = "$success";
		
		long start = System.currentTimeMillis();
		
		int count = 0;
		// Null entries are skipped. Submits are spaced 25 ms apart; in menu mode each delete is
		// counted as soon as it is written.
		for(ListIterator<DocumentInfo> li = getContext().getDocumentList().listIterator(); li.hasNext();) {
			DocumentInfo job = li.next();
			if (job == null)
				continue;
			if (getContext().isModeIdle()  ||  getContext().isModeCustom()) {
				DocumentDispatcher3.getInstance().submit(job.jobId);
				count++;
			}
			else if (getContext().isModeMenu()) {
				job.status = DocumentInfo.STATUS_DELETE_PENDING;
				if (!PJAFileWriterLocator.getInstance().updateJob(job, true, true, true)) {
					target = "$failure";
					getContext().setErrorText("111"); // delete fail
				} else {
					recordJobDone(job);
				}
			}
			
			// brief pause between jobs
			try {
				Thread.sleep(25);
			} catch (InterruptedException ie) {}
		}

		// now that we've submitted all jobs for printing, lets wait until they are printed.
		if (getContext().isModeIdle()  ||  getContext().isModeCustom()) {
			Logger.log(Level.FINER, "Submitted " + count + " jobs for print/reprint; waiting for them to complete.");
			// Sized by the number submitted, not the list size.
			boolean completed[] = new boolean[count];
			int completedCount = 0;
			// Each pass restarts the count and rescans the whole list. The loop ends only once one
			// pass finds every submitted job with a listed status or STATUS_PRINTER_ERROR, or once jobTimeoutMs
			// has passed overall.
			while (completedCount < count  &&  System.currentTimeMillis() - start < jobTimeoutMs)
			{
				completedCount = 0;
				for(ListIterator<DocumentInfo> li = getContext().getDocumentList().listIterator(); li.hasNext();) {
					DocumentInfo job = li.next();
					if (job == null)
						continue;
					long tmpJobTimeoutMs = jobPollIntervalMs;
					// Example: with 3 submitted, the first two jobs of a pass get 1 s each; once
					// two have completed, the third gets 300 s.
					if (count - completedCount == 1) {
						// the last outstanding job uses the full jobTimeoutMs timeout period
						tmpJobTimeoutMs = jobTimeoutMs;
					}
					
					long then = System.currentTimeMillis();
					// wait for the current job to complete (up to tmpJobTimeoutMs ms), then wait for the next job
					while (System.currentTimeMillis() - then < tmpJobTimeoutMs) {
						if (job.status == DocumentInfo.STATUS_PRINTED.shortValue()  ||  
							job.status == DocumentInfo.PRINT_LOG_FAILED.shortValue() ||
							job.status == DocumentInfo.PRINT_LOG_COMPLETE.shortValue() ||
							job.status == DocumentInfo.RESTARTING.shortValue())
						{
							// job completed!
							completed[completedCount++] = true;
							break;
						}
						// fail if it gets gummed up
						if (job.status == DocumentInfo.STATUS_PRINTER_ERROR.shortValue()) {
							target = "$failure";
							getContext().setErrorText("110");
							// STATUS_PRINTER_ERROR counts as completed, marked false, so the outer loop can
							// still finish.
							completed[completedCount++] = false;
							break;
						}
						try {
							Thread.sleep(250);
						} catch (InterruptedException ie) {}
					}
				}				
				Logger.log(Level.FINER, "Completed jobs count: " + completedCount);
			}
			Logger.log(Level.FINER, "Done waiting for all jobs to complete.");
			
			// now that all jobs are printed, record which ones printed ok.
			ListIterator<DocumentInfo> li = getContext().getDocumentList().listIterator();
			for(int i=0; li.hasNext(); i++) {
				DocumentInfo job = li.next();
				// Only entries marked true add to the job and page totals.
				if (completed[i])
					recordJobDone(job);								
			}
		}
		
		// Keep the message displayed for at least one second
		while (System.currentTimeMillis() - start < 1000) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {}
		}
		// parentState is set before the notifier starts; the machine is not yet waiting because this
		// runs inside enter().
		parentState = findTarget(target);
		
		// Wake the state machine from a separate thread once it is waiting.
		(new Thread(new ReleaseAllNotifier(this))).start();
	}
	
	/**
	 * menuIndex counts jobs done. pageIndex becomes -1 once a job has no page count and stays
	 * there. Example: pages 3, 0, 5 give 3, then -1, -1.
	 */
	private void recordJobDone(DocumentInfo job) {
		// count the job and its pages as processed
		getContext().setMenuIndex(getContext().getMenuIndex() + 1);
		if (getContext().getPageIndex() >= 0) {
			if (job.pages > 0)
				getContext().setPageIndex(getContext().getPageIndex() + job.pages);
			else
				getContext().setPageIndex(-1);
		}
	}	

	/**
	 * What text to show while job processing is performed:
	 * the action on the first line, the job and page totals on the second.
	 */
	@Override
	public String getLabel() {
		int count = getContext().getDocumentList().size();
		int pages = 0;

		// Sum the number of pages in the queue
		for(DocumentInfo job : getContext().getDocumentList()) {
			// Any job with 0 pages makes the total -1, shown as "X". Example: 2, 0, 4 gives -1.
			if (pages < 0  ||  job.pages == 0){
				pages = -1;
				continue;
			}
			pages += job.pages;
		}
		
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
			// Same layout as ReleaseState: one 27-character string when wide, two 16-character
			// halves when narrow.
			int extra = Math.max(0, 27 - line1.length() - secondLine.length());				
			line2 = secondLine + KeypadManager.spaces27.substring(0, extra);
		} 				
		else {
			// narrow format (16 chars per line)
			line1 = KeypadManager.spaces32.substring(0, (16 - verb.length()) / 2) + verb;
			line1 += KeypadManager.spaces32.substring(0, 16 - line1.length());					
			if (secondLine.length() > 16)
				secondLine = secondLine.substring(0, 16);
			line2 = secondLine + KeypadManager.spaces32.substring(0, 16 - secondLine.length());
		}
		return line1 + line2;		
	}
}
