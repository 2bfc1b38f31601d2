/*
 * Polls every 50 ms on a separate thread, swallowing interrupts, until the owner's context is
 * waiting, and only then asks the context to wake the owner.
 */
package com.sollavik.focus.director.release;

final class ReleaseStarterTwo
   implements Runnable
{
   final ReleaseCodeScanTask owner;
   
   ReleaseStarterTwo(ReleaseCodeScanTask r)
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
} // End ReleaseStarterTwo class
