package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.ServerConfigTransaction;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.exceptions.PTSException;

/**
 * An asynchronous task that sends a prepared ServerConfigTransaction to bind a printer.
 * 
 */
public class BindPrinterTask extends AsynchronousTask {

  private ServerConfigTransaction bindRequest;
  /**
   * This counter is shared by all instances. The first task gets ID 1 and is named
   * BindPrinterTask1, the next BindPrinterTask2, and so on.
   */
  private static int taskCounter = 0;

  /**
   * @param listener
   *          The listener to notify when the task is complete.
   * @param bindRequest
   *          The prepared bind transaction.
   */
  public BindPrinterTask(TaskListener listener, ServerConfigTransaction bindRequest) {
    super(listener);
    this.bindRequest = bindRequest;
    this.taskID = ++taskCounter;
    this.poolName = "BindPrinterTask";
    this.maxActiveCount = 1; // One at a time.
    // Two minutes: 2 * 60 * 1000 = 120000 milliseconds, passed to the transaction before it is
    // sent.
    this.timeout = 2 * 60 * 1000;
    this.retryNumber = 0;
    this.maxRetries = 5;
    this.status = 0;
    this.statusMessage = "";

    this.setName(poolName + taskID);
  }

  @Override
  public void run() {
    // Starting-of-a-run cleanup
    initBeforeRun();
    // Now perform the actual work
    Logger.log(Level.FINER, "Starting bind printer transaction, ID: " + taskID);
    try {
      bindRequest.setTimeout(timeout);
      bindRequest.doTransaction2();

      // Status 3 marks success and 4 marks a PTS failure; any other throwable leaves the status
      // unchanged here.
      status = 3;

    } catch (PTSException e) {
      Logger.log(Level.FINE, "BindPrinterTask has FAILED: " + e.getMessage());
      status = 4;
      // A message with the PTS ERROR: prefix is shown without the prefix; any other message
      // becomes the generic communication error text.
      if (e.getMessage().startsWith("PTS ERROR: ") == true)
        statusMessage = e.getMessage().substring("PTS ERROR: ".length());
      else {
        statusMessage = AppContext.getFormattedString("PTSCommunicationErr").toString();
        if (e.getMessage().length() > 0) {
          Logger.log(Level.FINER, e.getMessage());

          // if set to debug, put actual message on the dialog as well
          if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
            statusMessage += ("\n\n" + e.getMessage());
          }
        }
      }

      // No retries after a failure.
      retryNumber = maxRetries;
    } catch (Throwable c) {
      Logger.log(Level.FINE, "Caught exception: " + c.getClass().getName() + ": " + c.getMessage());

      // No retries after a failure.
      retryNumber = maxRetries;
    }

    // Every failure sets retryNumber to maxRetries, so the listener is notified after every run,
    // success or failure.
    if (retryNumber >= maxRetries || status == 3) {
      taskListener.taskComplete(this);
    }
  }
}
