package com.sollavik.focus.director.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listener for the Double-Click action. If a server is double-clicked,
 * then the action should be the same as if the user clicked OK.
 */
final class SiteTreeDoubleClickListener extends MouseAdapter
{
   final SiteListDialog.FocusJTree tree;
   final SiteListDialog dialog;

   SiteTreeDoubleClickListener(SiteListDialog.FocusJTree tree, SiteListDialog dialog)
   {
      this.tree = tree;
      this.dialog = dialog;
   }

   @Override
   public void mouseClicked(MouseEvent evt)
   {
      if (evt.getClickCount() == 2)
      {
         // The result is null when the click misses every node row; such clicks are ignored.
         TreePath selectionPath = tree.getPathForLocation(evt.getX(), evt.getY());
         if (selectionPath != null)
         {
            DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
            Object last = lastNode.getUserObject();
            // Only server nodes act on a double click. Portals and sites keep the tree's default
            // handling.
            if (last instanceof com.sollavik.focus.director.settings.importer.Server)
            {
               // The action receives a null event, so it must not depend on the event.
               dialog.okAction.actionPerformed(null);
            }
         }
      }
   }
}
