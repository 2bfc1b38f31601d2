package com.sollavik.focus.director.settings;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This task is used to rebuild the layout in the QoS tab.
 */
final class QoSTabLayoutTask implements Runnable
{
   final QoSTab tab;

   QoSTabLayoutTask(QoSTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void run()
   {
      // Clearing first keeps repeated runs from stacking duplicate panels.
      tab.removeAll();
      
      // create the QoS panel
      JPanel qosPanel = tab.createQoSPanel();

      // add the QoS panel to this panel
      qosPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));
      // Glue above and below the panel centers it vertically.
      tab.add(Box.createVerticalGlue());
      tab.add(qosPanel);
      tab.add(Box.createVerticalGlue());
   }
}
