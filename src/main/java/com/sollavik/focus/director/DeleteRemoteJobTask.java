package com.sollavik.focus.director;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.commands.DeleteJobCommand;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

/**
 * This class implements a Callable used to delete a remote print job.
 * 
 */
public class DeleteRemoteJobTask  extends DirectorTask
{	
	
	public DeleteRemoteJobTask(DocumentInfo d, RemoteListenerSettings config) 
	{
		super(d, config);
	}

	/**
	 * Makes up to 3 attempts. After a rejection (status 1) or a communication failure (status 0)
	 * it pauses 2.5 s, also after the last attempt, so the worst case adds 7.5 s. Any other status
	 * ends the loop as FAILED.
	 */
	public TaskState resetState() 
	{
		Logger.log(Level.FINE, "Attempting to delete remote job with ID: " + documentInfo.jobId);
		
		//Set while the most recent attempt was rejected (status 1) or failed to communicate (status 0):
		boolean failedAfterRetries = false;
		//Maximum number of delete attempts - we should not have too much trouble doing this so to limit
		//delete attempts to 3:
		int maxAttempts = 3;
		
		for (int attemptCounter = 0; attemptCounter < maxAttempts; attemptCounter++)
		{
			// True only on attemptCounter 2; it only raises the log level inside attemptDelete.
			boolean lastAttempt = (attemptCounter >= (maxAttempts-1));
			if (attemptDelete(lastAttempt))
			{
				failedAfterRetries = false;
				Logger.log(Level.FINER, "Successfully deleted remote job with ID: " + documentInfo.jobId);
				state = TaskState.DONE;
				break;
			}
			else
			{
				// status is set by attemptDelete: 5 means deleted, 1 means rejected by the server,
				// 0 means the request or its response failed.
				if (status == 1)
				{
					//Request failed; log it and try again:
					failedAfterRetries = true;
					Logger.log(Level.FINER, "DeleteJob attempt #" + attemptCounter + " FAILED - it will be retried.");
					//Sleep a little - this operation is not time critical:
					try{Thread.sleep(2500);}catch(Throwable th){}		//2.5s
				}
				else if (status == 0)
				{
					//Communication failure; sleep briefly and try again:
					failedAfterRetries = true;
					Logger.log(Level.FINER, "DeleteJob attempt #" + attemptCounter + " encountered COMMUNICATION_FAILURE - it will be retried.");
					//Sleep a little - this operation is not time critical:
					try{Thread.sleep(2500);}catch(Throwable th){}		//2.5s
				}
				else
				{
					//FAILED permanently for other reasons:
					failedAfterRetries = false;
					state = TaskState.FAILED;
					break;
				}
			}
		}	
		
		// Set when the last attempt was rejected or ended in a communication failure.
		if (failedAfterRetries)
		{
			Logger.log(Level.FINER, "DeleteJob request for job with ID: " + documentInfo.jobId + " failed after all retries.");
			state = TaskState.FAILED;
		}

		return new TaskState(state);
	}

	private boolean attemptDelete(boolean lastAttempt)
	{	
		try
		{	
			Logger.log(Level.FINER, "Starting delete job task.");
			
			// Marked in progress before every request, including retries.
			state = TaskState.IN_PROGRESS;
			PrintJobXmlHandler handler = null;

			String deleteString = null;
			try 
			{
				deleteString = buildDeleteRequest();
				Logger.log(Level.FINER, "DeleteJob Request string built for job with ID: " + documentInfo.jobId);
			
				Logger.log(Level.FINER, "transactionURL is: " + config.getBaseUrl());
				// Gateway credentials are added only when networkGatewayEnabled is set.
				client = new HttpRequest2(config.getBaseUrl(), deleteString);	
				client.setTrustAllCerts(config.trustAllCerts);
				
				//Test for gateway mode here:
				if (config.networkGatewayEnabled)
				{
					client.setUsername(config.networkGatewayUsername);
					client.setPassword(config.networkGatewayPassword);
				}
				
				client.execute();
				
				byte[] response = client.getResponseBody();

				// handler stays null if building, sending or reading the request throws, and that
				// case is reported below as status 0 so it is retried.
				handler = new PrintJobXmlHandler(this.documentInfo);

				XmlUtil.parse(response, handler);
			} 
			catch (Exception e) 
			{
				//If we have already gone through the entire retry cycle, log this as FINE to ensure that any problem stands out in a common log level: 
				Level logLevel = (lastAttempt ? Level.FINE : Level.FINER);
				Logger.log(logLevel, "DeleteJobCallable for job with ID: " + documentInfo.jobId + " encountered Exception: " + e.getClass().getName()
						+ " - " + e.getMessage());

				if (lastAttempt) //NOT going to be retried!
					Logger.log(logLevel, "DeleteJobCallable for job with ID: " + documentInfo.jobId + " has FAILED.");
				else //This task will indeed be retried...
					Logger.log(logLevel, "DeleteJobCallable for job with ID: " + documentInfo.jobId + " has FAILED.  It will be retried.");

				Logger.log(Level.FINER, "DeleteJob Request string was " + (deleteString == null ? "not built." : "built."));
			}
			finally
			{
				// The client is closed whether the request succeeded or failed.
				HttpClientUtil.release(client);
			}
			
			if (handler == null) 
			{
				Logger.log(Level.FINER, "DeleteJobTask returned null information?!");
				status = 0;
				return false;
			}
			else if (handler.getReturnCode().equals("0")) 
			{
				Logger.log(Level.FINER, "xmlph returned success code.");
				status = 5;
				return true;
			}
			else if ((handler.getReturnCode().equals("FCS9990") || handler.getReturnCode().equals("FCS9991"))) //Job already deleted from Server
			{
				Logger.log(Level.FINER, "While attempting to delete a remote job, the server reported that it is already gone.");
				status = 5;
				return true;
			}
			else 
			{
				Logger.log(Level.FINE, "Failed to delete a remote job (" + documentInfo.jobId + "); returnCode: " + handler.getReturnCode()
							+ "; errorText: " + handler.getErrorText());
				// Any other return code is a rejection and will be retried until the attempts run
				// out.
				status = 1;
				return false;
			}
		} 
		catch (Exception e) 
		{
			// An unexpected exception is treated like a communication failure and retried.
			Logger.log(Level.FINE, "During DeleteJob, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
			//Could be communications error; let's let it try again...			
			status = 0;
			return false;
		}
	}
	
	//Prepare the 'DeleteJob' request string:
	private String buildDeleteRequest()
	{
		//Prepare delete command; we do this out here to make it easier to log the args if necessary:
		DeleteJobCommand deleteCmd = new DeleteJobCommand(documentInfo.getJobKey());
		
		// Standard authentication sends the software serial number with the configured password.
		// Enhanced authentication adds its own parameters. A policy can enable both.
		if(FocusCommand.usesStandardAuthentication(config.authenticationPolicy)) 
			deleteCmd.setCredentials(new AdminCredentials(com.sollavik.focus.common.ServerSettings.getSoftwareSerialNumber(), config.password));
		
		if (FocusCommand.usesEnhancedAuthentication(config.authenticationPolicy))
			deleteCmd.populateEnhancedAuthenticationParameters();

		String deleteString = deleteCmd.getRequestString();

		Logger.log(Level.FINER, "DeleteJob request string prepared for job with ID: " + documentInfo.jobId);
		
		return deleteString;
	}

	@Override
	public Object call()
	{
		return resetState();
	}
}
