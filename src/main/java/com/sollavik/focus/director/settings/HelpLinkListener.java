/*
 * Opens a help web page when an action fires, taking the address from the configuration service
 * and tagging it with the user's current locale.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that opens the configured web page in the user's language.
 */
final class HelpLinkListener implements ActionListener
{
   final SecurityTab tab;

   HelpLinkListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   public void actionPerformed(ActionEvent e)
   {
      String helpURL = "http://www.vendor.example";
      try
      {
         // Any failure reading this setting, even an Error, is swallowed, so the built-in default
         // address stays in use.
         helpURL = Config.getService().getString(ConfigSettings.serialNumberUrl);
      }
      catch (Throwable t) {/* just use default */}
      // The locale's string form is sent as the userLang query parameter; for example, locale
      // en_US gives "?userLang=en_US".
      UIUtilities.openURL(helpURL + "?userLang=" + AppContext.getLocale().toString());
   }
}
