package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for changes in radio button pushes for state indications.
 */
final class QoSRadioListener implements ActionListener
{
   final QoSTab tab;

   QoSRadioListener(QoSTab tab)
   {
      this.tab = tab;
   }

   public void actionPerformed(ActionEvent evt)
   {
      // Each radio button push refreshes the URL controls.
      tab.updateURLControls();
   }
}
