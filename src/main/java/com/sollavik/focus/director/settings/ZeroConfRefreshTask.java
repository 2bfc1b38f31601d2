/*
 * A Runnable that asks the ZeroConf tab to rebuild its layout when run.
 */
package com.sollavik.focus.director.settings;

final class ZeroConfRefreshTask implements Runnable
{
   final ZeroConfTab tab;

   ZeroConfRefreshTask(ZeroConfTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void run()
   {
      tab.rebuildLayout();
   }
}
