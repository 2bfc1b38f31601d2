/*
 * Enables the site dialog's OK button only when the last selected tree node points to exactly one
 * entry: a Server node, a Portal node with exactly one child, or a Site node whose only child has
 * exactly one child.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This listener enables the OK button if a server
 * is selected from the list.
 */
class SiteListSelectionListener implements TreeSelectionListener
{
   final SiteListDialog dialog;

   SiteListSelectionListener(SiteListDialog dialog)
   {
      this.dialog = dialog;
   }

   public void valueChanged(TreeSelectionEvent evt)
   {
      DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)dialog.siteTree.getLastSelectedPathComponent();
      boolean enableOkButton = false;
      if (lastNode == null)
      {
         // Nothing is selected, so disable the OK button
         enableOkButton = false;
      }
      else if (lastNode.isRoot())
      {
         // The root node never enables OK, even if it has only one child below it.
         enableOkButton = false;
      }
      else
      {
         Object last = lastNode.getUserObject();
         if (last instanceof com.sollavik.focus.director.settings.importer.Server)
         {
            enableOkButton = true;
         }
         else if (last instanceof com.sollavik.focus.director.settings.importer.Portal)
         {
            enableOkButton = (lastNode.getChildCount() == 1);
         }
         else if (last instanceof com.sollavik.focus.director.settings.importer.Site)
         {
            enableOkButton = (lastNode.getChildCount() == 1 && lastNode.getFirstChild().getChildCount() == 1);
         }
      }
      // This runs on every selection change. An unselected tree, or a node holding any other kind
      // of object, turns the button off again.
      dialog.okButton.setEnabled(enableOkButton);
   }
}
