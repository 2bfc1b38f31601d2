package com.sollavik.focus.director.document;

/**
 * Background loop that repeatedly lets a DocumentQueue dispatch its jobs,
 * waiting up to one second on the queue's monitor between passes.
 */
final class JobPump implements Runnable
{
   final DocumentQueue queue;
   
   JobPump(DocumentQueue documentqueue)
   {
      queue = documentqueue;
   }

   @Override
   public void run()
   {
      // The loop never exits; it ends only when the JVM stops, since the thread is a daemon.
      for(;;)
      {
         queue.dispatchJobs();

         synchronized(queue.monitor)
         {
            try
            {
               // The one-second limit keeps the timeout sweep running even when nothing notifies.
               queue.monitor.wait(1000L);
            }
            catch(InterruptedException ignored) { }
         }
      }
   }
}
