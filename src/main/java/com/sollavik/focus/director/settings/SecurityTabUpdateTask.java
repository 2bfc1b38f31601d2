package com.sollavik.focus.director.settings;

/**
 * This runnable stops the update timer and rebuilds the layout of the security tab.
 */
final class SecurityTabUpdateTask implements Runnable
{
   final SecurityTab tab;

   SecurityTabUpdateTask(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void run()
   {
      // The timer is stopped before the rebuild, so a tick cannot update components that are being
      // replaced.
      tab.updateGUITimer.stop();
      tab.buildLayout();
   }
}
