package com.sollavik.focus.director.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the encryption controls when an item's selection state changes.
 */
final class SecurityTabItemListener implements ItemListener
{
   final SecurityTab tab;

   SecurityTabItemListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      // Runs on both selection and deselection; the event itself is not inspected.
      tab.updateEncryptionControls();
   }
}
