package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listen for actions on the GUI Password checkbox.
 */
final class SecurityTabPasswordListener implements ActionListener
{
   final SecurityTab tab;

   SecurityTabPasswordListener(SecurityTab tab)
   {
      this.tab = tab;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if (tab.GUIPasswordCheckBox.isSelected())
      {
         // put up a dialog asking if they want a password on the GUI
         int choice = JOptionPane.showOptionDialog(DirectorSettingsDialog.getInstance(),
            tab.uistrings.getText("GUIPasswordWarning"), AppContext.getPdsName(), JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE, null, null, null);
         // if they selected 'No', then deselect the checkbox
         if (choice != 0)
         {
            tab.getGUIPasswordCheckBox().setSelected(false);
         }
      }
      // Runs on every action, so the fields follow the final checkbox state, including a reverted
      // one.
      tab.updateGUIPasswordFieldsEnabled();
   }
}
