package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.director.rmi.PrintingSystemClient;

import java.util.Map;

/**
 * This Thread is used to perform removal of a print job on the Director machine.
 */
public class RemovePrintJobTask extends AsynchronousTask
{
   // the ID numbers of the print jobs to remove
   private String[] jobIds;
   /**
    * Controls whether or not we will attempt to delete a print job.
    */
   private boolean deleteFirst = false;

   /**
    * Creates a RemovePrintJobTask
    *
    * @param listener
    *           the TaskListener that will be notified of task events
    * @param jobId
    *           the print job ID to remove
    * @param deletePrintJob
    *           if <code>true</code>, then the printing system attempts to delete the print job before removing it
    */
   public RemovePrintJobTask(TaskListener listener, String jobId, boolean deletePrintJob)
   {
      // Each single-job task gets its own pool name, e.g. "RemovePrintJobTask42" for job 42; one
      // task runs per pool, and it gets at most one try.
      super(listener);
      jobIds = new String[1];
      jobIds[0] = jobId;
      deleteFirst = deletePrintJob;
      taskID = nextTaskID();
      poolName = "RemovePrintJobTask" + jobId;
      maxActiveCount = 1;
      timeout = 0; // millis
      retryNumber = 0;
      maxRetries = 1;
      status = 0;
      statusMessage = ""; //$NON-NLS-1$
      setName(poolName);
   }

   /**
    * Creates a RemovePrintJobTask
    *
    * @param listener
    *           the TaskListener that will be notified of task events
    * @param ids
    *           list of Strings indicating the IDs of queued print jobs to remove
    * @param deletePrintJob
    *           if <code>true</code>, then the printing system attempts to delete the print jobs before removing them
    */
   public RemovePrintJobTask(TaskListener listener, String[] ids, boolean deletePrintJob)
   {
      super(listener);
      // The caller's array is kept, not copied. Every entry must be a decimal job number, because
      // run() parses each one with Integer.parseInt.
      jobIds = ids;
      deleteFirst = deletePrintJob;
      taskID = nextTaskID();
      // All multi-job tasks share this one pool name. With a maximum of one active task, they
      // queue behind each other.
      poolName = "RemovePrintJobsTask"; //$NON-NLS-1$
      maxActiveCount = 1;
      timeout = 0; // millis
      retryNumber = 0;
      maxRetries = 1;
      status = 0;
      statusMessage = ""; //$NON-NLS-1$
      setName(poolName);
   }

   @Override
   public void run()
   {
      initBeforeRun();
      Logger.log(Level.FINER, "Starting remove print job task.");
      try
      {
         // first, try to delete the print jobs
         boolean deletedJob = false;
         // Phase one, deleting, covers 0 to 33.33 percent. Example with 4 jobs: progress goes 0,
         // 8.33, 16.67, 25, then 33.33.
         if (deleteFirst)
         {
            Map<Integer, DocumentInfo> fullJobs = PrintingSystemClient.getInstance().getJobData();
            for (int i=0; i<jobIds.length; i++)
            {
               String jobid = jobIds[i];
               // A non-numeric ID throws NumberFormatException. That ends the task with status 4.
               DocumentInfo info = fullJobs.get(Integer.parseInt(jobid));
               // Jobs the printing system no longer lists are skipped here. The removal loop
               // counts them as handled.
               if (info != null)
               {
                  if (info.isDeletable())
                  {
                     Logger.log(Level.FINER, "RemovePrintJobTask will delete jobID: " + info.jobId);
                     PrintingSystemClient.getInstance().deleteJob(info.jobId);
                     deletedJob = true;
                  }
               }
               percentComplete = (((double)i)/jobIds.length)*33.33;
               if (taskListener != null)
               {
                  taskListener.taskUpdate(this);
                  if ((taskListener instanceof InProgressDialog) && ((InProgressDialog)taskListener).isInterrupted())
                  {
                   // User cancelled, this is indicated by the interrupted flag being set. On any
                   // cancel from a progress dialog, we need to set the status to cancelled and
                   // return.
                   status = 6;
                   // The finally block still runs on this return. So the listener can still
                   // receive taskComplete.
                   return;
                  }
               }
            }
         }
         
         percentComplete = 33.33;
         if (taskListener != null)
         {
            taskListener.taskUpdate(this);
         }
         
         // Wait only if something was deleted, to give the printing system time to change job
         // states.
         if (deletedJob) // wait before checking the job states, bounded by 50ms and 500ms
         {
            long estimatedSleep = computeDelay(jobIds.length);
            try { Thread.sleep(estimatedSleep); } catch (InterruptedException ie) { }
         }

         boolean removedSuccessfully = true;
         boolean done = false;
         // Polls until every job is handled. A job counts as handled when it is gone, was sent for
         // removal, or is resettable. Jobs in any other state are retried on the next pass, with
         // no limit on the number of passes.
         while (!done)
         {
            // Both the flag and the handled count start fresh on each pass. The final status
            // therefore reflects the last pass only. A job removed earlier shows up absent later
            // and counts as handled.
            removedSuccessfully = true;
            Map<Integer, DocumentInfo> fullJobs = PrintingSystemClient.getInstance().getJobData();
            int handled = 0;
            for (int i=0; i<jobIds.length; i++)
            {
               String jobid = jobIds[i];
               DocumentInfo info = fullJobs.get(Integer.parseInt(jobid));
               if (info == null)
               {
                  handled++;
               }
               else
               {
                  if (info.isFinished())
                  {
                     boolean rp = PrintingSystemClient.getInstance().removePrintJob(info.jobId);
                     if (!rp)
                     {
                        Logger.log(Level.FINER, "Could not remove print job with ID: " + info.jobId + "; current status is: " + info.status);
                        removedSuccessfully = false;
                     }
                     handled++;
                  }
                  else if (info.isDeletable())
                  {
                     Logger.log(Level.FINER, "Print job with ID: " + info.jobId + " is in a Resetable state (value: " + info.status + ") and cannot be removed from the system at this time.");
                     // A resettable job ends the loop for that job, but the task then reports
                     // status 4.
                     removedSuccessfully = false;
                     handled++;
                  }
                  else
                  {
                     // that state is something we are waiting for; so wait longer for it to clear
                  }
               }
            }
            // the deleting phase covers the first 33.33 percent,
            // the removing phase covers the remaining 66.67 percent
            percentComplete = ((((double)handled)/jobIds.length)*66.67) + 33.33;
            if (taskListener != null)
            {
               taskListener.taskUpdate(this);
               if ((taskListener instanceof InProgressDialog) && ((InProgressDialog)taskListener).isInterrupted())
               {
                // User cancelled, this is indicated by the interrupted flag being set. On any
                // cancel from a progress dialog, we need to set the status to cancelled and
                // return.
                status = 6;
                return;
               }
            }
            // Example: 3 of 4 handled gives 0.75*66.67 + 33.33 = 83.33 percent.
            if (handled >= jobIds.length) { done = true; break; } // exit the loop

            // The pause scales with the number of jobs still waiting, not the total.
            long estimatedSleep = computeDelay(jobIds.length-handled);
            try { Thread.sleep(estimatedSleep); } catch (InterruptedException ie) { }
         }

         percentComplete = 100;
         if (taskListener != null)
         {
            taskListener.taskUpdate(this);
         }

         try { Thread.sleep(100); } catch (Throwable t) {};

         // Status is 3 only when no removal failed and no job was resettable on the last pass;
         // otherwise 4.
         status = removedSuccessfully ? 3 : 4;
      }
      catch (Exception e)
      {
         // an unexpected exception occurred
         String msg = "During RemovePrintJobTask, caught exception: " + e.getClass().getName() + " - " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
         Logger.log(Level.FINER, msg);
         status = 4;
      }
      catch (Throwable thr)
      {
         // an unexpected exception occurred
         String msg = "While processing RemovePrintJobTask, caught Throwable: " + //$NON-NLS-1$
                  thr.getClass().getName() + " - " + thr.getMessage(); //$NON-NLS-1$
         Logger.log(Level.FINER, msg);
      }
      finally
      {
         // pause briefly before reporting completion
         try
         {
            Thread.sleep(250);
         }
         catch (Throwable th)
         {
         }

         // Completion is reported once retries are used up or the status is final.
         if (retryNumber >= maxRetries || isFinalStatus(status))
         {
            taskListener.taskComplete(this);
         }
      }
   }

   /**
    * Utility to compute a scaled "wait time" for the task to sleep (wait for print server to respond).
    * @param jobs how many jobs the task will be deleting (used to scale the wait time)
    * @return the amount of time to sleep
    */
   private long computeDelay(int jobs)
   {
      // Estimate 50ms* log10(jobs^2), bounded by 50ms<->500ms
      long sleepTime = Math.round(50*Math.log(Math.pow(jobs, 2))/Math.log(10)); // millis
      // 50*log10(jobs^2) equals 100*log10(jobs). So 1 job gives 0, clamped to 50; 10 gives 100; 20
      // gives 130; 100000 or more gives 500. With 0 jobs the log is -Infinity, which rounds to
      // Long.MIN_VALUE and is clamped to 50.
      if (sleepTime > 500) { sleepTime = 500; }
      else if (sleepTime < 50) { sleepTime = 50; }
      return sleepTime;
   }
}
