/*
 * Answers a request for one job's attributes and picks its authenticator by deployment role. The
 * job comes from getDocumentInfo(), and the result is a plain "return_code=0" reply, an XML
 * element, or a job-not-found error. getRequestString builds the outgoing query.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

public class GetJobCommand extends JobCommand {

	
	public GetJobCommand(){
		super();	
	}
	
	public GetJobCommand(String ptid) {
		super(ptid);
	}

	public GetJobCommand(String ptid, Integer jobID) {
		super(ptid, jobID);
	}
	
	public GetJobCommand(String printerURI, AdminCredentials credentials) {
		super(printerURI, credentials);
	}

	
	
	@Override
	protected CommandAuthenticator getCommandAuthenticator() {
		// FocusCommand's constructor calls this once, so isDirector() is read when the command is
		// built.
		if (AppContext.isDirector()) {
			return new SimpleCommandAuthenticator(this);
		} else {
			return new EnhancedCommandAuthenticator(this);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.sollavik.focus.common.commands.FocusCommand#processPlain()
	 */
	@Override
	protected void processPlain() {
		StringBuilder formattedList = new StringBuilder(4096);

		// jobScanWait stays -1 unless setJobScanWait accepted a value from 0 to 60000, so -1 skips
		// the rescan.
		if (AppContext.isDirectorCore() && this.jobScanWait>-1){
			this.triggerCollectorRescan(this.jobScanWait);
		}

		if (this.getDocumentInfo() == null){
			Logger.log(Level.FINER, "Could not get documentInfo!");
			Logger.log(Level.FINER, "  printerURI: " + this.printerURI);
			Logger.log(Level.FINER, "  PTID: " + this.PTID);
			Logger.log(Level.FINER, "  jobID: " + (jobID.intValue() > 0 ? jobID.toString() : ""));
			this.responseString = AppContext.getLocalizedObject("FAPIJobNotFound").getPlainResponse();
			return;
		}

		formattedList.append(FAPI_SUCCESS_MESSAGE);

		this.formatJobAttributes(formattedList, this.documentInfo);

		this.responseString = formattedList.toString();
	}

	/* (non-Javadoc)
	 * @see com.sollavik.focus.common.commands.FocusCommand#processXML()
	 */
	@Override
	protected void processXML() {
		// Makes getCommandResponseBytes encode the XML as UTF-8 instead of the us-ascii default.
		this.responseEncoding = "utf-8";
		StringBuilder formattedJobList = new StringBuilder(4096);
		formattedJobList.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

		if (AppContext.isDirectorCore() && this.jobScanWait>-1){
			this.triggerCollectorRescan(this.jobScanWait);
		}

		if (this.getDocumentInfo() == null){
			// The error element goes after the XML declaration, so the failure reply is still a
			// full document.
			FocusCommand.addErrorResponseXML(this.commandName, "FAPIJobNotFound", formattedJobList);
			this.responseString = formattedJobList.toString();
			return;
		}
		// commandName is the class name minus "Command", giving an opening tag such as <GetJob
		// SWVer="..." dataVersion="..." returnCode="0">.
		formattedJobList.append("<" + this.commandName);
		formattedJobList.append(" " + FocusCommand.getServerVersionAttribute());
		formattedJobList.append(" " + FocusCommand.getDataVersionAttribute(this.documentInfo));
		formattedJobList.append(" returnCode=\"0\">");

		formattedJobList.append("\r\n");

		formatJobAttributesXML(formattedJobList, this.documentInfo);

		formattedJobList.append("</" + this.commandName + ">");
		this.responseString = formattedJobList.toString();

	}

	/**
	 * Returns the query parameters of the request.
	 */
	@Override
	public String getRequestString() {
		// Bumps the shared static counter first, so the commandID parameter carries the new value;
		// it wraps to 1 near Integer.MAX_VALUE.
		this.setCommandID();
		StringBuilder queryBuilder = this.initializeRequestStringBuilder();
		
		queryBuilder.append( FocusCommand.appendParameter("PTID", this.PTID ) );
		// appendParameter also drops null or empty values, so absent fields add nothing.
		if (!INVALID_JOB_ID.equals(this.getJobID())) {
			queryBuilder.append( FocusCommand.appendParameter("jobID", this.getJobID()) );
		}
		queryBuilder.append( FocusCommand.appendParameter("printerURI", this.getPrinterURI()) );
		
		// The logged copy masks password, endUserPassword and clientAuthToken.
		this.logRequestString(queryBuilder.toString());

		return queryBuilder.toString();	}

}
