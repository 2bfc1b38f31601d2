/*
 * Lets a web session act on print jobs and keeps that session's job list view current. The print,
 * pause and delete commands look the job up by id, change or submit it, and then always finish
 * with refresh2. refresh2 settles the printer, sort name and sort direction from the request and
 * the session, stores them back into the session, and calls refreshJobData2. refreshJobData2 picks
 * the jobs the session type may see, filters them by printer, sorts them and cuts out one page.
 * The page is pushed into the shared SessionState, whose observer is then notified; the command
 * methods are synchronized, so they do not interleave on that shared model.
 */
package com.sollavik.focus.director.remotequeuemonitor.statuschange;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.filter.DeliverToExactFilter;
import com.sollavik.focus.common.filter.DocumentAttributeFilter;
import com.sollavik.focus.common.filter.JobFilter;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.filter.PrinterFilter;
import com.sollavik.focus.common.filter.PtidFilter;
import com.sollavik.focus.common.filter.UserOrDeliverToFilter;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.webserver.session.SessionRegistry;
import com.sollavik.focus.common.webserver.session.Session2;
import com.sollavik.focus.director.StartDirector;
import com.sollavik.focus.director.document.PrintDocument;
import com.sollavik.focus.director.remotequeuemonitor.StatusChangeObserver;
import com.sollavik.focus.director.remotequeuemonitor.SessionState;
import com.sollavik.focus.director.rmi.PrintingSystemImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class StatusChangeCommandReceiver {

	/**
	 * Observer registered on jobListModel before each notification in refresh2.
	 */
	private StatusChangeObserver jobListObserver;

	/**
	 * Single model shared by all sessions; refresh2 overwrites its job data, session id, printer
	 * and sort name on every call.
	 */
	private SessionState jobListModel;

	/**
	 * Created lazily by connectPrintingSystem and then reused for every later print request.
	 */
	private PrintingSystemImpl printingSystem = null;

	public StatusChangeCommandReceiver() {
		this.jobListModel = new SessionState();
		this.jobListObserver = new StatusChangeObserver();
	}

	/**
	 * A stored value that is not numeric makes parseInt throw NumberFormatException to the caller.
	 */
	public int getMaxJobsPerPage(Session2 thisSession) {
		String numJobsPerPage = (String)thisSession.getAttribute("maxJobsPerPage");
		if (numJobsPerPage == null) {
			return 10; // default when the session does not set it
		} else {
			return Integer.parseInt(numJobsPerPage);
		}
	}
	
	/**
	 * Tries up to 10 times to create the printing system, swallowing every failure. From the
	 * second attempt on it waits 500 ms first, so the last try happens about 4.5 seconds after the
	 * first. Returns null if every attempt threw.
	 */
	private PrintingSystemImpl connectPrintingSystem() {
		for(int attempt=0; attempt<10; attempt++) {
        	if(printingSystem != null) {
        		break;	//we are already connected
        	}
			try {
    			if (printingSystem == null) {
    				printingSystem = new PrintingSystemImpl();
    			}
        	} catch(Throwable t) {
				//eat it
        	}
    		if (attempt>0) {
    			try {Thread.sleep(500);} catch (InterruptedException ie) {}
    		}        		
        }
		return printingSystem;
	}
	
	/**
	 * print() -- get the specified job and print it, if we have the
	 * authorization information.
	 */
	public synchronized void print2(String jobIdStr, String sessionID, String sortPrinter, String sortName) {

		Logger.log(Level.FINER, "In StatusChangeCommandReceiver print() is called");
		try {
			int jobId = Integer.parseInt(jobIdStr);

			// A null result (no job with this id) skips straight to the refresh.
			DocumentInfo jobToBePrinted = PJAFileWriterLocator.getInstance()
					.getJob(new JobIdFilter(jobId));

			if (jobToBePrinted != null) {

				// Unauthorized jobs are held back unless the config flag is clear and the job is
				// remote. For a held-back job, only a privacy job whose session type allows
				// printing is submitted; any other held-back job is silently not printed.
				// Authorized jobs, and remote jobs while the flag is clear, go to the else branch
				// and are submitted directly.
				if (!jobToBePrinted.isAuthorized()
						&& (AppContext.getInstance().isConfigFlagSet() == true
						|| jobToBePrinted.status != DocumentInfo.STATUS_REMOTE)) {
					if (jobToBePrinted.isPrivacyJob()) {
						// The session registry must hold this session id here, or getAttribute is
						// called on a null session.
						String sessionType = (String)(SessionRegistry.getInstance().getSession(sessionID).getAttribute("sessionType"));
						if (sessionType == null) {
							sessionType = "Session Empty";
						}
						if (Session2.isPrintAllowed(sessionType)) {
							// The reference is set and the job record written before submission,
							// so the submitted job id refers to an updated record.
							setPrivacyPrintingReference(jobToBePrinted, sessionID);
							PJAFileWriterLocator.getInstance().updateJob(
									jobToBePrinted, true, true, true);
							connectPrintingSystem().submitPrintJob(
									jobToBePrinted.jobId);
						}
					}
				} else {
					setPrivacyPrintingReference(jobToBePrinted, sessionID);
					PJAFileWriterLocator.getInstance().updateJob(
							jobToBePrinted, true, true, true);
					connectPrintingSystem().submitPrintJob(
							jobToBePrinted.jobId);
				}

			}



		// Runs only if nothing above threw; any exception skips the refresh and is only logged.
		refresh2(sessionID, sortPrinter, sortName);

	} catch (Exception e) {
		Logger.log(Level.FINER, e.getMessage(), e);
	} catch (Throwable t) {
		//eat it
	}
}

	public synchronized void pause2(String jobIdStr, String sessionID, String sortPrinter, String sortName) {
		Logger.log(Level.FINER, "In StatusChangeCommandReceiver pause() is called.");
		try {
			//pause
			DocumentInfo jobToBePaused = PJAFileWriterLocator.getInstance()
			.getJob(new JobIdFilter(Integer.parseInt(jobIdStr)));
			if (jobToBePaused != null) {
				// Jobs that are not pausable are left unchanged, and the refresh still runs.
				if (jobToBePaused.isPausable()) {
					PJAFileWriterLocator
					.getInstance().changeStatus(
							Integer.parseInt(jobIdStr),
							DocumentInfo.STATUS_PAUSED);
				}
			}

			refresh2(sessionID, sortPrinter, sortName);

		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage(), e);
		}
	}

	/**
	 * delete() -- remove the selected job from the job list
	 */
	public synchronized void delete2(String jobIdStr, String sessionID, String sortPrinter, String sortName) {
		Logger.log(Level.FINER, "In StatusChangeCommandReceiver delete() is called");
		try {
			DocumentInfo infoToDelete = PJAFileWriterLocator.getInstance()
			.getJob(new JobIdFilter(Integer.parseInt(jobIdStr)));

			if (infoToDelete != null) {
				// The privacy reference is recorded and written before any delete step, even when
				// the job's state leads to no deletion.
				setPrivacyPrintingReference(infoToDelete, sessionID);
				PJAFileWriterLocator.getInstance().updateJob(infoToDelete, true, true, true);

				// Deletion takes two passes: a deletable job is first marked delete-pending, and a
				// later delete on the same job removes its data file and marks it deleted.
				if (infoToDelete.status == DocumentInfo.STATUS_DELETE_PENDING) {
					deleteJob(infoToDelete);

				} else if (infoToDelete.isDeletable() == true) {
					if (infoToDelete.status == DocumentInfo.STATUS_DOWNLOADING) {
						// A job still downloading is not marked pending; the collector's download
						// is aborted instead.
						StartDirector.getInstance().getCollectorThread().abortDownload();
					} else {
						PJAFileWriterLocator.getInstance().changeStatus(
								infoToDelete.jobId,
								DocumentInfo.STATUS_DELETE_PENDING);
					}
				} else if (infoToDelete.status == DocumentInfo.STATUS_REMOTE) {
					// Remote jobs that are not deletable locally are passed to PrintDocument for
					// remote deletion.
					PrintDocument.deleteRemoteJob(infoToDelete);
				}
			}

			refresh2(sessionID, sortPrinter, sortName);
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage(), e);
		}
	}

	/**
	 * TASK: Given specified parameters (including session) update the session
	 * and the job list model, then notify the model's observers.
	 */
	public synchronized void refresh2(String sessionID, String paramSortPrinter,
			String paramSortName) {
		Logger.log(Level.FINER, "In StatusChangeCommandReceiver refresh() is called");
		Logger.log(Level.FINER, "sccr has been given the following arguments:");
		Logger.log(Level.FINER, "sessionID: " + sessionID);
		Logger.log(Level.FINER, "sortPrinter:  " + paramSortPrinter);
		Logger.log(Level.FINER, "sortName: " + paramSortName);

		// Reads the session outside the try, so a missing session makes the getSortPrinter call
		// below throw out of this method.
		Session2 thisSession = SessionRegistry.getInstance().getSession(sessionID);
		String sortPrinter;
		String sortName;
		Boolean sortAscending;

		String actualSortPrinter = thisSession.getSortPrinter();
		String actualSortName = (String)thisSession.getAttribute("sortname");
		Boolean actualSortAscending = (Boolean)thisSession.getAttribute("ascending");
		
		Logger.log(Level.FINER, "sccr has obtained the following session parameters:");
		Logger.log(Level.FINER, "sessionID: " + sessionID);
		Logger.log(Level.FINER, "sortPrinter:  " + actualSortPrinter);
		Logger.log(Level.FINER, "sortName: " + actualSortName);
		Logger.log(Level.FINER, "sortAscending: " + actualSortAscending);

		sortPrinter = paramSortPrinter; //incoming parameter always wins, if set
		sortName = paramSortName;
		sortAscending = Boolean.TRUE;
		
		// A null printer parameter falls back to the session's printer, or to "all printers" if
		// the session has none yet.
		if (paramSortPrinter == null) {
			if (actualSortPrinter == null) {		//if not previously set, show all printers
				sortPrinter = "all printers";		//if set, on the other hand, leave it be
			} else {
				sortPrinter = actualSortPrinter;
			}
		}
		Logger.log(Level.FINER, "sortprinter is now set to: " + sortPrinter);
		
		//if name has not been passed in as a parameter
		if (paramSortName == null) {
			//if name has never been set
			if (actualSortName == null) {
				//set default name
				sortName = new String("ptid");
			} else {
				//leave as is
				sortName = actualSortName;
			}
		}
		Logger.log(Level.FINER, "sortname is now set to: " + sortName);
		
		//if ascending has not been passed in as a parameter
		if (paramSortName == null) {
			//if ascending has never been set
			if (actualSortAscending == null) {
				//set default ascending
				sortAscending = Boolean.TRUE;
			} else {
				//leave as is
				sortAscending = actualSortAscending;
			}
		} else {
			//if we're supposed to sort by the name we were sorted by last time,
			//reverse order
			if (sortName.equalsIgnoreCase(actualSortName)) {
				// Passing the same sort name again toggles the direction. Example: stored "ptid"
				// ascending and a request for "PTID" match ignoring case, so the list becomes
				// descending; a request for any other name keeps the stored direction.
				if (actualSortAscending == null) {
					//set default ascending
					sortAscending = Boolean.TRUE;
				} else {
					if (actualSortAscending.booleanValue()) {
						sortAscending = Boolean.FALSE;
					} else {
						sortAscending = Boolean.TRUE;
					}
				}
			} else {
				//if we're not sorting by last name, don't reverse
				if (actualSortAscending == null) {
					//set default ascending
					sortAscending = Boolean.TRUE;
				} else {
					//leave as is
					sortAscending = actualSortAscending;
				}
			}
		}
		Logger.log(Level.FINER, "ascending is now set to: " + sortAscending.booleanValue());
		
		//update session object with new info
		thisSession.setAttribute("sortname", sortName);
		thisSession.setAttribute("ascending", sortAscending);
		// The session is saved before the job list is built, so the stored sort name and direction
		// hold even if the refresh below fails.
		SessionRegistry.getInstance().updateSession(thisSession);
		Logger.log(Level.FINER, "In SCCR.update(), session info has been updated.");

		//we need to re-fetch and notify, now that we've updated session data
		try {
				Logger.log(Level.FINER, "About to update job list display...");
				jobListModel.addObserver(jobListObserver);
				// Called before setSortPrinter on the next line, so refreshJobData2 still compares
				// against the previous printer and can reset paging when it changed.
				Hashtable<Integer, DocumentInfo> jobs = refreshJobData2(sessionID, sortPrinter, sortName, sortAscending.booleanValue());
				thisSession.setSortPrinter(sortPrinter);
				// A null result from refreshJobData2 throws here, and the catch below logs it,
				// leaving the model unchanged.
				Logger.log(Level.FINER, "refreshJobData returned job count: " + jobs.size());
			    jobListModel.setJobData(jobs);
			    jobListModel.setSessionId(sessionID);
			    jobListModel.setSortPrinter(sortPrinter);
			    jobListModel.setSortName(sortName);
			    Logger.log(Level.FINER, "about to notifyObservers()... ");
			    jobListModel.notifyObservers(jobListObserver);
			    Logger.log(Level.FINER, "... updated.");
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage(), e);
		}

	}

	/**
	 * refreshJobData(): refresh the job info from the print job database.
	 */
	public Hashtable<Integer, DocumentInfo> refreshJobData2(String sessionID, String sortPrinter, String sortName,
			boolean sortAscending) {
		Logger.log(Level.FINER, "In StatusChangeCommandReceiver refreshJobData() is called");
		Session2 thisSession = SessionRegistry.getInstance().getSession(sessionID);

		// Only a found session in state 0 gets jobs; any other case returns an empty table rather
		// than null.
		if ((thisSession != null) && (thisSession.getState() == 0)) {

			String userName = (String) thisSession.getAttribute("username");
			String sessionType = (String) thisSession
					.getAttribute("sessionType");
			if (sessionType == null)
				sessionType = "Session Empty";

			// When the printer changes, paging restarts at page 0 and the pending previous/next
			// step is dropped.
			if (sortPrinter.equalsIgnoreCase(thisSession.getSortPrinter())) {
				Logger.log(Level.FINER, "sortPrinter has not changed");
				Logger.log(Level.FINER, "pageNum is: " + thisSession.getPageNum());
				Logger.log(Level.FINER, "PreNext is: " + thisSession.getPreNext());
			} else {
				Logger.log(Level.FINER, "resetting page number and PreNext because sortPrinter has changed?!");
				Logger.log(Level.FINER, "thisSession.getsortPrinter(): " + thisSession.getSortPrinter());
				Logger.log(Level.FINER, "incoming sortPrinter: " + sortPrinter);
				thisSession.setSortPrinter(sortPrinter);
				thisSession.setPageNum(0);
				thisSession.setPreNext(null);
			}

			Hashtable<Integer, DocumentInfo> newJobObjects = new Hashtable<Integer, DocumentInfo>();

			try {
				List<DocumentInfo> filteredJobs = new ArrayList<DocumentInfo>();
				List<DocumentInfo> allJobs = null;

				Logger.log(Level.FINER, "Getting job list; sessionType is: " + sessionType);
				Logger.log(Level.FINER, "userName: " + userName);
				Logger.log(Level.FINER, "printerName: " + sortPrinter);

				// Each session type chooses its own query. Types that match no branch, and PTID,
				// email or release-code sessions whose value is empty, leave allJobs null, which
				// becomes an empty list below. The PTID, email and release-code attributes must be
				// present, since equals is called on them.
				if (sessionType.equals("Operator")) {
					allJobs = PJAFileWriterLocator.getInstance().getJobs(new PrinterFilter(sortPrinter),
							false);
				} else if (sessionType.equals("Members")) {
					allJobs = PJAFileWriterLocator.getInstance().getJobs(
							new JobFilter[] {
									new UserOrDeliverToFilter(userName),
									new PrinterFilter(sortPrinter),
									new DocumentAttributeFilter(sessionType) },
							false);

				} else if (sessionType.equals("General Delivery PTID")
						|| sessionType.equals("MFP PTID")) {
					String PTID = (String) thisSession.getAttribute("PTID");
					if (!PTID.equals("")) {
						
						allJobs = PJAFileWriterLocator.getInstance()
								.getJobs(
										new JobFilter[] {
												new PtidFilter(PTID),
												new DocumentAttributeFilter(
														sessionType) }, false);
					}
				} else if (sessionType.equals("General Delivery EMail")
						|| sessionType.equals("MFP EMail")) {
					String eMail = (String) thisSession.getAttribute("username");
					if (!eMail.equals("")) {
						
						allJobs = PJAFileWriterLocator.getInstance()
								.getJobs(
										new JobFilter[] {
												new UserOrDeliverToFilter(
														userName),
												new PrinterFilter(sortPrinter),
												new DocumentAttributeFilter(
														sessionType) }, false);
					}
				} else if (sessionType.equals("General Delivery Release Code")
						|| sessionType.equals("MFP Release Code")) {
					String releaseCode = (String) thisSession
							.getAttribute("releaseCode");
					if (!releaseCode.equals("")) {
						// Release-code sessions are filtered only by exact deliver-to match, not
						// by printer or document attribute here; the printer loop below still
						// applies.
						allJobs = PJAFileWriterLocator.getInstance().getJobs(
								new DeliverToExactFilter(releaseCode), false);
					}
				}
				Logger.log(Level.FINER, "... got the jobs; now filtering by printerName...");

				DocumentInfo thisJob;
				// filter our retrieved vector of jobs and only fetch jobs for
				// the relevant printer
				if (allJobs == null) {
					allJobs = new ArrayList<DocumentInfo>();
			   	}
				int allJobsVecSize = allJobs.size();
				// Keeps jobs that have a destination and whose trimmed destination name equals the
				// trimmed printer, or every such job when the printer is "all printers".
				for (int i = 0; i < allJobsVecSize; i++) {
					thisJob = allJobs.get(i);
					if (thisJob.getDestination() != null && 
							(sortPrinter.trim().equals("all printers") || sortPrinter.trim().equals(thisJob.getDestination().sollavikName.trim()))) {
						filteredJobs.add(thisJob);
					}
				}
				
				Logger.log(Level.FINER, "... jobs filtered by printerName; now preparing to sort by: " + sortName + " ascending is: " + sortAscending);

				// Sort jobs as requested by the user
				DocumentInfo.sortJobs(filteredJobs, 0,
						filteredJobs.size() - 1, sortName, sortAscending);
				Logger.log(Level.FINER, "... sort done.");

				// job number per page PageNum
				int pageNum = thisSession.getPageNum();
				String PreNext = thisSession.getPreNext();
				if (PreNext != null) {
					if (PreNext.equalsIgnoreCase("next")) {
						pageNum = pageNum + 1;
					} else if (PreNext.equalsIgnoreCase("previous")) {
						if (pageNum < 1) {
						} else {
							pageNum = pageNum - 1;
						}
					}
				}

				int jobsToShow = filteredJobs.size();
				thisSession.setAttribute("numberOfJobs", Integer.toString(jobsToShow));
				int docsToShowPerPage = getMaxJobsPerPage(thisSession);

				// Ten or fewer jobs always show as page 0. With no jobs the loop below finds no
				// index under jobsToShow and returns an empty table.
				if (jobsToShow <= docsToShowPerPage) {
					// We only have one page worth of jobs
					pageNum = 0;
				} else {
					// Steps back until the page starts inside the list, so a stale or advanced
					// page number never shows an empty page.
					while (((pageNum) * docsToShowPerPage) >= jobsToShow) {
						pageNum--;
					}
				}

				// The adjusted page is stored in the session, so the next refresh starts from the
				// page actually shown.
				thisSession.setPageNum(pageNum);

				int i = 0;
				int num = (pageNum * docsToShowPerPage);
				int theSize = num + docsToShowPerPage - 1;
				int newJobNum = 0;
				// walk the page from its last index down to its first
				for (i = theSize; i >= num; i--) {
					if (i < jobsToShow) {
						if (newJobNum < docsToShowPerPage) {
							thisJob = filteredJobs.get(i);
							newJobObjects.put(newJobNum, thisJob);
							newJobNum++;
						}
					}
				}
				Logger.log(Level.FINER, "... returning the new job list, size is: " + newJobObjects.size());

			} catch (Exception e) {
				Logger.log(Level.FINER, e.getMessage(), e);
				// On any failure the caller gets null instead of a partial page.
				newJobObjects = null;
			}
			return newJobObjects;
		} else {
			return new Hashtable<Integer, DocumentInfo>();
		}

	}

	// -----------------------------------------------------------------------------
	// Private methods called by the public methods
	// -----------------------------------------------------------------------------

	/**
	 * setPrivacyPrintingReference(): set the privacy printing reference based
	 * on the user's current session status
	 */
	private void setPrivacyPrintingReference(DocumentInfo info, String sessionID) {

		Session2 thisSession = SessionRegistry.getInstance()
				.getSession(sessionID);

		if (thisSession == null) {
			return;
		}
		String sessionType = (String) thisSession
				.getAttribute("sessionType");
		if (sessionType == null) {
			// A missing session type falls through to "<unknown>". Any type not listed, such as
			// the MFP PTID and MFP EMail types, gets "<unknown>" as well.
			sessionType = "unknown";
		}

		if (sessionType.equals("General Delivery PTID")) {
			info.privacyPrintingReference = (String) thisSession
					.getAttribute("PTID");
		} else if (sessionType.equals("General Delivery EMail")) {
			info.privacyPrintingReference = (String) thisSession
					.getAttribute("username");
		} else if (sessionType.equals("General Delivery Release Code")
				|| sessionType.equals("MFP Release Code")) {
			// Release-code sessions never store the code itself as the reference.
			info.privacyPrintingReference = "<suppressed>";
		} else if (sessionType.equals("Members")) {
			info.privacyPrintingReference = (String) thisSession
					.getAttribute("username");
		} else if (sessionType.equals("Operator")) {
			info.privacyPrintingReference = (String) thisSession
					.getAttribute("username");
		} else {
			info.privacyPrintingReference = "<unknown>";
		}
	}

	/**
	 * Deletes the job's spool file and marks the job as deleted.
	 */
	private boolean deleteJob(DocumentInfo jobInfo) {

		try {
			File fileToDelete = jobInfo.getDataFile();
			// A data file that exists but cannot be deleted stops here with false, leaving the
			// job's status unchanged. A missing file is not an error, and the status is still
			// changed.
			if (fileToDelete.exists() == true)
				if (fileToDelete.delete() == false) {
					return false;
				}

			// The result of the status write becomes the method's result.
			boolean isWrittenSuccess = PJAFileWriterLocator.getInstance()
			.changeStatus(jobInfo.jobId,
					DocumentInfo.STATUS_DELETED);
			if (isWrittenSuccess) {
				Logger.log(Level.INFO, "Successfully deleted job: "
						+ jobInfo.jobId);
			} else {
				Logger.log(Level.INFO, "Failed to delete job: " + jobInfo.jobId);
			}

			return isWrittenSuccess;
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage(), e);
		} catch (Throwable th) {
		}

		// Reached only after an exception or error, for example when getDataFile returns null.
		return false;
	}
}
