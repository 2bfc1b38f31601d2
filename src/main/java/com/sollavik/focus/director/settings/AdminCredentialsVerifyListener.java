package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener to trigger the administrator credentials test. This listener runs the tests to validate the administrator
 * credentials. If successful, it pops up an 'OK' otherwise it puts up a message box with specifics as to the failure of
 * the test.
 */
final class AdminCredentialsVerifyListener implements ActionListener
{
   final SecurityTab tab;

   AdminCredentialsVerifyListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Invalid input returns before the wait cursor is set, so there is nothing to restore.
      if (!tab.validateCredentials())
         return;

      tab.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      AdminCredentials creds = new AdminCredentials(tab.administratorIDField.getText(),
               new String(tab.administratorPassword1Field.getPassword()));
      // A null result means the credentials verified. Otherwise the result is the message to show.
      String failMessage = tab.verifyCredentials(creds);

      if (failMessage == null)
      {
         // The cursor is restored before the modal dialog, because the dialog blocks until the
         // user closes it. The same applies in the failure branch.
         tab.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), "Administrator credentials verified OK!", //$NON-NLS-1$
                  AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
      }
      else
      {
         tab.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), failMessage, AppContext.getPdsName(),
                  JOptionPane.ERROR_MESSAGE);
      }
   }
}
