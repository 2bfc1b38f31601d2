package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for button actions and update the enabled state of the tab's controls.
 */
final class ZeroConfButtonListener implements ActionListener
{
   final ZeroConfTab tab;

   ZeroConfButtonListener(ZeroConfTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      // Any button action re-derives the enabled state of the controls.
      tab.updateEnabledState();
   }
}
