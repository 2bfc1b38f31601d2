package com.sollavik.focus.director.settings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * This listener, on focus gained, will start the periodic update of the encryption library status components.
 * On focus lost, it will stop the timer.
 */
final class SecurityTabFocusListener implements FocusListener
{
   final SecurityTab tab;

   SecurityTabFocusListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void focusGained(FocusEvent e)
   {
      // The timer starts only while the status component is enabled.
      if (tab.enableEncryptionLibraryStatusComponent)
      {
         tab.updateGUITimer.start();
      }
   }

   @Override
   public void focusLost(FocusEvent e)
   {
      // Stopped on every focus loss, whatever the flag says, so a timer started earlier never
      // keeps running.
      tab.updateGUITimer.stop();
   }
}
