/*
 * Deletes a set of print jobs in the background, looking each ID up in the printing system
 * client's job data and asking the client to delete only jobs whose info says they are deletable.
 * After each job the progress is pushed to the task listener, and a listener that is an
 * InProgressDialog can stop the loop between jobs. The constructor sets up a pool allowing one
 * active task and one retry. The run method folds every deletion result into one status and
 * reports completion from its finally block.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.director.rmi.PrintingSystemClient;

import java.util.Map;

public class DeletePrintJobTask extends AsynchronousTask {

    /**
     * IDs arrive as strings and are parsed as ints for lookup; a non-numeric ID throws into the
     * Exception handler, which ends the loop with status 4.
     */
    private String[] jobIds = null;

    public DeletePrintJobTask(TaskListener listener, String[] inJobIds) {
        super(listener);
        jobIds = inJobIds;
        taskID = nextTaskID();
        poolName = "DeletePrintJobsTask";
        maxActiveCount = 1;
        timeout = 0;
        retryNumber = 0;
        maxRetries = 1;
        status = 0;
        statusMessage = "";
        setName(poolName);
    }

    /**
     * Implement the Runnable interface.
     */
    @Override
    public void run() {
        initBeforeRun();
        Logger.log(Level.FINER, "Starting delete print job task; number of jobs to delete: " + jobIds.length);
        try {
            boolean success = true;

            // Fetched once and reused for every ID in the loop.
            Map jobData = PrintingSystemClient.getInstance().getJobData();

            for (int i = 0; i < jobIds.length; i++) {
                DocumentInfo documentInfo = (DocumentInfo) jobData.get(Integer.parseInt(jobIds[i]));
                if (documentInfo == null) {
                    Logger.log(Level.FINE, "DeletePrintJobTask skipped processing of a job - the documentInfo object is null??");
                } else if (documentInfo.isDeletable()) {
                    Logger.log(Level.FINER, "DeletePrintJobTask will delete jobID: " + documentInfo.jobId);
                    boolean deleteSuccess = PrintingSystemClient.getInstance().deleteJob(documentInfo.jobId);
                    if (!deleteSuccess) {
                        Logger.log(Level.FINE, "Attempt to delete print job with ID: " + documentInfo.jobId + " reported FAILURE.");
                    }
                    // One failed deletion makes the overall result false, but the loop still goes
                    // on to the remaining jobs; skipped jobs never change it.
                    success &= deleteSuccess;
                } else {
                    Logger.log(Level.FINE, "DeletePrintJobTask skipped processing of job with ID: " + documentInfo.jobId + "; the job is not deletable.");
                }

                // Uses i before it advances, so with 4 IDs the updates report 0, 25, 50 and 75;
                // the 100 comes only after the loop.
                percentComplete = (i / (double) jobIds.length) * 100.;
                if (taskListener != null) {
                    taskListener.taskUpdate(this);
                    if (taskListener instanceof InProgressDialog && ((InProgressDialog) taskListener).isInterrupted()) {
                        // Returning here still runs the finally block, so the completion check
                        // below is reached.
                        status = 6;
                        return;
                    }
                }
            }

            percentComplete = 100.0;

            if (taskListener != null) {
                taskListener.taskUpdate(this);
            }

            try {
                Thread.sleep(100);
            } catch (Throwable t) {
            }

            // If no job was actually attempted, success stays true and the status is 3.
            status = (success ? 3 : 4);

        } catch (Exception e) {
            String text = "During DeletePrintJobTask, caught exception: " + e.getClass().getName() + " - " + e.getMessage();
            Logger.log(Level.FINE, text);
            status = 4;
        } catch (Throwable t) {
            Logger.log(Level.FINE, "While processing DeletePrintJobTask, caught Throwable: " + t.getClass().getName()
                    + " - " + t.getMessage());
        } finally {
            try {
                Thread.sleep(250);
            } catch (Throwable e) {
            }

            // Also runs after the early return and after any caught exception.
            if (retryNumber >= maxRetries || isFinalStatus(status)) {
                taskListener.taskComplete(this);
            }
        }
    }
}
