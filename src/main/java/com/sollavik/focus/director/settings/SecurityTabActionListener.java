package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the background of the timestamp field.
 */
final class SecurityTabActionListener implements ActionListener
{
   final SecurityTab tab;

   SecurityTabActionListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Runs on every action from the source, with no check on the event.
      tab.updateTimestampBackground();
   }
}
