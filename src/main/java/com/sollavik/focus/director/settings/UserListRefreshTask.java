package com.sollavik.focus.director.settings;

/**
 * This task rebuilds the GUI of the user list tab.
 */
final class UserListRefreshTask implements Runnable
{
   final UserListTab tab;

   UserListRefreshTask(UserListTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void run()
   {
      // Rebuilds the whole user list tab UI.
      tab.buildUi();
   }
}
