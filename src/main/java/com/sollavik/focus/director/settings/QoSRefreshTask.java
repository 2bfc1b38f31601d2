package com.sollavik.focus.director.settings;

/**
 * This task reloads the settings of the QoS tab.
 */
final class QoSRefreshTask implements Runnable
{
   final QoSTab tab;

   QoSRefreshTask(QoSTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void run()
   {
      // Reloads the QoS tab's settings.
      tab.reloadSettings();
   }
}
