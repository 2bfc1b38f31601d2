/*
 * Reinstalls the crypto provider through the shared CryptoSupport instance, then refreshes the
 * security tab's encryption controls.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.crypto.CryptoSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset the encryption library and refresh the encryption controls.
 */
final class SecurityTabResetListener implements ActionListener
{
   final SecurityTab tab;

   SecurityTabResetListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // reinstall provider
      CryptoSupport.getInstance().reinstallProvider();

      // This runs after the reinstall so the controls reflect the provider's new state.
      tab.updateEncryptionControls();
   }
}
