package com.sollavik.focus.director.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controls ListSelectionEvents in the user list table. A selection always
 * changes the button status.
 */
final class UserListSelectionListener implements ListSelectionListener
{
   final UserListTab tab;

   UserListSelectionListener(UserListTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void valueChanged(ListSelectionEvent e)
   {
      // Check to see if the event is still adjusting and if so, we do not
      // update buttons yet. This check prevents the button state from changing
      // too often.
      if (e.getValueIsAdjusting())
         return;

      // Runs once per finished selection change, including when the selection is cleared.
      tab.updateButtonStates();
   }
}
