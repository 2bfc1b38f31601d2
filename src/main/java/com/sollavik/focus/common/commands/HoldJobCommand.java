/*
 * Puts a single job into the held state and reports the result in plain or XML form. Both formats
 * follow the same three-way decision: the job is not found, the job is pausable and the status
 * change succeeds or fails, or the job's state does not allow the action. The job is found through
 * the inherited getDocumentInfo. The outgoing request carries the PTID, the job ID when it is not
 * the sentinel, and the printer URI.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;

public class HoldJobCommand extends JobCommand {
	
	/** Constructor for HoldJobCommand object  */
	public HoldJobCommand() {
		super();
	}
	 
	/**
	 * @param jobURI: <printerURI> + /job-#
	 */
	public HoldJobCommand(String jobURI) {
		super(jobURI);
	}
	public HoldJobCommand(String printerURI, Integer jobID) {
		super(printerURI, jobID);
	}
	
	/**
	 * @param ptid
	 * @param credentials
	 */
	public HoldJobCommand(String ptid, AdminCredentials credentials) {
		super(ptid, credentials);
	}
	
	@Override
	protected CommandAuthenticator getCommandAuthenticator() {
		// A director uses SimpleCommandAuthenticator; every other context uses
		// EnhancedCommandAuthenticator.
		if (AppContext.isDirector()) {
			return new com.sollavik.focus.common.commands.SimpleCommandAuthenticator(this);
		}
		return new com.sollavik.focus.common.commands.EnhancedCommandAuthenticator(this);
	}
	
	@Override
	protected void processPlain() {

		// getDocumentInfo() reloads and stores the job in the documentInfo field, so the
		// documentInfo reads below see the job just fetched.
		if (getDocumentInfo() == null) {
			
			responseString = AppContext.getLocalizedObject("FAPIJobNotFound").getText();
		
		} else if (documentInfo.isPausable()) {
			
			// place the printjob in held state
			if (PJAFileWriterLocator.getInstance().changeStatus(documentInfo.jobId, DocumentInfo.STATUS_HELD)) {
				
				responseString = "return_code" + "=" + 
					"0"; 
			
			} else {	
				responseString = AppContext.getLocalizedObject("FAPIJobCannotBeHeld").getText();
			}

		} else {
			
			responseString = AppContext.getLocalizedObject("FAPIJobStatePreventsAction").getText(); 
		}
		
	}
	
	@Override
	protected void processXML() {

		StringBuilder sb = new StringBuilder(256);
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>"); sb.append("\r\n");

		if (getDocumentInfo() == null) {
			
			addErrorResponseXML("HoldJob", "FAPIJobNotFound", sb);
		
		} else if (documentInfo.isPausable() ) {
			
			// place the printjob in held state
			if (PJAFileWriterLocator.getInstance().changeStatus(documentInfo.jobId, DocumentInfo.STATUS_HELD)) {
				
				// return an xml response
				sb.append("<HoldJob");
				
				
				sb.append(" "); 
				sb.append(getServerVersionAttribute());
				// Success is a self-closing HoldJob element with returnCode 0. Failures go through
				// addErrorResponseXML with the localized message key.
				sb.append(" returnCode=\"0\""); 
				sb.append(" />");
				
			} else {	
				addErrorResponseXML("HoldJob", "FAPIJobCannotBeHeld", sb);	
			}

		} else {
			
			addErrorResponseXML("HoldJob", "FAPIJobStatePreventsAction", sb);
		}

		
		// set the responseString
		responseString = sb.toString();
		
	}

	
	public String getRequestString() {
		
		setCommandID();
		StringBuilder sb = initializeRequestStringBuilder();
		
		// add the ptid
		sb.append(appendParameter("PTID", PTID));
		// add the jobID
		if (!(JobCommand.INVALID_JOB_ID.equals(getJobID()))) {
			// The job ID is left out only when it equals the -1 sentinel. PTID and printer URI are
			// always appended, even when empty.
			sb.append(appendParameter("jobID", getJobID()));
		}
		// add the printerURI back to the string
		sb.append(appendParameter("printerURI", getPrinterURI()));
		
		logRequestString(sb.toString());
		
		return sb.toString();
	}

}
