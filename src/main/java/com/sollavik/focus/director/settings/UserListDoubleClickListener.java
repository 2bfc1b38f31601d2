package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Controls mouse clicks in the user list table. If enabled, a double mouse click
 * in user list table brings up the edit dialog.
 */
final class UserListDoubleClickListener extends MouseAdapter
{
   final UserListTab tab;

   UserListDoubleClickListener(UserListTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      // Read-only mode is checked on every double click, so editing follows the current config.
      if (e.getClickCount() == 2 && !Config.getService().isReadOnly())
      {
         tab.editUser(tab.userInfoTable.getSelectedRow());
      }
   }
}
