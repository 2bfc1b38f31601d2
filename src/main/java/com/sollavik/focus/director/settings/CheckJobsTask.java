package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.commands.CheckJobsCommand;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

import java.io.IOException;
import java.util.Map;

/**
 * An asynchronous task that sends a check jobs request to the network gateway and records whether jobs are waiting.
 * 
 */
public class CheckJobsTask extends AsynchronousTask {

  private RemoteListenerSettings transactionConfig = null;

  private HttpRequest2 httpRequest = null;
  private int result = 0;

  /**
   * Static and shared by all instances; IDs start at 1 and name the tasks CheckJobsTask1,
   * CheckJobsTask2 and so on.
   */
  private static int nextTaskID = 1;

  /**
   * @param listener
   *          The listener to notify when the task is complete.
   * @param transactionConfig
   *          The prepared transaction configuration.
   */
  public CheckJobsTask(TaskListener listener, RemoteListenerSettings transactionConfig) {
    super(listener);

    taskID = nextTaskID++;
    poolName = "CheckJobsTask";
    maxActiveCount = 5;
    timeout = 60 * 1000; // equals 1 minute
    retryNumber = 0;
    // maxRetries is 0 and retryNumber starts at 0, so the completion check at the end of run
    // passes on the first run.
    maxRetries = 0;
    status = 0;
    statusMessage = "";

    setName(poolName + taskID);

    this.transactionConfig = transactionConfig;
  }

  /**
   * Runs the check jobs transaction and sets the result: 0 when the gateway cannot be reached, 1 when it returns a failure code, 2 when no jobs are
   * waiting and 3 when jobs are waiting.
   */
  @Override
  public void run() {

    // Starting-of-a-run cleanup
    initBeforeRun();

    // Now perform the actual work
    Logger.log(Level.FINER, "Starting check jobs task.");

    SettingsHolder pendingEditsChecker = DirectorServiceControl.getInstance().getPendingEditsChecker();
    try {
      // Pending proxy edits are saved for this request and reverted once the try statement
      // completes, whether it succeeds or a failure is caught.
      pendingEditsChecker.saveProxyChanges();

      String destNameList = DestinationList.getInstance().buildNameList(false);
      String requestString = buildRequestString(destNameList);

      if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
        Logger.log(Level.FINER, "CheckJobs Request string is: " + requestString);
        Logger.log(Level.FINER, "transactionURL is: " + transactionConfig.getCheckJobsUrl());
      }
      httpRequest = new HttpRequest2(transactionConfig.getCheckJobsUrl(), requestString);
      // Credentials are attached only when the network gateway is enabled; otherwise the request
      // is sent without them.
      if (transactionConfig.networkGatewayEnabled == true) {
        httpRequest.setUsername(transactionConfig.networkGatewayUsername);
        httpRequest.setPassword(transactionConfig.networkGatewayPassword);
      }

      httpRequest.execute();

      try {
        String responseString = httpRequest.getResponseText();
        Logger.log(Level.FINER, "Response string is: " + responseString);
        /*
         * Expected string: ?return_code=0?num_jobs=3
         */

        Map responseMap = HttpClientUtil.parseResponse(responseString, "?");
        String returnCode = (String) responseMap.get("return_code");

        // A response without return_code gives null here. The resulting NullPointerException is
        // caught by the outer handler, which sets result 0 and status 4.
        if (returnCode.equals("0")) { // SUCCESS
          String numJobs = (String) responseMap.get("num_jobs");
          // A missing or non-numeric num_jobs counts as zero. For example, num_jobs=3 gives result
          // 3, while num_jobs=0, -1 or abc gives 2.
          int numJobsInt = 0;
          try {
            numJobsInt = Integer.parseInt(numJobs);
          } catch (NumberFormatException t) {
            // keeps zero
          }
          if (numJobsInt <= 0) {
            result = 2;
          }
          else {
            result = 3;
          }
        }
        else { // FAILURE

          String userMsg = (String) responseMap.get("user_msg");
          String errorTxt = (String) responseMap.get("error_txt");

          Logger.log(Level.CONFIG, "The transaction returned a failure code: " + returnCode);

          if (userMsg != null) {
            Logger.log(Level.CONFIG, "The transaction returned an error: " + userMsg);
          }
          if (errorTxt != null) {
            Logger.log(Level.FINER, "The transaction returned an error: " + errorTxt);
          }

          result = 1;
          status = 4;
        }
      } catch (IOException io) {
        Logger.log(Level.FINE, "CheckJobsTask encountered IOException: " + io.getClass() + " - " + io.getMessage());

        int responseCode;
        // A code of zero is not logged; any other code is logged with the text looked up by its
        // decimal string.
        if ((responseCode = httpRequest.getResponseCode()) != 0) {
          Logger.log(Level.FINE, "CheckJobsTask obtained HTTP Response Code: " + responseCode + " "
              + HttpClientUtil.responseMessages.get(Integer.toString(responseCode)));
        }

        result = 0;
        status = 4;
      }

      // Only a status of 2 becomes 3; a 4 set by a failure path above stays as it is.
      if (status == 2) {
        status = 3;
      }

    } catch (Exception e) {
      Logger.log(Level.FINE, "CheckJobsTask has FAILED: " + e.getMessage());
      Logger.log(Level.FINER, "Exception class is: " + e.getClass().getName());
      Logger.log(Level.FINER, "Exception: " + e.toString());

      result = 0;
      status = 4;
    } catch (Throwable c) {
      // An Error or other throwable that is not an Exception shuts the application down instead of
      // being reported through the status.
      AppContext.shutdown(false);
    } finally {
      // The request is closed after every outcome, including shutdown; stopNicely and
      // closeConnection close the same field.
      HttpClientUtil.release(httpRequest);
      System.gc();
    }

    pendingEditsChecker.revertProxyChanges();
    // The null check lets the task run without a listener; otherwise the listener is told once the
    // completion condition holds.
    if (taskListener != null && (retryNumber >= maxRetries || isFinalStatus() == true)) {
      taskListener.taskComplete(this);
    }
  }

  /**
   * Returns the result code of the last run of this task.
   * 
   * @return result code
   */
  public int getResult() {
    return this.result;
  }

  /**
   * Returns the post body of a check jobs request for the given printer names.
   * 
   * @param printerName
   *          the printer names to put into the request
   * @return String The request string.
   */
  private String buildRequestString(String printerName) {
    CheckJobsCommand cmd = new CheckJobsCommand();
    cmd.setPrinterName(printerName);
    String postBody = cmd.getRequestString();
    Logger.log(Level.FINER, "CheckJobs request string: " + postBody);
    return postBody;
  }

  @Override
  public void stopNicely() {
    closeConnection();
  }

  /**
   * Closes whatever request the last run built; before the first run the field is still null.
   */
  public void closeConnection() {
    HttpClientUtil.release(httpRequest);
  }

}
