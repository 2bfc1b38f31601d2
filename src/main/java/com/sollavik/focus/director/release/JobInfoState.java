package com.sollavik.focus.director.release;

import com.sollavik.focus.common.DocumentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JobInfoState
 * <p>
 * Shows details of the jobs in the document list, one at a time.
 */
public class JobInfoState extends InputState {
	private int currentIndex = 0;
	/**
	 * -1 means no pending index; exit() sets it, and enter() uses it only while it is still inside
	 * the list.
	 */
	private int nextIndex = -1;
	/**
	 * scrollOffset and marqueeRunning are package-visible because MarqueeThread reads them from
	 * its own thread.
	 */
	int scrollOffset = 0;				// where the display is
	private Thread marqueeThread = null;
	boolean marqueeRunning = false;	
	private DocumentInfo currentJob = null;

	/**
	 * Constuctor for JobInfoState.
	 * 
	 * @param context
	 * @param stateId
	 * @param key
	 * @param label
	 */
	public JobInfoState(FiniteStateMachine context, int stateId, String key, String label) {
		super(context, stateId, key);
		this.label = label;
	}


	/**
	 * Look for job info. This state relies on the metadata
	 * contained in DocumentInfo container objects.
	 */
	@Override
	public void enter() {
		// With no list, the $done target is set and a notifier thread wakes the machine once it
		// waits.
		if (getContext().getDocumentList() == null) {
			// No job list: go to the "$done" target.
			parentState = findTarget("$done");
			(new Thread(new JobInfoNotifier(this))).start();
			return;
		}

		// A stale index, e.g. after the list shrank, falls back to 0. The list must not be empty
		// here, or get(0) throws.
		if (nextIndex != -1  &&  nextIndex < getContext().getDocumentList().size())
			currentIndex = nextIndex;
		else
			currentIndex = 0;
		currentJob = getContext().getDocumentList().get(currentIndex);
		scrollOffset = 0;
		// key is rebuilt before show() so the display starts at offset 0 for the new job.
		key = buildText();
		show();
		buffer.setLength(0);
		context.getPrintValet().setInputState(this);
		if (timeout > 0)
			startTimeout();
		startMarquee();
	}

	/**
	 * Stops the marquee, disables the context on a '$back' result
	 * and enables it otherwise, then points at the next job.
	 */
	@Override
	public void exit() {
		// The marquee is stopped before super.exit() so no scroll step redraws after this state is
		// left.
		stopMarquee();
		super.exit();
		if (result != null  &&  result.equals("$back"))
			getContext().disable();
		else
			getContext().enable();

		// Point at next 
		if (getContext().getDocumentList() == null)
			return;
		nextIndex = currentIndex + (getContext().isEnabled() ? 1 : -1);
		if (nextIndex > getContext().getDocumentList().size() - 1)
			nextIndex = 0;
		else if (nextIndex <= -1)
			nextIndex = getContext().getDocumentList().size() - 1;		
	}

	/**
	 * Clears the current and next job selection.
	 */
	public void clearSelection() {
		// Afterwards getCurrentJob returns null and the next enter() starts at index 0.
		currentIndex = -1;
		nextIndex = -1;
	}
	
	/**
	 * Returns the currently selected job.
	 * 
	 * @return the selected job, or null if none is selected
	 */
	public DocumentInfo getCurrentJob() {
		// Range-checked against the list as it is now, since it may have changed since selection.
		if (currentIndex != -1  &&  currentIndex < getContext().getDocumentList().size()) {
			DocumentInfo job = getContext().getDocumentList().get(currentIndex);
			return job;
		}
		return null;
	}
	
	/**
	 * Return text that will be used to construct the
	 * menu text to be displayed.
	 */
	@Override
	public String getLabel() {
		String str = buildText();
		return str;
	}

	/**
	 * Assembles menu item text into two lines, wide or not.
	 * 
	 * 
	 * @return assembled job text
	 */
	protected String buildText()
	{		
		String line1 = null;
		String line2 = null;
		
		String menuItemLabel = null;
		String jobStr = buildJobDetails();

		if (getContext().isValetReady()) {
			// wide format (27 chars per line)
			menuItemLabel = " " + localize(label);				
			// The label takes the end of the single 27-character line; job text fills the rest
			// from scrollOffset, wrapping to its start. Example: label " Info" (5) leaves 22; at
			// offset 30 of 40 characters, 10 come from the end and 12 from the start.
			int extra = 27 - menuItemLabel.length();
			if (scrollOffset + extra > jobStr.length())
				line1 = jobStr.substring(scrollOffset);
			else
				line1 = jobStr.substring(scrollOffset, scrollOffset + extra);				
			if (line1.length() < extra)
				line1 += jobStr.substring(0, extra - line1.length());				
			line2 = line1 + menuItemLabel;
		} 				
		else {
			// narrow format (16 chars per line)
			if (scrollOffset + 16 > jobStr.length())
				line1 = jobStr.substring(scrollOffset);
			else
				line1 = jobStr.substring(scrollOffset, scrollOffset + 16);
			// Wrapping needs job text at least 16 long, which buildJobDetails ensures in narrow
			// mode.
			if (line1.length() < 16)
				line1 += jobStr.substring(0, 16 - line1.length());
			menuItemLabel = localize(label);
			// The localized label must be at most 16 characters.
			menuItemLabel += KeypadManager.spaces32.substring(0, 16 - menuItemLabel.length());
			line2 = line1 + menuItemLabel;						
		}
		return line2;

	}
	
	/**
	 * Look for useful attributes of the current selected job and assemble
	 * into a sentence.
	 * 
	 * 
	 * @return
	 */
	private String buildJobDetails()
	{
		String jobStr = localize("Job");
		jobStr += ": " + currentJob.documentName;
		jobStr += "  ";

		String label = localize("ID");
		if (label == null  ||  label.length() == 0)
			label = "*unknown*";
		jobStr += label + ": " + (currentJob.PTID == null  ||  currentJob.PTID.length() == 0 ? "*unknown*" : currentJob.PTID);
		jobStr += "  ";
			
		label = localize("Pages");
		jobStr += label + ": " + (currentJob.pages > 0 ? String.valueOf(currentJob.pages) : "X");
		jobStr += "  ";

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Seconds times 1000L gives milliseconds in long arithmetic. In the dd/MM/yyyy HH:mm:ss
		// result, characters 0-9 are the date and 11 onward the time.
		String fullDateStr = df.format(new Date(currentJob.timeReceived*1000L));
		label = localize("Time");
		jobStr += label + ": " + fullDateStr.substring(11);
		jobStr += "  ";

		label = localize("Date");
		jobStr += label + ": " + fullDateStr.substring(0, 10);
		jobStr += "  ";
		
		// Narrow mode pads short text to 16 so the marquee window can always be filled.
		if (!getContext().isValetReady() && jobStr.length() < 16) {
			// Pad output to 16 chars
			jobStr += KeypadManager.spaces32.substring(0, 16 - jobStr.length());										
		}

		return jobStr;
	}

	/**
	 * Start the scrolling thread for the marquee display area.
	 */	
	private void startMarquee() {
		// Each enter() gets a new thread, since stopMarquee() discards the old one and a Thread
		// cannot be restarted.
		marqueeRunning = true;
		if (marqueeThread == null) {
			marqueeThread = new MarqueeThread(this);
			marqueeThread.setName("StateS" + stateId + "MarqueeTimerThread");
		}
		if (marqueeThread.isAlive() == false)
			marqueeThread.start();				
	}
	
	/**
	 * Simple incremental step. Rebuilds the job details each time
	 * the marquee character location advances, so the marquee
	 * thread operates on fresh scrollable content.
	 */	
	final void advanceMarquee() {
		String jobStr = buildJobDetails();
		// The offset runs from 0 up to the text length, then returns to 0, where MarqueeThread
		// pauses 2 s.
		if (scrollOffset >= jobStr.length())
			scrollOffset = 0;
		else
			scrollOffset++;
		key = buildText();
		show();
	}	
		
	/**
	 * Stop the scrolling thread (called by exit()).
	 */
	private void stopMarquee() {
		marqueeRunning = false;
		if(marqueeThread != null) {
			marqueeThread.interrupt();
			// Waits until the thread is gone, so advanceMarquee cannot run after exit. Must not be
			// called on the marquee thread itself, which would then wait forever.
			while (marqueeThread.isAlive()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {}
			}
		}
		marqueeThread = null;
	}

}
