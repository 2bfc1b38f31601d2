package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for actions in a text field and update the enabled state of the tab's controls.
 */
final class ZeroConfFieldListener implements ActionListener
{
   final ZeroConfTab tab;

   ZeroConfFieldListener(ZeroConfTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      // A field action re-derives the same enabled state as the buttons do.
      tab.updateEnabledState();
   }
}
