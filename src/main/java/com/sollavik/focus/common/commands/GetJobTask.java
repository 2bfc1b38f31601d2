/*
 * Fetches the description of one job from a remote listener. run builds an authenticated GetJob
 * command, sends it, strips stray header text ahead of the XML reply, and parses the reply into a
 * DocumentInfo through a ResponseParser. After run, getDocumentInfo, getReturnCode and
 * getErrorText read the parsed results, and the listener is notified through taskComplete.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ResponseParser;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

public class GetJobTask extends AsynchronousTask {
	
	private RemoteListenerSettings remoteListener;
	private String username;
	private String password;
	private int jobId;
	
	private HttpRequest2 httpClient = null;
	
	private ResponseParser xmlph;

	private DocumentInfo documentInfo = null;

	/**
	 * Shared by all instances and incremented in each constructor, giving every task a distinct
	 * increasing id.
	 */
	private static int taskCounter = 1;

	public GetJobTask(TaskListener aTaskListener, RemoteListenerSettings aListenerUrl, String aPassword, String aUserName, int jobID)
	{
		super(aTaskListener);

		// use the taskCounter to make sure that each instance
		// has a unique id, even between jobs.
		taskID = taskCounter++;
		poolName = "GetJobTask";
		maxActiveCount = 10;
		
		// Timeout value passed to the task framework for this request.
		timeout = 6*10000;
		retryNumber = 0;
		maxRetries = 0;

		status = 0;
		statusMessage = "";

		// set the name of each task so that we know which one 
		// is running when debugging
		setName( poolName + taskID );

		remoteListener = aListenerUrl;
		password = aPassword;
		username = aUserName;
		this.jobId = jobID;
	}

	@Override
	public void run() {
		initBeforeRun();

		Logger.log(Level.FINER, "Starting get job task.");

		try {
			Logger.log(Level.FINER, "ListenerURL is: " + remoteListener.getBaseUrl());

			String requestString = getRequestString();
			Logger.log(Level.FINER, "GetJob Request string constructed, length: " + requestString.length());
			httpClient = new HttpRequest2(remoteListener.getBaseUrl(), requestString);
			httpClient.setTrustAllCerts(remoteListener.trustAllCerts);
			
			httpClient.execute();

			String xmlResponse = httpClient.getResponseText();
			
			// The response may carry leftover data ahead of the XML; trim everything up to
			// the header terminator before parsing the job XML.
			while (xmlResponse.indexOf("\r\n\r\n<?xml version=\"1.0\" encoding=") > -1) {				
				Logger.log(Level.FINE, "GetJobTask detected questionable response data: " + xmlResponse);
				Logger.log(Level.FINER, "Trimming response data... ");
				xmlResponse = xmlResponse.substring(xmlResponse.indexOf("\r\n\r\n")+4).trim();
				Logger.log(Level.FINE, "... response data trimmed to: " + xmlResponse);
			}
			// Created only once, so a second run parses into the same DocumentInfo.
			if (documentInfo == null) {
				documentInfo = new DocumentInfo();
			}
			xmlph = new ResponseParser(documentInfo);
			XmlUtil.parse(xmlResponse, xmlph);

			if ((status == 2)) {
				// update the status to complete if it has not yet 
				// been explicitly set to a different value.
				status = 3;
			} 
		} catch (Exception e) {
			Logger.log(Level.FINE, "GetJobTask has FAILED: " + e.getMessage() );
			Logger.log(Level.FINER, "Exception class is: "+e.getClass().getName());
			Logger.log(Level.FINER, "Exception: "+e.toString());
			status = 4;
		} catch (Throwable t) {
			AppContext.shutdown( false );
		} finally {
			HttpClientUtil.release(httpClient);
			System.gc();
		}

		if (taskListener != null && (retryNumber >= maxRetries || isFinalStatus())) {
			// update the task list manager
			taskListener.taskComplete(this);
		}
	}

	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	/**
	 * Reads from the parser created in run, so it is valid only after run has reached parsing.
	 */
	public String getReturnCode() {
		return xmlph.getReturnCode();
	}
	
	public String getErrorText() {
		return xmlph.getErrorText();
	}
	
	private String getRequestString() {
		// build the command to send
		GetJobCommand theCommand = new GetJobCommand();
		
		if (FocusCommand.usesStandardAuthentication(remoteListener.authenticationPolicy)) {
			theCommand.setCredentials(new AdminCredentials(username, password));
		}
		if (FocusCommand.usesEnhancedAuthentication(remoteListener.authenticationPolicy)) {
			theCommand.populateEnhancedAuthenticationParameters();
		}
		
		// The job id is the only job-specific field the command carries.
		theCommand.jobID = jobId;
		
		String theCommandString = theCommand.getRequestString();

		Logger.log(Level.FINER, "Constructed GetJob request string, length: " + theCommandString.length());
		return theCommandString;
	}
	
	@Override
	public void stopNicely() {
		this.closeConnection();		// force shutdown of connection to listener
	}
	
	public void closeConnection() {
		HttpClientUtil.release(httpClient);
	}


}
