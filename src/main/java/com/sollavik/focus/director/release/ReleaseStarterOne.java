/*
 * Runs on its own thread, sleeping 50 ms between checks and ignoring interrupts, until the owner's
 * context reports waiting, then has the context wake the owner state.
 */
package com.sollavik.focus.director.release;

final class ReleaseStarterOne
   implements Runnable
{
   final ReleaseCodeScanTask owner;
   
   ReleaseStarterOne(ReleaseCodeScanTask r)
   {
      owner = r;
   }
   
   @Override
   public void run()
   {
      while (!owner.getContext().isWaiting())
         {
         try { Thread.sleep(50); }
         catch (InterruptedException ie) {}
      }
      owner.getContext().wakeState(owner);
   }
} // End ReleaseStarterOne class
