/*
 * Sends a delete-job command for one document to a remote listener over HTTP and parses the reply.
 * The constructor fixes the pool settings and names the task from the job ID. run builds the
 * command text with optional credentials, posts it to the listener's base URL and feeds the
 * response body to a PrintJobXmlHandler, which getResult then returns. It sets the status to 3 on
 * success or 4 on any exception. stopNicely and releaseRequest release the request that run keeps
 * in a field.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.commands.DeleteJobCommand;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.director.PrintJobXmlHandler;

/**
 * This task sends a DeleteJob request for a document to a remote listener.
 */
public class DeleteJobTask extends AsynchronousTask {

	private RemoteListenerSettings settings;
	private String userName;
	private PrintJobXmlHandler handler;
	private HttpRequest2 request = null;

	private DocumentInfo documentInfo;

	/**
	 * Shared by all instances; each constructor takes the current value and advances it, so the
	 * first task gets ID 1 and the next gets 2.
	 */
	private static int nextTaskId=1;

	/**
	 * Constructor.
	 */
	public DeleteJobTask(TaskListener listener, RemoteListenerSettings settings, String userName, DocumentInfo documentInfo) {
		super(listener);
		this.taskID = nextTaskId++;

		this.poolName = "DeleteJobTask";
		this.maxActiveCount = 10;
		this.timeout = 1000 * 60;
		this.retryNumber = 0;
		this.maxRetries = 0;
		this.status = 0;
		this.statusMessage = "";
		// The name joins the pool name and the job ID, so job 42 gives "DeleteJobTask42".
		this.setName(this.poolName + documentInfo.jobId);

		this.settings = settings;
		this.userName = userName;
		this.documentInfo = documentInfo;
	}
	
	/**
	 * Main procedure.
	 */
	@Override
	public void run () {
		this.initBeforeRun();
		Logger.log(Level.FINER, "Starting delete job task.");
		String requestString = null;

		try {
			// Build request string
			requestString = buildRequestString(documentInfo);
			Logger.log(Level.FINER, "DeleteJob Request string built.");
			Logger.log(Level.FINER, "transactionURL is: " + settings.getBaseUrl());

			// Create request and send it
			request = new HttpRequest2(settings.getBaseUrl(),requestString);
			request.setTrustAllCerts(settings.trustAllCerts);
			if(settings.networkGatewayEnabled) {
				request.setUsername(settings.networkGatewayUsername);
				request.setPassword(settings.networkGatewayPassword);
			}
			// Send request and process response
			request.execute();
			byte[] response = request.getResponseBody();

			handler = new PrintJobXmlHandler(this.documentInfo);

			XmlUtil.parse(response, handler);

			// Only a status still at 2 becomes 3; a status changed elsewhere while the request ran
			// is kept.
			if (this.status == 2) {
				this.status = 3;
			}
		} catch(Exception e) {
			Logger.log(Level.FINE, "DeleteJobTask has FAILED: " + e.getMessage());
			Logger.log(Level.FINER, "DeleteJob Request string omitted from log.");
			Logger.log(Level.FINER, "Exception class is: " + e.getClass().getName());
			Logger.log(Level.FINER, "Exception: " + e.toString());
			this.status = 4;
		} finally {
			HttpClientUtil.release(this.request);
			System.gc();
		}

		// The constructor sets both counts to 0, so 0 >= 0 holds and a non-null listener is told
		// after a success or a failure alike.
		if (this.taskListener != null && ((retryNumber >= maxRetries) || this.isFinalStatus()))
			this.taskListener.taskComplete(this);
	}

	/**
	 * Null until run has parsed a response; a failure before the handler is created leaves it
	 * null.
	 */
	public PrintJobXmlHandler getResult() {
		return this.handler;
	}

	private String buildRequestString(DocumentInfo docInfo) {

		DeleteJobCommand command = new DeleteJobCommand(docInfo.getJobKey());
		// The two policy checks are independent, so a policy may add the user credentials, the
		// enhanced parameters, both or neither.
		if (FocusCommand.usesStandardAuthentication(settings.authenticationPolicy))
			command.setCredentials(new AdminCredentials(userName, settings.password));
		if (FocusCommand.usesEnhancedAuthentication( settings.authenticationPolicy))
			command.populateEnhancedAuthenticationParameters();
		String requestString = command.getRequestString();
		Logger.log(Level.FINER, "DeleteJob request string built.");

		return requestString;
	}

	/**
	 *  Releases the HTTP request object.
	 */
	@Override
	public void stopNicely () {
		this.releaseRequest();
	}

	/**
	 * May be called from another thread while run is busy; the request field stays null until run
	 * creates it.
	 */
	public void releaseRequest() {

		HttpClientUtil.release(this.request);
	}

}
