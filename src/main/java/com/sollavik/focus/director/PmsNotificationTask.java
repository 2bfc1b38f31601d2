/*
 * Posts one job's report to a PMS URL as a form-encoded HTTP request and records the outcome on
 * that job. run builds the query from a JobReportTransaction, sends it with HttpRequest2, reads
 * the reply body, sets pmsStatus, saves the job through updateJob and then notifies the
 * TaskListener; getPmsResponse gives the reply or failure text afterwards.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigServiceLocator;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.JobReportTransaction;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/** 
 * This class represents a task for notifying PMS at a URL
 * whenever a blind print job is received.
 */
public class PmsNotificationTask extends AsynchronousTask {

	private DocumentInfo documentInfo;
	private int httpStatusCode = 0;
	private String responseMessage = null;
	private String pmsResponse = null;

	/**
	 * The task ID mirrors the job ID and the pool name doubles as the thread name; maxRetries 0
	 * means a single attempt.
	 */
	public PmsNotificationTask(TaskListener tl, DocumentInfo docInfo) {
		super(tl);
		documentInfo = docInfo;
		taskID = documentInfo.jobId;
		poolName = "PMSBlindJobNoticeNotificationTask";
		timeout = 60000;
		retryNumber = 0;
		maxRetries = 0; // do not retry for a pms notification task.
		maxActiveCount = 50;
		status = 0;
		statusMessage = "";

		setName(poolName);
    }

	/** 
	 * Implementation of the run() method as defined in the Runnable interface.
	 */
	@Override
	@SuppressWarnings("unused")
	public void run() 
	{
		initBeforeRun();
		
		FilterInputStream inputStream = null;

		Logger.log(Level.FINER, "Starting PMS Notification task.");
		HttpRequest2 pmsReq = null;

		try 
		{
		    // Generate the request.
		    JobReportTransaction txn = new JobReportTransaction(
                    documentInfo);
		    String pmsUrl = null;
	        if (AppContext.getInstance().getPmsUrl() != null) {
	            pmsUrl = AppContext.getInstance().getPmsUrl();
	        } else {
	            pmsUrl = ConfigServiceLocator.getService().getString(
	                      ConfigSettings.pmsNotificationUrl);
	        }
	        boolean pmsTrustAll = Config.getService().getBoolean(ConfigSettings.pmsNotificationTrustAllSslCertificates);
		    String pmsReqStr = txn.buildQuery();
		    Logger.log(Level.FINE, "PMS Notification URL: " + pmsUrl);
		    Logger.log(Level.FINER, "PMS Notification task query string: " + pmsReqStr);		    
		    pmsReq = new HttpRequest2(pmsUrl, pmsReqStr);
		    pmsReq.setContentType("application/x-www-form-urlencoded");
		    pmsReq.setTrustAllCerts(pmsTrustAll);
		    pmsReq.execute();
		    httpStatusCode = pmsReq.getResponseCode();
		    responseMessage = pmsReq.getResponseMessage();

			// A non-200 code is only logged: the body is still read and the run still ends on the
			// success path with pmsStatus 2 and status 3.
			if (pmsReq.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Logger.log(Level.FINE, "PMS returned unexpected HTTP response code: " +
						pmsReq.getResponseCode());
			}

			// Get the results of the request.
			byte[] results = null;
		    try
		    {
				// When getCompression returns 2 the body is read through GZIPInputStream,
				// otherwise through BufferedInputStream, both with a 2048-byte buffer.
				if(pmsReq.getCompression() == 2)
					inputStream = new GZIPInputStream(pmsReq.getInputStream(),
							2048);		
				else
					inputStream = new BufferedInputStream(pmsReq.getInputStream(), 
							2048);
				results = HttpClientUtil.readFully(inputStream);
				Logger.log(Level.INFO, "PMS Notification task has succeeded; jobID: " + documentInfo.jobId);
				
				if (results != null) {
					pmsResponse = new String(results);
					Logger.log(Level.INFO, "PMS response obtained: " + pmsResponse);
				}
		    }
		    catch (Exception e)
		    {
				// A failure while reading the body stays in this catch, so the success steps below
				// still run.
				Logger.log(Level.WARNING, "When reading PMS response, caught exception: " +
						e.getClass().getName() + " - " + e.getMessage());
		    }
		    finally 
		    {
		    	inputStream = null;        		
		    }

		    documentInfo.pmsStatus = 2;
			// A job ID of 0 skips the job store update, leaving only the in-memory pmsStatus
			// change.
			if (documentInfo.jobId != 0) {
				PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
			}
			status = 3;
		}
		catch (Exception e) 
		{
			// Any Exception from building, sending or saving lands here; pmsResponse then holds
			// this failure text instead of a reply.
			pmsResponse = "PMSNotificationTask has FAILED due to an exception: " +
					e.getClass().getName() + " - " + e.getMessage();
			Logger.log(Level.WARNING, pmsResponse);

	        documentInfo.pmsStatus = 3;
	        if (documentInfo.jobId != 0) {
	            PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
	        }

	        try { Thread.sleep(500); } catch (InterruptedException ex) {}
			status = 4;
		}
    	catch (Throwable mt) {
    		// Errors and other non-Exception throwables shut the application down, yet the
    		// listener check below still runs.
    		AppContext.shutdown(false);
    	}
		finally {
		    HttpClientUtil.release(pmsReq);
		}

		if (taskListener != null)
		{
			// With the constructor values retryNumber 0 and maxRetries 0 the first test is true,
			// so the listener hears about success and failure alike.
			if (retryNumber >= maxRetries || status == 3)
			{
				// This task will not be retried any more times, so notify the listener.
				taskListener.taskComplete(this);
			}
		}
	}
	
	/**
	 * Null until run finishes; then the reply text, the failure message, or still null if no body
	 * was read.
	 */
	public String getPmsResponse() {
		return pmsResponse;
	}
}
