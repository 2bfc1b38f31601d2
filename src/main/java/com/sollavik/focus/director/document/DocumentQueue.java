/*
 * Keeps a per-destination queue of print job ids and passes them to an asynchronous dispatcher,
 * limiting how many run at once. enqueue marks a job print-pending, queues it and wakes a
 * background pump thread, which is started on demand and calls dispatchJobs on each wake or every
 * second. dispatchJobs fills free slots from the queue, marking each job as printing and recording
 * it in activeJobs, then sweeps activeJobs to drop finished tasks and fail those past their
 * timeout. taskComplete, the callback from dispatched tasks, records failures, frees the slot and
 * wakes the pump. activeJobs is shared between the pump thread and callback threads, and monitor
 * is shared with the pump for wakeups.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class DocumentQueue implements TaskListener
{
   /**
    * Job ids awaiting dispatch in arrival order; a concurrent deque so enqueue callers and the
    * pump thread can use it at the same time.
    */
   private Queue<Integer> pendingJobs;
   private Destination destination;
   /**
    * Jobs handed to the dispatcher and not yet removed; its size compared with maxSlots caps
    * concurrency.
    */
   private Map<Integer, PrintDocument> activeJobs;
   private int maxSlots = 1;
   private Thread dispatchThread;
   
   /**
    * JobPump waits on this for up to one second between passes, and wakeDispatcher notifies it to
    * cut that wait short.
    */
   Object monitor = new Object();

   public DocumentQueue(Destination printer)
   {
      destination = printer;
      pendingJobs = new LinkedBlockingDeque<Integer>();
      activeJobs = Collections.synchronizedMap(new HashMap<Integer, PrintDocument>());

      // Doc-API devices use the configured slot count, file devices allow five, and any other
      // device runs one job at a time.
      if (destination.isDocApiDevice())
      {
         maxSlots = ServerSettings.getDOCAPIProcessingSlots();         
      }
      else if (destination.isFileDevice())
      {
         maxSlots = 5;
      }
      else
      {
         maxSlots = 1;
      }

      Logger.log(Level.FINER, destination.sollavikName + " queue created.");
   }

   public int getMaxSlots()
   {
      return maxSlots;
   }
   
   /**
    * Sees only jobs still waiting, so a job already taken by dispatchJobs returns false.
    */
   public boolean isQueued(int jobid)
   {
      return pendingJobs.contains(jobid);
   }

   /**
    * If the status change throws, the job is not queued, but the pump is still woken.
    */
   public synchronized void enqueue(int jobid)
   {
      try 
      {
         PJAFileWriterLocator.getInstance().changeStatus(jobid, DocumentInfo.STATUS_PRINT_PENDING);         

         Logger.log(Level.FINER, destination.sollavikName + " queue queueing job " + jobid);
         pendingJobs.add(jobid);
      }
      catch (Exception ex) 
      {
         Logger.log(Level.FINER, ex.getMessage(), ex);
      }

      wakeDispatcher();
   }

   private void wakeDispatcher()
   {
      // Starts the daemon pump on first use, and again whenever the previous pump thread has
      // ended.
      if ((dispatchThread == null) || !dispatchThread.isAlive())
      {
         dispatchThread = new Thread(new JobPump(this));
         dispatchThread.setName(destination.getPrinterIdentifier() + "-NextJobThread");
         dispatchThread.setDaemon(true);
         dispatchThread.start();
      }

      // notifyAll needs the monitor's lock; it wakes a pump blocked in wait(1000) so new work is
      // handled without waiting out the second.
      synchronized (monitor)
      {
         monitor.notifyAll();
      }
   }

   /**
    * Runs on the pump thread in two phases: fill free slots from the queue, then sweep active jobs
    * for completion and timeout.
    */
   final void dispatchJobs()
   {
      if (!pendingJobs.isEmpty())
      {
         // Example: maxSlots 5, 2 active and 7 pending gives at most 3 dispatches this pass;
         // skipped or failed jobs take no slot, so polling continues.
         while ((activeJobs.size() < maxSlots) && (!pendingJobs.isEmpty()))
         {
            Logger.log(Level.FINE, "This document queue has an available processing slot (" + activeJobs.size() + " active / " + maxSlots + " maximum); looking for the next job to process.");
            Logger.log(Level.FINE, "There is / are " + pendingJobs.size() + " job(s) in the queue pending processing");

            DocumentInfo info = null;
            try 
            {
               Integer jobid = pendingJobs.poll();
               // poll returns null if the queue was emptied after the isEmpty check.
               if (jobid == null)
               {
                  Logger.log(Level.FINE, "Attempted to dequeue a job, but the queue is empty?!");
                  continue;
               }

               info = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobid));
               if (info != null)
               {
                  // Jobs in any other status are dropped from the queue without printing.
                  if ((info.status != DocumentHelper.STATUS_READY.shortValue()) && (info.status != DocumentHelper.STATUS_PRINT_PENDING.shortValue()))
                  {  
                     Logger.log(Level.FINER, "Skipping dispatch of print job with ID: " + jobid + "; current job status: " + info.status);
                     continue;
                  }
                  
                  Logger.log(Level.FINER, destination.sollavikName + " queue dispatching job " + jobid);
            		  PJAFileWriterLocator.getInstance().changeStatus(jobid, DocumentInfo.STATUS_PRINTING);

            		  Logger.log(Level.FINEST, "job status updated to PRINTING, jobID: " + jobid);
                  PrintDocument printDocument = PrintDocument.getDocument(jobid, destination, this);
                  Logger.log(Level.FINEST, "got the document... now dispatching for jobID: "+ jobid);
                  // Registered before dispatch so a fast completion callback finds the entry to
                  // remove.
                  activeJobs.put(jobid, printDocument);
                  AsynchronousDispatcher.getInstance().dispatch(printDocument);
                  Logger.log(Level.FINEST, "dispatched jobID: "+ jobid);
               }
               else
               {
                  // A missing job record ends the whole pass, skipping the remaining pending jobs
                  // and the timeout sweep until the next pass.
                  return;
               }
            }
            catch (Exception ex) 
            {
               Logger.log(Level.FINER, ex.getMessage(), ex);
               Logger.log(Level.FINE, "While dispatching print job to " + destination.sollavikName + ", caught Exception: " + ex.getClass().getName() + " - " + ex.getMessage());
            		  
            	// info is still null if the failure came before the record was loaded, and then no
            	// status is changed.
            	if (info != null)
            		PJAFileWriterLocator.getInstance().changeStatus(info.jobId, DocumentInfo.STATUS_PRINTER_ERROR);
            }
         }
      }

      boolean checkTimeout = false;
      // Iterates a copy of the keys because completion callbacks on other threads may remove
      // entries meanwhile.
      for (Integer jobId : new HashSet<Integer>(activeJobs.keySet()))
      {
         PrintDocument document = activeJobs.get(jobId);
         if (document == null) continue; // already removed by a completion callback
         if (document.isFinalStatus()) // job has finished?
         {
            activeJobs.remove(jobId);
            continue;
         }
         else if (document.getStatus() == 2) // if still processing, check timeout
         {
            long lastDispatchTime = document.getDispatchTime();
            long timeout = document.getTimeout();
            // Example: dispatched at 10000 ms with a 30000 ms timeout, the job fails once the
            // clock passes 40000; the entry is removed in a later sweep only if isFinalStatus then
            // holds.
            if ((System.currentTimeMillis() - lastDispatchTime) > timeout)
            {
               Logger.log(Level.FINE, "The ongoing document has timed-out.");
               // marking status of the current print job as PRINTER_ERROR
               PJAFileWriterLocator.getInstance().changeStatus(document.getTaskID(), DocumentInfo.STATUS_PRINTER_ERROR);
               
               // mark the task itself as failed
               document.setStatus(5);
               
               // wake up the dispatcher once the loop is done
               checkTimeout = true; 
            }
         }
      }
      
      if (checkTimeout)
      {
         wakeDispatcher();
      }
   }

   @Override
   public void taskComplete(AsynchronousTask task)
   {
      Logger.log(Level.FINE, destination.sollavikName + " queue got callback, print job " + task.getTaskID() + " completed with status " + task.getStatus());

      // Only status 4 sets the job record to printer error here; other statuses leave the record
      // as it is.
      if (task.getStatus() == 4)
      {
         try 
         {
            Logger.log(Level.INFO, "Printing Task FAILED. Marking print job as PRINTER_ERROR. job: " + task.getTaskID());
            PJAFileWriterLocator.getInstance().changeStatus(task.getTaskID(), DocumentInfo.STATUS_PRINTER_ERROR);
         }
         catch (Exception ex) 
         {
            Logger.log(Level.FINER, ex.getMessage(), ex);
         }
      }

      // Non-final tasks keep their slot until a later callback or sweep removes them.
      if (task.isFinalStatus())
      {
         activeJobs.remove(task.getTaskID());
      }
      
      // Lets a freed slot be filled at once rather than after the one-second wait.
      wakeDispatcher();
   }

   @Override
   public void taskUpdate(AsynchronousTask task)
   {
   }
}
