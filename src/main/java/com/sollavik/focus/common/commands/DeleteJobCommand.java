package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.PrintLogTask;
import com.sollavik.focus.common.task.AsynchronousDispatcher;

/**
 * Implementation of the DeleteJob FAPI command
 */
public class DeleteJobCommand extends JobCommand {
	
	/** Whether deleting a job on a listener core dispatches a PrintLog for it. */
	private static final boolean enablePrintLogOnDelete = true;
	
	public DeleteJobCommand() {
		super();
	}
	/**
	 *  Construct an instance of this class with the specified job ID, and make this
	 *  the active job ID for this class.  This method is used by commands that 
	 *  require the job ID to be relevant to the action carried out by the command.
	 *  
	 * @param aJobID The job ID for this command.
	 */
	public DeleteJobCommand(String aJobID) {
		super(aJobID);
	}
	/**
	 *  Construct an instance of this class with the specified job ID, and make this
	 *  the active job ID for this class.  This method is used by commands that 
	 *  require the job ID to be relevant to the action carried out by the command.
	 *  
	 * @param aJobID The job ID for this command.
	 * @param aNumPages The number of pages of the job.
	 */
	public DeleteJobCommand(String aJobID, Integer aNumPages) {
		super(aJobID, aNumPages);
	}	

	public DeleteJobCommand(String aJobID, AdminCredentials adminCredentials) {
		super(aJobID, adminCredentials);
	}

	@Override
	protected CommandAuthenticator getCommandAuthenticator() {
		// The director core uses the simple authenticator; every other role uses the enhanced one,
		// which accepts either valid credentials or job-based authentication.
		if (AppContext.isDirector())
			return new SimpleCommandAuthenticator(this);
		else 
			return new EnhancedCommandAuthenticator(this);
	}
	
	@Override
	protected void processPlain() {
		
		// An unknown job is reported as FAPIJobNotFound rather than FAPIJobCannotBeDeleted.
		if (getDocumentInfo() == null) {
			responseString = AppContext.getLocalizedObject("FAPIJobNotFound").getText();
		} else {
			// The data file is removed before the core role is checked, so it is removed even on a
			// core that then reports FAPIJobCannotBeDeleted.
			boolean success = PJAFileWriterLocator.getInstance().removeJobDataFile(documentInfo);
			Logger.log(Level.FINE, "DeleteJob will try to delete job with ID: " + documentInfo.jobId);
			// The director core drops the job record entirely, while the listener core keeps it
			// marked DELETED; both act only after the data file was removed.
			if (AppContext.isDirectorCore()) {
				if (success) {
					if (PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, true, true)) {
						responseString = "return_code=0";
					} else {
						responseString = AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getText();
					}
				} else {
					responseString = AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getText();
				}
			} else if (AppContext.isListenerCore()) {
				if (success) {
					// The status is set before updateJob so the stored record carries DELETED; if
					// the update fails, the in-memory object still holds DELETED.
					documentInfo.status = DocumentInfo.DELETED;
					if (PJAFileWriterLocator.getInstance().updateJob(documentInfo,true,true,true)) {
						responseString = "return_code=0";
						
						// dispatch printlog
						if (enablePrintLogOnDelete && documentInfo.isPrintLogRequired()) {
							PrintLogTask printLogTask = new PrintLogTask(documentInfo, null);							
							if (AsynchronousDispatcher.getInstance().isQueued(printLogTask)) {							  
							  Logger.log(Level.FINER,"PrintLog for job: " + documentInfo.jobId + " already dispatched.");							  
							} else {
							  Logger.log(Level.FINE,"Dispatching PrintLog for job: " + documentInfo.jobId);
							  AsynchronousDispatcher.getInstance().dispatch(printLogTask);
							}
						}						
					} else {
						responseString = AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getText();
					}
				} else {
					responseString = AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getText();
				}
			} else {
				// A core that is neither director nor listener reports failure, although the data
				// file was already removed above.
				responseString = AppContext.getLocalizedObject("FAPIJobCannotBeDeleted").getText();
			}
		}
	}

	/**
	 * This follows processPlain step for step; success is a single self-closing element with
	 * returnCode="0", and failures append an error element instead.
	 */
	@Override
	protected void processXML() {
		StringBuilder response = new StringBuilder(256);
		response.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
		
		if (getDocumentInfo() == null) {
			this.addErrorResponseXML(commandName, "FAPIJobNotFound", response);
		} else {
		
			boolean success = PJAFileWriterLocator.getInstance().removeJobDataFile(documentInfo);
			Logger.log(Level.FINE, "DeleteJob will try to delete job with ID: " + documentInfo.jobId);
			if (AppContext.isDirectorCore()) {
				if (success) {
					if (PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, true, true)) {
						response.append("<").append(commandName).append(" ").append(getServerVersionAttribute()).append(" returnCode=\"0\" />"); 
					} else {
						addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", response);
					}
				} else {
					addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", response);
				}
			} else if (AppContext.isListenerCore()) {
				if (success) {
					documentInfo.status = DocumentInfo.DELETED;
					if (PJAFileWriterLocator.getInstance().updateJob(documentInfo,true,true,true)) {
						response.append("<").append(commandName).append(" ").append(getServerVersionAttribute()).append(" returnCode=\"0\" />"); 
						
						// dispatch printlog
						if (enablePrintLogOnDelete && documentInfo.isPrintLogRequired()) {
							PrintLogTask printLogTask = new PrintLogTask(documentInfo, null);							
							if (AsynchronousDispatcher.getInstance().isQueued(printLogTask)) {							  
							  Logger.log(Level.FINER,"PrintLog for job: " + documentInfo.jobId + " already dispatched.");							  
							} else {
							  Logger.log(Level.FINE,"Dispatching PrintLog for job: " + documentInfo.jobId);
							  AsynchronousDispatcher.getInstance().dispatch(printLogTask);
							}
						}						
					} else {
						addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", response);
					}
				} else {
					addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", response);
				}
			} else {
				addErrorResponseXML(commandName, "FAPIJobCannotBeDeleted", response);
			}
		}
		responseString = response.toString();
	}

	@Override
	public String getRequestString() {
		
		setCommandID();
		StringBuilder request = initializeRequestStringBuilder();
		request.append(appendParameter("PTID", PTID));	
		
		// The jobID parameter is left out when the ID is the INVALID_JOB_ID sentinel, so the
		// request then carries only PTID.
		if (!INVALID_JOB_ID.equals(getJobID())) {
			request.append(appendParameter("jobID", getJobID()));
		}
		
		String requestStr = request.toString();
		logRequestString(requestStr);
		return requestStr;
	}
}
