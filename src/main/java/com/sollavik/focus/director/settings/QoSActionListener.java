package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for actions and update the enabled state of the QoS controls.
 */
final class QoSActionListener implements ActionListener
{
   final QoSTab tab;

   QoSActionListener(QoSTab tab)
   {
      this.tab = tab;
   }

   public void actionPerformed(ActionEvent evt)
   {
      // Any action re-derives which QoS controls are enabled.
      tab.updateEnabledState();
   }
}
