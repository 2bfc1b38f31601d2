/*
 * Background task that sends one GetJobs command to a remote listener over HTTP and parses the XML
 * reply into DocumentInfo objects. run saves pending proxy edits, builds the printer name list
 * from the DestinationList singleton, and builds the request with GetJobsCommand. It then executes
 * the request, with gateway credentials when enabled, strips any block that precedes the XML, and
 * parses the rest with PrintJobXmlHandler. The proxy edits are reverted afterwards. The
 * TaskListener is told when retries are used up or the status is final. stopNicely and
 * closeRequest release the current HTTP request.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.GetJobsCommand;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.director.PrintJobXmlHandler;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous task that retrieves the pending jobs from the listener.
 */
public class GetJobsTask extends AsynchronousTask {

  /** The values used to contact the listener. */
  private RemoteListenerSettings listenerSettings;

  /** The number of seconds to wait during a long-poll. */
  private int timeoutSeconds;

  /** The name of the user for which to retrieve jobs. */
  private String userName;

  /** The release code requested by the user. */
  private String releaseCode;

  /** The webRequest object used to contact the server. */
  private HttpRequest2 webRequest = null;

  /** An object to help parse the XML response from the server. */
  private PrintJobXmlHandler jobsResult;

  /** This list will hold DocumentInfo objects as derived from the XML response. */
  private List<DocumentInfo> jobs = null;

  /** This holds the next taskID number to use. */
  private static int taskCounter = 1;

  /**
   * This method is the constructor for the class.
   *
   * @param taskListener
   *          TaskListener that will be told when this task finishes.
   * @param listenerSettings
   *          The RemoteListenerSettings values to be used for this
   *          GetJobsTask.
   * @param timeoutSeconds
   *          The number of seconds to wait during a long-poll.
   * @param userName
   *          The name of the user for which to retrieve jobs.
   */
  public GetJobsTask(final TaskListener taskListener, final RemoteListenerSettings listenerSettings,
      final int timeoutSeconds, final String userName) {
    super(taskListener);

    // IDs come from this class's own static counter rather than nextTaskID, so they start at 1 and
    // rise by one for each GetJobsTask constructed.
    taskID = taskCounter++;
    poolName = "GetJobsTask";
    maxActiveCount = 10;
    timeout = 60000;
    retryNumber = 0;
    maxRetries = 0;
    status = 0;
    statusMessage = "";

    // The thread name carries the ID, e.g. the seventh task is named GetJobsTask7, so concurrent
    // instances (up to ten active) have distinct names.
    this.setName(poolName + taskID);

    this.listenerSettings = listenerSettings;
    this.timeoutSeconds = timeoutSeconds;
    this.userName = userName;
    // Starts as null and has no setter in this class; buildRequestString passes it to
    // setReleaseCode as it is.
    this.releaseCode = null;
  }

  /**
   * This method runs the GetJobsTask. Once the request has been sent, the
   * TaskListener specified in the constructor is notified.
   */
  @Override
public void run() {

    initBeforeRun();

    Logger.log(Level.FINER, "Starting get jobs task.");

    // Fetched before the try so that the revert after it runs on the success path, the failure
    // path and the Error path alike.
    SettingsHolder pendingEditsChecker = DirectorServiceControl.getInstance().getPendingEditsChecker();
    try {

      // temporarily save any pending proxy changes
      pendingEditsChecker.saveProxyChanges();

      Logger.log(Level.FINER, "ListenerURL is: " + listenerSettings.getBaseUrl());

      // now to build the destination list

      byte[] responseData = null;
      String requestString = null;
      String destData = null;
      if(DestinationList.getInstance().size() <0) {
             String xmlData = DestinationList.getInstance().toXml();
             Logger.log(Level.FINER, "destData is: " + xmlData);
             destData = Base64Codec.decode(xmlData);
      } else if(DestinationList.getInstance().size() == 0) {
          // With no destinations configured, this fixed printer name is sent instead of an empty
          // list.
          destData = "test-remote-listener-printer";
      } else {
          // Otherwise the names from buildNameList(false) are sent as the printer name field.
          destData = DestinationList.getInstance().buildNameList(false);
          Logger.log(Level.FINER, "destData is: " + destData);
      }

      requestString = buildRequestString(destData);

      Logger.log(Level.FINER, "GetJobs Request string built.");

      webRequest = new HttpRequest2(listenerSettings.getBaseUrl(), requestString);
      // Certificate trust always comes from listenerSettings; gateway username and password are
      // added only when the network gateway is enabled.
      webRequest.setTrustAllCerts(listenerSettings.trustAllCerts);

      if (listenerSettings.networkGatewayEnabled) {
        webRequest.setUsername(listenerSettings.networkGatewayUsername);
        webRequest.setPassword(listenerSettings.networkGatewayPassword);
      }

      webRequest.execute();

      // get the response and PARSE it
      String responseStr = webRequest.getResponseText();
      // Each pass drops everything up to and including the first CRLF CRLF and trims, until no
      // blank line is directly followed by the XML declaration. Example: a status line, then CRLF
      // CRLF, then <?xml ... is reduced to <?xml ... after one pass.
      while (responseStr.indexOf("\r\n\r\n<?xml version=\"1.0\" encoding=") > -1) {
        Logger.log(Level.FINE, "GetJobsTask detected questionable response data: " + responseStr);
        Logger.log(Level.FINER, "Trimming response data... ");
        responseStr = responseStr.substring(responseStr.indexOf("\r\n\r\n") + 4).trim();
        Logger.log(Level.FINE, "... response data trimmed to: " + responseStr);
      }

      if (jobs == null) {
        jobs = new ArrayList<DocumentInfo>();
      }

      // the same jobs list is reused for every run of this task
      jobsResult = new PrintJobXmlHandler(jobs);
      // If parsing throws, the catch below records status 4.
      XmlUtil.parse(responseStr, jobsResult);

      // Only a status of 2 is moved to 3; any other value set while the request ran is left as it
      // was.
      if (status == 2) {
        status = 3;
      }
    }
    catch (Exception e) {
      Logger.log(Level.FINE, "GetJobsTask has FAILED: " + e.getMessage());
      Logger.log(Level.FINER, "Exception class is: " + e.getClass().getName());
      Logger.log(Level.FINER, "Exception: " + e.toString() );
      try {
        // webRequest is null if the failure came before it was created; the code is then 0 and
        // nothing is logged.
        int repCode = webRequest != null ? webRequest.getResponseCode() : 0;
        if (repCode != 0) {
          Logger.log(Level.FINE, "GetJobsTask obtained HTTP Response Code: " + repCode + " " + HttpClientUtil.responseMessages.get(Integer.toString(repCode)));
        }
      }
      catch (IOException ioEx) {
        // do nothing
      }
      status = 4;
    }
    catch(Throwable e) {
      // An Error, as opposed to an Exception, shuts the application down through
      // AppContext.shutdown(false) and leaves status unchanged.
      AppContext.shutdown(false);
    }
    finally {
      // Runs after success, failure and Error alike.
      HttpClientUtil.release(webRequest);
      System.gc();
    }

    // restore the proxy settings saved above
    pendingEditsChecker.revertProxyChanges();

    // The listener may be null here. When it is not null, it is told if retries are exhausted,
    // which always holds with both counters at 0, or if isFinalStatus reports a final status.
    if (taskListener != null && (retryNumber >= maxRetries || isFinalStatus())) {
      taskListener.taskComplete(this);
    }

  } // end run()

  /**
   * Returns the value of jobsResult.
   *
   * @return the value of jobsResult.
   */
  public PrintJobXmlHandler getJobsResult() {
    return jobsResult;
  }

  /**
   * This method builds the request string appropriate for the job listener to
   * which the request is being submitted.
   *
   * @param printerName
   *          The LogicalNet printer name.
   * @return the request string to submit to the listener.
   */
  private String buildRequestString(String printerName) {
    String requestString = null;

    GetJobsCommand getJobsCommand = new GetJobsCommand();

    // The standard and enhanced checks are separate, so one policy can add both credentials and
    // enhanced parameters, or neither.
    if(FocusCommand.usesStandardAuthentication( listenerSettings.authenticationPolicy)) {
      getJobsCommand.setCredentials(new AdminCredentials(userName, listenerSettings.password));
    }

    if( FocusCommand.usesEnhancedAuthentication(listenerSettings.authenticationPolicy)) {
      getJobsCommand.populateEnhancedAuthenticationParameters();
    }


    getJobsCommand.setPrinterName(printerName);
    getJobsCommand.setTimeout(timeoutSeconds);
    getJobsCommand.setReleaseCode(releaseCode);
    // The limit field is always "250", passed as a string.
    getJobsCommand.setLimit("250");
    requestString = getJobsCommand.getRequestString();

    return requestString;
  }


  @Override
public void stopNicely() {
    // Stopping only releases the current HTTP request; no status is changed here.
    this.closeRequest();
  }

  public void closeRequest() {
    HttpClientUtil.release(webRequest);
  }
  } // end GetJobsTask class
