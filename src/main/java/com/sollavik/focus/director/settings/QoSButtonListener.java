/*
 * Forwards every button action to the QoS tab so it refreshes its URL controls; the event itself
 * is never read.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for changes in the URL state.
 */
final class QoSButtonListener implements ActionListener
{
   final QoSTab tab;

   QoSButtonListener(QoSTab tab)
   {
      this.tab = tab;
   }

   public void actionPerformed(ActionEvent evt)
   {
      tab.updateURLControls();
   }
}
